/*
 * Lists the logged-in user's delivery addresses fetched from the server and keeps at most one of
 * them marked as default. initData requests the addresses, bindData turns the JSON "data" array
 * into models, and each successful load sets a new adapter on the ListView. The add button opens
 * ReceivingAddressAddActivity with the current address count; when that screen, or one started
 * with ACTION_EDIT, returns with isDefault 1, onActivityResult clears the flag on the other
 * addresses through editAddres and then reloads the list. raList is replaced on each successful
 * load and read again when a result comes back.
 */
package com.ixredor.lw.guanggao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixredor.lw.guanggao.adapter.ReceivingAddresListAdapter;
import com.ixredor.lw.guanggao.base.BaseActivity;
import com.ixredor.lw.guanggao.model.ReceivingAddresModel;
import com.ixredor.lw.guanggao.utils.RequestUtils;
import com.ixredor.lw.guanggao.utils.T;
import com.ixredor.lw.guanggao.utils.Utility;

import java.util.ArrayList;
import java.util.List;

import lw.ixredor.com.guanggao.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceivingAddressActivity extends BaseActivity {
    private TextView btn_back;
    private Button btn_add;
    private ListView listView;
    private ReceivingAddresListAdapter raAdapter;
    /**
     * Holds the addresses from the last successful load; onActivityResult reads it, so it reflects
     * the server state before the add or edit that just finished.
     */
    private List<ReceivingAddresModel> raList = new ArrayList<>();

    private final int ACTION_ADD = 0; //添加地址
    /**
     * Public, unlike ACTION_ADD, so code outside this class can use it as the request code; a
     * result with this code is handled as an edit.
     */
    public static final int ACTION_EDIT = 1; //编辑地址
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receiving_address);
        btn_back = (TextView) findViewById(R.id.btn_back);
        btn_add = (Button) findViewById(R.id.btn_add);
        listView = (ListView) findViewById(R.id.listView_Re_Add);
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
        btn_add.setOnClickListener(new View.OnClickListener() {        //添加收货地址点击事件
            @Override
            public void onClick(View v) {                                   //跳转到添加收货地址的界面
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), ReceivingAddressAddActivity.class);
                // The add screen reads this count, and a count of 0 makes the new address the
                // default.
                intent.putExtra("count",raList.size());
                startActivityForResult(intent, ACTION_ADD);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; any returned intent is handled, and a null intent skips both
        // branches.
        if(data != null && requestCode == ACTION_EDIT){
            //用户选择默认地址时调用
            if(data.getIntExtra("isDefault",0)==1){
                // raList still holds the list from before the edit, with the old copy of the
                // edited address, which is left out so that it does not undo the edit. Each
                // cleared address is saved with its own request.
                for (ReceivingAddresModel model : raList) {
                    // The edited address's id is read from the "ReceivingAddresModel" bundle in
                    // the returned intent; the add screen returns its own launching intent, so
                    // this bundle is present when the edit was started with it.
                    if(model.getIsDefault()==1 && model.getId()!=data.getBundleExtra("ReceivingAddresModel").getInt("id")){
                        model.setIsDefault(0);
                        editAddres(model);
                    }
                }
            }
            // Reloads the list from the server after the default flags were sent.
            initData();
        } else if(data != null && requestCode == ACTION_ADD){
            if(raList.size() ==0){
            }
            //用户选择默认地址时调用
            if(data.getIntExtra("isDefault",0) ==1){
                //设置之前收货地址
                for (ReceivingAddresModel model : raList) {
                    if(model.getIsDefault()==1){
                        model.setIsDefault(0);
                        editAddres(model);
                    }
                }
            }
            initData();
        }
        // The superclass is called after this class has handled the result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initData() {
        // The request is tied to the logged-in user's id.
        RequestUtils.getAddress(this, baseApp.getUserModel().getId(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("code") == 200) { //返回成功
                        // Both the list and the adapter are replaced, so onActivityResult and
                        // editAddres work on what this load returned.
                        raList = bindData(response);
                        raAdapter = new ReceivingAddresListAdapter(ReceivingAddressActivity.this, raList);
                        listView.setAdapter(raAdapter);
                        Utility.setListViewHeightBasedOnChildren(listView);
                    } else {
                        // A non-200 code shows the server's msg text and leaves the current list
                        // as it is.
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

    /**
     * Any missing key or wrong type ends the loop through the catch, so the result keeps only the
     * entries read before the bad one; if "data" itself is missing, an empty list is returned.
     */
    private List<ReceivingAddresModel> bindData(JSONObject object) {
        List<ReceivingAddresModel> readdList = new ArrayList<>();
        try {
            JSONArray array = object.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                ReceivingAddresModel raModel = new ReceivingAddresModel();
                raModel.setId(obj.getInt("id"));
                raModel.setUserId(obj.getInt("uid"));
                raModel.setName(obj.getString("receiver_name"));
                raModel.setPhone(obj.getString("receiver_phone"));
                raModel.setProvince(obj.getString("receiver_province"));
                raModel.setCity(obj.getString("receiver_city"));
                raModel.setArea(obj.getString("receiver_area"));
                raModel.setAddress(obj.getString("receiver_address"));
                // is_default is read as an int; 1 marks the default address, as onActivityResult
                // checks.
                raModel.setIsDefault(obj.getInt("is_default"));
                readdList.add(raModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return readdList;
    }

    /**
     * Sends one address, already changed in place by the caller, back to the server; it is called
     * once for each address whose default flag is cleared.
     */
    private void editAddres(ReceivingAddresModel raModel){      //保持默认地址唯一写的方法
        RequestUtils.saveAddress(getApplicationContext(), raModel, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if(response.getInt("code")==200){
                        // Redraws the list so the cleared default flag shows without waiting for
                        // the reload.
                        raAdapter.notifyDataSetChanged();
                    }else{
                        T.showLong(getApplicationContext(),response.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                T.showShort(getApplicationContext(),getResources().getString(R.string.msg_network_error));
            }
        });
    }

}
