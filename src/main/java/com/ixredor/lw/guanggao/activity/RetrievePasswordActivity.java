/*
 * Resets a forgotten password in two server round trips. The send-code button checks the phone
 * number and asks RequestUtils.sendSmsCode for a code. The submit button checks phone, code and
 * new password, then sends them through RequestUtils.sendRPCheckCode with the password hashed by
 * MD5Utils.MD5. A successful send greys the button, moves focus to the code field, clears isSend
 * and starts the 60-second TimeCount. The timer's onFinish restores the button and sets isSend
 * back to true, so isSend is the state shared by the click handler, the response callback and the
 * timer.
 */
package com.ixredor.lw.guanggao.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixredor.lw.guanggao.base.BaseActivity;
import com.ixredor.lw.guanggao.utils.MD5Utils;
import com.ixredor.lw.guanggao.utils.RequestUtils;
import com.ixredor.lw.guanggao.utils.T;
import com.ixredor.lw.guanggao.utils.ValidUtils;

import lw.ixredor.com.guanggao.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码：手机验证码 + 新密码
 */
public class RetrievePasswordActivity extends BaseActivity {
    /**
     * Field values are read at click time, not cached, so edits made after a send are what get
     * submitted.
     */
    private EditText et_phone_number, et_verification_code, et_password;
    private TextView btn_back, btn_send_code;
    private Button btn_submit;
    private TimeCount time; // 倒计时
    // 是否允许发送验证码，防止多次点击
    private Boolean isSend = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve_password);

        btn_back = (TextView) findViewById(R.id.btn_back);
        et_phone_number = (EditText) findViewById(R.id.et_phone_number);
        et_verification_code = (EditText) findViewById(R.id.et_verification_code);
        et_password = (EditText) findViewById(R.id.et_password);
        btn_send_code = (TextView) findViewById(R.id.btn_send_code);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        // Created once for 60000 ms with a tick every 1000 ms and restarted by each successful
        // send; the label shows whole seconds, so 45500 ms left reads 45 s.
        time = new TimeCount(60000, 1000);
        setOnClickListener();
    }

    private void setOnClickListener() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_send_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while isSend is false, which lasts from a successful send
                // until the timer's onFinish.
                if (isSend) {
                    sendCode();
                }
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPassword();
            }
        });
    }

    // 发送短信
    private void sendCode() {
        // Trimmed so surrounding spaces neither fail the check nor reach the request.
        final String phone = et_phone_number.getText().toString().trim();
        if (!ValidUtils.isMobileNO(phone)) {
            T.showShort(getApplicationContext(), "手机号码填写有误");
            return;
        }
        RequestUtils.sendSmsCode(this, phone, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("code") == 200) {
                        // Masks the middle of the number, e.g. 12345678901 is shown as
                        // 123****8901.
                        T.showShort(getApplicationContext(), "验证码已发送至：" + phone.substring(0, 3) + "****" + phone.substring(7, 11));
                        btn_send_code.setBackgroundResource(R.mipmap.bg_btn_hui);
                        btn_send_code.setTextColor(getResources().getColor(R.color.font_999));
                        et_verification_code.requestFocus();
                        // Cleared only on server code 200, so a rejected or failed send lets the
                        // user try again at once.
                        isSend = false;
                        time.start();
                    } else {
                        T.showLong(getApplicationContext(), response.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A response without code or msg shows nothing and leaves isSend unchanged.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                T.showShort(getApplicationContext(), getResources().getString(R.string.msg_network_error));
            }
        });
    }

    // 验证码校验并设置新密码
    private void resetPassword() {
        String phone = et_phone_number.getText().toString().trim();
        String code = et_verification_code.getText().toString().trim();
        String password = et_password.getText().toString().trim();

        // Checks run in order and the first failure shows its message and returns, so no request
        // is made.
        if (!ValidUtils.isMobileNO(phone)) {
            T.showShort(getApplicationContext(), "手机号码填写有误");
            return;
        } else if (ValidUtils.isNullOrEmpty(code)) {
            T.showShort(getApplicationContext(), "请输入验证码");
            return;
        } else if (ValidUtils.isNullOrEmpty(password)) {
            T.showShort(getApplicationContext(), "密码不能为空");
            return;
        } else if (password.length() < 6) {
            T.showShort(getApplicationContext(), "最少输入6位密码");
            return;
        }
        // Only the MD5 of the trimmed password is sent, never the typed text.
        RequestUtils.sendRPCheckCode(this, phone, code, MD5Utils.MD5(password), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("code") == 200) {
                        T.showShort(getApplicationContext(), "密码重置成功，请重新登录");
                        // The screen closes only on code 200; other codes keep the entered values
                        // for another try.
                        finish();
                    } else {
                        T.showLong(getApplicationContext(), response.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                T.showShort(getApplicationContext(), getResources().getString(R.string.msg_network_error));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled so a running countdown does not keep updating the button after the activity is
        // destroyed.
        time.cancel();
    }

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        /**
         * Inner, non-static class, so its callbacks reach the activity's btn_send_code and isSend
         * directly.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Makes the button clickable again and sets isSend to true, ending the block set by a
            // successful send.
            btn_send_code.setText("重新发送");
            btn_send_code.setClickable(true);
            btn_send_code.setBackgroundResource(R.drawable.btn_red_selector);
            btn_send_code.setTextColor(getResources().getColor(R.color.font_white));
            isSend = true;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Clickable is set false on every tick; onFinish is the only place it is set back to
            // true.
            btn_send_code.setClickable(false);
            btn_send_code.setText("已发送（" + millisUntilFinished / 1000 + " s）");
        }
    }
}
