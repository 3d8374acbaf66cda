/*
 * Checks the auto-reply settings screen: the editable reply rows inside ll_p, the two time pickers
 * that bound a reply window, and the mode switches stored as SpUtils.getReply. open gives each
 * test a fresh screen and registers the String subscriber that collects EventBus posts. close
 * destroys the screen unless a test already did, then unregisters that subscriber.
 */
package com.dalderen.liaopaopao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TimePicker;

import com.dalderen.liaopaopao.R;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WxAutoReplyActivityTest {
    private final List<String> events = new ArrayList<>();
    private ActivityController<WxAutoReplyActivity> controller;
    private WxAutoReplyActivity a;

    @Subscribe
    public void onEvent(String s) {
        // Only String events are collected; the default thread mode delivers them on the posting
        // thread.
        events.add(s);
    }

    @Before
    public void open() {
        EventBus.getDefault().register(this);
        controller = Robolectric.buildActivity(WxAutoReplyActivity.class).setup();
        a = controller.get();
    }

    @After
    public void close() {
        if (!a.isDestroyed()) controller.pause().stop().destroy();
        EventBus.getDefault().unregister(this);
    }

    private ViewGroup row(int i) {
        // Each child of ll_p is one row holding an et field and a radio button.
        return (ViewGroup) ((ViewGroup) a.findViewById(R.id.ll_p)).getChildAt(i);
    }

    @Test
    public void editedRowBecomesTheReplyTextAndIsStoredOnLeaving() {
        ((EditText) row(1).findViewById(R.id.et)).setText("[自动回复]开会中");
        assertTrue(SpUtils.getStrList().contains("\"[自动回复]开会中\""));
        // Clicking row 0 and then row 1 leaves only row 1 checked and copies its text into
        // et_content.
        row(0).findViewById(R.id.radio).performClick();
        row(1).findViewById(R.id.radio).performClick();
        assertFalse(((RadioButton) row(0).findViewById(R.id.radio)).isChecked());
        EditText content = a.findViewById(R.id.et_content);
        assertEquals("[自动回复]开会中", content.getText().toString());
        // The trailing spaces are gone from the stored reply, so the content is trimmed when the
        // screen is left.
        content.append("  ");
        controller.pause().stop().destroy();
        assertEquals("[自动回复]开会中", SpUtils.getReplyConent());
        assertTrue(events.contains("AUTOREPLY"));

        // A new screen rebuilds its rows from the stored list, so row 1 keeps the edited text.
        controller = Robolectric.buildActivity(WxAutoReplyActivity.class).setup();
        a = controller.get();
        assertEquals("[自动回复]开会中", ((EditText) row(1).findViewById(R.id.et)).getText().toString());
    }

    @Test
    public void timePickersRefuseAStartAfterTheEnd() {
        TimePicker start = a.findViewById(R.id.timePicker1);
        TimePicker end = a.findViewById(R.id.timePicker2);
        // Hour 19 is after the default end of 18, so the picker is reset to 8 with a toast and the
        // stored start stays 8; 9 is accepted.
        start.setHour(19);
        assertEquals("开始时间必须小于结束时间", ShadowToast.getTextOfLatestToast());
        assertEquals(8, start.getHour());
        assertEquals(8, SpUtils.getStartHour());
        start.setHour(9);
        assertEquals(9, SpUtils.getStartHour());
        // Likewise, end hour 7 is before start 9, so it is reset to 18; 12 is stored.
        end.setHour(7);
        assertEquals("结束时间必须大于开始时间", ShadowToast.getTextOfLatestToast());
        assertEquals(18, end.getHour());
        assertEquals(18, SpUtils.getendHour());
        end.setHour(12);
        assertEquals(12, SpUtils.getendHour());
    }

    @Test
    public void modeSwitchesExcludeEachOtherForMembers() {
        // As a member both switches act: now gives mode 2, timing gives 3 and unchecks now, and
        // turning timing off gives 1.
        SettingsScreensTest.member();
        CompoundButton now = a.findViewById(R.id.sw_now);
        CompoundButton timing = a.findViewById(R.id.sw_timing);
        now.performClick();
        assertEquals(2, SpUtils.getReply());
        timing.performClick();
        assertEquals(3, SpUtils.getReply());
        assertFalse(now.isChecked());
        timing.performClick();
        assertEquals(1, SpUtils.getReply());
        now.performClick();
        assertNull(shadowOf(a).getNextStartedActivity());

        // Without VIP the timing click opens the membership screen, leaving mode 2 and now still
        // checked.
        SpUtils.setIsVip(false);
        timing.performClick();
        assertEquals(".ui.VipActivity", shadowOf(a).getNextStartedActivity().getComponent().getShortClassName());
        assertEquals(2, SpUtils.getReply());
        assertTrue(now.isChecked());
    }
}
