/*
 * Robolectric tests that drive the reward screens as a user would, against a local test server
 * whose records they also read directly through api(...). Each test starts from a MainActivity
 * given by account() or start() and opens child screens with open(...). Robolectric only records
 * started screens and does not run them, so each finished child's result code is handed back to
 * its parent with receiveResult, and the parent reloads. The tests share one fixture in which the
 * account starts with 500 e-money, so the figures 503 and 505 are that start plus what each flow
 * adds.
 */
package com.ixredor.lw.guanggao;

import static com.ixredor.lw.guanggao.RecordJobsTest.api;
import static com.ixredor.lw.guanggao.RecordJobsTest.open;
import static com.ixredor.lw.guanggao.RecordJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixredor.lw.guanggao.activity.BuyCurrencyListActivity;
import com.ixredor.lw.guanggao.activity.EbByScoreActivity;
import com.ixredor.lw.guanggao.activity.ExtensionProfitActivity;
import com.ixredor.lw.guanggao.activity.ExtensionProfitListActivity;
import com.ixredor.lw.guanggao.activity.IntegralListActivity;
import com.ixredor.lw.guanggao.activity.LoginActivity;
import com.ixredor.lw.guanggao.activity.RechargeActivity;
import com.ixredor.lw.guanggao.activity.RedBagListActivity;
import com.ixredor.lw.guanggao.activity.WelfareActivity;
import com.ixredor.lw.guanggao.activity.xyq.MyWishingActivity;
import com.ixredor.lw.guanggao.activity.yyty.ExperienceDetailsActivity;
import com.ixredor.lw.guanggao.utils.RequestUtils;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import lw.ixredor.com.guanggao.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RewardJobsTest extends AppTestBase {

    /** The texts of a's pull-to-refresh list once it shows n rows. */
    private static String list(Activity a, int n) {
        // The rows and the adapter live in the ListView wrapped by the pull-to-refresh widget, not
        // in the widget itself.
        ListView l = ((PullToRefreshListView) a.findViewById(R.id.expand_list)).getRefreshableView();
        // The wait needs an exact row count and at least one laid-out child, so texts never reads
        // a list that is empty or half loaded; a wrong n never meets the condition.
        waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() == n && l.getChildCount() > 0);
        // Each text view's text comes back followed by a newline, which is the form every list
        // assertion in these tests compares against.
        return texts(l);
    }

    private static void assertScreen(String cls, Intent i) {
        // Only the target class name is compared, so extras must be checked separately; an intent
        // with no component fails here with a NullPointerException.
        assertEquals(cls, i.getComponent().getClassName());
    }

    /**
     * Covers the two score lists, the limits on the exchange count, and that a finished exchange
     * shows up in the score list and in the main screen's totals.
     */
    @Test
    public void scoreListsAndExchangeRefreshListAndAccount() {
        MainActivity main = account();
        // The same list screen is opened from two buttons with no data change in between, and it
        // shows four rows from one and two from the other, so the launching button decides which
        // records it lists.
        IntegralListActivity all = open(main, R.id.ll_btn_query_integral, IntegralListActivity.class);
        assertTrue(list(all, 4).contains("邀请好友注册奖励"));
        IntegralListActivity score = open(main, R.id.tv_btn_query_integral_show, IntegralListActivity.class);
        assertTrue(list(score, 2).startsWith("参与活动赠送积分\n2024-05-01 10:00:00\n+500"));
        EbByScoreActivity eb = open(score, R.id.btn_buy_integral, EbByScoreActivity.class);
        assertEquals("15", text(eb, R.id.tv_exchange_g));
        // 15 is the most that can be exchanged: the plus button and typing 99 both leave the count
        // at 15, and the minus button stops at 1.
        click(eb, R.id.tv_num_add);
        assertEquals("15", text(eb, R.id.tv_num));
        type(eb, R.id.tv_num, "99");
        assertEquals("15", text(eb, R.id.tv_num));
        type(eb, R.id.tv_num, "1");
        click(eb, R.id.tv_num_less);
        assertEquals("1", text(eb, R.id.tv_num));
        // An empty count is refused with a toast rather than read as zero.
        type(eb, R.id.tv_num, "");
        click(eb, R.id.btn_lijicanyu);
        assertEquals("最少兑换1G币", ShadowToast.getTextOfLatestToast());
        type(eb, R.id.tv_num, "3");
        click(eb, R.id.btn_lijicanyu);
        waitFor(eb::isFinishing);
        // The score screen reloads when it receives this result, gaining the exchange row, which
        // makes three rows.
        shadowOf(score).receiveResult(eb.getIntent(), shadowOf(eb).getResultCode(), null);
        assertTrue(list(score, 3).contains("积分兑换3鹅币\n"));
        // Main receives no result here, yet its totals must still change: e-money 503 is the
        // starting 500 plus the 3 exchanged.
        waitFor(() -> text(main, R.id.tv_score).equals("1200") && text(main, R.id.tv_eMoney).equals("503"));
    }

    /**
     * Checks the bought-currency list, and that a recharge only creates an order that stays
     * unpaid.
     */
    @Test
    public void boughtCurrencyListsPaidOrdersAndRechargeStaysUnpaid() throws Exception {
        MainActivity main = account();
        BuyCurrencyListActivity bought = open(main, R.id.ll_btn_query_buy_currency, BuyCurrencyListActivity.class);
        assertTrue(list(bought, 1).startsWith("系统赠送\n2024-03-01 09:00:00\n"));
        RechargeActivity r = open(main, R.id.tv_btn_buy_e_currency, RechargeActivity.class);
        click(r, R.id.btn_recharge);
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        type(r, R.id.et_price, "50");
        click(r, R.id.rb_wechat);
        click(r, R.id.btn_recharge);
        waitFor(() -> text(r, R.id.tv_order_state).startsWith("订单已创建，等待支付（未支付）\n订单号：C"));
        // On the server exactly one charge order exists, and e-money is still 500, because an
        // unpaid order credits nothing.
        assertEquals(1, api("c", "order", "a", "getChargeOrder", "uid", "1").getJSONArray("data").length());
        assertEquals(500, api("c", "user", "a", "getInfoById", "uid", "1").getJSONObject("data").getInt("e_money"));
    }

    @Test
    public void redBagsAndExtensionProfitShowTheirRecords() throws Exception {
        MainActivity main = account();
        RedBagListActivity bags = open(main, R.id.tv_btn_query_red_bag, RedBagListActivity.class);
        assertEquals("参与活动红包\n1 期\n+2\n查看\n", list(bags, 1));
        ListView l = ((PullToRefreshListView) bags.findViewById(R.id.expand_list)).getRefreshableView();
        l.getChildAt(l.getHeaderViewsCount()).findViewById(R.id.tv_show).performClick();
        // The row starts the details screen through the application, so the started intent is read
        // from the application's shadow.
        Intent details = shadowOf(app).getNextStartedActivity();
        assertScreen(ExperienceDetailsActivity.class.getName(), details);
        assertEquals(2, details.getIntExtra("goodsId", 0));
        api("c", "user", "a", "addInviteCode", "uid", "1", "code", "GG1002");   // a red bag with no goods
        // The second bag appears only after a pull-down reload.
        pull(bags.findViewById(R.id.expand_list), true);
        list(bags, 2);
        // Row order after the refresh is not assumed; each row's position is found by its leading
        // title.
        int none = 0, linked = 0;
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            String row = texts(l.getAdapter().getView(i, null, l));
            if (row.startsWith("邀请码红包")) none = i; else if (row.startsWith("参与活动红包")) linked = i;
        }
        // The no-goods row is passed as the convert view for the linked bag, so the adapter must
        // undo whatever that kind of row changed; the trailing amount and link text prove it did.
        View reused = l.getAdapter().getView(linked, l.getAdapter().getView(none, null, l), l);
        assertTrue(texts(reused).endsWith("+2\n查看\n"));
        ExtensionProfitListActivity ext = open(main, R.id.tv_btn_query_extension_profit_show, ExtensionProfitListActivity.class);
        assertEquals("幸运星\n邀请好友注册奖励\n2024-04-01 10:00:00\n+5\n", list(ext, 1));
    }

    @Test
    public void welfareCodeRewardsAndExtensionProfitSharesTheInviteCode() {
        MainActivity main = account();
        WelfareActivity w = open(main, R.id.tv_btn_get_welfare, WelfareActivity.class);
        type(w, R.id.et_invcode, "GG9999");
        click(w, R.id.btn_get_welfare);
        // An unknown code leaves the screen open with a toast; only a valid code finishes it.
        waitForToast("邀请码不存在");
        type(w, R.id.et_invcode, "GG1002");
        click(w, R.id.btn_get_welfare);
        waitFor(w::isFinishing);
        assertEquals("邀请码填写成功，获得5鹅币红包", ShadowToast.getTextOfLatestToast());
        shadowOf(main).receiveResult(w.getIntent(), shadowOf(w).getResultCode(), null);
        // 505 is the starting 500 plus the 5 e-money red bag that the valid code grants.
        waitFor(() -> text(main, R.id.tv_eMoney).equals("505"));
        ExtensionProfitActivity e = open(main, R.id.tv_btn_query_extension_profit, ExtensionProfitActivity.class);
        assertEquals("GG1001", text(e, R.id.tv_invite_code));
        click(e, R.id.btn_share);
        // Sharing needs WeChat, and when it is unavailable the screen only shows a toast.
        waitForToast("微信不可用，无法分享");
    }

    /** The wish tab's list once it shows n rows. */
    private static ListView wishes(MainActivity main, int n) {
        click(main, R.id.rbWishing);
        // The my-wish button exists only once the wish tab's layout is in place, so its presence
        // shows the tab is up before the list is looked up.
        waitFor(() -> main.findViewById(R.id.btn_my_wishing) != null);
        ListView l = ((PullToRefreshListView) main.findViewById(R.id.expand_list)).getRefreshableView();
        waitFor(() -> l.getChildCount() >= n);
        return l;
    }

    /** Taps the like button of a wish row (the adapter gives it the row's position as id). */
    private static void vote(View row) {
        // Every ImageButton in the row is clicked, at any depth, so a row with more than one would
        // get more than one tap.
        if (row instanceof ImageButton) row.performClick();
        else if (row instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) vote(((ViewGroup) row).getChildAt(i));
    }

    @Test
    public void wishesLoggedOutAskForLogin() {
        MainActivity main = start(MainActivity.class, null);
        vote(wishes(main, 3).getChildAt(1));
        // The like button starts login through the application, while the my-wish button starts it
        // from main, hence the two different shadows.
        assertScreen(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity());
        click(main, R.id.btn_my_wishing);
        assertScreen(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void wishesPageLikeAndMakeAWish() throws Exception {
        logIn();
        MainActivity main = start(MainActivity.class, null);
        ListView l = wishes(main, 3);
        assertTrue(texts(l).startsWith("幸运星\n希望平台多上一些图书\n1\n"));
        // Votes toggle: row 1 gains a like and row 0, already liked by this user, loses one, so
        // row 0's count falls from 1 to 0 and row 1's rises to 1.
        vote(l.getChildAt(1));
        vote(l.getChildAt(0));
        // The always-true wait serves only as a pause, so the rows redraw before they are read.
        waitFor(() -> true);
        assertTrue(texts(l).startsWith("幸运星\n希望平台多上一些图书\n0\n / \n3\n 票\n小鹅\n想要一副降噪耳机，通勤路上听音乐\n1\n"));
        // The server must agree with the screen, with is_zan 0 for the first wish and 1 for the
        // second.
        waitFor(() -> {
            try {
                JSONArray a = api("c", "wish", "a", "getWish", "login_uid", "1").getJSONArray("data");
                return a.getJSONObject(0).getInt("is_zan") == 0 && a.getJSONObject(1).getInt("is_zan") == 1;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        l.setSelection(2);
        waitFor(() -> true);
        // Pulling up from the last row asks for the next page, which here is empty.
        pull((View) l.getParent(), false);
        waitForToast("没有更多数据");
        MyWishingActivity w = open(main, R.id.btn_my_wishing, MyWishingActivity.class);
        click(w, R.id.btn_save);
        assertEquals("许愿内容不能为空", ShadowToast.getTextOfLatestToast());
        type(w, R.id.et_content, "想要一台咖啡机");
        click(w, R.id.btn_save);
        waitFor(w::isFinishing);
        // Back at the top, a pull-down reload lists the new wish first, under the logged-in user's
        // name.
        l.setSelection(0);
        waitFor(() -> true);
        pull((View) l.getParent(), true);
        waitFor(() -> texts(l).startsWith("小鹅\n想要一台咖啡机\n"));
    }

    @Test
    public void entryPointsNoScreenUses() throws Exception {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> true);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("mobile:true\nwifi:false\nactive:"));
        // With no wifi network info at all, the receiver must still report wifi as false rather
        // than fail.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        ShadowToast.reset();   // a device with no wifi at all
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> true);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("mobile:true\nwifi:false\nactive:"));
        // The recorded ids are cleared first, so the later check proves that this broadcast
        // registered the app id.
        WXAPIFactory.registeredAppIds.clear();
        app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        waitFor(() -> true);
        assertTrue(WXAPIFactory.registeredAppIds.contains("YOUR_WECHAT_APP_ID"));
        // Results are appended in callback order, and each call is awaited before the next, so
        // index k always holds the answer to call k.
        List<JSONObject> got = new ArrayList<>();
        RequestUtils.getBrands(app, 2, 1, got::add, null);
        waitFor(() -> got.size() == 1);
        RequestUtils.getBrands(app, 1, got::add, null);
        waitFor(() -> got.size() == 2);
        RequestUtils.getBrandStory(app, 1, 1, 10, got::add, null);
        waitFor(() -> got.size() == 3);
        RequestUtils.getAllActivity(app, got::add, null);
        waitFor(() -> got.size() == 4);
        RequestUtils.addSocre(app, 1, 1, got::add, null);
        waitFor(() -> got.size() == 5);
        // The same story is scored twice: the first call returns the new score 1510, and the
        // second returns only a message that this score was already given.
        RequestUtils.addSocre(app, 1, 1, got::add, null);
        waitFor(() -> got.size() == 6);
        assertEquals("趣享数码", got.get(0).getJSONArray("data").getJSONObject(0).getString("name"));
        assertEquals(2, got.get(1).getJSONArray("data").length());
        assertEquals("第一件T恤的故事", got.get(2).getJSONArray("data").getJSONObject(0).getString("title"));
        assertEquals(12, got.get(3).getJSONArray("data").length());
        assertEquals(1510, got.get(4).getJSONObject("data").getInt("score"));
        assertEquals("已经获得过该故事的积分", got.get(5).getString("msg"));
        ImageView head = new ImageView(app);
        RequestUtils.setHeadImage(app, "http://app.example/images/head/1.png", head);
        waitFor(() -> head.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
    }
}
