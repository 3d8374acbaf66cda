/*
 * Serves one queued JSON reply from a MockWebServer on loopback port 80 and opens HelpActivity,
 * which requests it on setup. The test waits until one row per JSON key is in the list, clicks the
 * row with the chosen title, and builds WebViewActivity from the started intent. It then checks
 * that the page title and the loaded URL come from that JSON entry.
 */
package com.dalderen.liaopaopao.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalderen.liaopaopao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.InetAddress;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The help list from www.appserver.example (stubs/hosts maps it to a local server on port 80).
 */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Test
    public void listsTheServersTopicsAndOpensOne() throws Exception {
        MockWebServer server = new MockWebServer();
        // Each key is a row title and each value is the page that row opens.
        server.enqueue(new MockResponse().setBody("{\"气泡不显示怎么办\":\"http://www.appserver.example/help/bubble.html\","
                + "\"如何保持后台运行\":\"http://www.appserver.example/help/background.html\"}"));
        // Port 80 must be free and bindable on loopback for the app's request to arrive here.
        server.start(InetAddress.getByName("127.0.0.1"), 80);
        Intent explicit = new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class);
        ActivityController<HelpActivity> help = Robolectric.buildActivity(HelpActivity.class, explicit).setup();
        // takeRequest blocks until the activity's request arrives, so this also proves the fetch
        // happens during setup.
        assertEquals("/json/liaopaopao_updata", server.takeRequest().getPath());
        LinearLayout list = help.get().findViewById(R.id.ll_p);
        // The rows are added after an off-thread fetch: up to 600 rounds of 50 ms of real time,
        // idling the main looper each round.
        for (int i = 0; i < 600 && list.getChildCount() < 2; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(2, list.getChildCount());
        TextView topic = (TextView) list.getChildAt(0);
        // The row order is not assumed, so the row is picked by its text.
        if (!topic.getText().toString().equals("如何保持后台运行")) {
            topic = (TextView) list.getChildAt(1);
        }
        topic.performClick();

        Intent opened = shadowOf(help.get()).getNextStartedActivity();
        // Building the page from the started intent checks that the title and URL are carried in
        // it.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, opened).setup().get();
        assertEquals("如何保持后台运行", page.getTitle().toString());
        WebView webView = page.findViewById(R.id.webview);
        assertEquals("http://www.appserver.example/help/background.html", shadowOf(webView).getLastLoadedUrl());
        help.pause().stop().destroy();
        server.shutdown();
    }
}
