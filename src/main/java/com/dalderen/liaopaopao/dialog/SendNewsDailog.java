/*
 * Shows a bottom-anchored overlay dialog for replying to one captured status-bar notification,
 * with a hint built from the notification's title and text. On send, the typed text is first
 * decorated according to stored settings. It is then delivered as RemoteInput results through the
 * reply PendingIntent of the notification's car-extender unread conversation. Only when that
 * succeeds are the dialog, the floating window under `tag` and that tag's entries in the
 * FloatWindowManager maps torn down. The static isShow flag is set true at the end of onCreate and
 * false in the dismiss listener. The keyboard is shown by a 320 ms timer on start and hidden on
 * outside touches, on dismiss and on stop.
 */
package com.dalderen.liaopaopao.dialog;

import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import com.dalderen.liaopaopao.R;
import com.dalderen.liaopaopao.manager.FloatWindowManager;
import com.dalderen.liaopaopao.utils.SpUtils;
import com.dalderen.liaopaopao.utils.StringUtils;
import com.dalderen.liaopaopao.view.MyToast;
import com.yhao.floatwindow.FloatWindow;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

//发送弹窗
public class SendNewsDailog extends Dialog {
    //EditText
    private EditText editText;
    //发送
    private Button send;
    //弹窗
    private Dialog dialog;
    //上下文
    private Context context;
    //statusBarNotification
    private StatusBarNotification statusBarNotification;
    //type
    private int type;
    //Tag
    private String tag = "";
    //PendingIntent
    private PendingIntent pendingIntent;
    /**
     * Result key of the reply RemoteInput. It starts empty and is replaced in send by the
     * conversation's result key. Its previous value is written into the notification extras before
     * that replacement.
     */
    private String key = "";
    private View view;

    //构造
    public SendNewsDailog(Context context, StatusBarNotification mStatusBarNotification, String tag, int type) {
        // A type of 1 picks dialog_send_news and any other value picks dialog_send_news_left. The
        // view is inflated here, and onCreate later installs it with setContentView.
        super(context, R.style.dialog_send);
        this.context = context;
        if (type == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_send_news, null);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_send_news_left, null);
        }
        this.statusBarNotification = mStatusBarNotification;
        this.tag = tag;
        this.type = type;
    }

    /**
     * Shared by all instances: true once onCreate has finished, false again when any instance is
     * dismissed.
     */
    public static boolean isShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置悬浮窗类型
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Overlay window types let the dialog appear above other apps from a non-Activity
            // context; API 26 and later require TYPE_APPLICATION_OVERLAY.
            getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        // The window must be focusable, or the EditText cannot take focus and the soft keyboard
        // cannot type into it.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        setContentView(view);
        //点击外部区域是否消失
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);//显示在底部
        WindowManager.LayoutParams wl = window.getAttributes();
        // Full screen width and content height, anchored to the bottom by the gravity set above.
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);//设置属性
        editText = findViewById(R.id.edit);
        send = findViewById(R.id.send);
        editText.requestFocus();//获取焦点
        editText.setFocusable(true); //设置输入框可聚集
        editText.setFocusableInTouchMode(true);//设置触摸聚焦
        Notification notification = statusBarNotification.getNotification();
        Bundle extras = notification.extras;
        // The two-argument getCharSequence returns the "" default when the key is absent or null,
        // so the string work below needs no null checks.
        String title = extras.getCharSequence(Notification.EXTRA_TITLE, "").toString();
        //获取消息内容
        String content = extras.getCharSequence(Notification.EXTRA_TEXT, "").toString();
        //去除括号内容
        String name = StringUtils.ClearBracket(title);
        //去除括号内容
        String cleanedContent = StringUtils.ClearBrackets(StringUtils.checkString(content));
        Log.i("TAG", "onCreatecontent: " + cleanedContent + "  name:" + name);
        String message = "";
        // Keeps only the text after the first "name:", so name "Tom" and content "Tom:hi there"
        // give the hint "hi there". Without that prefix the whole content is used. The name is
        // quoted, so it is matched literally, and trailing empty parts are kept, so "Tom:" gives "".
        if (cleanedContent.contains(name + ":")) {
            message = cleanedContent.split(Pattern.quote(name + ":"), -1)[1];
        } else {
            message = cleanedContent.split(Pattern.quote(name + ":"), -1)[0];
        }
        Log.i("TAG", "onCreatecontent: " + message);
        editText.setHint("回复 " + name + " : " + message);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whitespace-only input counts as empty: the keyboard is hidden, a toast is shown
                // and nothing is sent.
                if (editText.getText().toString().trim().isEmpty()) {
                    missKeyborad();
                    MyToast.show("不能发送空白消息");
                    return;
                }
                // The reply is sent before the dialog and floating window are torn down. When it
                // can't be sent, the dialog stays open with the typed text.
                if (!send(statusBarNotification, editText.getText().toString())) {
                    return;
                }
                missKeyborad();
                dismiss();
                // The bubble's window is hidden and then destroyed, and its tag is dropped from
                // sBns and sTags so the manager stops tracking it.
                FloatWindow.get(tag).hide();
                FloatWindow.destroy(tag);
                FloatWindowManager.getInstance().getsBns().remove(tag);
                FloatWindowManager.getInstance().getsTags().remove(tag);
                // When getSimple() is 1, every tag grouped under this sender's name is dropped
                // from sBns and sTags with its window, then the name's group itself is removed.
                // Otherwise only this one tag leaves the group.
                if (SpUtils.getSimple() == 1) {
                    // Groups in getsBnsList are keyed by the bracket-cleaned title computed above,
                    // so the name must match that key exactly.
                    if (FloatWindowManager.getInstance().getsBnsList().get(name) != null) {
                        LinkedHashMap<String, StatusBarNotification> group = FloatWindowManager.getInstance().getsBnsList().get(name);

                        Set<Map.Entry<String, StatusBarNotification>> entries = group.entrySet();
                        for (Map.Entry<String, StatusBarNotification> entry : entries) {
                            String stag = entry.getKey();
                            FloatWindowManager.getInstance().getsBns().remove(stag);
                            FloatWindowManager.getInstance().getsTags().remove(stag);
                            // the group's hidden bubbles go too
                            if (FloatWindow.get(stag) != null) {
                                FloatWindow.destroy(stag);
                            }

                        }
                    }
                    FloatWindowManager.getInstance().getsBnsList().remove(name);
                } else {
                    if (FloatWindowManager.getInstance().getsBnsList().get(name) != null) {
                        LinkedHashMap<String, StatusBarNotification> group = FloatWindowManager.getInstance().getsBnsList().get(name);

                        // Other tags in this sender's group keep their windows and map entries.
                        group.remove(tag);
                    }
                }
            }

        });
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isShow = false;
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard goes with the dialog.
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        });
        // Kept so that onStop can reach the dialog's currently focused view.
        dialog = this;
        isShow = true;
    }

    @Override
    protected void onStart() {
        // The keyboard request is queued before super.onStart; the 320 ms timer in showKeyborad
        // gives the window time to appear first.
        showKeyborad();
        super.onStart();
    }

    //点击弹窗外部时隐藏软键盘
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A dialog receives only touches its views did not consume. An outside touch hides the
        // keyboard, and super may then cancel the dialog because setCanceledOnTouchOutside is
        // true.
        if (isOutOfBounds(getContext(), event)) {
            missKeyborad();
        }
        return super.onTouchEvent(event);
    }

    //判断触摸点是否在弹窗外
    private boolean isOutOfBounds(Context context, MotionEvent event) {
        // Coordinates are relative to the dialog window. The slop widens the bounds, so with a
        // slop of 8 and a width of 1080, x = 1085 counts as inside and x = 1090 as outside.
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    @Override
    protected void onStop() {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from whichever view has focus when the dialog stops.
        inputMethodManager.hideSoftInputFromWindow(dialog.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        super.onStop();
    }

    //显示软键盘
    public void showKeyborad() {
        //定时器
        Timer timer = new Timer();

        // run executes once on the Timer's own background thread, 320 ms after scheduling. It asks
        // for the keyboard first with showSoftInput and then with toggleSoftInput.
        timer.schedule(new TimerTask() {
            // run()方法中是调用需要执行的内容
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                // runs once; ends the Timer's thread
                timer.cancel();
            }
        }, 320);
    }

    //隐藏软键盘
    public void missKeyborad() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding is attempted only while the input method manager reports it is active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    //发送
    public boolean send(StatusBarNotification sbn, String content) {
        // When the tag is "2", the typed text replaces "消息文字" in the stored template. For example,
        // the template "【消息文字】" with "hi" becomes "【hi】". When the magic tag is "2", the stored
        // magic content is then appended.
        if (SpUtils.getMsgWingTag().equals("2")) {
            content = SpUtils.getMsgWingContent().replace("消息文字", content);
        }
        if (SpUtils.getMagicTag().equals("2")) {
            content += SpUtils.getMagicContent();
        }
        statusBarNotification = sbn;
        Notification wearableNotification;
        pendingIntent = statusBarNotification
                .getNotification().contentIntent;

        CharSequence t = sbn
                .getNotification().extras.getCharSequence(Notification.EXTRA_TEXT, "");
        t.toString();
        wearableNotification = sbn
                .getNotification();
        // This extender reads the car extension already stored in the notification; carExtender
        // below is a separate, empty one.
        NotificationCompat.CarExtender extender =
                new NotificationCompat.CarExtender(wearableNotification);
        Bundle extras = sbn
                .getNotification().extras;
        Icon largeIcon = null;
        NotificationCompat.CarExtender.UnreadConversation unreadConversation;
        NotificationCompat.CarExtender carExtender = new NotificationCompat.CarExtender();
        String mName = extras.getString(Notification.EXTRA_TITLE, "");
//判断是否有bundle
        if (extras != null) {
            // Failures while reading icons or the car bundle are printed and swallowed, so send
            // always goes on to the unread-conversation check.
            try {
                largeIcon = extras.getParcelable("large_icon");
            } catch (Exception e) {
                e.printStackTrace();
            }
            //获取bundle
            Bundle car = null;
            try {
                car = extras.getBundle("android.car.EXTENSIONS");


//判断是否有会话
                if (car != null) {
                    Bundle convBundle = car.getBundle("car_conversation");
                }
//从bundle里面获取消息
                if (car != null) {
                    car.getParcelableArrayList("messages");

                }
                if (car != null) {
                    Integer timestamp = car.getInt("timestamp");


                }

                try {
                    Bitmap largeIconBitmap = extras.getParcelable(Notification.EXTRA_LARGE_ICON);
                    carExtender.setLargeIcon(largeIconBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }


        }


        // The key stored here is the one from the previous send, or "" on the first send.
        extras.putString("KEY_NOTIFICATION_KEY", key);


        unreadConversation =
                extender.getUnreadConversation();
        // A notification without a car-extender unread conversation has no reply PendingIntent, so
        // nothing is sent.
        if (unreadConversation == null) {
            Toast.makeText(context, "发送失败！", Toast.LENGTH_SHORT).show();
            return false;
        }
        PendingIntent replyPendingIntent = unreadConversation.getReplyPendingIntent();
        RemoteInput remoteInput = unreadConversation.getRemoteInput();
        if (key != remoteInput.getResultKey()) {
            //获取回复人的key值
            key = remoteInput.getResultKey();
        }
        // The receiving app reads the reply from the fill-in intent. The text is stored under the
        // conversation's result key and attached with addResultsToIntent, using a RemoteInput
        // built on the same key.
        Intent localIntent = new Intent();
        Bundle localBundle = new Bundle();
        //存入回复
        localBundle.putString(key, content);


        RemoteInput[] remoteInputs = new RemoteInput[1];

        remoteInputs[0] = new RemoteInput.Builder(key).build();

        RemoteInput.addResultsToIntent(remoteInputs, localIntent, localBundle);
        try {
            // PendingIntent.send with a fill-in intent. Any exception, for example a cancelled
            // intent, shows the failure toast and returns false, so the dialog stays open.
            replyPendingIntent.send(context, 0, localIntent);
            Toast.makeText(context, "发送成功！", Toast.LENGTH_SHORT).show();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "发送失败！", Toast.LENGTH_SHORT).show();
            return false;
        }
    }


}
