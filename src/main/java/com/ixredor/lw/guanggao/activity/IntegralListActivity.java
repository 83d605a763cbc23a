/*
 * Shows the user's score records in a paged pull-to-refresh list, and opens an exchange screen
 * when the user holds at least 100 points. initData fetches one page of 10 records for currentPage
 * and the "type" extra, and appends the parsed rows to the list the adapter shares. Pulling down
 * resets to page 1 and clears the list first, while pulling up moves to the next page. An empty or
 * failed later page steps currentPage back, so the next pull-up asks for the same page again. A
 * successful return from the exchange screen reloads from page 1.
 */
package com.ixredor.lw.guanggao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixredor.lw.guanggao.adapter.VolleyUserRecord2ListAdapter;
import com.ixredor.lw.guanggao.base.BaseActivity;
import com.ixredor.lw.guanggao.model.UserRecordModel;
import com.ixredor.lw.guanggao.utils.L;
import com.ixredor.lw.guanggao.utils.RequestUtils;
import com.ixredor.lw.guanggao.utils.T;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import lw.ixredor.com.guanggao.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntegralListActivity extends BaseActivity {
	
	/**
	 * Shared with the adapter: rows are added here and the adapter is notified, so both must keep
	 * the same instance.
	 */
	private List<UserRecordModel> list = new ArrayList<UserRecordModel>();
	private VolleyUserRecord2ListAdapter vurla;
	private PullToRefreshListView pullToRefresh;
	
	private ImageButton btn_cancel;
	private TextView btn_buy_integral;
	
	/**
	 * Request code for the exchange screen, matched again in onActivityResult.
	 */
	private final static int EBBYSCORE = 1;
	
	/**
	 * One-based page sent to the server, kept at the last page that returned data.
	 */
	private int currentPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral_list);
		
		btn_buy_integral	= (TextView) findViewById(R.id.btn_buy_integral);
		pullToRefresh = (PullToRefreshListView) findViewById(R.id.expand_list);
		btn_cancel		= (ImageButton) findViewById(R.id.btn_cancel);
		
		// initUI must run before initData, because the response callbacks touch vurla and list.
		initUI();
		initData();
		setOnClickListener();
	}
	
	private void initUI(){
		// BOTH enables pull-down refresh and pull-up load-more, and each is handled by the
		// listener set below.
		pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout startLabels = pullToRefresh
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在载入...");// 刷新时
        startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示

        // 设置上拉加载文本
        ILoadingLayout endLabels = pullToRefresh.getLoadingLayoutProxy(
                false, true);
        endLabels.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在载入...");// 刷新时
        endLabels.setReleaseLabel("放开加载更多...");// 上拉达到一定距离时，显示的提示
        
        // This instance replaces the field initializer, and the adapter is built on it, so later
        // clear and add calls show up in the list.
        list 	= new ArrayList<UserRecordModel>();
        vurla 	= new VolleyUserRecord2ListAdapter(getApplicationContext(), list);
        pullToRefresh.setAdapter(vurla);
	}
	
	private void setOnClickListener(){
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btn_buy_integral.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(baseApp.getIsLogin()){
					// Integer division: a score of 99 gives 0 and is refused, while 100 gives 1
					// and is allowed. When not logged in, the click does nothing.
					if(baseApp.getUserModel().getScore() / 100 >= 1){
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(), EbByScoreActivity.class);
						startActivityForResult(intent, EBBYSCORE);
					}else{
						T.showShort(getApplicationContext(), "抱歉，您的积分不足");
					}
				}
			}
		});
		
		pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Reset before clearing so the page-1 response fills an empty list instead of
				// adding duplicates.
				currentPage = 1;
                list.clear();
                vurla.notifyDataSetChanged();
                initData();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is raised before the request, and the response handlers step it back on
				// -100 or on a network error.
				currentPage ++;
				initData();
			}
		});
	}
	
	private void initData(){
		// Defaults to 2 when the caller gives no "type" extra, and is sent as a filter together
		// with a page size of 10.
		int type = getIntent().getIntExtra("type", 2);
		RequestUtils.scorelist(IntegralListActivity.this, baseApp.getUserModel().getId(), type,currentPage,10, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					int code = response.getInt("code");
					if(code == 200){
						JSONArray jsonArr = response.getJSONArray("data");
						getDataListModel(jsonArr); 
				    }else if(code == -100){
				    	// A -100 code is treated as an empty page. Beyond the first page the page
				    	// steps back and a toast shows, so an empty first load stays silent.
				    	if(currentPage > 1){
				    		currentPage--;
				    		T.showShort(getApplicationContext(), "没有更多数据");
				    	}
				    }else{
				        T.showLong(getApplicationContext(), response.getString("msg"));
				    }
				} catch (JSONException e) {
					L.e(e.getMessage());
				}
				// Runs for every code and after a parse error, so the refresh indicator always
				// stops once a response arrives.
				vurla.notifyDataSetChanged();
				pullToRefresh.onRefreshComplete();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				T.showShort(getApplicationContext(), getResources().getString(R.string.msg_network_error));
				// Example: if page 3 fails, currentPage goes back to 2 and the next pull-up asks
				// for page 3 again. Page 1 never goes below 1.
				if(currentPage > 1){
					currentPage--;
				}
				pullToRefresh.onRefreshComplete();
			}
		});
	}

	/**
	 * Appends only and never clears. A missing key throws JSONException and stops the loop, but
	 * rows already added stay in the list.
	 */
	public void getDataListModel(JSONArray jsonArr) throws JSONException{
		for(int i=0;i<jsonArr.length();i++){
			JSONObject jsonData = jsonArr.getJSONObject(i);
			UserRecordModel urm = new UserRecordModel();
			urm.setId(jsonData.getInt("id"));
			urm.setActivity_num(jsonData.getString("activity_num"));
			urm.setScore(jsonData.getString("score"));
			urm.setSource_id(jsonData.getInt("source_id"));
			urm.setTitle(jsonData.getString("title"));
			urm.setType(jsonData.getInt("type"));
			urm.setCreate_time(jsonData.getString("create_time"));
			list.add(urm);
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 from the exchange screen reloads. Any other result leaves the list
		// unchanged.
		if(requestCode == EBBYSCORE && resultCode == 1){
			currentPage = 1;
            list.clear();
            vurla.notifyDataSetChanged();
            initData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
