/*
 * Shows the same rows as VolleyBrowseOffline0ListAdapter. Its constructor only replaces
 * detailsClass after super runs, so taps start ExperienceDetails2Activity.
 */
package com.ixredor.lw.guanggao.adapter;

import android.content.Context;

import com.ixredor.lw.guanggao.activity.yyty.ExperienceDetails2Activity;
import com.ixredor.lw.guanggao.model.BrowseOfflineModel;

import java.util.List;

/**
 * 相关线下活动：行与线下活动列表相同，点击一行打开活动详情2。
 */
public class VolleyBrowseOffline1ListAdapter extends VolleyBrowseOffline0ListAdapter {

    public VolleyBrowseOffline1ListAdapter(Context context, List<BrowseOfflineModel> list) {
        super(context, list);
        detailsClass = ExperienceDetails2Activity.class;
    }
}
