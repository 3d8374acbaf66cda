/*
 * Drives MainActivity through first-start consent, settings labels, the main switch and its row
 * clicks. start(boolean) sets the first-start flag and keeps the controller that tearDown pauses,
 * stops and destroys; every test calls it, and one test swaps in a second controller. The test
 * registers itself on EventBus only around the consent click so that onEvent records posted string
 * events. Label tests write stored settings through SpUtils and then post each event to see its
 * label change.
 */
package com.dalderen.liaopaopao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.UiModeManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.dalderen.liaopaopao.R;
import com.dalderen.liaopaopao.csj.TTAdManagerHolder;
import com.dalderen.liaopaopao.service.NotificationServices;
import com.dalderen.liaopaopao.setingconfig.Configs;
import com.dalderen.liaopaopao.ui.SwitchButton.SwitchButton;
import com.dalderen.liaopaopao.utils.SharedPreferencesUtils;
import com.dalderen.liaopaopao.utils.SpUtils;
import com.tencent.bugly.Bugly;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> posted = new ArrayList<>();
    private ActivityController<MainActivity> controller;

    /**
     * Collects each String posted on EventBus, but only while this instance is registered.
     */
    @Subscribe
    public void onEvent(String event) {
        posted.add(event);
    }

    @After
    public void tearDown() {
        // Destroys whichever controller is current, including a second one built inside a test.
        controller.pause().stop().destroy();
    }

    private MainActivity start(boolean first) {
        // The first-start flag decides whether the agreement dialog is shown.
        SpUtils.setFirst(app, first);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static List<View> windows(MainActivity a) {
        return ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
    }

    private void grantPermissions() {
        ShadowSettings.setCanDrawOverlays(true);
        // Writing the listener's flattened component name into the enabled-listeners setting makes
        // it count as enabled.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationServices.class).flattenToString());
    }

    @Test
    public void firstStartShowsTheAgreementDialog() {
        start(true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView content = dialog.findViewById(R.id.dlg_tv_content);
        assertTrue(content.getText().toString().startsWith("服务协议和隐私政策"));
    }

    @Test
    public void agreeStartsTheSdksAndBuildsTheScreen_laterStartShowsNoDialog() {
        EventBus.getDefault().register(this);
        MainActivity a = start(true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Agreeing closes the dialog, clears the first-start flag, starts both SDKs, posts
        // "PRIVATEDIALOG" and builds the screen with the default count "6个".
        dialog.findViewById(R.id.dlg_tv_ok).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(SpUtils.isFirst(a));
        assertNotNull(Bugly.applicationContext);
        assertNotNull(TTAdManagerHolder.get());
        assertTrue(posted.contains("PRIVATEDIALOG"));
        assertEquals("6个", text(a, R.id.tv_cont));
        // Unregistering before the rebuild keeps the second build's events out of posted.
        EventBus.getDefault().unregister(this);

        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // getShownDialogs counts every dialog shown during the test, so a count of 1 means the
        // second build showed none.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("6个", text(controller.get(), R.id.tv_cont));
    }

    @Test
    public void agreementLinksOpenTheirTextAndCancelCloses() {
        MainActivity a = start(true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.text3).performClick();
        // The two links start AgreementActivity with type 1 and type 2, and the dialog stays open.
        assertEquals(1, shadowOf(a).getNextStartedActivity().getIntExtra("type", 0));
        dialog.findViewById(R.id.text4).performClick();
        Intent privacy = shadowOf(a).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(2, privacy.getIntExtra("type", 0));
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.dlg_tv_cancel).performClick();
        // Cancelling shows a toast, finishes the activity and leaves the first-start flag set.
        assertEquals("请同意用户协议才能使用软件！", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        assertTrue(SpUtils.isFirst(a));
    }

    @Test
    public void labelsShowTheStoredSettingsAndRefreshOnTheirEvent() {
        SharedPreferencesUtils.put(app, Configs.popoShowPosition, "3");
        SpUtils.setDisTime(2);
        SpUtils.setGame(1);
        SpUtils.setNum(4);
        SpUtils.setReply(2);
        SpUtils.setMagicTag("2");
        SpUtils.setMsgWingTag("2");
        SpUtils.setCallFriends(false);
        SpUtils.setSimple(1);
        SpUtils.setBulletV("2");
        LocalDate today = LocalDate.now();
        SpUtils.setIsLogin(true);
        SpUtils.setIsVip(true);
        SpUtils.setLoginInfo("{\"openid\":\"o1\"}");
        // isVip "1" with today's registration date gives one month of membership; the day count
        // depends on the month because plusMonths clamps to the last day.
        SpUtils.setUserInfo("{\"isVip\":\"1\",\"vipregisttime\":\"" + today.format(DateTimeFormatter.BASIC_ISO_DATE) + "\"}");
        grantPermissions();
        MainActivity a = start(false);
        assertEquals("剩余" + ChronoUnit.DAYS.between(today, today.plusMonths(1)) + "天", text(a, R.id.tv_vipdate));
        assertEquals(View.VISIBLE, a.findViewById(R.id.image_vip).getVisibility());
        // Both permissions were granted, so the access label reads as on.
        assertEquals("已开启", text(a, R.id.tv_access));

        // ids, before, after and events are parallel by index, e.g. index 1 pairs tv_hide_time
        // with "15秒" for setting 2, "3秒" for setting 5 and the event "UPDATEHIDETIME".
        int[] ids = {R.id.tv_position, R.id.tv_hide_time, R.id.tv_game, R.id.tv_cont, R.id.tv_reply,
                R.id.tv_tag, R.id.tv_msgwing, R.id.tv_wechat_reply, R.id.tv_simple, R.id.tv_bullt};
        String[] before = {"中间左侧", "15秒", "已开启", "4个", "已开启", "已开启", "已开启", "未开启", "已开启", "已开启"};
        String[] after = {"底部右侧", "3秒", "已关闭", "2个", "未开启", "未开启", "未开启", "已开启", "未开启", "未开启"};
        String[] events = {"UPDATPOSITIONS", "UPDATEHIDETIME", "GAMEISSHOW", "PAOPAONUM", "AUTOREPLY",
                "MAGICTAG", "MSGWING", "SHAKE", "SIMPLE", "BULLT"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(before[i], text(a, ids[i]));
        }
        // The new values are only stored, so no label changes until its event is posted.
        SharedPreferencesUtils.put(app, Configs.popoShowPosition, "2");
        SpUtils.setDisTime(5);
        SpUtils.setGame(2);
        SpUtils.setNum(2);
        SpUtils.setReply(1);
        SpUtils.setMagicTag("1");
        SpUtils.setMsgWingTag("1");
        SpUtils.setCallFriends(true);
        SpUtils.setSimple(2);
        SpUtils.setBulletV("1");
        // Each event refreshes its own label and leaves the next one as it was.
        for (int i = 0; i < ids.length; i++) {
            EventBus.getDefault().post(events[i]);
            // The event name is the failure message, so a failure names the label that did not
            // refresh.
            assertEquals(events[i], after[i], text(a, ids[i]));
            if (i + 1 < ids.length) {
                assertEquals(events[i], before[i + 1], text(a, ids[i + 1]));
            }
        }
    }

    @Test
    public void mainSwitchWithoutPermissionsStaysOffAndAsksForThem() {
        MainActivity a = start(false);
        SwitchButton sw = a.findViewById(R.id.switch_setting1);
        // Without permissions, the click leaves the switch off and stores "2".
        sw.performClick();
        assertFalse(sw.isChecked());
        assertEquals("2", SpUtils.getMainSwitch());
        // The second window is the permission prompt added on top of the activity's own window.
        assertEquals(2, windows(a).size());
        windows(a).get(1).findViewById(R.id.tv_open).performClick();
        // Both started intents go into a set, so the order in which the two settings screens open
        // is not checked.
        Set<String> opened = new HashSet<>(Arrays.asList(shadowOf(a).getNextStartedActivity().getAction(),
                shadowOf(a).getNextStartedActivity().getAction()));
        assertEquals(new HashSet<>(Arrays.asList(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)), opened);
        // Opening the settings removes the prompt, leaving only the activity window.
        assertEquals(1, windows(a).size());

        sw.performClick();
        // Cancelling removes the prompt without starting anything.
        windows(a).get(1).findViewById(R.id.tv_cancel).performClick();
        assertEquals(1, windows(a).size());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void mainSwitchWithPermissionsTurnsTheServiceOnAndOff() {
        grantPermissions();
        MainActivity a = start(false);
        SwitchButton sw = a.findViewById(R.id.switch_setting1);
        PackageManager pm = a.getPackageManager();
        ComponentName service = new ComponentName(a, NotificationServices.class);
        // Turning the switch on stores "1", enables the listener component and switches the UI
        // mode to car; turning it off stores "2" and disables the component.
        sw.performClick();
        assertEquals("1", SpUtils.getMainSwitch());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(service));
        assertEquals(Configuration.UI_MODE_TYPE_CAR, a.getSystemService(UiModeManager.class).getCurrentModeType());

        sw.performClick();
        assertEquals("2", SpUtils.getMainSwitch());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(service));
    }

    @Test
    public void joinQqStartsQqAndShareOpensAChooser() {
        MainActivity a = start(false);
        a.findViewById(R.id.ll_join_qq).performClick();
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?url="));
        a.findViewById(R.id.ll_share).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("免费下载： " + a.getString(R.string.app_name)));

        // With activity checking on, starting an intent that nothing resolves throws, and
        // joinQQGroup then returns false.
        shadowOf(app).checkActivities(true);
        assertFalse(a.joinQQGroup("k"));
    }

    @Test
    public void eachRowOpensItsScreen() {
        MainActivity a = start(false);
        shadowOf(app).checkActivities(true);
        // Pairs of a clickable id and the screen it must open; two of the ids open ShakeActivity.
        Object[][] rows = {{R.id.ll_vip, VipActivity.class}, {R.id.ll_skin, IndividuationSettingActivity.class},
                {R.id.ll_bullt, BulltActivity.class}, {R.id.ll_tag, MagicTagActivity.class},
                {R.id.ll_msgwing, MsgWingActivity.class}, {R.id.ll_wx_auto_reply, WxAutoReplyActivity.class},
                {R.id.ll_shake, ShakeActivity.class}, {R.id.ll_wechat_reply, ShakeActivity.class},
                {R.id.ll_access, AccessCheckActivity.class}, {R.id.ll_use_kill, UseKillActivity.class},
                {R.id.ll_use_app, UseAppActivity.class}, {R.id.wx_qun, WxQunActivity.class},
                {R.id.touxiang, MineActivity.class}};
        for (Object[] row : rows) {
            a.findViewById((Integer) row[0]).performClick();
            // Each click starts exactly one activity, read back from the started-activity queue in
            // order.
            assertEquals(((Class<?>) row[1]).getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
