/*
 * Registers an account by phone number with an SMS code, then logs in with the credentials it has
 * just stored. Tapping send checks the phone and requests a code. On success it greys the button,
 * locks the phone field, shows the submit button and starts a 120-second countdown; the isSend
 * flag blocks resending until that countdown ends. Submitting checks the form, sends the
 * password's MD5 and saves phone, hash and a masked nickname in SPUtils. It then calls autoLogin,
 * which reads those values back, logs in, fills baseApp with a UserModel and closes the screen.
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
import com.ixredor.lw.guanggao.model.UserModel;
import com.ixredor.lw.guanggao.utils.MD5Utils;
import com.ixredor.lw.guanggao.utils.RequestUtils;
import com.ixredor.lw.guanggao.utils.SPUtils;
import com.ixredor.lw.guanggao.utils.T;
import com.ixredor.lw.guanggao.utils.ValidUtils;

import lw.ixredor.com.guanggao.R;

import org.json.JSONException;
import org.json.JSONObject;

public class FastLoginActivity extends BaseActivity {
    private EditText et_phone_number,et_verification_code,
        et_password,et_password2,et_invcode;
    private TextView btn_back,btn_send_code;
    private Button btn_login;
    /**
     * Created once in onCreate, started only after a successful send, and cancelled in onDestroy
     * so its callbacks stop changing this screen's views once it is destroyed.
     */
    private TimeCount time; // 倒计时
    // 是否允许发送验证码，防止多次点击
    private Boolean isSend=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_login);

        this.btn_back=(TextView)this.findViewById(R.id.btn_back);
        this.et_phone_number=(EditText)this.findViewById(R.id.et_phone_number);
        this.et_password=(EditText)this.findViewById(R.id.et_password);
        this.et_password2=(EditText)this.findViewById(R.id.et_password2);
        this.et_invcode=(EditText)this.findViewById(R.id.et_invcode);
        this.et_verification_code=(EditText)this.findViewById(R.id.et_verification_code);
        this.btn_send_code=(TextView)this.findViewById(R.id.btn_send_code);
        this.btn_login=(Button)this.findViewById(R.id.btn_login);
        // The timer must exist before the listeners are set, because the send callback calls
        // time.start(); 120000 ms in 1000 ms steps makes the label count down in whole seconds.
        time = new TimeCount(120000, 1000);// 构造CountDownTimer对象
        // Hiding the submit button here means the registration request can only be reached after a
        // send has succeeded, which is the only place the button is made visible.
        initData();
        setOnClickListener();
    }

    private void setOnClickListener() {
        // 返回
        this.btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 发送验证码
        btn_send_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isSend is false from a successful send until the countdown finishes, so taps in
                // that window do nothing; a rejected or failed request leaves it true so the user
                // can try again.
                if(isSend) {
                    sendCode();
                }
            }
        });

        // 注册
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCheckCode();
            }
        });
    }

    private void initData() {
        // 默认隐藏注册按钮
        this.btn_login.setVisibility(View.GONE);
    }

    // 发送短信
    private void sendCode() {
        final String phone = this.et_phone_number.getText().toString().trim();
        // The success toast masks the number by reading characters 0–2 and 7–10, so it relies on
        // the validated number having at least 11 characters, e.g. 13812345678 shows as
        // 138****5678.
        if(!ValidUtils.isMobileNO(phone)) {
            T.showShort(getApplicationContext(), "手机号码填写有误");
        }else {
            RequestUtils.sendSmsCode(this, phone, 0, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Only code 200 counts as sent; any other code shows the server's msg and
                        // leaves the button and isSend unchanged.
                        if(response.getInt("code")==200) {
                            // 发送成功
                            T.showShort(getApplicationContext(), "验证码已发送至：" + phone.substring(0, 3) + "****" + phone.substring(7, 11));
                            btn_send_code.setBackgroundResource(R.mipmap.bg_btn_hui);
                            btn_send_code.setTextColor(getResources().getColor(R.color.font_999));
                            btn_login.setVisibility(View.VISIBLE);
                            // While disabled, the phone field cannot be edited, so the number
                            // submitted later is the one the code went to, until the countdown's
                            // onFinish re-enables it.
                            et_phone_number.setEnabled(false);
                            et_verification_code.requestFocus();
                            // isSend is cleared before the timer starts so a second tap is ignored
                            // even before the first onTick turns off clicking.
                            isSend=false;
                            time.start();
                        }else{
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
    }

    // 发送注册信息验证
    private void sendCheckCode() {
        final String phone = this.et_phone_number.getText().toString().trim();
        String code = this.et_verification_code.getText().toString().trim();
        String password = this.et_password.getText().toString().trim();
        String password2 = this.et_password2.getText().toString().trim();
        String invcode = this.et_invcode.getText().toString().trim();

        // 填写验证
        if(!ValidUtils.isMobileNO(phone)) {
            T.showShort(getApplicationContext(), "手机号码填写有误");
            this.et_phone_number.setSelection(this.et_phone_number.getText().length());
            return;
        }else if(ValidUtils.isNullOrEmpty(password)) {
            T.showShort(getApplicationContext(), "密码不能为空");
            this.et_password.setSelection(0);
            return;
        }else if(password.length()<6) {
            T.showShort(getApplicationContext(), "最少输入6位密码");
            this.et_password.setSelection(this.et_password.getText().length());
            return;
        }else if(!password.equals(password2)) {
            T.showShort(getApplicationContext(), "两次密码输入不一致");
            this.et_password2.setSelection(this.et_password2.getText().length());
            return;
        }else if(code == null || code.equals("")) {
            T.showShort(getApplicationContext(), "请输入验证码");
            et_verification_code.setSelection(0);
            return;
        }else {
            // 验证信息登录
            final String md5Password = MD5Utils.MD5(password);
            // Only the MD5 string is passed to the request and later stored, so autoLogin sends
            // the same hashed value; invcode goes along even when empty.
            RequestUtils.sendCheckCode(this, phone, code, md5Password, invcode, 0, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if(response.getInt("code")==200) {
                            String userName=phone.substring(0, 3) + "****" + phone.substring(7, 11)
                                    , msg="注册成功"+userName;
                            T.showShort(getApplicationContext(), msg);

                            // These must be written before autoLogin, which takes no arguments and
                            // reads phone and password back from SPUtils.
                            SPUtils.put(getApplicationContext(), "phone", phone);
                            SPUtils.put(getApplicationContext(), "password", md5Password);
                            SPUtils.put(getApplicationContext(), "nickname",
                                    userName);
                            autoLogin();
                        }else{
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
    }

    // 自动登录
    public void autoLogin() {
        // When baseApp already reports a login, this returns without a request, so this method
        // does not close the screen in that case.
        if(baseApp.getIsLogin()){
            return;
        }
        String phone=SPUtils.get(getApplicationContext(), "phone", "").toString();
        String pwd=SPUtils.get(getApplicationContext(), "password", "").toString();
        // Missing stored phone or password also ends quietly, with no request and no message.
        if(ValidUtils.isNullOrEmpty(phone)||ValidUtils.isNullOrEmpty(pwd)){
            return;
        }
        RequestUtils.login(baseApp, phone, pwd, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if(response.getInt("code")==200) {
                        // setUser sets the login state and user on baseApp before finish closes
                        // the activity.
                        setUser(response);

                        finish();
                    }else{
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
        // Stops pending ticks before the activity tears down.
        time.cancel();
        super.onDestroy();
    }

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {// 计时完毕时触发
            // Undoes what a successful send changed, except that btn_login stays visible, and sets
            // isSend again so the next tap resends.
            btn_send_code.setText("重新发送");
            btn_send_code.setClickable(true);
            et_phone_number.setEnabled(true);
            btn_send_code.setBackgroundResource(R.drawable.btn_red_selector);
            btn_send_code.setTextColor(getResources().getColor(R.color.font_white));
            isSend=true;
        }
        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Clicking is turned off on every tick; millisUntilFinished / 1000 truncates, so 59500
            // ms shows as 59 s.
            btn_send_code.setClickable(false);
            btn_send_code.setText("已发送（" + millisUntilFinished / 1000 + " s）");
        }
    }


    // 登录成功后设置用户
    private void setUser(JSONObject response) {
        try {
            // A missing key or wrong type in data throws and is caught below. isLogin and the user
            // are set only at the end, so they stay unchanged, though the phone and nickname
            // preferences may already have been written.
            JSONObject obj=(JSONObject)response.get("data");
            String nickname="";
            // When the server's nickname is itself a phone number, the masked phone field is shown
            // instead, e.g. 13812345678 becomes 138****5678; otherwise the nickname is used as is.
            if(ValidUtils.isMobileNO(obj.getString("nickname"))){
                nickname=obj.getString("phone").substring(0, 3) + "****"
                        + obj.getString("phone").substring(7, 11);
            }else{
                nickname=obj.getString("nickname");
            }
            SPUtils.put(getApplicationContext(), "phone", obj.getString("phone"));
            SPUtils.put(getApplicationContext(), "nickname",nickname);

            UserModel user=new UserModel();
            user.setId(obj.getInt("id"));
            user.setName(nickname);
            user.setPhone(obj.getString("phone"));
            // The head image address is the response's img_src appended to a fixed host prefix.
            user.setImageHead("http://app.sample.example"+ obj.getString("img_src"));
            user.seteMoney(obj.getInt("e_money"));
            user.setScore(obj.getInt("score"));
            user.setRegTime(obj.getString("reg_time"));
            user.setLastLogin(obj.getString("last_login"));
            user.setInvite_code(obj.getString("invite_code"));

            baseApp.setIsLogin(true);
            baseApp.setUser(user);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
