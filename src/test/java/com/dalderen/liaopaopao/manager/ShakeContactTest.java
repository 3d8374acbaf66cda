/*
 * Posts two messages from 阿明 and one from 小红. A shake then opens the "shakeit" overlay with one
 * contact window per sender, tagged by the sender's name. A tap on the overlay's ll_parent closes
 * the overlay and every contact window. A tap on a contact docks it at the side given by
 * popoShowPosition and closes the others. It shows a toast while the reply function is off, and
 * otherwise opens SendNewsDailog for that sender's latest message.
 */
package com.dalderen.liaopaopao.manager;

import static com.dalderen.liaopaopao.manager.ShakeRig.*;
import static com.dalderen.liaopaopao.service.Chats.*;
import static org.junit.Assert.*;

import android.widget.EditText;

import com.dalderen.liaopaopao.R;
import com.dalderen.liaopaopao.dialog.SendNewsDailog;
import com.dalderen.liaopaopao.service.NotificationServices;
import com.dalderen.liaopaopao.setingconfig.Configs;
import com.dalderen.liaopaopao.utils.SharedPreferencesUtils;
import com.dalderen.liaopaopao.utils.SpUtils;
import com.dalderen.liaopaopao.utils.Util;
import com.yhao.floatwindow.FloatWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShakeContactTest {

    @Test
    public void tapsCloseTheOverlayOrDockAContact() throws InterruptedException {
        NotificationServices service = startService();
        post(service, chat(WX, "阿明", "在吗"));
        post(service, chat(WX, "阿明", "出来玩"));
        post(service, chat(WX, "小红", "晚上吃饭"));
        shake(30);
        tap(FloatWindow.get("shakeit").getView().findViewById(R.id.ll_parent));
        assertNull(FloatWindow.get("shakeit"));
        assertNull(FloatWindow.get("阿明"));
        assertNull(FloatWindow.get("小红"));

        int w = Util.getScreenWidth(service);
        // A docked contact is 50 dp, rounded to the nearest pixel; at density 1.0 this is 50 px.
        int size = (int) (50 * service.getResources().getDisplayMetrics().density + 0.5f); // docked
        SharedPreferencesUtils.put(service, Configs.popoShowPosition, "2"); // right side
        Thread.sleep(1600); // ShakeUtils reads the wall clock
        shake(30);
        tap(FloatWindow.get("小红").getView());
        assertEquals("打开微信回复功能设置，点击可以回复消息！", ShadowToast.getTextOfLatestToast());
        // Right side: x = w − size − 3% of w. For w = 320 this is 320 − 50 − 9.6 = 260.4, which
        // truncates to 260.
        assertEquals((int) (w - size - 0.03 * w), FloatWindow.get("小红").getX());
        assertNull(FloatWindow.get("shakeit"));
        assertNull(FloatWindow.get("阿明"));

        SharedPreferencesUtils.put(service, Configs.popoShowPosition, "1"); // left side
        SpUtils.setReplyFunction("2");
        Thread.sleep(1600);
        shake(30);
        tap(FloatWindow.get("阿明").getView());
        // Left side: x = 3% of w, so 9 for w = 320.
        assertEquals((int) (0.03 * w), FloatWindow.get("阿明").getX());
        SendNewsDailog dialog = (SendNewsDailog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The hint shows 阿明's latest message, "出来玩", not the first one.
        assertEquals("回复 阿明 : 出来玩", ((EditText) dialog.findViewById(R.id.edit)).getHint().toString());
    }
}
