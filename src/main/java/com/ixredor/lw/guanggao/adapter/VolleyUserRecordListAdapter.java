/*
 * Lists score records as rows of a first column, title and score. The first column shows the
 * period number when present, else the creation time. getView binds a record to a cached row. For
 * records with a linked source id, it makes the view label open the goods details screen for that
 * id. The row's view id is set to the source id.
 */
package com.ixredor.lw.guanggao.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixredor.lw.guanggao.activity.yyty.ExperienceDetailsActivity;
import com.ixredor.lw.guanggao.model.UserRecordModel;

import java.util.ArrayList;
import java.util.List;

import lw.ixredor.com.guanggao.R;

public class VolleyUserRecordListAdapter extends BaseAdapter{
    List<UserRecordModel> mList = new ArrayList<UserRecordModel>();
    private Context mContext;
    private static final String TAG = "VolleyListAdapter";

    public VolleyUserRecordListAdapter(Context context, List<UserRecordModel> list) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_red_bag_list, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_number = (TextView)convertView.findViewById(R.id.tv_number);
            viewHolder.tv_guanggao =(TextView)convertView.findViewById(R.id.tv_guanggao);
            viewHolder.tv_buy_number = (TextView)convertView.findViewById(R.id.tv_buy_number);
            viewHolder.tv_show =(TextView)convertView.findViewById(R.id.tv_show);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // Unchanged from position, because ListView requests only positions below getCount.
        int recordPositon = position % mList.size();
        // Final so the click listener can read the source id.
        final UserRecordModel model = mList.get(recordPositon);

        // A null or empty period falls back to the creation time, and the null test comes first so
        // equals is never called on null; e.g. period 12 shows as "12 期".
        if (model.getActivity_num()==null || model.getActivity_num().equals("")){
            viewHolder.tv_number.setText(model.getCreate_time());
        }else {
            viewHolder.tv_number.setText(model.getActivity_num() + " 期");
        }
        viewHolder.tv_guanggao.setText(model.getTitle());
        viewHolder.tv_buy_number.setText(model.getScore());
        convertView.setId(model.getSource_id());

        // A source id of 0 means no linked goods, so the label is blanked and the listener removed;
        // a reused row gets both back for a linked record.
        if (model.getSource_id() == 0){
            viewHolder.tv_show.setText("");
            viewHolder.tv_show.setOnClickListener(null);
        }else {
            viewHolder.tv_show.setText("查看");
            viewHolder.tv_show.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ExperienceDetailsActivity.class);
                    // The source id serves as the goods id for the details screen.
                    intent.putExtra("goodsId", model.getSource_id());
                    // startActivity from a context that may not be an Activity needs the new-task
                    // flag.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });
        }
        return convertView;
    }
    /**
     * Child views cached per inflated row and read back from the tag.
     */
    static class ViewHolder{
        TextView tv_number,tv_guanggao,tv_buy_number,tv_show;
    }
}
