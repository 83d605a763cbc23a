/*
 * Displays the user's invite code and shares an invite link to the WeChat timeline. Sharing takes
 * two steps. First the registration URL, with the code appended, is shortened through
 * RequestUtils.getDwz. Then the tinyurl from a status-0 reply is sent as a webpage message through
 * the IWXAPI registered in onCreate.
 */
package com.ixredor.lw.guanggao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixredor.lw.guanggao.base.BaseActivity;
import com.ixredor.lw.guanggao.utils.L;
import com.ixredor.lw.guanggao.utils.RequestUtils;
import com.ixredor.lw.guanggao.utils.T;
import com.ixredor.lw.guanggao.utils.ValidUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import lw.ixredor.com.guanggao.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推广收益：显示我的邀请码，把注册链接（短链接）分享到微信朋友圈。
 */
public class ExtensionProfitActivity extends BaseActivity {

	private TextView btn_back, tv_invite_code;
	private Button btn_share;
	private IWXAPI api;
	private String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_extension_profit);

		btn_back		= (TextView) findViewById(R.id.btn_back);
		tv_invite_code	= (TextView) findViewById(R.id.tv_invite_code);
		btn_share		= (Button) findViewById(R.id.btn_share);

		// The API object is created and registered once here and reused for every share.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");

		// The invite code is read once, when the screen opens; later changes to the user model do
		// not show until the screen is opened again.
		code = baseApp.getUserModel().getInvite_code();
		tv_invite_code.setText(code);

		setOnClickListener();
	}

	private void setOnClickListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a code the link would carry nothing to register with, so sharing stops
				// here.
				if (ValidUtils.isNullOrEmpty(code)) {
					T.showShort(getApplicationContext(), "暂无邀请码");
					return;
				}
				shareInvite("http://app.prizeshop.example/index.php?m=home&c=user&a=reg&invite_code=" + code);
			}
		});
	}

	/**
	 * 先生成短链接，再分享。
	 */
	private void shareInvite(String url) {
		RequestUtils.getDwz(this, url, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// The shortener reports success with status 0, unlike the app's own API, which
					// uses code 200.
					if (response.getInt("status") == 0) {
						share2weixin(response.getString("tinyurl"), "我的邀请码：" + code + "，一起来免费赢大奖！");
					} else {
						T.showShort(getApplicationContext(), "生成分享链接失败");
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

	private void share2weixin(String url, String message) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;

		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = message;
		msg.description = message;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The timestamp suffix gives each request its own transaction id.
		req.transaction = "webpage" + System.currentTimeMillis();
		// WXSceneTimeline posts to the timeline rather than to a single chat.
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		req.message = msg;

		// 未安装微信时发送失败
		if (!api.sendReq(req)) {
			T.showShort(getApplicationContext(), "微信不可用，无法分享");
		}
	}
}
