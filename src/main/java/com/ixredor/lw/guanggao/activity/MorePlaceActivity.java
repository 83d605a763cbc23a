/*
 * Lets the user drill down through a place hierarchy stored in a bundled SQLite database, one
 * level per tap, and hands the chosen names back to the caller once a tapped place has no
 * children. The inner data-access class copies the database out of a raw resource on first use,
 * opens it, and refills the shared listData with the rows under a given parent id. The
 * SimpleAdapter reads that same list, so each query is followed by notifyDataSetChanged. The three
 * selection labels record the path taken so far, filled in order.
 */
package com.ixredor.lw.guanggao.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ixredor.lw.guanggao.base.BaseActivity;
import com.ixredor.lw.guanggao.utils.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import lw.ixredor.com.guanggao.R;

public class MorePlaceActivity extends BaseActivity {

    /**
     * Shared by the adapter and getAllData; each map holds only the keys "id" and "name", and its
     * contents are replaced on every query.
     */
    ArrayList<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();
    SimpleAdapter listItemAdapter;//美化过得adapter

    private TextView btn_back;
    private TextView tv_selected_province, tv_selected_city, tv_selected_area;
    private ListView listView;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_areas);
        btn_back = (TextView) findViewById(R.id.btn_back);
        listView = (ListView) findViewById(R.id.listView_Areas);
        tv_selected_province = (TextView) findViewById(R.id.tv_selected_province);
        tv_selected_city = (TextView) findViewById(R.id.tv_selected_city);
        tv_selected_area = (TextView) findViewById(R.id.tv_selected_area);

        initData();
        setOnClickListener();
    }

    private void setOnClickListener() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both values are read before getAllData runs, because that call clears and
                // refills listData, so position would then point into the next level.
                String code = listData.get(position).get("id").toString();
                String address = listData.get(position).get("name").toString();
                // 传incode获取下一层级，没有时将数据返回给上一页面。
                dao.getAllData("t_more_place", Integer.valueOf(code));
                listItemAdapter.notifyDataSetChanged();
                Utility.setListViewHeightBasedOnChildren(listView);
                // tv_selected_address当前点击项显示到当前行（省、市、区）
                if (tv_selected_province.getText().equals("")) {
                    tv_selected_province.setText(address);
                } else if (tv_selected_city.getText().equals("")) {
                    tv_selected_city.setText(address);
                } else if (tv_selected_area.getText().equals("")) {
                    tv_selected_area.setText(address);
                }
                // An empty list after the query means the tapped place has no children, so the
                // three labels are joined, for example "A" + "B" + "" gives "AB", and returned
                // under "area" inside the "messages" bundle.
                if (listData.size() == 0) {
                    Bundle bundle =new Bundle();
                    bundle.putString("area",tv_selected_province.getText().toString() + tv_selected_city.getText().toString() + tv_selected_area.getText().toString());
                    Intent intent = getIntent();
                    intent.putExtra("messages", bundle);
                    setResult(0, intent);
                    finish();
                }
            }
        });
    }

    /**
     * Created in initData and used by the item listener for every later level.
     */
    SQLiteDatabaseDao dao;

    private void initData() {

        // The constructor already loads the top level into listData, so the adapter built next
        // starts with rows.
        dao = new SQLiteDatabaseDao(this);

        listItemAdapter = new SimpleAdapter(this, listData,//数据源
                R.layout.list_item_areas,//ListItem的XML实现
                new String[] { "name" },
                //ListItem里的TextView ID
                new int[] { R.id.tv_address_name });
        listView.setAdapter(listItemAdapter);
        Utility.setListViewHeightBasedOnChildren(listView);
    }

    /**
     * 数据表操作类，首次使用时从资源复制数据库，并按上级id遍历数据。
     */
    class SQLiteDatabaseDao {
        /**
         * Runs the one-time copy, opens the database into mDb, and loads the top level, which is
         * the rows with parent_id 0.
         */
        public SQLiteDatabaseDao(Context context) {
            String mPath = context.getDatabasePath("dataggg.db").getParent();
            File mFile = new File(mPath + "/dataggg.db");
            // The copy happens only when the file is absent, so a database already on the device
            // is kept as it is.
            if (!mFile.exists()) {
                try {
                    File dir = new File(mPath);
                    if (!dir.exists()) {// 判断文件夹是否存在
                        dir.mkdir();// 创建文件夹
                    }
                    // 得到数据库的输入流
                    InputStream is = context.getResources().openRawResource(R.raw.dbggg);
                    // 输出流
                    FileOutputStream fos = new FileOutputStream(mPath + "/dataggg.db");
                    // 文件写入
                    byte[] bytes = new byte[1024];
                    int len = 0;
                    // Copies in 1024-byte chunks until read returns -1 at the end of the resource.
                    while ((len = is.read(bytes)) > 0) { fos.write(bytes, 0, len); }
                    is.close();
                    fos.close();
                } catch (Exception e) {
                }
            }// 访问数据库
            // This opens dataggg.db by name in the app's database directory, where mPath points.
            mDb = openOrCreateDatabase("dataggg.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);
            getAllData("t_more_place", 0);
        }

        /**
         * Clears listData, then adds one map per row whose parent_id equals in_code, taking column
         * 0 as "id" and column 2 as "name", both as strings; with no matching rows the list stays
         * empty.
         */
        public void getAllData(String tableName, int in_code) {
            Cursor c = mDb.rawQuery("select * from " + tableName + " where parent_id=" + in_code, null);
            // 获取列数
            int columnsSize = c.getColumnCount();
            listData.clear();
            while (c.moveToNext()) {//遍历，将id和名称放入hashmap中
                HashMap<String, Object> map = new HashMap<String, Object>();
                for (int i = 0; i < columnsSize; i++) {
                    map.put("id", c.getString(0));
                    map.put("name", c.getString(2));
                }
                listData.add(map);
            }
            c.close();
        }
    }

    /**
     * Assigned in the data-access constructor; getAllData depends on it being open.
     */
    SQLiteDatabase mDb;

}
