/*
 * Shows the logged-in user's feedback history in a paged list inside a pull-to-refresh scroll
 * view, and lets them submit new feedback. initData requests page currentPage of 10 entries for
 * the user's id and appends the rows to the list that backs the SimpleAdapter. Pulling down resets
 * to page 1 and clears the list. Pulling up advances the page, and a network error or empty page
 * rolls it back. A successful submit reloads from page 1 the same way.
 */
package com.ixredor.lw.guanggao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixredor.lw.guanggao.base.BaseActivity;
import com.ixredor.lw.guanggao.utils.RequestUtils;
import com.ixredor.lw.guanggao.utils.T;
import com.ixredor.lw.guanggao.utils.Utility;
import com.ixredor.lw.guanggao.utils.ValidUtils;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lw.ixredor.com.guanggao.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity {
    private PullToRefreshScrollView pull_refresh_scrollview;
    private EditText et_content;
    private LinearLayout ll_reply;
    private Button btn_save;
    private ImageButton btn_cancel;

    private ListView lv_people_list;
    private SimpleAdapter listItemAdapter;
    /**
     * Each row is a map keyed create_time, content, reply_time and reply. The list is replaced in
     * initUI before the adapter is built, and after that only cleared or appended, so the adapter
     * keeps working on the same instance.
     */
    private List<HashMap<String, Object>> list=new ArrayList<HashMap<String, Object>>();

    /**
     * Pages start at 1. The number is advanced before a pull-up request and stepped back on a
     * network error or a -100 code, so the next pull-up asks for the same page again.
     */
    private int currentPage=1;	// 当前页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        et_content=(EditText)findViewById(R.id.et_content);
        btn_cancel=(ImageButton)findViewById(R.id.btn_cancel);
        btn_save=(Button)findViewById(R.id.btn_save);
        ll_reply=(LinearLayout)findViewById(R.id.ll_reply);
        pull_refresh_scrollview=(PullToRefreshScrollView)findViewById(R.id.pull_refresh_scrollview);
        lv_people_list=(ListView)findViewById(R.id.lv_people_list);

        // initUI must run first, because the response handler in initData uses listItemAdapter and
        // the list it wraps.
        initUI();
        initData();
        setOnClickListener();
    }

    private void initUI() {
        // Pull to refresh in both directions.
        pull_refresh_scrollview.setMode(PullToRefreshBase.Mode.BOTH);
        // Pull-down labels.
        ILoadingLayout startLabels = pull_refresh_scrollview
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新");
        startLabels.setRefreshingLabel("正在载入...");
        startLabels.setReleaseLabel("放开刷新...");
        // Pull-up labels.
        ILoadingLayout endLabels = pull_refresh_scrollview
                .getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多");
        endLabels.setRefreshingLabel("正在载入...");
        endLabels.setReleaseLabel("放开加载更多...");

        // 数据集
        list=new ArrayList<HashMap<String, Object>>();
        // Each row's value under each key is shown in the view at the same index, so create_time
        // goes to tv_date and reply to tv_huifu_content.
        listItemAdapter = new SimpleAdapter(this,list,
                R.layout.list_item_feedback,
                new String[] { "create_time", "content","reply_time", "reply"},
                new int[] {R.id.tv_date,R.id.tv_content,R.id.tv_huifu_date,R.id.tv_huifu_content});

        lv_people_list.setAdapter(listItemAdapter);
    }

    private void initData() {
        // Requests 10 entries per page for the id of the user held by baseApp.
        RequestUtils.getSuggest(getApplicationContext(), this.baseApp.getUserModel().getId(), this.currentPage, 10, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if(response.getInt("code")==200) {
                        getDataListModel(response.getJSONArray("data"));
                    }else if(response.getInt("code")==-100){
                        if(currentPage>1){
                            currentPage--;
                            T.showShort(getApplicationContext(), "没有更多数据");
                        }
                    }else{
                        T.showLong(getApplicationContext(), response.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // These run after every response, including non-200 codes and JSON errors, so the
                // adapter is refreshed, the Utility sizing call runs and the refresh spinner
                // stops; the error listener below only stops the spinner.
                listItemAdapter.notifyDataSetChanged();
                Utility.setListViewHeightBasedOnChildren(lv_people_list);
                pull_refresh_scrollview.onRefreshComplete();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                T.showShort(getApplicationContext(), getResources().getString(R.string.msg_network_error));
                // Rolls back the page that a pull-up advanced, so a retry asks for it again; page
                // 1 is never rolled below 1.
                if (currentPage > 1) {
                    currentPage--;
                }
                pull_refresh_scrollview.onRefreshComplete();
            }
        });

    }

    private void setOnClickListener() {
        // 提交意见
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Save();
            }
        });
        // 取消
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 上下拉刷新
        pull_refresh_scrollview
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        // The page is reset and the list emptied before requesting, so the fresh
                        // first page replaces the old rows instead of being appended to them.
                        currentPage = 1;
                        list.clear();
                        listItemAdapter.notifyDataSetChanged();
                        initData();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        // Advanced before requesting; initData steps it back if the page fails or
                        // comes back as -100.
                        currentPage += 1;
                        initData();
                    }
                });
    }

    // 提交意见
    private void Save() {
        String content=et_content.getText().toString().trim();
        // Blank or whitespace-only text is rejected locally, because it is trimmed before the
        // check.
        if(ValidUtils.isNullOrEmpty(content)){
            T.showShort(getApplicationContext(), "意见不能为空");
        }else{
            RequestUtils.addSuggest(this, this.baseApp.getUserModel().getId(), content, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if(response.getInt("code")==200) {
                            T.showShort(getApplicationContext(), "提交意见成功");
                            et_content.setText("");
                            // 重新从第一页加载，避免重复条目
                            currentPage = 1;
                            list.clear();
                            listItemAdapter.notifyDataSetChanged();
                            initData();
                        }else{
                            T.showLong(getApplicationContext(), response.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    T.showShort(getApplicationContext(), getResources().getString(R.string.msg_network_error));
                }
            });
        }
    }

    // 数据集装载
    public void getDataListModel(JSONArray arr) throws JSONException {
        // Rows are appended, so callers clear list first when reloading page 1. A malformed entry
        // throws partway, and rows already added from that page stay in the list.
        for(int i=0;i<arr.length(); i++){
            JSONObject obj=arr.getJSONObject(i);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("create_time", obj.getString("create_time"));
            map.put("content", "咨询：" + obj.getString("content"));
            // State 0 shows a blank reply date and a waiting text; any other state reads
            // reply_time and reply from the entry, e.g. state 1 with reply "ok" shows "回复：ok".
            if(obj.getInt("state")==0){
                map.put("reply_time", "");
                map.put("reply", "等待回复...");
            }else{
                map.put("reply_time", obj.getString("reply_time"));
                map.put("reply", "回复：" + obj.getString("reply"));
            }
            list.add(map);
        }
    }
}
