package com.dalderen.liaopaopao.manager;

import static com.dalderen.liaopaopao.service.Chats.WX;
import static com.dalderen.liaopaopao.service.Chats.chat;
import static com.dalderen.liaopaopao.service.Chats.post;
import static com.dalderen.liaopaopao.service.Chats.text;
import static com.dalderen.liaopaopao.service.Chats.texts;
import static com.dalderen.liaopaopao.service.Chats.windows;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import com.dalderen.liaopaopao.R;
import com.dalderen.liaopaopao.service.Chats;
import com.dalderen.liaopaopao.service.NotificationServices;
import com.dalderen.liaopaopao.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Issue 3 job 2: past the bubble limit the count bubble shows and the oldest bubbles go. */
@RunWith(RobolectricTestRunner.class)
// Bubbles are tagged by System.currentTimeMillis: let the app see Robolectric's clock.
@Config(instrumentedPackages = "com.dalderen.liaopaopao")
public class CountBubbleTest {

    @Test
    public void pastTheLimitTheCountBubbleShowsAndTheOldestGo() {
        NotificationServices service = Chats.start().get();
        SpUtils.setNum(2);
        post(service, chat(WX, "Ann", "Ann:a"));
        post(service, chat(WX, "Bo", "Bo:b"));
        post(service, chat(WX, "Cy", "Cy:c"));
        post(service, chat(WX, "Di", "Di:d"));
        assertEquals(asList("c", "d"), texts());
        assertEquals("2", text(windows(R.id.tv_num).get(0), R.id.tv_num));

        // the bubbles that went left their senders' groups: Ann's next one counts alone
        SpUtils.setSimple(1);
        assertEquals("1", text(post(service, chat(WX, "Ann", "Ann:e")).getView(), R.id.tv_simple_count));
    }
}
