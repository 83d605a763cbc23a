/*
 * Shows one category of score records as a paged pull-to-refresh list and serves as the base for
 * other record types. Subclasses set type and layout before onCreate and override newAdapter.
 * Everything else is shared: paging through scorelist with page size 10, parsing into
 * UserRecordModel, and refresh handling. Pulling down clears the list and reloads page 1, pulling
 * up loads the next page, and currentPage is rolled back when a later page is empty or the request
 * fails.
 */
package com.ixredor.lw.guanggao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixredor.lw.guanggao.adapter.VolleyUserRecordListAdapter;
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

/**
 * 红包记录（scorelist 类型 1）
 */
public class RedBagListActivity extends BaseActivity {
	
	/** scorelist 类型与界面，子类可改 */
	protected int type = 1;
	/**
	 * onCreate reads this for setContentView, so a subclass layout must also contain expand_list
	 * and btn_back.
	 */
	protected int layout = R.layout.activity_red_bag_list;

	/**
	 * initUI replaces this list before making the adapter. The adapter and getDataListModel then
	 * share that one instance, so it must not be reassigned after that.
	 */
	private List<UserRecordModel> list = new ArrayList<UserRecordModel>();
	private BaseAdapter adapter;
	private PullToRefreshListView pullToRefresh;
	
	private TextView btn_back;
	
	private int currentPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the layout field so a subclass can change the screen without overriding onCreate.
		setContentView(layout);
		
		pullToRefresh = (PullToRefreshListView) findViewById(R.id.expand_list);
		btn_back		= (TextView) findViewById(R.id.btn_back);
		
		initUI();
		initData();
		setOnClickListener();
	}
	
	private void initUI(){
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
        
        list 	= new ArrayList<UserRecordModel>();
        adapter 	= newAdapter(list);
        pullToRefresh.setAdapter(adapter);
	}
	
	/**
	 * Hook for subclasses. initUI calls it during onCreate, after setContentView, passing the list
	 * that the parser fills.
	 */
	protected BaseAdapter newAdapter(List<UserRecordModel> list){
		return new VolleyUserRecordListAdapter(getApplicationContext(), list);
	}

	private void setOnClickListener(){
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				currentPage = 1;
                // Unlike the wishing list, rows are cleared at once, before the reload, so a
                // failed reload leaves the list empty.
                list.clear();
                adapter.notifyDataSetChanged();
                initData();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				currentPage ++;
				initData();
			}
		});
	}
	
	private void initData(){
		RequestUtils.scorelist(this, baseApp.getUserModel().getId(), type, currentPage, 10, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					int code = response.getInt("code");
					if(code == 200){
						getDataListModel(response.getJSONArray("data"));
				    }else if(code == -100){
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
				// Runs after every reply, so the refresh indicator stops even when parsing fails.
				adapter.notifyDataSetChanged();
				pullToRefresh.onRefreshComplete();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				T.showShort(getApplicationContext(), getResources().getString(R.string.msg_network_error));
				// Only a failed later page is undone; for example, a failure while loading page 3
				// leaves currentPage at 2.
				if(currentPage > 1){
					currentPage--;
				}
				pullToRefresh.onRefreshComplete();
			}
		});
	}

	/**
	 * Appends one model per array item, in order. A missing key throws JSONException and stops the
	 * loop, and the items added before it stay in the list.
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
			// 推广收益里是被邀请的用户
			urm.setNickname(jsonData.getString("nickname"));
			// img_src is a path on the server and gets the fixed host prefix.
			urm.setImg_src("http://app.example" + jsonData.getString("img_src"));
			list.add(urm);
		}
	}

}
