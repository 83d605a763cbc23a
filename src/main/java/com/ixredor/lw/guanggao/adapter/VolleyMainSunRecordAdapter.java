/*
 * Binds records to rows with two images, the user's head image, a message and a date-time text. It
 * places the head image in a 60dp square near the right edge. Tapping the row opens
 * ToQueryActivity with the record's a_id, while tapping the head image opens
 * ParticipateUserRecordActivity with both u_id and a_id. Both screens are started with
 * mContext.startActivity, so no result comes back.
 */
package com.ixredor.lw.guanggao.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixredor.lw.guanggao.activity.ParticipateUserRecordActivity;
import com.ixredor.lw.guanggao.activity.yyty.ToQueryActivity;
import com.ixredor.lw.guanggao.model.SunRecordModel;
import com.ixredor.lw.guanggao.utils.DensityUtils;
import com.ixredor.lw.guanggao.utils.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import lw.ixredor.com.guanggao.R;

public class VolleyMainSunRecordAdapter extends BaseAdapter {
	private static final String TAG = "VolleyListAdapter";
	private Context mContext;
	/**
	 * The empty list set here is replaced by the caller's list in the constructor, so the adapter
	 * shows and shares that list.
	 */
	List<SunRecordModel> recordList = new ArrayList<SunRecordModel>();

	public VolleyMainSunRecordAdapter(Context mContext, List<SunRecordModel> recordList) {
		this.mContext = mContext;
		this.recordList = recordList;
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
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// Inflating with a null root discards the root's layout attributes; the row gets
			// default params when it is added to the list.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_main_sun_record, null);
			viewHolder = new ViewHolder();
			viewHolder.niv_sun_image1 = (SimpleDraweeView)convertView.findViewById(R.id.niv_sun_image1);
			viewHolder.niv_sun_image2 = (SimpleDraweeView)convertView.findViewById(R.id.niv_sun_image2);
			viewHolder.iv_user_head = (SimpleDraweeView)convertView.findViewById(R.id.iv_user_head);
			viewHolder.tv_item_message= (TextView)convertView.findViewById(R.id.tv_item_message);
			viewHolder.tv_item_date_time = (TextView)convertView.findViewById(R.id.tv_item_date_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// position is below getCount, so index equals position; the record is final so both
		// listeners capture it.
		final int index = position % recordList.size();
		final SunRecordModel recordModel = recordList.get(index);
		convertView.setId(recordModel.getId());
		// Each address string from the model goes through Uri.parse, and the drawee view loads the
		// image from it.
		Uri head_url = Uri.parse(recordModel.getUserHeadUrl());
		viewHolder.iv_user_head.setImageURI(head_url);
		Uri uri1 = Uri.parse(recordModel.getSunImage1Url());
		viewHolder.niv_sun_image1.setImageURI(uri1);
		Uri uri2 = Uri.parse(recordModel.getSunImage2Url());
		viewHolder.niv_sun_image2.setImageURI(uri2);
		viewHolder.tv_item_message.setText(recordModel.getMessage());
		viewHolder.tv_item_date_time.setText(recordModel.getDateTime());

		// The head image is placed with RelativeLayout params, so its parent must be a
		// RelativeLayout. Its left edge sits 80dp before the screen edge and its top sits 130dp
		// down. On a 1080 px screen at density 3, the size is 180 px and the left margin is 1080 −
		// 240 = 840, leaving 60 px (20dp) to the right.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DensityUtils.dp2px(mContext,60),DensityUtils.dp2px(mContext,60));
		int left = ScreenUtils.getScreenWidth(mContext)-DensityUtils.dp2px(mContext,80);
		lp.setMargins(left,DensityUtils.dp2px(mContext,130),0,0);
		viewHolder.iv_user_head.setLayoutParams(lp);

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();

				intent.setClass(mContext, ToQueryActivity.class);
				intent.putExtra("a_id",recordModel.getaId());

				mContext.startActivity(intent);
			}
		});

		// The head image has its own listener, so a tap on it opens the participant record instead
		// of reaching the row's listener.
		viewHolder.iv_user_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();

				intent.setClass(mContext, ParticipateUserRecordActivity.class);
				intent.putExtra("u_id", recordModel.getUserId());
				intent.putExtra("a_id", recordModel.getaId());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Caches a row's view references in its tag so that recycled rows skip findViewById.
	 */
	static class ViewHolder {
		SimpleDraweeView niv_sun_image1;
		SimpleDraweeView niv_sun_image2;
		SimpleDraweeView iv_user_head;
		TextView tv_item_message;
		TextView tv_item_date_time;
	}
}
