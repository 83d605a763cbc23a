/*
 * Binds participation records to list rows that show a product image and a period line. Goods
 * still on sale also get a proportional progress bar and the user's participation count. getView
 * fills the cached row views from the record at the given position. It then recomputes the
 * record's ordered quantity from total and remaining places and uses that to pick the on-sale or
 * sold-out layout. Tapping a row opens the draw query screen when no places remain, otherwise the
 * goods details screen.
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

import com.ixredor.lw.guanggao.activity.yyty.ExperienceDetailsActivity;
import com.ixredor.lw.guanggao.activity.yyty.ToQueryActivity;
import com.ixredor.lw.guanggao.model.WinningRecordModel;
import com.ixredor.lw.guanggao.utils.DensityUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import lw.ixredor.com.guanggao.R;

public class VolleyParticipationRecordAdapter extends BaseAdapter {
    /**
     * The constructor replaces this with the caller's list reference, so later changes to that
     * list show after notifyDataSetChanged.
     */
    List<WinningRecordModel> recordList = new ArrayList<WinningRecordModel>();
    private Context         mContext;
    private static final String TAG = "VolleyListAdapter";

    public VolleyParticipationRecordAdapter(Context context, List<WinningRecordModel> list) {
        this.mContext = context;
        this.recordList = list;
    }

    @Override
    public int getCount() {
        return recordList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the record, so getItem callers receive an Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // A null convertView means no recycled row is offered, so the layout is inflated and its
        // children are cached in a ViewHolder; a recycled row carries its holder as its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_participation_record, null);
            viewHolder = new ViewHolder();
            viewHolder.niv_list_item_product = (SimpleDraweeView) convertView.findViewById(R.id.niv_list_item_product);
            viewHolder.text_item_jindu_title = (TextView) convertView.findViewById(R.id.text_item_jindu_title);
            viewHolder.text_item_jindu = (TextView) convertView.findViewById(R.id.text_item_jindu);
            viewHolder.tv_item_canyucishu = (TextView) convertView.findViewById(R.id.tv_item_canyucishu);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // ListView asks only for positions below getCount, so the modulo leaves the index
        // unchanged, e.g. position 3 of 5 records stays 3.
        int recordPositon = position % recordList.size();
        WinningRecordModel recordModel = recordList.get(recordPositon);

        convertView.setId(recordModel.getId());
        Uri productUri = Uri.parse(recordModel.getProductUrl());
        viewHolder.niv_list_item_product.setImageURI(productUri);

        String textJinDu = "";
        // Writes the ordered quantity back into the model on every bind: a total of 100 with 40
        // remaining gives 60, so the branch below is taken exactly when places remain.
        recordModel.setOrderQuantity(recordModel.getTotalNum() - recordModel.getRemain_people());
        if (recordModel.getTotalNum() > recordModel.getOrderQuantity()) {
            textJinDu = recordModel.getNumberOfPeriods() + " 期 "
                    + "总需 " + recordModel.getTotalNum() + " / "
                    + "剩余" + (recordModel.getTotalNum() - recordModel.getOrderQuantity());
            ViewGroup.LayoutParams paramsFather = viewHolder.text_item_jindu_title.getLayoutParams();
            ViewGroup.LayoutParams paramsChild = viewHolder.text_item_jindu.getLayoutParams();

            // Multiplying by 1.0f avoids integer division, which would give 0 for 60/100; a ratio
            // of 0.6 on a 300 px title width yields a 180 px bar.
            float scal =  recordModel.getOrderQuantity() * 1.0f / recordModel.getTotalNum() ;
            paramsChild.width = (int)(scal * paramsFather.width);

            viewHolder.text_item_jindu.setLayoutParams(paramsChild);
            // 复用过售罄行时恢复进度条、参与次数和边距
            viewHolder.text_item_jindu.setVisibility(View.VISIBLE);
            viewHolder.tv_item_canyucishu.setVisibility(View.VISIBLE);
            viewHolder.text_item_jindu_title.setPadding(0, 0, 0, 0);

            viewHolder.tv_item_canyucishu.setText("参与 " + recordModel.getInNumber() + " 次");
        } else {
            textJinDu = recordModel.getNumberOfPeriods() + " 期 " + " "
                    + "参与 " + recordModel.getInNumber() + " 次";
            viewHolder.text_item_jindu.setVisibility(View.GONE);
            viewHolder.tv_item_canyucishu.setVisibility(View.GONE);
            viewHolder.text_item_jindu_title.setPadding(0, DensityUtils.dp2px(mContext, 6),
                    0, DensityUtils.dp2px(mContext, 6));
        }

        viewHolder.text_item_jindu_title.setText(textJinDu);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a remaining count of exactly zero opens the draw query; any other value
                // opens the goods details.
                if(recordModel.getRemain_people() == 0) {
                    //抽签
                    Intent intent = new Intent(mContext, ToQueryActivity.class);
                    intent.putExtra("a_id", recordModel.getId());
                    // startActivity from a context that may not be an Activity requires the
                    // new-task flag.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } else {//售卖
                    Intent intent = new Intent(mContext, ExperienceDetailsActivity.class);
                    intent.putExtra("goodsId", recordModel.getId());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    /**
     * Caches child views so findViewById runs only when a row is first inflated.
     */
    static class ViewHolder {
        SimpleDraweeView niv_list_item_product;
        TextView text_item_jindu_title, text_item_jindu;
        TextView tv_item_canyucishu;
    }

}
