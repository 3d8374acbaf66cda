/*
 * Exercises the membership purchase screen against a MockWebServer that answers the fee request
 * and the Alipay order request and returns 404 for everything else. The dispatcher records every
 * request path with its body in paths. Network replies reach the main thread only when its looper
 * runs, so await polls a condition while idling that looper. login seeds SpUtils with a signed-in
 * user and, when given an isVip value, a membership starting today. open puts controllers at the
 * front of the list, so stop destroys them newest first and then shuts the server down.
 */
package com.dalderen.liaopaopao.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalderen.liaopaopao.R;
import com.dalderen.liaopaopao.utils.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The membership screen against a local server on pay.example:8086 (stubs/hosts maps it here).
 */
@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {
    /**
     * Today at midnight in the yyyyMMddHHmmss form used for vipregisttime, so remaining membership
     * time does not depend on when the tests run.
     */
    static final String TODAY = new SimpleDateFormat("yyyyMMdd").format(new Date()) + "000000";
    final MockWebServer server = new MockWebServer();
    final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Written on the server's dispatcher thread and read on the test thread, hence a copy-on-write
     * list.
     */
    final List<String> paths = new CopyOnWriteArrayList<>();
    /**
     * Amounts are cents as strings; for example, 1990 shows as ￥19.9. The dispatcher reads this
     * field on every request, so a test can replace it before opening the screen.
     */
    String fees = "{\"data\":{\"totalfee\":\"1990\",\"yeartotalfee\":\"11880\",\"sviptotalfee\":\"19900\"}}";

    @Before
    public void startServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // Reading the body consumes it; each entry is the path, a space, then the body,
                // for example "/lsservice/alipay userid=o1&totalfee=5970".
                paths.add(path + " " + request.getBody().readUtf8());
                // No user records (404): a refresh reply posting to EventBus after a test ends would
                // leave EventBus's main-thread poster stuck for the next test.
                return path.endsWith("vipstandard") ? new MockResponse().setBody(fees)
                        : path.endsWith("alipay") ? new MockResponse().setBody("{\"data\":\"out_trade_no=1&total_amount=59.70\"}")
                        : new MockResponse().setResponseCode(404);
            }
        });
        // Bound to loopback on a fixed port, since the screen's requests go to 8086 rather than to
        // a random port.
        server.start(InetAddress.getByName("127.0.0.1"), 8086);
    }

    @After
    public void stop() throws Exception {
        for (ActivityController<?> c : controllers) {
            c.pause().stop().destroy();
        }
        server.shutdown();
    }

    <T extends Activity> T open(Class<T> type) {
        ActivityController<T> c = Robolectric.buildActivity(type).setup();
        // Index 0 makes stop tear screens down in the reverse of their opening order.
        controllers.add(0, c);
        return c.get();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 600 rounds of 50 ms, about 30 seconds, each idling the main looper so queued
        // replies run; the final assert fails the test if the condition never held.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void login(String isVip) {
        SpUtils.setFirst(RuntimeEnvironment.getApplication(), false);
        SpUtils.setIsLogin(true);
        SpUtils.setOpenId("o1");
        SpUtils.setLoginInfo("{\"openid\":\"o1\"}");
        if (isVip != null) {
            SpUtils.setIsVip(true);
            // isVip is embedded as given, so "3" and "4" reach the screen as distinct kinds of
            // membership, each starting today.
            SpUtils.setUserInfo("{\"openid\":\"o1\",\"isVip\":\"" + isVip + "\",\"vipregisttime\":\"" + TODAY + "\"}");
        }
    }

    @Test
    public void feeTableShowsAndTiersSetTheAmount() throws Exception {
        VipActivity vip = open(VipActivity.class);
        // Both the field and the label are awaited because the fee reply is applied
        // asynchronously.
        await(() -> "1990".equals(vip.payM) && text(vip, R.id.tv_m1).equals("￥19.9"));
        // The three-month price is 1990 × 3 = 5970 cents, derived from the monthly fee; the yearly
        // and permanent prices come from yeartotalfee and sviptotalfee.
        assertEquals("￥59.7", text(vip, R.id.tv_m3));
        assertEquals("￥118.8", text(vip, R.id.tv_m12));
        assertEquals("￥199", text(vip, R.id.tv_fv));
        // Per-month labels divide by the term: 5970 / 3 = 1990 and 11880 / 12 = 990, shown as
        // ￥19.9 and ￥9.9.
        assertEquals("￥19.9每月", text(vip, R.id.tv_info3));
        assertEquals("￥9.9每月", text(vip, R.id.tv_info12));
        // Each tier tap sets payM to that tier's amount in cents.
        vip.findViewById(R.id.rel_m3).performClick();
        assertEquals("5970", vip.payM);
        vip.findViewById(R.id.rel_m12).performClick();
        assertEquals("11880", vip.payM);
        vip.findViewById(R.id.rel_fv).performClick();
        assertEquals("19900", vip.payM);
    }

    @Test
    public void membersSeeOnlyThePermanentTierAndPermanentMembersCannotPay() throws Exception {
        login("3");
        VipActivity vip = open(VipActivity.class);
        // For an existing member the screen selects the permanent tier itself, so payM becomes
        // 19900 without a tap.
        await(() -> "19900".equals(vip.payM));
        assertEquals(View.GONE, vip.findViewById(R.id.rel_m1).getVisibility());
        assertEquals(View.GONE, vip.findViewById(R.id.rel_m12).getVisibility());
        assertEquals(View.VISIBLE, vip.findViewById(R.id.rel_fv).getVisibility());
        assertTrue(text(vip, R.id.tv_tips).startsWith("剩余"));

        // With isVip "4" even that tier is hidden and the pay button is disabled with an
        // explanatory label.
        login("4");
        VipActivity permanent = open(VipActivity.class);
        Button button = permanent.findViewById(R.id.btn_vip);
        assertEquals(View.GONE, permanent.findViewById(R.id.rel_fv).getVisibility());
        assertEquals("永久会员无需再充值", button.getText().toString());
        assertFalse(button.isEnabled());
        assertEquals("永久会员", text(permanent, R.id.tv_tips));
    }

    @Test
    public void openWhileLoggedOutAsksForWeChatSignIn() throws Exception {
        SpUtils.setFirst(RuntimeEnvironment.getApplication(), false);
        open(MainActivity.class);
        VipActivity vip = open(VipActivity.class);
        await(() -> "1990".equals(vip.payM));
        vip.findViewById(R.id.btn_vip).performClick();
        assertTrue(ShadowToast.showedToast("请先登录"));
        assertTrue(ShadowToast.showedToast("您还未安装微信客户端"));
        // Only the fee request reached the server: the logged-out pay tap goes to sign-in without
        // requesting an order.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void payWhileLoggedInFailsWithWeChatAndAlipay() throws Exception {
        login(null);
        open(MainActivity.class);
        VipActivity vip = open(VipActivity.class);
        await(() -> "1990".equals(vip.payM));
        // With no method chosen, the tap fails locally on the missing WeChat app, and no order
        // request is made.
        vip.findViewById(R.id.btn_vip).performClick();
        assertTrue(ShadowToast.showedToast("不具备支付能力，请确认手机是否安装微信"));
        assertTrue(ShadowToast.showedToast("支付失败"));

        ShadowToast.reset();
        vip.findViewById(R.id.rel_m3).performClick();
        // With Alipay and the three-month tier chosen, the form body carries userid o1 and
        // totalfee 5970; the order reply arrives, yet payment still ends in failure and membership
        // stays off.
        vip.findViewById(R.id.rel_zfb).performClick();
        vip.findViewById(R.id.btn_vip).performClick();
        await(() -> ShadowToast.showedToast("支付失败"));
        assertTrue(paths.contains("/lsservice/alipay userid=o1&totalfee=5970"));
        assertFalse(ShadowToast.showedToast("支付成功"));
        assertFalse(SpUtils.isVip());
    }

    @Test
    public void payWithoutFeeTableIsRefused() throws Exception {
        login("3");
        // An empty fee reply leaves the amounts unset, so paying is refused with a toast instead
        // of a request.
        fees = "";
        VipActivity vip = open(VipActivity.class);
        // Only the request count can be awaited here, since an empty reply changes no field.
        await(() -> server.getRequestCount() == 1);
        vip.findViewById(R.id.rel_zfb).performClick();
        vip.findViewById(R.id.btn_vip).performClick();
        assertEquals("金额出错，请重进页面尝试", ShadowToast.getTextOfLatestToast());
    }
}
