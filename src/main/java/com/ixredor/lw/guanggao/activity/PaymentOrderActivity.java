/*
 * Pays for a number of participations from the account balance through two chained requests.
 * addorder creates an order and returns out_trade_no, and epay then pays that order. One progress
 * dialog opens on the pay tap and is closed by whichever step ends the chain: success, server
 * error, parse error or network error. After payment the user must choose whether to view
 * participation records, and the choice comes back to the caller as result 22 or 21.
 */
package com.ixredor.lw.guanggao.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixredor.lw.guanggao.base.BaseActivity;
import com.ixredor.lw.guanggao.utils.EnumUtils;
import com.ixredor.lw.guanggao.utils.L;
import com.ixredor.lw.guanggao.utils.RequestUtils;
import com.ixredor.lw.guanggao.utils.T;
import com.ixredor.lw.guanggao.widget.CustomDialog;
import com.ixredor.lw.guanggao.widget.MyProgressDialog;

import lw.ixredor.com.guanggao.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付订单：余额支付，先下单（addorder）再支付（epay）。
 * 结果：21 = 已支付，刷新；22 = 已支付，查看参与记录。
 */
public class PaymentOrderActivity extends BaseActivity {

	private TextView btn_back, tv_name, tv_content, tv_num, tv_cost, tv_balance;
	private Button btn_pay;
	private ProgressDialog pd;

	/**
	 * a_id defaults to 0 and num to 1 when the launching intent leaves them out.
	 */
	private int a_id;
	private int num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_order);

		btn_back	= (TextView) findViewById(R.id.btn_back);
		tv_name		= (TextView) findViewById(R.id.tv_name);
		tv_content	= (TextView) findViewById(R.id.tv_content);
		tv_num		= (TextView) findViewById(R.id.tv_num);
		tv_cost		= (TextView) findViewById(R.id.tv_cost);
		tv_balance	= (TextView) findViewById(R.id.tv_balance);
		btn_pay		= (Button) findViewById(R.id.btn_pay);

		a_id = getIntent().getIntExtra("a_id", 0);
		num = getIntent().getIntExtra("num", 1);
		tv_name.setText(getIntent().getStringExtra("name"));
		tv_content.setText(getIntent().getStringExtra("content"));
		tv_num.setText(num + " 人次");
		// 每人次 1 G币
		tv_cost.setText(num + " G币");
		// The balance shown is the value cached in the user model when the screen opens.
		tv_balance.setText(baseApp.getUserModel().geteMoney() + " G币");

		setOnClickListener();
	}

	private void setOnClickListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// pd is assigned here, before addOrder, because every callback below dismisses it.
				pd = MyProgressDialog.mPD(PaymentOrderActivity.this);
				pd.show();
				addOrder();
			}
		});
	}

	private void addOrder() {
		RequestUtils.addorder(this, baseApp.getUserModel().getId(), a_id, num,
				EnumUtils.PaymentMethod.BALANCE_PAYMENT.getValue(), new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					if (response.getInt("code") == 200) {
						// The dialog stays open here because pay continues the chain.
						pay(response.getJSONObject("data").getString("out_trade_no"));
					} else {
						pd.dismiss();
						T.showLong(getApplicationContext(), response.getString("msg"));
					}
				} catch (JSONException e) {
					pd.dismiss();
					L.e(e.getMessage());
				}
			}
		}, errorListener);
	}

	private void pay(String out_trade_no) {
		RequestUtils.epay(this, baseApp.getUserModel().getId(), out_trade_no, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// Dismissed first, since every outcome of epay ends the chain.
				pd.dismiss();
				try {
					if (response.getInt("code") == 200) {
						updateUser();
						showRecordDialog();
					} else {
						T.showLong(getApplicationContext(), response.getString("msg"));
					}
				} catch (JSONException e) {
					L.e(e.getMessage());
				}
			}
		}, errorListener);
	}

	/**
	 * Shared by both requests. pd is always set by the time it runs, because both requests start
	 * only after the pay tap.
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			pd.dismiss();
			T.showShort(getApplicationContext(), getResources().getString(R.string.msg_network_error));
		}
	};

	/**
	 * 支付成功：是否查看参与记录，是 → 22，否 → 21。
	 */
	private void showRecordDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("支付成功");
		builder.setMessage("是否查看参与记录?");
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				setResult(21);
				finish();
			}
		});
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				setResult(22);
				finish();
			}
		});
		Dialog dialog = builder.create();
		// 已支付，必须选择其一
		dialog.setCancelable(false);
		dialog.show();
	}
}
