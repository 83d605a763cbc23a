/*
 * Shows one offline activity's picture, date, place and details, chosen by the goodsId extra,
 * along with a list of related activities. onCreate reads goodsId, picks a record from
 * getDetailData, passes its url to VolleyCircularImageView and fills the three text views.
 * initData then builds BrowseOfflineModel rows from getRelatedData for
 * VolleyBrowseOffline1ListAdapter. Back closes the screen and home returns to MainActivity. The
 * related list and both click listeners are set up only after the detail fields load without a
 * JSONException.
 */
package com.ixredor.lw.guanggao.activity.yyty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.ixredor.lw.guanggao.MainActivity;
import com.ixredor.lw.guanggao.adapter.VolleyBrowseOffline1ListAdapter;
import com.ixredor.lw.guanggao.base.BaseActivity;
import com.ixredor.lw.guanggao.model.BrowseOfflineModel;
import com.ixredor.lw.guanggao.utils.T;
import com.ixredor.lw.guanggao.utils.Utility;
import com.ixredor.lw.guanggao.widget.VolleyCircularImageView;

import java.util.ArrayList;
import java.util.List;

import lw.ixredor.com.guanggao.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 线下活动详情1
 */
public class ExperienceDetails1Activity extends BaseActivity {
	
	private NetworkImageView niv_imageView;
	private TextView tv_huodong_shijian;
	private TextView tv_huodong_didian;
	private TextView tv_huodongxiangqing;	
	private ListView listView;
	/**
	 * Filled once in onCreate with the three detail records; obj below points at one of them.
	 */
	private JSONArray detailArray;
	private JSONArray relatedArray;
	/**
	 * The detail record chosen for goodsId. initData declares its own local obj, so this field
	 * keeps that choice.
	 */
	private JSONObject obj;
	/**
	 * Read from the launching intent; it decides which detail record is shown.
	 */
	private int goodsId;
	private VolleyBrowseOffline1ListAdapter vbolAdapter;
	private List<BrowseOfflineModel> list = new ArrayList<BrowseOfflineModel>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_experience_details1);
		
		niv_imageView = (NetworkImageView) findViewById(R.id.niv_imageView);
		tv_huodong_shijian = (TextView) findViewById(R.id.tv_huodong_shijian);
		tv_huodong_didian = (TextView) findViewById(R.id.tv_huodong_didian);
		tv_huodongxiangqing = (TextView) findViewById(R.id.tv_huodongxiangqing);
		listView = (ListView) findViewById(R.id.listView);
		
		try {
			// Bundle.getInt returns 0 when the goodsId key is absent, and that 0 falls through to
			// the last branch below.
			goodsId = getIntent().getExtras().getInt("goodsId");
			// Shows the raw goodsId as a short toast each time the screen opens.
			T.showShort(getApplicationContext(), goodsId+"");
			detailArray = getDetailData();
			// Maps ids to array positions: 1 gives index 0 and 2 gives index 1, while any other
			// value, such as 3 or 0 from a missing extra, gives index 2.
			if(goodsId == 1) {
				obj = detailArray.getJSONObject(0);
			} else if(goodsId == 2) {
				obj = detailArray.getJSONObject(1);
			} else {
				obj = detailArray.getJSONObject(2);
			}
			
			// The created object is not kept; it is given niv_imageView and the record's url.
			new VolleyCircularImageView(getApplicationContext(), niv_imageView, obj.getString("url"));
			tv_huodong_shijian.setText(obj.getString("date"));
			tv_huodong_didian.setText(obj.getString("address"));
			tv_huodongxiangqing.setText(obj.getString("details"));
			// Reached only after url, date, address and details were all read, since a
			// JSONException above skips both calls.
			initData();
			setOnClickListener();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void setOnClickListener() {
		//返回
		TextView btn_back = (TextView) findViewById(R.id.btn_back_yyty);
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//跳转首页
		TextView btn_home = (TextView) findViewById(R.id.btn_home_yyty);
		btn_home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), MainActivity.class);
				// Clears the activities above an existing MainActivity in the task, this one
				// included. Unlike BrowseOfflineActivity's search button, it sends no back_type
				// extra.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
	}

	/**
	 * Fills the related-activities list from getRelatedData. Any failure keeps the rows already
	 * added, and the adapter is still set.
	 */
	private void initData() {
		relatedArray = getRelatedData();
		try {
			for (int i = 0; i < relatedArray.length(); i++) {
				// This local obj shadows the field of the same name, so the detail record chosen
				// in onCreate is left unchanged.
				JSONObject obj = (JSONObject) relatedArray.get(i);
				BrowseOfflineModel im =new BrowseOfflineModel();
				im.setId(obj.getInt("id"));
				im.setName(obj.getString("name"));
				im.setAddress(obj.getString("address"));
				im.setUrl(obj.getString("url"));
				list.add(im);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		vbolAdapter = new VolleyBrowseOffline1ListAdapter(this, list);
		listView.setAdapter(vbolAdapter);
		// Called after setAdapter so the helper works with the related rows just added.
		Utility.setListViewHeightBasedOnChildren(listView);
	}
	
	/**
	 * 活动详情
	 * @return
	 */
	private JSONArray getDetailData() {
		// Records are added with ids 1, 2 and 3 in that order, so each position equals id minus 1,
		// which the goodsId mapping in onCreate relies on. The title key is stored here but
		// onCreate never reads it.
		JSONArray array = new JSONArray();
		try {
			JSONObject obj1 = new JSONObject();
			obj1.put("id", 1);
			obj1.put("details", "活动详情活动详情活动详情活动详情活动详情活动详情活动详情活动详情活动详情活动详情活动详情活动详情"
					+ "活动详情活动详情活动详情活动详情活动详情活动详情活动详情活动详情活动详情活动详情活动详情活动详情活动详情活动详情活动详情活动详情活动详情活动详情");
			obj1.put("url", "http://h.hiphotos.baidu.com/image/pic/item/b151f8198618367a25ae46d32c738bd4b31ce59d.jpg");
			obj1.put("title", "成都市金牛万达广场");
			obj1.put("date", "2015-09-01");
			obj1.put("address", "成都市金牛万达广场");
			array.put(obj1);
			
			JSONObject obj2 = new JSONObject();
			obj2.put("id", 2);
			obj2.put("details", "活动详情活动详情活动详情活动详情活动详情活动详情活动详情活动详情活动详情活动详情活动详情活动详情"
					+ "活动详情活动详情活动详情活动详情活动详情活动详情活动详情活动详情活动详情活动详情活动详情活动详情活动详情活动详情活动详情活动详情活动详情活动详情");
			obj2.put("url", "http://h.hiphotos.baidu.com/image/pic/item/b151f8198618367a25ae46d32c738bd4b31ce59d.jpg");
			obj2.put("title", "成都市财富城");
			obj2.put("date", "2015-09-02");
			obj2.put("address", "成都市府青路财富城");
			array.put(obj2);
			
			JSONObject obj3 = new JSONObject();
			obj3.put("id", 3);
			obj3.put("details", "活动详情活动详情活动详情活动详情活动详情活动详情活动详情活动详情活动详情活动详情活动详情活动详情"
					+ "活动详情活动详情活动详情活动详情活动详情活动详情活动详情活动详情活动详情活动详情活动详情活动详情活动详情活动详情活动详情活动详情活动详情活动详情");
			obj3.put("url", "http://h.hiphotos.baidu.com/image/pic/item/b151f8198618367a25ae46d32c738bd4b31ce59d.jpg");
			obj3.put("title", "成都市数码广场");
			obj3.put("date", "2015-09-05");
			obj3.put("address", "成都市数码广场");
			array.put(obj3);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array;
	}
	
	/**
	 * 相关活动
	 * @return
	 */
	private JSONArray getRelatedData() {
		// The same three name, url and address records that BrowseOfflineActivity builds, read
		// here by initData for the related list.
		JSONArray array = new JSONArray();
		try {
			JSONObject obj1 = new JSONObject();
			obj1.put("id", 1);
			obj1.put("name", "产品标题一");
			obj1.put("url", "http://h.hiphotos.baidu.com/image/pic/item/b151f8198618367a25ae46d32c738bd4b31ce59d.jpg");
			obj1.put("address", "四川省成都市暴龙眼镜活动即将开始");
			array.put(obj1);
			
			JSONObject obj2 = new JSONObject();
			obj2.put("id", 2);
			obj2.put("name", "产品标题二");
			obj2.put("url", "http://h.hiphotos.baidu.com/image/pic/item/b151f8198618367a25ae46d32c738bd4b31ce59d.jpg");
			obj2.put("address", "四川省成都市暴龙眼镜活动进行中");
			array.put(obj2);
			
			JSONObject obj3 = new JSONObject();
			obj3.put("id", 3);
			obj3.put("name", "产品标题三");
			obj3.put("url", "http://h.hiphotos.baidu.com/image/pic/item/b151f8198618367a25ae46d32c738bd4b31ce59d.jpg");
			obj3.put("address", "四川省成都市暴龙眼镜活动已结束");
			array.put(obj3);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array;
	}
}
