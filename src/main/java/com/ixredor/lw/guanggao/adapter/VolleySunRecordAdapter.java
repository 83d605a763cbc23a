/*
 * Shows records with two images, a message and a date-time, one record per list row. getView binds
 * a record to a recycled or newly inflated row. It also sets a click listener that opens the draw
 * query screen for the record's aId, passed as the a_id extra. The row's view id is the record's
 * own id, which is separate from the aId sent on click.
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

import com.ixredor.lw.guanggao.activity.yyty.ToQueryActivity;
import com.ixredor.lw.guanggao.model.SunRecordModel;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import lw.ixredor.com.guanggao.R;

public class VolleySunRecordAdapter extends BaseAdapter {
    List<SunRecordModel> recordList = new ArrayList<SunRecordModel>();
    private Context mContext;
    private static final String TAG = "VolleyListAdapter";

    public VolleySunRecordAdapter(Context context, List<SunRecordModel> list) {
        this.mContext = context;
        this.recordList = list;
    }

    @Override
    public int getCount() {
        return recordList.size();
    }

    @Override
    public Object getItem(int position) {
        // Gives back the position rather than the record.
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_sun_record, null);
            viewHolder = new ViewHolder();
            viewHolder.niv_sun_image1 = (SimpleDraweeView) convertView.findViewById(R.id.niv_sun_image1);
            viewHolder.niv_sun_image2 = (SimpleDraweeView) convertView.findViewById(R.id.niv_sun_image2);
            viewHolder.tv_item_message = (TextView) convertView.findViewById(R.id.tv_item_message);
            viewHolder.tv_item_date_time = (TextView) convertView.findViewById(R.id.tv_item_date_time);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Equal to position because ListView asks only for positions below getCount; 1 of 3 stays
        // 1.
        int recordPositon = position % recordList.size();
        // Final so the click listener below can read it.
        final SunRecordModel recordModel = recordList.get(recordPositon);

        convertView.setId(recordModel.getId());
        Uri sunImage1Uri = Uri.parse(recordModel.getSunImage1Url());
        viewHolder.niv_sun_image1.setImageURI(sunImage1Uri);
        Uri sunImage2Uri = Uri.parse(recordModel.getSunImage2Url());
        viewHolder.niv_sun_image2.setImageURI(sunImage2Uri);
        viewHolder.tv_item_message.setText(recordModel.getMessage());
        viewHolder.tv_item_date_time.setText(recordModel.getDateTime());

        // A new listener is set on every bind, so a recycled row opens the record it currently
        // shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, ToQueryActivity.class);
                intent.putExtra("a_id", recordModel.getaId());
                // startActivity from a context that may not be an Activity needs the new-task
                // flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Child views are found once at inflation and read back from the row tag afterwards.
     */
    static class ViewHolder {
        SimpleDraweeView niv_sun_image1, niv_sun_image2;
        TextView tv_item_message, tv_item_date_time;
    }

}
