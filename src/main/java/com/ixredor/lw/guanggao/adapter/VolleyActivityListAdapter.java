/*
 * Binds activity models to rows that show the goods image, a text line with the period, the total
 * and the remaining count, and a progress view whose width follows the share already taken. The
 * share button fetches the goods image on the app-wide Volley queue, shrinks it to a 100 by 100
 * thumbnail, and posts a webpage message to the WeChat timeline through the IWXAPI registered in
 * the constructor. Tapping the image opens ExperienceDetailsActivity through the fragment's
 * startActivityForResult with request code 5, so the fragment receives the result.
 */
package com.ixredor.lw.guanggao.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.ixredor.lw.guanggao.PrivilegeFragment;
import com.ixredor.lw.guanggao.activity.yyty.ExperienceDetailsActivity;
import com.ixredor.lw.guanggao.model.ActivityModel;
import com.ixredor.lw.guanggao.utils.RequestUtils;
import com.ixredor.lw.guanggao.utils.T;
import com.ixredor.lw.guanggao.utils.Utility;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.util.List;

import lw.ixredor.com.guanggao.R;

public class VolleyActivityListAdapter extends BaseAdapter {
    private static final String TAG = "VolleyListAdapter";
    /**
     * Filled from RequestUtils.requestQueue at each share click; it stays null until the first
     * share.
     */
    private RequestQueue mRequestQueue;
        private Context mContext;
    private PrivilegeFragment mFragment;
    private List<ActivityModel> mList;
    /**
     * The WeChat API object is created and registered once per adapter and used by share2weixin
     * for every share.
     */
    private IWXAPI api;

    public VolleyActivityListAdapter(Context mContext,PrivilegeFragment mFragment, List<ActivityModel> mlist) {
        this.mContext = mContext;
        this.mFragment = mFragment;
        this.mList = mlist;

        // The same id string is used to create the API object and to register the app; the app
        // must be registered before sendReq can reach WeChat.
        api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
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
        if (convertView == null) {
            // Passing parent with false gives the row layout params from the list without
            // attaching the row to it, which the list does itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_home, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mImageView = (SimpleDraweeView) convertView.findViewById(R.id.imageView01);
            viewHolder.mFenXiang = (Button) convertView.findViewById(R.id.btn_fenxiang);
            viewHolder.mJinDuTitle = (TextView) convertView.findViewById(R.id.text_item_jindu_title);
            viewHolder.mJjinDu = (TextView) convertView.findViewById(R.id.text_item_jindu);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // position is below getCount, so index equals position; the final copy is captured by both
        // click listeners.
        final int index = position % mList.size();
        ActivityModel aModel = mList.get(index);
        int id = aModel.getId();
        // A fixed host is put before the model's relative image path to form the full address that
        // the drawee view loads.
        String imageUrl = "http://app.shop.example" + aModel.getGoods_img();
        int stageNum = aModel.getPeriods_num();
        int totalNum = aModel.getSum_people();
        int surplusNum = aModel.getRemain_people();
        // The number already taken is the total minus the remaining count; for example, 200 total
        // and 50 remaining give 150.
        final int orderQuantity = totalNum - surplusNum;

        convertView.setId(id);
        Uri uri = Uri.parse(imageUrl);
        viewHolder.mImageView.setImageURI(uri);

        viewHolder.mJinDuTitle.setText(stageNum + " 期 " + "总需 " +totalNum + " / 剩余" + surplusNum);

        ViewGroup.LayoutParams lp1 = viewHolder.mJinDuTitle.getLayoutParams();
        ViewGroup.LayoutParams lp2 = viewHolder.mJjinDu.getLayoutParams();
        // The progress width is the taken fraction of the title's width. With 150 of 200 taken and
        // a title width of 400 px, the result is 0.75 × 400 = 300 px. This relies on the title's
        // layout width being a fixed pixel value.
        lp2.width = (int) (orderQuantity * 1.0f / totalNum * lp1.width);
        viewHolder.mJjinDu.setLayoutParams(lp2);

        viewHolder.mFenXiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The app's shared queue is used, built once from the application context. The
                // image request passes 0,0 as max size, so Volley does not scale the decode, and
                // RGB_565 uses 2 bytes per pixel.
                if (RequestUtils.requestQueue == null) {
                    RequestUtils.requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
                }
                mRequestQueue = RequestUtils.requestQueue;
                // 创建ImageRequest
                ImageRequest imageRequest = new ImageRequest(
                        "http://app.shop.example" + mList.get(index).getGoods_img(),
                        new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap response) {
                                // The decoded image is shrunk to 100 by 100 before it becomes the
                                // share thumbnail.
                                response = Utility.resizeImage(response, 100, 100);
                                share2weixin("http://www.shop.example", "趣享玩转你的生活，刷新你的三观，一起来免费赢大奖！",response);
                            }
                        },
                        0,
                        0,
                        Bitmap.Config.RGB_565,
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                T.showShort(mContext, mContext.getResources().getString(R.string.msg_network_error));
                            }
                        });
                // 添加到RequestQueue中
                mRequestQueue.add(imageRequest);
            }
        });

        viewHolder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();

                intent.setClass(mContext, ExperienceDetailsActivity.class);
                intent.putExtra("goodsId", mList.get(index).getId());
                // Starting from the fragment, rather than the context, sends the result with code
                // 5 to the fragment's onActivityResult.
                mFragment.startActivityForResult(intent, 5);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        SimpleDraweeView mImageView;

        Button mFenXiang;
        TextView mJinDuTitle;
        TextView mJjinDu;
    }

    /**
     * Wraps url in a webpage object, uses message as both the title and the description, converts
     * bitmap into the thumbnail bytes, and sends the request to the timeline scene.
     */
    private void share2weixin(String url, String message, Bitmap bitmap) {

        // 初始化一个WXWebpageObject对象
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;

// 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = message;
        msg.description = message;
        msg.thumbData = Utility.bmpToByteArray(bitmap, true);

// 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction string is "webpage" followed by the current milliseconds, which tags
        // this request so a later reply can be matched to it.
        req.transaction = buildTransaction("webpage");
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        req.message = msg;

// 调用api接口发送数据到微信
        api.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // With a null type the id is only the millisecond count; otherwise type is used as its
        // prefix.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
