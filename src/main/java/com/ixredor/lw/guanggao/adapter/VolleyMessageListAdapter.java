/*
 * Shows MessageModel rows in list_item_message views with content, date and an unread label. Views
 * are recycled through a ViewHolder kept in the view tag. Every bind sets all three views,
 * including the label's visibility, so a reused row never keeps the previous row's state. The list
 * is held by reference, not copied.
 */
package com.ixredor.lw.guanggao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixredor.lw.guanggao.model.MessageModel;

import java.util.List;

import lw.ixredor.com.guanggao.R;

/**
 * 消息列表：内容、时间，未读的消息标“未读”。getItem returns the position.
 */
public class VolleyMessageListAdapter extends BaseAdapter {
    private Context mContext;
    private List<MessageModel> mList;

    public VolleyMessageListAdapter(Context context, List<MessageModel> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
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
        // attachToRoot is false because the ListView adds the returned row itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_message, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.tv_unread = (TextView) convertView.findViewById(R.id.tv_unread);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Any isCheck other than 0, not only 1, hides the label with GONE, which also frees its
        // space.
        MessageModel model = mList.get(position);
        viewHolder.tv_content.setText(model.getContent());
        viewHolder.tv_date.setText(model.getDate());
        // is_check 0 = 未读
        viewHolder.tv_unread.setVisibility(model.getIsCheck() == 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }

    static class ViewHolder {
        TextView tv_content, tv_date, tv_unread;
    }
}
