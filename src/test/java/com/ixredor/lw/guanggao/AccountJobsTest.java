/*
 * Drives the account and sign-in flows end to end through the real activities, with every request
 * answered by the ServerStandIn that AppTestBase starts for each test. Robolectric neither starts
 * screens nor returns results on its own, so the screens are chained by hand: open reads the
 * intent the previous screen fired and builds that activity, and back hands a finished screen's
 * result code and data to the screen beneath it. Tests check two things: what a user sees
 * (figures, texts, toasts) and the application's login flag and stored preferences.
 * inviteElsewhere and exchangeElsewhere call RequestUtils directly to change server data without
 * any screen, so a later refresh must pick the change up.
 */
package com.ixredor.lw.guanggao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixredor.lw.guanggao.activity.AccountSettingActivity;
import com.ixredor.lw.guanggao.activity.EditPasswordActivity;
import com.ixredor.lw.guanggao.activity.ExtensionProfitActivity;
import com.ixredor.lw.guanggao.activity.FastLoginActivity;
import com.ixredor.lw.guanggao.activity.FeedbackActivity;
import com.ixredor.lw.guanggao.activity.LoginActivity;
import com.ixredor.lw.guanggao.activity.MessageActivity;
import com.ixredor.lw.guanggao.activity.ParticipationRecordActivity;
import com.ixredor.lw.guanggao.activity.RetrievePasswordActivity;
import com.ixredor.lw.guanggao.activity.SettingActivity;
import com.ixredor.lw.guanggao.model.UserModel;
import com.ixredor.lw.guanggao.utils.MD5Utils;
import com.ixredor.lw.guanggao.utils.SPUtils;
import com.ixredor.lw.guanggao.utils.RequestUtils;
import com.ixredor.lw.guanggao.wxapi.WXEntryActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import lw.ixredor.com.guanggao.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The account and sign-in jobs, run through the app's own screens. */
public class AccountJobsTest extends AppTestBase {

    /**
     * Set by accountTab and by storedCredentialsLogInByThemselves; open and back use it as the
     * screen that started LoginActivity, AccountSettingActivity and the others.
     */
    private MainActivity main;

    /** Opens the app on the account tab. */
    private View accountTab() {
        main = start(MainActivity.class, null);
        click(main, R.id.rbAccount);
        // With a condition that is already true, waitFor skips its loop and only runs the main
        // looper's pending tasks once, which lets the tab switch settle.
        waitFor(() -> true);
        // The account fragment is found by the tag "account"; figures and the button lookups
        // search its root view.
        return main.getSupportFragmentManager().findFragmentByTag("account").getView();
    }

    /** Builds the screen that {@code from} started last, as Android would. */
    private static <T extends Activity> T open(Activity from, Class<T> cls) {
        // Robolectric only records the intent, and this call removes it from the record, so open
        // must be called once per started screen, in the order they were started.
        Intent i = shadowOf(from).getNextStartedActivity();
        // Fails at once if the screen started a class other than the one expected, instead of
        // building the wrong activity.
        assertEquals(cls.getName(), i.getComponent().getClassName());
        // Building from the recorded intent keeps its extras, and back later delivers the result
        // against this same intent.
        return start(cls, i);
    }

    /** Returns from a finished screen to the one that started it, with its result. */
    private static void back(Activity to, Activity from) {
        // Precondition: the screen must have called finish(), since only then is its result final.
        assertTrue(from.isFinishing());
        // Delivers the result as the system would after finish, so the lower screen's
        // onActivityResult runs with the request intent, result code and data.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        // The lower screen may post a request or view updates when the result arrives; idling once
        // lets that work run before the caller asserts.
        waitFor(() -> true);
    }

    /** Waits for v to show this text. */
    private static void waitForText(View v, String text) {
        // contains is a substring test on all visible texts joined by newlines, so the text may
        // sit inside a longer label.
        waitFor(() -> texts(v).contains(text));
    }

    /** Name, e-money and score as the account tab shows them. */
    private static String figures(View tab) {
        // Each visible, non-empty TextView adds its text plus a newline, so the seed user reads
        // "小鹅\n500\n1500\n"; when logged out the name is empty and the result shrinks to "0\n0\n".
        return texts(tab.findViewById(R.id.tv_user_name)) + texts(tab.findViewById(R.id.tv_eMoney)) + texts(tab.findViewById(R.id.tv_score));
    }

    /** Another device of user 2 turns 100 score into 1 e-money. */
    private void exchangeElsewhere() {
        // A one-element array lets the lambda set a flag that the wait reads; the error callback
        // does nothing, so a failed request only shows up as waitFor's timeout.
        boolean[] done = {false};
        // Goes straight to the server: user 2's score drops by 100 and e-money rises by 1, and the
        // account tab only sees this after it fetches again.
        RequestUtils.addEbByScore(app, 2, 1, r -> done[0] = true, e -> { });
        waitFor(() -> done[0]);
    }

    /** User 1 enters user 2's invite code elsewhere: 5 e-money and a message for user 2. */
    private void inviteElsewhere() {
        boolean[] done = {false};
        // Acting as user 1 with user 2's code; the tab's next refresh should show user 2's e-money
        // 5 higher and one more unread message.
        RequestUtils.addInviteCode(app, 1, "GG1002", r -> done[0] = true, e -> { });
        waitFor(() -> done[0]);
    }

    /** The app starts afresh: nobody logged in in memory, stored credentials kept. */
    private void restartApp() {
        // Only the in-memory login state is cleared; the phone and password stored by the earlier
        // login stay in preferences, which is what the auto-login paths read.
        app.setIsLogin(false);
        app.setUser(new UserModel());
    }

    @Test
    public void logInFromAccountTab() {
        View tab = accountTab();
        tab.findViewById(R.id.btn_loginShow).performClick();
        LoginActivity login = open(main, LoginActivity.class);
        type(login, R.id.et_phone_number, PHONE);
        type(login, R.id.et_password, PASSWORD);
        // The login reply is handled on the main looper, so the test waits for LoginActivity to
        // finish itself and then hands its result back to MainActivity.
        click(login, R.id.btn_login);
        waitFor(login::isFinishing);
        back(main, login);
        // After the login result reaches it, the tab shows the seed user's name, 500 e-money and
        // 1500 score, and hides the login button.
        assertEquals("小鹅\n500\n1500\n", figures(tab));
        assertEquals(View.GONE, tab.findViewById(R.id.btn_loginShow).getVisibility());
    }

    @Test
    public void logInRefusalsAndEmptyFields() {
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.et_phone_number, PHONE);
        type(login, R.id.et_password, "wrong1");
        click(login, R.id.btn_login);
        // A wrong password reaches the server and the refusal arrives later, hence waitForToast
        // rather than an immediate check.
        waitForToast("用户名或密码错误");
        type(login, R.id.et_phone_number, "");
        type(login, R.id.et_password, PASSWORD);
        click(login, R.id.btn_login);
        // An empty phone number is refused before any request, so the toast is already the latest
        // one when click returns.
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_phone_number, PHONE);
        // A password of a single space is refused just like an empty one.
        type(login, R.id.et_password, " ");
        click(login, R.id.btn_login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // Half a second of looper time lets any delayed toast appear, so the count below proves
        // exactly three toasts, one per attempt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(3, ShadowToast.shownToastCount());
        // None of the three attempts logged in or closed the screen.
        assertFalse(app.getIsLogin() || login.isFinishing());
    }

    @Test
    public void storedCredentialsLogInByThemselves() {
        // A real login stores the seed user's phone and hashed password in preferences for the
        // auto-login steps below.
        logIn();
        restartApp();
        LoginActivity login = start(LoginActivity.class, null);   // LoginActivity.autoLogin
        waitFor(login::isFinishing);
        assertEquals("已登录成功", ShadowToast.getTextOfLatestToast());
        restartApp();
        main = start(MainActivity.class, null);   // AccountFragment.autoLogin
        // The tab is read without clicking rbAccount, so only the fragment's own start-up login
        // can fill in the figures.
        View tab = main.getSupportFragmentManager().findFragmentByTag("account").getView();
        waitFor(() -> figures(tab).equals("小鹅\n500\n1500\n"));
        restartApp();
        click(main, R.id.rbAccount);   // updateUser while logged out
        // The toast text here differs from LoginActivity's earlier one, so an old toast cannot
        // satisfy this wait.
        waitForToast("登录成功");
        assertTrue(app.getIsLogin());
    }

    @Test
    public void registerWithSmsCodeAndInviteCode() {
        View tab = accountTab();
        tab.findViewById(R.id.btn_loginShow).performClick();
        LoginActivity login = open(main, LoginActivity.class);
        click(login, R.id.btn_fast_login);
        FastLoginActivity reg = open(login, FastLoginActivity.class);
        // A phone number that is not yet registered, so the server accepts it for sign-up.
        type(reg, R.id.et_phone_number, "13700137000");
        click(reg, R.id.btn_send_code);
        // The toast masks the middle four digits: 13700137000 shows as 137****7000.
        waitForToast("验证码已发送至：137****7000");
        // server.smsCode returns the code the server issued to this number, the one a user would
        // read from the SMS.
        type(reg, R.id.et_verification_code, server.smsCode("13700137000"));
        type(reg, R.id.et_password, "abc123");
        type(reg, R.id.et_password2, "abc123");
        // The figure check below expects this code to be worth 5 e-money and no score to the new
        // account.
        type(reg, R.id.et_invcode, "GG1001");
        click(reg, R.id.btn_login);
        waitFor(reg::isFinishing);
        // Registration finishes both FastLoginActivity and LoginActivity, so results are passed
        // down two levels in the order the screens closed.
        back(login, reg);
        back(main, login);
        // The new user has no nickname, so the tab shows the masked phone as the name.
        assertEquals("137****7000\n5\n0\n", figures(tab));   // the invite code's red bag
        tab.findViewById(R.id.tv_btn_query_extension_profit).performClick();   // the new user's own invite code
        assertEquals("GG1003\n", texts(open(main, ExtensionProfitActivity.class).findViewById(R.id.tv_invite_code)));

        // A second sign-up with the seed user's phone is refused at the code-sending step, before
        // any code is issued.
        FastLoginActivity again = start(FastLoginActivity.class, null);
        type(again, R.id.et_phone_number, PHONE);
        click(again, R.id.btn_send_code);
        waitForToast("该手机号已注册");
    }

    @Test
    public void retrievePasswordWithSmsCode() {
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.tv_btn_retrieve_password);
        RetrievePasswordActivity rp = open(login, RetrievePasswordActivity.class);
        type(rp, R.id.et_phone_number, PHONE);
        click(rp, R.id.btn_send_code);
        // The same masking as at sign-up: 13800138000 becomes 138****8000.
        waitForToast("验证码已发送至：138****8000");
        type(rp, R.id.et_verification_code, server.smsCode(PHONE));
        type(rp, R.id.et_password, "newpw99");
        click(rp, R.id.btn_submit);
        waitForToast("密码重置成功，请重新登录");
        // RetrievePasswordActivity finishes after the reset, and its result makes LoginActivity
        // finish too, as checked below.
        back(login, rp);
        assertTrue(login.isFinishing());

        LoginActivity again = start(LoginActivity.class, null);
        type(again, R.id.et_phone_number, PHONE);
        // The old password must now fail, which shows the server stored the reset and not just the
        // screen's toast.
        type(again, R.id.et_password, PASSWORD);
        click(again, R.id.btn_login);
        waitForToast("用户名或密码错误");
        type(again, R.id.et_password, "newpw99");
        click(again, R.id.btn_login);
        waitFor(again::isFinishing);
        assertTrue(app.getIsLogin());
    }

    @Test
    public void qqAndWeChatLoginAnswerWithoutTheirApps() {
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.btn_qq_login);
        // Robolectric has no QQ app installed, so the click only shows a toast; the toast text
        // doubles as the failure message.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("未安装QQ"));
        click(login, R.id.btn_weixin_login);
        // The WeChat button does start WXEntryActivity, which finds no WeChat app, shows a toast
        // and finishes at once.
        WXEntryActivity wx = open(login, WXEntryActivity.class);
        assertEquals("未安装微信或微信版本过低", ShadowToast.getTextOfLatestToast());
        assertTrue(wx.isFinishing());
        assertFalse(app.getIsLogin() || login.isFinishing());
    }

    @Test
    public void accountFiguresRefreshAndBadgeCountsUnread() {
        // Logs in as user 2, the account that inviteElsewhere and exchangeElsewhere change on the
        // server.
        logIn("13900139000", "654321");
        View tab = accountTab();
        View badge = tab.findViewById(R.id.tv_message_count);
        // Worked figures: 200 e-money and 300 score at first; the invite adds 5 for 205; the
        // exchange then takes 100 score and adds 1 e-money, giving 206 and 200.
        waitFor(() -> figures(tab).equals("幸运星\n200\n300\n"));
        waitFor(() -> texts(badge).equals("1\n"));   // the period 1 win, from the tab's first fetch
        inviteElsewhere();
        // Pulling the scroll view down reloads the user data and the unread count; without the
        // pull the tab would keep the figures from its first fetch.
        pull(tab.findViewById(R.id.pull_refresh_scrollview), true);
        waitFor(() -> figures(tab).equals("幸运星\n205\n300\n") && texts(badge).equals("2\n"));

        exchangeElsewhere();
        // Switching to another tab and back makes the account tab fetch again, which is how the
        // exchange shows up here without a pull.
        click(main, R.id.rbPrivilege);
        click(main, R.id.rbAccount);
        waitFor(() -> figures(tab).equals("幸运星\n206\n200\n"));
    }

    @Test
    public void messagesListOnceMarkedReadAndBadgeDrops() {
        logIn();
        View tab = accountTab();
        View badge = tab.findViewById(R.id.tv_message_count);
        // The pull brings the badge to the server's current count of 2 unread messages for the
        // seed user.
        pull(tab.findViewById(R.id.pull_refresh_scrollview), true);
        waitFor(() -> texts(badge).equals("2\n"));
        tab.findViewById(R.id.rl_btn_message).performClick();
        MessageActivity msgs = open(main, MessageActivity.class);
        ListView list = ((PullToRefreshListView) msgs.findViewById(R.id.expand_list)).getRefreshableView();
        String shown = texts(list);
        // The listed texts are the failure message, so a failure shows what was on screen.
        assertEquals(shown, 2, list.getAdapter().getCount());
        assertTrue(shown, shown.contains("恭喜您获得") && shown.contains("未读"));
        // Opening the list marked the messages read on the server; the back button only finishes
        // MessageActivity, so no result is passed to MainActivity.
        click(msgs, R.id.btn_back);
        pull(tab.findViewById(R.id.pull_refresh_scrollview), true);
        // After another pull the unread count is zero and the badge hides rather than showing 0.
        waitFor(() -> badge.getVisibility() == View.GONE);
        MessageActivity again = start(MessageActivity.class, null);
        ListView list2 = ((PullToRefreshListView) again.findViewById(R.id.expand_list)).getRefreshableView();
        // Reading keeps the messages: a fresh MessageActivity lists the same two, now without the
        // unread label.
        assertEquals(2, list2.getAdapter().getCount());
        assertFalse(texts(list2).contains("未读"));
    }

    @Test
    public void settingsFeedbackAndUpdateCheck() {
        logIn();
        View tab = accountTab();
        tab.findViewById(R.id.btn_setting).performClick();
        SettingActivity set = open(main, SettingActivity.class);
        click(set, R.id.tv_check_update);
        waitForToast("当前已是最新版本");
        click(set, R.id.tv_feedback);
        FeedbackActivity fb = open(set, FeedbackActivity.class);
        View list = fb.findViewById(R.id.lv_people_list);
        // The feedback list loads from the server and holds both a pending entry and an answered
        // one.
        waitForText(list, "等待回复...");
        assertTrue(texts(list), texts(list).contains("回复：感谢您的建议"));
        click(fb, R.id.btn_save);
        // Empty feedback is refused on the spot, so the toast can be read without waiting.
        assertEquals("意见不能为空", ShadowToast.getTextOfLatestToast());
        type(fb, R.id.et_content, "希望多些抽奖活动");
        click(fb, R.id.btn_save);
        // After a successful save the list reloads from the server and shows the new entry.
        waitForText(list, "咨询：希望多些抽奖活动");
        assertEquals("提交意见成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountSettingsNicknameHeadAndPassword() throws Exception {
        logIn();
        View tab = accountTab();
        waitForText(tab, "小鹅");
        waitMillis(1000);   // the tab's own auto login and user read have answered
        tab.findViewById(R.id.btn_userHead).performClick();
        AccountSettingActivity set = open(main, AccountSettingActivity.class);
        type(set, R.id.et_nickname, "鹅王");
        click(set, R.id.btn_save);
        // The nickname goes to the server here; the tab's copy is checked only at the end, after
        // returning.
        waitForToast("保存成功");

        // A temporary file with a PNG signature followed by three more bytes; the upload is
        // compared byte for byte and never decoded as an image.
        File png = File.createTempFile("head", ".png");
        byte[] bytes = new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(png.toPath(), bytes);
        click(set, R.id.iv_head);
        // Tapping the head image starts a pick intent, which the test answers with the file's URI,
        // as a gallery would.
        Intent pick = shadowOf(set).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(set).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The upload is done once the user model's head image URL points under /upload/head/.
        waitFor(() -> app.getUserModel().getImageHead().contains("/upload/head/"));
        // Reads the stored head back through the proxy; ISO-8859-1 maps each byte to one char, so
        // equal strings mean equal bytes, 0x89 included.
        try (InputStream in = new URL(app.getUserModel().getImageHead()).openStream()) {
            assertEquals(new String(bytes, "ISO-8859-1"), new String(in.readAllBytes(), "ISO-8859-1"));
        }

        click(set, R.id.tv_edit_password);
        EditPasswordActivity ep = open(set, EditPasswordActivity.class);
        // The old password is wrong while the new one is typed twice the same, so only the
        // old-password check can refuse.
        type(ep, R.id.et_password, "wrong1");
        type(ep, R.id.et_new_pwd, "fresh77");
        type(ep, R.id.et_re_new_pwd, "fresh77");
        click(ep, R.id.btn_login);
        waitForToast("原密码错误");
        type(ep, R.id.et_password, PASSWORD);
        click(ep, R.id.btn_login);
        // After the change the screen logs in again with the new password, which replaces the
        // stored hash.
        waitFor(ep::isFinishing);
        assertEquals(MD5Utils.MD5("fresh77"), SPUtils.get(app, "password", ""));   // re-logged in with the new password
        click(set, R.id.btn_back);
        back(main, set);
        // The new nickname shows on the tab with the e-money and score unchanged.
        assertEquals("鹅王\n500\n1500\n", figures(tab));
    }

    @Test
    public void logOutFromAccountSettingsAndFromParticipationRecords() {
        logIn();
        View tab = accountTab();
        waitForText(tab, "小鹅");
        waitMillis(1000);   // the tab's own auto login and user read have answered
        tab.findViewById(R.id.btn_userHead).performClick();
        AccountSettingActivity set = open(main, AccountSettingActivity.class);
        // Logout finishes the settings screen, and its result lets MainActivity reset the tab.
        click(set, R.id.btn_logout);
        back(main, set);
        assertFalse(app.getIsLogin());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.btn_loginShow).getVisibility());
        // Logged out, the name is empty and e-money and score read 0.
        assertEquals("0\n0\n", figures(tab));

        // A second login in the same test; the tab is reused, so the records screen is opened from
        // it directly.
        logIn();
        tab.findViewById(R.id.tv_canyujilu).performClick();
        ParticipationRecordActivity rec = open(main, ParticipationRecordActivity.class);
        click(rec, R.id.btn_userHead);
        AccountSettingActivity set2 = open(rec, AccountSettingActivity.class);
        click(set2, R.id.btn_logout);
        // The logout result is passed down two screens, records and then main, and the tab shows
        // the login button again only after both are delivered.
        back(rec, set2);
        back(main, rec);
        assertFalse(app.getIsLogin());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.btn_loginShow).getVisibility());
    }
}
