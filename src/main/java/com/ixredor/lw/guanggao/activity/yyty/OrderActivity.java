/*
 * Shows an order screen for one numbered stage of a prize item, where the user picks how many
 * places to buy. The item id, title, stage, total and remaining places come from the launching
 * Intent and fill a progress bar and the user's balance. A Handler reposts a Runnable that calls
 * shuaxin three seconds after start and then every ten seconds. shuaxin refetches the item and
 * rewrites the shared fields totalNum, surplusNum, orderQuantity and goodsTitle, and the quantity
 * buttons and text watcher read surplusNum, so fresh counts change the allowed maximum. The order
 * button opens PaymentOrderActivity with request code 1, and result codes 21 or 22 from it are
 * passed back before this screen closes.
 */
package com.ixredor.lw.guanggao.activity.yyty;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixredor.lw.guanggao.MainActivity;
import com.ixredor.lw.guanggao.activity.PaymentOrderActivity;
import com.ixredor.lw.guanggao.base.BaseActivity;
import com.ixredor.lw.guanggao.utils.RequestUtils;
import com.ixredor.lw.guanggao.utils.T;
import com.ixredor.lw.guanggao.utils.ValidUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import lw.ixredor.com.guanggao.R;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderActivity extends BaseActivity {
    private SimpleDraweeView niv_imageView;
    private TextView text_item_jindu;
    private TextView text_item_jindu_title;
    private TextView tv_shenyugb;       //余额轰豆
    private Button btn_lijicanyu;        //参与、下单按钮
    private TextView tv_num_add;           //轰豆数量+
    private EditText tv_num;               //轰豆数量
    private TextView tv_num_less;           //轰豆数量-
    private TextView stageNumView;         //商品期号
    private int stageNum = 0;           //期号
    private int totalNum = 0;          //商品总需人数
    /**
     * Derived as totalNum minus surplusNum and used as the numerator of the progress bar, e.g. 100
     * total and 40 remaining gives 60.
     */
    private int orderQuantity = 0;          //人次认购数量
    /**
     * Upper bound for the chosen quantity in the + button and the text watcher; replaced on each
     * successful refresh.
     */
    private int surplusNum = 0;             //剩余人数
    private String p_image_url;
    private String goodsTitle;
    private int a_id;
    private Handler handler = new Handler();
    /**
     * Each run calls shuaxin and then reposts itself ten seconds later, so refreshes repeat for as
     * long as the handler keeps the runnable queued.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // handler自带方法实现定时器
            update();
            handler.postDelayed(this, 10 * 1000);
        }

        void update() {
            shuaxin();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresco must be initialized before setContentView inflates the SimpleDraweeView in this
        // layout.
        Fresco.initialize(this);
        setContentView(R.layout.activity_order);
        niv_imageView = (SimpleDraweeView) findViewById(R.id.niv_imageView);
        text_item_jindu = (TextView) findViewById(R.id.text_item_jindu);
        text_item_jindu_title = (TextView) findViewById(R.id.text_item_jindu_title);
        tv_shenyugb = (TextView) findViewById(R.id.tv_shenyugb);
        btn_lijicanyu = (Button) findViewById(R.id.btn_lijicanyu);
        tv_num_add = (TextView) findViewById(R.id.tv_num_add);
        tv_num = (EditText) findViewById(R.id.tv_num);
        tv_num_less = (TextView) findViewById(R.id.tv_num_less);
        // The first refresh runs three seconds later, after initData below has already set a_id
        // within this same onCreate call.
        handler.postDelayed(runnable, 3 * 1000);// 打开定时器，3秒后执行runnable操作
        initData();
        setOnClickListener();
    }

    private void initData() {
        Bundle extras = getIntent().getExtras();
        // Bundle.getInt returns 0 for a missing key, so the keys must match the ones the launching
        // screen puts.
        a_id = extras.getInt("a_id");
        goodsTitle = extras.getString("goods_name");
        stageNum = extras.getInt("stageNum");
        totalNum = extras.getInt("sum_people");
        surplusNum = extras.getInt("remain_people");
        orderQuantity = totalNum - surplusNum;
        p_image_url = extras.getString("p_image_url");

        text_item_jindu_title.setText(stageNum + " 期 总需 " + totalNum + " / 剩余" + surplusNum);
        Uri nivUri = Uri.parse(p_image_url);
        niv_imageView.setImageURI(nivUri);

        ViewGroup.LayoutParams lp1 = text_item_jindu_title.getLayoutParams();
        ViewGroup.LayoutParams lp2 = text_item_jindu.getLayoutParams();
        // Progress width is the sold fraction times the title view's width: 60 of 100 sold with a
        // 300 px title gives 0.6 * 300 = 180 px.
        lp2.width = (int) ((orderQuantity * 1.0f / totalNum) * lp1.width);

        text_item_jindu.setLayoutParams(lp2);

        // The balance shown is read once here from the app's user model and is not refreshed by
        // the timer.
        tv_shenyugb.setText(String.valueOf(baseApp.getUserModel().geteMoney()));
    }

    private void shuaxin() {
        // Fetches the item by a_id and redraws the counts; stageNum is never reread, so the title
        // keeps the stage from the Intent.
        RequestUtils.getActivityById(getApplicationContext(), a_id,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Fields change only when the response code is 200; a JSONException is
                            // printed and leaves the fields as they were.
                            if (response.getInt("code") == 200) {
                                JSONObject obj = response.getJSONObject("data");
                                //获取轰豆市场里每个轰豆界的信息
                                    totalNum = obj.getInt("sum_people");
                                    surplusNum = obj.getInt("remain_people");
                                    goodsTitle = obj.getString("g_name");
                                    // Same derivation as in initData, so the bar and the title
                                    // stay consistent with the new counts.
                                    orderQuantity = totalNum - surplusNum;

                                    text_item_jindu_title.setText(stageNum + " 期 总需 " + totalNum + " / 剩余" + surplusNum);

                                    ViewGroup.LayoutParams lp1 = text_item_jindu_title.getLayoutParams();
                                    ViewGroup.LayoutParams lp2 = text_item_jindu.getLayoutParams();
                                    lp2.width = (int) ((orderQuantity * 1.0f / totalNum) * lp1.width);

                                    text_item_jindu.setLayoutParams(lp2);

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

    private void setOnClickListener() {
        TextView btn_back = (TextView) findViewById(R.id.btn_back_yyty);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView btn_home = (TextView) findViewById(R.id.btn_home_yyty);
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                // With CLEAR_TOP, if MainActivity is already in the task, the activities above it,
                // this one included, are finished.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        //数量+加
        tv_num_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is treated as "1" first so that Integer.valueOf below gets a number
                // to parse.
                if (ValidUtils.isNullOrEmpty(tv_num.getText().toString().trim())) {
                    tv_num.setText("1");
                }
                int num = Integer.valueOf(tv_num.getText().toString());
                // Grows only while below surplusNum: with 5 remaining, 4 becomes 5, but 5 stays 5.
                if (num < surplusNum) {
                    tv_num.setText(String.valueOf(num + 1));
                }
                // setText puts the caret at the start, so it is moved back to the end.
                tv_num.setSelection(tv_num.getText().length());
                // Each press also fetches fresh counts, so the limit tracks other buyers.
                shuaxin();
            }
        });
        //数量-减
        tv_num_less.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ValidUtils.isNullOrEmpty(tv_num.getText().toString().trim())) {
                    tv_num.setText("1");
                }
                int num = Integer.valueOf(tv_num.getText().toString());
                // Never goes below 1: 2 becomes 1, but 1 stays 1.
                if (num > 1) {
                    tv_num.setText(String.valueOf(num - 1));
                }
                tv_num.setSelection(tv_num.getText().length());
                shuaxin();
            }
        });
        tv_num.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (ValidUtils.isNullOrEmpty(tv_num.getText().toString().trim())) {
                }
            }
        });

        btn_lijicanyu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Proceeds only for a non-empty, positive quantity; otherwise it shows the "at
                // least once" toast.
                if (!ValidUtils.isNullOrEmpty(tv_num.getText().toString().trim()) && Integer.valueOf(tv_num.getText().toString()) > 0) {
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), PaymentOrderActivity.class);
                    intent.putExtra("a_id", a_id);
                    int num = Integer.valueOf(tv_num.getText().toString());
                    intent.putExtra("num", num);
                    intent.putExtra("name", goodsTitle);
                    // The content text embeds the current goodsTitle, which a refresh may have
                    // replaced since the screen opened.
                    intent.putExtra("content", "参与【" + goodsTitle + "】的抽奖");
                    // Request code 1 is the one onActivityResult matches below.
                    startActivityForResult(intent, 1);
                } else {
                    T.showShort(getApplicationContext(), "最少参与1次");
                }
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

            // Clamps typed values to the remaining count: typing 50 with surplusNum 30 resets the
            // text to "30".
            if (!ValidUtils.isNullOrEmpty(s.toString().trim())) {
                int num = Integer.valueOf(s.toString().trim());
                //可购买数量大于剩余数量时，置为剩余数量
                if (num > surplusNum) {
                    // This setText calls the watcher again with 30, which passes the check, so the
                    // recursion stops after one pass.
                    tv_num.setText("" + surplusNum);
                }
            }
            // Keeps the caret at the end after each edit or clamp.
            tv_num.setSelection(tv_num.getText().length());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results 21 and 22 from the payment screen are handed on to this screen's caller and this
        // screen closes; any other result keeps it open.
        if (requestCode == 1 && resultCode == 21) {
            setResult(21);
            finish();
        } else if (requestCode == 1 && resultCode == 22) {
            setResult(22);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
