/*
 * Drives MainActivity under Robolectric. Each test taps a settings row, works the popup window it
 * opens, then checks the stored preference (through SpUtils or SharedPreferencesUtils) and the
 * row's label on the main screen. The helpers all act on the activity built in setUp: open()
 * counts windows to find the popup, close() dismisses it with an outside touch, and label() reads
 * the main screen. Members-only options are tried twice. The first try, without membership, must
 * start VipActivity while the stored value stays as asserted. The second comes after
 * becomeMember() and must store the choice.
 */
package com.dalderen.liaopaopao.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalderen.liaopaopao.R;
import com.dalderen.liaopaopao.setingconfig.Configs;
import com.dalderen.liaopaopao.ui.MainActivity;
import com.dalderen.liaopaopao.ui.SwitchButton.SwitchButton;
import com.dalderen.liaopaopao.ui.VipActivity;
import com.dalderen.liaopaopao.utils.SharedPreferencesUtils;
import com.dalderen.liaopaopao.utils.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings popups as MainActivity's rows open them.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupOptionsTest {

    private ActivityController<MainActivity> controller;
    private MainActivity a;

    @Before
    public void setUp() {
        // Set before buildActivity, so the flag is already stored when setup() runs MainActivity's
        // lifecycle.
        SpUtils.setFirst(RuntimeEnvironment.getApplication(), false);
        // setup() takes the activity through create, start and resume, so its views are ready to
        // click.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        a = controller.get();
    }

    @After
    public void tearDown() {
        // Runs the rest of the lifecycle so each test starts from a newly built activity.
        controller.pause().stop().destroy();
    }

    /** Taps a row of the main screen and returns the window it opened. */
    private View open(int row) {
        a.findViewById(row).performClick();
        // The main activity's own window is the first view added. Exactly two views therefore
        // means one popup is open, and it is the second.
        List<View> views = windows();
        assertEquals(2, views.size());
        return views.get(1);
    }

    private List<View> windows() {
        // Robolectric's shadow window manager records each view added to it, popups included; the
        // tests count windows through this list.
        return ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
    }

    /** A touch outside the popup closes it. */
    private void close(View popup) {
        // ACTION_OUTSIDE is the event a popup receives for a touch outside it. The count back at
        // one proves the popup dismissed itself.
        popup.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertEquals(1, windows().size());
    }

    private String label(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sets the login flag, the VIP flag and a user-info JSON together. The tests check only the
     * outcome, not which of these the options read.
     */
    private static void becomeMember() {
        SpUtils.setIsLogin(true);
        SpUtils.setIsVip(true);
        SpUtils.setUserInfo("{\"isVip\":\"4\",\"vipregisttime\":\"20240101\"}");
    }

    private String nextStarted() {
        // getNextStartedActivity removes the intent it returns, so a later call gives the next
        // one, or null when nothing else was started.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void positionIsStoredAndTheLabelFollows() {
        View popup = open(R.id.ll_position);
        popup.findViewById(R.id.tv_cr).performClick();
        // The value is stored at the tap, while the popup is still open. "1" is only the fallback
        // get() returns when nothing is stored.
        assertEquals("4", SharedPreferencesUtils.get(a, Configs.popoShowPosition, "1"));
        close(popup);
        // The label is checked only after the popup has closed.
        assertEquals("中间右侧", label(R.id.tv_position));
    }

    @Test
    public void hideTimeIsStoredAndTheLabelFollows() {
        View popup = open(R.id.ll_time);
        popup.findViewById(R.id.tv6).performClick();
        // The stored value (5) and the number in the label are different, so the two are checked
        // separately.
        assertEquals(5, SpUtils.getDisTime());
        close(popup);
        assertEquals("3秒", label(R.id.tv_hide_time));
    }

    @Test
    public void bubbleCountIsForMembersOnly() {
        View popup = open(R.id.ll_num);
        ((SeekBar) popup.findViewById(R.id.seek)).setProgress(3);
        // The refused confirm leaves this popup open, which lets the same popup be confirmed again
        // below.
        popup.findViewById(R.id.tv_sure).performClick();
        assertEquals(VipActivity.class.getName(), nextStarted());
        // Without membership the count is still 6, not the 3 chosen on the seek bar.
        assertEquals(6, SpUtils.getNum());

        becomeMember();
        popup.findViewById(R.id.tv_sure).performClick();
        assertEquals(3, SpUtils.getNum());
        // A confirm by a member closes the popup by itself, with no close() call.
        assertEquals(1, windows().size());
        assertEquals("3个", label(R.id.tv_cont));
    }

    @Test
    public void gameModeIsForMembersOnly() {
        View popup = open(R.id.ll_game);
        // Toggling as a non-member starts VipActivity, and the game value stays 2.
        popup.findViewById(R.id.switchButton).performClick();
        assertEquals(VipActivity.class.getName(), nextStarted());
        assertEquals(2, SpUtils.getGame());
        close(popup);

        becomeMember();
        // A new popup shows the switch in its starting state, which is still unchecked after the
        // refused toggle.
        SwitchButton sw = open(R.id.ll_game).findViewById(R.id.switchButton);
        assertFalse(sw.isChecked());
        sw.performClick();
        assertEquals(1, SpUtils.getGame());
        // The VipActivity intent was already taken above, so null here proves the member's toggle
        // started nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
        close(windows().get(1));
        assertEquals("已开启", label(R.id.tv_game));
    }

    @Test
    public void ringtoneIsStoredForTheChosenAppAndPlays() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Each MediaPlayer created hands its shadow to this list, so the test can read the
        // player's state afterwards.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Gives every data source a 1000 ms duration and no preparation delay, so the shadow
        // player has media info for whatever the popup loads.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        View popup = open(R.id.ll_sound);
        // Switches to the second tab before the ringtone is picked.
        popup.findViewById(R.id.tv_titile2).performClick();
        ListView list = popup.findViewById(R.id.listview);
        // A null view is passed with position and id 4; this pick stores 5 for the second tab's
        // app.
        list.performItemClick(null, 4, 4);
        assertEquals(5, SpUtils.getSoundQq());
        // The first tab's value stays 1, so only the selected tab's app changed.
        assertEquals(1, SpUtils.getSoundWx());
        // The first player created must have been started, not just prepared.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    @Test
    public void simpleModeIsStoredAndTheLabelFollows() {
        View popup = open(R.id.ll_simple);
        popup.findViewById(R.id.switchButton).performClick();
        assertEquals(1, SpUtils.getSimple());
        close(popup);
        assertEquals("已开启", label(R.id.tv_simple));
    }

    @Test
    public void otherAppsTabsSwitchAndTheListShows() {
        View popup = open(R.id.ll_apps);
        TextView first = popup.findViewById(R.id.tv_titile1);
        TextView second = popup.findViewById(R.id.tv_titile2);
        second.performClick();
        // White text marks the selected tab, so the other tab must show a different colour.
        int white = a.getColor(R.color.white);
        assertEquals(white, second.getCurrentTextColor());
        assertTrue(first.getCurrentTextColor() != white);
        ListView list = popup.findViewById(R.id.listview);
        // Runs the tasks queued on the main looper; the list's child views are counted only after
        // that.
        shadowOf(a.getMainLooper()).idle();
        assertTrue(list.getChildCount() > 0);
        assertEquals("企业微信你", ((TextView) list.getChildAt(0)).getText().toString());
        popup.findViewById(R.id.tv_sure).performClick();
        // tv_sure closes the popup, leaving only the main window.
        assertEquals(1, windows().size());
    }
}
