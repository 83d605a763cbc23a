/*
 * Walks the prize and record flows: participation and winning records, a prize's address, shipping
 * and receipt states, posting a show with pictures, and the receiving-address list. Screens are
 * chained with next and open. Server state is set or read directly through api, which calls the
 * same HTTP endpoint as the app through the proxy, for steps that have no screen, such as
 * shipping. The tests assert both what the screens show and what the server then holds for user 1.
 */
package com.ixredor.lw.guanggao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixredor.lw.guanggao.activity.ParticipationRecordActivity;
import com.ixredor.lw.guanggao.activity.ReceivingAddressActivity;
import com.ixredor.lw.guanggao.activity.ReceivingAddressAddActivity;
import com.ixredor.lw.guanggao.activity.SelectAreasActivity;
import com.ixredor.lw.guanggao.activity.SunSingleActivity;
import com.ixredor.lw.guanggao.activity.WinningDetailsActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import lw.ixredor.com.guanggao.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class RecordJobsTest extends AppTestBase {

    /** Starts the screen a asked for last, checking its class. */
    static <T extends Activity> T next(Activity a, Class<T> cls) {
        // With a null activity the intent is taken from the application's record, which prize()
        // relies on after a list row click.
        Intent next = a == null ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() : shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    static <T extends Activity> T open(Activity a, int id, Class<T> cls) {
        click(a, id);
        return next(a, cls);
    }

    /** Waits until the list shows n rows. */
    static ListView rows(Activity a, int id, int n) {
        ListView list = a.findViewById(id);
        // Waits for the adapter to hold n rows and, when n is at least 1, for at least one row
        // view to be laid out, so getChildAt(0) works.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == n && list.getChildCount() >= Math.min(n, 1));
        return list;
    }

    /** A call on the API host through the proxy, as the server state's window. */
    static JSONObject api(String... kv) throws Exception {
        StringBuilder q = new StringBuilder("m=ajax");
        // Arguments come as key, value pairs and an odd count throws; only the values are
        // URL-encoded in UTF-8, so ("uid", "1") adds "&uid=1".
        for (int i = 0; i < kv.length; i += 2) q.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        try (InputStream in = new URL("http://app.prizeshop.example/index.php?" + q).openStream()) {
            // The \A delimiter makes next() return the whole body as one token.
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /** The name on user 1's default address, as the server holds it. */
    static String defaultName() {
        try {
            // Asks for user 1's addresses and returns the first with is_default 1, or "" when none
            // has it.
            org.json.JSONArray a = api("c", "userAddress", "a", "getAddress", "uid", "1").getJSONArray("data");
            for (int i = 0; i < a.length(); i++) {
                if (a.getJSONObject(i).getInt("is_default") == 1) return a.getJSONObject(i).getString("receiver_name");
            }
            return "";
        } catch (Exception e) {
            // Checked exceptions are wrapped so this can run inside waitFor's lambda.
            throw new RuntimeException(e);
        }
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Presses a button of the dialog on screen. */
    static void press(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        // Idles the looper so the requests or screen changes the button posted can start.
        waitFor(() -> true);
    }

    static void confirm() {
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** The prize of period 2 (user 1's win), opened from its row in the winning records. */
    private WinningDetailsActivity prize() {
        ParticipationRecordActivity wins = open(account(), R.id.tv_huojiang, ParticipationRecordActivity.class);
        // The winning records list must hold exactly one row, which is then opened.
        rows(wins, R.id.lv_part_record, 1).getChildAt(0).performClick();
        return next(null, WinningDetailsActivity.class);
    }

    @Test
    public void participationRecordsShowJoinsWinsAndShowsPerTab() {
        MainActivity main = account();
        ParticipationRecordActivity joins = open(main, R.id.tv_canyujilu, ParticipationRecordActivity.class);
        // User 1 has five join records.
        ListView jl = rows(joins, R.id.lv_part_record, 5);
        String t = texts(jl);
        // A row still selling shows its total and what remains (20 total, 12 left, 3 joins); a
        // sold-out row shows only the period and join count.
        assertTrue(t, t.contains("1 期 总需 20 / 剩余12\n参与 3 次") && t.contains("1 期  参与 5 次"));
        int sold = 0, selling = 0;
        for (int i = 0; i < 5; i++) {
            String row = texts(jl.getAdapter().getView(i, null, jl));
            // Keeps the index of the last sold-out row and the last row still selling.
            if (row.contains("期  参与")) sold = i; else if (row.contains("剩余12")) selling = i;
        }
        // Passing the sold-out row as convertView checks that a recycled row is rebound fully to
        // the selling row's layout.
        View reused = jl.getAdapter().getView(selling, jl.getAdapter().getView(sold, null, jl), jl);   // a sold-out row rebound
        assertTrue(texts(reused).contains("剩余12\n参与 3 次"));
        ParticipationRecordActivity wins = open(main, R.id.tv_huojiang, ParticipationRecordActivity.class);
        assertTrue(texts(rows(wins, R.id.lv_part_record, 1)).startsWith("1 期  参与 5 次\n"));
        click(wins, R.id.rb_sun_record);
        // Choosing the show tab finishes this screen and opens a new one for the show records.
        assertTrue(wins.isFinishing());
        ParticipationRecordActivity shows = next(wins, ParticipationRecordActivity.class);
        waitForToast("您的晒单记录为空");
        // With the server gone the pull's request fails; the test then checks the network error
        // toast and that the loading label is gone.
        server.stop();   // a failed reload stops its pull indicator
        pull(shows.findViewById(R.id.pull_refresh_scrollview), true);
        waitForToast(app.getString(R.string.msg_network_error));
        assertFalse(texts(shows.findViewById(R.id.pull_refresh_scrollview)).contains("正在载入..."));
    }

    @Test
    public void prizeDetailsConfirmAddressShipReceiveAndShow() throws Exception {
        // Adds a second address for user 1, so the address list below has two rows.
        api("c", "userAddress", "a", "saveAddress", "uid", "1", "receiver_name", "王芳", "receiver_phone", "13700137000",
                "receiver_province", "上海市", "receiver_city", "上海市", "receiver_area", "黄浦区", "receiver_address", "南京东路2号");
        WinningDetailsActivity d = prize();
        // The prize first shows the current default address, the one named 张伟.
        waitFor(() -> text(d, R.id.tv_user_name).equals("张伟"));
        ReceivingAddressActivity list = open(d, R.id.btn_other_address, ReceivingAddressActivity.class);
        // Tapping the second row makes it the default on the server and closes the list.
        rows(list, R.id.listView_Re_Add, 2).getChildAt(1).performClick();
        assertTrue(list.isFinishing());
        waitFor(() -> defaultName().equals("王芳"));
        // Even RESULT_CANCELED makes the details screen reload the default address, as the next
        // wait shows.
        shadowOf(d).receiveResult(list.getIntent(), Activity.RESULT_CANCELED, null);
        waitFor(() -> text(d, R.id.tv_user_name).equals("王芳"));
        // The address line joins province, city, area and street with no separator.
        assertEquals("上海市上海市黄浦区南京东路2号", text(d, R.id.tv_user_address));
        click(d, R.id.btn_confirm_address);
        waitFor(() -> d.findViewById(R.id.tv_state_0_time).getVisibility() == View.VISIBLE);
        String confirmed = text(d, R.id.tv_state_0_time);
        // Ships record 2 through the admin call; the returned record carries the post time and
        // number checked below.
        JSONObject shipped = api("c", "admin", "a", "ship", "id", "2").getJSONObject("data");
        assertEquals("王芳", shipped.getString("receiver_name"));
        // A fresh details screen for the same prize reloads its state from the server.
        WinningDetailsActivity d2 = Robolectric.buildActivity(WinningDetailsActivity.class, d.getIntent()).setup().get();
        waitFor(() -> d2.findViewById(R.id.btn_confirm_receipt).getVisibility() == View.VISIBLE);
        assertEquals(confirmed, text(d2, R.id.tv_state_0_time));
        assertEquals(shipped.getString("post_time"), text(d2, R.id.tv_state_1_time));
        assertEquals(shipped.getString("post_no"), text(d2, R.id.tv_post_no));
        click(d2, R.id.btn_confirm_receipt);
        // Receipt is confirmed through a dialog, after which the show button and the receipt time
        // appear.
        confirm();
        waitFor(() -> d2.findViewById(R.id.btn_add_sun_single).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, d2.findViewById(R.id.tv_state_2_time).getVisibility());
        SunSingleActivity sun = open(d2, R.id.btn_add_sun_single, SunSingleActivity.class);
        assertEquals("(1)有机大米5kg", text(sun, R.id.tv_name_title));
    }

    @Test
    public void showIsPostedWithTwoPicturesAndAppearsOnTheSunTab() throws Exception {
        // These three calls bring record 2 to the received state through the API, so the show
        // button is there as soon as the prize opens.
        api("c", "win", "a", "sureAddress", "id", "2", "receiver_name", "张伟", "receiver_phone", "13800138000", "receiver_address", "东长安街1号");
        api("c", "admin", "a", "ship", "id", "2");
        api("c", "win", "a", "sureReceive", "id", "2");
        WinningDetailsActivity d = prize();
        waitFor(() -> d.findViewById(R.id.btn_add_sun_single).getVisibility() == View.VISIBLE);
        SunSingleActivity sun = open(d, R.id.btn_add_sun_single, SunSingleActivity.class);
        File pic = File.createTempFile("pic", ".png");
        // A real 40×30 PNG, so the picture can be decoded.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(pic));
        Intent picked = new Intent().setData(Uri.fromFile(pic));
        click(sun, R.id.iv_btn_add_sun1);
        // The dialog's negative button opens the picker, and its result carries the file URI.
        press(DialogInterface.BUTTON_NEGATIVE);
        shadowOf(sun).receiveResult(shadowOf(sun).getNextStartedActivity(), Activity.RESULT_OK, picked);
        click(sun, R.id.iv_btn_add_sun2);
        // The positive button asks for the camera, which is refused while external storage is not
        // mounted.
        confirm();
        assertEquals("请确认已经插入SD卡", ShadowToast.getTextOfLatestToast());
        // Once storage is mounted, the same button starts the camera.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(sun, R.id.iv_btn_add_sun2);
        confirm();
        Intent camera = shadowOf(sun).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // with no output file the camera hands back only a thumbnail
        shadowOf(sun).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        // The screen reports a successful upload once both slots hold a picture.
        waitFor(() -> text(sun, R.id.upload_state).equals("图片上传成功！"));
        click(sun, R.id.btn_add_sun_single);
        // Posting with empty content is refused before any request.
        assertEquals("获奖感言不能少于10个字", ShadowToast.getTextOfLatestToast());
        // Content longer than the 10-character minimum.
        type(sun, R.id.et_content, "大米很香，全家都爱吃，谢谢平台！");
        click(sun, R.id.btn_add_sun_single);
        waitForToast("晒单成功");
        assertTrue(sun.isFinishing());
        SunSingleActivity again = start(SunSingleActivity.class, sun.getIntent());   // one new photo: no upload yet
        click(again, R.id.iv_btn_add_sun1);
        press(DialogInterface.BUTTON_NEGATIVE);
        shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivity(), Activity.RESULT_OK, picked);
        assertEquals("", text(again, R.id.upload_state));
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.rbTheSun);
        // The Sun tab lists shows from the server, and the new one must be among them.
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("大米很香，全家都爱吃，谢谢平台！"));
    }

    /** Adds an address through the add screen and the area picker (first choice at each level). */
    private static void addAddress(ReceivingAddressActivity list, String name) {
        ReceivingAddressAddActivity add = open(list, R.id.btn_add, ReceivingAddressAddActivity.class);
        type(add, R.id.et_name, name);
        type(add, R.id.et_phone, "13700137000");
        type(add, R.id.et_address, "人民路8号");
        SelectAreasActivity areas = open(add, R.id.ll_shouhuodizhi_xuanze, SelectAreasActivity.class);
        ListView l = areas.findViewById(R.id.listView_Areas);
        while (!areas.isFinishing()) l.performItemClick(l.getChildAt(0), 0, 0);
        shadowOf(add).receiveResult(areas.getIntent(), shadowOf(areas).getResultCode(), shadowOf(areas).getResultIntent());
        // The three picked levels are joined with no separator.
        assertEquals("北京市市辖区东城区", text(add, R.id.tv_area));
        click(add, R.id.btn_save);
        waitFor(add::isFinishing);
        // Passing the result back makes the list reload from the server.
        shadowOf(list).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
    }

    @Test
    public void addressesAddEditDeleteAndOneDefault() throws Exception {
        ReceivingAddressActivity list = open(prize(), R.id.btn_other_address, ReceivingAddressActivity.class);
        // Deletes user 1's only address, confirmed in a dialog, so the list starts empty.
        rows(list, R.id.listView_Re_Add, 1).getChildAt(0).findViewById(R.id.tv_btn_del).performClick();
        confirm();
        waitForToast("删除收货地址成功");
        addAddress(list, "赵一");
        // The first address added becomes the default on its own.
        assertTrue(texts(rows(list, R.id.listView_Re_Add, 1)).contains("默认地址"));
        addAddress(list, "钱二");
        ListView l = rows(list, R.id.listView_Re_Add, 2);
        // The second address is not the default, so its row offers the set-default action.
        assertTrue(texts(l.getChildAt(0)).contains("默认地址") && texts(l.getChildAt(1)).contains("设为默认"));
        l.getChildAt(1).findViewById(R.id.tv_default_address).performClick();
        waitFor(() -> defaultName().equals("钱二"));
        // Setting the second as default swaps the labels on both rows, matching the server's new
        // default name.
        assertTrue(texts(l.getChildAt(0)).contains("设为默认") && texts(l.getChildAt(1)).contains("默认地址"));
        l.getChildAt(1).findViewById(R.id.tv_btn_edit).performClick();
        ReceivingAddressAddActivity edit = next(list, ReceivingAddressAddActivity.class);
        type(edit, R.id.et_name, "钱三");
        click(edit, R.id.btn_save);
        waitFor(edit::isFinishing);
        // The edit screen's result makes the list reload.
        shadowOf(list).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        waitFor(() -> texts(list.findViewById(R.id.listView_Re_Add)).contains("钱三"));
        // Editing the default address keeps it as the default on the server.
        assertEquals("钱三", defaultName());
    }
}
