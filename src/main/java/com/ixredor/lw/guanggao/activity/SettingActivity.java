/*
 * Settings screen with three actions. Back closes it. Feedback opens FeedbackActivity when baseApp
 * reports a login and LoginActivity otherwise. Check-update sends the installed versionCode to
 * RequestUtils.upinfo and shows the server's msg. The update reply's code field is never read, so
 * the server's text alone tells the user the outcome.
 */
package com.ixredor.lw.guanggao.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixredor.lw.guanggao.base.BaseActivity;
import com.ixredor.lw.guanggao.utils.RequestUtils;
import com.ixredor.lw.guanggao.utils.T;

import lw.ixredor.com.guanggao.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统设置：意见反馈、检查更新
 */
public class SettingActivity extends BaseActivity {

    private TextView btn_back, tv_feedback, tv_check_update;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        btn_back = (TextView) findViewById(R.id.btn_back);
        tv_feedback = (TextView) findViewById(R.id.tv_feedback);
        tv_check_update = (TextView) findViewById(R.id.tv_check_update);

        setOnClickListener();
    }

    private void setOnClickListener() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //意见反馈，需先登录
        tv_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                // The login state is read on each click, so a user who logs in and returns reaches
                // feedback without this screen being recreated.
                i.setClass(getApplicationContext(), baseApp.getIsLogin() ? FeedbackActivity.class : LoginActivity.class);
                startActivity(i);
            }
        });

        tv_check_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkUpdate();
            }
        });
    }

    //检查更新，显示服务器返回的信息
    private void checkUpdate() {
        // Stays 0 if the package lookup throws, and 0 is still sent to the server.
        int versionCode = 0;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        RequestUtils.upinfo(this, versionCode, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Shown whatever the response code is; a reply without msg shows nothing.
                    T.showShort(getApplicationContext(), response.getString("msg"));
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
