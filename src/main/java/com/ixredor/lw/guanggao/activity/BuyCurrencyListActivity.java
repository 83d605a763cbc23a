/*
 * Shows the logged-in user's purchase records as a paged list that reloads on pull-down and loads
 * the next page on pull-up. Both gestures share currentPage: pull-down resets it to 1 and empties
 * the rows, and pull-up increments it before calling initData, which asks for that page of 10
 * records. A successful reply is turned into rows by getDataListModel and appended to list, the
 * same instance the SimpleAdapter displays. An empty-result code or a network error undoes the
 * increment, so the next pull-up asks for the same page again.
 */
package com.ixredor.lw.guanggao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixredor.lw.guanggao.base.BaseActivity;
import com.ixredor.lw.guanggao.utils.L;
import com.ixredor.lw.guanggao.utils.RequestUtils;
import com.ixredor.lw.guanggao.utils.T;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lw.ixredor.com.guanggao.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyCurrencyListActivity extends BaseActivity {


    private PullToRefreshListView pullToRefresh;
    private ImageButton btn_cancel;

    /**
     * Row maps whose keys must match the "type", "number" and "date" names bound in initUI. The
     * adapter holds this exact instance, so it may only be changed by clear and add, never
     * reassigned.
     */
    private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
    private SimpleAdapter listItemAdapter;

    /**
     * Page numbers start at 1. Both failure paths only roll it back while it is above 1, so it
     * never drops below 1.
     */
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_currency_list);

        pullToRefresh = (PullToRefreshListView) findViewById(R.id.expand_list);
        btn_cancel = (ImageButton) findViewById(R.id.btn_cancel);

        initUI();
        initData();
        setOnClickListener();

    }

    private void initUI() {
        // 设置刷新模式 BOTH：上下拉都刷新
        pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout startLabels = pullToRefresh
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新");
        startLabels.setRefreshingLabel("正在载入...");
        startLabels.setReleaseLabel("放开刷新...");

        ILoadingLayout endLabels = pullToRefresh.getLoadingLayoutProxy(false,
                true);
        endLabels.setPullLabel("上拉加载更多");
        endLabels.setRefreshingLabel("正在载入...");
        endLabels.setReleaseLabel("放开加载更多...");
        // Replaced here before the adapter is built, so the adapter and later clear/add calls
        // share this list.
        list = new ArrayList<HashMap<String, Object>>();
        listItemAdapter = new SimpleAdapter(this, list, R.layout.list_item_buy_currency_list,
                new String[]{"type", "number", "date"},
                new int[]{R.id.tv_buy_type, R.id.tv_buy_number, R.id.tv_buy_date});
        pullToRefresh.setAdapter(listItemAdapter);
    }

    private void initData() {

        // Requires a logged-in user model on baseApp, since its id is read without a check. The
        // page size is fixed at 10.
        RequestUtils.getchargeorder(this, baseApp.getUserModel().getId(), currentPage, 10, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("code") == 200) {
                        getDataListModel(response.getJSONArray("data"));
                    } else if (response.getInt("code") == -100) {
                        // Code -100 means there were no records. On page 1 this leaves the list
                        // empty with no message. On a later page it undoes the pull-up increment
                        // and shows a "no more data" toast.
                        if (currentPage > 1) {
                            currentPage--;
                            T.showShort(getApplicationContext(), "没有更多数据");
                        }
                    } else {
                        T.showLong(getApplicationContext(), response.getString("msg"));
                    }
                } catch (JSONException e) {
                    L.e(e.getMessage());
                }
                // Runs after every reply, even after a JSONException, so rows parsed before the
                // failure still appear and the refresh spinner always stops.
                listItemAdapter.notifyDataSetChanged();
                pullToRefresh.onRefreshComplete();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                T.showShort(getApplicationContext(), getResources().getString(R.string.msg_network_error));
                // Same rollback as the -100 case: after a failed pull-up from page 2, currentPage
                // returns to 1.
                if (currentPage > 1) {
                    currentPage--;
                }
                pullToRefresh.onRefreshComplete();
            }
        });

    }

    private void setOnClickListener() {

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuyCurrencyListActivity.this.finish();
            }
        });

        pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clears and redraws before the request so old rows vanish at once, even if the
                // reload fails.
                currentPage = 1;
                list.clear();
                listItemAdapter.notifyDataSetChanged();
                initData();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                currentPage++;
                initData();
            }
        });

    }


    /**
     * Appends one row per array element: pay_time becomes date, price becomes number, and pay_type
     * 1, 2 or 3 becomes a payment-method label. Any other pay_type gives an empty label. A
     * malformed element throws out of the loop, and the rows added before it are kept.
     */
    public void getDataListModel(JSONArray data) throws JSONException {
        for (int i = 0; i < data.length(); i++) {
            JSONObject jsonObject = data.getJSONObject(i);
            HashMap<String, Object> map = new HashMap<>();
            map.put("date", jsonObject.getString("pay_time"));
            map.put("number", jsonObject.getInt("price"));
            String type_msg = "";
            if (jsonObject.getInt("pay_type") == 1)
                type_msg = "通过支付宝购买";
            else if (jsonObject.getInt("pay_type") == 2)
                type_msg = "通过微信购买";
            else if (jsonObject.getInt("pay_type") == 3)
                type_msg = "系统赠送";
            map.put("type", type_msg);
            list.add(map);
        }
    }


}
