/*
 * Shows a paged list of winning records for one goods item, with an image carousel above it,
 * inside a pull-to-refresh scroll view. onCreate binds the views, then initUI reads the goods id
 * and image list from the launching Intent and attaches the adapter. initData then requests page
 * currentPage, and setOnClickListener wires the buttons and refresh gestures. Pulling down resets
 * to page 1 and clears the list; pulling up requests the next page, and the callbacks step the
 * page back when nothing comes back. Parsed records are appended to the same list the adapter
 * holds, so the adapter is notified after each change.
 */
package com.ixredor.lw.guanggao.activity.yyty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixredor.lw.guanggao.MainActivity;
import com.ixredor.lw.guanggao.adapter.VolleyToListAdapter;
import com.ixredor.lw.guanggao.base.BaseActivity;
import com.ixredor.lw.guanggao.model.WinningRecordModel;
import com.ixredor.lw.guanggao.utils.L;
import com.ixredor.lw.guanggao.utils.RequestUtils;
import com.ixredor.lw.guanggao.utils.T;
import com.ixredor.lw.guanggao.utils.Utility;
import com.ixredor.lw.guanggao.widget.ImageSwitchingView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import lw.ixredor.com.guanggao.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToListActivity extends BaseActivity {
    /**
     * Shared with the adapter. initUI replaces it before building the adapter, and later code only
     * clears or appends to it, so the adapter always sees the same instance.
     */
    List<WinningRecordModel> list = new ArrayList<>();
    private PullToRefreshScrollView pull_refresh_scrollview;
    private ListView listView;
    private VolleyToListAdapter toListAdapter;
    private TextView btn_back;
    /**
     * Goods id from the "g_id" extra, 0 when absent, sent with every page request.
     */
    private int g_id;
    /**
     * One-based page index. At page 3, a pull up sets 4; if the server answers -100 or the request
     * fails, it returns to 3, so the next pull up asks for page 4 again.
     */
    private int currentPage = 1;
    private ImageSwitchingView imageSwitchingView;
    public static String[] imagesResUrls;
    private int[] imagesIds;
    private TextView btn_home;
    public final int VIEW_DETAILS_OPERATION = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fresco.initialize(this);
        setContentView(R.layout.activity_to_list);
        pull_refresh_scrollview = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        imageSwitchingView = (ImageSwitchingView) findViewById(R.id.imageSwitchingView);
        listView = (ListView) findViewById(R.id.lv_to_list);
        btn_back = (TextView) findViewById(R.id.btn_back_yyty);
        btn_home = (TextView) findViewById(R.id.btn_home_yyty);
        // The order matters: initUI sets g_id and creates the adapter, and initData relies on
        // both.
        initUI();
        initData();
        setOnClickListener();
    }


    private void initUI() {

        // 设置PullToRefresh支持下拉和上拉更新
        pull_refresh_scrollview.setMode(PullToRefreshBase.Mode.BOTH);

        // 定制上拉或者下拉时的文字显示
        ILoadingLayout startLabels = pull_refresh_scrollview
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在载入...");// 刷新时
        startLabels.setReleaseLabel("放开刷新...");// 下拉达到一定距离时，显示的提示

        ILoadingLayout endLabels = pull_refresh_scrollview
                .getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在载入...");// 刷新时
        endLabels.setReleaseLabel("放开加载更多...");// 上拉达到一定距离时，显示的提示

        g_id = getIntent().getIntExtra("g_id", 0);
        try {
            // A missing or malformed "goods_img_list" extra is caught and logged, and the carousel
            // is then never initialized.
            JSONArray jsonArray = new JSONArray(getIntent().getStringExtra("goods_img_list"));
            setImageSwitchingView(jsonArray);
        } catch (JSONException | NullPointerException e) {
            L.e(e.getMessage());
        }
        list = new ArrayList<WinningRecordModel>();
        toListAdapter = new VolleyToListAdapter(ToListActivity.this, list);
        listView.setAdapter(toListAdapter);

    }

    private void initData() {
        // Asks for 10 records per page for this goods id.
        RequestUtils.getPageActivityHistory(this, currentPage, 10, g_id, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Code 200 appends the records, -100 undoes the page step and shows a short
                    // toast, and any other code shows the server's "msg" text.
                    if (response.getInt("code") == 200) {
                        getDataListModel(response.getJSONArray("data"));
                    } else if (response.getInt("code") == -100) {
                        if (currentPage > 1) {
                            currentPage--;
                        }
                        T.showShort(getApplicationContext(), "\u6ca1\u6709\u66f4\u591a\u6570\u636e");
                    } else {
                        T.showLong(getApplicationContext(), response.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after every successful response, including non-200 codes and parse
                // failures, so the list is redrawn and the refresh indicator always stops.
                toListAdapter.notifyDataSetChanged();
                // The ListView sits inside the pull-to-refresh scroll view, so its height is
                // recomputed from its rows after each data change.
                Utility.setListViewHeightBasedOnChildren(listView);
                pull_refresh_scrollview.onRefreshComplete();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                T.showShort(getApplicationContext(), getResources().getString(R.string.msg_network_error));
                // The error path only rolls back the page and stops the indicator; the list keeps
                // its current rows.
                if (currentPage > 1) {
                    currentPage--;
                }
                pull_refresh_scrollview.onRefreshComplete();
            }
        });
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
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                // With CLEAR_TOP, an existing MainActivity in the task is brought forward and the
                // activities above it, this one included, are finished.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        pull_refresh_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            //下拉刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Clearing and notifying before the request keeps stale rows off screen while page
                // 1 loads.
                currentPage = 1;
                list.clear();
                toListAdapter.notifyDataSetChanged();
                initData();
            }

            //上拉加载
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Incremented before the request so initData sends the new page number; the
                // callbacks undo this step when no data arrives.
                currentPage++;
                initData();

            }

        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Appends one model per array entry to the shared list. A JSONException on any entry ends the
     * loop but keeps the records added before it: if the third of ten lacks "win_user", only the
     * first two are added.
     */
    private void getDataListModel(JSONArray jsonArray) {
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                WinningRecordModel winningRecordModel = new WinningRecordModel();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                winningRecordModel.setId(jsonObject.getInt("id"));
                //获奖者UID
                winningRecordModel.setUserId(jsonObject.getInt("win_uid"));
                JSONObject jo = jsonObject.getJSONObject("win_user");
                //获奖者昵称
                winningRecordModel.setUserName(jo.getString("nickname"));
                //获奖者头像
                winningRecordModel.setUserHead("http://app.example" + jo.getString("img_src"));
                winningRecordModel.setInNumber(jsonObject.getInt("join_count"));
                // "win_num" is read as an int and stored as text.
                winningRecordModel.setLuckyNumber(String.valueOf(jsonObject.getInt("win_num")));
                winningRecordModel.setNumberOfPeriods(jsonObject.getInt("periods_num"));
                winningRecordModel.setTheLotteryTime(jsonObject.getString("end_time"));
                list.add(winningRecordModel);
            }
        } catch (JSONException e) {
            L.e(e.getMessage());
        }
    }

    /**
     * Builds absolute image URLs from each entry's "path" field. Unlike getDataListModel, a bad
     * entry is skipped on its own and the loop goes on. The local list here shadows the field of
     * the same name.
     */
    private void setImageSwitchingView(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                list.add("http://app.example" + array.getJSONObject(i).getString("path"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        imageSwitchingView.initData(getApplicationContext(), list);
    }

    private List<WinningRecordModel> getData() {
        List<WinningRecordModel> wrmList = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            WinningRecordModel wrmModel = new WinningRecordModel();
            wrmModel.setId(1);
            wrmModel.setUserId(1);
            wrmModel.setUserName("心中无剑" + i);
            wrmModel.setUserHead("http://img.iknow.bdimg.com/avatar/66/r6s1g4.gif");
            wrmModel.setInNumber(12 + i);
            wrmModel.setLuckyNumber("34534" + i);
            wrmModel.setNumberOfPeriods(56585 + i);
            wrmModel.setTheLotteryTime("2015.08.12 19:36:222");
            wrmList.add(wrmModel);
        }
        return wrmList;
    }
}
