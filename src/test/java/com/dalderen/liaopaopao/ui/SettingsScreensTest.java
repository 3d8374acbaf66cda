/*
 * Drives several settings screens under Robolectric and checks three things for each: what it
 * writes through SpUtils, which activity it starts next, and which EventBus messages it posts.
 * Each screen is opened through start, which records its ActivityController in opened. After each
 * test, cleanUp tears down every screen still alive and then unregisters this class from EventBus.
 * onEvent collects every posted object, so tests can assert on plain strings. member puts SpUtils
 * into a logged-in VIP state; tests call it partway through to move a screen from the refused path
 * to the allowed one.
 */
package com.dalderen.liaopaopao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dalderen.liaopaopao.R;
import com.dalderen.liaopaopao.bean.MessageWrap;
import com.dalderen.liaopaopao.setingconfig.Configs;
import com.dalderen.liaopaopao.utils.SpUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    /**
     * The Robolectric application, used to build explicit intents and to read the share_data
     * preferences file directly.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * With the default thread mode EventBus calls onEvent on the posting thread, so events posted
     * during clicks and lifecycle calls are in this list as soon as those calls return.
     */
    private final List<Object> events = new ArrayList<>();
    /**
     * Every controller made by start, in opening order; opened.get(0) is the screen a test opened
     * first, which tests use to drive its lifecycle.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * Declared for Object so it receives every event type posted while registered; a MessageWrap
     * is reduced to its message field so checks like contains("MAGICTAG") work, and any other
     * object is stored as it is.
     */
    @Subscribe
    public void onEvent(Object o) {
        events.add(o instanceof MessageWrap ? ((MessageWrap) o).message : o);
    }

    @Before
    public void register() {
        // Registration happens before any screen opens, and unregistering waits in cleanUp until
        // screens are destroyed, so events posted on destroy are still caught.
        EventBus.getDefault().register(this);
    }

    @After
    public void cleanUp() {
        for (ActivityController<?> c : opened) {
            // Screens a test already destroyed are skipped, so each controller is destroyed only
            // once.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Static and package-visible so WxAutoReplyActivityTest can reuse it; it writes only to
     * SpUtils, so calling it after a screen is open takes effect on that screen's next click or
     * resume.
     */
    static void member() {
        SpUtils.setIsLogin(true);
        SpUtils.setIsVip(true);
        SpUtils.setUserInfo("{\"isVip\":\"4\",\"vipregisttime\":\"20240101000000\"}");
    }

    /** Opens the screen by an explicit intent, as MainActivity does. */
    private <T extends Activity> ActivityController<T> start(Intent intent, Class<T> cls) {
        // setup runs the screen through create, start, resume and visible, so it is interactive on
        // return; setClass replaces the component but keeps extras, which the type extra in
        // textScreensShowTitleAndText relies on.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup();
        opened.add(c);
        return c;
    }

    /**
     * Shortcut for screens that need no extras and whose controller the test does not drive.
     */
    private <T extends Activity> T open(Class<T> cls) {
        return start(new Intent(), cls).get();
    }

    private static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Pops one started intent per call: it returns the short class name (such as
        // .ui.VipActivity) for explicit intents, the action for implicit ones, and null once the
        // queue is empty.
        return i == null ? null : i.getComponent() != null ? i.getComponent().getShortClassName() : i.getAction();
    }

    private String skinPrefs(String key) {
        // Reads the raw map of share_data and returns String.valueOf of the entry, so a missing
        // key yields the text "null" and numbers compare as their decimal text.
        return String.valueOf(app.getSharedPreferences("share_data", Context.MODE_PRIVATE).getAll().get(key));
    }

    @Test
    public void bulletScreenStoresSpeedAndMemberOnlyDirections() {
        BulltActivity a = open(BulltActivity.class);
        ((SeekBar) a.findViewById(R.id.seek)).setProgress(12);
        // The speed is stored as soon as progress changes, with no stop-tracking callback needed.
        assertEquals(12, SpUtils.getBulletSpeed());

        // Without login the click only opens the membership screen, and getBulletH stays "1".
        a.findViewById(R.id.switchButton1).performClick();
        assertEquals(".ui.VipActivity", next(a));
        assertEquals("1", SpUtils.getBulletH());

        member();
        // After the refused click it takes two member clicks for getBulletH to reach "2", while
        // switchButton2, never refused, reaches "2" in one; each further click alternates between
        // "2" and "1".
        a.findViewById(R.id.switchButton1).performClick();
        a.findViewById(R.id.switchButton1).performClick();
        assertEquals("2", SpUtils.getBulletH());
        a.findViewById(R.id.switchButton2).performClick();
        assertEquals("2", SpUtils.getBulletV());
        a.findViewById(R.id.switchButton2).performClick();
        assertEquals("1", SpUtils.getBulletV());
        // Members start no activity, and next already consumed the earlier intent, so nothing is
        // left.
        assertNull(next(a));
    }

    @Test
    public void skinSizeAndAlphaAreStoredForMembersOnly() {
        IndividuationSettingActivity a = open(IndividuationSettingActivity.class);
        // A non-member tap on skin 3 opens the membership screen; the alpha label still updates,
        // showing 50% for progress 128.
        a.findViewById(R.id.ll_bg_3).performClick();
        SeekBar alpha = a.findViewById(R.id.seekbar_alph);
        alpha.setProgress(128);
        assertEquals("50%", ((TextView) a.findViewById(R.id.tv_alph)).getText().toString());
        // The member check for alpha runs on stop-tracking, so two membership intents are now
        // queued: one from the skin tap and one from the bar. share_data stays empty.
        shadowOf(alpha).getOnSeekBarChangeListener().onStopTrackingTouch(alpha);
        assertEquals(".ui.VipActivity", next(a));
        assertEquals(".ui.VipActivity", next(a));
        assertEquals("{}", app.getSharedPreferences("share_data", Context.MODE_PRIVATE).getAll().toString());

        member();
        // Now the tap stores skin 3 and swaps indicator backgrounds: the chosen slot gets
        // image_select and the others, checked here with slot 6, get image_not_select.
        a.findViewById(R.id.ll_bg_3).performClick();
        assertEquals("3", skinPrefs(Configs.popoSelectSkin));
        assertEquals(R.mipmap.image_select, shadowOf(a.findViewById(R.id.image_select3).getBackground()).getCreatedFromResId());
        assertEquals(R.mipmap.image_not_select, shadowOf(a.findViewById(R.id.image_select6).getBackground()).getCreatedFromResId());
        SeekBar size = a.findViewById(R.id.seekbar_size);
        size.setProgress(20);
        // Unlike the bullet speed bar, size is written only on stop-tracking, so the key is still
        // absent here.
        assertEquals("null", skinPrefs(Configs.popoTextSize));
        shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
        assertEquals("20", skinPrefs(Configs.popoTextSize));
        shadowOf(alpha).getOnSeekBarChangeListener().onStopTrackingTouch(alpha);
        // The stored alpha is the raw progress, 128, not the percentage shown in tv_alph.
        assertEquals("128", skinPrefs(Configs.popoSetAlpha));
        assertNull(next(a));
    }

    @Test
    public void magicTagEditsCopiesAndStoresText() {
        MagicTagActivity a = open(MagicTagActivity.class);
        GridView grid = a.findViewById(R.id.gridview);
        // The grid taps, the tv1 tap, two spaces and one delete leave the text asserted below,
        // which ends in one space, so iv_del removes a single trailing character.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        a.findViewById(R.id.tv1).performClick();
        a.findViewById(R.id.iv_space).performClick();
        a.findViewById(R.id.iv_space).performClick();
        a.findViewById(R.id.iv_del).performClick();
        assertEquals("ᵃᵇʰⁱ ", ((TextView) a.findViewById(R.id.tv)).getText().toString());
        // Copy places the current text on the system clipboard and shows a confirmation toast.
        a.findViewById(R.id.iv_copy).performClick();
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ᵃᵇʰⁱ ", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功！", ShadowToast.getTextOfLatestToast());

        // For a non-member the switch opens the membership screen instead of changing the stored
        // tag.
        a.findViewById(R.id.switchButton).performClick();
        assertEquals(".ui.VipActivity", next(a));
        // back from the offer: the switch shows the stored state again, the unsaved text stays
        opened.get(0).pause().stop().restart().resume();
        assertEquals("ᵃᵇʰⁱ ", ((TextView) a.findViewById(R.id.tv)).getText().toString());
        // The refused click left getMagicTag at "1".
        assertEquals("1", SpUtils.getMagicTag());
        member();
        a.findViewById(R.id.switchButton).performClick();
        assertEquals("2", SpUtils.getMagicTag());

        // Destroying the screen is what stores the edited text in SpUtils and posts MAGICTAG.
        opened.get(0).pause().stop().destroy();
        assertEquals("ᵃᵇʰⁱ ", SpUtils.getMagicContent());
        assertTrue(events.contains("MAGICTAG"));
    }

    @Test
    public void msgWingStoresTemplateAndMemberOnlySwitch() {
        MsgWingActivity a = open(MsgWingActivity.class);
        EditText et = a.findViewById(R.id.et_content);
        // In a fresh test environment the field starts with a built-in template.
        assertEquals("༺༒消息文字༒༻", et.getText().toString());
        a.findViewById(R.id.switchButton).performClick();
        assertEquals(".ui.VipActivity", next(a));
        assertEquals("1", SpUtils.getMsgWingTag());
        member();
        // As on the bullet screen, it takes two member clicks after the refused one to reach "2".
        a.findViewById(R.id.switchButton).performClick();
        a.findViewById(R.id.switchButton).performClick();
        assertEquals("2", SpUtils.getMsgWingTag());
        et.setText("【消息文字】");
        // The edited template is stored, and MSGWING posted, when the screen is destroyed.
        opened.get(0).pause().stop().destroy();
        assertEquals("【消息文字】", SpUtils.getMsgWingContent());
        assertTrue(events.contains("MSGWING"));
    }

    @Test
    public void shakeScreenStoresSwitchesAndBars() {
        ShakeActivity a = open(ShakeActivity.class);
        // One click each leaves both flags false, and the bars store their values as progress
        // changes, all before destroy.
        a.findViewById(R.id.sw_shake).performClick();
        a.findViewById(R.id.sw_vibrate).performClick();
        ((SeekBar) a.findViewById(R.id.seek_sensitivity)).setProgress(3);
        ((SeekBar) a.findViewById(R.id.seek_alpha)).setProgress(200);
        assertFalse(SpUtils.getCallFriends());
        assertFalse(SpUtils.getVibrates());
        assertEquals(3, SpUtils.getSensitivity());
        assertEquals(200, SpUtils.getCallAlpha());
        opened.get(0).pause().stop().destroy();
        // Only the SHAKE event waits for destroy; the four values above were already stored.
        assertTrue(events.contains("SHAKE"));
    }

    @Test
    public void accessCheckShowsStatusesAndOpensSettings() {
        // Overlay permission is forced on, so tv_float reads as enabled while tv_notify, with no
        // listener access granted, does not.
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<AccessCheckActivity> c = start(new Intent(), AccessCheckActivity.class);
        AccessCheckActivity a = c.get();
        assertEquals("已开启", ((TextView) a.findViewById(R.id.tv_float)).getText().toString());
        assertEquals("未开启", ((TextView) a.findViewById(R.id.tv_notify)).getText().toString());
        // Each row starts an implicit system-settings intent, so next returns its action rather
        // than a class name.
        a.findViewById(R.id.ll_float).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, next(a));
        a.findViewById(R.id.ll_notify).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, next(a));
        a.findViewById(R.id.ll_backstage).performClick();
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, next(a));
        a.findViewById(R.id.ll_self_starting).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next(a));
        // Naming the app's NotificationServices component in enabled_notification_listeners is
        // what the screen reads as notification access.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                "com.dalderen.liaopaopao/com.dalderen.liaopaopao.service.NotificationServices");
        // Statuses are re-read on resume, so a pause and resume is enough for all three rows to
        // read as enabled.
        c.pause().resume();
        for (int id : new int[]{R.id.tv_notify, R.id.tv_backstage, R.id.tv_self_starting}) {
            assertEquals("已开启", ((TextView) a.findViewById(id)).getText().toString());
        }
    }

    @Test
    public void mineShowsLoginButtonThenTheMember() {
        ActivityController<MineActivity> c = start(new Intent(), MineActivity.class);
        MineActivity a = c.get();
        // While logged out, tv_name shows a placeholder and the login button is visible.
        assertEquals("未登录", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
        View login = a.findViewById(R.id.btn_login);
        assertEquals(View.VISIBLE, login.getVisibility());
        login.performClick();
        // With no WeChat client present, the login tap reports this through an EventBus message
        // rather than starting sign-in.
        assertTrue(events.contains("您还未安装微信客户端"));

        member();
        SpUtils.setNickName("小明");
        // Name and membership are reloaded from SpUtils on resume, after which the login button is
        // gone.
        c.pause().resume();
        assertEquals("小明", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("永久会员", ((TextView) a.findViewById(R.id.tv_vip)).getText().toString());
        assertEquals(View.GONE, login.getVisibility());
    }

    @Test
    public void textScreensShowTitleAndText() {
        // Columns: screen class, intent, expected title, expected body string resource;
        // AgreementActivity picks its title and text from the type extra, 1 or 2.
        Object[][] rows = {
                {AgreementActivity.class, new Intent().putExtra("type", 1), "服务协议", R.string.agreement_service},
                {AgreementActivity.class, new Intent().putExtra("type", 2), "隐私政策", R.string.agreement_privacy},
                {UseKillActivity.class, new Intent(), "防止后台被清理", R.string.use_kill_text},
                {UseAppActivity.class, new Intent(), "使用说明", R.string.use_app_text},
                {WxQunActivity.class, new Intent(), "加入微信群", R.string.wx_qun_text},
        };
        for (Object[] r : rows) {
            // Unchecked because the row stores the class as Object, while start needs a Class<T>
            // for buildActivity.
            @SuppressWarnings("unchecked")
            Activity a = start((Intent) r[1], (Class<Activity>) r[0]).get();
            assertEquals(r[2], a.getTitle().toString());
            assertEquals(app.getString((Integer) r[3]), ((TextView) a.findViewById(R.id.tv_content)).getText().toString());
        }
    }
}
