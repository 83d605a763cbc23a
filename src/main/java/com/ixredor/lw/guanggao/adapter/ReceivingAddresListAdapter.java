/*
 * Shows the receiving addresses in rows with the name, the formatted phone, the joined address
 * text and a default marker, and wires the actions on each row. Changing the default, selecting a
 * row, editing and deleting all work on the shared list mRAList. The handlers change the models in
 * place, send each changed model to the server through editAddres, and call notifyDataSetChanged
 * so the rows redraw. The edit button and a row tap cast mContext to ReceivingAddressActivity, so
 * the adapter must be built with that activity as its context. A delete is confirmed in a dialog,
 * and the item leaves the list only after the server answers with code 200.
 */
package com.ixredor.lw.guanggao.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixredor.lw.guanggao.activity.ReceivingAddressActivity;
import com.ixredor.lw.guanggao.activity.ReceivingAddressAddActivity;
import com.ixredor.lw.guanggao.model.ReceivingAddresModel;
import com.ixredor.lw.guanggao.utils.RequestUtils;
import com.ixredor.lw.guanggao.utils.T;
import com.ixredor.lw.guanggao.utils.Utils;
import com.ixredor.lw.guanggao.widget.CustomDialog;

import java.util.List;

import lw.ixredor.com.guanggao.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceivingAddresListAdapter extends BaseAdapter {
	private Context mContext;
	 /**
	  * The caller's list is stored by reference, so every change made here to defaults or removals
	  * is also seen by the code that owns the list.
	  */
	 private List<ReceivingAddresModel> mRAList;

	public ReceivingAddresListAdapter(Context mContext, List<ReceivingAddresModel> recordList) {
		this.mContext = mContext;
		this.mRAList = recordList;
	}
	@Override
	public int getCount() {
		return mRAList.size();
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
		// A new row is inflated and its views are looked up once, then cached in the tag; recycled
		// rows reuse the cached holder and only rebind their data.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_receiving_address, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			viewHolder.tv_phone = (TextView)convertView.findViewById(R.id.tv_phone);
			viewHolder.tv_default_address = (TextView)convertView.findViewById(R.id.tv_default_address);
			viewHolder.tv_address = (TextView)convertView.findViewById(R.id.tv_address);

			viewHolder.tv_btn_edit = (TextView)convertView.findViewById(R.id.tv_btn_edit);
			viewHolder.tv_btn_del = (TextView)convertView.findViewById(R.id.tv_btn_del);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// position is always below getCount, so index equals position; for example, size 3 and
		// position 2 give index 2. The final copy lets the click listeners below capture it.
		final int index = position % mRAList.size();
		ReceivingAddresModel raModel = mRAList.get(index);

		// The row view's id is set to the address id, so a View handed to a list callback
		// identifies its address.
		convertView.setId(raModel.getId());
		viewHolder.tv_name.setText(raModel.getName());
		viewHolder.tv_phone.setText(Utils.formatPhone(raModel.getPhone()));
		// The four parts are joined with no separator, so any spacing must already be inside the
		// stored fields.
		viewHolder.tv_address.setText(raModel.getProvince()+raModel.getCity()+raModel.getArea()+raModel.getAddress());

		Drawable drawable;
		// Only the value 1 counts as default; any other value gets the second icon and label.
		if(raModel.getIsDefault() == 1) {
			drawable = convertView.getResources().getDrawable(R.mipmap.icon_xuanze_hong);
			viewHolder.tv_default_address.setText(R.string.msg_user_address_moren);
		} else{
			drawable = convertView.getResources().getDrawable(R.mipmap.icon_xuanze_hui);
			viewHolder.tv_default_address.setText(R.string.msg_user_address_shewei);
		}

		// setCompoundDrawables draws using the drawable's bounds, so they are set to its minimum
		// size first; without this the icon would have empty bounds and would not show.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		viewHolder.tv_default_address.setCompoundDrawables(drawable, null, null, null);

		viewHolder.tv_default_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// One pass sets the tapped row to default if it isn't already and clears every
				// other default, sending one request per changed model. For flags [0,1,0] and
				// index 2, i=1 is cleared and i=2 is set, giving two requests; tapping a row that
				// is already default sends none.
				for (int i=0;i<mRAList.size();i++) {
					if(mRAList.get(i).getIsDefault() == 0 && i == index) {
						mRAList.get(i).setIsDefault(1);
						editAddres(mRAList.get(i));
					}

					if(mRAList.get(i).getIsDefault() == 1 && i != index) {
						mRAList.get(i).setIsDefault(0);
						editAddres(mRAList.get(i));
					}
				}

				notifyDataSetChanged();
			}
		});

		viewHolder.tv_btn_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The model is read when the click happens, from the index captured at bind time.
				ReceivingAddresModel raModel = mRAList.get(index);
				Intent intent = new Intent();

				intent.setClass(mContext, ReceivingAddressAddActivity.class);
				//绑定bundle到intent中
				Bundle bundle = new Bundle();

				bundle.putInt("id", raModel.getId());
				bundle.putInt("userId", raModel.getUserId());
				bundle.putString("name", raModel.getName());
				bundle.putString("phone", raModel.getPhone());
				bundle.putString("province", raModel.getProvince());
				bundle.putString("city", raModel.getCity());
				bundle.putString("area", raModel.getArea());
				bundle.putString("address", raModel.getAddress());
				bundle.putInt("isDefault", raModel.getIsDefault());

				intent.putExtra("ReceivingAddresModel", bundle);
				// The list size goes along with the bundle, so the edit screen knows how many
				// addresses exist.
				intent.putExtra("count", mRAList.size());
				((ReceivingAddressActivity) mContext).startActivityForResult(intent, ReceivingAddressActivity.ACTION_EDIT);
			}
		});
		viewHolder.tv_btn_del.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The delete happens only from the positive button; cancelling, or touching
				// outside (allowed below), leaves the list untouched.
				final CustomDialog.Builder builder = new CustomDialog.Builder(mContext);

				builder.setTitle("删除提示");
				builder.setMessage("您确定要删除此条数据吗？");
				//设置取消按钮的点击事件
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				//设置确定按钮的点击事件
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// Only the request is sent here; the list is not changed until the success
						// callback in delAddres.
						delAddres(mRAList.get(index));

						dialog.dismiss();
					}
				});
				Dialog dialog = builder.create();
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();

			}
		});

		// Tapping a row clears the old default, marks that address default, sends them, and closes
		// the list without waiting for the server's reply.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ReceivingAddresModel raModel = mRAList.get(index);
				// 先取消原来的默认地址，保持默认地址唯一
				for (ReceivingAddresModel model : mRAList) {
					if (model.getIsDefault() == 1 && model != raModel) {
						model.setIsDefault(0);
						editAddres(model);
					}
				}
				// Unlike the default-label handler, this one always sends the tapped model, even
				// when it was already the default.
				raModel.setIsDefault(1);
				editAddres(raModel);
				((ReceivingAddressActivity)mContext).finish();
			}
		});

		return convertView;
	}

	/**
	 * Sends the model to be saved. A reply with a code other than 200 shows the server's msg, a
	 * reply that can't be parsed is only printed, and a network failure shows a generic message.
	 * The local model keeps its changed flag in every case.
	 */
	private void editAddres(ReceivingAddresModel raModel) {
		RequestUtils.saveAddress(mContext,raModel,new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					if (response.getInt("code") != 200) {
						T.showLong(mContext, response.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				T.showShort(mContext, mContext.getResources().getString(R.string.msg_network_error));
			}
		});
	}

	/**
	 * When the server answers with code 200, the model is removed, a new default is promoted if
	 * needed, and the rows redraw. On any other code the list is left as it was and the server's
	 * msg is shown.
	 */
	private void delAddres(final ReceivingAddresModel raModel) {
		RequestUtils.delAddress(mContext,raModel,new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					if (response.getInt("code") == 200) {
						T.showShort(mContext, "删除收货地址成功");
						// List.remove(Object) removes the first element equal to raModel, which is
						// the same instance taken from the list at click time.
						mRAList.remove(raModel);
						//删除默认选项时，设置另外一条为默认选项
						if(raModel.getIsDefault() == 1 && mRAList.size() >0) {
							mRAList.get(0).setIsDefault(1);
							editAddres(mRAList.get(0));
						}
						notifyDataSetChanged();

					} else {
						T.showLong(mContext, response.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				T.showShort(mContext, mContext.getResources().getString(R.string.msg_network_error));
			}
		});
	}

	/**
	 * The views of one row are looked up once by findViewById and kept here, stored in the row's
	 * tag.
	 */
	static class ViewHolder {
		TextView tv_name;
		TextView tv_phone;
		TextView tv_default_address;
		TextView tv_address;

		TextView tv_btn_edit;
		TextView tv_btn_del;
	}
}
