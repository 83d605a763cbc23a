/*
 * Binds a list of WinningRecordModel items to rows that show a product image and a period and
 * participation line, and opens WinningDetailsActivity when a row is tapped. getView reuses
 * recycled rows through a ViewHolder kept in the view tag. Each row's click listener captures that
 * row's list index, so the detail screen receives that record's id.
 */
package com.ixredor.lw.guanggao.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixredor.lw.guanggao.activity.WinningDetailsActivity;
import com.ixredor.lw.guanggao.model.WinningRecordModel;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import lw.ixredor.com.guanggao.R;

public class VolleyWinningRecordAdapter extends BaseAdapter{
	private static final String TAG = "VolleyListAdapter";
	private Context mContext;
	/**
	 * The constructor replaces this empty list with the list it is given, and the adapter keeps
	 * reading that same reference.
	 */
	List<WinningRecordModel> recordList = new ArrayList<WinningRecordModel>();

	public VolleyWinningRecordAdapter(Context context,List<WinningRecordModel> list){
		mContext = context;
		recordList = list;
	}
	
	@Override
	public int getCount() {
		return recordList.size();
	}
	@Override
	public Object getItem(int position) {
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a fresh row is inflated and has its child views looked up; a recycled row reuses
		// the holder stored in its tag.
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_winning_record, null);
			viewHolder = new ViewHolder();
			viewHolder.niv_list_item_product = (SimpleDraweeView)convertView.findViewById(R.id.niv_list_item_product);
			viewHolder.text_item_jindu_title = (TextView)convertView.findViewById(R.id.text_item_jindu_title);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		// Because getCount equals the list size, the modulo leaves each position unchanged; for
		// example, position 3 of 5 stays 3.
		final int index = position % recordList.size();
		final WinningRecordModel recordModel = recordList.get(index);
		convertView.setId(recordModel.getId());
		Uri uri = Uri.parse(recordModel.getProductUrl());
		viewHolder.niv_list_item_product.setImageURI(uri);
		// Joins getNumberOfPeriods and getInNumber with the fixed words between them into the
		// row's single text line.
		String jd = recordModel.getNumberOfPeriods()+" 期  参与 "+recordModel.getInNumber()+" 次";
		viewHolder.text_item_jindu_title.setText(jd);
		
		//设置item点击事件
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final WinningRecordModel wrm = recordList.get(index);
				Intent intent = new Intent();
				intent.setClass(mContext, WinningDetailsActivity.class);
				intent.putExtra("id",wrm.getId());
				// FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity
				// context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	static class ViewHolder {
		SimpleDraweeView niv_list_item_product;
		TextView text_item_jindu_title;
	}
}
