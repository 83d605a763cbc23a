/*
 * Shows the details of one prize win, looked up by the "id" extra of the launching Intent, and
 * walks the user through a five-step timeline: confirm the address, shipping, receipt, the 晒单
 * post, and completion. initData first resets every indicator. It then calls
 * RequestUtils.getWinDetail and paints the step named by the server's state number, filling the
 * time and info rows of each earlier step. The response and the values that later requests and
 * SunSingleActivity need are kept in static fields, so the click handlers depend on a load having
 * succeeded. A successful address confirmation, a successful receipt confirmation, and any return
 * from SunSingleActivity all call initData again, so the timeline is redrawn from the server's
 * current state.
 */
package com.ixredor.lw.guanggao.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixredor.lw.guanggao.base.BaseActivity;
import com.ixredor.lw.guanggao.model.ReceivingAddresModel;
import com.ixredor.lw.guanggao.utils.L;
import com.ixredor.lw.guanggao.utils.RequestUtils;
import com.ixredor.lw.guanggao.utils.T;
import com.ixredor.lw.guanggao.utils.Utils;
import com.ixredor.lw.guanggao.utils.ValidUtils;
import com.ixredor.lw.guanggao.widget.CustomNotHeadDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import lw.ixredor.com.guanggao.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WinningDetailsActivity extends BaseActivity {

    /**
     * Request code checked in onActivityResult, which only shows a toast for it. No launch in this
     * class uses 0.
     */
    public final int VIEW_DETAILS_OPERATION = 0;
    /**
     * Request code for SunSingleActivity. Any return with this code reloads the whole detail
     * through initData.
     */
    public final int ADD_SUN_SINGLE = 1;

    private TextView btn_back;
    private Button btn_confirm_receipt;
    private Button btn_add_sun_single;

    /**
     * Timeline dots for states 0 to 4. State 5 also lights tubiao6, so the last dot covers both 4
     * and 5.
     */
    private ImageView tubiao2;
    private ImageView tubiao3;
    private ImageView tubiao4;
    private ImageView tubiao5;
    private ImageView tubiao6;

    /**
     * Connector lines between the dots, recoloured to bg_cc as the state grows: above 0 recolours
     * xian3 and xian4, above 1 xian5 and xian6, above 2 xian7 and xian8, above 3 xian9, and above
     * 4 xian10.
     */
    private TextView xian3;
    private TextView xian4;
    private TextView xian5;
    private TextView xian6;
    private TextView xian7;
    private TextView xian8;
    private TextView xian9;
    private TextView xian10;

    /**
     * Step titles, indexed like the state. initData paints them black, and only the title of the
     * current state is repainted red.
     */
    private TextView tv_state_0_title;
    private TextView tv_state_1_title;
    private TextView tv_state_2_title;
    private TextView tv_state_3_title;
    private TextView tv_state_4_title;

    /**
     * Per-step timestamps, each filled from its own response key once the state has passed that
     * step.
     */
    private TextView tv_state_0_time;
    private TextView tv_state_1_time;
    private TextView tv_state_2_time;
    private TextView tv_state_3_time;
    private TextView tv_state_4_time;

    private TextView tv_post_company;
    private TextView tv_post_no;

    private TextView tv_user_name;
    private TextView tv_user_phone;
    private TextView tv_user_address;

    private TextView tv_win_num;
    private TextView tv_sum_people;
    private TextView tv_win_time1;
    private TextView tv_win_time2;

    /**
     * The data object of the last successful detail response. The address and logistics toggles
     * read "state" from it and treat null as not yet loaded. Because it is static, it is shared by
     * every instance of this activity.
     */
    private static JSONObject obj;

    /**
     * The record id from the response, as distinct from a_id, which is the Intent extra used to
     * request the detail. id is what sureAddress and sureReceive send and what SunSingleActivity
     * receives.
     */
    private static int id;
    private static int a_id;
    private static int g_id;
    private static String periods_num;
    private static String g_name;
    private static String win_num;
    private static int join_count;
    private static String win_time;

    private SimpleDraweeView niv_product_image;
    private TextView text_item_jindu_title;

    /**
     * Address rows (dizhi) and logistics rows (wuliu). They start hidden, and the state and the
     * toggle handlers decide when they show.
     */
    private LinearLayout dizhi_l1;
    private LinearLayout dizhi_l2;
    private LinearLayout dizhi_l3;
    private LinearLayout wuliu_l1;
    private LinearLayout wuliu_l2;

    private LinearLayout ll_wuliu_show;
    private LinearLayout ll_dizhi_show;

    private Button btn_confirm_address;
    private Button btn_other_address;

    /**
     * raModel is static as well. setDefaultAddress renews it on each address list and fills it
     * from the entry with is_default 1, and btn_confirm_address sends its current contents.
     */
    private static ReceivingAddresModel raModel = new ReceivingAddresModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresco has to be initialised before setContentView, because the layout inflates a
        // SimpleDraweeView, which needs Fresco at construction.
        Fresco.initialize(this);
        setContentView(R.layout.activity_winning_details);
        btn_back = (TextView) findViewById(R.id.btn_back_yyty);
        btn_confirm_receipt = (Button) findViewById(R.id.btn_confirm_receipt);
        btn_add_sun_single = (Button) findViewById(R.id.btn_add_sun_single);

        niv_product_image = (SimpleDraweeView) findViewById(R.id.niv_product_image);
        text_item_jindu_title = (TextView) findViewById(R.id.text_item_jindu_title);

        tv_win_num = (TextView) findViewById(R.id.tv_win_num);
        tv_sum_people = (TextView) findViewById(R.id.tv_sum_people);
        tv_win_time1 = (TextView) findViewById(R.id.tv_win_time1);
        tv_win_time2 = (TextView) findViewById(R.id.tv_win_time2);

        dizhi_l1 = (LinearLayout) findViewById(R.id.dizhi_l1);
        dizhi_l2 = (LinearLayout) findViewById(R.id.dizhi_l2);
        dizhi_l3 = (LinearLayout) findViewById(R.id.dizhi_l3);
        wuliu_l1 = (LinearLayout) findViewById(R.id.wuliu_l1);
        wuliu_l2 = (LinearLayout) findViewById(R.id.wuliu_l2);
        ll_dizhi_show = (LinearLayout) findViewById(R.id.ll_dizhi_show);
        ll_wuliu_show = (LinearLayout) findViewById(R.id.ll_wuliu_show);
        dizhi_l1.setVisibility(View.GONE);
        dizhi_l2.setVisibility(View.GONE);
        dizhi_l3.setVisibility(View.GONE);
        wuliu_l1.setVisibility(View.GONE);
        wuliu_l2.setVisibility(View.GONE);

        tubiao2 = (ImageView) findViewById(R.id.tubiao2);
        tubiao3 = (ImageView) findViewById(R.id.tubiao3);
        tubiao4 = (ImageView) findViewById(R.id.tubiao4);
        tubiao5 = (ImageView) findViewById(R.id.tubiao5);
        tubiao6 = (ImageView) findViewById(R.id.tubiao6);

        xian3 = (TextView) findViewById(R.id.xian3);
        xian4 = (TextView) findViewById(R.id.xian4);
        xian5 = (TextView) findViewById(R.id.xian5);
        xian6 = (TextView) findViewById(R.id.xian6);
        xian7 = (TextView) findViewById(R.id.xian7);
        xian8 = (TextView) findViewById(R.id.xian8);
        xian9 = (TextView) findViewById(R.id.xian9);
        xian10 = (TextView) findViewById(R.id.xian10);


        tv_state_0_title = (TextView) findViewById(R.id.tv_state_0_title);
        tv_state_1_title = (TextView) findViewById(R.id.tv_state_1_title);
        tv_state_2_title = (TextView) findViewById(R.id.tv_state_2_title);
        tv_state_3_title = (TextView) findViewById(R.id.tv_state_3_title);
        tv_state_4_title = (TextView) findViewById(R.id.tv_state_4_title);

        tv_state_0_time = (TextView) findViewById(R.id.tv_state_0_time);
        tv_state_1_time = (TextView) findViewById(R.id.tv_state_1_time);
        tv_state_2_time = (TextView) findViewById(R.id.tv_state_2_time);
        tv_state_3_time = (TextView) findViewById(R.id.tv_state_3_time);
        tv_state_4_time = (TextView) findViewById(R.id.tv_state_4_time);

        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_user_phone = (TextView) findViewById(R.id.tv_user_phone);
        tv_user_address = (TextView) findViewById(R.id.tv_user_address);

        btn_confirm_address = (Button) findViewById(R.id.btn_confirm_address);
        btn_other_address = (Button) findViewById(R.id.btn_other_address);

        tv_post_company = (TextView) findViewById(R.id.tv_post_company);
        tv_post_no = (TextView) findViewById(R.id.tv_post_no);


        // The handlers are attached right away, but the fields they read are filled only when the
        // asynchronous detail request answers.
        initData();
        setOnClickListener();
    }

    /**
     * Resets every dot, title, row and button before each load. The state branches below only add
     * highlights and never remove them, so a reload after a state change would otherwise keep the
     * old red dot or button.
     */
    private void initData() {
        dizhi_l1.setVisibility(View.GONE);
        dizhi_l2.setVisibility(View.GONE);
        dizhi_l3.setVisibility(View.GONE);
        wuliu_l1.setVisibility(View.GONE);
        wuliu_l2.setVisibility(View.GONE);
        btn_confirm_receipt.setVisibility(View.GONE);
        btn_add_sun_single.setVisibility(View.GONE);

        tubiao2.setImageResource(R.mipmap.yuan_hui);
        tubiao3.setImageResource(R.mipmap.yuan_hui);
        tubiao4.setImageResource(R.mipmap.yuan_hui);
        tubiao5.setImageResource(R.mipmap.yuan_hui);
        tubiao6.setImageResource(R.mipmap.yuan_hui);

        tv_state_0_title.setTextColor(getResources().getColor(R.color.font_black));
        tv_state_1_title.setTextColor(getResources().getColor(R.color.font_black));
        tv_state_2_title.setTextColor(getResources().getColor(R.color.font_black));
        tv_state_3_title.setTextColor(getResources().getColor(R.color.font_black));
        tv_state_4_title.setTextColor(getResources().getColor(R.color.font_black));

        // Falls back to 0 when the extra is missing, and that 0 is sent to the server as is.
        a_id = getIntent().getIntExtra("id", 0);
        RequestUtils.getWinDetail(getApplicationContext(), a_id, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Only code 200 fills the screen. Any other code shows the server's msg if it
                    // is non-empty and leaves the screen in its reset state.
                    if (response.getInt("code") == 200) {
                        obj = response.getJSONObject("data");
                        id = obj.getInt("id");
                        Uri imageUri = Uri.parse("http://app.example" + obj.getString("goods_img"));
                        niv_product_image.setImageURI(imageUri);
                        // For example, periods_num "12" and join_count 3 give "12 期 参与 3 次".
                        text_item_jindu_title.setText(obj.getString("periods_num") + " 期 参与 " + obj.getInt("join_count") + " 次");

                        tv_win_num.setText(obj.getString("win_num"));
                        tv_sum_people.setText(obj.getString("sum_people"));
                        tv_win_time1.setText(obj.getString("win_time"));
                        tv_win_time2.setText(obj.getString("win_time"));

                        // Cached for the two places that launch SunSingleActivity, which pass
                        // these values on as extras.
                        g_id = obj.getInt("g_id");
                        periods_num = obj.getString("periods_num");
                        g_name = obj.getString("g_name");
                        win_num = obj.getString("win_num");
                        join_count = obj.getInt("join_count");
                        win_time = obj.getString("win_time");

                        // Exactly one branch lights the current step. For example, state 2 turns
                        // tubiao4 and tv_state_2_title red and shows the confirm-receipt button.
                        // The cumulative blocks below then fill the address (above 0) and post
                        // info (above 1), but not the receipt time.
                        int state = obj.getInt("state");
                        if (state == 0) {
                            dizhi_l1.setVisibility(View.VISIBLE);
                            dizhi_l2.setVisibility(View.VISIBLE);
                            dizhi_l3.setVisibility(View.VISIBLE);
                            tubiao2.setImageResource(R.mipmap.yuan_red);
                            tv_state_0_title.setTextColor(getResources().getColor(R.color.font_red));
                            // At state 0 no address is confirmed yet, so the address rows open and
                            // the user's default address is loaded to be offered for confirmation.
                            setDefaultAddress();
                            //没有邦定地址就邦定地址 0
                        } else if (state == 1) {
                            tubiao3.setImageResource(R.mipmap.yuan_red);
                            tv_state_1_title.setTextColor(getResources().getColor(R.color.font_red));
                        } else if (state == 2) {
                            tubiao4.setImageResource(R.mipmap.yuan_red);
                            tv_state_2_title.setTextColor(getResources().getColor(R.color.font_red));
                            //未收货
                            btn_confirm_receipt.setVisibility(View.VISIBLE);
                        } else if (state == 3) {
                            tubiao5.setImageResource(R.mipmap.yuan_red);
                            tv_state_3_title.setTextColor(getResources().getColor(R.color.font_red));
                            //写晒单
                            btn_add_sun_single.setVisibility(View.VISIBLE);
                        } else if (state == 4) {
                            tubiao6.setImageResource(R.mipmap.yuan_red);
                            tv_state_4_title.setTextColor(getResources().getColor(R.color.font_red));
                        } else if (state == 5) {
                            tubiao6.setImageResource(R.mipmap.yuan_red);
                            tv_state_4_title.setTextColor(getResources().getColor(R.color.font_red));
                        }

                        // The threshold blocks are cumulative: state 3 runs the first three.
                        // getString throws JSONException on a missing key, which jumps to the
                        // catch and leaves the later steps unfilled.
                        if (state > 0) {
                            xian3.setBackgroundResource(R.color.bg_cc);
                            xian4.setBackgroundResource(R.color.bg_cc);
                            tv_state_0_time.setText(obj.getString("sure_address_time"));
                            tv_state_0_time.setVisibility(View.VISIBLE);
                            tv_user_name.setText(obj.getString("receiver_name"));
                            tv_user_phone.setText(obj.getString("receiver_phone"));
                            // The parts of the address are joined with no separator.
                            tv_user_address.setText(obj.getString("receiver_province") + obj.getString("receiver_city") + obj.getString("receiver_area") + obj.getString("receiver_address"));
                        }

                        if (state > 1) {
                            xian5.setBackgroundResource(R.color.bg_cc);
                            xian6.setBackgroundResource(R.color.bg_cc);
                            tv_state_1_time.setText(obj.getString("post_time"));
                            tv_state_1_time.setVisibility(View.VISIBLE);
                            tv_post_company.setText(obj.getString("post_company"));
                            tv_post_no.setText(obj.getString("post_no"));
                        }

                        if (state > 2) {
                            xian7.setBackgroundResource(R.color.bg_cc);
                            xian8.setBackgroundResource(R.color.bg_cc);
                            tv_state_2_time.setText(obj.getString("receiver_time"));
                            tv_state_2_time.setVisibility(View.VISIBLE);
                        }

                        if (state > 3) {
                            xian9.setBackgroundResource(R.color.bg_cc);
                            tv_state_3_time.setText(obj.getString("show_time"));
                            tv_state_3_time.setVisibility(View.VISIBLE);
                        }

                        if (state > 4) {
                            xian10.setBackgroundResource(R.color.bg_cc);
                            tv_state_4_time.setText(obj.getString("complete_time"));
                            tv_state_4_time.setVisibility(View.VISIBLE);
                        }

                    } else {
                        if (!ValidUtils.isNullOrEmpty(response.getString("msg"))) {
                            T.showLong(getApplicationContext(), response.getString("msg"));
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure is only printed. Whatever was set before the failing key
                    // stays on screen.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport failure only shows a toast, and the reset state from the top of
                // initData remains.
                T.showShort(getApplicationContext(), getResources().getString(R.string.msg_network_error));
            }
        });
    }

    /**
     * Loads the user's address list, using the id from baseApp's user model, and displays the
     * first entry marked as default, replacing raModel.
     */
    private void setDefaultAddress() {
        RequestUtils.getAddress(this, baseApp.getUserModel().getId(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("code") == 200) {
                        try {
                            JSONArray data = response.getJSONArray("data");
                            JSONObject obj;
                            // 清空上一次的地址，没有默认地址时不显示、不提交旧地址
                            raModel = new ReceivingAddresModel();
                            // Stops at the first entry with is_default 1. Later defaults, if any,
                            // are ignored.
                            for (int i = 0; i < data.length(); i++) {
                                obj = data.getJSONObject(i);
                                if (obj.getInt("is_default") == 1) {
                                    raModel.setId(obj.getInt("id"));
                                    raModel.setUserId(obj.getInt("uid"));
                                    raModel.setName(obj.getString("receiver_name"));
                                    raModel.setPhone(obj.getString("receiver_phone"));
                                    raModel.setProvince(obj.getString("receiver_province"));
                                    raModel.setCity(obj.getString("receiver_city"));
                                    raModel.setArea(obj.getString("receiver_area"));
                                    raModel.setAddress(obj.getString("receiver_address"));
                                    raModel.setIsDefault(obj.getInt("is_default"));
                                    break;
                                }
                            }
                            // The rows and the confirm button are shown whether or not a default
                            // was found. Without a match, they show the fresh model's unset
                            // values.
                            dizhi_l1.setVisibility(View.VISIBLE);
                            dizhi_l2.setVisibility(View.VISIBLE);
                            btn_confirm_address.setVisibility(View.VISIBLE);
                            tv_user_name.setText(raModel.getName());
                            // formatPhone only changes what is displayed. raModel keeps the phone
                            // as received, and that is what sureAddress sends.
                            tv_user_phone.setText(Utils.formatPhone(raModel.getPhone()));
                            tv_user_address.setText(raModel.getProvince() + raModel.getCity() + raModel.getArea() + raModel.getAddress());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (response.getInt("code") == -100) {
                        dizhi_l1.setVisibility(View.GONE);
                        dizhi_l2.setVisibility(View.GONE);
                        btn_confirm_address.setVisibility(View.GONE);
                        btn_other_address.setText("设置地址");
                    } else {
                        // Any other code shows the server's msg. Unlike initData, this does not
                        // check for an empty msg.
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
     * Wires every button and both section headers. It must run after the views are bound in
     * onCreate.
     */
    private void setOnClickListener() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_confirm_receipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming receipt goes through a dialog first. Both of its buttons send
                // sureReceive.
                onCreateDialog().show();
            }
        });

        btn_add_sun_single.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the cached detail fields from the last load. This extras list is repeated
                // in onCreateDialog's negative button, so a change to either must be made to both.
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), SunSingleActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("a_id", a_id);
                intent.putExtra("g_id", g_id);
                intent.putExtra("periods_num", periods_num);
                intent.putExtra("g_name", g_name);
                intent.putExtra("win_num", win_num);
                intent.putExtra("join_count", join_count);
                intent.putExtra("win_time", win_time);
                startActivityForResult(intent, ADD_SUN_SINGLE);
            }
        });

        btn_confirm_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the record id together with the current raModel. On 200, initData reloads,
                // so the timeline moves past state 0.
                RequestUtils.sureAddress(
                        getApplicationContext(), id, raModel, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    if (response.getInt("code") == 200) {
                                        initData();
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
        });

        btn_other_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(WinningDetailsActivity.this.getApplicationContext(), ReceivingAddressActivity.class);
                // Literal request code 12. When it returns, onActivityResult reloads the default
                // address.
                startActivityForResult(intent, 12);
            }
        });

        ll_dizhi_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The address rows can only be toggled once the state is above 0 and a load
                    // has filled obj. Before that, clicks do nothing.
                    if (obj != null && obj.getInt("state") > 0) {
                        if (dizhi_l1.getVisibility() == View.GONE) {
                            dizhi_l1.setVisibility(View.VISIBLE);
                            dizhi_l2.setVisibility(View.VISIBLE);
                        } else {
                            dizhi_l1.setVisibility(View.GONE);
                            dizhi_l2.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    // A missing "state" key is only logged, and the toggle does not change.
                    L.i(e.getMessage());
                }
            }
        });

        ll_wuliu_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Same toggle for the logistics rows, enabled only once the state is above 1,
                    // which is when post company and number are filled.
                    if (obj != null && obj.getInt("state") > 1) {
                        if (wuliu_l1.getVisibility() == View.GONE) {
                            wuliu_l1.setVisibility(View.VISIBLE);
                            wuliu_l2.setVisibility(View.VISIBLE);
                        } else {
                            wuliu_l1.setVisibility(View.GONE);
                            wuliu_l2.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    L.i(e.getMessage());
                }
            }
        });

    }

    /**
     * Dispatches on requestCode alone. resultCode is never checked, so a cancelled
     * SunSingleActivity or address screen still triggers a reload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == VIEW_DETAILS_OPERATION) {
            T.showShort(getApplicationContext(), "查看详情返回");
        }

        if (requestCode == ADD_SUN_SINGLE) {
            initData();
        }

        if (requestCode == 12) {
            // Re-reads the default address, so a default chosen or edited in the address screen
            // replaces raModel before the next confirmation.
            setDefaultAddress();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A plain method called from the confirm-receipt button; the framework does not call it. Both
     * buttons call setComplete, and the negative one also opens SunSingleActivity at once, without
     * waiting for the receipt request to answer.
     */
    protected Dialog onCreateDialog() {

        CustomNotHeadDialog.Builder builder = new CustomNotHeadDialog.Builder(
                this);
        builder.setMessage(R.string.msg_confirm_receipt);

        builder.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setComplete();
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton("去晒单",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setComplete();
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), SunSingleActivity.class);
                        intent.putExtra("id", id);
                        intent.putExtra("a_id", a_id);
                        intent.putExtra("g_id", g_id);
                        intent.putExtra("periods_num", periods_num);
                        intent.putExtra("g_name", g_name);
                        intent.putExtra("win_num", win_num);
                        intent.putExtra("join_count", join_count);
                        intent.putExtra("win_time", win_time);
                        startActivityForResult(intent, ADD_SUN_SINGLE);
                        dialog.dismiss();
                    }
                }
        );

        Dialog dialog = builder.create();
        // Tapping outside closes the dialog without sending any request.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Reports receipt for the cached record id. On 200, initData redraws the timeline at its new
     * state; other codes show the server's msg.
     */
    private void setComplete() {
        RequestUtils.sureReceive(
                getApplicationContext(), id, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getInt("code") == 200) {
                                initData();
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

}
