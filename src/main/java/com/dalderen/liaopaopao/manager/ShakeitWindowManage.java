/*
 * Manages the app's floating overlay windows through FloatWindow, each looked up by a string tag.
 * createShowWindow puts two thin handles on the left and right screen edges, and touching either
 * one opens the full-screen "shakeit" overlay. createShakeWindow then scatters one avatar window
 * per entry in FloatWindowManager's shakeit list, building each through createContactsWindow.
 * Tapping an avatar docks it to a screen side, removes the overlay and the other avatars, and may
 * open a SendNewsDailog reply dialog. The windows share state through FloatWindow's tag registry,
 * that list, the static SendNewsDailog.isShow flag and the SpUtils and SharedPreferencesUtils
 * settings.
 */
package com.dalderen.liaopaopao.manager;

import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.service.notification.StatusBarNotification;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalderen.liaopaopao.R;
import com.dalderen.liaopaopao.dialog.SendNewsDailog;
import com.dalderen.liaopaopao.setingconfig.Configs;
import com.dalderen.liaopaopao.utils.CheckSoftInputUtil;
import com.dalderen.liaopaopao.utils.NotificationUtil;
import com.dalderen.liaopaopao.utils.SharedPreferencesUtils;
import com.dalderen.liaopaopao.utils.SpUtils;
import com.dalderen.liaopaopao.utils.Util;
import com.yhao.floatwindow.FloatWindow;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ShakeitWindowManage {

    /**
     * The single shared instance. volatile makes the double-checked locking in getInstance publish
     * a fully constructed object to other threads.
     */
    private static volatile ShakeitWindowManage instance;

    private ShakeitWindowManage() {
    }

    /**
     * Lazily creates the instance. The second null check inside the lock stops two racing threads
     * from each creating one.
     */
    public static ShakeitWindowManage getInstance() {
        if (instance == null) {
            synchronized (ShakeitWindowManage.class) {
                if (instance == null) {
                    instance = new ShakeitWindowManage();
                }
            }
        }
        return instance;
    }

    /**
     * Builds and shows the full-screen overlay tagged "shakeit", then an avatar window for each
     * contact. The layout is inflated before the early return, so it is discarded whenever a reply
     * dialog is open.
     */
    public void createShakeWindow(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_shakeit, null);
        Log.i("TAG","createShakeWindowisShow: " + SendNewsDailog.isShow);
        if (SendNewsDailog.isShow) {
            return;
        }
        // The overlay spans the screen width and is 200 px taller than Util.getScreenHeight, with
        // its origin at the top-left corner.
        FloatWindow.with(context.getApplicationContext())
                .setView(view)
                .setWidth(Util.getScreenWidth(context))
                .setHeight(Util.getScreenHeight(context)+200)
                .setX(0)
                .setY(0)
                .setDesktopShow(true)
                .setMoveType(0)
                .setMoveStyle(300, new AccelerateInterpolator())
                .setTag("shakeit")
                .build();
        FloatWindow.get("shakeit").show();
        LinearLayout layout = view.findViewById(R.id.ll_parent);
        // Drawable.setAlpha takes 0–255, so the stored call alpha sets how see-through the overlay
        // background is.
        layout.getBackground().setAlpha(SpUtils.getCallAlpha());
        TextView tv_tips = view.findViewById(R.id.tv_tips);
        // The tip text shows only when there are no contacts to display.
        if (FloatWindowManager.getInstance().getShakeitList().isEmpty()) {
            tv_tips.setVisibility(View.VISIBLE);
        } else {
            tv_tips.setVisibility(View.GONE);
        }

        // A tap on the background removes the overlay and every avatar window whose tag is a key
        // in the list. The null check skips keys that have no window.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatWindow.get("shakeit").hideAll();
                FloatWindow.destroy("shakeit");
                for (Map.Entry<String, LinkedHashMap<String, StatusBarNotification>> entry : FloatWindowManager.getInstance().getShakeitList().entrySet()) {
                    if (FloatWindow.get(entry.getKey()) != null) {
                        FloatWindow.get(entry.getKey()).hideAll();
                        FloatWindow.destroy(entry.getKey());
                    }
                }
            }
        });

        int minX = (int)( 0.2 * Util.getScreenWidth(context));
        int maxX = (int)(0.8 * Util.getScreenWidth(context));
        int minY = (int)(0.3 * Util.getScreenHeight(context));
        int maxY = (int)(0.7 * Util.getScreenHeight(context));

        List<String> numListX = new ArrayList<>();
        for (int i = minX; i <= maxX; i++) {
            numListX.add(i + "");
        }
        List<String> numListY = new ArrayList<>();
        for (int i = minY; i <= maxY; i++) {
            numListY.add(i + "");
        }
        // Each outer entry is one contact. The inner loop leaves key at the last notification the
        // inner map yields, which is the newest in insertion order for a LinkedHashMap. The inner
        // map must be non-empty, or key stays empty and no notification is found.
        for (Map.Entry<String, LinkedHashMap<String, StatusBarNotification>> entry : FloatWindowManager.getInstance().getShakeitList().entrySet()) {
            LinkedHashMap<String, StatusBarNotification> contentList = FloatWindowManager.getInstance().getShakeitList().get(entry.getKey());
            String key = "";
            for (Map.Entry<String, StatusBarNotification> entry1 : contentList.entrySet()) {
                key = entry1.getKey();
            }
            Random random = new Random();

            float scale = context.getResources().getDisplayMetrics().density;
            // Size in dp is nextInt(70) % 21 + 50, which is 50–70. For example, 60 dp at density 3
            // gives 180.5, truncated to 180 px.
            int num = (int) ((random.nextInt(70) % (70 - 50 + 1) + 50) * scale + 0.5f);
            // Placeholders only: createContactsWindow overwrites both coordinates.
            int numX = 0;
            int numY = 0;
            Log.i("TAG", "createShakeWindownumY: " + numX + " --  " + numY);
            createContactsWindow(context, contentList.get(key), entry.getKey(), numX, numY, num);
        }
        Log.i("TAG", "createShakeWindownumY: 2" );
    }


    /**
     * Shows one avatar window, tagged with the contact key and sized num by num px. Its image is
     * the notification's large icon.
     */
    public void createContactsWindow(Context context, StatusBarNotification sbn, String key, int numX, int numY, int num) {
        Bitmap bitmap = null;
        Drawable drawable = null;
        Notification notification = sbn.getNotification();
        Bundle extras = notification.extras;
        try {
            bitmap = extras.getParcelable(Notification.EXTRA_LARGE_ICON);
        } catch (Exception e) {
            // the large icon may be an Icon rather than a Bitmap
            drawable = ((Icon) extras.getParcelable(Notification.EXTRA_LARGE_ICON)).loadDrawable(context);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.view_contacts, null);
        Random random = new Random();
        int minY = (int)(0.3*Util.getScreenHeight(context));
        int maxY = (int)(0.7*Util.getScreenHeight(context));
        // nextInt(maxY) gives 0..maxY-1, and the modulo folds that into 0..maxY-minY, so numY
        // falls within minY..maxY. With a 2000 px height, the range is 600..1400 (modulus 801).
        // maxY must be positive for nextInt.
        numY = random.nextInt(maxY) % (maxY - minY + 1) + minY;

        int minX = (int)(0.2*Util.getScreenWidth(context));
        int maxX = (int)(0.8*Util.getScreenWidth(context));
        // The same folding for X: with a 1080 px width, the result falls within 216..864 (modulus
        // 649).
        numX = random.nextInt(maxX)% (maxX - minX + 1) + minX;

        String lastkey = "";
        // lastkey ends as the last key the outer map yields.
        for (Map.Entry<String, LinkedHashMap<String, StatusBarNotification>> entry : FloatWindowManager.getInstance().getShakeitList().entrySet()) {
            lastkey = entry.getKey();
        }

        // the last contact is placed in the centre of the screen
        if (key.equals(lastkey)) {
            float scale = context.getResources().getDisplayMetrics().density;
            // The centred avatar is 70 dp. At density 3 with a 1080 px width, num is 210 and X is
            // 540 - 105 = 435.
            num = (int) (70 * scale + 0.5f);
            numX = (int)(0.5*Util.getScreenWidth(context)) - (num/2);
            numY = (int)(0.5*Util.getScreenHeight(context)) - (num/2);
        }
        // The window tag is the contact key, which the click handler and the dismiss listener
        // later use to find this window.
        FloatWindow.with(context.getApplicationContext())
                .setView(view)
                .setWidth(num)
                .setHeight(num)
                .setX(numX)
                .setY(numY)
                .setDesktopShow(true)
                .setMoveType(0)
                .setMoveStyle(300, new AccelerateInterpolator())
                .setTag(key)
                .build();
        FloatWindow.get(key).show();

        ImageView imageView = view.findViewById(R.id.image_head);
        // When the icon is neither a Bitmap nor an Icon, the layout's default image stays.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else if (drawable != null) {
            imageView.setImageDrawable(drawable);
        }
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Disabling the view stops a second tap from running the docking and dialog steps
                // again.
                imageView.setEnabled(false);
                imageView.setFocusable(false);
                int X;
                int Y;
                // An unset position preference counts as "1", a left dock.
                String showPosition = (String) SharedPreferencesUtils.get(context, Configs.popoShowPosition, "1");
                // The docked bubble is 50 dp square.
                float scale = context.getResources().getDisplayMetrics().density;
                int num = (int) (50 * scale + 0.5f);
                // Positions "1" and "3" dock the bubble to the left edge with a 3% margin, and
                // anything else docks it to the right. With a 1080 px width and num 150, left
                // gives X = 32 and right gives X = 897.
                if (showPosition.equals("1") || showPosition.equals("3")) {
                    X = (int)(0.03*Util.getScreenWidth(context));
                } else {
                    X = (int)(Util.getScreenWidth(context) - num - 0.03*Util.getScreenWidth(context));
                }
                // The docked bubble sits at mid-height. When a soft keyboard height has been
                // recorded, it sits at the keyboard's top edge instead: for example, 2000 - 800
                // gives Y = 1200.
                Y = (int)(Util.getScreenHeight(context) * 0.5);
                if (CheckSoftInputUtil.SoftInputHeight > 0) {
                    Y = Util.getScreenHeight(context) - CheckSoftInputUtil.SoftInputHeight;
                }
                // Moves the tapped window in place and shrinks it to the docked size rather than
                // creating a new one.
                FloatWindow.get(key).updateXY(X, Y);
                FloatWindow.get(key).setWidth(num);
                FloatWindow.get(key).setHeight(num);

                if (FloatWindow.get("shakeit") != null) {
                    FloatWindow.get("shakeit").hideAll();
                    FloatWindow.destroy("shakeit");
                }

                // Every other avatar is destroyed. The tapped key is skipped, so only the docked
                // bubble remains.
                for (Map.Entry<String, LinkedHashMap<String, StatusBarNotification>> entry : FloatWindowManager.getInstance().getShakeitList().entrySet()) {
                    if (FloatWindow.get(entry.getKey()) != null && !entry.getKey().equals(key)) {
                        FloatWindow.get(entry.getKey()).hideAll();
                        FloatWindow.destroy(entry.getKey());
                    }
                }
                // openWay is 2 for a left dock and 1 otherwise, and is passed to the dialog.
                int openWay = 1;
                if (showPosition.equals("1") || showPosition.equals("3")) {
                    openWay = 2;
                }
                // When the reply setting is not "2", a toast asks the user to enable the reply
                // function. The bubble stays docked and no dialog opens.
                if (!SpUtils.getReplyFunction().equals("2")) {
                    Toast.makeText(context, "打开微信回复功能设置，点击可以回复消息！", Toast.LENGTH_SHORT).show();
                    return;
                }
                String manufacturer = Build.MANUFACTURER;//手机厂商
                // When the lowercased manufacturer matches or Util.isHarmonyOs() is true, the
                // click ends here with the bubble docked and no dialog.
                if (manufacturer.toLowerCase().equals("huawei") || manufacturer.toLowerCase().equals("huawei") || manufacturer.toLowerCase().equals("HUAWEI") || manufacturer.toLowerCase().equals("HuaWei") || manufacturer.toLowerCase().equals("EMOTION") || Util.isHarmonyOs()) {
                    return;
                }
                SendNewsDailog sendNewsDailog = new SendNewsDailog(context, sbn, key, openWay);
                sendNewsDailog.show();
                // The listener is attached after show(). On dismiss it hides the keyboard, clears
                // the flag and destroys the docked bubble.
                sendNewsDailog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // 关闭软键盘
                        imm.hideSoftInputFromWindow(sendNewsDailog.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        // Clearing the flag lets createShakeWindow open the overlay again.
                        SendNewsDailog.isShow = false;
                        if (FloatWindow.get(key) != null) {
                            FloatWindow.get(key).hideAll();
                            FloatWindow.destroy(key);
                        }
                    }
                });
            }
        });
    }


    /**
     * Creates the two edge handles, each 3% of the screen width wide and 13% of its height tall,
     * with the top at 25% of the height. On a 1080×2000 screen that is 32×260 px at Y 500, with
     * the right handle at X 1048.
     */
    public void createShowWindow(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_shakeit_show, null);
        View view2 = LayoutInflater.from(context).inflate(R.layout.view_shakeit_show2, null);
        // The handles are built only with overlay permission and the call-friends setting on, and
        // only while at least one handle tag has no window.
        if (NotificationUtil.checkFloatPermission(context) && SpUtils.getCallFriends()) {
            if (FloatWindow.get("shakeitShow") == null || FloatWindow.get("shakeitShow2") == null) {
                FloatWindow.with(context.getApplicationContext())
                        .setView(view)
                        .setWidth((int)(Util.getScreenWidth(context) * 0.03))
                        .setHeight((int)(Util.getScreenHeight(context) * 0.13))
                        .setX(0)
                        .setY((int)(Util.getScreenHeight(context) * 0.25))
                        .setDesktopShow(true)
                        .setMoveType(0)
                        .setMoveStyle(300, new AccelerateInterpolator())
                        .setTag("shakeitShow")
                        .build();
                FloatWindow.get("shakeitShow").show();

                FloatWindow.with(context.getApplicationContext())
                        .setView(view2)
                        .setWidth((int)(Util.getScreenWidth(context) * 0.03))
                        .setHeight((int)(Util.getScreenHeight(context) * 0.13))
                        .setX(Util.getScreenWidth(context) - (int)(Util.getScreenWidth(context) * 0.03))
                        .setY((int)(Util.getScreenHeight(context) * 0.25))
                        .setDesktopShow(true)
                        .setMoveType(0)
                        .setMoveStyle(300, new AccelerateInterpolator())
                        .setTag("shakeitShow2")
                        .build();
                FloatWindow.get("shakeitShow2").show();

                LinearLayout layout = view.findViewById(R.id.ll_parent);
                LinearLayout ll_view = view.findViewById(R.id.ll_view);
                LinearLayout layout2 = view2.findViewById(R.id.ll_parent);
                LinearLayout ll_view2 = view2.findViewById(R.id.ll_view);

                // hides both side handles again after a delay
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // Both inner views are hidden together, whichever handle was touched.
                        ll_view.setVisibility(View.INVISIBLE);
                        ll_view2.setVisibility(View.INVISIBLE);
                    }
                };
                // A touch opens the overlay unless it is already open, and every touch event
                // (down, move, up) restarts the 5-second hide timer. Returning false leaves the
                // event unconsumed.
                layout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // An overlay is created only if none exists. createShakeWindow itself
                        // still returns early while the reply dialog is showing.
                        if (FloatWindow.get("shakeit") == null) {
                            createShakeWindow(context);
                        }
                        ll_view.setVisibility(View.VISIBLE);
                        handler.removeMessages(1);
                        handler.sendEmptyMessageDelayed(1, 5000);
                        return false;
                    }
                });
                layout2.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (FloatWindow.get("shakeit") == null) {
                            createShakeWindow(context);
                        }
                        ll_view2.setVisibility(View.VISIBLE);
                        handler.removeMessages(1);
                        handler.sendEmptyMessageDelayed(1, 5000);
                        return false;
                    }
                });

                // Starts the first timer, so the handles' inner views hide after 5 seconds even if
                // never touched.
                handler.sendEmptyMessageDelayed(1, 5000);
                // Returning here skips the re-show below for freshly built handles.
                return;
            }
        }
        // Reached when the handles were not built above, either because both already exist or
        // because the permission or setting check failed. Existing handles are shown again in
        // either case.
        if (FloatWindow.get("shakeitShow") != null && FloatWindow.get("shakeitShow2") != null) {
            FloatWindow.get("shakeitShow").show();
            FloatWindow.get("shakeitShow2").show();
        }
    }

}
