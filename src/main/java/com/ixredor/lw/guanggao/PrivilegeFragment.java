/*
 * Shows a pull-to-refresh screen with a banner carousel on top and a list of activities below.
 * Both are filled from JSON responses fetched through RequestUtils. onCreateView binds the views,
 * then runs initUI, initBanner and initData in that order, because initData's callback uses the
 * adapter and list that initUI creates. initData runs again on pull gestures, on a search result,
 * when the bottom radio button is checked, and from a handler every 3 minutes; each run rebuilds
 * the list from the response. The filter values and the one-shot message flags are static, so
 * every instance shares them and they survive view recreation.
 */
package com.ixredor.lw.guanggao;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixredor.lw.guanggao.activity.yyty.BrowseOfflineActivity;
import com.ixredor.lw.guanggao.activity.yyty.SearchActivity;
import com.ixredor.lw.guanggao.adapter.VolleyActivityListAdapter;
import com.ixredor.lw.guanggao.model.ActivityModel;
import com.ixredor.lw.guanggao.model.ImageModel;
import com.ixredor.lw.guanggao.utils.L;
import com.ixredor.lw.guanggao.utils.NetUtils;
import com.ixredor.lw.guanggao.utils.RequestUtils;
import com.ixredor.lw.guanggao.utils.T;
import com.ixredor.lw.guanggao.utils.Utility;
import com.ixredor.lw.guanggao.utils.ValidUtils;
import com.ixredor.lw.guanggao.widget.ImageSwitchingView2;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lw.ixredor.com.guanggao.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠 fragment
 */
public class PrivilegeFragment extends Fragment implements IWXAPIEventHandler {

    private ImageSwitchingView2 imageSwitchingView2;
    private LinearLayout ll_title_1, ll_title_2;
    private PullToRefreshScrollView pull_refresh_scrollview;
    private ListView listView;
    private VolleyActivityListAdapter valAdapter;
    private List<ActivityModel> list = new ArrayList<ActivityModel>();
    private TextView text_lineActivityTextView;
    private RadioButton rbPrivilege;

    private static final int BACK_ENTERTAINMENT_SEARCH = 0;         //娱乐搜索返回
    private static final int BACK_BROWSE_OFFLINE = 1;             //线下活动返回
    private int currentPage = 1;       //当前页，默认是1
    /**
     * The filters below are static: values chosen in a search stay in effect for later loads and
     * for new instances until another search result overwrites them.
     */
    private static int gt_id = 0;     //活动类型，0 表示全部
    private static String name = "";   //搜索名称
    private static int minCount = 0;  //最低票价--0:不限
    private static int maxCount = 0;     //最高票价--0:不限
    private static int order_type = 4;    //排序方式
    /**
     * Pull-down refresh resets these flags. Both error callbacks clear isShowNotNetMsg, so network
     * failures show at most one toast between pull-downs, whether the banner or the list request
     * failed.
     */
    private static Boolean isShowNotNetMsg = true;  //网络错误提示，只提示一次
    private static Boolean isShowNotNullMsg = true; //暂未发布活动提示，只提示一次
    private static Boolean isShowQueryNullMsg = false;  //没搜到活动提示，默认是否，只查询时提示

    public PrivilegeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_privilege, null);

        imageSwitchingView2 = (ImageSwitchingView2)view.findViewById(R.id.imageSwitchingView2);
        ll_title_1 = (LinearLayout)view.findViewById(R.id.ll_title_1);
        ll_title_2 = (LinearLayout)view.findViewById(R.id.ll_title_2);
        TextView btn_search = (TextView)view.findViewById(R.id.text_moreGoodsTextView);
        pull_refresh_scrollview = (PullToRefreshScrollView)view.findViewById(R.id.pull_refresh_scrollview);
        listView = (ListView)view.findViewById(R.id.lv_list);
        text_lineActivityTextView = (TextView)view.findViewById(R.id.text_lineActivityTextView);
        // Looked up in the hosting activity's layout rather than this fragment's view, so the
        // activity's content view must already contain rbPrivilege.
        rbPrivilege = (RadioButton) getActivity().findViewById(R.id.rbPrivilege);

        // initUI must run before initData, because the response callback uses valAdapter and the
        // list created there.
        initUI();       //初始化界面
        initBanner();   //初始化Banner
        initData();     //初始化活动列表

        // The periodic refresh is scheduled only if the device is connected when the view is
        // created. After that the runnable reposts itself until onDestroyView removes it; 180000
        // ms is 3 minutes.
        if(NetUtils.isConnected(getActivity())){
            handler.postDelayed(runnable, 180000); //每3分钟刷新
        }

        //搜索
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), SearchActivity.class);
                startActivityForResult(intent, BACK_ENTERTAINMENT_SEARCH);
            }
        });

        //线下活动
        text_lineActivityTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), BrowseOfflineActivity.class);
                startActivityForResult(intent, BACK_BROWSE_OFFLINE);
            }
        });

        //下面的listview滑动到顶部
        pull_refresh_scrollview.setOnScrollTopListener(new PullToRefreshBase.OnScrollTopListener<ScrollView>() {
            @Override
            public void onPullTopToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                ll_title_1.setVisibility(View.VISIBLE);
                ll_title_2.setVisibility(View.GONE);
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                ll_title_1.setVisibility(View.GONE);
                ll_title_2.setVisibility(View.VISIBLE);
            }
        });
        //刷新
        pull_refresh_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down starts over at one page of 10 and re-arms the messages as they are at
                // startup. Clearing the list first blanks the view until the response arrives.
                currentPage = 1;
                list.clear();
                valAdapter.notifyDataSetChanged();
                isShowNotNetMsg = true;
                isShowNotNullMsg = true;
                isShowQueryNullMsg = false;
                // The banner reloads only when it has no children, for example when the first
                // banner request failed or returned no type 4 entries; otherwise the current
                // banner stays.
                if(imageSwitchingView2.getChildCount()==0) initBanner();
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up does not append: initData asks for currentPage * 10 items starting at 1.
                // Going from page 2 to page 3 therefore re-requests 30 items and replaces the
                // list.
                currentPage++;
                initData();
            }
        });
        //点击底部的优惠按钮
        rbPrivilege.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each time the radio button becomes checked, the list reloads with the current
                // filters; unchecking does nothing.
                if (isChecked) {
                    initData();
                }
            }
        });

        return view;
    }

    //初始化界面
    private void initUI(){
        //为下拉刷新的SrcollView设置模式
        pull_refresh_scrollview.setMode(PullToRefreshBase.Mode.BOTH);
        //下拉刷新时
        ILoadingLayout start_label = pull_refresh_scrollview.getLoadingLayoutProxy(true, false);
        start_label.setPullLabel("下拉刷新");
        start_label.setRefreshingLabel("正在载入...");
        start_label.setReleaseLabel("放开刷新...");
        //上拉加载时
        ILoadingLayout end_label = pull_refresh_scrollview.getLoadingLayoutProxy(false, true);
        end_label.setPullLabel("上拉加载更多");
        end_label.setRefreshingLabel("正在载入...");
        end_label.setReleaseLabel("放开加载更多...");

        // The adapter keeps this instance. Later code only clears and refills it and never
        // reassigns it, so notifyDataSetChanged is enough for the adapter to see new rows.
        list = new ArrayList<ActivityModel>();
        valAdapter = new VolleyActivityListAdapter(getActivity(), this, list);
        listView.setAdapter(valAdapter);
    }

    //初始化Banner
    private void initBanner(){
        // Only code 200 fills the banner; any other code shows the server's msg, and a malformed
        // response is only logged.
        RequestUtils.getBanner(getActivity(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("code") == 200) {
                        JSONArray jsonArray = response.getJSONArray("data");
                        setBannerData(jsonArray);
                    } else {
                        T.showLong(getActivity(), response.getString("msg"));
                    }
                } catch (JSONException e) {
                    L.e(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // getResources throws once the fragment is detached, so errors that arrive late
                // are dropped here.
                if(!isAdded()) return;
                if(isShowNotNetMsg) {
                    T.showShort(getActivity(), getResources().getString(R.string.msg_network_error));
                    isShowNotNetMsg = false;
                }
            }
        });
    }

    //设置Banner数据
    private void setBannerData(JSONArray jsonArray){
        try {
            List<ImageModel> image = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jObj = jsonArray.getJSONObject(i);
                // Image and link paths in the response are relative and get the same host
                // prefixed; only entries whose type is 4 become banner items.
                String url = "http://app.promo.example" + jObj.getString("img_src");
                if (jObj.getInt("type") == 4) {
                    ImageModel imageModel = new ImageModel();
                    imageModel.setId(jObj.getInt("link_id"));
                    imageModel.setUrl(url);
                    imageModel.setName(jObj.getString("title"));
                    imageModel.setLinkUrl("http://app.promo.example" + jObj.getString("link_url"));
                    imageModel.setIsShow(true);
                    image.add(imageModel);
                }
            }
            // If no entry qualifies, the existing banner is left untouched instead of being
            // cleared.
            if (image.size() > 0) {
                imageSwitchingView2.removeAllViews();
                imageSwitchingView2.initData2(getActivity(), image);
            }
        }catch (JSONException e){
            L.e(e.getMessage());
        }
    }

    //初始化数据
    private void initData(){
        // Optional filters are sent only when set: a zero id, a zero price or an empty name means
        // no filter. For gt_id 0, an empty name, min 50 and max 0, the map holds only min=50 plus
        // order_type, which defaults to 4.
        Map<String, String> params = new HashMap<String, String>();
        if(gt_id>0)
            params.put("gt_id", String.valueOf(gt_id));
        if(!ValidUtils.isNullOrEmpty(name))
            params.put("name", name);
        if(minCount>0)
            params.put("min", String.valueOf(minCount));
        if(maxCount>0)
            params.put("max", String.valueOf(maxCount));

        params.put("order_type", String.valueOf(order_type));

        // The call passes 1 and currentPage * 10, which is 30 on page 3. getDataListModel clears
        // the list before filling it, so every successful response replaces the list rather than
        // adding to it.
        RequestUtils.getPageActivity(getActivity(), 1, currentPage * 10, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("code") == 200) {       //成功
                        JSONArray jsonArray = response.getJSONArray("data");
                        getDataListModel(jsonArray);
                    } else if (response.getInt("code") == -100) {
                        if(isShowNotNullMsg){
                            T.showLong(getActivity(), "还没有发布活动");
                            isShowNotNullMsg = false;
                        }
                        if(isShowQueryNullMsg){
                            T.showLong(getActivity(), "未找到搜索的活动");
                            isShowQueryNullMsg = false;
                        }
                    } else {
                        T.showLong(getActivity(), response.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // These run after every handled response, including non-200 codes and JSON errors.
                // The pull indicator is released and the nested ListView's height is recomputed
                // for the current rows.
                valAdapter.notifyDataSetChanged();
                Utility.setListViewHeightBasedOnChildren(listView);
                pull_refresh_scrollview.onRefreshComplete();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(!isAdded()) return;
                if(isShowNotNetMsg) {
                    T.showShort(getActivity(), getResources().getString(R.string.msg_network_error));
                    isShowNotNetMsg = false;
                }
                // The indicator is released on failure too; otherwise the pull gesture would stay
                // in its refreshing state.
                pull_refresh_scrollview.onRefreshComplete();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a search result that carries data changes the filters. The bundle's name, gt_id,
        // min, max and order_type replace the static values, and the flags switch so an empty
        // answer reports "not found" instead of "not published". Any other return, including from
        // BrowseOfflineActivity or with no data, just reloads with the current filters.
        if (requestCode== BACK_ENTERTAINMENT_SEARCH && data != null) {
            Bundle bundle = data.getBundleExtra("data");
            name = bundle.getString("name");
            gt_id = bundle.getInt("gt_id");
            minCount = bundle.getInt("min");
            maxCount = bundle.getInt("max");
            order_type = bundle.getInt("order_type");
            list.clear();
            valAdapter.notifyDataSetChanged();
            isShowNotNullMsg = false;
            isShowQueryNullMsg = true;
            initData();
        }else {
            initData();
        }
    }

    @Override
    public void onDestroyView() {
        // 视图销毁时停止定时刷新，新视图创建时会重新开始
        handler.removeCallbacks(runnable);
        super.onDestroyView();
    }

    //Handler 定时任务，每3分钟更新列表。
    private Handler handler = new Handler();
    /**
     * Runs on the main thread through handler and schedules itself again 180000 ms after each
     * reload, so it repeats until removeCallbacks in onDestroyView.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            update();
            handler.postDelayed(this, 180000);
        }
        void update() {
            initData();
        }
    };

    //把返回的json数据转换为活动list
    private void getDataListModel(JSONArray jsonArray){
        // Clearing first makes the response's array the whole list. If an entry lacks a field, the
        // entries parsed before it remain and the rest are dropped.
        list.clear();
        try {
            for(int i=0; i<jsonArray.length(); i++){
                ActivityModel am = new ActivityModel();
                JSONObject obj = jsonArray.getJSONObject(i);
                am.setId(obj.getInt("id"));
                am.setG_id(obj.getInt("g_id"));
                am.setG_name(obj.getString("g_name"));
                am.setGt_id(obj.getInt("gt_id"));
                am.setGoods_img(obj.getString("goods_img"));
                am.setPeriods_num(obj.getInt("periods_num"));
                am.setRemain_people(obj.getInt("remain_people"));
                am.setSum_people(obj.getInt("sum_people"));
                am.setStart_time(obj.getString("start_time"));
                list.add(am);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // IWXAPIEventHandler接口中的方法，此处不处理。
    @Override
    public void onReq(BaseReq baseReq) {

    }

    //微信回调结果
    @Override
    public void onResp(BaseResp baseResp) {
        // Maps the WeChat response code to a string resource and shows it as a short toast; any
        // code other than OK, user cancel or auth denied gets the unknown message.
        int result = 0;
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = R.string.errcode_success;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.errcode_cancel;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.errcode_deny;
                break;
            default:
                result = R.string.errcode_unknown;
                break;
        }
        T.showShort(getActivity(), result);
    }
}
