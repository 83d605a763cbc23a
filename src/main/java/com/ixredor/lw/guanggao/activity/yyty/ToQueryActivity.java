/*
 * Shows one finished round of an activity, fetched by the id passed in the launching intent,
 * together with a paged list of its participants, and links to related screens. onCreate binds
 * views, then initUI reads the id and attaches the adapter, and only then are the two Volley
 * requests started. initData fills the round details through setData, and initPeopleData appends
 * ten participants per page to the list the adapter shares. The pull-to-refresh listener drives
 * both requests: pulling down reloads everything from page 1, pulling up requests the next page.
 * Click handlers read the fields setData stored, so they use defaults until the details response
 * arrives.
 */
package com.ixredor.lw.guanggao.activity.yyty;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixredor.lw.guanggao.activity.LoginActivity;
import com.ixredor.lw.guanggao.activity.ParticipateUserRecordActivity;
import com.ixredor.lw.guanggao.activity.RuleActivity;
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

import java.util.ArrayList;
import java.util.List;

import lw.ixredor.com.guanggao.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 查询页 */
public class ToQueryActivity extends BaseActivity {
	// 返回按钮
	private TextView btn_back;
	/**
	 * Carousel that setImageSwitchingView fills with full image URLs built from the round's
	 * goods_img_list.
	 */
	private ImageSwitchingView imageSwitchingView;
	// 商品详情
	private TextView btn_goodsDetailsTextView;
	// 品牌logo
	private SimpleDraweeView niv_goods_logo;
	// 中奖用户头像
	private SimpleDraweeView niv_head_picture;
	// 中奖用户名称
	private TextView tv_user_name;
	// 商品标题
	private TextView goodsTitleView;
	// 期号
	private TextView stageNumView;
	// 幸运号码
	private TextView tv_xinyunhaoma;
	// 参与次数
	private TextView tv_canyucishu;
	// 揭晓时间
	private TextView tv_kaijiangshijian;
	// 幸运号码
	private TextView tv_bjxyhm;
	// 数字a
	private TextView tv_sz_a;
	// 数字b
	private TextView tv_sz_b;
	// 总人数
	private TextView tv_zxrs;
	// 揭晓时号码
	private TextView tv_yss;
	// 晒单内容
	private TextView tv_sun_message;
	// 晒单日期
	private TextView tv_sun_date;
	// 晒单图片
	private SimpleDraweeView niv_sun_image1;
	// 晒单图片
	private SimpleDraweeView niv_sun_image2;
	// 晒单布局
	private LinearLayout ll_saidan;
	/** 参与记录 */
	private Button btn_canyujilu;
	/** 刷新页面 */
	private PullToRefreshScrollView pull_refresh_scrollview;
	/** 参与人数列表 */
	private ListView lv_people_list;
	/** 数据适配器 */
	private VolleyPeopleListAdapter vpla;
	/** 数据 */
	private List<PeopleModel> list = new ArrayList<PeopleModel>();
	/** 当前页为 */
	private int currentPage = 1;
	/** 标题，期号 */
	private String goodsTitle;
	/**
	 * Round number from periods_num, shown with the " 期" suffix; stays 0 until setData parses it.
	 */
	private int stageNum = 0;
	// 新一期活动ID
	private int new_a_id;
	// 购买次数选择布局
	private RelativeLayout page_footer;
	// 立即参与
	private LinearLayout btn_lijicanyu;
	// 新一期期号
	private TextView tv_new_periods_num;
	// 活动JSON OBJ
	private JSONObject obj;
	// 品牌详细图片
	private String brand_img_src;
	// 商品详细图片
	private String goods_detail_img;
	// 中奖用户ID
	private int win_user_id;
	// 活动ID
	private int a_id;

	/**
	 * Binding all views before initUI matters because initUI, the requests and the listeners all
	 * dereference these fields.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fresco must be initialized before setContentView inflates the SimpleDraweeView widgets
		// in the layout.
		Fresco.initialize(this);
		setContentView(R.layout.activity_to_query);
		btn_back = (TextView) findViewById(R.id.btn_back_yyty);
		imageSwitchingView = (ImageSwitchingView) findViewById(R.id.imageSwitchingView);
		btn_goodsDetailsTextView = (TextView) findViewById(R.id.btn_goodsDetailsTextView);
		niv_goods_logo = (SimpleDraweeView) findViewById(R.id.niv_goods_logo);
		niv_head_picture = (SimpleDraweeView) findViewById(R.id.niv_head_picture);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		goodsTitleView = (TextView) findViewById(R.id.goodsTitleView);
		stageNumView = (TextView) findViewById(R.id.stageNumView);
		tv_xinyunhaoma = (TextView) findViewById(R.id.tv_xinyunhaoma);
		tv_canyucishu = (TextView) findViewById(R.id.tv_canyucishu);
		tv_kaijiangshijian = (TextView) findViewById(R.id.tv_kaijiangshijian);
		tv_bjxyhm = (TextView) findViewById(R.id.tv_bjxyhm);
		tv_sz_a = (TextView) findViewById(R.id.tv_sz_a);
		tv_sz_b = (TextView) findViewById(R.id.tv_sz_b);
		tv_zxrs = (TextView) findViewById(R.id.tv_zxrs);
		tv_yss = (TextView) findViewById(R.id.tv_yss);
		tv_sun_message = (TextView) findViewById(R.id.tv_sun_message);
		tv_sun_date = (TextView) findViewById(R.id.tv_sun_date);
		niv_sun_image1 = (SimpleDraweeView) findViewById(R.id.niv_sun_image1);
		niv_sun_image2 = (SimpleDraweeView) findViewById(R.id.niv_sun_image2);
		btn_canyujilu = (Button) findViewById(R.id.btn_canyujilu);
		ll_saidan = (LinearLayout) findViewById(R.id.ll_saidan);
		pull_refresh_scrollview = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		lv_people_list = (ListView) findViewById(R.id.lv_people_list);
		page_footer = (RelativeLayout) findViewById(R.id.page_footer);
		btn_lijicanyu = (LinearLayout) findViewById(R.id.btn_lijicanyu);
		tv_new_periods_num = (TextView) findViewById(R.id.tv_new_periods_num);
		// initUI must come first: it sets a_id, which both requests send, and creates the adapter
		// that initPeopleData's response notifies.
		initUI();
		initData();
		initPeopleData();
		setOnClickListener();
	}

	/** UI 初始化 */
	private void initUI() {
		// The footer stays hidden until setData has parsed every field, including new_periods.
		page_footer.setVisibility(View.GONE);
		// Defaults to 0 when the extra is missing; setData later replaces it with the id returned
		// by the server.
		a_id = getIntent().getIntExtra("a_id", 0);
		// BOTH enables the header (pull down to reload) and the footer (pull up to load the next
		// page), handled by the OnRefreshListener2 in setOnClickListener.
		pull_refresh_scrollview.setMode(PullToRefreshBase.Mode.BOTH);
		// The (true, false) proxy changes only the header labels; the (false, true) proxy below
		// changes only the footer labels.
		ILoadingLayout startLabels = pull_refresh_scrollview
				.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在载入...");// 刷新时
		startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示
		ILoadingLayout endLabels = pull_refresh_scrollview.getLoadingLayoutProxy(
				false, true);
		endLabels.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在载入...");// 刷新时
		endLabels.setReleaseLabel("放开加载更多...");// 上拉达到一定距离时，显示的提示
		// The adapter holds this same list instance, so later add and clear calls on list appear
		// after notifyDataSetChanged.
		list = new ArrayList<PeopleModel>();
		vpla = new VolleyPeopleListAdapter(getApplicationContext(), list);
		lv_people_list.setAdapter(vpla);
	}

	/** 查询参与资料 */
	private void initData() {
		RequestUtils.getActivityById(getApplicationContext(), a_id,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							// A missing "code" or "data" key throws JSONException, which is only
							// logged, and then the spinner is not completed by this request.
							if (response.getInt("code") == 200) {
								obj = response.getJSONObject("data");
								setData();
								pull_refresh_scrollview.onRefreshComplete();
							} else {
								// 失败
								T.showLong(getApplicationContext(),
										response.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						T.showShort(
								getApplicationContext(),
								getResources().getString(
										R.string.msg_network_error));
					}
				});
	}

	/** 查询参与人资料 */
	private void initPeopleData() {
		// Requests page currentPage (1-based) with a page size of 10.
		RequestUtils.getActivityPeople(getApplicationContext(), a_id,
				currentPage, 10, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							if (response.getInt("code") == 200) {
								// Rows are appended, not replaced; a pull down clears the list
								// beforehand so page 1 does not duplicate rows.
								getDataListModel(response.getJSONArray("data"));
								vpla.notifyDataSetChanged();
								Utility.setListViewHeightBasedOnChildren(lv_people_list);
							} else if (response.getInt("code") == -100) {// 后续没有数据
								// Code -100 means the requested page is empty, so the increment
								// from onPullUpToRefresh is undone. Example: pages 1 to 3 are
								// loaded, pull up sets 4, -100 sets it back to 3, and the next
								// pull asks for 4 again. On page 1 there is no decrement and no
								// message.
								if (currentPage > 1) {
									currentPage--;
									T.showShort(
											getApplicationContext(), "没有更多数据");
								}
							} else {
								// 失败
								T.showLong(getApplicationContext(),
										response.getString("msg"));
							}
							// Runs for every response code, but is skipped if parsing threw above.
							pull_refresh_scrollview.onRefreshComplete();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						T.showShort(
								getApplicationContext(),
								getResources().getString(
										R.string.msg_network_error));
						// Same rollback as the -100 case, so currentPage keeps pointing at the
						// last page that actually loaded.
						if (currentPage > 1) {
							currentPage--;
						}
						pull_refresh_scrollview.onRefreshComplete();
					}
				});
	}

	/** 设置数据 */
	private void setData() {
		// Each getX throws on a missing or mistyped key, which ends the whole method. Because the
		// footer is made visible last, it appears only when every field, including new_periods,
		// was parsed.
		try {
			setImageSwitchingView(obj.getJSONArray("goods_img_list"));
			// The server's id replaces the intent value, and the later click handlers pass it on.
			a_id = obj.getInt("id");
			goodsTitle = obj.getString("g_name");
			stageNum = obj.getInt("periods_num");
			goodsTitleView.setText(goodsTitle);
			stageNumView.setText(stageNum + " 期");
			// The server returns relative paths, so each image URI is built by prefixing a fixed
			// host.
			Uri logoUri = Uri.parse("http://app.server.example"
					+ obj.getString("brand_logo"));
			niv_goods_logo.setImageURI(logoUri);
			// Kept relative here; the logo click handler adds the host prefix. goods_detail_img
			// below is stored already prefixed.
			brand_img_src = obj.getString("brand_img_src");
			goods_detail_img = "http://app.server.example" + obj.getString("goods_detail_img");
			win_user_id = obj.getInt("win_uid");
			JSONObject userObj = obj.getJSONObject("win_user");
			// 中奖人头像
			Uri headUri = Uri.parse("http://app.server.example"
					+ userObj.getString("img_src"));
			niv_head_picture.setImageURI(headUri);
			// 中奖人名称
			tv_user_name.setText(userObj.getString("nickname"));
			// 幸运号码
			tv_xinyunhaoma.setText(String.valueOf(obj.getInt("win_num")));
			// 参与次数
			tv_canyucishu.setText(String.valueOf(obj.getInt("join_count")));
			// 揭晓时间
			tv_kaijiangshijian.setText(obj.getString("end_time"));
			// Shows the same win_num as tv_xinyunhaoma, in the calculation section.
			tv_bjxyhm.setText(String.valueOf(obj.getInt("win_num")));
			tv_sz_a.setText(obj.getString("num_a"));
			tv_sz_b.setText(obj.getString("num_b"));
			tv_zxrs.setText(obj.getString("sum_people"));
			// A fixed text, not taken from the response.
			tv_yss.setText("10000001");
			// isNull is true both for a missing "show" key and for an explicit JSON null, and
			// either case hides the section.
			if (!obj.isNull("show")) {
				JSONObject sunObj = obj.getJSONObject("show");
				Uri image1Uri = Uri.parse("http://app.server.example"
						+ sunObj.getString("award_img1"));
				niv_sun_image1.setImageURI(image1Uri);
				Uri image2Uri = Uri.parse("http://app.server.example"
						+ sunObj.getString("award_img2"));
				niv_sun_image2.setImageURI(image2Uri);
				tv_sun_message.setText(sunObj.getString("content"));
				tv_sun_date.setText(sunObj.getString("create_time"));
				ll_saidan.setVisibility(View.VISIBLE);
			} else {
				ll_saidan.setVisibility(View.GONE);
			}
			// The next round's id becomes the target of btn_lijicanyu, and its number fills the
			// footer.
			JSONObject newObj = obj.getJSONObject("new_periods");
			new_a_id = newObj.getInt("id");
			tv_new_periods_num.setText(newObj.getString("periods_num"));
			page_footer.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds absolute URLs. An element that fails to parse is logged and skipped, so the carousel
	 * can get fewer images than the array holds.
	 */
	private void setImageSwitchingView(JSONArray array) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < array.length(); i++) {
			try {
				list.add("http://app.server.example"
						+ array.getJSONObject(i).getString("path"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		imageSwitchingView.initData(getApplicationContext(), list);
	}

	/**
	 * Handlers read fields when clicked, not when registered. Before setData runs, new_a_id is 0
	 * and goods_detail_img and brand_img_src are null.
	 */
	private void setOnClickListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_goodsDetailsTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),
						GoodsIntroductionActivity.class);
				intent.putExtra("url", goods_detail_img);
				startActivity(intent);
			}
		});

		btn_lijicanyu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),
						ExperienceDetailsActivity.class);
				intent.putExtra("goodsId", new_a_id);
				startActivity(intent);
				// finish drops this screen, so going back from the new round's details does not
				// return here.
				finish();

			}
		});

		niv_head_picture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						ParticipateUserRecordActivity.class);
				intent.putExtra("a_id", a_id);
				intent.putExtra("u_id", win_user_id);
				startActivity(intent);
			}
		});

		btn_canyujilu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Signed-in users see their own records. Others are sent to LoginActivity with
				// request code 10.
				if (baseApp.getIsLogin()) {
					Intent intent = new Intent(getApplicationContext(),
							ParticipateUserRecordActivity.class);
					intent.putExtra("a_id", a_id);
					// Passes the signed-in user's id, whereas the avatar click passes win_user_id.
					intent.putExtra("u_id", baseApp.getUserModel().getId());
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), LoginActivity.class);
					startActivityForResult(intent, 10);
				}

			}
		});

		lv_people_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
				Intent intent = new Intent(getApplicationContext(),
						ParticipateUserRecordActivity.class);
				intent.putExtra("a_id", a_id);
				intent.putExtra("u_id", view.getId());
				startActivity(intent);
			}
		});

		pull_refresh_scrollview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Resets to page 1 and clears the rows before refetching, so old rows
						// vanish at once. Both the details and page 1 of the participants are
						// requested again.
						currentPage = 1;
						list.clear();
						vpla.notifyDataSetChanged();
						initData();
						initPeopleData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// The page counter advances before the request; an empty or failed page
						// steps it back.
						currentPage++;
						initPeopleData();
					}
				});

		niv_goods_logo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),
						GoodsIntroductionActivity.class);
				// The host prefix is added here because setData stored brand_img_src as a relative
				// path.
				intent.putExtra("url", "http://app.server.example" + brand_img_src);
				startActivity(intent);
			}
		});
	}

	/**
	 * Appends one PeopleModel per array element to the shared list. A missing key throws partway
	 * through, leaving the earlier elements already added. The caller then skips
	 * notifyDataSetChanged and refresh completion.
	 */
	public void getDataListModel(JSONArray array) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			PeopleModel pm = new PeopleModel();
			pm.setUid(object.getInt("uid"));
			// The avatar path is made absolute with the same host prefix as the other images.
			pm.setImg_src("http://app.server.example"
					+ object.getString("img_src"));
			pm.setNickname(object.getString("nickname"));
			pm.setCount(object.getInt("count"));
			pm.setLogin_position(object.getString("login_position"));
			pm.setCreate_time(object.getString("create_time"));
			list.add(pm);
		}
	}

	/** 揭晓规则 */
	public void showRule(View view) {
		// The View parameter gives this method the signature a layout's android:onClick needs, and
		// the method does not read it.
		Intent intent = new Intent(getApplicationContext(), RuleActivity.class);
		startActivity(intent);
	}
}
