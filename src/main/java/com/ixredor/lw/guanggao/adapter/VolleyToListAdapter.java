/*
 * Lists winning records with the winner's avatar, name, participation count, lucky number and draw
 * time. getView binds a record to a cached row and wires two click targets. The avatar opens the
 * user's participation record screen, and the details button opens the draw query screen. The
 * details path casts mContext to ToListActivity and starts the screen for a result with request
 * code 0, so the adapter must be built with that activity as its context.
 */
package com.ixredor.lw.guanggao.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ixredor.lw.guanggao.activity.ParticipateUserRecordActivity;
import com.ixredor.lw.guanggao.activity.yyty.ToListActivity;
import com.ixredor.lw.guanggao.activity.yyty.ToQueryActivity;
import com.ixredor.lw.guanggao.model.WinningRecordModel;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import lw.ixredor.com.guanggao.R;

public class VolleyToListAdapter extends BaseAdapter {
    List<WinningRecordModel> recordList = new ArrayList<WinningRecordModel>();
    private Context mContext;
    private static final String TAG = "VolleyListAdapter";

    public VolleyToListAdapter(Context context, List<WinningRecordModel> list) {
        this.mContext = context;
        this.recordList = list;
    }

    @Override
    public int getCount() {
        return recordList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position instead of the record.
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_to_list, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_user_head = (SimpleDraweeView) convertView.findViewById(R.id.iv_user_head);
            viewHolder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            viewHolder.tv_in_mumber = (TextView) convertView.findViewById(R.id.tv_in_mumber);
            viewHolder.tv_lucky_number = (TextView) convertView.findViewById(R.id.tv_lucky_number);
            viewHolder.tv_the_lottery_time = (TextView) convertView.findViewById(R.id.tv_the_lottery_time);
            viewHolder.btn_view_details = (Button) convertView.findViewById(R.id.btn_view_details);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Equals position, since only positions below getCount are requested; 4 of 10 stays 4.
        int recordPositon = position % recordList.size();
        final WinningRecordModel recordModel = recordList.get(recordPositon);

        convertView.setId(recordModel.getId());
        Uri uri = Uri.parse(recordModel.getUserHead());
        viewHolder.iv_user_head.setImageURI(uri);
        viewHolder.tv_user_name.setText(recordModel.getUserName());
        // Numbers go through String.valueOf because setText with an int is read as a resource id.
        viewHolder.tv_in_mumber.setText(String.valueOf(recordModel.getInNumber()));
        viewHolder.tv_lucky_number.setText(String.valueOf(recordModel.getLuckyNumber()));
        viewHolder.tv_the_lottery_time.setText(recordModel.getTheLotteryTime());
        // Both listeners are replaced on every bind, so a recycled row acts on the record it now
        // shows.
        viewHolder.iv_user_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ParticipateUserRecordActivity.class);
                // Passes the record id as a_id and the winner's user id as u_id.
                intent.putExtra("a_id", recordModel.getId());
                intent.putExtra("u_id", recordModel.getUserId());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        viewHolder.btn_view_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, ToQueryActivity.class);
                intent.putExtra("a_id", recordModel.getId());
                // A context that is not a ToListActivity throws ClassCastException here. The cast
                // routes the result back to that activity's onActivityResult with request code 0.
                // No new-task flag is set because an Activity does the starting.
                ToListActivity toListActivity = (ToListActivity) mContext;
                toListActivity.startActivityForResult(intent, 0);
            }
        });

        return convertView;
    }

    /**
     * Row child views cached at inflation.
     */
    static class ViewHolder {
        SimpleDraweeView iv_user_head;
        TextView tv_user_name, tv_in_mumber, tv_lucky_number, tv_the_lottery_time;
        Button btn_view_details;
    }

}
