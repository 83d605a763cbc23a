/*
 * Shows a detail screen for one participation item. onCreate uses the goodsId extra to pick one of
 * three records built by getTestData, then fills in the image, the title, the total and remaining
 * counts, and a progress bar sized by the ordered share. It also lists 100 generated participation
 * rows. The chosen record and the counts it yields are kept in fields so the join button can pass
 * them to OrderActivity. Back finishes the screen, and home returns to MainActivity.
 */
package com.ixredor.lw.guanggao.activity.yyty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.ixredor.lw.guanggao.MainActivity;
import com.ixredor.lw.guanggao.base.BaseActivity;
import com.ixredor.lw.guanggao.utils.Utility;
import com.ixredor.lw.guanggao.widget.VolleyCircularImageView;

import java.util.ArrayList;
import java.util.HashMap;

import lw.ixredor.com.guanggao.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**运营体验活动详情页面*/
public class ExperienceDetails2Activity extends BaseActivity {

    private NetworkImageView niv_imageView;

    private String goodsTitle;

    private TextView goodsTitleView;

    private int goodsId;

    /**
     * The record chosen in onCreate. The join button reads id, stageNum and url from it again when
     * clicked.
     */
    private JSONObject obj;

    private int totalNum = 0;

    private int orderQuantity = 0;

    /**
     * Places still open. It is derived as totalNum minus orderQuantity: 3457 for the first record,
     * 80 for the second, 500 for the third.
     */
    private int surplusNum = 0;

    private JSONArray array;

    private Button btn_lijicanyu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_experience_details2);

        try {

            // getInt returns 0 when the extras have no goodsId key, so that case ends up in the
            // final else branch.
            goodsId = getIntent().getExtras().getInt("goodsId");
            array = getTestData();

            // goodsId 1 picks index 0 and 2 picks index 1. Any other value, including 0 or 3,
            // picks index 2, so the lookup always stays inside the three-element array.
            if(goodsId == 1){
                obj = array.getJSONObject(0);
            }else if(goodsId == 2){
                obj = array.getJSONObject(1);
            }else {
                obj = array.getJSONObject(2);
            }

            niv_imageView = (NetworkImageView)findViewById(R.id.niv_imageView);
            goodsTitleView = (TextView)findViewById(R.id.goodsTitleView);
            // The wrapper is given the image view and the record's url, and the instance is not
            // kept in a field.
            new VolleyCircularImageView(getApplicationContext(),niv_imageView,
                    obj.getString("url"));
            goodsTitle = obj.getString("title");
            totalNum = obj.getInt("totalNum");
            orderQuantity = obj.getInt("orderQuantity");
            // Computed before the views are filled so that the same value is shown here and later
            // sent to OrderActivity.
            surplusNum = totalNum - orderQuantity;
            goodsTitleView.setText(goodsTitle);


            LinearLayout goodsJinduTieleTextView = (LinearLayout)findViewById(R.id.text_goodsJinduTieleTextView);
            TextView tv_totalNum = (TextView)findViewById(R.id.tv_totalNum);
            TextView tv_surplusNum = (TextView)findViewById(R.id.tv_surplusNum);

            tv_totalNum.setText(String.valueOf(totalNum));
            tv_surplusNum.setText(String.valueOf(surplusNum));

            TextView goodsJinduTextView = (TextView)findViewById(R.id.text_goodsJinduTextView);
            ViewGroup.LayoutParams layoutParams1 = goodsJinduTieleTextView.getLayoutParams();
            ViewGroup.LayoutParams layoutParams2 = goodsJinduTextView.getLayoutParams();
            // The filled bar gets the ordered fraction of the outer bar's width. For record 1,
            // with an outer width of 300 px, this is 6543/10000 × 300 = 196.29, which the cast
            // truncates to 196. The result only makes sense when the outer bar's layout width is a
            // fixed size.
            layoutParams2.width = (int)(orderQuantity*1.0F/totalNum*layoutParams1.width);
            goodsJinduTextView.setLayoutParams(layoutParams2);

        } catch (JSONException e) {
            // If a key is missing, the header views after the failing read stay unset. The buttons
            // and the list below are still wired.
            e.printStackTrace();
        }



        // 返回按钮
        TextView btn_back = (TextView)findViewById(R.id.btn_back_yyty);
        btn_back.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // home按钮
        TextView btn_home = (TextView)findViewById(R.id.btn_home_yyty);
        btn_home.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),MainActivity.class);
                // If MainActivity is already in the task, the activities above it are closed
                // instead of a new copy being stacked on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        ListView CanYuJiLuListView = (ListView)findViewById(R.id.listView_CanYuJiLu);

        /**
         * 生成动态数组，加入数据
         */
        ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
        // Builds 100 rows. Each map's keys match the from array given to SimpleAdapter, and each
        // key's position there pairs it with a view id in the to array.
        for (int i = 0; i < 100; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            // A drawable resource id is stored rather than a bitmap, and SimpleAdapter applies it
            // to the image view.
            map.put("inRecorItemImage", R.mipmap.touxiang);
            map.put("inRecorItemUserName", "心中无剑"+i);
            map.put("inRecorItemSeeRecord", "1"+i);
            map.put("inRecorItemDistance", (i+100)+"m");
            map.put("inRecorItemRecordDate", "2015-07-28 15:57:32");
            listItem.add(map);
        }

        /**
         * 生成适配器的Item和动态数组对应的元素
         */
        SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,
                R.layout.list_item_in_record,
                new String[] { "inRecorItemImage", "inRecorItemUserName", "inRecorItemSeeRecord",
                        "inRecorItemDistance", "inRecorItemRecordDate" },
                new int[] { R.id.inRecorItemImage, R.id.inRecorItemUserName, R.id.inRecorItemSeeRecord,
                        R.id.inRecorItemDistance, R.id.inRecorItemRecordDate }
        );

        // 添加并且显示
        CanYuJiLuListView.setAdapter(listItemAdapter);
        // Runs after setAdapter so the adapter is already attached when the helper is called.
        Utility.setListViewHeightBasedOnChildren(CanYuJiLuListView);

        btn_lijicanyu = (Button)findViewById(R.id.btn_lijicanyu);
        btn_lijicanyu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(),OrderActivity.class);
                // optInt gives 0 instead of throwing when a key is absent, so the click never
                // fails on a missing field.
                intent.putExtra("a_id", obj.optInt("id"));
                intent.putExtra("goods_name", goodsTitle);
                intent.putExtra("stageNum", obj.optInt("stageNum"));
                intent.putExtra("sum_people", totalNum);
                intent.putExtra("remain_people", surplusNum);
                intent.putExtra("p_image_url", obj.optString("url"));
                // Request code 1 marks this launch when OrderActivity returns a result.
                startActivityForResult(intent,1);
            }
        });
    }

    /**
     * Builds three records whose positions 0, 1 and 2 line up with goodsId 1, 2 and anything else
     * in onCreate. Each record carries id, index, url, title, stageNum, totalNum and
     * orderQuantity.
     */
    private JSONArray getTestData(){
        JSONArray array = new JSONArray();
        try {
            JSONObject obj1 = new JSONObject();
            obj1.put("id", 1);
            obj1.put("index", 0);
            obj1.put("url", "http://h.hiphotos.baidu.com/image/pic/item/b151f8198618367a25ae46d32c738bd4b31ce59d.jpg");
            obj1.put("title", "Apple iPad mini 2 ME279CH/A 配备 Retina 显示屏 7.9英寸平板电脑 （16G WLAN 机型）银色");
            obj1.put("stageNum", 123456);
            obj1.put("totalNum", 10000);
            obj1.put("orderQuantity", 6543);
            array.put(obj1);
            JSONObject obj2 = new JSONObject();
            obj2.put("id",2);
            obj2.put("index", 1);
            obj2.put("url","http://h.hiphotos.baidu.com/image/pic/item/b151f8198618367a25ae46d32c738bd4b31ce59d.jpg");
            obj2.put("title", "小米（MI）7.9英寸平板 WIFI 64GB（NVIDIA Tegra K1 2.2GHz 2G 64G 2048*1536视网膜屏 800W）白色");
            obj2.put("stageNum", 123455);
            obj2.put("totalNum",200);
            obj2.put("orderQuantity", 120);
            array.put(obj2);
            JSONObject obj3 = new JSONObject();
            obj3.put("id",3);
            obj3.put("index", 2);
            obj3.put("url","http://h.hiphotos.baidu.com/image/pic/item/b151f8198618367a25ae46d32c738bd4b31ce59d.jpg");
            obj3.put("title", "Microsoft/微软 Surface Pro 3（专业版 Intel i5 128G）");
            obj3.put("stageNum", 123454);
            obj3.put("totalNum",5000);
            obj3.put("orderQuantity", 4500);
            array.put(obj3);
        }catch (JSONException e){
            e.printStackTrace();
        }
        // If a put throws, the records added before it are still returned, so the array can hold
        // fewer than three entries.
        return array;
    }

}
