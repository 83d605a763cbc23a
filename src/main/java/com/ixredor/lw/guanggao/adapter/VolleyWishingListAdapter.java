/*
 * Shows wish entries with a user avatar, name, content, vote counts and a like button, and lets a
 * logged-in user toggle a like. getView binds each model through a cached ViewHolder. It stores
 * the row's list index as the button's id and the liked flag as the button's tag. The click
 * listener reads both back, flips the model's isVote and votingNum, updates the icon and refreshes
 * the list, then calls addZhan or delZhan to send the change through RequestUtils. A user who is
 * not logged in is sent to LoginActivity instead.
 */
package com.ixredor.lw.guanggao.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixredor.lw.guanggao.activity.LoginActivity;
import com.ixredor.lw.guanggao.base.BaseApplication;
import com.ixredor.lw.guanggao.model.WishingModel;
import com.ixredor.lw.guanggao.utils.L;
import com.ixredor.lw.guanggao.utils.RequestUtils;
import com.ixredor.lw.guanggao.utils.ValidUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import lw.ixredor.com.guanggao.R;

import org.json.JSONException;
import org.json.JSONObject;

public class VolleyWishingListAdapter extends BaseAdapter{
	private static final String TAG = "VolleyListAdapter";
	private Context mContext;
	List<WishingModel> wishingList = new ArrayList<WishingModel>();
	private BaseApplication baseApp;
	public VolleyWishingListAdapter(Context context,List<WishingModel> wishingList){
		mContext = context;
		this.wishingList = wishingList;
		// The application object supplies the login state and the current user's id when a like is
		// tapped.
		baseApp = (BaseApplication) context.getApplicationContext();
	}

	@Override
	public int getCount() {
		return wishingList.size();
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
		ViewHolder viewHolder;
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_wishing, null);
			viewHolder = new ViewHolder();
			viewHolder.rl_item_bg = (ImageView)convertView.findViewById(R.id.rl_item_bg);
			viewHolder.btn_userHead = (SimpleDraweeView)convertView.findViewById(R.id.btn_userHead);
			viewHolder.btn_userName = (TextView)convertView.findViewById(R.id.btn_userName);
			viewHolder.text_WishingContent = (TextView)convertView.findViewById(R.id.text_WishingContent);
			viewHolder.btn_Vote = (ImageButton)convertView.findViewById(R.id.btn_Vote);
			viewHolder.text_VotingNum = (TextView)convertView.findViewById(R.id.text_VotingNum);
			viewHolder.text_TotalVoteNum = (TextView)convertView.findViewById(R.id.text_TotalVoteNum);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		WishingModel wishingModel = wishingList.get(position % wishingList.size());
		final int id = wishingModel.getId();
		String headUrl = wishingModel.getHeadUrl();
		String userName = wishingModel.getUserName();
		String content = wishingModel.getContent();
		int votingNum = wishingModel.getVotingNum();
		int totalVoteNum = wishingModel.getTotalVoteNum();
		final Boolean isVote = wishingModel.getIsVote();
		convertView.setId(id);

		viewHolder.btn_userName.setText(userName);
		
		// The avatar is set only when the URL is neither null nor empty.
		if(!ValidUtils.isNullOrEmpty(headUrl)){
			Uri headUri = Uri.parse(headUrl);
			viewHolder.btn_userHead.setImageURI(headUri);//设置图片
		}
		viewHolder.text_WishingContent.setText(content);
		viewHolder.text_TotalVoteNum.setText(String.valueOf(totalVoteNum));
		viewHolder.text_VotingNum.setText(String.valueOf(votingNum));
		int icon = isVote?R.mipmap.icon_like_red:R.mipmap.icon_like;
		viewHolder.btn_Vote.setImageResource(icon);
		// The tag and id carry the liked flag and list index into the click listener, which reads
		// them from the clicked view rather than from the captured locals.
		viewHolder.btn_Vote.setTag(isVote);
		viewHolder.btn_Vote.setId(position % wishingList.size());
		
		// The background cycles by position: multiples of 3 get bg_wishing_3, other even positions
		// get bg_wishing_2, and the rest get bg_wishing_1. For example, positions 0 to 6 give 3,
		// 1, 2, 3, 2, 1, 3.
		if (position % 3 == 0) viewHolder.rl_item_bg.setBackgroundResource(R.mipmap.bg_wishing_3);
		else if (position % 2 == 0) viewHolder.rl_item_bg.setBackgroundResource(R.mipmap.bg_wishing_2);
		else viewHolder.rl_item_bg.setBackgroundResource(R.mipmap.bg_wishing_1);
		
		viewHolder.btn_Vote.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageButton btn_Vote = (ImageButton)v;
				final Boolean isVote = (Boolean)btn_Vote.getTag();
				final WishingModel wm = wishingList.get(v.getId());
				// A like can be added or removed only while totalVoteNum is greater than
				// votingNum; otherwise the tap does nothing.
				if(wm.getTotalVoteNum()>wm.getVotingNum()){
						//需要验证是否登录，[如果没有登录需要跳转到登录页面]
						if(baseApp.getIsLogin()){
							int newVotingNum = wm.getVotingNum();
							int icon = R.mipmap.icon_like;
							if(isVote){
								btn_Vote.setTag(false);//修改为未点击状态
								newVotingNum--;
								delZhan(wm.getId(), baseApp.getUserModel().getId());
							}else{
								icon = R.mipmap.icon_like_red;
								btn_Vote.setTag(true);//修改为已点击状态
								newVotingNum++;								
								addZhan(wm.getId(), baseApp.getUserModel().getId());
							}
							// The model and icon change at once, without waiting for the server
							// reply that addZhan or delZhan handles.
							wm.setIsVote(!isVote);
							wm.setVotingNum(newVotingNum);
							btn_Vote.setImageResource(icon);
							// Rebinds the visible rows from the updated models, so counts and
							// icons match the new state.
							notifyDataSetChanged();
						}else{
							Intent intent = new Intent(mContext, LoginActivity.class);
							mContext.startActivity(intent);
						}
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Sends a like for wish id by userId. A reply with code 200 is logged as success, any other
	 * code is logged with its msg, and JSON or network errors are only logged.
	 */
	private void addZhan(final int id,final int userId){
		RequestUtils.zanWish(mContext, id, userId, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					if(response.getInt("code")==200){
						L.i("点赞成功id:"+id+",userId:"+userId);
					}else{
						L.e(response.getInt("code")+":"+response.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				L.e(error.getMessage());
			}
		});
	}
	
	/**
	 * Works like addZhan but removes the like through RequestUtils.delZan, with the same logging
	 * for each outcome.
	 */
	private void delZhan(final int id,final int userId){
		RequestUtils.delZan(mContext, id, userId, new Response.Listener<JSONObject>() {
			
			@Override
			public void onResponse(JSONObject response) {
				try {
					if(response.getInt("code")==200){
						L.i("取消点赞成功id:"+id+",userId:"+userId);
					}else{
						L.e(response.getInt("code")+":"+response.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				L.e(error.getMessage());
			}
		});
	}
	
	static class ViewHolder {
		ImageView rl_item_bg;//背景
		TextView btn_userName;//狼友名称
		SimpleDraweeView btn_userHead;//狼友头像
		TextView text_WishingContent;//心愿内容
        ImageButton btn_Vote;//点赞按钮
        TextView text_TotalVoteNum;//总支持赞数
        TextView text_VotingNum;//用户累计支持赞数
	}
	
}
