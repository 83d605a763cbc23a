/*
 * Lets the logged-in user change avatar and nickname, open password editing, or log out. The
 * current avatar and nickname come from the user model held by the application. A new nickname is
 * written to that model and to shared preferences only after the server accepts it. A photo picked
 * from the gallery comes back through onActivityResult, which resolves a file path and uploads it.
 * Logging out clears the session through Common.logout and finishes with result code 1.
 */
package com.ixredor.lw.guanggao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixredor.lw.guanggao.base.BaseActivity;
import com.ixredor.lw.guanggao.base.Common;
import com.ixredor.lw.guanggao.utils.RequestUtils;
import com.ixredor.lw.guanggao.utils.SPUtils;
import com.ixredor.lw.guanggao.utils.T;
import com.ixredor.lw.guanggao.utils.Utility;
import com.ixredor.lw.guanggao.utils.ValidUtils;

import lw.ixredor.com.guanggao.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人设置：头像、昵称、修改密码、退出登录。退出登录返回resultCode 1
 */
public class AccountSettingActivity extends BaseActivity {

    /**
     * Request code for the gallery pick; onActivityResult ignores every other code.
     */
    private static final int PHOTO_REQUEST_GALLERY = 1;    //从相册选择头像

    private TextView btn_back, tv_edit_password;
    private ImageView iv_head;
    private EditText et_nickname;
    private Button btn_save, btn_logout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_setting);

        btn_back = (TextView) findViewById(R.id.btn_back);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        et_nickname = (EditText) findViewById(R.id.et_nickname);
        btn_save = (Button) findViewById(R.id.btn_save);
        tv_edit_password = (TextView) findViewById(R.id.tv_edit_password);
        btn_logout = (Button) findViewById(R.id.btn_logout);

        // Fills iv_head from the stored avatar reference so the current image shows before any
        // change.
        RequestUtils.setHeadImage(this, baseApp.getUserModel().getImageHead(), iv_head);
        et_nickname.setText(baseApp.getUserModel().getName());

        setOnClickListener();
    }

    private void setOnClickListener() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //更换头像
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveNickname();
            }
        });

        tv_edit_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), EditPasswordActivity.class);
                startActivity(intent);
            }
        });

        //退出登录
        btn_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Common.logout(baseApp);
                // Result code 1 tells the screen that opened this one that the user logged out.
                setResult(1);
                finish();
            }
        });
    }

    private void saveNickname() {
        // Trimmed, so a name of only spaces counts as empty and is rejected before any request is
        // sent.
        final String nickname = et_nickname.getText().toString().trim();
        if (ValidUtils.isNullOrEmpty(nickname)) {
            T.showShort(getApplicationContext(), "昵称不能为空");
            return;
        }
        RequestUtils.editUser(this, baseApp.getUserModel().getId(), nickname, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("code") == 200) {
                        // The model and preferences change only on code 200, so a rejected name
                        // leaves the local copy unchanged.
                        baseApp.getUserModel().setName(nickname);
                        SPUtils.put(getApplicationContext(), "nickname", nickname);
                        T.showShort(getApplicationContext(), "保存成功");
                    } else {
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

    //上传头像，成功后刷新用户信息并显示新头像
    private void uploadHead(final String path) {
        RequestUtils.addPutUploadHeadRequest(this, baseApp.getUserModel().getId(), path, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("code") == 200) {
                        T.showShort(getApplicationContext(), "头像上传成功");
                        // Shows the local file that was just uploaded instead of downloading it
                        // again.
                        iv_head.setImageBitmap(Utility.loadBitmap(path));
                        updateUser();
                    } else {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick gives null data, so nothing happens. resultCode itself is not checked.
        if (requestCode == PHOTO_REQUEST_GALLERY && data != null && data.getData() != null) {
            // The content Uri is turned into a file path because the upload takes a path. An empty
            // path means the file could not be resolved, and the user is told so instead of
            // starting an upload.
            String path = Utility.getRealFilePath(this, data.getData());
            if (ValidUtils.isNullOrEmpty(path)) {
                T.showShort(getApplicationContext(), "无法读取所选图片");
            } else {
                uploadHead(path);
            }
        }
    }
}
