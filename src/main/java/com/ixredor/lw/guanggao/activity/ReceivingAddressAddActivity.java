/*
 * Form for adding a new delivery address or editing one passed in as a "ReceivingAddresModel"
 * bundle extra. raModel holds the address being built: initData seeds it with the user id and any
 * passed-in fields, the area row starts SelectAreasActivity whose result fills province, city and
 * area, and the switch image toggles isDefault. save checks the four visible fields, copies the
 * text fields into raModel and sends it to the server. On a 200 reply it returns the launching
 * intent with an isDefault extra and result code 1, then finishes.
 */
package com.ixredor.lw.guanggao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixredor.lw.guanggao.adapter.ReceivingAddresListAdapter;
import com.ixredor.lw.guanggao.base.BaseActivity;
import com.ixredor.lw.guanggao.model.ReceivingAddresModel;
import com.ixredor.lw.guanggao.utils.RequestUtils;
import com.ixredor.lw.guanggao.utils.T;
import com.ixredor.lw.guanggao.utils.ValidUtils;

import java.util.ArrayList;
import java.util.List;

import lw.ixredor.com.guanggao.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceivingAddressAddActivity extends BaseActivity {
    private List<ReceivingAddresModel> raList = new ArrayList<>();
    /**
     * Single model for the whole screen; the area picker result, the default switch and save all
     * write into this same object.
     */
    private ReceivingAddresModel raModel = new ReceivingAddresModel();
    private EditText et_name, et_phone, et_address;
    private TextView tv_area, tv_add_title;
    private LinearLayout ll_shouhuodizhi_xuanze;
    private ImageView iv_kaiguan;
    private TextView btn_back, btn_save;
    private ReceivingAddresListAdapter raAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receiving_address_add);
        tv_add_title = (TextView) findViewById(R.id.tv_add_title);
        btn_back = (TextView) findViewById(R.id.btn_back);
        btn_save = (TextView) findViewById(R.id.btn_save);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_address = (EditText) findViewById(R.id.et_address);
        tv_area = (TextView) findViewById(R.id.tv_area);
        ll_shouhuodizhi_xuanze = (LinearLayout) findViewById(R.id.ll_shouhuodizhi_xuanze);
        iv_kaiguan = (ImageView) findViewById(R.id.iv_kaiguan);
        initData();
        setOnClickListener();
    }

    private void setOnClickListener() {
        btn_back.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            finish();
                                        }
                                    }
        );

        //设置省市区三级的点击事件
        ll_shouhuodizhi_xuanze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), SelectAreasActivity.class);
                // Request code 0 is the value onActivityResult checks before reading the chosen
                // area.
                startActivityForResult(intent, 0);
            }
        });
        //打开或关闭设为默认地址
        iv_kaiguan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView iv = (ImageView) v;
                // The switch keeps its state in the view tag as "0" or "1"; the tag must not be
                // null here or toString throws.
                if (iv.getTag().toString().equals("0")) {
                    iv.setImageResource(R.mipmap.icon_kai);
                    iv.setTag("1");
                    raModel.setIsDefault(1);
                } else {
                    iv.setImageResource(R.mipmap.icon_guan);
                    iv.setTag("0");
                    raModel.setIsDefault(0);
                }
            }
        });
        //保存收货地址
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void initData() {
        // Every saved address, new or edited, carries the logged-in user's id.
        raModel.setUserId(baseApp.getUserModel().getId());
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Bundle bundle = extras.getBundle("ReceivingAddresModel");
            // A bundle present means edit mode; without it the fields stay empty and raModel keeps
            // only the user id.
            if (bundle != null) {
                tv_add_title.setText("修改地址");
                raModel.setId(bundle.getInt("id"));
                raModel.setName(bundle.getString("name"));
                raModel.setPhone(bundle.getString("phone"));
                raModel.setProvince(bundle.getString("province"));
                raModel.setCity(bundle.getString("city"));
                raModel.setArea(bundle.getString("area"));
                raModel.setAddress(bundle.getString("address"));
                raModel.setIsDefault(bundle.getInt("isDefault"));
                et_name.setText(raModel.getName());
                et_phone.setText(raModel.getPhone());
                // The three parts are joined with no separator, e.g. "Guangdong", "Shenzhen",
                // "Nanshan" gives "GuangdongShenzhenNanshan"; a null part appears as "null".
                tv_area.setText(raModel.getProvince() + raModel.getCity() + raModel.getArea());
                et_address.setText(raModel.getAddress());
                // Only a default address changes the tag, to "1"; otherwise the tag is left as it
                // was when the view was created.
                if (raModel.getIsDefault() == 0) {
                    iv_kaiguan.setImageResource(R.mipmap.icon_guan);
                } else {
                    iv_kaiguan.setImageResource(R.mipmap.icon_kai);
                    iv_kaiguan.setTag("1");
                }
            }
        }
    }

    private void save() {
        // Checks run in order and only the first empty field is reported; each value is trimmed,
        // so spaces alone count as empty.
        if (ValidUtils.isNullOrEmpty(et_name.getText().toString().trim())) {
            T.showShort(getApplicationContext(), "收货人不能为空");
        } else if (ValidUtils.isNullOrEmpty(et_phone.getText().toString().trim())) {
            T.showShort(getApplicationContext(), "手机号码不能为空");
        } else if (ValidUtils.isNullOrEmpty(tv_area.getText().toString().trim())) {
            T.showShort(getApplicationContext(), "所在地区不能为空");
        } else if (ValidUtils.isNullOrEmpty(et_address.getText().toString().trim())) {
            T.showShort(getApplicationContext(), "详细地址不能为空");
        } else {
            // With no count extra, or a count of 0, the address is forced to default even if the
            // switch was off.
            if(getIntent().getIntExtra("count",0)==0){  //添加第一条收货地址时，为默认地址
                raModel.setIsDefault(1);
            }
            // Province, city and area are not read back from tv_area; they come only from initData
            // or the area picker result.
            raModel.setName(et_name.getText().toString().trim());
            raModel.setPhone(et_phone.getText().toString().trim());
            raModel.setAddress(et_address.getText().toString().trim());
            RequestUtils.saveAddress(this, raModel, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (response.getInt("code") == 200) {
                            T.showShort(getApplicationContext(), "保存收货地址成功");
                            //保存成功后返回结果，更新收货地址列表
                            Intent intent = getIntent();
                            intent.putExtra("isDefault",raModel.getIsDefault());
                            // The caller ignores the result code and acts on the returned intent's
                            // extras.
                            setResult(1, intent);
                            finish();
                        } else {
                            // On a non-200 code the screen stays open with the server's msg shown,
                            // so the user can correct the form and try again.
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
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts only the area picker's request code 0 with result code 0; the "messages" bundle
        // must then be present or the reads below throw.
        if (requestCode == 0 && resultCode == 0 && data != null) {
            Bundle bundle = data.getBundleExtra("messages");
            raModel.setProvince(bundle.getString("province"));
            raModel.setCity(bundle.getString("city"));
            raModel.setArea(bundle.getString("area"));
            // The shown area text is rebuilt from raModel, the same way initData builds it for an
            // edited address.
            tv_area.setText(raModel.getProvince() + raModel.getCity() + raModel.getArea());

        }
    }
}
