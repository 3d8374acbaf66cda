/*
 * Fixes the app's clock at 12:00 local time on 2 Jan 1970. It then posts one WeChat message under
 * each reply setting, changing SpUtils before each post. Mode 2 answers, and mode 3 answers only
 * when 12:00 falls within the start and end hours. Mode 1 stays silent. Only the first two posts
 * should therefore get the stored reply.
 */
package com.dalderen.liaopaopao.manager;

import static com.dalderen.liaopaopao.service.Chats.WX;
import static com.dalderen.liaopaopao.service.Chats.chat;
import static com.dalderen.liaopaopao.service.Chats.post;
import static com.dalderen.liaopaopao.service.Chats.replies;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;

import com.dalderen.liaopaopao.service.Chats;
import com.dalderen.liaopaopao.service.NotificationServices;
import com.dalderen.liaopaopao.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

/** Issue 3 job 5: auto reply answers WeChat messages per its mode. */
@RunWith(RobolectricTestRunner.class)
// The reply window is read from System.currentTimeMillis: let the app see Robolectric's clock.
@Config(instrumentedPackages = "com.dalderen.liaopaopao")
public class AutoReplyManageTest {

    @Test
    public void answersAlwaysOnlyInsideItsWindowOrNever() {
        NotificationServices service = Chats.start().get();
        Calendar noon = Calendar.getInstance();
        // clear() zeroes the seconds and milliseconds, and the Calendar uses the default time
        // zone. The app therefore reads exactly 12:00 local time.
        noon.clear();
        noon.set(1970, Calendar.JANUARY, 2, 12, 0);
        SystemClock.setCurrentTimeMillis(noon.getTimeInMillis()); // the app's clock reads 12:00
        SpUtils.setReplyConent("稍后回复");
        SpUtils.setReply(2);
        post(service, chat(WX, "Ann", "Ann:a"));
        SpUtils.setReply(3);
        SpUtils.setStartHour(11);
        SpUtils.setendHour(13);
        // 11 ≤ 12 < 13, so this message is answered.
        post(service, chat(WX, "Ann", "Ann:b"));
        SpUtils.setStartHour(14);
        SpUtils.setendHour(15);
        // 12 is outside 14 to 15, so this one gets no reply.
        post(service, chat(WX, "Ann", "Ann:c"));
        SpUtils.setReply(1);
        post(service, chat(WX, "Ann", "Ann:d"));
        // Replies are listed in send order, one for message a and one for message b.
        assertEquals(asList("稍后回复", "稍后回复"), replies());
    }
}
