/*
 * Shows a paged list of wishes in a pull-to-refresh list. Pulling down reloads page 1 and pulling
 * up asks for the next page; each reply either replaces or extends the shared list that the
 * adapter reads. currentPage is moved before the request and moved back when the server has no
 * more data or the network fails, so it stays at the last page actually loaded. The my-wishing
 * button opens the wishing screen when logged in and login otherwise, and returning from login
 * reloads page 1.
 */
package com.ixredor.lw.guanggao;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixredor.lw.guanggao.activity.LoginActivity;
import com.ixredor.lw.guanggao.activity.xyq.MyWishingActivity;
import com.ixredor.lw.guanggao.adapter.VolleyWishingListAdapter;
import com.ixredor.lw.guanggao.base.BaseApplication;
import com.ixredor.lw.guanggao.model.WishingModel;
import com.ixredor.lw.guanggao.utils.L;
import com.ixredor.lw.guanggao.utils.RequestUtils;
import com.ixredor.lw.guanggao.utils.T;
import com.ixredor.lw.guanggao.utils.ValidUtils;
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
 * 许愿 fragment
 */
public class WishingFragment extends Fragment {

    private PullToRefreshListView pullToRefresh;
    private Button btn_my_wishing;
    private VolleyWishingListAdapter vwlAdapter;
    /**
     * The same list instance is handed to the adapter and is only cleared and refilled in place,
     * so notifyDataSetChanged sees every change.
     */
    private List<WishingModel> list = new ArrayList<WishingModel>();
    /**
     * Starts at 1. Pull-up increments it before loading, and an empty or failed load decrements it
     * again.
     */
    private int currentPage = 1;            //当前页
    private BaseApplication baseApp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wishing, container, false);
        baseApp = (BaseApplication) getActivity().getApplication();
        pullToRefresh = (PullToRefreshListView) view.findViewById(R.id.expand_list);
        btn_my_wishing = (Button) view.findViewById(R.id.btn_my_wishing);

        initUI();
        // Page 1 is requested every time the view is created, even without a pull.
        initData();
        setOnClickListener();

        return view;
    }

    private void initUI() {
        // BOTH turns on both pull-down refresh and pull-up loading, which map to the two callbacks
        // of the OnRefreshListener2 set in setOnClickListener.
        pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout start_label = pullToRefresh.getLoadingLayoutProxy(true, false);
        start_label.setPullLabel("下拉刷新");
        start_label.setRefreshingLabel("正在载入...");
        start_label.setReleaseLabel("放开刷新...");
        ILoadingLayout end_label = pullToRefresh.getLoadingLayoutProxy(false, true);
        end_label.setPullLabel("上拉加载更多");
        end_label.setRefreshingLabel("正在载入...");
        end_label.setReleaseLabel("放开加载更多...");

        vwlAdapter = new VolleyWishingListAdapter(getActivity(), list);
        pullToRefresh.setAdapter(vwlAdapter);
    }

    private void setOnClickListener() {
        pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                currentPage = 1;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // For example, from page 2 this requests page 3; if the server answers -100, the
                // counter goes back to 2.
                currentPage++;
                initData();
            }
        });

        //我要许愿，需先登录
        btn_my_wishing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                if (baseApp.getIsLogin()) {
                    i.setClass(getActivity(), MyWishingActivity.class);
                    startActivity(i);
                } else {
                    i.setClass(getActivity(), LoginActivity.class);
                    // onActivityResult checks request code 10. It reloads without looking at
                    // resultCode, so the list also reloads after a cancelled login.
                    startActivityForResult(i, 10);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 登录返回后重新加载，点赞状态随登录用户变化
        if (requestCode == 10) {
            currentPage = 1;
            initData();
        }
    }

    //获取许愿列表，第1页替换列表，之后的页追加
    private void initData() {
        // The page size is fixed at 10 rows per request.
        RequestUtils.getPageWish(getActivity(), baseApp.getUserModel().getId(), currentPage, 10, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("code") == 200) {
                        // The list is cleared only when a successful page-1 reply arrives, so the
                        // old rows stay visible while the reload is running.
                        if (currentPage == 1) list.clear();
                        setWishList(response.getJSONArray("data"));
                    } else if (response.getInt("code") == -100) {
                        if (currentPage > 1) {
                            currentPage--;
                            T.showShort(getActivity(), "没有更多数据");
                        } else {
                            list.clear();
                        }
                    } else {
                        T.showLong(getActivity(), response.getString("msg"));
                    }
                } catch (JSONException e) {
                    L.e(e.getMessage());
                }
                // Runs after every reply branch, including a JSON error, so the list redraws and
                // the refresh indicator stops.
                vwlAdapter.notifyDataSetChanged();
                pullToRefresh.onRefreshComplete();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                L.e(error.getMessage());
                // On a network failure only the counter is rolled back; the rows stay as they were
                // and the list is not redrawn.
                if (currentPage > 1) currentPage--;
                T.showShort(getActivity(), getResources().getString(R.string.msg_network_error));
                pullToRefresh.onRefreshComplete();
            }
        });
    }

    private void setWishList(JSONArray jsonArray) throws JSONException {
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = jsonArray.getJSONObject(i);
            String nickname = obj.getString("nickname");
            // Nicknames that pass the mobile-number check are masked. The first three characters
            // and the characters at indexes 7 to 10 are kept, with four asterisks between them, so
            // 13812345678 becomes 138****5678.
            if (ValidUtils.isMobileNO(nickname)) {
                nickname = nickname.substring(0, 3) + "****" + nickname.substring(7, 11);
            }
            WishingModel wm = new WishingModel();
            wm.setId(obj.getInt("id"));
            // img_src is a path on the server and is joined to a fixed host prefix.
            wm.setHeadUrl("http://app.example" + obj.getString("img_src"));
            wm.setUserName(nickname);
            wm.setContent(obj.getString("content"));
            wm.setVotingNum(obj.getInt("zan_count"));
            wm.setTotalVoteNum(obj.getInt("total_zan"));
            // is_zan equal to 1 marks a wish the current user has voted for; any other value
            // counts as not voted.
            wm.setIsVote(obj.getInt("is_zan") == 1);
            list.add(wm);
        }
    }
}
