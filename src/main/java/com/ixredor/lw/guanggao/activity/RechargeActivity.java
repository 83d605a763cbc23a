/*
 * Creates a recharge order for a whole-number amount and a payment type, then shows the returned
 * order number as unpaid. Only the order is created: nothing here starts a payment or changes the
 * balance.
 */
package com.ixredor.lw.guanggao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixredor.lw.guanggao.base.BaseActivity;
import com.ixredor.lw.guanggao.utils.L;
import com.ixredor.lw.guanggao.utils.RequestUtils;
import com.ixredor.lw.guanggao.utils.T;
import com.ixredor.lw.guanggao.utils.ValidUtils;

import lw.ixredor.com.guanggao.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值G币：创建充值订单（addchargeorder）。支付由支付宝/微信完成，这里只创建订单，订单保持未支付。
 */
public class RechargeActivity extends BaseActivity {

	private TextView btn_back, tv_order_state;
	private EditText et_price;
	private RadioGroup rg_pay_type;
	private Button btn_recharge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);

		btn_back		= (TextView) findViewById(R.id.btn_back);
		tv_order_state	= (TextView) findViewById(R.id.tv_order_state);
		et_price		= (EditText) findViewById(R.id.et_price);
		rg_pay_type		= (RadioGroup) findViewById(R.id.rg_pay_type);
		btn_recharge	= (Button) findViewById(R.id.btn_recharge);

		setOnClickListener();
	}

	private void setOnClickListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_recharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String price = et_price.getText().toString().trim();
				// The amount must be a positive whole number; for example, "0" is rejected with a
				// toast and "50" goes on.
				if (ValidUtils.isNullOrEmpty(price) || Integer.valueOf(price) <= 0) {
					T.showShort(getApplicationContext(), "请输入充值金额");
					return;
				}
				// 1 支付宝，2 微信（与充值记录的 pay_type 一致）
				String pay_type = rg_pay_type.getCheckedRadioButtonId() == R.id.rb_wechat ? "2" : "1";
				addChargeOrder(price, pay_type);
			}
		});
	}

	private void addChargeOrder(String price, String pay_type) {
		// price is sent as the trimmed text the user typed, not as the parsed number.
		RequestUtils.addchargeorder(this, baseApp.getUserModel().getId(), price, pay_type, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					if (response.getInt("code") == 200) {
						String no = response.getJSONObject("data").getString("out_trade_no");
						// Only a successful reply updates tv_order_state; a failure leaves the
						// earlier text in place and shows a toast.
						tv_order_state.setText("订单已创建，等待支付（未支付）\n订单号：" + no);
					} else {
						T.showLong(getApplicationContext(), response.getString("msg"));
					}
				} catch (JSONException e) {
					L.e(e.getMessage());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				T.showShort(getApplicationContext(), getResources().getString(R.string.msg_network_error));
			}
		});
	}
}
