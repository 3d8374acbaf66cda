/*
 * Starts a separate Java process that runs stubs/server/AppServer.java on port 8086. Its working
 * directory is a temp tree holding a copy of wxlogin.json and a users.json record for o_demo_none
 * whose vipregisttime is today. SendAuth responses are fed straight into WXEntryActivity.onResp.
 * Each test registers itself on the default EventBus and queues every MessageWrap; next() takes
 * one from the queue and then drains the main looper so the screens show it. One server serves the
 * whole class, from startServer to stopServer, while MainActivity is rebuilt for each test.
 */
package com.dalderen.liaopaopao.wxapi;

import static android.os.Looper.getMainLooper;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.dalderen.liaopaopao.R;
import com.dalderen.liaopaopao.bean.MessageWrap;
import com.dalderen.liaopaopao.ui.MainActivity;
import com.dalderen.liaopaopao.ui.MineActivity;
import com.dalderen.liaopaopao.utils.SpUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * WeChat's sign-in answer, as WeChat hands it to the activity, against the server stand-in on the
 * app's ports. The stand-in runs over its own profiles and a user record that this test writes.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    static Process server;
    final BlockingQueue<MessageWrap> events = new LinkedBlockingQueue<>();
    ActivityController<MainActivity> main;

    @BeforeClass
    public static void startServer() throws Exception {
        // The data directory sits three levels below the temp directory, so a server started in
        // the temp directory finds its files at the same relative path, stubs/server/data, as in
        // the project.
        Path data = Files.createDirectories(Files.createTempDirectory("appserver").resolve("stubs/server/data"));
        Files.copy(Paths.get("stubs/server/data/wxlogin.json"), data.resolve("wxlogin.json"));
        // A yyyyMMdd date followed by 000000 gives a 14-digit stamp for midnight today.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date()) + "000000";
        Files.write(data.resolve("users.json"), ("{\"o_demo_none\": {\"openid\": \"o_demo_none\", \"isVip\": \"1\","
                + " \"vipregisttime\": \"" + today + "\"}}").getBytes(UTF_8));
        // Runs the single source file with the current JDK's java launcher and passes the port as
        // its argument. The working directory is the temp directory, three parents up from data.
        server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                Paths.get("stubs/server/AppServer.java").toAbsolutePath().toString(), "8086")
                .directory(data.getParent().getParent().getParent().toFile()).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), UTF_8));
        // Blocks on the first output line. Checking it ensures the server is listening before any
        // test sends it a request.
        assertEquals("AppServer listening on 8086", out.readLine());
        // Keeps reading the merged output so the process never stalls on a full pipe. The thread
        // is a daemon, so it cannot keep the JVM alive.
        Thread drain = new Thread(() -> out.lines().forEach(line -> { }));
        drain.setDaemon(true);
        drain.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.destroy();
        // Waits until the process has actually exited.
        server.waitFor();
    }

    @Before
    public void openMainScreen() {
        // Registered here and unregistered in close(), so each test's subscription lasts exactly
        // as long as its MainActivity.
        EventBus.getDefault().register(this);
        SpUtils.setFirst(RuntimeEnvironment.getApplication(), false);
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void close() {
        main.pause().stop().destroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onMessage(MessageWrap message) {
        // EventBus's default mode delivers on the posting thread, which need not be the main
        // thread; the blocking queue lets that thread hand the message over.
        events.add(message);
    }

    /** The next EventBus message, once the main thread has shown it. */
    MessageWrap next() throws InterruptedException {
        // Returns null if nothing arrives within 20 seconds. idle() then runs the work that was
        // posted to the main thread.
        MessageWrap message = events.poll(20, TimeUnit.SECONDS);
        shadowOf(getMainLooper()).idle();
        return message;
    }

    WXEntryActivity answer(int errCode, String code) {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        entry.onResp(resp);
        // Every answer this test sends must make the activity finish.
        assertTrue(entry.isFinishing());
        return entry;
    }

    @Test
    public void knownCodeSignsInAndTheMembershipFollowsTheServersRecord() throws Exception {
        TextView label = main.get().findViewById(R.id.tv_vipdate);
        assertEquals("成为VIP", label.getText().toString());
        // MainActivity stays paused while the other activities run, and is resumed at the end so
        // its label is read again.
        main.pause();
        answer(BaseResp.ErrCode.ERR_OK, "code_demo_none");
        assertEquals(26, next().code);
        assertTrue(SpUtils.isLogin());
        assertEquals("o_demo_none", SpUtils.getOpenId());
        assertEquals("普通用户", SpUtils.getNickName());
        // The profile fields come from the server's data for this openid; the response carries
        // only the code.
        assertEquals("http://www.appserver.example/head/o_demo_none.png", SpUtils.getHeadimg());

        ActivityController<MineActivity> mine = Robolectric.buildActivity(MineActivity.class).setup();
        assertEquals("普通用户", ((TextView) mine.get().findViewById(R.id.tv_name)).getText().toString());
        // The day count depends on today's date, so only the format is checked.
        assertTrue(((TextView) mine.get().findViewById(R.id.tv_vip)).getText().toString().matches("会员剩余\\d+天"));
        assertEquals(View.GONE, mine.get().findViewById(R.id.btn_login).getVisibility());
        mine.pause().stop().destroy();
        main.resume();
        assertTrue(label.getText().toString().matches("剩余\\d+天"));
        assertEquals(26, next().code); // the main screen's own refresh
    }

    @Test
    public void cancelledOrUnknownAnswersStoreNothing() throws Exception {
        // A cancelled answer carries no code.
        answer(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertEquals("登录失败", next().message);
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        // An OK answer with a code the server's data has no profile for fails in the same way.
        answer(BaseResp.ErrCode.ERR_OK, "code_from_another_app");
        assertEquals("登录失败", next().message);
        assertFalse(SpUtils.isLogin());
        // The four values are joined and compared as one string, so any text in any of them fails
        // the check; a null would show up as the text null.
        assertEquals("", SpUtils.getOpenId() + SpUtils.getNickName() + SpUtils.getHeadimg() + SpUtils.getLoginInfo());
    }
}
