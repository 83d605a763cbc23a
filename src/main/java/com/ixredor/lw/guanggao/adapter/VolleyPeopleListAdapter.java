/*
 * Fills rows of a participant list with each person's avatar, nickname, record count, distance and
 * creation time. getView reuses the cached ViewHolder of a recycled row and sets the row's view id
 * to the person's uid. The distance text comes from Utils.getDistance, given the person's login
 * position.
 */
package com.ixredor.lw.guanggao.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixredor.lw.guanggao.model.PeopleModel;
import com.ixredor.lw.guanggao.utils.Utils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import lw.ixredor.com.guanggao.R;

public class VolleyPeopleListAdapter extends BaseAdapter {
    List<PeopleModel> mList = new ArrayList<PeopleModel>();
    private Context mContext;
    private static final String TAG = "VolleyListAdapter";

    public VolleyPeopleListAdapter(Context context, List<PeopleModel> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the PeopleModel, so getItem yields an Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_in_record, null);
            viewHolder = new ViewHolder();
            viewHolder.mImageView = (SimpleDraweeView) convertView.findViewById(R.id.inRecorItemImage);
            viewHolder.inRecorItemUserName = (TextView) convertView.findViewById(R.id.inRecorItemUserName);
            viewHolder.inRecorItemSeeRecord = (TextView) convertView.findViewById(R.id.inRecorItemSeeRecord);
            viewHolder.inRecorItemDistance = (TextView) convertView.findViewById(R.id.inRecorItemDistance);
            viewHolder.inRecorItemRecordDate = (TextView) convertView.findViewById(R.id.inRecorItemRecordDate);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // ListView requests only positions below getCount, so this equals position, e.g. 2 of 4
        // stays 2.
        int recordPositon = position % mList.size();
        PeopleModel pm = mList.get(recordPositon);
        // The uid becomes the row's view id, so code holding the row view can read which person it
        // shows.
        convertView.setId(pm.getUid());
        Uri uri = Uri.parse(pm.getImg_src());
        viewHolder.mImageView.setImageURI(uri);
        viewHolder.inRecorItemUserName.setText(pm.getNickname());
        // String.valueOf is needed because setText with an int would be taken as a string resource
        // id.
        viewHolder.inRecorItemSeeRecord.setText(String.valueOf(pm.getCount()));
        viewHolder.inRecorItemDistance.setText(Utils.getDistance(mContext,pm.getLogin_position()));
        viewHolder.inRecorItemRecordDate.setText(pm.getCreate_time());

        return convertView;
    }

    /**
     * Holds the row's child views and is stored as the row tag.
     */
    static class ViewHolder {
        SimpleDraweeView mImageView;
        TextView inRecorItemUserName, inRecorItemSeeRecord, inRecorItemDistance, inRecorItemRecordDate;
    }

}
