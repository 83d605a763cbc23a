/*
 * Lists messages kept in a local SQLite database that ships as a raw resource. SQLiteDatabaseDao
 * copies the bundled file into the app's database directory on first run and opens it into the
 * activity's mDb. Its getAllData reads every row into the list the adapter shares and marks each
 * message read as it goes. The pull mode is DISABLED, but the refresh listener reloads the whole
 * table if a refresh does fire. onDestroy closes mDb.
 */
package com.ixredor.lw.guanggao.activity;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixredor.lw.guanggao.adapter.VolleyMessageListAdapter;
import com.ixredor.lw.guanggao.base.BaseActivity;
import com.ixredor.lw.guanggao.model.MessageModel;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import lw.ixredor.com.guanggao.R;

public class MessageActivity extends BaseActivity {
	private TextView btn_back;
	private PullToRefreshListView pullToRefresh;
	private VolleyMessageListAdapter vmla;
	List<MessageModel> listData = new ArrayList<MessageModel>();
	SQLiteDatabase mDb;
	private int currentPage = 1;
	SQLiteDatabaseDao dao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messages);
		
		btn_back			= (TextView) findViewById(R.id.btn_back);
		pullToRefresh = (PullToRefreshListView) findViewById(R.id.expand_list);
		// The constructor opens mDb, and getAllData needs vmla, so the order here must be dao,
		// then initUI, then initData.
		dao					= new SQLiteDatabaseDao(this);
		
		initUI();
		initData();
		setOnClickListener();
	}

	private void initUI() {
		// With DISABLED neither pull gesture starts a refresh, although the labels are still set
		// below.
		pullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
		ILoadingLayout startLabels = pullToRefresh.getLoadingLayoutProxy(true,
				false);
		startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在载入...");// 刷新时
		startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示

		// 设置上拉加载文本
		ILoadingLayout endLabels = pullToRefresh.getLoadingLayoutProxy(false,
				true);
		endLabels.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在载入...");// 刷新时
		endLabels.setReleaseLabel("放开加载更多...");// 上拉达到一定距离时，显示的提示

		listData = new ArrayList<MessageModel>();
		vmla = new VolleyMessageListAdapter(getApplicationContext(), listData);
		pullToRefresh.setAdapter(vmla);
	}

	private void initData() {
		// Cleared first because getAllData only appends, so reloading would otherwise duplicate
		// rows.
		listData.clear();
		// 获取所有数据
		dao.getAllData();
	}

	private void setOnClickListener(){
		//返回按钮
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//刷新数据
		pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				initData();
				refreshView.onRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				initData();
				refreshView.onRefreshComplete();
			}
		});
	}

	/**
	 * Sqlite数据表操作类
	 */
	@Override
	protected void onDestroy() {
		// mDb is opened in the dao constructor, so it is non-null by the time the activity is
		// destroyed.
		mDb.close();
		super.onDestroy();
	}

	class SQLiteDatabaseDao {
		public SQLiteDatabaseDao(Context mCon) {
			// The parent of the database path is the app's databases directory, and the full path
			// is rebuilt from it below.
			String filePath = mCon.getDatabasePath("dataggg.db").getParent();
			File f = new File(filePath + "/dataggg.db");
			// The copy runs only when the file is missing, so read flags written by updateMsg
			// survive later launches.
			if (!f.exists()) {
				try {

					// 创建目录
					File file = new File(filePath);
					if (!file.exists()) {
						file.mkdir();
					}

					// 从raw资源复制数据库文件
					InputStream is = mCon.getResources().openRawResource(
							R.raw.dbggg);
					FileOutputStream fos = new FileOutputStream(filePath
							+ "/dataggg.db");
					byte[] buffer = new byte[1024];
					int count = 0;
					// read returns -1 at end of stream, so the loop copies 1 KB chunks until then.
					while ((count = is.read(buffer)) > 0) {
						fos.write(buffer, 0, count);
					}
					is.close();
					fos.close();
				} catch (Exception e) {
				}
			}
			// 打开sqlite数据库
			mDb = openOrCreateDatabase("dataggg.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);
		}

		/**
		 * 随便封装的个方法，查询未读数据有多少
		 * 
		 * @return
		 */
		public int getNewMsgCount() {
			String sql = "select * from t_messages where is_check=0";
			// 从数据库查询信息列表
			Cursor c = mDb.rawQuery(sql, null);
			// Counts unread rows (is_check = 0) from the cursor's row count.
			int count = c.getCount();
			c.close();
			return count;
		}

		/**
		 * 随便封装的个方法，更新对应ID的数据点击后便是已读
		 */
		public void updateMsg(int mainIndex) {
			// Sets is_check to 1 for the row with this id.
			String sql = "update t_messages set is_check=1 where id=" + mainIndex;
			mDb.execSQL(sql);
		}

		// 添加数据
		public void initMsgData() {
			// Inserts ids 20 to 29 with fixed text, date, type 1 and is_check 0, in the column
			// order that getAllData reads.
			for (int i = 20; i < 30; i++) {
				// 添加数据
				String sql = "INSERT INTO t_messages VALUES ("
						+ i
						+ ",'我是一个新消息"
						+ "撒打发打发打发打发打发放到萨斯打发第三方我是一个新消息撒打发打发打发打发打发放到萨斯打发第三方我是一个新消息撒打发打发打发打发打发放到萨斯打发第三方"
						+ i + "','2015-10-21 19:45:33',1,0)";
				mDb.execSQL(sql);
			}
		}

		// 获取所有数据
		public void getAllData() {
			// 从数据库查询信息列表
			Cursor c = mDb.rawQuery("select * from t_messages", null);
			while (c.moveToNext()) {
				MessageModel msg = new MessageModel();
				// Columns are read by position 0 to 4, so this depends on the table's column
				// order.
				msg.setId(c.getInt(0));
				msg.setContent(c.getString(1));
				msg.setDate(c.getString(2));
				msg.setType(c.getInt(3));
				msg.setIsCheck(c.getInt(4));
				// 点击后便是已读，更新对应ID的数据
				updateMsg(msg.getId());
				listData.add(msg);
				vmla.notifyDataSetChanged();
			}
			// Stops the refresh indicator after every row has been read.
			pullToRefresh.onRefreshComplete();
			c.close();
		}

	}

}
