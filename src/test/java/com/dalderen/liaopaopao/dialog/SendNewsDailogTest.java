/*
 * Runs a reply from the reply dialog all the way through. Chats starts the notification service, a
 * WeChat chat notification becomes a bubble, and the bubble is tapped. While the reply function is
 * off, a tap only shows a toast. After SpUtils switches it on and sets the text decorations, a tap
 * opens SendNewsDailog. Its send button refuses blank text, sends decorated text and removes the
 * bubble. Once the reply PendingIntent is cancelled, sending fails and the dialog, its text and
 * the bubble stay. The settings must be stored before the second tap, because the tap reads them.
 */
package com.dalderen.liaopaopao.dialog;

import static com.dalderen.liaopaopao.service.Chats.WX;
import static com.dalderen.liaopaopao.service.Chats.chat;
import static com.dalderen.liaopaopao.service.Chats.idle;
import static com.dalderen.liaopaopao.service.Chats.post;
import static com.dalderen.liaopaopao.service.Chats.replies;
import static com.dalderen.liaopaopao.service.Chats.tap;
import static com.dalderen.liaopaopao.service.Chats.windows;
import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dalderen.liaopaopao.R;
import com.dalderen.liaopaopao.service.Chats;
import com.dalderen.liaopaopao.service.NotificationServices;
import com.dalderen.liaopaopao.ui.MainActivity;
import com.dalderen.liaopaopao.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 3 job 4: a tap on a WeChat bubble replies through the conversation. */
@RunWith(RobolectricTestRunner.class)
// Bubbles are tagged by System.currentTimeMillis: let the app see Robolectric's clock.
@Config(instrumentedPackages = "com.dalderen.liaopaopao")
public class SendNewsDailogTest {

    @Test
    public void tapOpensTheReplyDialogThatSendsThroughTheConversation() {
        // the app's screen, left in the background, shows MyToast's messages
        SpUtils.setFirst(RuntimeEnvironment.getApplication(), false);
        // The activity is only paused and stopped here, not destroyed, and main.destroy() at the
        // end closes it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().pause().stop();
        NotificationServices service = Chats.start().get();
        post(service, chat(WX, "Tom*", "Tom*:hi")); // the name is not a pattern
        View bubble = windows(R.id.tv_news).get(0);
        tap(bubble);
        // With no reply setting stored, a tap gives only this toast and opens no dialog.
        assertEquals("打开微信回复功能设置，点击可以回复消息！", ShadowToast.getTextOfLatestToast());

        SpUtils.setReplyFunction("2");
        SpUtils.setMsgWingTag("2");
        SpUtils.setMsgWingContent("【消息文字】");
        SpUtils.setMagicTag("2");
        SpUtils.setMagicContent("~");
        tap(bubble);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SendNewsDailog && dialog.isShowing());
        // The hint is "回复 " + sender + " : " + the text after "Tom*:". It matches the name
        // literally even though it contains "*".
        assertEquals("回复 Tom* : hi", ((EditText) dialog.findViewById(R.id.edit)).getHint().toString());
        dialog.findViewById(R.id.send).performClick();
        // Sending finishes asynchronously, so the main looper has to run before the toast and the
        // replies can be checked.
        idle(100);
        assertEquals("不能发送空白消息", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // A blank send leaves the dialog open and sends nothing through the conversation.
        assertEquals(emptyList(), replies());

        ((EditText) dialog.findViewById(R.id.edit)).setText("ok");
        dialog.findViewById(R.id.send).performClick();
        idle(100);
        assertEquals(asList("【ok】~"), replies());
        assertEquals("发送成功！", ShadowToast.getTextOfLatestToast());
        // A successful send removes the bubble it answered, so no tv_news window is left.
        assertEquals(emptyList(), windows(R.id.tv_news));

        // nothing after the name; WeChat has dropped the reply intent: the reply stays
        post(service, chat(WX, "Tom*", "Tom*:"));
        tap(windows(R.id.tv_news).get(0));
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("回复 Tom* : ", ((EditText) dialog.findViewById(R.id.edit)).getHint().toString());
        // PendingIntent equality ignores extras, so this matches and cancels the broadcast with
        // action "wx.reply" and request code 0. The bubble's reply then fails to send.
        PendingIntent.getBroadcast(RuntimeEnvironment.getApplication(), 0, new Intent("wx.reply"),
                PendingIntent.FLAG_MUTABLE).cancel();
        ((EditText) dialog.findViewById(R.id.edit)).setText("ok");
        dialog.findViewById(R.id.send).performClick();
        idle(100);
        assertEquals("发送失败！", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals("ok", ((EditText) dialog.findViewById(R.id.edit)).getText().toString());
        assertEquals(1, windows(R.id.tv_news).size());
        main.destroy();
    }
}
