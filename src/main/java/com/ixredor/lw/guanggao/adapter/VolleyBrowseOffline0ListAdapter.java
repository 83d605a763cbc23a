/*
 * Binds a list of BrowseOfflineModel rows to list_item_browse_offline views and loads each picture
 * through the application's shared Volley ImageLoader. Recycled views keep their ViewHolder in the
 * view tag. Each bind attaches a fresh click listener that starts detailsClass with the row's id
 * as "goodsId". Subclasses change only detailsClass to send taps to another screen.
 */
package com.ixredor.lw.guanggao.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixredor.lw.guanggao.activity.yyty.ExperienceDetails1Activity;
import com.ixredor.lw.guanggao.base.BaseApplication;
import com.ixredor.lw.guanggao.model.BrowseOfflineModel;

import java.util.List;

import lw.ixredor.com.guanggao.R;

/**
 * 线下活动列表：点击一行打开活动详情1。getItem returns the position.
 */
public class VolleyBrowseOffline0ListAdapter extends BaseAdapter {
    private Context mContext;
    private List<BrowseOfflineModel> mList;
    private ImageLoader mImageLoader;
    /** 点击一行打开的详情页 */
    protected Class<?> detailsClass = ExperienceDetails1Activity.class;

    public VolleyBrowseOffline0ListAdapter(Context context, List<BrowseOfflineModel> list) {
        this.mContext = context;
        this.mList = list;
        // The cast means the context's application must be a BaseApplication.
        mImageLoader = ((BaseApplication) context.getApplicationContext()).getImageLoader();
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
        // Inflates and looks up the child views only for a new row; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_browse_offline, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.niv_imageView = (NetworkImageView) convertView.findViewById(R.id.niv_imageView);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Declared final so the click listener below uses the model bound now, not the one at the
        // row's position when the view is reused.
        final BrowseOfflineModel model = mList.get(position);
        // The URL is set on every bind, so a recycled row loads the current row's picture.
        viewHolder.niv_imageView.setImageUrl(model.getUrl(), mImageLoader);
        viewHolder.tv_name.setText(model.getName());
        viewHolder.tv_address.setText(model.getAddress());

        // The listener is replaced on each bind, so a reused view opens the item it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, detailsClass);
                intent.putExtra("goodsId", model.getId());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Static, so holders keep no reference to the adapter and only cache the three child views.
     */
    static class ViewHolder {
        NetworkImageView niv_imageView;
        TextView tv_name, tv_address;
    }
}
