/*
 * Robolectric tests that walk the shopping side of the app end to end against the local test
 * server: the home list and its search, sharing, period details, ordering and payment, the draw,
 * the show tab and offline experiences. Robolectric only records started screens, so next(...)
 * reads each recorded intent and start(...) launches it, and pay() hands every child's result code
 * back up the chain. frag() reaches fragments inside MainActivity, and rows() and texts() turn
 * lists into text that can be compared. dragBar() fakes touches on the price bar, and
 * dispatchers() counts Volley threads to show that new screens reuse the running request queue.
 */
package com.ixredor.lw.guanggao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.ixredor.lw.guanggao.activity.yyty.GoodsIntroductionActivity;
import com.ixredor.lw.guanggao.activity.LoginActivity;
import com.ixredor.lw.guanggao.activity.MorePlaceActivity;
import com.ixredor.lw.guanggao.activity.ParticipateUserRecordActivity;
import com.ixredor.lw.guanggao.activity.PaymentOrderActivity;
import com.ixredor.lw.guanggao.activity.PictureViewActivity;
import com.ixredor.lw.guanggao.activity.RuleActivity;
import com.ixredor.lw.guanggao.activity.SunDetailsActivity;
import com.ixredor.lw.guanggao.activity.yyty.BrowseOfflineActivity;
import com.ixredor.lw.guanggao.activity.yyty.ExperienceDetails1Activity;
import com.ixredor.lw.guanggao.activity.yyty.ExperienceDetails2Activity;
import com.ixredor.lw.guanggao.activity.yyty.ExperienceDetailsActivity;
import com.ixredor.lw.guanggao.activity.yyty.OrderActivity;
import com.ixredor.lw.guanggao.activity.yyty.SearchActivity;
import com.ixredor.lw.guanggao.activity.yyty.ToListActivity;
import com.ixredor.lw.guanggao.activity.yyty.ToQueryActivity;
import com.ixredor.lw.guanggao.utils.RangeSeekBar;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lw.ixredor.com.guanggao.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Browsing, details, ordering and payment, run as a user runs them. */
public class ShopJobsTest extends AppTestBase {

    private static <T> T frag(MainActivity a, Class<T> cls) {
        // Returns the first attached fragment of the requested type; when there is none, the test
        // fails with the class name as its message.
        for (Object f : a.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return cls.cast(f);
        throw new AssertionError(cls.getName());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The next screen a started, checked to be cls. */
    private static Intent next(Activity a, Class<?> cls) {
        // Each started intent is consumed as it is read, so calls must follow the order in which
        // the screens were started; with none pending, the next line throws.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    /** A user's tap on row i of a list. */
    private static void tapRow(ListView list, int i) {
        // A fresh row is built from the adapter; performItemClick returns false when the list has
        // no item listener, and in that case the row's own click listener is tried instead.
        View row = list.getAdapter().getView(i, null, list);
        if (!list.performItemClick(row, i, i)) row.performClick();
    }

    private static View byText(View v, String text) {
        // contentEquals compares the characters of any CharSequence, styled text included; the
        // search is depth first and returns the first exact match, or null.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View r = byText(((ViewGroup) v).getChildAt(i), text);
            if (r != null) return r;
        }
        return null;
    }

    private static ExperienceDetailsActivity details(int aId) {
        ExperienceDetailsActivity d = start(ExperienceDetailsActivity.class,
                new Intent().putExtra("goodsId", aId));
        // Both fields are filled only after the period has loaded from the server, so callers
        // start from a populated screen.
        waitFor(() -> !text(d, R.id.tv_surplusNum).isEmpty() && text(d, R.id.stageNumView).contains("期"));
        return d;
    }

    private static OrderActivity order(ExperienceDetailsActivity d) {
        click(d, R.id.btn_lijicanyu);
        return start(OrderActivity.class, next(d, OrderActivity.class));
    }

    /** 立即参与 → count → pay by balance → answer the dialog (是 = view the record); results passed back. */
    private static void pay(ExperienceDetailsActivity d, String count, int button) {
        click(d, R.id.btn_lijicanyu);
        Intent oi = next(d, OrderActivity.class);
        OrderActivity o = start(OrderActivity.class, oi);
        type(o, R.id.tv_num, count);
        click(o, R.id.btn_lijicanyu);
        Intent pi = next(o, PaymentOrderActivity.class);
        PaymentOrderActivity p = start(PaymentOrderActivity.class, pi);
        click(p, R.id.btn_pay);
        // The dialog's message is checked, so a dialog left over from an earlier step is never the
        // one answered.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "是否查看参与记录?".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        waitFor(p::isFinishing);
        // Results go back in reverse order of starting: the payment result finishes the order
        // screen, and the order screen's own result then reaches the details screen, which
        // reloads.
        shadowOf(o).receiveResult(pi, shadowOf(p).getResultCode(), null);
        assertTrue(o.isFinishing());
        shadowOf(d).receiveResult(oi, shadowOf(o).getResultCode(), null);
    }

    private static void dragBar(RangeSeekBar<?> bar, int from, int to) {
        // Values map linearly onto the bar between insets of 12 density-scaled pixels on each
        // side; with density 1 and width 324 the track is 300, so value 10 lands at x 12.15 and 50
        // at 12.75.
        float r = 12 * bar.getResources().getDisplayMetrics().density, track = bar.getWidth() - 2 * r;
        float x0 = r + from / 20000f * track, x1 = r + to / 20000f * track;
        long t = SystemClock.uptimeMillis();
        // Down, move and up at one height, 10 ms apart, make a single drag; starting at 0 or 20000
        // begins the drag at the left or right end of the track.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x1, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, 5, 0));
    }

    /** The (total, remaining) pairs of the home list's rows, top to bottom. */
    private static List<int[]> rows(ListView list) {
        List<int[]> r = new ArrayList<>();
        // Each match, such as "总需 20 / 剩余12", becomes {20, 12}, kept in list order.
        Matcher m = Pattern.compile("总需 (\\d+) / 剩余(\\d+)").matcher(texts(list));
        while (m.find()) r.add(new int[]{Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))});
        return r;
    }

    /** Volley's network threads now running. */
    private static long dispatchers() {
        // A second request queue would start dispatcher threads of its own, so an unchanged count
        // shows that the existing queue was reused.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof com.android.volley.NetworkDispatcher).count();
    }

    /**
     * Checks home paging and refresh, that the banner stops turning once the screen is destroyed,
     * and that a dead server gives exactly one error toast.
     */
    @Test
    public void homeShowsTypeFourBannersPagesAndOneNetworkToast() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        View v = frag(a, PrivilegeFragment.class).getView();
        ListView list = v.findViewById(R.id.lv_list);
        PullToRefreshScrollView pull = v.findViewById(R.id.pull_refresh_scrollview);
        waitFor(() -> list.getAdapter().getCount() == 10);
        assertEquals(3, ((ViewPager) v.findViewById(R.id.switchingViewPager)).getAdapter().getCount());
        assertTrue(texts(list).contains("1 期 总需 20 / 剩余12"));
        pull.getRefreshableView().scrollTo(0, 100000);
        // Pulling up at the bottom appends the next page, taking 10 rows to 12; pulling down at
        // the top reloads page one and drops back to 10, so a refresh replaces rows rather than
        // appending them.
        pull(pull, false);
        waitFor(() -> list.getAdapter().getCount() == 12);
        pull.getRefreshableView().scrollTo(0, 0);
        pull(pull, true);
        waitFor(() -> list.getAdapter().getCount() == 10);
        ViewPager banner = v.findViewById(R.id.switchingViewPager);
        c.pause().stop().destroy();
        // The page is read only after destroy, so any later turn would have to come from a timer
        // left running.
        int page = banner.getCurrentItem();
        waitMillis(5000);   // the carousel turns every 4 s while shown
        assertEquals(page, banner.getCurrentItem());

        server.stop();
        ShadowToast.reset();
        start(MainActivity.class, null);
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        // The extra wait gives any further failing request time to show its own toast; several
        // requests fail, yet only one toast may appear.
        waitMillis(1500);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.msg_network_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchFiltersSortsFindsNothingAndResets() {
        MainActivity a = start(MainActivity.class, null);
        View v = frag(a, PrivilegeFragment.class).getView();
        ListView list = v.findViewById(R.id.lv_list);
        waitFor(() -> list.getAdapter().getCount() == 10);
        for (int round = 0; round < 3; round++) {
            v.findViewById(R.id.text_moreGoodsTextView).performClick();
            Intent si = next(a, SearchActivity.class);
            SearchActivity s = start(SearchActivity.class, si);
            ListView types = s.findViewById(R.id.lv_type_list);
            waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 9);
            if (round == 0) {
                assertTrue(texts(types).contains("娱乐"));
                ViewGroup box = s.findViewById(R.id.layout);
                // The range bar is the layout's last child, found by position rather than by id,
                // and needs a width before touches mean anything.
                RangeSeekBar<?> bar = (RangeSeekBar<?>) box.getChildAt(box.getChildCount() - 1);
                waitFor(() -> bar.getWidth() > 0);
                // The low end is dragged from 0 to 10, then the high end from the far right down
                // to 50.
                dragBar(bar, 0, 10);
                dragBar(bar, 20000, 50);
                assertEquals("10", text(s, R.id.minValue));
                assertEquals("50", text(s, R.id.maxValue));
                // Tapping this group sorts by the number of places left, in descending order.
                click(s, R.id.paixu_shengyu_group);     // 剩余, descending
            } else if (round == 1) {
                // Tapping type row 3 filters the search down to that type.
                tapRow(types, 3);                         // 行: only a 200-place bicycle
            } else {
                TextView saved = types.getChildAt(3).findViewById(R.id.tv_type_name);   // the type kept from round 1
                // Row 3 is still red on reopening because the search screen keeps the type chosen
                // in round 1; reset turns it black again.
                waitFor(() -> saved.getCurrentTextColor() == app.getResources().getColor(R.color.font_red));
                click(s, R.id.btn_reset);
                assertEquals(app.getResources().getColor(R.color.font_black), saved.getCurrentTextColor());
            }
            click(s, R.id.btn_search);
            // Toasts are cleared before the result arrives, so any toast checked afterwards comes
            // from this search.
            ShadowToast.reset();
            shadowOf(a).receiveResult(si, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
            if (round == 0) {
                // Seven rows match; every total lies in 10..50, the remaining count never rises
                // down the list, and it ends at 6.
                waitFor(() -> rows(list).size() == 7);
                List<int[]> r = rows(list);
                for (int i = 0; i < r.size(); i++) {
                    assertTrue(r.get(i)[0] >= 10 && r.get(i)[0] <= 50);
                    if (i > 0) assertTrue(r.get(i - 1)[1] >= r.get(i)[1]);
                }
                assertEquals(6, r.get(6)[1]);
            } else if (round == 1) {
                waitForToast("未找到搜索的活动");
            } else {
                waitFor(() -> rows(list).size() == 10);
                // With the filters reset, the search returns the full first page again, led by the
                // row with 12 places left.
                assertEquals(12, rows(list).get(0)[1]);
            }
        }
    }

    @Test
    public void shareFromRowGoesToWeChatStandIn() {
        MainActivity a = start(MainActivity.class, null);
        ListView list = frag(a, PrivilegeFragment.class).getView().findViewById(R.id.lv_list);
        waitFor(() -> list.getAdapter().getCount() == 10);
        long threads = dispatchers();
        // Each round opens a new screen before sharing, so the thread count afterwards covers both
        // screens and both shares.
        for (int i = 0; i < 2; i++) {   // each share and each new screen use the one queue
            start(SearchActivity.class, null);
            // lastReq is cleared so the wait sees this round's request, not the previous one.
            WXAPIFactory.lastReq = null;
            list.getAdapter().getView(0, null, list).findViewById(R.id.btn_fenxiang).performClick();
            waitFor(() -> WXAPIFactory.lastReq != null);
        }
        assertEquals(threads, dispatchers());
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
        // The share goes to the WeChat timeline and carries a non-empty thumbnail.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertTrue(req.message.thumbData.length > 0);
    }

    @Test
    public void detailsFromRowShowThePeriodAndLeadOn() {
        MainActivity a = start(MainActivity.class, null);
        ListView list = frag(a, PrivilegeFragment.class).getView().findViewById(R.id.lv_list);
        waitFor(() -> list.getAdapter().getCount() == 10);
        list.getAdapter().getView(0, null, list).findViewById(R.id.imageView01).performClick();
        ExperienceDetailsActivity d = start(ExperienceDetailsActivity.class, next(a, ExperienceDetailsActivity.class));
        waitFor(() -> "12".equals(text(d, R.id.tv_surplusNum)));
        assertEquals("休闲牛仔裤", text(d, R.id.goodsTitleView));
        assertEquals("1 期", text(d, R.id.stageNumView));
        assertEquals("20", text(d, R.id.tv_totalNum));
        int full = d.findViewById(R.id.text_goodsJinduTieleTextView).getLayoutParams().width;
        // The progress width is the share already taken: 20 − 12 = 8 of 20 places, so a full width
        // of 400 gives 160.
        assertEquals((int) (8 / 20f * full), d.findViewById(R.id.text_goodsJinduTextView).getLayoutParams().width);
        ListView people = d.findViewById(R.id.lv_people_list);
        waitFor(() -> people.getAdapter().getCount() == 2);
        assertTrue(texts(people).contains("幸运星"));
        PullToRefreshScrollView pull = d.findViewById(R.id.pull_refresh_scrollview);
        pull.getRefreshableView().scrollTo(0, 100000);
        // The participant list holds a single page of two rows, so loading more at the bottom only
        // toasts that there is no more data.
        pull(pull, false);
        waitForToast("没有更多数据");

        click(d, R.id.iv_brand_logo);
        assertTrue(next(d, GoodsIntroductionActivity.class).getStringExtra("url").endsWith(".png"));
        click(d, R.id.btn_goodsDetailsTextView);
        assertTrue(next(d, PictureViewActivity.class).getStringExtra("url").endsWith("/images/goods/2_detail.png"));
        click(d, R.id.btn_to_query_show);
        assertEquals(2, next(d, ToListActivity.class).getIntExtra("g_id", 0));
        click(d, R.id.btn_canyujilu);
        // The record needs a login: the first tap leads to the login screen, and after logIn() the
        // same tap opens user 1's record.
        next(d, LoginActivity.class);
        logIn();
        click(d, R.id.btn_canyujilu);
        assertEquals(1, next(d, ParticipateUserRecordActivity.class).getIntExtra("u_id", 0));
    }

    @Test
    public void joinAndPayByBalanceShowsTheNewParticipant() {
        logIn();
        ExperienceDetailsActivity d = details(13);
        assertEquals("5", text(d, R.id.tv_surplusNum));
        OrderActivity o = order(d);
        // Period 13 has 5 places left: six taps on plus stop at 5, minus gives 4, typing 9 is
        // clamped to 5, and an empty count is refused with a toast.
        for (int i = 0; i < 6; i++) click(o, R.id.tv_num_add);
        assertEquals("5", text(o, R.id.tv_num));
        click(o, R.id.tv_num_less);
        assertEquals("4", text(o, R.id.tv_num));
        type(o, R.id.tv_num, "9");
        assertEquals("5", text(o, R.id.tv_num));
        type(o, R.id.tv_num, "");
        click(o, R.id.btn_lijicanyu);
        assertEquals("最少参与1次", ShadowToast.getTextOfLatestToast());

        // The negative button completes the payment without opening the participation record.
        pay(d, "1", DialogInterface.BUTTON_NEGATIVE);
        waitFor(() -> "4".equals(text(d, R.id.tv_surplusNum)));
        waitFor(() -> texts(d.findViewById(R.id.lv_people_list)).contains("小鹅"));
        // A balance of 499 is the starting 500 less one coin for the single place bought.
        waitFor(() -> app.getUserModel().geteMoney() == 499);
    }

    @Test
    public void payBranchesRecordRefusalAndLogin() {
        ExperienceDetailsActivity d = details(5);
        click(d, R.id.btn_lijicanyu);
        // Joining while logged out leads to login; the test then logs in as user 2.
        next(d, LoginActivity.class);
        logIn("13900139000", "654321");

        ExperienceDetailsActivity six = details(6);          // 180 places left, 200 G coins
        // Buying all 180 places with the positive button opens user 2's participation record and
        // leaves 20 of the 200 coins.
        pay(six, "180", DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, next(six, ParticipateUserRecordActivity.class).getIntExtra("u_id", 0));

        // d was opened before the login and is reused here; 30 places cost more than the 20 coins
        // left.
        OrderActivity o = order(d);
        type(o, R.id.tv_num, "30");
        click(o, R.id.btn_lijicanyu);
        PaymentOrderActivity p = start(PaymentOrderActivity.class, next(o, PaymentOrderActivity.class));
        click(p, R.id.btn_pay);
        waitForToast("余额不足，请先充值");
        // A refused payment keeps the payment screen open, and a fresh load of period 5 still
        // shows all 30 places free.
        assertFalse(p.isFinishing());
        assertEquals("30", text(details(5), R.id.tv_surplusNum));
    }

    @Test
    public void lastPlaceDrawsWinnerOpensNextPeriodAndShowsHistory() {
        logIn();
        ExperienceDetailsActivity d = details(13);
        pay(d, "5", DialogInterface.BUTTON_NEGATIVE);
        // Taking all 5 remaining places ends the period, and the join button's label changes to
        // say so.
        waitFor(() -> "本期活动已结束".equals(text(d, R.id.btn_lijicanyu)));
        start(ToListActivity.class, new Intent().putExtra("g_id", 13));   // opened with no banner pictures
        click(d, R.id.btn_to_query_show);
        ToListActivity history = start(ToListActivity.class, next(d, ToListActivity.class));
        ListView rows = history.findViewById(R.id.lv_to_list);
        // Two rows: the period just drawn and the earlier one.
        waitFor(() -> rows.getAdapter().getCount() == 2);
        assertTrue(texts(rows).contains("小鹅"));
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.btn_view_details).performClick();
        ToQueryActivity q = start(ToQueryActivity.class, next(history, ToQueryActivity.class));
        // The footer turns visible only once the draw record has loaded.
        waitFor(() -> q.findViewById(R.id.page_footer).getVisibility() == View.VISIBLE);
        assertEquals("小鹅", text(q, R.id.tv_user_name));
        assertEquals("5", text(q, R.id.tv_canyucishu));
        assertEquals("3", text(q, R.id.tv_new_periods_num));
        long a = Long.parseLong(text(q, R.id.tv_sz_a)), b = Long.parseLong(text(q, R.id.tv_sz_b));
        // The lucky number is (A + B) mod the total needed, plus 10000001, and the total here is 5
        // places; for A + B = 12 that is 12 mod 5 = 2, giving 10000003.
        assertEquals(String.valueOf((a + b) % 5 + 10000001), text(q, R.id.tv_xinyunhaoma));
        // The fresh draw has no show, so its show section is hidden, while the earlier period's
        // show below is visible.
        assertEquals(View.GONE, q.findViewById(R.id.ll_saidan).getVisibility());
        // The rules link is found by its text; if it is missing, byText returns null and the click
        // throws.
        byText(q.getWindow().getDecorView(), "揭晓规则").performClick();
        RuleActivity rule = start(RuleActivity.class, next(q, RuleActivity.class));
        assertTrue(texts(rule.getWindow().getDecorView()).contains("幸运号码 = ((数值A + 数值B) ÷ 总需人次) 取余数 + 10000001"));

        rows.getAdapter().getView(1, null, rows).findViewById(R.id.btn_view_details).performClick();
        ToQueryActivity first = start(ToQueryActivity.class, next(history, ToQueryActivity.class));
        waitFor(() -> first.findViewById(R.id.page_footer).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_saidan).getVisibility());
        assertEquals("幸运星", text(first, R.id.tv_user_name));
        assertTrue(text(first, R.id.tv_sun_message).startsWith("第一次参与就中奖了"));
    }

    @Test
    public void participantRecordShowsCountTimeAndLuckyNumbers() {
        ExperienceDetailsActivity d = details(3);
        ListView people = d.findViewById(R.id.lv_people_list);
        waitFor(() -> people.getAdapter().getCount() == 2);
        // Row order is not fixed, so the other user's row is found by its text.
        int row = texts(people.getAdapter().getView(0, null, people)).contains("幸运星") ? 0 : 1;
        tapRow(people, row);
        Intent i = next(d, ParticipateUserRecordActivity.class);
        assertEquals(2, i.getIntExtra("u_id", 0));
        ParticipateUserRecordActivity r = start(ParticipateUserRecordActivity.class, i);
        waitFor(() -> "5".equals(text(r, R.id.tv_participation_count)));
        assertEquals("幸运星", text(r, R.id.tv_user_name));
        assertTrue(text(r, R.id.tv_participation_time).matches("\\d{4}-\\d\\d-\\d\\d .*"));
        // Each lucky number is 1000000 plus one digit, one per place bought, five in all.
        Matcher m = Pattern.compile("1000000\\d").matcher(texts(r.findViewById(R.id.tl_lucky_number_list)));
        int n = 0;
        while (m.find()) n++;
        assertEquals(5, n);
    }

    @Test
    public void pushOpensThePeriodItCarries() {
        ActivityController<ExperienceDetailsActivity> c = Robolectric.buildActivity(ExperienceDetailsActivity.class,
                new Intent().putExtra(XGPushManager.CUSTOM_CONTENT, "{\"goodsId\":3}")).setup();
        ExperienceDetailsActivity d = c.get();
        waitFor(() -> "休闲牛仔裤".equals(text(d, R.id.goodsTitleView)));
        assertEquals("1 期", text(d, R.id.stageNumView));
        assertEquals("12", text(d, R.id.tv_surplusNum));
        ListView people = d.findViewById(R.id.lv_people_list);
        waitFor(() -> people.getAdapter().getCount() == 2);
        c.pause().resume();   // back on the screen: the push's period is loaded again, not added twice
        waitMillis(1000);
        assertEquals(2, people.getAdapter().getCount());

        server.stop();
        ExperienceDetailsActivity none = start(ExperienceDetailsActivity.class, new Intent().putExtra("goodsId", 3));
        waitForToast(app.getString(R.string.msg_network_error));
        // With no details loaded, the details button starts no screen.
        click(none, R.id.btn_goodsDetailsTextView);   // no details yet: nothing to show
        assertEquals(null, shadowOf(none).getNextStartedActivity());
    }

    @Test
    public void sunTabPagesAndOpensShowsAndRecords() {
        MainActivity a = start(MainActivity.class, null);
        ((RadioButton) a.findViewById(R.id.rbTheSun)).performClick();
        waitFor(() -> true);
        PullToRefreshListView pull = frag(a, TheSunFragment.class).getView().findViewById(R.id.expand_list);
        ListView list = pull.getRefreshableView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertTrue(texts(list).contains("第一次参与就中奖了"));
        pull(pull, false);   // page 2 is empty: the one row stays once
        // The loading label disappears once the empty page 2 has been handled.
        waitFor(() -> !texts(pull).contains("正在载入..."));
        assertEquals(1, list.getAdapter().getCount());
        pull(pull, true);    // reload from page 1: the rows are dropped, then loaded again
        // The rows are cleared as soon as the reload starts, before the server answers.
        assertEquals(0, list.getAdapter().getCount());
        waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        row.performClick();
        // Tapping the row opens the draw record of activity 1, and tapping the head opens user 2's
        // record.
        assertEquals(1, next(a, ToQueryActivity.class).getIntExtra("a_id", 0));
        row.findViewById(R.id.iv_user_head).performClick();
        assertEquals(2, next(a, ParticipateUserRecordActivity.class).getIntExtra("u_id", 0));

        SunDetailsActivity s = start(SunDetailsActivity.class, new Intent().putExtra("a_id", 1)
                .putExtra("user_name", "幸运星").putExtra("message", "T恤质量很好").putExtra("date", "2024-05-08 18:20:00")
                .putExtra("user_head", "http://app.example/images/head/2.png")
                .putExtra("sun_image1", "http://app.example/images/show/1_1.png")
                .putExtra("sun_image2", "http://app.example/images/show/1_2.png"));
        // The participation count and goods title come from the server, while the message shown is
        // the one passed in the extras.
        waitFor(() -> "3".equals(text(s, R.id.tv_canyucishu)) && !text(s, R.id.goodsTitleView).isEmpty());
        assertTrue(text(s, R.id.tv_xinyunhaoma).matches("1000000[1-5]"));
        assertEquals("纯棉T恤", text(s, R.id.goodsTitleView));
        assertEquals("T恤质量很好", text(s, R.id.tv_sun_message));
    }

    @Test
    public void offlineExperiencesListDetailsOrderAndPlacePicker() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = main.get();
        frag(a, PrivilegeFragment.class).getView().findViewById(R.id.text_lineActivityTextView).performClick();
        BrowseOfflineActivity b = start(BrowseOfflineActivity.class, next(a, BrowseOfflineActivity.class));
        ListView places = b.findViewById(R.id.lv_list);
        // The three places are listed as soon as the screen is created, with no wait for the
        // server.
        assertEquals(3, places.getAdapter().getCount());
        places.getAdapter().getView(0, null, places).performClick();
        long threads = dispatchers();
        ExperienceDetails1Activity e1 = start(ExperienceDetails1Activity.class, next(b, ExperienceDetails1Activity.class));
        assertEquals("成都市金牛万达广场", text(e1, R.id.tv_huodong_didian));
        ListView related = e1.findViewById(R.id.listView);
        related.getAdapter().getView(1, null, related).performClick();
        ExperienceDetails2Activity e2 = start(ExperienceDetails2Activity.class, next(e1, ExperienceDetails2Activity.class));
        click(e2, R.id.btn_lijicanyu);
        OrderActivity o = start(OrderActivity.class, next(e2, OrderActivity.class));
        // The offline period's number, total and remaining places appear together in one line on
        // the order screen.
        assertEquals("123455 期 总需 200 / 剩余80", text(o, R.id.text_item_jindu_title));
        start(BrowseOfflineActivity.class, null);
        assertEquals(threads, dispatchers());   // pictures of new screens load through the same queues

        click(b, R.id.tv_btn_searchAddress);
        Intent mi = next(b, MorePlaceActivity.class);
        MorePlaceActivity m = start(MorePlaceActivity.class, mi);
        ListView areas = m.findViewById(R.id.listView_Areas);
        // Tapping the first row of each level moves one level down until the picker finishes
        // itself; an empty level fails the assertion instead of looping.
        while (!m.isFinishing()) {
            assertTrue(areas.getAdapter().getCount() > 0);
            tapRow(areas, 0);
        }
        String area = text(m, R.id.tv_selected_province) + text(m, R.id.tv_selected_city) + text(m, R.id.tv_selected_area);
        assertFalse(text(m, R.id.tv_selected_area).isEmpty());
        shadowOf(b).receiveResult(mi, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
        // The browse screen toasts the chosen province, city and area joined together.
        assertEquals(area, ShadowToast.getTextOfLatestToast());

        ((RadioButton) a.findViewById(R.id.rbTheSun)).performClick();
        click(b, R.id.btn_yiyuantiyan_search);
        // The browse screen's search button sends main a new intent, and main selects the
        // privilege tab.
        main.newIntent(next(b, MainActivity.class));
        assertTrue(((RadioButton) a.findViewById(R.id.rbPrivilege)).isChecked());
        SearchActivity s = start(SearchActivity.class, null);
        click(s, R.id.tv_btn_browse_offline_activity);
        next(s, BrowseOfflineActivity.class);
    }
}
