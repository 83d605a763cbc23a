/*
 * Builds HTTP requests to one backend, queues them, and hands the JSON replies to Volley listeners
 * that the caller supplies. Every method follows the same path. It lazily creates the shared
 * static RequestQueue and fills a map with the m, c and a routing keys plus the fields for that
 * call. For reads, Utils.getUrlAndParams turns the map into a GET URL. For writes, the POST fields
 * are copied into the routing map, Utils.getSign signs that combined map, the sign is added to the
 * POST fields only, and they are posted to a URL whose query string repeats the routing keys. Two
 * upload methods send multipart bodies, one method loads a Bitmap into an ImageView, and one posts
 * to a separate address with no signature. Every method returns at once, and results arrive only
 * through the listeners.
 */
package com.ixredor.lw.guanggao.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.ixredor.lw.guanggao.model.ReceivingAddresModel;
import com.tencent.android.tpush.XGPushConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import lw.ixredor.com.guanggao.R;

import org.json.JSONObject;

/**
 * Holds only static helpers and no per-call state except the shared queue. Any method may be
 * called first, and all later calls reuse the queue that the first call built.
 */
public class RequestUtils {
    /**
     * Created by whichever method runs first and never replaced by this class afterwards. Most
     * methods build it from the application context so the queue does not hold on to an Activity.
     * The two upload methods build it with a MultiPartStack, and that stack is used only when one
     * of them is the first to run in the process.
     */
    public static RequestQueue requestQueue;

    /**
     * 获取Banner
     *
     * @param mContext
     * @param responseListener
     * @param errorListener
     */
    public static void getBanner(Context mContext,
                                 Response.Listener<JSONObject> responseListener,
                                 Response.ErrorListener errorListener) {
        // The null check is repeated in every method because there is no separate init call. The
        // first request of the process creates the queue and its worker threads, and every later
        // call skips this branch.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }

        // m, c and a are the routing keys that every call sends. Here they are the only keys, so
        // this request carries no user data at all.
        Map<String, String> mMap = new HashMap<>();
        mMap.put("m", "ajax");
        mMap.put("c", "Banner");
        mMap.put("a", "getBanner");

        // GET requests carry no sign and no t timestamp. The whole map becomes the URL through
        // Utils.getUrlAndParams, and the listeners receive either the parsed JSONObject or the
        // VolleyError.
        JsonObjectGetRequest jsonObjectgetRequest = new JsonObjectGetRequest(Utils.getUrlAndParams(mMap),
                responseListener, errorListener);

        // add only enqueues the request. The network work happens on the queue's threads and the
        // listeners are called later, so a caller cannot expect any data when this method returns.
        requestQueue.add(jsonObjectgetRequest);
    }

    /**
     * 注册账号
     *
     * @param mContext
     * @param responseListener
     * @param errorListener
     */
    public static void sendSmsCode(Context mContext,
                                   String phone,
                                   int userId,
                                   Response.Listener<JSONObject> responseListener,
                                   Response.ErrorListener errorListener) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }

        // The routing keys go into mMap, which serves only as the input to the signature. The
        // request itself carries them in the URL query written further down.
        Map<String, String> mMap = new HashMap<>();
        mMap.put("m", "ajax");
        mMap.put("c", "sms");
        mMap.put("a", "sendSms");

        //POST参数
        Map<String, String> params = new HashMap<>();
        // uid is sent as decimal text, so 42 becomes "42". This overload sends type "1" with a
        // uid, while the overload without userId sends type "2" and no uid at all.
        params.put("uid", String.valueOf(userId));
        params.put("type", "1");
        params.put("phone", phone);
        // t is the current time in milliseconds as text, so the signed input differs on every call
        // made in a different millisecond.
        params.put("t", DateUtils.getCurrentTimeMillis().toString());

        // Copying the POST fields into mMap before signing makes the signature cover both the
        // routing keys and every posted field. Here mMap ends up holding m, c, a, uid, type, phone
        // and t.
        mMap.putAll(params);
        // sign goes into params only after mMap was filled, so it is never part of its own input.
        // mMap is not used after this line.
        params.put("sign", Utils.getSign(mMap));

        // The query string repeats the a, c and m values that went into the signature. If one side
        // changes, the other must change with it, or the signed routing keys will differ from the
        // ones the URL carries.
        StringBuffer url = new StringBuffer("http://app.prizeshop.example/index.php");
        url.append("?a=sendSms&c=sms&m=ajax");

        // JsonObjectPostRequest takes params as its body fields. The map must be complete before
        // this point, because nothing here adds to it later.
        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
                url.toString(), responseListener, errorListener, params);

        requestQueue.add(jsonObjectPostRequest);
    }

    /**
     * 忘记密码
     *
     * @param mContext
     * @param responseListener
     * @param errorListener
     */
    public static void sendSmsCode(Context mContext,
                                   String phone,
                                   Response.Listener<JSONObject> responseListener,
                                   Response.ErrorListener errorListener) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }

        // The routing keys are the same as in the registration overload. Only the contents of the
        // POST map differ.
        Map<String, String> mMap = new HashMap<>();
        mMap.put("m", "ajax");
        mMap.put("c", "sms");
        mMap.put("a", "sendSms");
        //POST参数
        Map<String, String> params = new HashMap<>();
        // type "2" with no uid, so the signed map here holds m, c, a, type, phone and t. Adding a
        // field to params before the putAll below automatically brings it under the signature.
        params.put("type", "2");
        params.put("phone", phone);
        params.put("t", DateUtils.getCurrentTimeMillis().toString());

        mMap.putAll(params);
        params.put("sign", Utils.getSign(mMap));

        StringBuffer url = new StringBuffer("http://app.prizeshop.example/index.php");
        url.append("?a=sendSms&c=sms&m=ajax");

        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
                url.toString(), responseListener, errorListener, params);

        requestQueue.add(jsonObjectPostRequest);
    }

    /**
     * 注册账号
     *
     * @param mContext
     * @param responseListener
     * @param errorListener
     */
    public static void sendCheckCode(Context mContext,
                                     String phone,
                                     String code,
                                     String password,
                                     String invcode,
                                     int userId,
                                     Response.Listener<JSONObject> responseListener,
                                     Response.ErrorListener errorListener) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }

        // The action is checkCode, which sendRPCheckCode also uses. The two methods differ only in
        // the fields they post.
        Map<String, String> mMap = new HashMap<>();
        mMap.put("m", "ajax");
        mMap.put("c", "sms");
        mMap.put("a", "checkCode");
        //POST参数
        Map<String, String> params = new HashMap<>();
        // The signed set is m, c, a, uid, type "1", phone, code, password, invcode and t. Both the
        // password and the invitation code are posted as plain form fields inside that set.
        params.put("uid", String.valueOf(userId));
        params.put("type", "1");
        params.put("phone", phone);
        params.put("code", code);
        params.put("password", password);
        params.put("invcode", invcode);
        params.put("t", DateUtils.getCurrentTimeMillis().toString());

        mMap.putAll(params);
        params.put("sign", Utils.getSign(mMap));

        StringBuffer url = new StringBuffer("http://app.prizeshop.example/index.php");
        // The URL matches sendRPCheckCode exactly. The server can tell the two calls apart only by
        // type, which is "1" here and "2" there.
        url.append("?a=checkCode&c=sms&m=ajax");
        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
                url.toString(), responseListener, errorListener, params);

        requestQueue.add(jsonObjectPostRequest);
    }

    /**
     * 忘记密码
     *
     * @param mContext
     * @param responseListener
     * @param errorListener
     */
    public static void sendRPCheckCode(Context mContext,
                                       String phone,
                                       String code,
                                       String password,
                                       Response.Listener<JSONObject> responseListener,
                                       Response.ErrorListener errorListener) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }

        Map<String, String> mMap = new HashMap<>();
        mMap.put("m", "ajax");
        mMap.put("c", "sms");
        mMap.put("a", "checkCode");
        //POST参数
        Map<String, String> params = new HashMap<>();
        // type "2" with no uid and no invcode. Apart from that, the request matches sendCheckCode
        // field for field, and the sign is built the same way.
        params.put("type", "2");
        params.put("phone", phone);
        params.put("code", code);
        params.put("password", password);
        params.put("t", DateUtils.getCurrentTimeMillis().toString());

        mMap.putAll(params);
        params.put("sign", Utils.getSign(mMap));

        StringBuffer url = new StringBuffer("http://app.prizeshop.example/index.php");
        url.append("?a=checkCode&c=sms&m=ajax");
        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
                url.toString(), responseListener, errorListener, params);

        requestQueue.add(jsonObjectPostRequest);
    }

    /**
     * 登录
     *
     * @param mContext
     * @param responseListener
     * @param errorListener
     */
    public static void login(Context mContext, String phone,
                             String password,
                             Response.Listener<JSONObject> responseListener,
                             Response.ErrorListener errorListener) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }

        // The coordinates are read back from SPUtils under the keys latitude and longitude, with
        // an empty default. The cast assumes they were stored as Strings.
        String latitude = (String) SPUtils.get(mContext, "latitude", "");
        String longitude = (String) SPUtils.get(mContext, "longitude", "");

        Map<String, String> mMap = new HashMap<>();
        mMap.put("m", "ajax");
        mMap.put("c", "user");
        mMap.put("a", "login");

        //POST参数
        Map<String, String> params = new HashMap<>();
        params.put("username", phone);
        params.put("password", password);
        // The push token is read from XGPushConfig at the moment of login. It is posted, and
        // signed, as whatever getToken returns at that time.
        params.put("token", XGPushConfig.getToken(mContext));
        params.put("os", "android");
        // login_position is sent only when both values are present. For example, latitude "31.23"
        // and longitude "121.47" give "31.23:121.47". If either value is missing, the field is
        // left out rather than sending half a pair.
        if (!(ValidUtils.isNullOrEmpty(latitude) || ValidUtils.isNullOrEmpty(longitude))) {
            params.put("login_position", latitude + ":" + longitude);
        }

        // t is added after the optional position field and before signing, so the signature also
        // covers login_position whenever it is sent.
        params.put("t", DateUtils.getCurrentTimeMillis().toString());

        mMap.putAll(params);
        params.put("sign", Utils.getSign(mMap));

        StringBuffer url = new StringBuffer("http://app.prizeshop.example/index.php");
        // The login action lives under the user controller, and the query repeats the same three
        // values that were signed in mMap.
        url.append("?a=login&c=user&m=ajax");

        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
                url.toString(), responseListener, errorListener, params);

        requestQueue.add(jsonObjectPostRequest);
    }

    /**
     * 获取用户数据
     *
     * @param mContext
     * @param responseListener
     * @param errorListener
     */
    public static void getUserInfo(Context mContext,
                                   int uid,
                                   Response.Listener<JSONObject> responseListener,
                                   Response.ErrorListener errorListener) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }

        Map<String, String> mMap = new HashMap<>();
        mMap.put("m", "ajax");
        mMap.put("c", "user");
        mMap.put("a", "getInfoById");
        // The user id travels unsigned in the GET query, next to the three routing keys.
        mMap.put("uid", String.valueOf(uid));

        JsonObjectGetRequest jsonObjectgetRequest = new JsonObjectGetRequest(Utils.getUrlAndParams(mMap),
                responseListener, errorListener);

        requestQueue.add(jsonObjectgetRequest);
    }

    /**
     * 消息列表
     * @param mContext
     * @param uid
     * @param mid
     * @param currentPage
     * @param pageSize
     * @param responseListener
     * @param errorListener
     */
    public static void getMessageList(Context mContext,
                                      int uid,
                                      int mid,
                                      int currentPage,
                                      int pageSize,
                                      Response.Listener<JSONObject> responseListener,
                                      Response.ErrorListener errorListener) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }

        Map<String, String> mMap = new HashMap<>();
        mMap.put("m", "ajax");
        mMap.put("c", "user");
        mMap.put("a", "getMessageList");
        mMap.put("uid", String.valueOf(uid));
        // mid is passed through exactly as given. page and count carry the caller's paging values,
        // so page 2 with pageSize 20 sends page=2 and count=20.
        mMap.put("mid", String.valueOf(mid));
        mMap.put("page", String.valueOf(currentPage));
        mMap.put("count", String.valueOf(pageSize));

        JsonObjectGetRequest jsonObjectgetRequest = new JsonObjectGetRequest(Utils.getUrlAndParams(mMap),
                responseListener, errorListener);

        requestQueue.add(jsonObjectgetRequest);
    }

    /**
     * 编辑用户资料
     * @param mContext
     * @param userId
     * @param nickname
     * @param responseListener
     * @param errorListener
     */
    public static void editUser(Context mContext,
                                int userId,
                                String nickname,
                                Response.Listener<JSONObject> responseListener,
                                Response.ErrorListener errorListener) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }

        Map<String, String> mMap = new HashMap<>();
        mMap.put("m", "ajax");
        mMap.put("c", "user");
        // saveUser is a POST, so it follows the signed path rather than the GET path used by
        // getUserInfo.
        mMap.put("a", "saveUser");

        //POST参数
        Map<String, String> params = new HashMap<>();
        // The user id is posted under id, not uid as in most other POST methods. nickname is the
        // only profile field this call sends.
        params.put("id", String.valueOf(userId));
        params.put("nickname", nickname);
        params.put("t", DateUtils.getCurrentTimeMillis().toString());

        mMap.putAll(params);
        params.put("sign", Utils.getSign(mMap));

        StringBuffer url = new StringBuffer("http://app.prizeshop.example/index.php");
        url.append("?a=saveUser&c=user&m=ajax");
        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
                url.toString(), responseListener, errorListener, params);

        requestQueue.add(jsonObjectPostRequest);
    }

    /**
     * 修改密码
     *
     * @param mContext
     * @param responseListener
     * @param errorListener
     */
    public static void resetPwd(Context mContext,
                                int userId,
                                String password,
                                String new_pwd,
                                String re_new_pwd,
                                Response.Listener<JSONObject> responseListener,
                                Response.ErrorListener errorListener) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }

        Map<String, String> mMap = new HashMap<>();
        mMap.put("m", "ajax");
        mMap.put("c", "user");
        mMap.put("a", "resetPwd");

        //POST参数
        Map<String, String> params = new HashMap<>();
        // The current password and both new passwords are posted and signed together. Nothing here
        // checks that new_pwd equals re_new_pwd, so both values reach the server as given.
        params.put("id", String.valueOf(userId));
        params.put("password", password);
        params.put("new_pwd", new_pwd);
        params.put("re_new_pwd", re_new_pwd);
        params.put("t", DateUtils.getCurrentTimeMillis().toString());

        mMap.putAll(params);
        params.put("sign", Utils.getSign(mMap));

        StringBuffer url = new StringBuffer("http://app.prizeshop.example/index.php");
        url.append("?a=resetPwd&c=user&m=ajax");
        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
                url.toString(), responseListener, errorListener, params);

        requestQueue.add(jsonObjectPostRequest);
    }

    /**
     * 绑定邀请码
     *
     * @param mContext
     * @param uid
     * @param code
     * @param responseListener
     * @param errorListener
     */
    public static void addInviteCode(Context mContext,
                                     int uid,
                                     String code,
                                     Response.Listener<JSONObject> responseListener,
                                     Response.ErrorListener errorListener) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }

        Map<String, String> mMap = new HashMap<>();
        mMap.put("m", "ajax");
        mMap.put("c", "user");
        mMap.put("a", "addInviteCode");

        //POST参数
        Map<String, String> params = new HashMap<>();
        // The signed fields are uid, code and t, on top of the routing keys.
        params.put("uid", String.valueOf(uid));
        params.put("code", code);
        params.put("t", DateUtils.getCurrentTimeMillis().toString());

        mMap.putAll(params);
        params.put("sign", Utils.getSign(mMap));

        StringBuffer url = new StringBuffer("http://app.prizeshop.example/index.php");
        url.append("?a=addInviteCode&c=user&m=ajax");

        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
                url.toString(), responseListener, errorListener, params);

        requestQueue.add(jsonObjectPostRequest);
    }

    /**
     * 积分兑换鹅币
     *
     * @param mContext
     * @param uid
     * @param cnt
     * @param responseListener
     * @param errorListener
     */
    public static void addEbByScore(Context mContext,
                                    int uid,
                                    int cnt,
                                    Response.Listener<JSONObject> responseListener,
                                    Response.ErrorListener errorListener) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }

        Map<String, String> mMap = new HashMap<>();
        mMap.put("m", "ajax");
        // The controller key is spelled "Order" with a capital O, and the query string below
        // repeats that spelling, so the signed value and the URL agree.
        mMap.put("c", "Order");
        mMap.put("a", "addEbByScore");

        //POST参数
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(uid));
        // cnt is sent as decimal text. Any int, including zero or a negative value, is passed
        // through unchanged.
        params.put("cnt", String.valueOf(cnt));
        params.put("t", DateUtils.getCurrentTimeMillis().toString());

        mMap.putAll(params);
        params.put("sign", Utils.getSign(mMap));

        StringBuffer url = new StringBuffer("http://app.prizeshop.example/index.php");
        url.append("?a=addEbByScore&c=Order&m=ajax");

        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
                url.toString(), responseListener, errorListener, params);

        requestQueue.add(jsonObjectPostRequest);
    }

    /**
     * 获取充鹅币订单
     *
     * @param mContext
     * @param uid
     * @param currentPage
     * @param pageSize
     * @param responseListener
     * @param errorListener
     */
    public static void getchargeorder(Context mContext,
                                      int uid,
                                      int currentPage,
                                      int pageSize,
                                      Response.Listener<JSONObject> responseListener,
                                      Response.ErrorListener errorListener) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }

        Map<String, String> mMap = new HashMap<>();
        mMap.put("m", "ajax");
        // This GET spells the controller "order" in lowercase, while the POST methods for the same
        // area use "Order". Each value is sent exactly as written.
        mMap.put("c", "order");
        mMap.put("a", "getchargeorder");
        mMap.put("uid", String.valueOf(uid));
        mMap.put("page", String.valueOf(currentPage));
        mMap.put("count", String.valueOf(pageSize));

        JsonObjectGetRequest jsonObjectgetRequest = new JsonObjectGetRequest(Utils.getUrlAndParams(mMap),
                responseListener, errorListener);

        requestQueue.add(jsonObjectgetRequest);
    }

    /**
     * 获取地址
     *
     * @param mContext
     * @param responseListener
     * @param errorListener
     */
    public static void getAddress(Context mContext,
                                  int userId,
                                  Response.Listener<JSONObject> responseListener,
                                  Response.ErrorListener errorListener) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }

        Map<String, String> mMap = new HashMap<>();
        mMap.put("m", "ajax");
        mMap.put("c", "userAddress");
        mMap.put("a", "getAddress");
        // Only the user id and the routing keys go into the query, and nothing is signed.
        mMap.put("uid", String.valueOf(userId));

        JsonObjectGetRequest jsonObjectgetRequest = new JsonObjectGetRequest(Utils.getUrlAndParams(mMap),
                responseListener, errorListener);

        requestQueue.add(jsonObjectgetRequest);
    }

    /**
     * 保存地址
     *
     * @param mContext
     * @param model
     * @param responseListener
     * @param errorListener
     */
    public static void saveAddress(Context mContext,
                                   ReceivingAddresModel model,
                                   Response.Listener<JSONObject> responseListener,
                                   Response.ErrorListener errorListener) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }

        Map<String, String> mMap = new HashMap<>();
        mMap.put("m", "ajax");
        mMap.put("c", "userAddress");
        mMap.put("a", "saveAddress");

        //POST参数
        Map<String, String> params = new HashMap<>();
        // Every field is read from the model, and String.valueOf turns the numeric-style values
        // into text. A null model throws a NullPointerException at the first getter, before
        // anything is queued.
        params.put("uid", String.valueOf(model.getUserId()));
        params.put("receiver_name", model.getName());
        params.put("receiver_phone", model.getPhone());
        params.put("receiver_province", model.getProvince());
        params.put("receiver_city", model.getCity());
        params.put("receiver_area", model.getArea());
        params.put("receiver_address", model.getAddress());
        params.put("is_default", String.valueOf(model.getIsDefault()));
        // id is always sent. Whatever value the model holds is posted as is and included in the
        // signature.
        params.put("id", String.valueOf(model.getId()));
        params.put("t", DateUtils.getCurrentTimeMillis().toString());

        mMap.putAll(params);
        params.put("sign", Utils.getSign(mMap));

        StringBuffer url = new StringBuffer("http://app.prizeshop.example/index.php");
        url.append("?a=saveAddress&c=userAddress&m=ajax");
        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
                url.toString(), responseListener, errorListener, params);

        requestQueue.add(jsonObjectPostRequest);
    }

    /**
     * 删除地址
     *
     * @param mContext
     * @param model
     * @param responseListener
     * @param errorListener
     */
    public static void delAddress(Context mContext,
                                  ReceivingAddresModel model,
                                  Response.Listener<JSONObject> responseListener,
                                  Response.ErrorListener errorListener) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }

        Map<String, String> mMap = new HashMap<>();
        mMap.put("m", "ajax");
        mMap.put("c", "userAddress");
        mMap.put("a", "delAddress");

        //POST参数
        Map<String, String> params = new HashMap<>();
        // Only the owner uid and the address id are read from the model. Its name, phone and
        // location fields are not sent.
        params.put("uid", String.valueOf(model.getUserId()));
        params.put("id", String.valueOf(model.getId()));
        params.put("t", DateUtils.getCurrentTimeMillis().toString());
        mMap.putAll(params);
        params.put("sign", Utils.getSign(mMap));
        StringBuffer url = new StringBuffer("http://app.prizeshop.example/index.php");
        url.append("?a=delAddress&c=userAddress&m=ajax");

        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
                url.toString(), responseListener, errorListener, params);

        requestQueue.add(jsonObjectPostRequest);
    }

    /**
     * 保存心愿
     * @param mContext
     * @param content
     * @param responseListener
     * @param errorListener
     */
    public static void saveWishing(Context mContext,
                                   int uId,
                                   String content,
                                   Response.Listener<JSONObject> responseListener,
                                   Response.ErrorListener errorListener) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }

        Map<String, String> mMap = new HashMap<>();
        mMap.put("m", "ajax");
        mMap.put("c", "wish");
        mMap.put("a", "addWish");

        //POST参数
        Map<String, String> params = new HashMap<>();
        // The signed fields are uid, content and t. content is posted as entered, with no length
        // or emptiness check here.
        params.put("uid", String.valueOf(uId));
        params.put("content", content);
        params.put("t", DateUtils.getCurrentTimeMillis().toString());
        mMap.putAll(params);
        params.put("sign", Utils.getSign(mMap));
        StringBuffer url = new StringBuffer("http://app.prizeshop.example/index.php");
        url.append("?a=addWish&c=wish&m=ajax");

        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
                url.toString(), responseListener, errorListener, params);

        requestQueue.add(jsonObjectPostRequest);
    }

    /**
     * 获得心愿列表(分页)
     * @param mContext
     * @param currentPage
     * @param pageSize
     * @param loginUId - 登录用户ID
     * @param responseListener
     * @param errorListener
     */
    public static void getPageWish(Context mContext,
                                   int loginUId,
                                   int currentPage,
                                   int pageSize,
                                   Response.Listener<JSONObject> responseListener,
                                   Response.ErrorListener errorListener) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }

        Map<String, String> mMap = new HashMap<>();
        mMap.put("m", "ajax");
        mMap.put("c", "wish");
        mMap.put("a", "getWish");
        // uid is fixed at "0" and order_type at "0". Only login_uid carries the caller's id, so a
        // caller cannot change those two values through this method.
        mMap.put("uid", "0");
        mMap.put("login_uid", String.valueOf(loginUId));
        mMap.put("order_type", "0");
        // currentPage and pageSize go out as page and count, the same paging keys that the other
        // list calls use.
        mMap.put("page", String.valueOf(currentPage));
        mMap.put("count", String.valueOf(pageSize));

        JsonObjectGetRequest jsonObjectgetRequest = new JsonObjectGetRequest(
                Utils.getUrlAndParams(mMap), responseListener, errorListener);

        requestQueue.add(jsonObjectgetRequest);
    }

    /**
     * 保存赞一个心愿
     * @param mContext
     * @param id - 心愿ID
     * @param uId - 用户ID
     * @param responseListener
     * @param errorListener
     */
    public static void zanWish(Context mContext,
                               int id,
                               int uId,
                               Response.Listener<JSONObject> responseListener,
                               Response.ErrorListener errorListener) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }

        Map<String, String> mMap = new HashMap<>();
        mMap.put("m", "ajax");
        mMap.put("c", "wish");
        mMap.put("a", "zanWish");

        //POST参数
        Map<String, String> params = new HashMap<>();
        // zanWish and delZan send identical field sets and differ only in the action name. A
        // change to one's fields likely needs the same change in the other.
        params.put("uid", String.valueOf(uId));
        params.put("id", String.valueOf(id));
        params.put("t", DateUtils.getCurrentTimeMillis().toString());

        mMap.putAll(params);
        params.put("sign", Utils.getSign(mMap));

        StringBuffer url = new StringBuffer("http://app.prizeshop.example/index.php");
        url.append("?a=zanWish&c=wish&m=ajax");

        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
                url.toString(), responseListener, errorListener, params);

        requestQueue.add(jsonObjectPostRequest);
    }

    /**
     * 保存取消赞一个心愿
     * @param mContext
     * @param id - 心愿ID
     * @param uId - 用户ID
     * @param responseListener
     * @param errorListener
     */
    public static void delZan(Context mContext,
                              int id,
                              int uId,
                              Response.Listener<JSONObject> responseListener,
                              Response.ErrorListener errorListener) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }

        Map<String, String> mMap = new HashMap<>();
        mMap.put("m", "ajax");
        mMap.put("c", "wish");
        // This is the counterpart of zanWish: the same uid, id and t, the same signing steps, and
        // the action delZan.
        mMap.put("a", "delZan");

        //POST参数
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(uId));
        params.put("id", String.valueOf(id));
        params.put("t", DateUtils.getCurrentTimeMillis().toString());

        mMap.putAll(params);
        params.put("sign", Utils.getSign(mMap));

        StringBuffer url = new StringBuffer("http://app.prizeshop.example/index.php");
        url.append("?a=delZan&c=wish&m=ajax");

        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
                url.toString(), responseListener, errorListener, params);

        requestQueue.add(jsonObjectPostRequest);
    }

    /**
     * 获取商品类别
     * @param mContext
     * @param responseListener
     * @param errorListener
     */
    public static void getGoodsType(Context mContext,
                                    Response.Listener<JSONObject> responseListener,
                                    Response.ErrorListener errorListener) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }

        Map<String, String> mMap = new HashMap<>();
        mMap.put("m", "ajax");
        mMap.put("c", "goods");
        // Takes no arguments beyond the routing keys, so every call produces the same URL.
        mMap.put("a", "getGoodsType");

        JsonObjectGetRequest jsonObjectgetRequest = new JsonObjectGetRequest(Utils.getUrlAndParams(mMap),
                responseListener, errorListener);

        requestQueue.add(jsonObjectgetRequest);
    }

    /**
     * 获取活动(分页查询), map 为附加的查询参数
     */
    public static void getPageActivity(Context mContext,
                                       int currentPage,
                                       int pageSize,
                                       Map<String, String> map,
                                       Response.Listener<JSONObject> responseListener,
                                       Response.ErrorListener errorListener) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }
        Map<String, String> mMap = new HashMap<>();
        mMap.put("m", "ajax");
        mMap.put("c", "activity");
        mMap.put("a", "getActivity");
        mMap.put("page", String.valueOf(currentPage));
        mMap.put("count", String.valueOf(pageSize));

        // The caller's entries are merged last, so any key that matches an existing one replaces
        // it. For example, {"page":"3"} overrides currentPage. A null map makes putAll throw a
        // NullPointerException before anything is queued.
        mMap.putAll(map);

        JsonObjectGetRequest jsonObjectgetRequest = new JsonObjectGetRequest(Utils.getUrlAndParams(mMap),
                responseListener, errorListener);

        requestQueue.add(jsonObjectgetRequest);
    }

    /**
     * 获取所有的活动(分页查询)
     *
     * @param mContext
     * @param responseListener
     * @param errorListener
     */
    public static void getAllActivity(Context mContext,
                                      Response.Listener<JSONObject> responseListener,
                                      Response.ErrorListener errorListener) {
        // Asks for page 1 with 100 items and an empty filter map. Activities beyond the first 100
        // are not returned by this call.
        getPageActivity(mContext, 1, 100, new HashMap<String, String>(), responseListener, errorListener);
    }

    /**
     * 获取活动详情
     * @param mContext
     * @param id - 活动ID
     * @param responseListener
     * @param errorListener
     */
    public static void getActivityById(Context mContext,
                                       int id,
                                       Response.Listener<JSONObject> responseListener,
                                       Response.ErrorListener errorListener) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }

        Map<String, String> mMap = new HashMap<>();
        mMap.put("m", "ajax");
        mMap.put("c", "activity");
        mMap.put("a", "getActivityDetail");
        // The activity id is sent under a_id, the same key that getActivityPeople and
        // getPeopleDetail use.
        mMap.put("a_id", String.valueOf(id));

        JsonObjectGetRequest jsonObjectgetRequest = new JsonObjectGetRequest(Utils.getUrlAndParams(mMap),
                responseListener, errorListener);

        requestQueue.add(jsonObjectgetRequest);
    }

    /**
     * 获取某个活动所有的参加信息(分页查询)
     * @param mContext
     * @param id
     * @param currentPage
     * @param pageSize
     * @param responseListener
     * @param errorListener
     */
    public static void getActivityPeople(Context mContext,
                                         int id,
                                         int currentPage,
                                         int pageSize,
                                         Response.Listener<JSONObject> responseListener,
                                         Response.ErrorListener errorListener) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }

        Map<String, String> mMap = new HashMap<>();
        mMap.put("m", "ajax");
        mMap.put("c", "activity");
        mMap.put("a", "getActivityPeople");
        // Combines a_id with paging, so one call returns one page of participants for one
        // activity.
        mMap.put("a_id", String.valueOf(id));
        mMap.put("page", String.valueOf(currentPage));
        mMap.put("count", String.valueOf(pageSize));

        JsonObjectGetRequest jsonObjectgetRequest = new JsonObjectGetRequest(Utils.getUrlAndParams(mMap),
                responseListener, errorListener);

        requestQueue.add(jsonObjectgetRequest);
    }

    /**
     * 获取所有的品牌(分页查询)
     *
     * @param mContext
     * @param currentPage
     * @param pageSize
     * @param responseListener
     * @param errorListener
     */
    public static void getBrands(Context mContext,
                                 int currentPage,
                                 int pageSize,
                                 Response.Listener<JSONObject> responseListener,
                                 Response.ErrorListener errorListener) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }

        Map<String, String> mMap = new HashMap<>();
        mMap.put("m", "ajax");
        // The controller is "Brand" with a capital B here, and lowercase "brand" in getBrandStory.
        // Each method sends its own spelling.
        mMap.put("c", "Brand");
        mMap.put("a", "getBrands");
        mMap.put("page", String.valueOf(currentPage));
        mMap.put("count", String.valueOf(pageSize));

        JsonObjectGetRequest jsonObjectgetRequest = new JsonObjectGetRequest(Utils.getUrlAndParams(mMap),
                responseListener, errorListener);

        requestQueue.add(jsonObjectgetRequest);
    }

    public static void getBrands(Context mContext,
                                 int currentPage,
                                 Response.Listener<JSONObject> responseListener,
                                 Response.ErrorListener errorListener) {
        // A convenience overload that fixes the page size at 10 and forwards everything else
        // unchanged.
        getBrands(mContext, currentPage, 10,
                responseListener, errorListener);
    }

    /**
     * 获取我参与过的活动
     * @param mContext
     * @param userId
     * @param currentPage
     * @param pageSize
     * @param responseListener
     * @param errorListener
     */
    public static void getPageJoinList(Context mContext,
                                       int userId,
                                       int currentPage,
                                       int pageSize,
                                       Response.Listener<JSONObject> responseListener,
                                       Response.ErrorListener errorListener) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }

        Map<String, String> mMap = new HashMap<>();
        mMap.put("m", "ajax");
        mMap.put("c", "activity");
        mMap.put("a", "getJoinList");
        // Lists the activities joined by the user given as uid, paged like the other list calls.
        mMap.put("uid", String.valueOf(userId));
        mMap.put("page", String.valueOf(currentPage));
        mMap.put("count", String.valueOf(pageSize));

        JsonObjectGetRequest jsonObjectgetRequest = new JsonObjectGetRequest(Utils.getUrlAndParams(mMap),
                responseListener, errorListener);

        requestQueue.add(jsonObjectgetRequest);
    }

    /**
     * 获取参加活动的信息
     * @param mContext
     * @param aId
     * @param userId
     * @param responseListener
     * @param errorListener
     */
    public static void getPeopleDetail(Context mContext,
                                       int aId,
                                       int userId,
                                       Response.Listener<JSONObject> responseListener,
                                       Response.ErrorListener errorListener) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }

        Map<String, String> mMap = new HashMap<>();
        mMap.put("m", "ajax");
        mMap.put("c", "activity");
        mMap.put("a", "getPeopleDetail");
        // Both a_id and uid are required to pick out one participation record.
        mMap.put("a_id", String.valueOf(aId));
        mMap.put("uid", String.valueOf(userId));

        JsonObjectGetRequest jsonObjectgetRequest = new JsonObjectGetRequest(Utils.getUrlAndParams(mMap),
                responseListener, errorListener);

        requestQueue.add(jsonObjectgetRequest);
    }

    /**
     * 活动往期历史信息
     * @param mContext
     * @param currentPage
     * @param pageSize
     * @param g_id - 商品id
     * @param responseListener
     * @param errorListener
     */
    public static void getPageActivityHistory(Context mContext,
                                              int currentPage,
                                              int pageSize,
                                              int g_id,
                                              Response.Listener<JSONObject> responseListener,
                                              Response.ErrorListener errorListener) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }

        Map<String, String> mMap = new HashMap<>();
        mMap.put("m", "ajax");
        mMap.put("c", "activity");
        mMap.put("a", "getActivityHistory");
        // g_id selects the goods whose past activities are listed, with page and count paging
        // them.
        mMap.put("g_id", String.valueOf(g_id));
        mMap.put("page", String.valueOf(currentPage));
        mMap.put("count", String.valueOf(pageSize));

        JsonObjectGetRequest jsonObjectgetRequest = new JsonObjectGetRequest(Utils.getUrlAndParams(mMap),
                responseListener, errorListener);

        requestQueue.add(jsonObjectgetRequest);
    }

    /**
     * 品牌故事(分页查询)
     *
     * @param mContext
     * @param brandId
     * @param currentPage
     * @param pageSize
     * @param responseListener
     * @param errorListener
     */
    public static void getBrandStory(Context mContext,
                                     int brandId,
                                     int currentPage,
                                     int pageSize,
                                     Response.Listener<JSONObject> responseListener,
                                     Response.ErrorListener errorListener) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }

        Map<String, String> mMap = new HashMap<>();
        mMap.put("m", "ajax");
        mMap.put("c", "brand");
        mMap.put("a", "getBrandStory");
        // The brand id is sent under b_id, together with page and count.
        mMap.put("b_id", String.valueOf(brandId));
        mMap.put("page", String.valueOf(currentPage));
        mMap.put("count", String.valueOf(pageSize));

        JsonObjectGetRequest jsonObjectgetRequest = new JsonObjectGetRequest(Utils.getUrlAndParams(mMap),
                responseListener, errorListener);

        requestQueue.add(jsonObjectgetRequest);
    }

    /**
     * 品牌故事加分
     * @param mContext
     * @param uid
     * @param bs_id - 品牌故事id
     * @param responseListener
     * @param errorListener
     */
    public static void addSocre(Context mContext,
                                int uid,
                                int bs_id,
                                Response.Listener<JSONObject> responseListener,
                                Response.ErrorListener errorListener) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }

        Map<String, String> mMap = new HashMap<>();
        mMap.put("m", "ajax");
        mMap.put("c", "Brand");
        mMap.put("a", "addSocre");

        //POST参数
        Map<String, String> params = new HashMap<>();
        // The signed fields are uid, bs_id and t, posted to the Brand controller under the action
        // spelled addSocre.
        params.put("uid", String.valueOf(uid));
        params.put("bs_id", String.valueOf(bs_id));
        params.put("t", DateUtils.getCurrentTimeMillis().toString());

        mMap.putAll(params);
        params.put("sign", Utils.getSign(mMap));

        StringBuffer url = new StringBuffer("http://app.prizeshop.example/index.php");
        url.append("?a=addSocre&c=Brand&m=ajax");

        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
                url.toString(), responseListener, errorListener, params);

        requestQueue.add(jsonObjectPostRequest);
    }

    /**
     * 保存头像
     *
     * @param mContext
     * @param uid
     * @param imagePath
     * @param responseListener
     * @param errorListener
     */
    public static void addPutUploadHeadRequest(Context mContext,
                                               int uid,
                                               String imagePath,
                                               Response.Listener<JSONObject> responseListener,
                                               Response.ErrorListener errorListener) {
        if (requestQueue == null) {
            // The multipart stack reaches the queue only if this call creates it. This line passes
            // the given Context rather than its application context.
            requestQueue = Volley.newRequestQueue(mContext, new MultiPartStack());
        }

        Map<String, String> mMap = new HashMap<>();
        mMap.put("m", "ajax");
        mMap.put("c", "user");
        mMap.put("a", "uploadHead");
        mMap.put("uid", String.valueOf(uid));
        // Here t and sign go into the routing map itself, because that map is also the source for
        // the multipart sign field below.
        mMap.put("t", DateUtils.getCurrentTimeMillis().toString());
        mMap.put("sign", Utils.getSign(mMap));

        StringBuffer url = new StringBuffer("http://app.prizeshop.example/index.php");
        // uid is also appended to the query string, so the server sees it both in the URL and in
        // the multipart body.
        url.append("?a=uploadHead&c=user&m=ajax&uid=" + uid);

        // When responseListener is null, nothing is queued and the method returns without any
        // callback.
        if (url != null && responseListener != null) {
            MultipartRequestParams params = new MultipartRequestParams();
            params.put("uid", String.valueOf(uid));
            params.put("t", DateUtils.getCurrentTimeMillis().toString());
            params.put("sign", Utils.getSign(mMap));
            // The image is attached by path under uploadfile. This method does not check that the
            // file exists.
            params.put("uploadfile", new File(imagePath));

            // MultipartRequest2 builds the body from params and reports the JSON reply through the
            // same listener pair as the other requests.
            MultipartRequest2 multiPartRequest = new MultipartRequest2(params, url.toString(),
                    responseListener, errorListener);

            requestQueue.add(multiPartRequest);
        }
    }

    /**
     * 获取中奖记录
     * @param mContext
     * @param uid
     * @param currentPage
     * @param pageSize
     * @param responseListener
     * @param errorListener
     */
    public static void getWinList(Context mContext,
                                  int uid,
                                  int currentPage,
                                  int pageSize,
                                  Response.Listener<JSONObject> responseListener,
                                  Response.ErrorListener errorListener) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }

        Map<String, String> mMap = new HashMap<>();
        mMap.put("m", "ajax");
        mMap.put("c", "win");
        mMap.put("a", "getWinList");
        // Returns one page of win records for uid, using the page and count keys.
        mMap.put("uid", String.valueOf(uid));
        mMap.put("page", String.valueOf(currentPage));
        mMap.put("count", String.valueOf(pageSize));

        JsonObjectGetRequest jsonObjectgetRequest = new JsonObjectGetRequest(Utils.getUrlAndParams(mMap),
                responseListener, errorListener);

        requestQueue.add(jsonObjectgetRequest);
    }

    //获取晒单列表(分页查询)
    public static void getUserSunList(Context mContext,
                                      int uid,
                                      int currentPage,
                                      int pageSize,
                                      Response.Listener<JSONObject> responseListener,
                                      Response.ErrorListener errorListener) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }

        Map<String, String> mMap = new HashMap<>();
        mMap.put("m", "ajax");
        // The controller here is showAward, which uploadImg and addSun also use.
        mMap.put("c", "showAward");
        mMap.put("a", "getShowList");
        mMap.put("uid", String.valueOf(uid));
        mMap.put("page", String.valueOf(currentPage));
        mMap.put("count", String.valueOf(pageSize));

        JsonObjectGetRequest jsonObjectgetRequest = new JsonObjectGetRequest(Utils.getUrlAndParams(mMap),
                responseListener, errorListener);

        requestQueue.add(jsonObjectgetRequest);
    }

    /**
     * 中奖详情
     * @param mContext
     * @param a_id
     * @param responseListener
     * @param errorListener
     */
    public static void getWinDetail(Context mContext,
                                    int a_id,
                                    Response.Listener<JSONObject> responseListener,
                                    Response.ErrorListener errorListener) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }

        Map<String, String> mMap = new HashMap<>();
        mMap.put("m", "ajax");
        mMap.put("c", "win");
        mMap.put("a", "getWinDetail");
        // A single record looked up by a_id, with no user id in the query.
        mMap.put("a_id", String.valueOf(a_id));

        JsonObjectGetRequest jsonObjectgetRequest = new JsonObjectGetRequest(Utils.getUrlAndParams(mMap),
                responseListener, errorListener);

        requestQueue.add(jsonObjectgetRequest);
    }

    /**
     * scorelist (分页查询)
     * @param mContext
     * @param uid
     * @param type
     * @param currentPage
     * @param pageSize
     * @param responseListener
     * @param errorListener
     */
    public static void scorelist(Context mContext,
                                 int uid,
                                 int type,
                                 int currentPage,
                                 int pageSize,
                                 Response.Listener<JSONObject> responseListener,
                                 Response.ErrorListener errorListener) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }

        Map<String, String> mMap = new HashMap<>();
        mMap.put("m", "ajax");
        mMap.put("c", "User");
        mMap.put("a", "scorelist");
        mMap.put("uid", String.valueOf(uid));
        // The type value is passed through as given, alongside uid and the paging keys.
        mMap.put("type", String.valueOf(type));
        mMap.put("page", String.valueOf(currentPage));
        mMap.put("count", String.valueOf(pageSize));

        JsonObjectGetRequest jsonObjectgetRequest = new JsonObjectGetRequest(Utils.getUrlAndParams(mMap),
                responseListener, errorListener);

        requestQueue.add(jsonObjectgetRequest);
    }

    /**
     * 确认地址
     * @param mContext
     * @param id - 中奖ID
     * @param raModel - 地址对象
     * @param responseListener
     * @param errorListener
     */
    public static void sureAddress(Context mContext,
                                   int id,
                                   ReceivingAddresModel raModel,
                                   Response.Listener<JSONObject> responseListener,
                                   Response.ErrorListener errorListener) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }

        Map<String, String> mMap = new HashMap<>();
        mMap.put("m", "ajax");
        mMap.put("c", "win");
        mMap.put("a", "sureAddress");

        //POST参数
        Map<String, String> params = new HashMap<>();
        // id identifies the record being confirmed, and the receiver fields are copied from
        // raModel. The model's own id, uid and is_default are not sent.
        params.put("id", String.valueOf(id));
        params.put("receiver_name", raModel.getName());
        params.put("receiver_phone", raModel.getPhone());
        params.put("receiver_province", raModel.getProvince());
        params.put("receiver_city", raModel.getCity());
        params.put("receiver_area", raModel.getArea());
        params.put("receiver_address", raModel.getAddress());
        params.put("t", DateUtils.getCurrentTimeMillis().toString());

        mMap.putAll(params);
        params.put("sign", Utils.getSign(mMap));

        StringBuffer url = new StringBuffer("http://app.prizeshop.example/index.php");
        url.append("?a=sureAddress&c=win&m=ajax");
        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
                url.toString(), responseListener, errorListener, params);

        requestQueue.add(jsonObjectPostRequest);
    }

    /**
     * 确认收货
     * @param mContext
     * @param id - 中奖ID
     * @param responseListener
     * @param errorListener
     */
    public static void sureReceive(Context mContext, int id,
                                   Response.Listener<JSONObject> responseListener,
                                   Response.ErrorListener errorListener) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }

        Map<String, String> mMap = new HashMap<>();
        mMap.put("m", "ajax");
        mMap.put("c", "win");
        mMap.put("a", "sureReceive");

        //POST参数
        Map<String, String> params = new HashMap<>();
        // Only id and t are signed here. Confirming twice sends the same fields, with a new
        // timestamp each time.
        params.put("id", String.valueOf(id));
        params.put("t", DateUtils.getCurrentTimeMillis().toString());

        mMap.putAll(params);
        params.put("sign", Utils.getSign(mMap));

        StringBuffer url = new StringBuffer("http://app.prizeshop.example/index.php");
        url.append("?a=sureReceive&c=win&m=ajax");
        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
                url.toString(), responseListener, errorListener, params);

        requestQueue.add(jsonObjectPostRequest);
    }

    /**
     * 上传晒单图片
     * @param mContext
     * @param imagePath1
     * @param imagePath2
     * @param responseListener
     * @param errorListener
     */
    public static void uploadImg(Context mContext,
                                 String imagePath1,
                                 String imagePath2,
                                 Response.Listener<JSONObject> responseListener,
                                 Response.ErrorListener errorListener) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext, new MultiPartStack());
        }

        Map<String, String> mMap = new HashMap<>();
        mMap.put("m", "ajax");
        mMap.put("c", "showAward");
        mMap.put("a", "uploadImg");
        // No uid is sent. The signed set is only m, c, a and t, with sign then stored back into
        // the same map.
        mMap.put("t", DateUtils.getCurrentTimeMillis().toString());
        mMap.put("sign", Utils.getSign(mMap));

        StringBuffer url = new StringBuffer("http://app.prizeshop.example/index.php");
        url.append("?a=uploadImg&c=showAward&m=ajax");

        // As in the head upload, a null responseListener means no request is built or queued.
        if (url != null && responseListener != null) {
            MultipartRequestParams params = new MultipartRequestParams();
            params.put("t", DateUtils.getCurrentTimeMillis().toString());
            params.put("sign", Utils.getSign(mMap));
            params.put("uploadfile", new File(imagePath1));
            // Both paths must be given. Each becomes a File under uploadfile and uploadfile2, and
            // a null path throws a NullPointerException from the File constructor before anything
            // is queued.
            params.put("uploadfile2", new File(imagePath2));

            MultipartRequest2 multiPartRequest = new MultipartRequest2(params, url.toString(),
                    responseListener, errorListener);

            requestQueue.add(multiPartRequest);
        }
    }

    /**
     * 添加一个分享晒单
     * @param mContext
     * @param a_id - 活动ID
     * @param g_id - 商品ID
     * @param uid - 用户ID
     * @param content
     * @param award_img1
     * @param award_img2
     * @param responseListener
     * @param errorListener
     */
    public static void addSun(Context mContext,
                              int a_id,
                              int g_id,
                              int uid,
                              String content,
                              String award_img1,
                              String award_img2,
                              Response.Listener<JSONObject> responseListener,
                              Response.ErrorListener errorListener) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }

        Map<String, String> mMap = new HashMap<>();
        mMap.put("m", "ajax");
        mMap.put("c", "showAward");
        mMap.put("a", "add");

        //POST参数
        Map<String, String> params = new HashMap<>();
        // a_id and g_id link the entry to an activity and a goods record. uid names the author.
        params.put("a_id", String.valueOf(a_id));
        params.put("g_id", String.valueOf(g_id));
        params.put("uid", String.valueOf(uid));
        params.put("content", content);
        // award_img1 and award_img2 are plain text fields, and no file is attached in this call.
        // They are signed like every other field.
        params.put("award_img1", award_img1);
        params.put("award_img2", award_img2);
        params.put("t", DateUtils.getCurrentTimeMillis().toString());

        mMap.putAll(params);
        params.put("sign", Utils.getSign(mMap));

        StringBuffer url = new StringBuffer("http://app.prizeshop.example/index.php");
        url.append("?a=add&c=showAward&m=ajax");

        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
                url.toString(), responseListener, errorListener, params);

        requestQueue.add(jsonObjectPostRequest);
    }

    /**
     * 鹅币充值
     * @param mContext
     * @param uid
     * @param price
     * @param pay_type
     * @param responseListener
     * @param errorListener
     */
    public static void addchargeorder(Context mContext,
                                      int uid, String price,
                                      String pay_type,
                                      Response.Listener<JSONObject> responseListener,
                                      Response.ErrorListener errorListener) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }

        Map<String, String> mMap = new HashMap<>();
        mMap.put("m", "ajax");
        mMap.put("c", "Order");
        mMap.put("a", "addchargeorder");

        //POST参数
        Map<String, String> params = new HashMap<>();
        // No t field is added, so the signed set is exactly m, c, a, uid, price and pay_type.
        // price is posted as the caller's text, for example "10.00".
        params.put("uid", String.valueOf(uid));
        params.put("price", price);
        params.put("pay_type", pay_type);

        mMap.putAll(params);
        params.put("sign", Utils.getSign(mMap));

        StringBuffer url = new StringBuffer("http://app.prizeshop.example/index.php");
        url.append("?a=addchargeorder&c=Order&m=ajax");

        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
                url.toString(), responseListener, errorListener, params);

        requestQueue.add(jsonObjectPostRequest);
    }

    /**
     * 添加订单
     *
     * @param mContext
     * @param uid
     * @param aid
     * @param count
     * @param pay_type
     * @param responseListener
     * @param errorListener
     */
    public static void addorder(Context mContext,
                                int uid,
                                int aid,
                                int count,
                                int pay_type,
                                Response.Listener<JSONObject> responseListener,
                                Response.ErrorListener errorListener) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }

        Map<String, String> mMap = new HashMap<>();
        mMap.put("m", "ajax");
        mMap.put("c", "Order");
        mMap.put("a", "addorder");

        //POST参数
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(uid));
        params.put("aid", String.valueOf(aid));
        params.put("count", String.valueOf(count));
        // The pay_type argument is posted under the key ptype, not pay_type. Like count, it is
        // converted to decimal text.
        params.put("ptype", String.valueOf(pay_type));

        mMap.putAll(params);
        params.put("sign", Utils.getSign(mMap));

        StringBuffer url = new StringBuffer("http://app.prizeshop.example/index.php");
        url.append("?a=addorder&c=Order&m=ajax");

        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
                url.toString(), responseListener, errorListener, params);

        requestQueue.add(jsonObjectPostRequest);
    }

    /**
     * 提交支付信息
     *
     * @param mContext
     * @param uid
     * @param out_trade_no
     * @param responseListener
     * @param errorListener
     */
    public static void epay(Context mContext,
                            int uid,
                            String out_trade_no,
                            Response.Listener<JSONObject> responseListener,
                            Response.ErrorListener errorListener) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }

        Map<String, String> mMap = new HashMap<>();
        mMap.put("m", "ajax");
        mMap.put("c", "pay");
        mMap.put("a", "epay");

        //POST参数
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(uid));
        // out_trade_no is posted as given, and no t is added. The signature covers m, c, a, uid
        // and out_trade_no.
        params.put("out_trade_no", out_trade_no);

        mMap.putAll(params);
        params.put("sign", Utils.getSign(mMap));

        StringBuffer url = new StringBuffer("http://app.prizeshop.example/index.php");
        url.append("?a=epay&c=pay&m=ajax");

        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
                url.toString(), responseListener, errorListener, params);

        requestQueue.add(jsonObjectPostRequest);
    }

    /**
     * 设置显示头像
     * @param mContext
     * @param url
     * @param imageView
     */
    public static void setHeadImage(Context mContext, String url, final ImageView imageView) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }

        // A maximum width and height of 0 tell ImageRequest not to scale the decoded bitmap.
        // RGB_565 uses 2 bytes per pixel instead of 4, so a 300 by 300 avatar takes 180,000 bytes
        // rather than 360,000, but any alpha is lost.
        ImageRequest imageRequest = new ImageRequest(url,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        // Volley delivers responses on the main thread by default, so the view can
                        // be set directly here. imageView is final because the anonymous listener
                        // captures it.
                        imageView.setImageBitmap(response);
                    }
                }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any VolleyError shows the R.mipmap.touxiang drawable instead, so the view never
                // stays empty after a failed load.
                imageView.setImageResource(R.mipmap.touxiang);
            }
        });

        requestQueue.add(imageRequest);
    }

    /**
     * 更新信息
     * @param mContext
     * @param ver
     * @param responseListener
     * @param errorListener
     */
    public static void upinfo(Context mContext, int ver,
                              Response.Listener<JSONObject> responseListener,
                              Response.ErrorListener errorListener) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }

        Map<String, String> mMap = new HashMap<>();
        mMap.put("m", "ajax");
        mMap.put("c", "Update");
        mMap.put("a", "upinfo");
        // ver is sent as decimal text in the GET query, with no signature.
        mMap.put("ver", String.valueOf(ver));

        JsonObjectGetRequest jsonObjectgetRequest = new JsonObjectGetRequest(Utils.getUrlAndParams(mMap),
                responseListener, errorListener);

        requestQueue.add(jsonObjectgetRequest);
    }

    /**
     * 添加意见
     * @param mContext
     * @param uid
     * @param content
     * @param responseListener
     * @param errorListener
     */
    public static void addSuggest(Context mContext,
                                  int uid,
                                  String content,
                                  Response.Listener<JSONObject> responseListener,
                                  Response.ErrorListener errorListener) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }

        Map<String, String> mMap = new HashMap<>();
        mMap.put("m", "ajax");
        mMap.put("c", "suggest");
        mMap.put("a", "addSuggest");

        //POST参数
        Map<String, String> params = new HashMap<>();
        // No t is added here, so identical uid and content values always produce the same signed
        // input.
        params.put("uid", String.valueOf(uid));
        params.put("content", content);

        mMap.putAll(params);
        params.put("sign", Utils.getSign(mMap));

        StringBuffer url = new StringBuffer("http://app.prizeshop.example/index.php");
        url.append("?a=addSuggest&c=suggest&m=ajax");

        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
                url.toString(), responseListener, errorListener, params);

        requestQueue.add(jsonObjectPostRequest);
    }

    /**
     * 意见列表 (分页查询)
     * @param mContext
     * @param uid
     * @param currentPage
     * @param pageSize
     * @param responseListener
     * @param errorListener
     */
    public static void getSuggest(Context mContext,
                                  int uid, int currentPage,
                                  int pageSize,
                                  Response.Listener<JSONObject> responseListener,
                                  Response.ErrorListener errorListener) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }

        Map<String, String> mMap = new HashMap<>();
        mMap.put("m", "ajax");
        mMap.put("c", "suggest");
        mMap.put("a", "getSuggest");
        // Paged like the other lists, and filtered by uid.
        mMap.put("uid", String.valueOf(uid));
        mMap.put("page", String.valueOf(currentPage));
        mMap.put("count", String.valueOf(pageSize));

        JsonObjectGetRequest jsonObjectgetRequest = new JsonObjectGetRequest(Utils.getUrlAndParams(mMap),
                responseListener, errorListener);

        requestQueue.add(jsonObjectgetRequest);
    }

    /**
     * 获取短域名链接
     * @param mContext
     * @param myUrl
     * @param responseListener
     * @param errorListener
     */
    public static void getDwz(Context mContext,
                              String myUrl,
                              Response.Listener<JSONObject> responseListener,
                              Response.ErrorListener errorListener) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }

        //POST参数
        Map<String, String> params = new HashMap<>();
        // Posts only the url field to a different host. It sends no routing keys, no t and no
        // sign, so the Utils signing helpers are not involved.
        params.put("url", myUrl);

        StringBuffer url = new StringBuffer("http://dwz.cn/create.php");

        // The reply is still parsed as a JSONObject, so a non-JSON body from that host reaches the
        // error listener rather than the response listener.
        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
                url.toString(), responseListener, errorListener, params);

        requestQueue.add(jsonObjectPostRequest);
    }
}
