package com.dalderen.liaopaopao.net;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.dalderen.liaopaopao.R;
import com.dalderen.liaopaopao.ui.MainActivity;
import com.dalderen.liaopaopao.ui.VipActivity;
import com.dalderen.liaopaopao.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * MainActivity's user info refresh against a local pay.example:8086 (its own class: the refresh
 * reply after the last resume may still be on its way to EventBus when the test ends).
 */
@RunWith(RobolectricTestRunner.class)
public class WxNetTest {

    @Test
    public void refreshOnResumeStoresTheReplyAndRebuildsTheMembershipScreen() throws Exception {
        // Eight date digits followed by 000000 make a registration time of midnight today, so the
        // remaining-days text always has a count to show.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date()) + "000000";
        // The count is 1, so the dispatcher thread blocks at await until countDown runs after the
        // membership screen is on screen.
        CountDownLatch reply = new CountDownLatch(1);
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // Price requests are answered immediately, and every other request is treated as
                // the user-info call.
                if (request.getPath().endsWith("vipstandard")) {
                    return new MockResponse().setBody("{\"data\":{\"totalfee\":\"1990\",\"yeartotalfee\":\"11880\",\"sviptotalfee\":\"19900\"}}");
                }
                // Path and body are joined with a space so one assert checks both; userid=o1
                // matches the openid stored as login info below.
                assertEquals("/lsservice/getuserinfo userid=o1", request.getPath() + " " + request.getBody().readUtf8());
                reply.await();
                // The reply carries isVip "3" and today's registration time; only the
                // remaining-days pattern is checked later, never a count.
                return new MockResponse().setBody("{\"data\":{\"openid\":\"o1\",\"isVip\":\"3\",\"vipregisttime\":\"" + today + "\"}}");
            }
        });
        // The fixed port must be free on loopback for the app's requests to reach this server.
        server.start(InetAddress.getByName("127.0.0.1"), 8086);
        // A first build loads the classes (slow here), so the held reply below stays within
        // OkHttp's 10 s read timeout.
        Robolectric.buildActivity(VipActivity.class).setup().pause().stop().destroy();
        // With the first-start flag off there is no agreement dialog; the login info gives the
        // refresh the openid it sends.
        SpUtils.setFirst(RuntimeEnvironment.getApplication(), false);
        SpUtils.setIsLogin(true);
        SpUtils.setLoginInfo("{\"openid\":\"o1\"}");

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TextView days = main.get().findViewById(R.id.tv_vipdate);
        // The reply is still held, so the label shows the non-member text.
        assertEquals("成为VIP", days.getText().toString());
        main.pause();
        // The membership screen opens before the reply arrives, then rebuilds on MessageWrap 26.
        ActivityController<VipActivity> vip = Robolectric.buildActivity(VipActivity.class).setup();
        View month = vip.get().findViewById(R.id.rel_m1);
        assertEquals(View.VISIBLE, month.getVisibility());
        // Releasing the latch lets the dispatcher return the held user-info reply.
        reply.countDown();
        // The reply arrives on another thread, so real time must pass: up to 600 rounds of 50 ms
        // (30 s), idling the main looper each round and stopping once the row is gone.
        for (int i = 0; i < 600 && month.getVisibility() != View.GONE; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(View.GONE, month.getVisibility());
        TextView tips = vip.get().findViewById(R.id.tv_tips);
        assertTrue(tips.getText().toString().matches("剩余\\d+天"));

        vip.pause().stop().destroy();
        // Resuming runs the refresh again, and the label now shows the stored reply's remaining
        // days.
        main.resume();
        assertTrue(days.getText().toString().matches("剩余\\d+天"));
        main.pause().stop().destroy();
        server.shutdown();
    }
}
