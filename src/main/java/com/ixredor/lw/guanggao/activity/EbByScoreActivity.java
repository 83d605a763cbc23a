/*
 * Lets the user exchange score for G coins at 100 score per coin and pick an amount between 1 and
 * the maximum affordable. The maximum exchange_g is first computed from the cached user model in
 * initData. updateUser then replaces it with the server's copy through setUser, which also resets
 * the amount field to the maximum. The plus and minus buttons and the TextWatcher keep the amount
 * within bounds. Submitting sends the amount, and on success refreshes the user, broadcasts
 * ACTION, sets result 1 and closes.
 */
package com.ixredor.lw.guanggao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixredor.lw.guanggao.base.BaseActivity;
import com.ixredor.lw.guanggao.model.UserModel;
import com.ixredor.lw.guanggao.utils.RequestUtils;
import com.ixredor.lw.guanggao.utils.SPUtils;
import com.ixredor.lw.guanggao.utils.T;
import com.ixredor.lw.guanggao.utils.ValidUtils;

import lw.ixredor.com.guanggao.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * EB兑换页面
 */
public class EbByScoreActivity extends BaseActivity {

    /**
     * Intent action broadcast after a successful exchange so that registered receivers elsewhere
     * in the app can refresh.
     */
    public static String ACTION = "ggg.buy.eb";
    private Button btn_lijicanyu;

    private TextView tv_total_score, tv_exchange_g;

    private TextView tv_num_less;
    private TextView tv_num_add;
    private EditText tv_num;

    /**
     * Largest amount the user can exchange, found by integer division of the score by 100. For
     * example, a score of 250 gives 2 and a score of 99 gives 0. All the bounds checks read this
     * value.
     */
    private int exchange_g = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eb_by_score);
        tv_total_score = (TextView) findViewById(R.id.tv_total_score);
        tv_exchange_g = (TextView) findViewById(R.id.tv_exchange_g);
        btn_lijicanyu = (Button) findViewById(R.id.btn_lijicanyu);

        tv_num_add = (TextView) findViewById(R.id.tv_num_add);
        tv_num = (EditText) findViewById(R.id.tv_num);
        tv_num_less = (TextView) findViewById(R.id.tv_num_less);

        initData();

        updateUser();

        setOnClickListener();

    }

    private void initData() {
        if (baseApp.getIsLogin()) {
            int total_score = baseApp.getUserModel().getScore();
            // With a score under 100 this is 0, so the field shows 0 and submitting is refused by
            // the "at least 1" check.
            exchange_g = total_score / 100;
            tv_total_score.setText(String.valueOf(total_score));
            tv_exchange_g.setText(String.valueOf(exchange_g));
            tv_num.setText(String.valueOf(exchange_g));
        }
    }

    private void setOnClickListener() {
        TextView btn_back = (TextView) findViewById(R.id.btn_back_yyty);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EbByScoreActivity.this.finish();
            }
        });

        tv_num_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes "1" into an empty field so that Integer.valueOf below is not handed an
                // empty string.
                if (ValidUtils.isNullOrEmpty(tv_num.getText().toString().trim()))
                    tv_num.setText("1");
                int num = Integer.valueOf(tv_num.getText().toString());
                // Raises the amount only while it is below exchange_g. When exchange_g is 0 the
                // button does nothing.
                if (num < exchange_g)
                    tv_num.setText(String.valueOf(num + 1));
                // Puts the cursor back at the end, because setText moves it to the start.
                tv_num.setSelection(tv_num.getText().length());
            }
        });

        tv_num_less.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ValidUtils.isNullOrEmpty(tv_num.getText().toString().trim()))
                    tv_num.setText("1");
                int num = Integer.valueOf(tv_num.getText().toString());
                // Lowers the amount, stopping at 1.
                if (num > 1)
                    tv_num.setText(String.valueOf(num - 1));
                tv_num.setSelection(tv_num.getText().length());
            }
        });

        tv_num.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (ValidUtils.isNullOrEmpty(tv_num.getText().toString().trim()))
                    ;
            }
        });

        btn_lijicanyu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refuses an empty or non-positive amount before any request is sent.
                if (ValidUtils.isNullOrEmpty(tv_num.getText().toString().trim()) || Integer.valueOf(tv_num.getText().toString()) <= 0) {
                    T.showShort(getApplicationContext(), "最少兑换1G币");
                    return;
                }

                RequestUtils.addEbByScore(getApplicationContext(), baseApp.getUserModel().getId(), Integer.valueOf(tv_num.getText().toString()), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getInt("code") == 200) {
                                T.showShort(getApplicationContext(), "兑换成功");
                                // Reloads the user so the shared model reflects the lower score
                                // before other screens read it.
                                updateUser();
                                getApplicationContext().sendBroadcast(new Intent(ACTION));
                                // Result code 1 tells the starting activity that an exchange went
                                // through.
                                EbByScoreActivity.this.setResult(1);
                                EbByScoreActivity.this.finish();
                            } else {
                                T.showLong(getApplicationContext(), response.getString("msg"));
                                // The user is reloaded after a refusal as well, so the shown score
                                // and maximum match the server again.
                                updateUser();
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
        });

        tv_num.addTextChangedListener(watcher);
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Caps typed amounts at exchange_g. Calling setText here re-enters this watcher, but
            // the second pass sees a value equal to the cap and stops. For example, typing 5 with
            // a cap of 2 leads to one rewrite to 2 and then no further change.
            if (!ValidUtils.isNullOrEmpty(s.toString().trim())) {
                int num = Integer.valueOf(s.toString().trim());
                if (num > exchange_g)
                    tv_num.setText(exchange_g + "");
            }
            tv_num.setSelection(tv_num.getText().length());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    @Override
    public void updateUser() {
        // Only asks the server when logged in. A network error is ignored, so the cached values
        // stay on screen.
        if (baseApp.getIsLogin())
            RequestUtils.getUserInfo(getApplicationContext(), baseApp.getUserModel().getId(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (response.getInt("code") == 200) {
                            setUser(response);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
    }

    private void setUser(JSONObject response) {
        try {
            JSONObject job = (JSONObject) response.get("data");
            String s;
            // When the nickname looks like a mobile number, the display name becomes the phone
            // with characters 4 to 7 replaced by "****". Characters 1 to 3 and 8 to 11 are kept.
            if (ValidUtils.isMobileNO(job.getString("nickname"))) {
                s = job.getString("phone").substring(0, 3) + "****" + job.getString("phone").substring(7, 11);
            } else {
                s = job.getString("nickname");
            }
            // Saves the phone and the display name through SPUtils, then builds a new UserModel
            // that replaces the one on baseApp.
            SPUtils.put(getApplicationContext(), "phone", job.getString("phone"));
            SPUtils.put(getApplicationContext(), "nickname", s);
            UserModel user = new UserModel();
            user.setId(job.getInt("id"));
            user.setName(s);
            user.setPhone(job.getString("phone"));
            user.setImageHead("http://media.example" + job.getString("img_src"));
            user.seteMoney(job.getInt("e_money"));
            user.setScore(job.getInt("score"));
            user.setRegTime(job.getString("reg_time"));
            user.setLastLogin(job.getString("last_login"));
            user.setInvite_code(job.getString("invite_code"));

            baseApp.setIsLogin(true);
            baseApp.setUser(user);

            // Recomputes the maximum from the fresh score and resets the amount to it. The
            // resulting watcher call sees a value equal to the cap and changes nothing.
            int total_score = baseApp.getUserModel().getScore();
            exchange_g = total_score / 100;
            tv_total_score.setText(String.valueOf(total_score));
            tv_exchange_g.setText(String.valueOf(exchange_g));
            tv_num.setText(String.valueOf(exchange_g));

        } catch (Exception e) {
            // Any missing or mistyped field ends the update here and keeps the previous user model
            // and screen values.
            e.printStackTrace();
        }
    }

}
