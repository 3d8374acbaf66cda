package com.dalderen.liaopaopao.popotimeTask;

import static com.dalderen.liaopaopao.service.Chats.WX;
import static com.dalderen.liaopaopao.service.Chats.chat;
import static com.dalderen.liaopaopao.service.Chats.idle;
import static com.dalderen.liaopaopao.service.Chats.post;
import static com.dalderen.liaopaopao.service.Chats.texts;
import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;

import com.dalderen.liaopaopao.service.Chats;
import com.dalderen.liaopaopao.service.NotificationServices;
import com.dalderen.liaopaopao.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/** Issue 3 job 3: the hide time takes a bubble away through TimeTask's alarm. */
@RunWith(RobolectricTestRunner.class)
// TimeTask times its alarm by System.currentTimeMillis: let the app see Robolectric's clock.
@Config(instrumentedPackages = "com.dalderen.liaopaopao")
public class HideTimeTest {

    @Test
    public void hideTimeHidesTheBubbleAndZeroKeepsIt() {
        NotificationServices service = Chats.start().get();
        ShadowAlarmManager.setAutoSchedule(true); // alarms fire as the clock passes them
        SpUtils.setDisTime(5); // 3秒
        post(service, chat(WX, "Ann", "Ann:a"));
        idle(2300);
        assertEquals(asList("a"), texts());
        idle(200);
        assertEquals(emptyList(), texts());
        SpUtils.setDisTime(0); // 不消失
        post(service, chat(WX, "Ann", "Ann:b"));
        idle(60_000);
        assertEquals(asList("b"), texts());
    }
}
