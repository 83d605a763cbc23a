/*
 * Shows a pull-to-refresh list of user posts loaded page by page through
 * RequestUtils.getUserSunList. onCreateView initializes Fresco, then initUI creates the list and
 * adapter, initData loads the first page, and setOnClickListener wires up the pull gestures.
 * Unlike the activity list in PrivilegeFragment, pages are appended: setSunList adds each
 * response's items to the shared list, and only pull-down clears it and returns to page 1.
 * currentPage steps back when a page comes back as -100, and also on failure above page 1, so the
 * next pull-up asks for the same page again.
 */
package com.ixredor.lw.guanggao;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixredor.lw.guanggao.adapter.VolleyMainSunRecordAdapter;
import com.ixredor.lw.guanggao.model.SunRecordModel;
import com.ixredor.lw.guanggao.utils.L;
import com.ixredor.lw.guanggao.utils.RequestUtils;
import com.ixredor.lw.guanggao.utils.T;
import com.facebook.drawee.backends.pipeline.Fresco;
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
 * 高晒 fragment
 */
public class TheSunFragment extends Fragment {

    private PullToRefreshListView pullToRefresh;
    private VolleyMainSunRecordAdapter vmsrAdapter;
    private List<SunRecordModel> list = new ArrayList<SunRecordModel>();
    /**
     * 1-based; initData raises it to 1 if it has dropped below before a request.
     */
    private int currentPage = 1;            //当前页

    public TheSunFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // 初始化Fresco
        Fresco.initialize(getActivity());
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_the_sun, null);
        pullToRefresh = (PullToRefreshListView) view.findViewById(R.id.expand_list);

        initUI();
        initData();
        setOnClickListener();

        return view;
    }

    //初始化
    private void initUI() {
        //为下拉刷新的ListView设置模式
        pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        //下拉刷新时
        ILoadingLayout start_label = pullToRefresh.getLoadingLayoutProxy(true, false);
        start_label.setPullLabel("下拉刷新");
        start_label.setRefreshingLabel("正在载入...");
        start_label.setReleaseLabel("放开刷新...");
        //上拉加载时
        ILoadingLayout end_label = pullToRefresh.getLoadingLayoutProxy(false, true);
        end_label.setPullLabel("上拉加载更多");
        end_label.setRefreshingLabel("正在载入...");
        end_label.setReleaseLabel("放开加载更多...");

        // The adapter holds this instance. Later code only clears it or adds to it. A new view
        // starts again from page 1.
        list = new ArrayList<SunRecordModel>();
        currentPage = 1;
        vmsrAdapter = new VolleyMainSunRecordAdapter(getActivity(), list);
        pullToRefresh.setAdapter(vmsrAdapter);
    }

    private void setOnClickListener(){
        //刷新
        pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down empties the list and reloads from page 1, while pull-up advances one
                // page and appends its items.
                currentPage = 1;
                list.clear();
                vmsrAdapter.notifyDataSetChanged();
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                currentPage++;
                initData();
            }
        });
    }

    //获取高晒列表
    private void initData() {
        // Keeps the requested page at 1 or more, since the -100 branch below can step page 1 down
        // to 0.
        if(currentPage<1) currentPage = 1;
        //获取高晒页面数据
        RequestUtils.getUserSunList(getActivity(), 0, currentPage, 10, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("code") == 200) {
                        JSONArray jsonArray = response.getJSONArray("data");
                        setSunList(jsonArray);
                    } else if (response.getInt("code") == -100) {
                        // -100 means there is nothing more. The counter steps back so the next
                        // pull-up asks for the same page; from page 1 it reaches 0, which the
                        // guard above corrects.
                        currentPage--;
                    } else {
                        T.showLong(getActivity(), response.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after every handled response, including non-200 codes and JSON errors, so
                // the pull indicator is released.
                vmsrAdapter.notifyDataSetChanged();
                pullToRefresh.onRefreshComplete();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                L.e(error.getMessage());
                // The error is logged even when the fragment is detached. The toast needs
                // getResources, which throws once the fragment is detached, so the rest is skipped
                // in that case.
                if(!isAdded()) return;
                T.showShort(getActivity(), getResources().getString(R.string.msg_network_error));
                // Steps back only above page 1: a failed pull-up from 2 to 3 returns to 2, and a
                // failed first load stays at 1.
                if(currentPage>1) currentPage--;
                pullToRefresh.onRefreshComplete();
            }
        });
    }

    //设置高晒列表
    private void setSunList(JSONArray jsonArray){
        try {
            // Post images and the avatar path are relative and get the host prefixed. A missing
            // field stops the loop and keeps the items added before it.
            for (int i = 0; i < jsonArray.length(); i++) {
                SunRecordModel srModel = new SunRecordModel();
                JSONObject jObj = jsonArray.getJSONObject(i);
                srModel.setId(jObj.getInt("id"));
                srModel.setaId(jObj.getInt("a_id"));
                srModel.setProductId(jObj.getInt("g_id"));
                srModel.setUserId(jObj.getInt("uid"));
                srModel.setMessage(jObj.getString("content"));
                srModel.setSunImage1Url("http://app.promo.example" + jObj.getString("award_img1"));
                srModel.setSunImage2Url("http://app.promo.example" + jObj.getString("award_img2"));
                srModel.setDateTime(jObj.getString("create_time"));
                srModel.setUserName(jObj.getString("nickname"));
                srModel.setUserHeadUrl("http://app.promo.example" + jObj.getString("img_src"));
                srModel.setState(jObj.getInt("state"));
                list.add(srModel);
            }
        } catch (JSONException e) {
            L.e(e.getMessage());
        }
    }
}
