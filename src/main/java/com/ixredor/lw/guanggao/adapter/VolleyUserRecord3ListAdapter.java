/*
 * Shows score records with the creation date, title and score, plus the nickname and avatar of the
 * person linked to each record. getView binds a record to a recycled or newly inflated row and
 * uses the record's source id as the row's view id. Rows have no click handling.
 */
package com.ixredor.lw.guanggao.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixredor.lw.guanggao.model.UserRecordModel;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import lw.ixredor.com.guanggao.R;

public class VolleyUserRecord3ListAdapter extends BaseAdapter {
    List<UserRecordModel> mList = new ArrayList<UserRecordModel>();
    private Context mContext;
    private static final String TAG = "VolleyListAdapter";

    public VolleyUserRecord3ListAdapter(Context context, List<UserRecordModel> list) {
        this.mContext = context;
        this.mList = list;
    }
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Gives the position rather than the record.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflates and caches children only for a new row; a recycled row supplies its holder
        // through the tag.
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_extension_integral_list, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_buy_date = (TextView)convertView.findViewById(R.id.tv_buy_date);
            viewHolder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
            viewHolder.tv_buy_number = (TextView)convertView.findViewById(R.id.tv_buy_number);
            viewHolder.tv_user_name = (TextView)convertView.findViewById(R.id.tv_user_name);
            viewHolder.niv_user_head = (SimpleDraweeView) convertView.findViewById(R.id.niv_user_head);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // Equals position, as only positions below getCount are asked for; 0 of 1 stays 0.
        int recordPositon = position % mList.size();
        UserRecordModel model = mList.get(recordPositon);
        viewHolder.tv_buy_date.setText(model.getCreate_time());
        viewHolder.tv_title.setText(model.getTitle());
        viewHolder.tv_buy_number.setText(model.getScore());
        viewHolder.tv_user_name.setText(model.getNickname());
        // The avatar loads from the record's image address, parsed into a Uri.
        Uri uri = Uri.parse(model.getImg_src());
        viewHolder.niv_user_head.setImageURI(uri);
        // Using the source id as the view id lets holders of the row view identify its record.
        convertView.setId(model.getSource_id());
        return convertView;
    }
    /**
     * Child views looked up once per inflated row.
     */
    static class ViewHolder{
        TextView tv_buy_date,tv_title,tv_buy_number,tv_user_name;
        SimpleDraweeView niv_user_head;
    }
}
