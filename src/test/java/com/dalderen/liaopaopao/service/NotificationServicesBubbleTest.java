/*
 * Runs the notification listener and posts chat notifications that vary by package, title and text
 * pattern, per-app switches, timing and the main switch, then checks which of them became bubbles.
 * It also checks the sender name and trimmed text each bubble shows, and which sound played.
 * Chats.post idles 600 ms after each post, and the one bare post followed by a 300 ms idle is what
 * puts two identical messages inside the repeat window.
 */
package com.dalderen.liaopaopao.service;

import static com.dalderen.liaopaopao.service.Chats.WX;
import static com.dalderen.liaopaopao.service.Chats.chat;
import static com.dalderen.liaopaopao.service.Chats.idle;
import static com.dalderen.liaopaopao.service.Chats.post;
import static com.dalderen.liaopaopao.service.Chats.text;
import static com.dalderen.liaopaopao.service.Chats.texts;
import static com.dalderen.liaopaopao.service.Chats.windows;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.provider.Settings;

import com.dalderen.liaopaopao.R;
import com.dalderen.liaopaopao.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** Issue 3 job 1: a chat notification becomes a bubble and rings. */
@RunWith(RobolectricTestRunner.class)
// The app reads System.currentTimeMillis (500 ms repeat check): let it see Robolectric's clock.
@Config(instrumentedPackages = "com.dalderen.liaopaopao")
public class NotificationServicesBubbleTest {

    @Test
    public void weChatMessageShowsSenderAndTextAndRings_othersPostNone() {
        NotificationServices service = Chats.start().get();
        List<DataSource> played = new ArrayList<>();
        // Every data source handed to a media player is recorded, so the assert can see which
        // sound was played.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo();
        });
        SpUtils.setSoundWx(2); // 系统默认
        post(service, chat(WX, "Ann", "Ann:hi"));
        // The sender comes from the title, and the "Ann:" prefix is stripped from the text,
        // leaving "hi".
        assertEquals("Ann", text(windows(R.id.tv_news).get(0), R.id.tv_name));
        assertEquals(asList("hi"), texts());
        assertEquals(asList(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Settings.System.DEFAULT_NOTIFICATION_URI)), played);
        post(service, chat(WX, "小雨^_^", "[2条]小雨^_^: 晚安")); // the name is not a pattern
        assertEquals("小雨^_^", text(windows(R.id.tv_news).get(1), R.id.tv_name));
        // a ")" and a "]" before the brackets that are cut off
        post(service, chat(WX, "(^_^)Ann (3条新消息)", "(^_^)Ann: :] ok [微笑]"));
        // For the third post, the trailing "(3条新消息)" is cut from the title, and the text ":] ok
        // [微笑]" is shown as ":]ok" with the space and the trailing bracket cut.
        assertEquals("(^_^)Ann", text(windows(R.id.tv_news).get(2), R.id.tv_name));

        // A package the listener does not handle gives no bubble.
        post(service, chat("com.example.chat", "Bo", "Bo:a"));
        // Setting 1 switches the WX package off, so "b" gives no bubble.
        SpUtils.setWx(1);
        post(service, chat(WX, "Bo", "Bo:b"));
        SpUtils.setDd(1); // DingTalk off leaves WeChat Work on
        post(service, chat("com.alibaba.android.rimet", "Bo", "Bo:c"));
        post(service, chat("com.tencent.wework", "Cy", "Cy:d"));
        SpUtils.setWx(2);
        // Posted bare, with only 300 ms idled, so the next identical post lands inside the 500 ms
        // repeat window.
        service.onNotificationPosted(chat(WX, "Ann", "Ann:e"), null);
        idle(300);
        post(service, chat(WX, "Ann", "Ann:e")); // 300 ms later: a repeat
        post(service, chat(WX, "Ann", "Ann:e")); // 600 ms later: a new message
        // With the main switch at "2", "f" gives no bubble.
        SpUtils.setMainSwitch("2");
        post(service, chat(WX, "Ann", "Ann:f"));
        // Of the posts, only these six remain: three from the pattern posts, "d" from the package
        // left on, and "e" twice, because the 300 ms repeat was dropped.
        assertEquals(asList("hi", "晚安", ":]ok", "d", "e", "e"), texts());
    }
}
