/*
 * Shows one participant's record in an activity: head image, name, distance, join time, join
 * count, and a three-column grid of lucky numbers. onCreate reads a_id and u_id from the launching
 * intent, then initData shows the locally stored head and name if the record is the current user's
 * own. It then requests the details through RequestUtils. A response with code 200 overwrites
 * those views and builds the grid; any other code shows the server's msg, and a network failure
 * shows a short toast.
 */
package com.ixredor.lw.guanggao.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixredor.lw.guanggao.base.BaseActivity;
import com.ixredor.lw.guanggao.utils.L;
import com.ixredor.lw.guanggao.utils.RequestUtils;
import com.ixredor.lw.guanggao.utils.T;
import com.ixredor.lw.guanggao.utils.Utils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import lw.ixredor.com.guanggao.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParticipateUserRecordActivity extends BaseActivity {
    private TableLayout tl;
    private ImageButton btn_cancel;
    private SimpleDraweeView niv_user_head;
    private TextView tv_user_name, tv_distance_me, tv_participation_time, tv_participation_count, tv_red_money;

    /**
     * Both ids come from intent extras and stay 0 when an extra is missing.
     */
    private int a_id = 0;
    private int u_id = 0;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresco is initialized before setContentView because the layout contains a
        // SimpleDraweeView.
        Fresco.initialize(this);
        setContentView(R.layout.activity_participate_user_record);

        tl = (TableLayout) findViewById(R.id.tl_lucky_number_list);
        btn_cancel = (ImageButton) findViewById(R.id.btn_cancel);
        niv_user_head = (SimpleDraweeView) findViewById(R.id.niv_user_head);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_distance_me = (TextView) findViewById(R.id.tv_distance_me);
        tv_participation_time = (TextView) findViewById(R.id.tv_participation_time);
        tv_participation_count = (TextView) findViewById(R.id.tv_participation_count);
        tv_red_money = (TextView) findViewById(R.id.tv_red_money);

        a_id = getIntent().getIntExtra("a_id", 0);
        u_id = getIntent().getIntExtra("u_id", 0);

        initData();
        setOnClickListener();
    }

    private void setOnClickListener() {
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        // 用户自身：
        if (u_id == baseApp.getUserModel().getId()) {
            Uri headUri = Uri.parse(baseApp.getUserModel().getImageHead());
            niv_user_head.setImageURI(headUri);
            tv_user_name.setText(Utils.formatName(baseApp.getUserModel().getName()));
        }

        RequestUtils.getPeopleDetail(getApplicationContext(),a_id,u_id,new Response.Listener<JSONObject>() {
            @Override public void onResponse(JSONObject response) {
                try {
                    // A missing key throws JSONException, which is only printed, so views already
                    // set before the failing key keep their new values and the rest are left
                    // unchanged.
                    if(response.getInt("code") == 200){
                        JSONObject obj = response.getJSONObject("data");
                        // img_src is a server-relative path, so the host is prefixed to form the
                        // full image address.
                        String headUrl = "http://app.example"+ obj.getString("img_src");
                        Uri headUri = Uri.parse(headUrl);
                        niv_user_head.setImageURI(headUri);
                        tv_user_name.setText(Utils.formatName(obj.getString("nickname")));
                        tv_distance_me.setText(Utils.getDistance(getApplicationContext(),obj.getString("login_position")));
                        tv_participation_time.setText(obj.getString("join_time"));
                        // join_count is converted to a String because TextView.setText(int) would
                        // treat the number as a resource id.
                        tv_participation_count.setText(String.valueOf(obj.getInt("join_count")));
                        setLuckyNumber(obj.getJSONArray("lucky_number"));
                    }else {
                        T.showLong(getApplicationContext(),response.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
                T.showShort(getApplicationContext(),getResources().getString(R.string.msg_network_error));
            }
        });

    }

    /**
     * Rows are found by ceiling division: 7 numbers with 3 columns give (7+2)/3 = 3 rows, and the
     * last row holds 1 number plus 2 blank cells; an empty array gives 0 rows.
     */
    private void setLuckyNumber(final JSONArray array) {
        int length =array.length();
        int column =3;
        int row =(length+column-1)/column;
        try {
            for(int i=0;i<row;i++){
                TableRow tr = new TableRow(this);
                for(int j=0;j<column;j++){
                    int index =i*column+j;
                    if(index<length){
                        TextView tv = new TextView(this);// 单元格，用的TextView控件实现
                        tv.setText(array.getString(index));// 内容为幸运号码
                        tv.setGravity(Gravity.CENTER);
                        tv.setTextColor(getResources().getColor(R.color.font_bf));
                        tr.addView(tv);
                    }else {
                        TextView tv = new TextView(this);// 单元格，用的TextView控件实现
                        tv.setText("");// 空单元格补齐最后一行
                        tv.setGravity(Gravity.CENTER);
                        tv.setTextColor(getResources().getColor(R.color.font_bf));
                        tr.addView(tv);
                    }
                }
                // Each row is appended to the table, so rows from any earlier call stay in place.
                tl.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));// 将TableRow添加到TableLayout中
            }
        } catch (JSONException e) {
            L.e(e.getMessage());
        }
    }
}
