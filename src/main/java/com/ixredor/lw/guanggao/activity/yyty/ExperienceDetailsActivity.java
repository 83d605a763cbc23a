/*
 * Shows one goods item's current period: it reads goodsId from the launching intent, then fetches
 * the details and a paged list of participants, and renders the image carousel, counts, progress
 * bar and action button. Both requests are reissued on pull-down refresh, after a login or order
 * result, and when the screen is opened from a push notification that carries a goodsId. The
 * details response is kept in obj, and the click handlers read it to build the intents for
 * ordering, records and detail images. The participants are appended to one list that the adapter
 * shares, so each full reload first clears the list and resets currentPage to 1.
 */
package com.ixredor.lw.guanggao.activity.yyty;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixredor.lw.guanggao.MainActivity;
import com.ixredor.lw.guanggao.activity.LoginActivity;
import com.ixredor.lw.guanggao.activity.ParticipateUserRecordActivity;
import com.ixredor.lw.guanggao.activity.PictureViewActivity;
import com.ixredor.lw.guanggao.adapter.VolleyPeopleListAdapter;
import com.ixredor.lw.guanggao.base.BaseActivity;
import com.ixredor.lw.guanggao.model.PeopleModel;
import com.ixredor.lw.guanggao.utils.RequestUtils;
import com.ixredor.lw.guanggao.utils.T;
import com.ixredor.lw.guanggao.utils.Utility;
import com.ixredor.lw.guanggao.widget.ImageSwitchingView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;

import lw.ixredor.com.guanggao.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExperienceDetailsActivity extends BaseActivity{
	private Button btn_canyujilu;	//参与记录
	/**
	 * 0 lets the participate button open the order screen; 1 marks the period as ended and greys
	 * the button; other values leave the button inert.
	 */
	private int state = 0;			//活动状态
	private int stageNum = 0;		//本期期数
	private int totalNum = 0;		//总人次
	/**
	 * Derived in setData as totalNum minus surplusNum, and used only to size the progress bar.
	 */
	private int orderQuantity = 0;	//订货量
	private int surplusNum = 0;		//剩余人次
	/**
	 * Holds the last carousel entry whose is_cover is 1; stays null if none is flagged, and is
	 * then sent to the order screen as null.
	 */
	private String p_image_url;		//商品缩略图地址
	private int g_id;				//商品id
	private int b_id;				//品牌id
	/**
	 * The adapter holds this same instance, so rows must be added to it or cleared in place;
	 * assigning a new list would detach it from the ListView.
	 */
	private List<PeopleModel> list = new ArrayList<>();
	/**
	 * 1-based page for the participant request; pull-up increments it before the request, and an
	 * empty or failed page rolls it back.
	 */
	private int currentPage = 1;	//当前页
	private VolleyPeopleListAdapter vpla;
	/**
	 * Activity id from the details response, used only for the order screen; the record screens
	 * are given goodsId instead.
	 */
	private int a_id = 0;
	private int goodsId;			//商品id
	private String goodsTitle;		//商品标题
	/**
	 * Null until the first successful details response; the detail-image click handler returns
	 * early while it is null.
	 */
	private JSONObject obj;			//接口返回的数据
	private String goods_img_list;	//存储商品轮播图
	private String brand_img_src;	//配资详情大图地址
	private TextView goodsTitleView;		//标题
	private TextView stageNumView;			//期数
	private SimpleDraweeView iv_brand_logo;	//代言品牌logo（代抵用券）
	private TextView tv_stageNum;			//期数
	private TextView tv_totalNum;			//总人次
	private TextView tv_surplusNum;			//剩余人数
	private LinearLayout goodsJinduTieleTextView;	//参与进度
	private TextView goodsJinduTextView;	//参与进度
	private ImageSwitchingView imageSwitchingView;	//商品图片轮播
	private Button btn_lijicanyu;			//立即参与按钮
	private TextView btn_goodsDetailsTextView;//配资详情
	private TextView btn_to_query_show; //去查询晒单
	private TextView btn_back,btn_home;	//返回、返回首页
	private PullToRefreshScrollView pull_refresh_scrollview;//下拉刷新
	private ListView lv_people_list;	//参与人员列表
	private RelativeLayout page_footer;	//页面最底部
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fresco must be initialized before setContentView inflates the SimpleDraweeView in this
		// layout.
		Fresco.initialize(this);
		setContentView(R.layout.activity_experience_details);
		
		//初始化
		btn_back 		 		= (TextView) findViewById(R.id.btn_back_yyty);
		btn_home 		 		= (TextView) findViewById(R.id.btn_home_yyty);
		page_footer 	 		= (RelativeLayout) findViewById(R.id.page_footer);
		btn_goodsDetailsTextView = (TextView) findViewById(R.id.btn_goodsDetailsTextView);//配资详情
		iv_brand_logo	 		= (SimpleDraweeView) findViewById(R.id.iv_brand_logo);
		btn_canyujilu 	 		= (Button) findViewById(R.id.btn_canyujilu);
		imageSwitchingView		= (ImageSwitchingView)findViewById(R.id.imageSwitchingView);
		goodsTitleView	 		= (TextView)findViewById(R.id.goodsTitleView);
		stageNumView	 		= (TextView)findViewById(R.id.stageNumView);
		goodsJinduTieleTextView	= (LinearLayout)findViewById(R.id.text_goodsJinduTieleTextView);
		tv_stageNum		 		= (TextView)findViewById(R.id.tv_stageNum);
		tv_totalNum		 		= (TextView)findViewById(R.id.tv_totalNum);
		tv_surplusNum		 	= (TextView)findViewById(R.id.tv_surplusNum);
		goodsJinduTextView	 	= (TextView)findViewById(R.id.text_goodsJinduTextView);
		btn_lijicanyu	 		= (Button)findViewById(R.id.btn_lijicanyu);
		btn_to_query_show 	 	= (TextView) findViewById(R.id.btn_to_query_show); //去查询晒单
		pull_refresh_scrollview = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		lv_people_list 	 		= (ListView) findViewById(R.id.lv_people_list);
		
		//获取上一页传来的数据
		Bundle extra = getIntent().getExtras();
		// getInt yields 0 when the key is absent, and the guard below then skips both requests.
		goodsId = extra.getInt("goodsId");
		
		// Must run before the requests, because their callbacks use vpla and the refresh view that
		// it sets up.
		initUI();

		if(goodsId > 0){
			//请求接口，获取商品详情数据
			initData();
			
			//请求接口：商品参与人员列表
			initPeopleData();
		}
		
		//设置按钮监听
		setOnClickListener();
	}
	
	//初始化UI
	private void initUI(){
		pull_refresh_scrollview.setMode(PullToRefreshBase.Mode.BOTH);	//设置刷新模式：上拉下拉都有
		ILoadingLayout startLabels = pull_refresh_scrollview.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在载入...");// 刷新时
		startLabels.setReleaseLabel("放开刷新...");// 下拉达到一定距离时，显示的提示
		ILoadingLayout endLabels = pull_refresh_scrollview.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在载入...");// 刷新时
		endLabels.setReleaseLabel("放开加载更多...");// 上拉达到一定距离时，显示的提示
		list = new ArrayList<>();
		vpla = new VolleyPeopleListAdapter(getApplicationContext(), list);	//本分期的参与人员列表
		lv_people_list.setAdapter(vpla);
	}
	
	//商品详情数据获取接口
	private void initData(){
		//请求获取网络数据接口，获取商品详情数据
		RequestUtils.getActivityById(getApplicationContext(), goodsId, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// Any code other than 200 shows the server message and closes the screen, and
					// so does unparsable JSON; a network error only shows a toast.
					if (response.getInt("code") == 200) {
						//获取正确接口数据
						obj	= response.getJSONObject("data");
					
						//将数据呈现在界面上
						setData();
						
						//下拉刷新组件：刷新完毕后，执行复位
						pull_refresh_scrollview.onRefreshComplete();
					} else {
						T.showLong(getApplicationContext(), response.getString("msg"));
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					finish();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				T.showShort(getApplicationContext(), getResources().getString(R.string.msg_network_error));	//提示：网络连接失败
			}
		});
	}
	
	//商品参与人员数据获取接口
	private void initPeopleData(){
		//获取参与人员列表
		RequestUtils.getActivityPeople(getApplicationContext(), goodsId, currentPage, 10, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					if (response.getInt("code") == 200) {
						//将数据呈现在界面上：本期参与人员列表
						getDataListModel(response.getJSONArray("data"));

						//刷新页面数据
						vpla.notifyDataSetChanged();
						Utility.setListViewHeightBasedOnChildren(lv_people_list);
					}else if(response.getInt("code") == -100){
						if(currentPage > 1){
							currentPage--;
							T.showShort(getApplicationContext(), "没有更多数据");	//提示：没有更多数据了
						}
					} else{
						//返回参数错误
						T.showLong(getApplicationContext(), response.getString("msg"));
					}
					// Reached for every parsed code, so the refresh indicator resets even on "no
					// more data".
					pull_refresh_scrollview.onRefreshComplete();	//下拉刷新组件：刷新完毕后，执行复位
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				T.showShort(getApplicationContext(), getResources().getString(R.string.msg_network_error));	//提示：网络连接失败
				// Same rollback as for -100, so a failed load-more does not skip a page.
				if(currentPage > 1){
					currentPage--;
				}
				vpla.notifyDataSetChanged();
				pull_refresh_scrollview.onRefreshComplete();
			}
		});
	}
	
	//将数据呈现在界面上
	private void setData(){
		try {
			//存储商品轮播图
			goods_img_list = obj.getJSONArray("goods_img_list").toString();
					
			//商品轮播图
			setImageSwitchingView(obj.getJSONArray("goods_img_list"));
					
			//活动id
			a_id			= obj.getInt("id");
			
			//商品id
			g_id 			= obj.getInt("g_id");
		
			b_id			= obj.getInt("b_id");
			
			//活动状态
			state			= obj.getInt("state");
			
			//商品标题
			goodsTitle		= obj.getString("g_name");
			
			//期数
			stageNum 		= obj.getInt("periods_num");
			
			//总需人次
			totalNum 		= obj.getInt("sum_people");
			
			//剩余人次
			surplusNum 		= obj.getInt("remain_people");
			
			//订货量 = 总人次 - 剩余人次
			orderQuantity	= totalNum - surplusNum;
				
			//商品标题
			goodsTitleView.setText(goodsTitle);
					
			//期数
			stageNumView.setText(stageNum + " 期");
					
			//代言品牌logo
			Uri uri = Uri.parse("http://app.images.example" + obj.getString("brand_logo"));
			iv_brand_logo.setImageURI(uri);
			
			//配资详情大图地址
			brand_img_src 	= obj.getString("brand_img_src");
					
			//总期数
			tv_stageNum.setText(String.valueOf(stageNum));
					
			//总人次
			tv_totalNum.setText(String.valueOf(totalNum));
					
			//剩余人次
			tv_surplusNum.setText(String.valueOf(surplusNum));
	

			//设置进度条
			ViewGroup.LayoutParams lp_1 = goodsJinduTieleTextView.getLayoutParams();	//父布局宽度
			ViewGroup.LayoutParams lp = goodsJinduTextView.getLayoutParams();
			// Fill width is the ordered share of the parent's declared width: 75 of 100 with a
			// 400px parent gives 0.75 × 400 = 300px.
			lp.width =(int) (orderQuantity*1.0f / totalNum * lp_1.width);		//进度条（子布局宽度）根据比例设置
			goodsJinduTextView.setLayoutParams(lp);
			
			// Checked before the state test, so an ended period shows the "ended" text even when
			// it is also sold out.
			if(surplusNum == 0){
				btn_lijicanyu.setText("参与完成，等待开奖");
				btn_lijicanyu.setBackgroundResource(R.drawable.bg_btn_hui);
			}
					
			//活动结束，按钮置灰
			if(state == 1){
				btn_lijicanyu.setText("本期活动已结束");
				btn_lijicanyu.setBackgroundResource(R.drawable.bg_btn_hui);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	//商品轮播图
	private void setImageSwitchingView(JSONArray array){
		List<String> list = new ArrayList<String>();
		for(int i = 0; i < array.length(); i++){
			try {
				// Each entry's relative path is turned into a full URL and added in array order;
				// an entry that fails to parse is skipped.
				list.add("http://app.images.example" + array.getJSONObject(i).getString("path"));
				if(array.getJSONObject(i).getInt("is_cover") == 1){
					p_image_url = "http://app.images.example" + array.getJSONObject(i).getString("path");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		imageSwitchingView.initData(getApplicationContext(), list);
	}
	
	
	//设置监听
	private void setOnClickListener(){
		//返回
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//返回主页
		btn_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), MainActivity.class);
				// If MainActivity is already in the task, the activities above it, this one
				// included, are finished.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});
		
		//查看品牌配资详情
		iv_brand_logo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), GoodsIntroductionActivity.class);
				intent.putExtra("url", "http://app.images.example"+brand_img_src);
				startActivity(intent);
			}
		});
		
		
		
		//立即参与按钮
		btn_lijicanyu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//活动未结束，才启动订购界面
				if(state == 0){
					if(baseApp.getIsLogin()){
						//进入订购页面
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(), OrderActivity.class);	
						intent.putExtra("a_id", a_id);
						intent.putExtra("stageNum", stageNum);
						intent.putExtra("sum_people", totalNum);
						intent.putExtra("remain_people", surplusNum);
						intent.putExtra("p_image_url", p_image_url);
						intent.putExtra("goods_name", goodsTitle);
						// Request code 1; onActivityResult reloads on result 21 and, on result 22,
						// also opens the record screen.
						startActivityForResult(intent, 1);
					}else{
						//启动登录界面
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(), LoginActivity.class);
						// Request code 10 triggers a participant reload whatever the login result
						// code is.
						startActivityForResult(intent, 10);
					}
				}
				
			}
		});
		
		//去查询晒单
		btn_to_query_show.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), ToListActivity.class);
				intent.putExtra("g_id", g_id);
				intent.putExtra("goods_img_list", goods_img_list);
				// Request code 2 has no branch in onActivityResult, so returning from this screen
				// reloads nothing.
				startActivityForResult(intent, 2);
			}
		});
		
		//参与记录按钮
		btn_canyujilu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (baseApp.getIsLogin()) {
					Intent intent = new Intent(getApplicationContext(), ParticipateUserRecordActivity.class);	
					// The extra named a_id carries goodsId from the intent, not the a_id field
					// read from the details.
					intent.putExtra("a_id", goodsId);

					//获取当前系统用户信息
					intent.putExtra("u_id", baseApp.getUserModel().getId());
					
					startActivity(intent);
				}else{
					//启动登录界面
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), LoginActivity.class);
					startActivityForResult(intent, 10);
				}
				
			}
		});
		
		//商品参与记录
		lv_people_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getApplicationContext(), ParticipateUserRecordActivity.class);	
				intent.putExtra("a_id", goodsId);

				//被点击条目视图的id
				intent.putExtra("u_id", view.getId());
				
				startActivity(intent);
			}
		});
				
	
		//查看配资详情
		btn_goodsDetailsTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), PictureViewActivity.class);
				// The intent is built first, but nothing starts until the details have loaded.
				if (obj == null) {
					return;	// 详情尚未加载
				}
				try {
					// If goods_detail_img is missing, the screen still starts, without the url and
					// title extras.
					intent.putExtra("url", "http://app.images.example" + obj.getString("goods_detail_img"));
					intent.putExtra("title", getResources().getString(R.string.title_goods_details));	//配资详情
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				startActivity(intent);
			}
		});
		
		//下拉刷新监听
		pull_refresh_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Clearing before both requests keeps rows from doubling when page 1 comes back.
				currentPage = 1;
				list.clear();
				
				//请求接口，获取商品详情数据
				initData();
				
				//请求接口：商品参与人员列表
				initPeopleData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Incremented before the request; initPeopleData undoes it on an empty or failed
				// page.
				currentPage++;
				initPeopleData();
			}
		});
		
	}
	
	/**
	 * Appends one PeopleModel per entry and prefixes the avatar path with the image host. A
	 * missing field throws partway through, leaving the rows already parsed in the list, and the
	 * caller then skips the adapter refresh.
	 */
	public void getDataListModel(JSONArray array) throws JSONException{
		for(int i = 0; i < array.length(); i++){
			JSONObject object = array.getJSONObject(i);
			PeopleModel pm = new PeopleModel();
			pm.setUid(object.getInt("uid"));
			pm.setImg_src("http://app.images.example"+object.getString("img_src"));
			pm.setNickname(object.getString("nickname"));
			pm.setCount(object.getInt("count"));
			pm.setLogin_position(object.getString("login_position"));
			pm.setCreate_time(object.getString("create_time"));
			list.add(pm);
		}
	}
	
	
	/**
	 * 接收从OrderActivity返回的数据，判断订购是否成功；由结果刷新数据
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	   super.onActivityResult(requestCode, resultCode, data);
	   //订购成功，刷新数据
	   if(requestCode == 1 && resultCode == 21){
		   currentPage = 1;
		   list.clear();
		   
		   //请求接口：商品参与人员列表
		   initPeopleData();
		   
		   // The details request is posted on this thread's looper to run 600 ms later.
		   Handler handler = new Handler();
			//延迟执行的任务：重新获取商品详情数据
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					initData();
				}
			};
			//600毫秒后执行任务
			handler.postDelayed(runnable, 600);
			
	   //登录成功，刷新数据
	   }else if(requestCode == 10) {
		   currentPage = 1;
		   list.clear();
		   
		   //请求接口：商品参与人员列表
		   initPeopleData();
		   
	   }else if(requestCode == 1 && resultCode == 22){
		   currentPage = 1;
		   list.clear();
		   
		   
		   //请求接口，获取商品详情数据
		   initData();
			
		   //请求接口：商品参与人员列表
		   initPeopleData();
		   
		   //跳转到参与记录界面
		   Intent intent = new Intent(getApplicationContext(), ParticipateUserRecordActivity.class);	
		   intent.putExtra("a_id", goodsId);

		   //获取当前系统用户信息
		   intent.putExtra("u_id", baseApp.getUserModel().getId());
			
		   startActivity(intent);
	   }
	}
	

	
	
	@Override
    protected void onResume() {
        super.onResume();
        // Non-null only when the screen was opened by tapping a push notification; its custom
        // content is JSON with goodsId.
        XGPushClickedResult click = XGPushManager.onActivityStarted(this);
        if (click != null) {// 判断是否来自信鸽的打开方式
           String customContent = click.getCustomContent();
           if (customContent != null && customContent.length() > 0) {
              //获取点击通知时附带的json数据
        	  try {
        		  JSONObject obj = new JSONObject(customContent);
        		  // Replaces the current goods and reloads it from the first page of people, even
        		  // when onCreate already loaded one.
        		  goodsId = obj.getInt("goodsId");
        		  currentPage = 1;
        		  list.clear();
        		  // Notified at once so the old goods' rows disappear before the new responses
        		  // arrive.
        		  vpla.notifyDataSetChanged();
        		  
        		  //请求接口，获取商品详情数据
        		  initData();
        			
        		  //请求接口：商品参与人员列表
        		  initPeopleData();
 			} catch (JSONException e) {
 				e.printStackTrace();
 			}
              
           }
        }
     }

     @Override
     protected void onPause() {
    	 super.onPause();
    	 // Paired with onActivityStarted in onResume so the push library tracks this activity's
    	 // visibility.
    	 XGPushManager.onActivityStoped(this);
     }

     @Override
     protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent calls see the newest launch instead of
        // the first one.
        setIntent(intent);
     }
}
