/*
 * Shows one remote picture at full screen width under a title, both taken from the launching
 * intent's "url" and "title" extras. onCreate binds the views and then calls initData, which sets
 * the title and queues a Volley ImageRequest on the shared queue kept in RequestUtils. On success
 * the bitmap is shown and the view is resized to screen width with its aspect ratio kept; on
 * failure a default picture is shown. The back button only finishes the activity.
 */
package com.ixredor.lw.guanggao.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.ixredor.lw.guanggao.base.BaseActivity;
import com.ixredor.lw.guanggao.utils.RequestUtils;
import com.ixredor.lw.guanggao.utils.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import lw.ixredor.com.guanggao.R;

public class PictureViewActivity extends BaseActivity {

    private SimpleDraweeView itemImageBrandInfo;
    private TextView btn_back, activity_title;

    private String imageUrl, title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_view);
        activity_title = (TextView) findViewById(R.id.activity_title);
        //拿到图片路径
        Bundle extras = getIntent().getExtras();
        // getExtras() returns null when the intent carries no extras, so this screen must be
        // started with extras set or these reads throw.
        imageUrl = extras.getString("url");
        title = extras.getString("title");
        itemImageBrandInfo = (SimpleDraweeView) findViewById(R.id.itemImageBrandInfo);
        btn_back = (TextView) findViewById(R.id.btn_back);
        initData();
        setOnClickListener();
    }

    private void setOnClickListener() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        activity_title.setText(title);
        // The request queue is a static field created once and then reused by later requests; the
        // application context is used so the queue does not hold this activity.
        if (RequestUtils.requestQueue == null) {
            RequestUtils.requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        // Max width and height of 0 tell Volley not to scale the decoded bitmap, and RGB_565 uses
        // 2 bytes per pixel instead of 4.
        ImageRequest imageRequest = new ImageRequest(imageUrl,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {

                        itemImageBrandInfo.setImageBitmap(response);
                        // 按屏幕宽度等比缩放图片高度
                        ViewGroup.LayoutParams lp = itemImageBrandInfo.getLayoutParams();
                        lp.width = ScreenUtils.getScreenWidth(getApplicationContext());
                        // Height is scaled by the same factor as width, e.g. a 1000x500 bitmap on
                        // a 1080-pixel-wide screen gives factor 1.08 and a height of 540.
                        lp.height = (int) (response.getHeight() * (lp.width * 1.0f / response.getWidth()));
                        itemImageBrandInfo.setLayoutParams(lp);
                    }
                }, 0, 0, Bitmap.Config.RGB_565,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any network or decode error leaves a placeholder image at the view's
                        // current size.
                        itemImageBrandInfo.setImageResource(R.mipmap.default_picture);
                    }
                });
        RequestUtils.requestQueue.add(imageRequest);

    }
}
