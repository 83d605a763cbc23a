/*
 * Shows a single image, given as a "url" extra, stretched to the screen width with its aspect
 * ratio kept, and a back button closes the screen. The image is loaded through the shared Volley
 * queue in RequestUtils, which is created here if it does not exist yet.
 */
package com.ixredor.lw.guanggao.activity.yyty;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.ixredor.lw.guanggao.base.BaseActivity;
import com.ixredor.lw.guanggao.utils.RequestUtils;
import com.ixredor.lw.guanggao.utils.ScreenUtils;

import lw.ixredor.com.guanggao.R;

public class GoodsIntroductionActivity extends BaseActivity{
	private ImageView itemImageBrandInfo;
	private TextView btn_back;
	private String imageUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_introduction);
		
		//获取上一页传递来的数据对象
		Bundle extra = this.getIntent().getExtras();
		imageUrl = extra.getString("url");
		
		//初始化
		itemImageBrandInfo 	= (ImageView) findViewById(R.id.itemImageBrandInfo);
		btn_back 		 	= (TextView) findViewById(R.id.btn_back);
		
		//请求图片
		initData();
		
		setOnClickListener();
	}
	
	private void setOnClickListener(){
		//返回
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void initData(){
		// The queue is static and shared, so whichever screen runs first creates it with the
		// application context.
		if(RequestUtils.requestQueue == null){
			RequestUtils.requestQueue 		= Volley.newRequestQueue(this.getApplicationContext());
		}
		
		//加载图片
        ImageRequest imageRequest = new ImageRequest(imageUrl, new Response.Listener<Bitmap>() { 
            @Override  
            public void onResponse(Bitmap response) {  
            	itemImageBrandInfo.setImageBitmap(response);
            	
            	//自适应宽高。
            	ViewGroup.LayoutParams lp = itemImageBrandInfo.getLayoutParams();
            	lp.width = ScreenUtils.getScreenWidth(getApplicationContext());	//图片宽度设置为屏幕宽度
            	//图片高度按原图宽高比例计算
            	lp.height = (int) (response.getHeight()*(lp.width*1.0f / (response.getWidth())));
            	
            	itemImageBrandInfo.setLayoutParams(lp);
            }  
        }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {  
            @Override  
            public void onErrorResponse(VolleyError error) {  
            	// A failed download shows the bundled placeholder instead.
            	itemImageBrandInfo.setImageResource(R.mipmap.default_picture);
            }  
        });  
        RequestUtils.requestQueue.add(imageRequest);
	}

}
