/*
 * Opens the do-not-disturb popup from MainActivity and turns off one app's switch in it. It then
 * checks that NotificationServices ignores notifications from that package while still taking one
 * from another package. The popup is added as a window view, so the test finds it as the newest
 * view recorded by Robolectric's window manager. The service is built directly and fed
 * notifications made by post. The tag count in the FloatWindowManager singleton shows how many
 * notifications it took up.
 */
package com.dalderen.liaopaopao.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Notification;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.View;

import com.dalderen.liaopaopao.R;
import com.dalderen.liaopaopao.manager.FloatWindowManager;
import com.dalderen.liaopaopao.service.NotificationServices;
import com.dalderen.liaopaopao.ui.MainActivity;
import com.dalderen.liaopaopao.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/**
 * Do-not-disturb as MainActivity's row opens it; its own class because the service it then feeds
 * starts a keyboard-polling timer that outlives the test.
 */
@RunWith(RobolectricTestRunner.class)
public class DisturbPopupOptionTest {

    @Test
    public void switchingAnAppOffMakesTheServiceSkipIt() {
        Application app = RuntimeEnvironment.getApplication();
        SpUtils.setFirst(app, false);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.ll_disturb).performClick();
        // The last view added to the window manager is the popup just opened.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
        views.get(views.size() - 1).findViewById(R.id.sw_dd).performClick();
        // Only the sw_dd entry changed: getDd reads 1 while getQywx keeps 2.
        assertEquals(1, SpUtils.getDd());
        assertEquals(2, SpUtils.getQywx());

        // The main switch is set to "1" and an input method is named in the secure settings before
        // the service is built with create only, without binding.
        SpUtils.setMainSwitch("1");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, "com.example.ime/.Ime");
        NotificationServices service = Robolectric.buildService(NotificationServices.class).create().get();
        // The package whose switch was turned off adds nothing, and the second package adds the
        // single tag counted below.
        service.onNotificationPosted(post(a, "com.alibaba.android.rimet", "a"));
        service.onNotificationPosted(post(a, "com.tencent.mobileqq", "b"));
        assertEquals(1, FloatWindowManager.getInstance().getsTags().size());
    }

    private static StatusBarNotification post(MainActivity a, String pkg, String text) {
        // A channel id and a small icon make the notification valid on current API levels; the
        // title and text supply the sender and the message.
        Notification n = new Notification.Builder(a, "chat").setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle("张三").setContentText(text).build();
        // Package and op package are both pkg, with id 1, no tag, uid and initial pid 0, the
        // current user and a post time of now.
        return new StatusBarNotification(pkg, pkg, 1, null, 0, 0, n, Process.myUserHandle(), null, System.currentTimeMillis());
    }
}
