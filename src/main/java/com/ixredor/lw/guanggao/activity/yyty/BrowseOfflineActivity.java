/*
 * Lists offline activities and lets the user pick a place or jump back to the main screen.
 * onCreate binds the views, then initData turns the JSONArray from getTestData into
 * BrowseOfflineModel rows and hands them to VolleyBrowseOffline0ListAdapter. The address label
 * opens MorePlaceActivity for a result, and onActivityResult shows the returned area as a toast.
 * The search button returns to MainActivity with back_type set to "1".
 */
package com.ixredor.lw.guanggao.activity.yyty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixredor.lw.guanggao.MainActivity;
import com.ixredor.lw.guanggao.activity.MorePlaceActivity;
import com.ixredor.lw.guanggao.adapter.VolleyBrowseOffline0ListAdapter;
import com.ixredor.lw.guanggao.base.BaseActivity;
import com.ixredor.lw.guanggao.model.BrowseOfflineModel;
import com.ixredor.lw.guanggao.utils.Utility;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.ArrayList;
import java.util.List;

import lw.ixredor.com.guanggao.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 线下活动列表
 */
public class BrowseOfflineActivity extends BaseActivity {
	
	private ListView lv_list;
	private TextView tv_btn_searchAddress;
	private Button btn_yiyuantiyan_search;
	/**
	 * Holds the array last read by initData; no other method reads it.
	 */
	private JSONArray array;
	private VolleyBrowseOffline0ListAdapter vboAdapter;
	/**
	 * Backing rows for the adapter. initData appends to this list, so it is filled once per
	 * onCreate.
	 */
	private List<BrowseOfflineModel> list = new ArrayList<BrowseOfflineModel>();
	/**
	 * Request code that onActivityResult matches to recognise the reply from MorePlaceActivity.
	 */
	private final int REQUEST_MORE_PLACE = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView, so Fresco is ready by the time the layout is inflated.
		Fresco.initialize(this);
		setContentView(R.layout.activity_browse_offline_activities);
		
		lv_list = (ListView) findViewById(R.id.lv_list);
		tv_btn_searchAddress = (TextView) findViewById(R.id.tv_btn_searchAddress);
		btn_yiyuantiyan_search = (Button) findViewById(R.id.btn_yiyuantiyan_search);
		initData();
		setOnClickListener();
	}

	private void setOnClickListener() {
		tv_btn_searchAddress.setOnClickListener(new View.OnClickListener() {
			
			//更多搜索
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), MorePlaceActivity.class);
				startActivityForResult(intent, REQUEST_MORE_PLACE);
			}
		});
		
		btn_yiyuantiyan_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), MainActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing MainActivity
				// in the task, this one included, instead of stacking a new copy on top.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The string "1" is what MainActivity receives under back_type;
				// ExperienceDetails1Activity's home button sends no such extra.
				intent.putExtra("back_type", "1");
				startActivity(intent);
			}
		});
	}

	/**
	 * Builds rows from getTestData. A bad record stops the loop, but rows already added stay and
	 * the adapter is still set.
	 */
	private void initData() {
		array = getTestData();
		try {
			for (int i = 0; i < array.length(); i++) {
				// The cast assumes each element is a JSONObject, and each of the four getters
				// needs its key present with a matching type.
				JSONObject obj = (JSONObject) array.get(i);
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
		
		vboAdapter = new VolleyBrowseOffline0ListAdapter(this, list);
		lv_list.setAdapter(vboAdapter);
		// Called after setAdapter so the helper works with the rows just added.
		Utility.setListViewHeightBasedOnChildren(lv_list);
	}
	
	/**
	 * 选择城市回调
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A null data, for example when MorePlaceActivity closes without setting a result, skips
		// the toast entirely.
		if (data != null){
			if(requestCode == REQUEST_MORE_PLACE) {
				// The reply is expected to carry a Bundle under "messages" with the chosen place
				// stored under "area".
				Bundle bundle = data.getBundleExtra("messages");
	            Toast toast = Toast.makeText(getApplicationContext(), bundle.getString("area"), Toast.LENGTH_SHORT);  
	            toast.show();  
	        }  
		}
	}

	/**
	 * 测试数据生成
	 * @return
	 */
	private JSONArray getTestData() {
		// Builds three records with ids 1 to 3, each with the name, url and address keys that
		// initData reads.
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
