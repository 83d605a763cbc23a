/*
 * Shows one winner's posted photos and message, taken from the launching intent, and fills in
 * goods and winning-record data fetched by two independent network requests keyed by the same
 * a_id. onCreate binds the views, then initData reads the extras and starts both requests. Each
 * success callback hands its "data" object to setGoodsData or setWinData, which write the views;
 * failures show a toast. The two responses may arrive in either order because they touch separate
 * views. Click handlers lead back, to the main screen, to a participant record screen, or to the
 * goods detail screen for the same a_id.
 */
package com.ixredor.lw.guanggao.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixredor.lw.guanggao.MainActivity;
import com.ixredor.lw.guanggao.activity.yyty.ExperienceDetailsActivity;
import com.ixredor.lw.guanggao.base.BaseActivity;
import com.ixredor.lw.guanggao.utils.L;
import com.ixredor.lw.guanggao.utils.RequestUtils;
import com.ixredor.lw.guanggao.utils.T;
import com.ixredor.lw.guanggao.utils.ValidUtils;
import com.ixredor.lw.guanggao.widget.ImageSwitchingView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import lw.ixredor.com.guanggao.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SunDetailsActivity extends BaseActivity {
    private TextView btn_back;
    private TextView btn_home;
    private ImageSwitchingView imageSwitchingView;// 商品图片
    private SimpleDraweeView niv_head_picture;  // 获奖者头像
    private TextView tv_user_name;// 获奖者用户名
    private SimpleDraweeView niv_sun_image1;
    private SimpleDraweeView niv_sun_image2;
    private TextView tv_sun_message;
    private TextView tv_sun_date;
    private TextView tv_xinyunhaoma;
    private TextView tv_canyucishu;
    /**
     * Activity id read from the intent's "a_id" extra, defaulting to 1 when absent; it keys both
     * requests and is forwarded to the goods detail screen.
     */
    private int a_id;
    private TextView goodsTitleView;
    private String goodsTitle;
    private TextView stageNumView;
    private int stageNum = 0;
    private TextView btn_goodsDetailsTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresco must be initialised before setContentView inflates the SimpleDraweeView widgets
        // in this layout, otherwise inflating them fails.
        Fresco.initialize(this);
        setContentView(R.layout.activity_sun_details);
        niv_head_picture = (SimpleDraweeView) findViewById(R.id.niv_head_picture);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        niv_sun_image1 = (SimpleDraweeView) findViewById(R.id.niv_sun_image1);
        niv_sun_image2 = (SimpleDraweeView) findViewById(R.id.niv_sun_image2);
        tv_sun_message = (TextView) findViewById(R.id.tv_sun_message);
        tv_sun_date = (TextView) findViewById(R.id.tv_sun_date);
        btn_back = (TextView) findViewById(R.id.btn_back_yyty);
        btn_home = (TextView) findViewById(R.id.btn_home_yyty);
        imageSwitchingView = (ImageSwitchingView) findViewById(R.id.imageSwitchingView);// 商品图片
        tv_xinyunhaoma = (TextView) findViewById(R.id.tv_xinyunhaoma);
        tv_canyucishu = (TextView) findViewById(R.id.tv_canyucishu);
        goodsTitleView = (TextView) findViewById(R.id.goodsTitleView);
        stageNumView = (TextView) findViewById(R.id.stageNumView);
        btn_goodsDetailsTextView = (TextView) findViewById(R.id.btn_goodsDetailsTextView);
        initData();
        setOnClickListener();
    }

    private void initData() {
        a_id = getIntent().getIntExtra("a_id", 1);
        // The user_head, sun_image1 and sun_image2 extras are parsed with no null check, so the
        // caller must supply all three; user_name, message and date may be absent and only leave
        // their text empty.
        Uri headUri = Uri.parse(getIntent().getStringExtra("user_head"));
        niv_head_picture.setImageURI(headUri);
        tv_user_name.setText(getIntent().getStringExtra("user_name"));
        Uri image1Uri = Uri.parse(getIntent().getStringExtra("sun_image1"));
        niv_sun_image1.setImageURI(image1Uri);
        Uri image2Uri = Uri.parse(getIntent().getStringExtra("sun_image2"));
        niv_sun_image2.setImageURI(image2Uri);
        tv_sun_message.setText(getIntent().getStringExtra("message"));
        tv_sun_date.setText(getIntent().getStringExtra("date"));

        //商品信息
        RequestUtils.getActivityById(getApplicationContext(),
                a_id,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Only code 200 counts as success; any other code shows the server's
                            // msg, and a missing key falls into the catch with nothing shown to
                            // the user.
                            if (response.getInt("code") == 200) {
                                JSONObject obj = response.getJSONObject("data");
                                setGoodsData(obj);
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
                }
        );

        //中奖纪录
        RequestUtils.getWinDetail(getApplicationContext(),
                a_id,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getInt("code") == 200) {
                                JSONObject obj = response.getJSONObject("data");
                                setWinData(obj);
                            } else {
                                // Unlike the goods request, a failure here shows no toast when msg
                                // fails the ValidUtils.isNullOrEmpty check.
                                if(!ValidUtils.isNullOrEmpty(response.getString("msg"))){
                                    T.showLong(getApplicationContext(), response.getString("msg"));
                                }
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
                }
        );
    }

    private void setOnClickListener() {
        // 返回
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 返回首页
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                // With CLEAR_TOP, if MainActivity is already in the task, the activities above it,
                // this one included, are finished instead of stacking a new copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        niv_head_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extras are attached, so the record screen gets no user or activity id from
                // here.
                Intent intent=new Intent(getApplicationContext(), ParticipateUserRecordActivity.class);
                startActivity(intent);
            }
        });

        btn_goodsDetailsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ExperienceDetailsActivity.class);
                // a_id is passed under the key goodsId, the name this target screen is given it
                // by.
                intent.putExtra("goodsId", a_id);
                startActivity(intent);
            }
        });
    }

    // 商品信息
    private void setGoodsData(JSONObject obj) {
        try {
            // Images are set first, so a missing g_name or periods_num key still leaves the
            // carousel filled while the title and stage views keep their layout text; periods_num
            // 12 makes the stage view read "12 期".
            setImageSwitchingView(obj.getJSONArray("goods_img_list"));
            goodsTitle = obj.getString("g_name");
            stageNum = obj.getInt("periods_num");
            goodsTitleView.setText(goodsTitle);
            stageNumView.setText(stageNum + " 期");
        } catch (JSONException e) {
            L.e(e.getMessage());
        }
    }

    // 中奖纪录
    private void setWinData(JSONObject obj) {
        try {
            // A missing win_num throws before join_count is read, leaving both views unset;
            // join_count 5 is shown as "5".
            tv_xinyunhaoma.setText(obj.getString("win_num"));
            tv_canyucishu.setText(String.valueOf(obj.getInt("join_count")));
        } catch (JSONException e) {
            L.e(e.getMessage());
        }
    }

    // 商品图片
    private void setImageSwitchingView(JSONArray array) {
        List<String> imageUrls = new ArrayList<String>();
        // Each element's "path" is appended to a fixed host prefix, so "/a.jpg" becomes that
        // prefix followed by "/a.jpg". An element without "path" is skipped, making the list
        // shorter than the array, and an empty array still calls initData with an empty list.
        for (int i = 0; i < array.length(); i++) {
            try {
                imageUrls.add("http://media-host.example" + array.getJSONObject(i).getString("path"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        imageSwitchingView.initData(getApplicationContext(), imageUrls);
    }
}
