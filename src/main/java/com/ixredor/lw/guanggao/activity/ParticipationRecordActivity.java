/*
 * Shows one of three paged lists for the current user (participation, winning or shared-order
 * records) inside a pull-to-refresh scroll view, chosen by the "recordType" int in the launching
 * Intent. onCreate binds the views and reads that type, initUI fills the header and refresh
 * labels, initData picks the radio button, adapter and request for the type, and
 * setOnClickListener wires navigation and paging. Each successful response is parsed by
 * setJoinList, setWinningList or setSunList into recordList or sunRecordList, the lists the
 * adapters were built on, and the adapter is then notified. currentPage is shared by every
 * request: pulls change it before initData runs, and empty or failed later pages step it back.
 */
package com.ixredor.lw.guanggao.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixredor.lw.guanggao.MainActivity;
import com.ixredor.lw.guanggao.adapter.VolleyParticipationRecordAdapter;
import com.ixredor.lw.guanggao.adapter.VolleySunRecordAdapter;
import com.ixredor.lw.guanggao.adapter.VolleyWinningRecordAdapter;
import com.ixredor.lw.guanggao.base.BaseActivity;
import com.ixredor.lw.guanggao.model.SunRecordModel;
import com.ixredor.lw.guanggao.model.WinningRecordModel;
import com.ixredor.lw.guanggao.utils.L;
import com.ixredor.lw.guanggao.utils.RequestUtils;
import com.ixredor.lw.guanggao.utils.T;
import com.ixredor.lw.guanggao.utils.Utility;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import lw.ixredor.com.guanggao.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * baseApp, used for the user model's id, name and head image, is not declared here and comes from
 * BaseActivity.
 */
public class ParticipationRecordActivity extends BaseActivity{
	private SimpleDraweeView btn_userHead;
	private TextView tv_user_name;
	private ListView listView;
	private TextView btn_back;//返回
	private TextView btn_home; // 主页按钮
	private RadioButton rb_participation_record; // 参与记录
	private RadioButton rb_winning_record; // 中奖记录
	private RadioButton rb_sun_record; // 晒单记录
	private VolleyParticipationRecordAdapter vprAdapter;
	private VolleyWinningRecordAdapter vwrAdapter;
	private VolleySunRecordAdapter vsrAdapter;
	/**
	 * Backs both the participation and the winning adapter; only one of them is created per
	 * instance because recordType is fixed for each launch.
	 */
	List<WinningRecordModel> recordList = new ArrayList<>(); // 记录
	List<SunRecordModel> sunRecordList = new ArrayList<>(); // 晒单用
	private RadioGroup rg_part_record;
	private PullToRefreshScrollView pull_refresh_scrollview;
	/**
	 * One-based page index sent with a page size of 10. Pull-up increments it before requesting,
	 * pull-down resets it to 1, and an empty or failed later page decrements it so the next
	 * pull-up asks for the same page again.
	 */
	private int currentPage = 1;
	/**
	 * 0 selects participation, 1 winning, 2 shared orders; any other value leaves the list without
	 * an adapter and sends no request.
	 */
	private int recordType;
	/**
	 * Compared with requestCode in onActivityResult; the only startActivityForResult in this class
	 * passes 1.
	 */
	public final int VIEW_DETAILS_OPERATION=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fresco must be initialized before setContentView inflates the SimpleDraweeView in this
		// layout.
		Fresco.initialize(this);
		setContentView(R.layout.activity_participation_record);
		btn_userHead=(SimpleDraweeView)findViewById(R.id.btn_userHead);
		tv_user_name=(TextView)findViewById(R.id.tv_user_name);
		listView=(ListView)findViewById(R.id.lv_part_record);
		btn_back=(TextView)findViewById(R.id.btn_back_yyty);
		btn_home=(TextView)findViewById(R.id.btn_home_yyty);
		rg_part_record=(RadioGroup)findViewById(R.id.rg_part_record);
		rb_participation_record = (RadioButton)findViewById(R.id.rb_participation_record);
		rb_winning_record = (RadioButton)findViewById(R.id.rb_winning_record);
		rb_sun_record = (RadioButton)findViewById(R.id.rb_sun_record);
		pull_refresh_scrollview=(PullToRefreshScrollView)findViewById(R.id.pull_refresh_scrollview);
		// Bundle.getInt returns 0 when the key is absent, so a launch without "recordType" shows
		// participation records.
		recordType=this.getIntent().getExtras().getInt("recordType");
		
		initUI();
		initData();
		// Listeners are attached after initData, so its setChecked call does not fire the
		// checked-change listener that would relaunch this activity.
		setOnClickListener();
	}
	
	private void initUI() {
		Uri headUri=Uri.parse(baseApp.getUserModel().getImageHead());
		btn_userHead.setImageURI(headUri);
		tv_user_name.setText(baseApp.getUserModel().getName());
		// BOTH enables pull-down and pull-up, which reach onPullDownToRefresh and
		// onPullUpToRefresh below.
		pull_refresh_scrollview.setMode(PullToRefreshBase.Mode.BOTH);
		//下拉刷新界面
		ILoadingLayout startLabels  = pull_refresh_scrollview
				.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在载入...");// 刷新时
		startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示
		// 上拉加载界面
		ILoadingLayout endLabels = pull_refresh_scrollview
				.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在载入...");// 刷新时
		endLabels.setReleaseLabel("放开加载更多...");// 上拉达到一定距离时，显示的提示
	}

	/**
	 * Called from onCreate and again on every pull; each call builds a fresh adapter over the same
	 * list and requests currentPage. New rows are appended, so pull-down clears the lists before
	 * calling it.
	 */
	private void initData() {
		if (recordType==0) {
			rb_participation_record.setChecked(true);
			vprAdapter = new VolleyParticipationRecordAdapter(getApplicationContext(),
					recordList);
			listView.setAdapter(vprAdapter);
			RequestUtils.getPageJoinList(getApplicationContext(), baseApp.getUserModel().getId(), currentPage, 10, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					try {
						// Code 200 appends the "data" array. Code -100 means no rows: after a
						// pull-up from page 2 to 3 it rolls back to 2, while on page 1 it shows
						// the empty-record message. Any other code shows the server's "msg".
						if (response.getInt("code") == 200) {
							setJoinList(response.getJSONArray("data"));
						} else if (response.getInt("code") == -100) {
							if (currentPage>1) {
								currentPage--;
								T.showShort(getApplicationContext(), "没有更多数据");
							}else {
								T.showShort(getApplicationContext(), "您的参与记录为空");
							}
						}else {
							T.showLong(getApplicationContext(), response.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Runs even after a JSONException, so the refresh indicator is cleared on
					// every response.
					vprAdapter.notifyDataSetChanged();
					pull_refresh_scrollview.onRefreshComplete();
					// A ListView inside a ScrollView does not size itself, so its height is
					// recomputed from its children after the data changes.
					Utility.setListViewHeightBasedOnChildren(listView);// 修正listView与scrollView不能正确滚动的问题
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					T.showShort(getApplicationContext(), getResources().getString(R.string.msg_network_error));
					// Same page rollback as for -100, but the adapter is not notified and the list
					// is not resized.
					if (currentPage>1) {
						currentPage--;
					}
					pull_refresh_scrollview.onRefreshComplete();
				}
			});
		}else if (recordType==1) {
			// Same flow as the participation branch, using the winning-record request and adapter
			// over recordList.
			rb_winning_record.setChecked(true);
			vwrAdapter = new VolleyWinningRecordAdapter(getApplicationContext(),
					recordList);
			listView.setAdapter(vwrAdapter);
			RequestUtils.getWinList(getApplicationContext(), baseApp.getUserModel().getId(), currentPage, 10, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					try {
						if (response.getInt("code") == 200) {
							setWinningList(response.getJSONArray("data"));
						} else if (response.getInt("code") == -100) {
							if (currentPage>1) {
								currentPage--;
								T.showShort(getApplicationContext(), "没有更多数据");
							}else {
								T.showShort(getApplicationContext(), "您的中奖记录为空");
							}
						}else {
							T.showLong(getApplicationContext(), response.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					vwrAdapter.notifyDataSetChanged();
					pull_refresh_scrollview.onRefreshComplete();
					Utility.setListViewHeightBasedOnChildren(listView);// 修正listView与scrollView不能正确滚动的问题
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					T.showShort(getApplicationContext(), getResources().getString(R.string.msg_network_error));
					if (currentPage>1) {
						currentPage--;
					}
					pull_refresh_scrollview.onRefreshComplete();
				}
			});
		}else if (recordType==2) {
			// Same flow again, but the adapter and the parsed rows use sunRecordList.
			rb_sun_record.setChecked(true);
			vsrAdapter = new VolleySunRecordAdapter(getApplicationContext(),
					sunRecordList);
			listView.setAdapter(vsrAdapter);
			RequestUtils.getUserSunList(getApplicationContext(), baseApp.getUserModel().getId(), currentPage, 10, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					try {
						if (response.getInt("code") == 200) {
							setSunList(response.getJSONArray("data"));
						} else if (response.getInt("code") == -100) {
							if (currentPage>1) {
								currentPage--;
								T.showShort(getApplicationContext(), "没有更多数据");
							}else {
								T.showShort(getApplicationContext(), "您的晒单记录为空");
							}
						}else {
							T.showLong(getApplicationContext(), response.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					vsrAdapter.notifyDataSetChanged();
					pull_refresh_scrollview.onRefreshComplete();
					Utility.setListViewHeightBasedOnChildren(listView);// 修正listView与scrollView不能正确滚动的问题
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					T.showShort(getApplicationContext(), getResources().getString(R.string.msg_network_error));
					if (currentPage>1) {
						currentPage--;
					}
					pull_refresh_scrollview.onRefreshComplete();
				}
			});
		}
	}
	
	private void setOnClickListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getApplicationContext(), MainActivity.class);
				// With CLEAR_TOP, any activities above an existing MainActivity in the task are
				// closed.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		rg_part_record.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// After recordType is set, the activity relaunches itself with the new type and
				// finishes, so each tab switch starts on page 1 with empty lists instead of
				// reusing this instance.
				if (checkedId == rb_participation_record.getId()) {
					recordType=0;
				} else if (checkedId == rb_winning_record.getId()) {
					recordType=1;
				}else if (checkedId == rb_sun_record.getId()) {
					recordType=2;
				}
				Intent intent=new Intent();
				intent.setClass(getApplicationContext(), ParticipationRecordActivity.class);
				intent.putExtra("recordType", recordType);
				startActivity(intent);
				finish();
			}
		});
		// 个人账户中心
		btn_userHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), AccountSettingActivity.class);
				// Request code 1; a result code of 1 is passed on to this activity's caller as 2
				// in onActivityResult.
				startActivityForResult(intent, 1);
			}
		});
		pull_refresh_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Page and both lists are reset before refetching page 1 so rows are not
				// duplicated.
				currentPage=1;
				recordList.clear();
				sunRecordList.clear();
				initData();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				currentPage++;
				initData();
			}
			
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branch order matters: request code 0 is checked first, then 1 with result 1, which sets
		// result 2 and closes; every other return re-reads the head image and name from the user
		// model.
		if (requestCode == VIEW_DETAILS_OPERATION) {
			T.showShort(getApplicationContext(), "查看详情返回");
		}else if (requestCode==1 && resultCode==1) {
			setResult(2);
			finish();
		}else {
			Uri headUri=Uri.parse(baseApp.getUserModel().getImageHead());
			btn_userHead.setImageURI(headUri);
			tv_user_name.setText(baseApp.getUserModel().getName());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 参与记录
	 * @param array
	 */
	private void setJoinList(JSONArray array) {
		try {
			JSONObject obj;
			WinningRecordModel wrmModel;
			// Each element becomes a WinningRecordModel appended to recordList. A missing key or
			// bad element throws JSONException, which stops the loop but keeps the rows already
			// added.
			for (int i = 0; i < array.length(); i++) {
				obj = array.getJSONObject(i);
				wrmModel = new WinningRecordModel();
				wrmModel.setId(obj.getInt("a_id"));
				wrmModel.setProductId(obj.getInt("g_id"));
				// goods_img holds a path that is appended to a fixed media host prefix.
				wrmModel.setProductUrl("http://media.example" + obj.getString("goods_img"));
				wrmModel.setInNumber(obj.getInt("count"));
				wrmModel.setTotalNum(obj.getInt("sum_people"));
				wrmModel.setRemain_people(obj.getInt("remain_people"));
				wrmModel.setNumberOfPeriods(obj.getInt("periods_num"));
				wrmModel.setTheLotteryTime(obj.getString("create_time"));
				recordList.add(wrmModel);
			}
		} catch (JSONException e) {
			L.e(e.getMessage());
		}
	}
	
	/**
	 * 中奖记录
	 * @param array
	 */
	private void setWinningList(JSONArray array) {
		try {
			JSONObject obj;
			WinningRecordModel wrmModel;
			// Reuses WinningRecordModel with different keys: "id", "g_name", "join_count" and
			// "end_time" as the lottery time; total and remaining counts are not set.
			for (int i = 0; i < array.length(); i++) {
				wrmModel = new WinningRecordModel();
				obj = array.getJSONObject(i);
				wrmModel.setId(obj.getInt("id"));
				wrmModel.setProductId(obj.getInt("g_id"));
				wrmModel.setProductName(obj.getString("g_name"));
				wrmModel.setProductUrl("http://media.example" + obj.getString("goods_img"));
				wrmModel.setInNumber(obj.getInt("join_count"));
				wrmModel.setNumberOfPeriods(obj.getInt("periods_num"));
				wrmModel.setTheLotteryTime(obj.getString("end_time"));
				recordList.add(wrmModel);
			}
		} catch (JSONException e) {
			L.e(e.getMessage());
		}
	}

	/**
	 * 晒单记录
	 * @param array
	 */
	private void setSunList(JSONArray array) {
		try {
			JSONObject obj;
			SunRecordModel srModel;
			// Rows go into sunRecordList, not recordList. Both award images are prefixed with the
			// same media host, and a failure partway keeps the earlier rows.
			for (int i = 0; i < array.length(); i++) {
				srModel = new SunRecordModel();
				obj = array.getJSONObject(i);
				srModel.setId(obj.getInt("id"));
				srModel.setaId(obj.getInt("a_id"));
				srModel.setProductId(obj.getInt("g_id"));
				srModel.setUserId(obj.getInt("uid"));
				srModel.setMessage(obj.getString("content"));
				srModel.setSunImage1Url("http://media.example" + obj.getString("award_img1"));
				srModel.setSunImage2Url("http://media.example" + obj.getString("award_img2"));
				srModel.setDateTime(obj.getString("create_time"));
				srModel.setState(obj.getInt("state"));
				sunRecordList.add(srModel);
			}
		} catch (JSONException e) {
			L.e(e.getMessage());
		}
	}
	
	
	@Override
	protected void onDestroy() {
		// Adds nothing beyond the superclass teardown.
		super.onDestroy();
	}
}
