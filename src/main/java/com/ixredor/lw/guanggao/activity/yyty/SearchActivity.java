/*
 * Search-filter screen: the user picks a text query, a goods type, a count range on a two-thumb
 * bar, and one of two sort keys with a direction, then the values are handed back to the screen
 * that launched it. The filter values live in static fields, so they outlive each instance of this
 * activity, and onCreate redraws the bar, labels, sort colours, arrow icons and query text from
 * them. After the views are bound, initData asks the server for the type list and marks the row
 * whose id equals the stored type id. setOnClickListener wires the controls so that most changes
 * write straight into the static state. Only the search button copies the query text into that
 * state and packages all values into the result.
 */
package com.ixredor.lw.guanggao.activity.yyty;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixredor.lw.guanggao.base.BaseActivity;
import com.ixredor.lw.guanggao.utils.RangeSeekBar;
import com.ixredor.lw.guanggao.utils.RequestUtils;
import com.ixredor.lw.guanggao.utils.T;
import com.ixredor.lw.guanggao.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lw.ixredor.com.guanggao.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity{

    // 最小值显示
    private TextView min;
    // 最大值显示
    private TextView max;
    /**
     * Built in code over defaultMin..defaultMax and added to the layout container in onCreate,
     * rather than found from XML.
     */
    private RangeSeekBar<Integer> seekBar;
    private ViewGroup layout;
    private RelativeLayout rangeBarLayout;
    /**
     * The click handlers keep at most one of these two flags true; both false means no sort key is
     * chosen, which the search button sends as order_type 4.
     */
    private static Boolean selectedPaixuSuoxu = false;
    private static Boolean selectedPaixuShengyu = false;
    /**
     * Either "ASC" or "DESC". The arrow icons toggle them whether or not their sort key is
     * selected, so a direction only counts when its key is selected.
     */
    private static String paixuTypeSuoxu = "DESC";
    private static String paixuTypeShengyu = "DESC";
    private LinearLayout ll_suoxu;
    private LinearLayout ll_shengyu;
    private TextView tv_suoxu_title;
    private TextView tv_shengyu_title;
    private TextView tv_suoxu_img;
    private TextView tv_shengyu_img;
    private TextView btn_back;
    private TextView btn_reset;
    private Button btn_search;
    /**
     * Set to 0 whenever no type row is marked, by deselecting a row or by reset.
     */
    private static int gt_id = 0;//类型id
    private static String query_name = "";//查询名称
    /**
     * The bar listener overwrites these on every move. onCreate treats 0 as unset and leaves the
     * bar at its defaults.
     */
    private static int minCount=0;
    private static int maxCount=0;
    /**
     * Recomputed from the sort flags and directions only when search is pressed.
     */
    private static int order_type = 0;

    /**
     * Each row holds "id" as a string and "name". The adapter displays it, and the item click
     * reads the id back by position.
     */
    List<Map<String,String>> list = new ArrayList<>();
    SimpleAdapter listItemAdapter;

    private EditText searchEditText;
    private TextView tv_btn_browse_offline_activity;
    private ListView lv_type_list;

    /**
     * Label of the row currently shown in red, or null when none is marked.
     */
    private TextView selectedTextView;

    //设置默认值
    private int defaultMin = 0;
    /**
     * Together with defaultMin this is the full span of the bar and the value reset returns to.
     */
    private int defaultMax = 20000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        btn_back = (TextView) findViewById(R.id.btn_back);
        btn_reset = (TextView) findViewById(R.id.btn_reset);
        searchEditText = (EditText) findViewById(R.id.searchEditText);
        tv_btn_browse_offline_activity = (TextView) findViewById(R.id.tv_btn_browse_offline_activity);

        min = (TextView) findViewById(R.id.minValue);
        max = (TextView) findViewById(R.id.maxValue);

        rangeBarLayout = (RelativeLayout) findViewById(R.id.range_bar);
        lv_type_list = (ListView) findViewById(R.id.lv_type_list);

        min.setText(String.valueOf(defaultMin));
        max.setText(String.valueOf(defaultMax));
        // 以上代码将TextView变为默认值

        seekBar = new RangeSeekBar<Integer>(defaultMin,defaultMax,this);
        layout = (ViewGroup) findViewById(R.id.layout);
        layout.addView(seekBar);
        // Restore a saved range only when it is positive. For example, minCount 500 moves the low
        // thumb to 500 and shows "500". A stored 0 keeps the default 0.
        if(minCount>0){
            //读取最小值
            seekBar.setSelectedMinValue(minCount);
            min.setText(String.valueOf(minCount));
        }
        // A stored max of 0 is treated as unset, so the bar reopens at 20000.
        if(maxCount>0){
            //读取最大值
            seekBar.setSelectedMaxValue(maxCount);
            max.setText(String.valueOf(maxCount));
        }

        ll_suoxu = (LinearLayout) findViewById(R.id.paixu_suoxu_group);
        ll_shengyu = (LinearLayout) findViewById(R.id.paixu_shengyu_group);
        tv_suoxu_title = (TextView) findViewById(R.id.paixu_suoxu_title);
        tv_shengyu_title = (TextView) findViewById(R.id.paixu_shengyu_title);
        tv_suoxu_img = (TextView) findViewById(R.id.paixu_suoxu_img);
        tv_shengyu_img = (TextView) findViewById(R.id.paixu_shengyu_img);

        searchEditText.setText(query_name);

        // A red title marks the selected sort key; black means not selected.
        if(selectedPaixuSuoxu){
            tv_suoxu_title.setTextColor(getResources().getColor(R.color.font_red));
        }else{
            tv_suoxu_title.setTextColor(getResources().getColor(R.color.font_black));
        }
        if(selectedPaixuShengyu){

            tv_shengyu_title.setTextColor(getResources().getColor(R.color.font_red));
        }else{
            tv_shengyu_title.setTextColor(getResources().getColor(R.color.font_black));
        }

        int imgSX;

        // ASC shows up_icon and anything else shows arrow_icon, the same mapping the toggle
        // handlers below use.
        if(paixuTypeSuoxu.equals("ASC")){
            imgSX = R.mipmap.up_icon;
        }else{
            imgSX = R.mipmap.arrow_icon;
        }

        int imgSY;

        if(paixuTypeShengyu.equals("ASC")){
            imgSY = R.mipmap.up_icon;
        }else{
            imgSY = R.mipmap.arrow_icon;
        }

        Drawable drawableSX= getResources().getDrawable(imgSX);
        // setCompoundDrawables draws a drawable only after setBounds has been called, so the
        // bounds are set to the image's minimum size first.
        drawableSX.setBounds(0, 0, drawableSX.getMinimumWidth(), drawableSX.getMinimumHeight());
        tv_suoxu_img.setCompoundDrawables(null, null, null, drawableSX);

        Drawable drawableSY= getResources().getDrawable(imgSY);
        drawableSY.setBounds(0, 0, drawableSY.getMinimumWidth(), drawableSY.getMinimumHeight());
        tv_shengyu_img.setCompoundDrawables(null, null, null, drawableSY);

        btn_search = (Button) findViewById(R.id.btn_search);

        // Both calls come after every view field above is assigned, because the request callback
        // and the listeners dereference those fields.
        initData();
        setOnClickListener();
    }

    //初始化商品类型
    private void initData() {

        // The request is asynchronous; Volley runs the listener or the error listener on the main
        // thread once the server answers.
        RequestUtils.getGoodsType(
            getApplicationContext(),
            new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // 200 rebuilds the type list, -100 only shows a no-data toast, and any
                        // other code shows the server's msg. In the last two cases the list is
                        // left as it was.
                        if(response.getInt("code")==200){
                            JSONArray array =  response.getJSONArray("data");//类型数组
                            // Clearing first keeps the list equal to this response's rows alone.
                            list.clear();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                Map<String, String> map = new HashMap<String, String>();
                                // Ids are stored as strings because the adapter rows are
                                // Map<String,String>; they are parsed back with Integer.valueOf
                                // when matching and on click.
                                map.put("id",""+obj.getInt("id"));
                                map.put("name", obj.getString("name"));
                                list.add(map);
                            }
                            listItemAdapter = new SimpleAdapter(getApplicationContext(),
                                list,// 数据源
                                R.layout.list_item_type,//ListItem的XML布局实现
                                new String[] {"name"},
                                new int[] {R.id.tv_type_name}
                            );
                            lv_type_list.setAdapter(listItemAdapter);

                            // Called after setAdapter so the helper measures the new rows.
                            Utility.setListViewHeightBasedOnChildren(lv_type_list);

                            // Marks the row whose id equals the saved gt_id. With gt_id 0 and no
                            // type of id 0, nothing is marked and selectedTextView stays null.
                            for (int j = 0; j < listItemAdapter.getCount(); j++) {
                                if(Integer.valueOf(list.get(j).get("id")) == gt_id){
                                    final int row = j;
                                    // 行布局完成后标记列表中显示的那一行
                                    lv_type_list.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // getChildAt counts visible children, so child index j
                                            // matches list row j only while the list starts at its
                                            // first row.
                                            View v = lv_type_list.getChildAt(row);
                                            selectedTextView = (TextView) v.findViewById(R.id.tv_type_name);
                                            selectedTextView.setTextColor(getResources().getColor(R.color.font_red));
                                        }
                                    });
                                }
                            }

                        }else if(response.getInt("code")==-100){
                            T.showShort(getApplicationContext(), "没有数据");
                        }else{
                            T.showLong(getApplicationContext(), response.getString("msg"));
                        }
                    } catch (JSONException e) {
                        // A malformed response is only logged; no toast is shown.
                        e.printStackTrace();
                    }
                }
            }
            ,new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    T.showShort(getApplicationContext(), getResources().getString(R.string.msg_network_error));
                }
            }
        );
    }

    private void setOnClickListener() {
        seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {

            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {

                Log.i(TAG, "User selected new range values: MIN=" + minValue + ", MAX=" + maxValue);
                min.setPadding(min.getPaddingLeft(), min.getPaddingTop(), min.getPaddingRight(), min.getPaddingBottom());
                max.setPadding(max.getPaddingLeft(), max.getPaddingTop(), max.getPaddingRight(), max.getPaddingBottom());
                min.setText(minValue.toString());
                max.setText(maxValue.toString());

                // Stored statically so the next onCreate restores them. This happens on every
                // move, even if the user later leaves with the back button.
                minCount = minValue;
                maxCount = maxValue;
            }
        });

        //返回按钮
        btn_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Finishes without setResult, so no result bundle is returned. Type, range and
                // sort changes still persist in the static fields; the query text does not.
                finish();
            }
        });

        //重置按钮
        btn_reset.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                //恢复所有数据为默认值
                searchEditText.setText("");
                // gt_id is cleared only when a row is marked.
                if(selectedTextView!=null){
                    selectedTextView.setTextColor(getResources().getColor(R.color.font_black));
                    gt_id=0;
                }

                // The bar, its labels and the sent range go back to 0 and 20000 (sent as 0 = no
                // limit); the sort directions keep their current values.
                minCount = maxCount = 0;
                seekBar.setSelectedMinValue(defaultMin);
                seekBar.setSelectedMaxValue(defaultMax);
                min.setText(String.valueOf(defaultMin));
                max.setText(String.valueOf(defaultMax));

                // With both flags false, the next search sends order_type 4. The directions and
                // their arrow icons are left as they are.
                selectedPaixuShengyu = false;
                selectedPaixuSuoxu = false;
                tv_suoxu_title.setTextColor(getResources().getColor(R.color.font_black));
                tv_shengyu_title.setTextColor(getResources().getColor(R.color.font_black));
            }
        });

        //suoxu排序点击
        ll_suoxu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Tapping the selected key deselects it. Selecting it clears the other key, which
                // keeps at most one key selected.
                if(selectedPaixuSuoxu){
                    selectedPaixuSuoxu = false;
                    tv_suoxu_title.setTextColor(getResources().getColor(R.color.font_black));
                }else{
                    selectedPaixuSuoxu = true;
                    tv_suoxu_title.setTextColor(getResources().getColor(R.color.font_red));
                    selectedPaixuShengyu = false;
                    tv_shengyu_title.setTextColor(getResources().getColor(R.color.font_black));
                }
            }
        });

        //剩余排序点击
        ll_shengyu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Mirror of the handler above with the two sort keys swapped.
                if(selectedPaixuShengyu){
                    selectedPaixuShengyu = false;
                    tv_shengyu_title.setTextColor(getResources().getColor(R.color.font_black));
                }else{
                    selectedPaixuShengyu = true;
                    tv_shengyu_title.setTextColor(getResources().getColor(R.color.font_red));
                    selectedPaixuSuoxu = false;
                    tv_suoxu_title.setTextColor(getResources().getColor(R.color.font_black));
                }
            }
        });

        tv_suoxu_img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                TextView tv = (TextView) v;

                int imgSX;

                // Flips the direction and swaps the icon: ASC becomes DESC with arrow_icon, DESC
                // becomes ASC with up_icon. The selection flag is not touched.
                if(paixuTypeSuoxu.equals("ASC")){
                    imgSX = R.mipmap.arrow_icon;
                    paixuTypeSuoxu = "DESC";
                }else{
                    imgSX = R.mipmap.up_icon;
                    paixuTypeSuoxu = "ASC";
                }

                Drawable drawableSX= getResources().getDrawable(imgSX);
                drawableSX.setBounds(0, 0, drawableSX.getMinimumWidth(), drawableSX.getMinimumHeight());
                tv.setCompoundDrawables(null, null, null, drawableSX);
            }
        });

        tv_shengyu_img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                TextView tv = (TextView) v;

                int imgSY;

                // Same toggle as above for the other sort key's direction.
                if(paixuTypeShengyu.equals("ASC")){
                    imgSY = R.mipmap.arrow_icon;
                    paixuTypeShengyu = "DESC";
                }else{
                    imgSY = R.mipmap.up_icon;
                    paixuTypeShengyu = "ASC";
                }

                Drawable drawableSY= getResources().getDrawable(imgSY);
                drawableSY.setBounds(0, 0, drawableSY.getMinimumWidth(), drawableSY.getMinimumHeight());
                tv.setCompoundDrawables(null, null, null, drawableSY);
            }
        });

        btn_search.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The only place query_name is saved, trimmed, so typed text survives only through
                // a search.
                query_name = searchEditText.getText().toString().trim();
                Bundle bundle = new Bundle();
                bundle.putString("name",query_name);
                bundle.putInt("gt_id",gt_id);
                bundle.putInt("min",minCount);
                bundle.putInt("max",maxCount);

                // Example: remaining key selected with DESC gives 1, and the other key selected
                // with ASC gives 2. With neither key selected the result is 4 whatever the
                // directions are.
                if(selectedPaixuShengyu && paixuTypeShengyu.equals("ASC")){
                    order_type = 0;
                }else if(selectedPaixuShengyu && paixuTypeShengyu.equals("DESC")){
                    order_type = 1;
                }else if(selectedPaixuSuoxu && paixuTypeSuoxu.equals("ASC")){
                    order_type = 2;
                }else if(selectedPaixuSuoxu && paixuTypeSuoxu.equals("DESC")){
                    order_type = 3;
                }else{
                    order_type = 4;
                }

                bundle.putInt("order_type",order_type);
                // Reuses the intent that launched this screen and attaches the bundle as extra
                // "data". The result code is RESULT_CANCELED, so a caller that accepts only
                // RESULT_OK would ignore it.
                Intent intent= getIntent();
                intent.putExtra("data",bundle);
                setResult(RESULT_CANCELED, intent);

                finish();
            }
        });

        tv_btn_browse_offline_activity.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), BrowseOfflineActivity.class);
                // Opened for a result with request code 1.
                startActivityForResult(intent,1);
            }
        });

        //列表选项点击事件
        lv_type_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                TextView tv  = (TextView) view.findViewById(R.id.tv_type_name);

                // Reset the old marked label before deciding, so at most one row stays red.
                if(selectedTextView!=null){
                    selectedTextView.setTextColor(getResources().getColor(R.color.font_black));
                }

                // Tapping the marked row unmarks it and sets gt_id to 0. Tapping any other row
                // marks it and reads gt_id from the list entry at the clicked position.
                if(tv.equals(selectedTextView)){
                    selectedTextView.setTextColor(getResources().getColor(R.color.font_black));
                    selectedTextView = null;
                    gt_id = 0;
                }else{
                    selectedTextView = tv;
                    selectedTextView.setTextColor(getResources().getColor(R.color.font_red));
                    gt_id = Integer.valueOf(list.get(position).get("id"));
                }
            }
        });
    }

    /**
     * Log tag used by the range-change message in the bar listener.
     */
    public static final String TAG = "rangeseekbar";
}
