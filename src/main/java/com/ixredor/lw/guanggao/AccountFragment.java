/*
 * Shows the signed-in user's account summary (name, avatar, e-money, score, unread message badge)
 * and sends taps to related screens, routing signed-out users to the login screen first. Views are
 * filled from the application-wide user model by initData. updateUser refreshes that model from
 * the server, or logs in again with the stored phone and password, and then calls initData.
 * updateUser is triggered by a one-minute timer, pull-down refresh, selecting the account tab,
 * activity results and a broadcast. New messages are fetched after the highest locally stored id
 * and saved to a local SQLite table whose unchecked rows drive the badge.
 */
package com.ixredor.lw.guanggao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixredor.lw.guanggao.activity.AccountSettingActivity;
import com.ixredor.lw.guanggao.activity.BuyCurrencyListActivity;
import com.ixredor.lw.guanggao.activity.EbByScoreActivity;
import com.ixredor.lw.guanggao.activity.ExtensionProfitActivity;
import com.ixredor.lw.guanggao.activity.ExtensionProfitListActivity;
import com.ixredor.lw.guanggao.activity.IntegralListActivity;
import com.ixredor.lw.guanggao.activity.LoginActivity;
import com.ixredor.lw.guanggao.activity.MessageActivity;
import com.ixredor.lw.guanggao.activity.ParticipationRecordActivity;
import com.ixredor.lw.guanggao.activity.RechargeActivity;
import com.ixredor.lw.guanggao.activity.RedBagListActivity;
import com.ixredor.lw.guanggao.activity.SettingActivity;
import com.ixredor.lw.guanggao.activity.WelfareActivity;
import com.ixredor.lw.guanggao.base.BaseApplication;
import com.ixredor.lw.guanggao.model.MessageModel;
import com.ixredor.lw.guanggao.model.UserModel;
import com.ixredor.lw.guanggao.utils.RequestUtils;
import com.ixredor.lw.guanggao.utils.SPUtils;
import com.ixredor.lw.guanggao.utils.T;
import com.ixredor.lw.guanggao.utils.ValidUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import lw.ixredor.com.guanggao.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment keeps no user data of its own beyond the local snapshot in user; the login flag and
 * the current UserModel live in BaseApplication, so every refresh path reads and writes there.
 */
public class AccountFragment extends Fragment {


    public static String ACTION = "ggg.account.fragment";

    /**
     * Request codes for startActivityForResult. onActivityResult also sees the literal codes 1, 5,
     * 6 and 10. Because ACCOUNT_SYSTEM_SETTING equals 1, a return from the settings screen takes
     * the same initData branch as the participation-record screens.
     */
    private final int ACCOUNT_LOGIN = 0;
    private final int ACCOUNT_SYSTEM_SETTING = 1;
    private final int ACCOUNT_SETTING = 2;
    private final int ACCOUNT_RECORD = 3;

    /**
     * Shared application object holding the login flag and the current UserModel; set in
     * onCreateView before any method that reads it.
     */
    private BaseApplication baseApp;

    private PullToRefreshScrollView pull_refresh_scrollview;
    private SimpleDraweeView imageHead;
    private Button btn_loginShow;
    private TextView tv_eMoney;
    private TextView tv_score;
    private LinearLayout ll_btn_query_buy_currency;
    private LinearLayout ll_btn_query_integral;
    private LinearLayout ll_user_name_show;
    private TextView tv_btn_query_red_bag;
    private TextView tv_btn_query_integral_show;
    private TextView tv_btn_get_welfare;
    private TextView tv_btn_query_extension_profit;
    private TextView tv_btn_query_extension_profit_show;
    private TextView tv_btn_buy_e_currency;
    private TextView tv_user_name;
    private RelativeLayout rl_btn_message;
    private TextView tv_message_count;
    private TextView btn_home;
    private TextView btn_setting;
    private TextView tv_canyujilu;
    private TextView tv_huojiang;
    private TextView tv_shaidan;
    private RadioButton rbAccount;

    /**
     * Created during field initialisation, so it posts to the looper of the thread that constructs
     * the fragment; the timer's updateUser runs there and touches views directly.
     */
    private Handler handler = new Handler();
    /**
     * Self-rescheduling refresh: each run calls updateUser and then posts itself again 60,000 ms
     * (1 × 60 × 1000) later, so it repeats until onDestroyView removes it.
     */
    private Runnable runnable = new Runnable() {
        public void run() {

            update();
            handler.postDelayed(this, 1 * 60 * 1000);// 间隔1分钟
        }

        void update() {
            //刷新用户信息
            updateUser();
        }
    };
    /**
     * Connection assigned by the SQLiteDatabaseDao constructor and used by all its queries; it
     * stays null until that constructor has run.
     */
    SQLiteDatabase mDb;
    SQLiteDatabaseDao dao;

    /**
     * Snapshot taken from baseApp at the start of initData; the other methods read
     * baseApp.getUserModel() directly instead.
     */
    private UserModel user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so any layout parameters on the root element have no parent
        // to apply to.
        View view = inflater.inflate(R.layout.fragment_account, null);

        baseApp = (BaseApplication) getActivity().getApplication();
        pull_refresh_scrollview = (PullToRefreshScrollView) view.findViewById(R.id.pull_refresh_scrollview);
        imageHead = (SimpleDraweeView) view.findViewById(R.id.btn_userHead);
        btn_loginShow = (Button) view.findViewById(R.id.btn_loginShow);
        tv_eMoney = (TextView) view.findViewById(R.id.tv_eMoney);
        tv_score = (TextView) view.findViewById(R.id.tv_score);
        ll_btn_query_buy_currency = (LinearLayout) view.findViewById(R.id.ll_btn_query_buy_currency);
        ll_btn_query_integral = (LinearLayout) view.findViewById(R.id.ll_btn_query_integral);
        ll_user_name_show = (LinearLayout) view.findViewById(R.id.ll_user_name_show);
        tv_btn_query_red_bag = (TextView) view.findViewById(R.id.tv_btn_query_red_bag);
        tv_btn_query_integral_show = (TextView) view.findViewById(R.id.tv_btn_query_integral_show);
        tv_btn_get_welfare = (TextView) view.findViewById(R.id.tv_btn_get_welfare);
        tv_btn_query_extension_profit = (TextView) view.findViewById(R.id.tv_btn_query_extension_profit);
        tv_btn_query_extension_profit_show = (TextView) view.findViewById(R.id.tv_btn_query_extension_profit_show);
        tv_btn_buy_e_currency = (TextView) view.findViewById(R.id.tv_btn_buy_e_currency);
        tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
        rl_btn_message = (RelativeLayout) view.findViewById(R.id.rl_btn_message);
        tv_message_count = (TextView) view.findViewById(R.id.tv_message_count);
        btn_home = (TextView) view.findViewById(R.id.btn_home);
        btn_setting = (TextView) view.findViewById(R.id.btn_setting);
        tv_canyujilu = (TextView) view.findViewById(R.id.tv_canyujilu);
        tv_huojiang = (TextView) view.findViewById(R.id.tv_huojiang);
        tv_shaidan = (TextView) view.findViewById(R.id.tv_shaidan);

        // Looked up in the hosting activity's layout, not this fragment's view, so the activity
        // must already contain the tab button when onCreateView runs. setOnCheckedChangeListener
        // later replaces any listener the activity placed on it.
        rbAccount = (RadioButton) getActivity().findViewById(R.id.rbAccount);

        initUI();

        // The first timed refresh comes one minute after the view is created, not at once;
        // initData below supplies the initial values.
        handler.postDelayed(runnable, 1 * 60 * 1000);

        btn_home.setVisibility(View.GONE);

        // Must be created before initData, because the logged-in branch of initData reads the
        // badge count through dao.
        dao = new SQLiteDatabaseDao(getActivity());

        initData();
        setOnClickListener();

        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(EbByScoreActivity.ACTION);
        // Registered on the application context to match the unregister call in onDestroy; each
        // broadcast for EbByScoreActivity.ACTION leads to updateUser.
        getActivity().getApplicationContext().registerReceiver(broadcastReceiver, myIntentFilter);

        return view;
    }

    //初始化界面
    private void initUI() {
        // Only pulling down from the top starts a refresh; the labels are set on the start-side
        // loading layout, chosen by the (true, false) arguments.
        pull_refresh_scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ILoadingLayout startLabels = pull_refresh_scrollview.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新");
        startLabels.setRefreshingLabel("正在载入...");
        startLabels.setReleaseLabel("放开刷新...");
    }


    /**
     * Copies the login state and user model from baseApp onto the views and makes no profile
     * request of its own; when logged in it also starts getNewMsg. The logged-out branch resets
     * the name to blank, both balances to zero, and hides the badge and the name row.
     */
    public void initData() {

        user = baseApp.getUserModel();

        if (baseApp.getIsLogin()) {
            btn_loginShow.setVisibility(View.GONE);
            ll_user_name_show.setVisibility(View.VISIBLE);
            tv_user_name.setText(user.getName());
            tv_eMoney.setText(String.valueOf(user.geteMoney()));
            tv_score.setText(String.valueOf(user.getScore()));
            // The avatar string is the absolute URL that setUser built, so it can be handed
            // straight to the image view.
            Uri headUri = Uri.parse(baseApp.getUserModel().getImageHead());
            imageHead.setImageURI(headUri);
            // The badge first shows the unread rows already stored; getNewMsg recounts and
            // overwrites it when its response arrives.
            int count = dao.getNewMsgCount();
            if (count > 0) {
                tv_message_count.setVisibility(View.VISIBLE);
                tv_message_count.setText(String.valueOf(count));
            } else {
                tv_message_count.setVisibility(View.GONE);
            }
            getNewMsg();
        } else {
            btn_loginShow.setVisibility(View.VISIBLE);
            ll_user_name_show.setVisibility(View.GONE);
            Uri headUri = Uri.parse("");
            imageHead.setImageURI(headUri);
            tv_message_count.setVisibility(View.GONE);
            tv_user_name.setText("");
            tv_eMoney.setText(String.valueOf(0));
            tv_score.setText(String.valueOf(0));
        }

    }

    //设置listener
    private void setOnClickListener() {
        // Pull-down refresh reuses the same path as the timer, so a pull and a timer tick have the
        // same effect.
        pull_refresh_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

                updateUser();

                // Called right after updateUser only starts its request, so the spinner closes
                // before the response arrives; the views change later when initData runs in the
                // callback.
                pull_refresh_scrollview.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });

        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });

        // Every protected entry calls isLogin first; when it returns false the login screen has
        // already been opened instead, and the target screen is not opened.
        rl_btn_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    //判断是否登录

                    Intent i = new Intent();
                    i.setClass(getActivity(), MessageActivity.class);
                    startActivity(i);
                }

            }
        });

        btn_loginShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a successful login the views are repopulated through onActivityResult with
                // request code 10. This direct initData only runs when the user was already logged
                // in.
                if (isLogin()) {
                    initData();
                }
            }
        });

        btn_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(getActivity(), SettingActivity.class);
                // Returns with request code 1, which onActivityResult handles with initData rather
                // than a server refresh.
                startActivityForResult(i, ACCOUNT_SYSTEM_SETTING);

            }


        });


        imageHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Intent i = new Intent();
                    i.setClass(getActivity(), AccountSettingActivity.class);
                    // Its result reaches the ACCOUNT_SETTING branch, which reloads only the avatar
                    // and name.
                    startActivityForResult(i, ACCOUNT_SETTING);
                }

            }
        });

        ll_btn_query_buy_currency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Intent i = new Intent();
                    i.setClass(getActivity(), BuyCurrencyListActivity.class);
                    startActivity(i);
                }

            }
        });

        ll_btn_query_integral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Intent i = new Intent();
                    i.setClass(getActivity(), IntegralListActivity.class);
                    // Opens the same list screen as tv_btn_query_integral_show, but with type -1
                    // instead of 2.
                    i.putExtra("type", -1);
                    startActivity(i);
                }

            }
        });

        tv_btn_query_red_bag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Intent i = new Intent();
                    i.setClass(getActivity(), RedBagListActivity.class);
                    startActivity(i);
                }

            }
        });

        tv_btn_query_integral_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Intent i = new Intent();
                    i.setClass(getActivity(), IntegralListActivity.class);
                    i.putExtra("type", 2);
                    startActivity(i);
                }

            }
        });

        tv_btn_query_extension_profit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Intent i = new Intent();
                    i.setClass(getActivity(), ExtensionProfitActivity.class);
                    startActivity(i);
                }

            }
        });

        tv_btn_query_extension_profit_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Intent i = new Intent();
                    i.setClass(getActivity(), ExtensionProfitListActivity.class);
                    startActivity(i);
                }

            }
        });

        tv_btn_get_welfare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Intent i = new Intent();
                    i.setClass(getActivity(), WelfareActivity.class);
                    // Request code 5 leads to updateUser on return unless the result code is 1,
                    // which takes the earlier initData branch.
                    startActivityForResult(i, 5);
                }

            }
        });

        tv_btn_buy_e_currency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Intent i = new Intent();
                    i.setClass(getActivity(), RechargeActivity.class);
                    // Request code 6 has no branch of its own, so it reaches the final else and
                    // refreshes from the server, again unless the result code is 1.
                    startActivityForResult(i, 6);
                }

            }
        });

        tv_canyujilu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Intent i = new Intent();
                    i.setClass(getActivity(), ParticipationRecordActivity.class);
                    // The three record entries differ only in recordType (0, 1, 2) and share
                    // request code 1, so all of them return into initData without a server
                    // request.
                    i.putExtra("recordType", 0);
                    startActivityForResult(i, 1);
                }

            }
        });

        tv_huojiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Intent i = new Intent();
                    i.setClass(getActivity(), ParticipationRecordActivity.class);
                    i.putExtra("recordType", 1);
                    startActivityForResult(i, 1);
                }

            }
        });

        tv_shaidan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Intent i = new Intent();
                    i.setClass(getActivity(), ParticipationRecordActivity.class);
                    i.putExtra("recordType", 2);
                    startActivityForResult(i, 1);
                }

            }
        });

        // isChecked is true when the account tab becomes selected, so switching to this tab always
        // starts a server refresh; unchecking does nothing.
        rbAccount.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    updateUser();
                }
            }
        });

    }


    //判断是否登录
    private boolean isLogin() {
        if (!baseApp.getIsLogin()) {
            Intent i = new Intent();
            i.setClass(getActivity(), LoginActivity.class);
            startActivityForResult(i, 10);
            return false;
        } else
            return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 10 || requestCode == 1) {
            initData();
        } else if (resultCode == 1) {
            initData();
        } else if (requestCode == ACCOUNT_SETTING) {
            //设置个人信息
            Uri headUri = Uri.parse(baseApp.getUserModel().getImageHead());
            // Reads the avatar and name from baseApp's model as it stands after that screen
            // closes; balances and the badge are not touched here.
            imageHead.setImageURI(headUri);
            tv_user_name.setText(baseApp.getUserModel().getName());
        } else if (requestCode == 5) {
            if (requestCode == 5) {
                updateUser();
            }
        } else {
            updateUser();
        }
    }


    /**
     * Logs in with the phone and password saved in preferences, and only when both are non-empty.
     * On code 200 it rebuilds the user through setUser and repaints through initData. Network
     * errors and other codes are ignored.
     */
    public void autoLogin() {
        String phone = SPUtils.get(baseApp.getBaseContext(), "phone", "").toString();
        String pwd = SPUtils.get(baseApp.getBaseContext(), "password", "").toString();
        if (!ValidUtils.isNullOrEmpty(phone) && !ValidUtils.isNullOrEmpty(pwd)) {
            RequestUtils.login(baseApp, phone, pwd, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (response.getInt("code") == 200) {
                            setUser(response);

                            initData();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });

        }
    }

    /**
     * Has two modes. When logged in, it fetches the profile and on code 200 rebuilds the model and
     * repaints through initData. When logged out, it tries the stored credentials and, after a
     * successful login, calls itself once more to take the logged-in path.
     */
    public void updateUser() {
        if (baseApp.getIsLogin()) {
            RequestUtils.getUserInfo(getActivity(), baseApp.getUserModel().getId(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (response.getInt("code") == 200) {
                            setUser(response);

                            initData();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            // Runs in parallel with the profile request. The badge set just below reflects stored
            // rows only and is overwritten again when getNewMsg's response is processed.
            getNewMsg();
            int count = dao.getNewMsgCount();
            if (count > 0) {
                tv_message_count.setVisibility(View.VISIBLE);
                tv_message_count.setText(String.valueOf(count));
            } else {
                tv_message_count.setVisibility(View.GONE);
            }

        } else {
            // Same stored-credential check as autoLogin; with no saved phone or password the
            // method does nothing, and the views stay in their logged-out state.
            String phone = SPUtils.get(baseApp.getBaseContext(), "phone", "").toString();
            String pwd = SPUtils.get(baseApp.getBaseContext(), "password", "").toString();
            if (!ValidUtils.isNullOrEmpty(phone) && !ValidUtils.isNullOrEmpty(pwd)) {
                RequestUtils.login(baseApp, phone, pwd, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getInt("code") == 200) {
                                setUser(response);
                                // 用户数据读取失败时仍未登录，不再重复登录
                                if (baseApp.getIsLogin()) {
                                    T.showShort(getActivity().getApplicationContext(), "登录成功");

                                    // The recursive call now takes the logged-in branch, so one
                                    // successful login leads to exactly one profile fetch and one
                                    // message sync.
                                    updateUser();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
            }
        }
    }

    /**
     * Builds a new UserModel from the response's data object and installs it in baseApp. When the
     * nickname passes isMobileNO, the display name becomes the masked phone: characters 0–2, four
     * asterisks, then characters 7–10. For example, 13812345678 becomes 138****5678. Any
     * exception, including a missing key or a phone shorter than 11 characters, is caught and
     * printed.
     */
    private void setUser(JSONObject response) {
        try {
            JSONObject obj = (JSONObject) response.get("data");
            String s = "";

            if (ValidUtils.isMobileNO(obj.getString("nickname"))) {
                s = obj.getString("phone").substring(0, 3) + "****" + obj.getString("phone").substring(7, 11);

            } else {
                s = obj.getString("nickname");
            }

            // Saved to preferences before the model is built, so a failure further down can leave
            // the phone and nickname stored while baseApp is unchanged.
            SPUtils.put(getActivity(), "phone", obj.getString("phone"));
            SPUtils.put(getActivity(), "nickname", s);

            UserModel user = new UserModel();
            user.setId(obj.getInt("id"));
            user.setName(s);
            user.setPhone(obj.getString("phone"));
            // The server's img_src is appended to a fixed prefix, so the avatar view receives an
            // absolute URL.
            user.setImageHead("http://app.example" + obj.getString("img_src"));
            user.seteMoney(obj.getInt("e_money"));
            user.setScore(obj.getInt("score"));
            user.setRegTime(obj.getString("reg_time"));
            user.setLastLogin(obj.getString("last_login"));
            user.setInvite_code(obj.getString("invite_code"));

            // The login flag and the model are set only as the last two steps, so a parse failure
            // earlier leaves baseApp's previous state intact. updateUser's guard relies on this.
            baseApp.setIsLogin(true);
            baseApp.setUser(user);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the messages after the highest stored id, passing the fixed arguments 1 and 100.
     * Each returned item is saved as type 1 with is_check 0, so it counts as unread, and the badge
     * is then recounted from the table. An empty data array inserts nothing but still recounts.
     */
    private void getNewMsg() {
        RequestUtils.getMessageList(getActivity(), baseApp.getUserModel().getId(), dao.getMaxId(), 1, 100, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("code") == 200) {

                        // Only a code of 200 leads to inserts; other codes, JSON errors and
                        // network errors leave the table and the badge as they were.
                        JSONArray array = response.getJSONArray("data");

                        for (int i = 0; i < array.length(); i++) {
                            MessageModel model = new MessageModel();
                            JSONObject obj = array.getJSONObject(i);
                            model.setId(obj.getInt("id"));
                            model.setContent(obj.getString("content"));
                            model.setDate(obj.getString("create_time"));
                            model.setType(1);
                            model.setIsCheck(0);
                            // The insert is positional and relies on t_messages having exactly the
                            // columns id, content, date, type and check flag, in that order.
                            dao.insertMsgData(model);
                        }
                        int count = dao.getNewMsgCount();
                        if (count > 0) {
                            tv_message_count.setVisibility(View.VISIBLE);
                            tv_message_count.setText(String.valueOf(count));
                        } else {
                            tv_message_count.setVisibility(View.GONE);
                        }

                    }
                } catch (
                        JSONException e
                        )

                {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener()

        {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        // 视图销毁时停止定时刷新，新视图创建时会重新开始
        handler.removeCallbacks(runnable);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the application context, matching the one used for registration in onCreateView.
        getActivity().getApplicationContext().unregisterReceiver(broadcastReceiver);
    }

    /**
     * Wraps the local message database: on first use it copies a prebuilt database from raw
     * resources, then opens it into the fragment's mDb, which its three queries share.
     */
    class SQLiteDatabaseDao {
        public SQLiteDatabaseDao(Context context) {
            // The copy happens only when the file is missing, so stored messages and their read
            // flags survive later app starts.
            String dbDirPath = context.getDatabasePath("dataggg.db").getParent();//指定操作数据库所在路径
            File dbfile = new File(dbDirPath + "/dataggg.db");    //指定操作的数据库
            if (!dbfile.exists()) { //如果不存在
                try {
                    File dbDir = new File(dbDirPath);
                    if (!dbDir.exists()) {//如果文件夹不存在
                        dbDir.mkdir();//新建文件夹
                    }
                    InputStream is = context.getResources().openRawResource(R.raw.dbggg);//得到数据库的输入流
                    FileOutputStream os = new FileOutputStream(dbDirPath + "/dataggg.db");//用输出流写到数据库目录
                    byte[] buffer = new byte[1024];//创建byte数组，用于1KB写一次
                    int count = 0;   //用于保存是否读到文件的末尾
                    // read returns -1 at the end of the stream, which ends the loop; each pass
                    // writes only the count bytes actually read.
                    while ((count = is.read(buffer)) > 0) {  //循环读取
                        os.write(buffer, 0, count);   //将读取的输入流写入到输出流
                    }
                    // 关闭流
                    is.close();
                    os.close();
                } catch (Exception e) {

                }
            }
            // Opening by name resolves to the same databases directory used for the copy. If the
            // copy failed, CREATE_IF_NECESSARY still opens or creates the database, without the
            // prebuilt contents.
            mDb = getActivity().openOrCreateDatabase("dataggg.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);
        }


        /**
         * Counts unread rows by loading every row with is_check=0 and taking the cursor's size;
         * the result is 0 when there are none.
         */
        public int getNewMsgCount() {
            Cursor c = mDb.rawQuery("select * from t_messages where is_check=0", null);
            int count = c.getCount();
            c.close();
            return count;
        }

        /**
         * The first row in descending id order holds the largest id. For example, with ids 3, 7
         * and 12 it returns 12. An empty table returns 0, so the first sync asks for everything
         * after id 0.
         */
        public int getMaxId() {
            Cursor cursor = mDb.rawQuery("select * from t_messages order by id desc", null);
            int maxId = 0;
            while (cursor.moveToNext()) {
                maxId = cursor.getInt(cursor.getColumnIndex("id"));
                break;
            }
            cursor.close();
            return maxId;
        }

        public void insertMsgData(MessageModel model) {
            String sql = "INSERT INTO t_messages VALUES (?,?,?,?,?)";
            mDb.execSQL(sql, new Object[]{model.getId(), model.getContent(), model.getDate(), model.getType(), model.getIsCheck()});
        }
    }

    /**
     * Runs updateUser for each broadcast that passes the filter set in onCreateView, whatever
     * extras the intent carries.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            updateUser();

        }


    };
}
