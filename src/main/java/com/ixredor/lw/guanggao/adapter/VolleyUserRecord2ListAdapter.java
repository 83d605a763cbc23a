/*
 * Shows score records as rows of date, title and score, with no click handling. getView binds each
 * record to a recycled or newly inflated row and sets the row's view id to the record's source id.
 */
package com.ixredor.lw.guanggao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixredor.lw.guanggao.model.UserRecordModel;

import java.util.ArrayList;
import java.util.List;

import lw.ixredor.com.guanggao.R;

public class VolleyUserRecord2ListAdapter extends BaseAdapter {
    List<UserRecordModel> mList = new ArrayList<UserRecordModel>();
    private Context mContext;
    private static final String TAG = "VolleyListAdapter";

    public VolleyUserRecord2ListAdapter(Context context, List<UserRecordModel> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {

        // Returns the position, not the record.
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
            // Inflated only when no recycled row is offered; otherwise the holder is read from the
            // row tag.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_integral_list, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_buy_date = (TextView)convertView.findViewById(R.id.tv_buy_date);
            viewHolder.tv_guanggao = (TextView)convertView.findViewById(R.id.tv_guanggao);
            viewHolder.tv_buy_number = (TextView)convertView.findViewById(R.id.tv_buy_number);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Same as position, because ListView requests only positions below getCount.
        int recordPosition = position % mList.size();
        UserRecordModel model = mList.get(recordPosition);
        viewHolder.tv_buy_date.setText(model.getCreate_time());
        viewHolder.tv_guanggao.setText(model.getTitle());
        viewHolder.tv_buy_number.setText(model.getScore());
        // Lets code holding the row view read the record's source id through getId.
        convertView.setId(model.getSource_id());
        return  convertView;
    }
    /**
     * Child views found once at inflation and kept on the row tag.
     */
    static class ViewHolder {
        TextView tv_buy_date,tv_guanggao,tv_buy_number;
    }
}
