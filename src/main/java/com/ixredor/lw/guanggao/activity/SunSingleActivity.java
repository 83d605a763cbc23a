/*
 * Lets a winner post a photo review: the intent supplies the prize record shown at the top, the
 * user picks two photos from the gallery or camera, and the text plus both photo URLs are sent to
 * the server. A pick runs through onCreateHeadDialog, then gallery or camera, then
 * onActivityResult and addSunPicture, with the static sun_image_index choosing which of the two
 * slots receives the photo. Once both local paths exist, addSunPicture uploads them together and
 * stores the returned URLs; only then does the submit button appear. Submission checks text length
 * and both URLs, and isClickSun blocks a second request while one is pending.
 */
package com.ixredor.lw.guanggao.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixredor.lw.guanggao.base.BaseActivity;
import com.ixredor.lw.guanggao.utils.L;
import com.ixredor.lw.guanggao.utils.RequestUtils;
import com.ixredor.lw.guanggao.utils.SDCardUtils;
import com.ixredor.lw.guanggao.utils.T;
import com.ixredor.lw.guanggao.utils.Utility;
import com.ixredor.lw.guanggao.utils.Utils;
import com.ixredor.lw.guanggao.utils.ValidUtils;
import com.ixredor.lw.guanggao.widget.CustomHeadDialog;

import java.io.File;

import lw.ixredor.com.guanggao.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SunSingleActivity extends BaseActivity {
	private TextView btn_back;
	private LinearLayout ll_sun_single_list;
	private ImageView iv_btn_add_sun1;
	private ImageView iv_btn_add_sun2;
	private Button btn_add_sun_single;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult to tell which
	 * picker returned.
	 */
	private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 结果
	/**
	 * False while an addSun request is pending; every failure path sets it back to true, while
	 * success finishes the screen.
	 */
	private boolean isClickSun=true;
	/**
	 * These fields are static, so they are shared by every instance and outlive this one. They
	 * keep a picked photo while the screen is recreated behind the camera; a newly opened screen
	 * clears them in onCreate.
	 */
	private static String imagePath;
	private static String sun_image1_path;
	private static String sun_image2_path;
	private static String sun_image1_url;
	private static String sun_image2_url;
	/**
	 * Slot, 1 or 2, that the next picked photo fills; each image view sets it before opening the
	 * dialog, and any other value stores nothing.
	 */
	private static int sun_image_index = 1;
	private  EditText et_content; //活动感言
	/**
	 * Prize record copied from the intent in initData; a_id and g_id are also sent with the
	 * review.
	 */
	private static int z_id=0;
	private static int a_id=0;
	private static int g_id=0;
	private static int join_count=0;
	private static String periods_num;
	private static String g_name;
	private static String win_num;
	private static String win_time;
	private TextView tv_name_title;
	private TextView tv_win_num;
	private TextView tv_join_count;
	private TextView tv_win_time;
	private TextView upload_state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sun_single_add);
		btn_back=(TextView)findViewById(R.id.btn_back);
		ll_sun_single_list=(LinearLayout)findViewById(R.id.ll_sun_single_list);
		iv_btn_add_sun1=(ImageView)findViewById(R.id.iv_btn_add_sun1);
        iv_btn_add_sun2=(ImageView)findViewById(R.id.iv_btn_add_sun2);
		btn_add_sun_single=(Button)findViewById(R.id.btn_add_sun_single);
		tv_name_title=(TextView)findViewById(R.id.tv_name_title);
		tv_win_num=(TextView)findViewById(R.id.tv_win_num);
		tv_join_count=(TextView)findViewById(R.id.tv_join_count);
		tv_win_time=(TextView)findViewById(R.id.tv_win_time);
		et_content=(EditText)findViewById(R.id.et_content);
		upload_state=(TextView)findViewById(R.id.upload_state);
		if (savedInstanceState == null) {
			// 新打开的界面不沿用上一次的图片
			sun_image1_path = sun_image2_path = sun_image1_url = sun_image2_url = null;
		}
		initData();
		setOnClickListener();
	}

	private void initData(){
		// Missing int extras default to 0, and a missing periods_num or g_name appears as the text
		// null; periods_num "12" with g_name "Phone" gives the title "(12)Phone".
		z_id=getIntent().getIntExtra("id",0);
		a_id=getIntent().getIntExtra("a_id",0);
		g_id=getIntent().getIntExtra("g_id", 0);
		join_count=getIntent().getIntExtra("join_count", 0);
		periods_num=getIntent().getStringExtra("periods_num");
		g_name=getIntent().getStringExtra("g_name");
		win_num=getIntent().getStringExtra("win_num");
		win_time=getIntent().getStringExtra("win_time");
		tv_name_title.setText("("+periods_num+")" + g_name);
		tv_win_num.setText(win_num);
		tv_join_count.setText(join_count + " 人次");
		tv_win_time.setText(win_time);

		et_content.setSelection(0);
		upload_state.setText("");
		// The submit button starts hidden and is shown only after both photos upload successfully.
		btn_add_sun_single.setVisibility(View.GONE);
	}

	private void setOnClickListener(){
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//添加上传照片
		iv_btn_add_sun1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                sun_image_index=1;
				onCreateHeadDialog().show();
			}
		});

		iv_btn_add_sun2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sun_image_index=2;
				onCreateHeadDialog().show();
			}
		});

		btn_add_sun_single.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isClickSun){
					final String content = et_content.getText().toString().trim();
					// Length is counted after trimming, so 9 characters padded with spaces are
					// still refused; the cursor is placed at the trimmed length.
					if(content.length()<10){
						T.showShort(getApplicationContext(), "获奖感言不能少于10个字");
						et_content.setSelection(content.length());
					}else{
						// The URLs, not the local paths, are checked, because only a successful
						// upload sets them.
						if(ValidUtils.isNullOrEmpty(sun_image1_url)||ValidUtils.isNullOrEmpty(sun_image2_url)){
							T.showShort(getApplicationContext(), "必须上传两张晒单图片");
						}
						else{
							// Cleared before the request so further taps are ignored until a
							// callback runs.
							isClickSun=false;
							RequestUtils.addSun(getApplicationContext(),
									a_id,
									g_id,
									baseApp.getUserModel().getId(),
									content,
									sun_image1_url,
									sun_image2_url,
									new Response.Listener<JSONObject>() {
										@Override
										public void onResponse(JSONObject response) {
											try {
												if(response.getInt("code") ==200){
													T.showShort(getApplicationContext(), "晒单成功");
													finish();
												}else{
													isClickSun=true;
													T.showLong(getApplicationContext(), response.getString("msg"));
													L.e(response.getString("code")+":"+response.getString("msg"));
												}
											} catch (JSONException e) {
												e.printStackTrace();
												isClickSun=true;
											}
										}
									}, new Response.ErrorListener() {
										@Override
										public void onErrorResponse(VolleyError error) {
											isClickSun=true;
											T.showShort(getApplicationContext(), getResources().getString(R.string.msg_network_error));
										}
									}
							);
						}
					}
				}
			}
		});
	}

	protected Dialog onCreateHeadDialog() {
		CustomHeadDialog.Builder builder = new CustomHeadDialog.Builder(this);
		builder.setTitle("晒单图片");
		// The negative button opens the gallery and the positive button the camera; each result
		// reaches onActivityResult under its own request code.
		builder.setNegativeButton("本地上传", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				gallery();
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("拍照上传", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				camera();
				dialog.dismiss();
			}
		});
		builder.setNeutralButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	public void gallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY); // 启动相册
	}

	public void camera() {
		// Storage is checked before launching because addSunPicture writes its copy under the SD
		// card path.
		if(SDCardUtils.isSDCardEnable())
		{
			Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
		}else{
			T.showShort(getApplicationContext(), "请确认已经插入SD卡");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Uri uri=null;
		switch(requestCode)
		{
			case PHOTO_REQUEST_GALLERY: //从相册中选择
				// When the picker returns no data intent nothing is stored; otherwise the Uri goes
				// to addSunPicture for the current slot.
				if(data!=null){
					uri=data.getData();
					addSunPicture(uri);
				}
				break;
			case PHOTO_REQUEST_CAMERA: // 调用相机拍照
				// The storage check repeats on return; without storage the result is dropped and a
				// toast is shown.
				if(SDCardUtils.isSDCardEnable()) {
					if(data!=null){
						uri = data.getData();
						if (uri == null && data.getExtras() != null) {
							// 没有指定输出文件时，相机只在 "data" 中返回缩略图
							String thumbPath = getCacheDir() + File.separator + Utils.getTempImageName();
							Utility.saveMyBitmap(thumbPath, (Bitmap) data.getExtras().get("data"));
							uri = Uri.fromFile(new File(thumbPath));
						}
						addSunPicture(uri);
					}
				}else{
					T.showShort(getApplicationContext(), "未找到存储卡，无法存储照片！");
				}
				break;
			default: break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 添加晒单图片
	private void addSunPicture(Uri uri){
		// Each pick makes a new copy in the guanggaogao/image folder under the SD card path, named
		// by Utils.getTempImageName, and that copy, not the source file, is what gets uploaded.
		String imagePath=SDCardUtils.getSDCardPath() +"guanggaogao/image"+ File.separator + Utils.getTempImageName();
        Bitmap bitmap = Utility.loadBitmap(Utility.getRealFilePath(SunSingleActivity.this, uri));
		Utility.saveMyBitmap(imagePath, bitmap);

		if(sun_image_index==1){
			sun_image1_path=imagePath;
			iv_btn_add_sun1.setImageBitmap(bitmap);
		}else if(sun_image_index==2){
			sun_image2_path=imagePath;
			iv_btn_add_sun2.setImageBitmap(bitmap);
		}

		// 上传晒单图片
	    if(!ValidUtils.isNullOrEmpty(sun_image1_path)&&!ValidUtils.isNullOrEmpty(sun_image2_path)){
			btn_add_sun_single.setVisibility(View.GONE);
			RequestUtils.uploadImg(
					getApplicationContext(),
					sun_image1_path,
					sun_image2_path,
					new Response.Listener<JSONObject>() {
				        @Override
				         public void onResponse(JSONObject response) {
				               try {
								if(response.getInt("code") ==200){
									JSONArray array = response.getJSONArray("data");
									// The data array holds the URLs in upload order: index 0 for
									// the first slot, index 1 for the second.
									sun_image1_url=array.getString(0);
									sun_image2_url=array.getString(1);
					               upload_state.setText("图片上传成功！");
					               upload_state.setTextColor(getResources().getColor(R.color.font_green));
					               btn_add_sun_single.setVisibility(View.VISIBLE);
									L.i("sun_image1_url:" + sun_image1_url + ",sun_image2_url:" + sun_image2_url);
				                }else{
									// On a failed upload the submit button stays hidden, so the
									// user must pick a photo again to retry.
									T.showLong(getApplicationContext(), response.getString("msg"));
				               }
				          } catch (JSONException e) {
				            e.printStackTrace();
				           }
				         }
				 }, new Response.ErrorListener() {
				  @Override
				  public void onErrorResponse(VolleyError error) {
					 T.showShort(getApplicationContext(), getResources().getString(R.string.msg_network_error));
				  }
		    }
	      );
			// Set after the request is queued; Volley delivers its callbacks later on the main
			// thread, so the success text replaces this one and not the reverse.
			upload_state.setText("图片上传中...");
			upload_state.setTextColor(getResources().getColor(R.color.font_red));
		}
	}
}
