/*
 * Shows each incoming status bar notification as a bubble window built with the FloatWindow
 * library, and keeps the bubbles stacked, grouped, counted and restyled as they arrive and leave.
 * createFloatWindow reads a notification's title, text and large icon. It then sizes and places a
 * bubble from stored preferences (text size, side and height position, skin, alpha), wires its
 * gesture callbacks and calls updateFloatWindowXY to re-stack the bubbles. The shared state lives
 * in three collections: tags lists window tags with the newest last and the "count" bubble at
 * index 0 when it exists, sBns maps each tag to its notification, and sBnsList groups tags by
 * title. createFloatWindow registers mTag in neither tags nor sBns, yet its re-stack and bullet
 * steps treat the last entry of tags as the new bubble, and reStartFloatWindow reads each
 * notification back from sBns. In bullet mode a Handler slides the newest bubble across the screen
 * instead of stacking it.
 */
package com.dalderen.liaopaopao.manager;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.service.notification.StatusBarNotification;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalderen.liaopaopao.R;
import com.dalderen.liaopaopao.dialog.NewsDetailsDailog;
import com.dalderen.liaopaopao.dialog.SendNewsDailog;
import com.dalderen.liaopaopao.service.NotificationServices;
import com.dalderen.liaopaopao.setingconfig.Configs;
import com.dalderen.liaopaopao.ui.VipActivity;
import com.dalderen.liaopaopao.utils.CheckSoftInputUtil;
import com.dalderen.liaopaopao.utils.SharedPreferencesUtils;
import com.dalderen.liaopaopao.utils.SpUtils;
import com.dalderen.liaopaopao.utils.StringUtils;
import com.dalderen.liaopaopao.utils.TimeUtils;
import com.dalderen.liaopaopao.utils.Util;
import com.yhao.floatwindow.FloatWindow;
import com.yhao.floatwindow.PermissionListener;
import com.yhao.floatwindow.ViewStateListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps all bubble state in instance fields of one shared object, which the gesture callbacks of
 * every bubble read and change. The lists and maps are plain ArrayList, HashMap and LinkedHashMap
 * with no locking, and each Handler made here with the no-argument constructor posts to the Looper
 * of the thread that creates it.
 */
public class FloatWindowManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile FloatWindowManager instance;
    /**
     * Besides setContext, the bullet Handler at the end reads this field for preferences and
     * screen width, so it must be set before bullet mode runs; methods that take a Context
     * parameter use that parameter instead.
     */
    public Context context;
    /**
     * Window tags in insertion order: the last entry is treated as the newest bubble when stacking
     * and in bullet mode, and showCounPaoPao inserts "count" at index 0. List.remove(Object) drops
     * only the first occurrence of a tag.
     */
    private List<String> tags =new ArrayList<>();//窗口标识集合
    /**
     * reStartFloatWindow rebuilds bubbles from these entries, and createFloatWindow reads the
     * notification's package name at once, so every non-count tag in tags needs an entry here for
     * as long as it can be rebuilt.
     */
    private Map<String,StatusBarNotification> sBns=new HashMap<>();//通知数据集合
     //通知内容集合
    private LinkedHashMap<String, LinkedHashMap<String,StatusBarNotification>> sBnsList=new LinkedHashMap<>();
    private LinkedHashMap<String, LinkedHashMap<String,StatusBarNotification>> shakeitList=new LinkedHashMap<>();
    /**
     * Views of the single count bubble, kept so that later showCounPaoPao calls can change its
     * number without inflating again; inside createFloatWindow a local llParent hides this field.
     */
    View countView=null;
    TextView tv_count=null;
    LinearLayout llParent=null;
    public static String TAG="FloatWindowManager";
    public Context getContext() {
        return context;
    }



    public void setContext(Context context) {
        this.context = context;
    }

    private FloatWindowManager(){

    }
    /**
     * Double-checked locking: the outer check skips the lock once the instance is built, and the
     * inner one stops two threads that both saw null from each making an instance.
     */
    public static FloatWindowManager getInstance(){
        if(instance==null){
            synchronized (FloatWindowManager.class){
                if(instance==null){
                    instance=new FloatWindowManager();
                }
            }
        }
        return instance;
    }

    /**
     * Each getter returns the field itself, so a caller that adds or removes entries changes what
     * this manager stacks and rebuilds.
     */
    public List<String> getsTags() {
        return tags;
    }

    public Map<String, StatusBarNotification> getsBns() {
        return sBns;
    }
    public LinkedHashMap<String, LinkedHashMap<String,StatusBarNotification>> getsBnsList() {
        return sBnsList;
    }

    public LinkedHashMap<String, LinkedHashMap<String, StatusBarNotification>> getShakeitList() {
        return shakeitList;
    }

    /**
     * 创建APP应用悬浮窗口
     * @param context                           上下文
     * @param sbn                              消息内容
     * @param mTag                              标识
     */
    public void createFloatWindow(Context context, final StatusBarNotification sbn, final String mTag, boolean isAddCount){
        // sbn must not be null, since its package name is read first. isAddCount is passed through
        // to the count bubble, which adds 1 to its number only when this is true.
        String sbnPackage = sbn.getPackageName();
        //通过getNotification()获得Notifictaion实例
        Notification notification = sbn.getNotification();
        //得到extras字段中有关消息内容的数据集合
        Bundle extras = notification.extras;
        notification.getLargeIcon();
        CharSequence tickerText = notification.tickerText;
        // Title and text come from the notification extras under their standard keys, with an
        // empty default when a key is absent, and then go through the StringUtils helpers.
        String title = StringUtils.ClearBracket(extras.getCharSequence("android.title", "").toString());
        final String text = StringUtils.ClearBrackets(StringUtils.checkString(extras.getCharSequence("android.text", "").toString()));
        Log.i(TAG, "createFloatWindowtext: "+text);
        // Kept for onJumpAroundActivity below; it is null when the notification has no content
        // intent.
        PendingIntent pendingIntent = notification.contentIntent;//获取消息点击点击意图
        Bitmap largeIconBitmap=null;
        Drawable largeIconDrawable=null;
      // The large icon extra can hold a Bitmap or an Icon. Casting an Icon to Bitmap throws
      // ClassCastException, and the catch then reads the same extra as an Icon and loads a
      // Drawable from it. When the extra is absent the cast of null succeeds, both stay null, and
      // the head image keeps its layout default.
      try {
           largeIconBitmap = (Bitmap) extras.getParcelable(Notification.EXTRA_LARGE_ICON);//图片
      }catch (Exception e){
          Icon largeIcon = extras.getParcelable(Notification.EXTRA_LARGE_ICON);
          largeIconDrawable = largeIcon.loadDrawable(context);
      }
        PermissionListener permissionListener = new PermissionListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFail() {

            }
        };
        String content;
            // Strips a leading "title:" prefix; the title is quoted, so it is matched literally. split
            // cuts at every match, so index 1 is the text between the first and second "title:".
            // For example, title "Ann" and text "Ann:hi" give "hi", and "Ann:" gives "" (trailing
            // empty parts are kept). Without the prefix, index 0 is the whole text.
            if(text.contains(title +":")){
                content = text.split(Pattern.quote(title + ":"), -1)[1];
            }else {
                content=text.split(Pattern.quote(title +":"), -1)[0];
            }
        // The stored text size defaults to 15 and is turned into pixels by multiplying by density
        // and adding 0.5 for rounding: at density 3 it gives 45.5 px. The title uses 4 less, so 11
        // * 3 + 0.5 = 33.5 px.
        int popoTextsize = (int) SharedPreferencesUtils.get(context, Configs.popoTextSize, 15);
        float density = context.getResources().getDisplayMetrics().density;
        final float textSize = popoTextsize * density + 0.5f;
        // One-element arrays let the anonymous listeners read these values while the code below
        // still changes the width; a plain local captured by an inner class could not be
        // reassigned.
        final int[] Width = {0};
        final int[] Height = {0};
        Paint textPaint = new Paint();
        textPaint.setTextSize(textSize);


        Paint textPaintTitle = new Paint();
        float textSizeTitle=(popoTextsize-4)*density+0.5f;
        textPaintTitle.setTextSize(textSizeTitle);


         // Both widths are single-line measurements. Adding 80 dp of room (240 px at density 3)
         // and taking the larger gives the bubble width, so a 500 px message under a 200 px title
         // gives 740 px.
         int textWidth = (int) textPaint.measureText(content);
        int textWidthtitle = (int) textPaintTitle.measureText(title);

         int width=(int)(80 * density + 0.5f);
         textWidthtitle=textWidthtitle+width;
        textWidth=textWidth+width;
        if(textWidthtitle>textWidth){
            Width[0] =textWidthtitle;
        }else {
            Width[0] =textWidth;
        }
        Log.i(TAG, "onClicktvNewsSize: "+textSize);
        // Caps the width at 90% of the screen, so on a 1080 px screen the bubble is at most 972 px
        // wide.
        if(Width[0]>Util.getScreenWidth(context)*0.9){
            Width[0] =(int)(Util. getScreenWidth(context)*0.9);
        }
        // Height is room for three lines of the stored size plus 10 dp: size 15 at density 3 gives
        // (45 + 10) * 3 + 0.5, truncated to 165 px.
        Height[0]= (int)((popoTextsize*3+10)*density+0.5f);


        // Positions "1" and "3" put bubbles on the left, "2" and "4" on the right. "1" and "2"
        // also sit lower, at 67% of screen height, while the keyboard is hidden; every other case
        // sits at 50%.
        String popoShowPosition = (String) SharedPreferencesUtils.get(context, Configs.popoShowPosition, "1");
        int setX=0;
        if(popoShowPosition.equals("1")||popoShowPosition.equals("3")){//左侧
            // Left bubbles start 3% of the screen width from the left edge and right ones end 3%
            // from the right edge. On a 1080 px screen a 972 px right bubble gets X = 1080 - 972 -
            // 32.4, truncated to 75.
            setX= (int)(Util.getScreenWidth(context)*0.03);
        }else {//右侧
            setX=(int)(Util.getScreenWidth(context)-Width[0]-Util.getScreenWidth(context)*0.03);
        }
        // Skins "1" to "6" share one pair of layouts, "7" and "8" a second, and every other value
        // a third with a square head and 20 dp more width; each pair has a left and a right
        // version.
        String skin = (String) SharedPreferencesUtils.get(context, Configs.popoSelectSkin, "6");
        View v;
        LinearLayout ll_popoparent;
        switch (skin){
            case "1":case "2":case "3":case "4":case "5":case "6":
                if(popoShowPosition.equals("1")||popoShowPosition.equals("3")){//左侧
                    v = LayoutInflater.from(context).inflate(R.layout.view_popo_news, null);
                }else {//右侧
                    v = LayoutInflater.from(context).inflate(R.layout.view_popo_news_right, null);
                }
                RelativeLayout rvHead = v.findViewById(R.id.rv_head);
                // The head area takes the full bubble height, so the icon column matches the
                // computed size.
                ViewGroup.LayoutParams layoutparams2 = rvHead.getLayoutParams();
                layoutparams2.height=Height[0];
                rvHead.setLayoutParams(layoutparams2);
                // Skins 1 to 6 are painted through llParent below, so ll_popoparent is only looked
                // up for the skins whose styling uses it.
                ll_popoparent = null;
                break;
                case "7":case "8":
                if(popoShowPosition.equals("1")||popoShowPosition.equals("3")){//左侧
                    v = LayoutInflater.from(context).inflate(R.layout.view_popo_news_2, null);
                }else {//右侧
                    v = LayoutInflater.from(context).inflate(R.layout.view_popo_news_2_right, null);
                }
                //获取布局控件
                ll_popoparent = v.findViewById(R.id.ll_popoparent);
                break;
                default:
                    if(popoShowPosition.equals("1")||popoShowPosition.equals("3")){//左侧
                        v = LayoutInflater.from(context).inflate(R.layout.view_popo_news_3, null);
                    }else {//右侧
                        v = LayoutInflater.from(context).inflate(R.layout.view_popo_news_3_right, null);
                    }
                    ll_popoparent=v.findViewById(R.id.ll_popoparent);
                    ViewGroup.LayoutParams t = ll_popoparent.getLayoutParams();
                    ll_popoparent.setLayoutParams(t);
                    RelativeLayout rvHead3 = v.findViewById(R.id.rv_head);
                    ViewGroup.LayoutParams layoutparams3 = rvHead3.getLayoutParams();
                    // Square head, height by height, so 165 px each way in the running example.
                    layoutparams3.height=Height[0];layoutparams3.width=Height[0];
                    rvHead3.setLayoutParams(layoutparams3);
                    // The extra 20 dp is not capped again. X is recomputed so that a right-side
                    // bubble still ends 3% from the screen edge.
                    Width[0] =Width[0]+(int)(20*density+ 0.5f);
                    if(popoShowPosition.equals("1")||popoShowPosition.equals("3")){//左侧
                        setX= (int)(Util.getScreenWidth(context)*0.03);
                    }else {//右侧
                        setX=(int)(Util.getScreenWidth(context)-Width[0]-Util.getScreenWidth(context)*0.03);
                    }
                    break;

        }
        int setY;
        // Base Y for the newest bubble. With a 2340 px screen and position "1" it is 1567; while
        // CheckSoftInputUtil reports the keyboard shown, it moves up to 1170.
        if((popoShowPosition.equals("1")||popoShowPosition.equals("2"))&&!CheckSoftInputUtil.softInputIsShow){
            setY=(int)(Util.getScreenHeight(context)*0.67);
        }else {
            setY=(int)(Util.getScreenHeight(context)*0.5);
        }

        // This view carries the skin background for skins 1 to 6, and its screen position anchors
        // the long-press dialog.
        LinearLayout llParent = v.findViewById(R.id.ll_parent);

            TextView tvName = v.findViewById(R.id.tv_name);
            TextView tvNews = v.findViewById(R.id.tv_news);
            TextView tv_simple_count = v.findViewById(R.id.tv_simple_count);

        // isShowContent records whether name and text are shown and is flipped from the long-press
        // dialog. isShowMaxLines is true when the next single click should expand a long message.
        boolean[] isShowContent = new boolean[1];
        isShowContent[0] =true;
        boolean[] isShowMaxLines= new boolean[1];
        isShowMaxLines[0] =true;

        // Collapse control, shown after an expand. A click restores the base height, hides the
        // control and limits the text to one line. It re-stacks after 300 ms, which lets the
        // resized window lay out before updateFloatWindowXY reads view heights.
        LinearLayout llPut = v.findViewById(R.id.ll_put);
        TextView tvPut = v.findViewById(R.id.tv_put);
        tvPut.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        llPut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatWindow.get(mTag).setHeight(Height[0]);
                llPut.setVisibility(View.GONE);
                tvNews.setMaxLines(1);
                Handler handler=new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Re-stacks from the Y chosen when this bubble was built, with isAddCount
                        // false so the count bubble's number does not change.
                        updateFloatWindowXY(context,Height[0],popoShowPosition,setY,popoTextsize, title,false,tv_simple_count);
                    }
                },300);
            }
        });

        // Gesture and lifecycle callbacks for this bubble. They capture this bubble's title,
        // content, sizes and position from the enclosing call, and these stay as they were at
        // creation except where a callback reads preferences again.
        ViewStateListener viewStateListener = new ViewStateListener() {
                @Override
                public void onPositionUpdate(int x, int y, int downX, int downY) {
                    Log.i("TAG", "onPositionUpdate: x:"+x+"   y:"+y+"  downX:"+downX+"  downY"+downY);
                }
                @Override
                public void onShow() {
                }

                @Override
                public void onHide() {

                }

                @Override
                public void onDismiss() {

                }

                @Override
                public void onMoveAnimStart() {

                }

                @Override
                public void onMoveAnimEnd() {

                }

                @Override
                public void onAllHide() {
                    // Closing all bubbles through the library drops every window and empties the
                    // shared tags, notifications and groups together.
                    destroyAllFloatWindow();
                    getsBns().clear();
                    tags.clear();
                    sBnsList.clear();
                }
                @Override
            public void onBackToDesktop() {

            }
                @Override
            public void onJumpAroundActivity(String mTag) {
                //点击通知栏消息的动作
                try {
                    // If the notification's intent is already cancelled, the exception skips the
                    // teardown and the bubbles stay on screen; without an intent nothing happens.
                    if (pendingIntent == null) {
                        return;
                    }
                    // Fires the notification's own intent, then removes every bubble and all
                    // stored state.
                    pendingIntent.send();
                    destroyAllFloatWindow();
                    getsBns().clear();
                    tags.clear();
                    sBnsList.clear();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            }
                @Override
            public void onHide(String mTag) {
                // Ignores a tag whose window is already gone; otherwise the window is hidden and
                // destroyed before the shared collections forget the tag.
                if(FloatWindow.get(mTag)!=null){
                    FloatWindow.get(mTag).hide();
                    FloatWindow.destroy(mTag);
                    tags.remove(mTag);
                    sBns.remove(mTag);
                    // In simple mode only the newest bubble of each title is shown, so closing it
                    // drops the whole title group, its hidden windows too, from sBns, tags and
                    // sBnsList. Otherwise only this tag leaves its group.
                    if(SpUtils.getSimple()==1) {
                        Log.i(TAG, "onHidefinalTitle: " + title);
                        if (sBnsList.get(title) != null) {
                            LinkedHashMap<String, StatusBarNotification> group = sBnsList.get(title);
                            for (Map.Entry<String, StatusBarNotification> entry : group.entrySet()) {
                                sBns.remove(entry.getKey());
                                tags.remove(entry.getKey());
                                // the group's hidden bubbles go too
                                if (FloatWindow.get(entry.getKey()) != null) {
                                    FloatWindow.destroy(entry.getKey());
                                }
                            }
                        }
                        sBnsList.remove(title);
                    }else {
                        if (sBnsList.get(title) != null) {
                            sBnsList.get(title).remove(mTag);
                        }
                    }

                    // The newest remaining bubble goes to a base Y worked out afresh from the
                    // current keyboard state, and the rest re-stack above it.
                    int lastY;
                    if((popoShowPosition.equals("1")||popoShowPosition.equals("2"))&&!CheckSoftInputUtil.softInputIsShow){
                        lastY=(int)(Util.getScreenHeight(context)*0.67);
                    }else {
                        lastY=(int)(Util.getScreenHeight(context)*0.5);
                    }
                    // Skipped when no tag is left, so closing the last bubble does nothing more.
                    if(tags.size()-1>=0){
                        FloatWindow.get(tags.get(tags.size()-1)).updateY(lastY);
                        updateFloatWindowXY(context,Height[0],popoShowPosition, setY,popoTextsize, title,false,tv_simple_count);
                    }
                }

            }
                // Opens the details dialog at the bubble's on-screen top-left corner. Its buttons
                // toggle the text, switch sides, copy, clear all, turn on bullet mode or open
                // VipActivity, and each one dismisses the dialog.
                @Override
            public void onLongPressed() {
                //获取控件在屏幕中的对应位置
                int[] location = new int[2];
                //获取在整个屏幕内的绝对坐标，以屏幕左上角为原点
                llParent.getLocationOnScreen(location);
                NewsDetailsDailog profileDialog = new NewsDetailsDailog(context,location[0],location[1]);
                profileDialog.setCancelable(false);
                profileDialog.show();
                TextView tv_open = profileDialog.getWindow().findViewById(R.id.tv_gone);
                if(isShowContent[0]){
                    tv_open.setText("隐藏消息");
                }else {
                    tv_open.setText("显示消息");
                }
                profileDialog.getWindow().findViewById(R.id.tv_gone).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.i("TAG", "onClick: ");
                            // INVISIBLE keeps the name and text taking their space, so hiding them
                            // leaves the bubble size and the stack unchanged.
                            isShowContent[0] =!isShowContent[0];
                            if(isShowContent[0]){
                                tvName.setVisibility(View.VISIBLE);
                                tvNews.setVisibility(View.VISIBLE);
                            }else {
                                tvName.setVisibility(View.INVISIBLE);
                                tvNews.setVisibility(View.INVISIBLE);
                            }
                            profileDialog.dismiss();
                        }
                });


                TextView tv_left = profileDialog.getWindow().findViewById(R.id.tv_left);
                // Read again from preferences because the side may have changed since this bubble
                // was built; the label offers the other side.
                String position = (String) SharedPreferencesUtils.get(context, Configs.popoShowPosition, "1");
                if(position.equals("1")||position.equals("3")){
                    tv_left.setText("右边显示");
                }else {
                    tv_left.setText("左边显示");
                }

                profileDialog.getWindow().findViewById(R.id.tv_left).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Swaps the side and keeps the height: "1" and "2" swap, and so do "3" and
                        // "4". Any other stored value is left as it is.
                        if(position.equals("1")){
                            SharedPreferencesUtils.put(context,Configs.popoShowPosition,"2");
                        }else if(position.equals("2")){
                            SharedPreferencesUtils.put(context,Configs.popoShowPosition,"1");
                        }else if(position.equals("3")){
                            SharedPreferencesUtils.put(context,Configs.popoShowPosition,"4");
                        }else if(position.equals("4")){
                            SharedPreferencesUtils.put(context,Configs.popoShowPosition,"3");
                        }
                        String popoShowPosition = (String) SharedPreferencesUtils.get(context, Configs.popoShowPosition, "1");
                        // updateFloatWindowX moves the count bubble and rebuilds every other
                        // bubble from sBns on the new side; the "UPDATPOSITIONS" string is then
                        // posted on the default EventBus.
                        updateFloatWindowX(context,popoShowPosition,Height[0]);
                        profileDialog.dismiss();
                        EventBus.getDefault().post("UPDATPOSITIONS");
                    }

                });

                profileDialog.getWindow().findViewById(R.id.tv_copy).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            //获取剪贴板管理器：
                        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies the shown message, which is the text after the title prefix was
                        // cut off, not the raw notification text.
                        cm.setText(tvNews.getText().toString());
                        Toast.makeText(context,"复制成功",Toast.LENGTH_SHORT).show();
                        profileDialog.dismiss();
                    }
                });
                profileDialog.getWindow().findViewById(R.id.tv_clean).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            // Clears every bubble and all shared state, this bubble included.
                            destroyAllFloatWindow();
                        profileDialog.dismiss();
                    }
                });
                profileDialog.getWindow().findViewById(R.id.tv_bullet).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Bullet mode needs VIP status, a login and a VIP date text other than the
                        // one compared here; otherwise VipActivity opens and a toast is shown
                        // instead.
                        if(SpUtils.isVip()&&SpUtils.isLogin()&&!TimeUtils.getVipDate().equals("会员已过期")){
                            // Both bullet flags are set to "2". createFloatWindow checks
                            // getBulletV for "2" to start new bubbles off-screen and slide them
                            // across.
                            SpUtils.setBulletH("2");
                            SpUtils.setBulletV("2");
                            EventBus.getDefault().post("BULLT");
                            destroyAllFloatWindow();
                            profileDialog.dismiss();
                        }else {
                            Intent intent = new Intent(context, VipActivity.class);
                            // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that
                            // is not an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            Toast.makeText(context,"成为VIP才可切换",Toast.LENGTH_SHORT).show();
                            profileDialog.dismiss();
                        }
                    }
                });
                profileDialog.getWindow().findViewById(R.id.tv_vip).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            Intent intent = new Intent(context, VipActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            profileDialog.dismiss();
                    }
                });

            }
                // A double click toggles simple mode, stored as 1 for on and 2 for off, and posts
                // "SIMPLE" either way.
                @Override
            public void doubleClick(String mTag) {
                if(SpUtils.getSimple()==1) {//双击关闭简洁模式
                    // Leaving simple mode: the newest bubble returns to the base Y, and every
                    // earlier one is placed 20 px above the next, shown again and stripped of its
                    // group badge.
                    int setY;
                    if((popoShowPosition.equals("1")||popoShowPosition.equals("2"))&&!CheckSoftInputUtil.softInputIsShow){
                        setY=(int)(Util.getScreenHeight(context)*0.67);
                    }else {
                        setY=(int)(Util.getScreenHeight(context)*0.5);
                    }
                    // Needs at least one tag; the newest, last in tags, anchors the stack at the
                    // base Y.
                    FloatWindow.get(tags.get(tags.size()-1)).updateY(setY);
                    if(tags.size()>1) {
                        for (int i = tags.size() - 2; i >= 0; i--) {
                            String tag = tags.get(i);
                            if (FloatWindow.get(tag) != null) {
                                // Each bubble's top is the next one's top minus its own height
                                // minus a 20 px gap: with the next at 1567 and this one 165 px
                                // high, it goes to 1382.
                                int setYz = FloatWindow.get(tags.get( i+1)).getY() - FloatWindow.get(tags.get(i)).getView().getHeight() - 20;
                                FloatWindow.get(tag).updateY(setYz);
                                Log.i("TAG", "poposhow:1 ");
                                FloatWindow.get(tag).show();
                                if(!tag.equals("count")){
                                    TextView tv_simple_count =FloatWindow.get(tag).getView().findViewById(R.id.tv_simple_count);
                                    tv_simple_count.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                    if( FloatWindow.get(tags.get(tags.size()-1))!=null) {
                        TextView tv_simple_count = FloatWindow.get(tags.get(tags.size() - 1)).getView().findViewById(R.id.tv_simple_count);
                        tv_simple_count.setVisibility(View.GONE);
                    }
                    SpUtils.setSimple(2);
                    Toast.makeText(context,"已关闭简洁模式！",Toast.LENGTH_SHORT).show();
                }else {
                    // Entering simple mode: updateFloatWindowXY now groups bubbles by title and
                    // hides all but the last one of each group.
                    SpUtils.setSimple(1);
                    updateFloatWindowXY(context,Height[0],popoShowPosition, setY,popoTextsize, title,false,tv_simple_count);
                    Toast.makeText(context,"已开启简洁模式！",Toast.LENGTH_SHORT).show();
                }
                EventBus.getDefault().post("SIMPLE");
            }
                @Override
                public void singleClick(String mTag) {
                    String manufacturer = Build.MANUFACTURER;
                    // On devices matched by this manufacturer and system test, a single click does
                    // nothing.
                    if(manufacturer.toLowerCase().equals("huawei")||manufacturer.toLowerCase().equals("huawei")||manufacturer.toLowerCase().equals("HUAWEI")||manufacturer.toLowerCase().equals("HuaWei")||manufacturer.toLowerCase().equals("EMOTION")||
                            Util.isHarmonyOs()){

                    }else {
                        // Estimates the extra lines as measured text width divided by the view
                        // width plus 10, using integer division. 1500 px of text in a 700 px view
                        // gives 1500 / 710 = 2, so 3 lines. Text narrower than 710 px gives 0 and
                        // never expands.
                        int newsWidth=tvNews.getWidth();
                        Paint textPaint2 = new Paint();
                        textPaint2.setTextSize(tvNews.getTextSize());
                        Log.i(TAG, "onClicktvNewsSize: "+tvNews.getTextSize());
                        int textWidth2= (int) textPaint2.measureText(content);
                        Paint.FontMetrics fontMetrics = textPaint2.getFontMetrics();
                        // A line is counted as descent minus top, rounded up. The window grows by
                        // lines times (line height + 2), so 3 lines of 60 px add 186 px to the
                        // base height.
                        int height = (int) Math.ceil(fontMetrics.descent - fontMetrics.top);
                        // 内容的行数
                        int lineCount = textWidth2 / (newsWidth+10);
                        Log.i("TAG", "onClickllParent: "+tvNews.getWidth()+"----"+lineCount+"----"+textWidth2+" --- "+setY);
                        Log.i(TAG, "onClickllParent: "+(setY-(lineCount+1)*(height+2)));
                        // The first click on a long message expands it, shows the collapse control
                        // and returns; re-stacking waits 300 ms, as the collapse does.
                        if(lineCount>0&&isShowMaxLines[0]){
                                isShowMaxLines[0] = false;
                                tvNews.setMaxLines(lineCount + 1);
                                FloatWindow.get(mTag).getY();
                                FloatWindow.get(mTag).setHeight(Height[0] + (lineCount + 1) * (height + 2));
                                Log.i(TAG, "onClickllParent: " + FloatWindow.get(mTag).getY());
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateFloatWindowXY(context, Height[0], popoShowPosition, setY, popoTextsize, title, false, tv_simple_count);
                                    }
                                }, 300);
                                llPut.setVisibility(View.VISIBLE);
                                return;
                        }
                        // A click that does not expand resets the flag, so on a long message
                        // clicks alternate between expanding and the package-specific action
                        // below.
                        isShowMaxLines[0] = true;
                        // Only the first package compared can open a reply dialog; the other
                        // listed packages just show a toast.
                        if (sbnPackage.equals("com.tencent.mm")){

                            String replyFunction = SpUtils.getReplyFunction();//弹窗回复开关
                            // Reply setting "2" opens SendNewsDailog for this notification, with
                            // the side type worked out below; any other value shows a toast
                            // instead.
                            if(replyFunction.equals("2")){
                                // type is 2 for a left-side bubble and 1 for a right-side one.
                                // SendNewsDailog receives it as is.
                                int type=1;
                                if(popoShowPosition.equals("1")||popoShowPosition.equals("3")) {//左侧
                                    type=2;
                                }
                                SendNewsDailog sendNewsDialog = new SendNewsDailog(context,sbn,mTag,type);
                                sendNewsDialog.show();
                                sendNewsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        // When the reply dialog closes, SendNewsDailog.isShow is
                                        // cleared and the keyboard is hidden through the window
                                        // token of the dialog's focused view.
                                        SendNewsDailog.isShow=false;
                                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                        //隐藏软键盘
                                        imm.hideSoftInputFromWindow(sendNewsDialog.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                                    }
                                });

                            }else {
                                Toast.makeText(context, "打开微信回复功能设置，点击可以回复消息！", Toast.LENGTH_SHORT).show();
                            }
                        }else if(sbnPackage.equals("com.tencent.mobileqq")){
                            Toast.makeText(context, "下拉打开QQ", Toast.LENGTH_SHORT).show();
                        }else if(sbnPackage.equals("com.alibaba.android.rimet")){
                            Toast.makeText(context, "下拉打开钉钉", Toast.LENGTH_SHORT).show();
                        }else if(sbnPackage.equals("com.tencent.wework")){
                            Toast.makeText(context, "下拉打开企业微信", Toast.LENGTH_SHORT).show();
                        }
                    }

            }
                @Override
            public void onReply(String mTag) {
                // Auto-reply runs for the first package only and not on the devices matched by
                // this test. The stored notification goes to AutoReplyManage, then this bubble,
                // and in simple mode its whole title group, are removed as in onHide, without
                // re-stacking the rest.
                String manufacturer = Build.MANUFACTURER;
                if(manufacturer.toLowerCase().equals("huawei")||manufacturer.toLowerCase().equals("huawei")||manufacturer.toLowerCase().equals("HUAWEI")||manufacturer.toLowerCase().equals("HuaWei")||manufacturer.toLowerCase().equals("EMOTION")||
                        Util.isHarmonyOs()){

                }else {
                    if (sbnPackage.equals("com.tencent.mm"))//微信
                    {
                        // Reads the notification from sBns by mTag, so the tag's entry must still
                        // exist when the reply gesture arrives.
                        AutoReplyManage.getInstance().setAtoReply(sBns.get(mTag), context);
                        FloatWindow.get(mTag).hide();
                        FloatWindow.destroy(mTag);
                        sBns.remove(mTag);
                        tags.remove(mTag);
                        if(SpUtils.getSimple()==1) {
                            if (sBnsList.get(title) != null) {
                                LinkedHashMap<String, StatusBarNotification> group = sBnsList.get(title);
                                for (Map.Entry<String, StatusBarNotification> entry : group.entrySet()) {
                                    sBns.remove(entry.getKey());
                                    tags.remove(entry.getKey());
                                    if (FloatWindow.get(entry.getKey()) != null) {
                                        FloatWindow.destroy(entry.getKey());
                                    }
                                }
                            }
                            sBnsList.remove(title);
                        }else {
                            if (sBnsList.get(title) != null) {
                                sBnsList.get(title).remove(mTag);
                            }
                        }
                    }
                }
            }
    };
        int showY;
        // Bullet mode: the bubble starts just off-screen on its side, at X = -width on the left or
        // screen width + width on the right, and the Handler below slides it across.
        if(SpUtils.getBulletV().equals("2")){//弹幕
            if(popoShowPosition.equals("1")||popoShowPosition.equals("3")){//左侧
                setX= -Width[0];
            }else {//右侧
                setX=Util.getScreenWidth(context)+Width[0];
            }
            int minY=Height[0];
            int max=(int)(Util.getScreenHeight(context)*0.4);
            // Random Y between minY and max. With height 165 and a 2340 px screen, max is 936:
            // nextInt gives 0 to 935, modulo 772 gives 0 to 771, and adding 165 gives 165 to 936.
            // max must be positive for nextInt.
            showY = new Random().nextInt(max)%(max - minY + 1) + minY;
        }else {
            // Outside bullet mode the bubble appears at the base Y, and updateFloatWindowXY then
            // moves the older ones above it.
            showY=setY;
        }

        Log.i(TAG, "createFloatWindowsetX: setX:"+setX+"   setY:"+showY+"  Width(context) :"+Util.getScreenWidth(context)+"  Height(context) :"+Util.getScreenHeight(context));
        // The window is tagged mTag, so every later FloatWindow.get(mTag) in the callbacks and in
        // re-stacking reaches this bubble.
        FloatWindow
            .with(context.getApplicationContext())
            .setView(v)
            .setWidth(Width[0])
            .setHeight(Height[0])
            .setX(setX)
            .setY(showY)
            .setDesktopShow(true)
            .setMoveType(4)
            .setMoveStyle(300,new AccelerateInterpolator())
            .setViewStateListener(viewStateListener)
            .setPermissionListener(permissionListener)
            .setTag(mTag)
            .build();
        Log.i("TAG", "poposhow:2 ");
        // Shows the new window right away; its Y can still change when the stack is laid out again
        // below.
        FloatWindow.get(mTag).show();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        },50);
        // The views are filled in after show. They are the same objects the window displays, so
        // the changes appear in place.
        ImageView ivTitle = v.findViewById(R.id.image_head);
        if(largeIconBitmap!=null){
            ivTitle.setImageBitmap(largeIconBitmap);
        }else if(largeIconDrawable!=null){
            ivTitle.setImageDrawable(largeIconDrawable);
        }

        // A small source badge is chosen by package name; for packages not listed, the badge stays
        // as inflated.
        ImageView iv_type = v.findViewById(R.id.image_type);
            if(sbnPackage.equals("com.tencent.mm")){//微信
                iv_type.setVisibility(View.VISIBLE);
                iv_type.setImageDrawable(context.getResources().getDrawable(R.mipmap.image_wx_ic));
            }else if(sbnPackage.equals("com.tencent.mobileqq")){
                iv_type.setVisibility(View.VISIBLE);
                iv_type.setImageDrawable(context.getResources().getDrawable(R.mipmap.image_qq_ic));
            }else if(sbnPackage.equals("com.alibaba.android.rimet")){
                iv_type.setImageDrawable(context.getResources().getDrawable(R.mipmap.image_dingding_ic));
            }else if(sbnPackage.equals("com.tencent.wework")){
                iv_type.setVisibility(View.VISIBLE);
                iv_type.setImageDrawable(context.getResources().getDrawable(R.mipmap.image_qywx_ic));
            }

            // Sizes are set in raw pixels because textSize and textSizeTitle are already converted
            // from the stored size.
            tvName.setText(title);
        tvNews.setText(content);
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeTitle);
            tvNews.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

//设置弹窗样式
        String selectSkin = (String) SharedPreferencesUtils.get(context, Configs.popoSelectSkin, "6");
        int poposetalpha = (int) SharedPreferencesUtils.get(context, Configs.popoSetAlpha, 255);
        switch (selectSkin) {
                case "1":
                    if(popoShowPosition.equals("1")||popoShowPosition.equals("3")) {//左侧
                        llParent.setBackgroundResource(R.drawable.image_news_bg_1);
                    }else {
                        llParent.setBackgroundResource(R.drawable.image_news_bg_right_1);
                    }
                    llParent.getBackground().setAlpha(poposetalpha);
                    break;
                case "2":
                    if(popoShowPosition.equals("1")||popoShowPosition.equals("3")) {//左侧
                        llParent.setBackgroundResource(R.drawable.image_news_bg_2);
                    }else {
                        llParent.setBackgroundResource(R.drawable.image_news_bg_right_2);
                    }
                    llParent.getBackground().setAlpha(poposetalpha);
                    break;
                case "3":
                    if(popoShowPosition.equals("1")||popoShowPosition.equals("3")) {//左侧
                        llParent.setBackgroundResource(R.drawable.image_news_bg_3);
                    }else {
                        llParent.setBackgroundResource(R.drawable.image_news_bg_right_3);
                    }
                    llParent.getBackground().setAlpha(poposetalpha);
                    tvName.setTextColor(context.getResources().getColor(R.color.white));
                    tvNews.setTextColor(context.getResources().getColor(R.color.white));
                    tvPut.setTextColor(context.getResources().getColor(R.color.white));
                    break;
                case "4":
                    if(popoShowPosition.equals("1")||popoShowPosition.equals("3")) {//左侧
                        llParent.setBackgroundResource(R.drawable.image_news_bg_4);
                    }else {
                        llParent.setBackgroundResource(R.drawable.image_news_bg_right_4);
                    }
                    llParent.getBackground().setAlpha(poposetalpha);
                    break;
                case "5":
                    if(popoShowPosition.equals("1")||popoShowPosition.equals("3")) {//左侧
                        llParent.setBackgroundResource(R.drawable.image_news_bg_5);
                    }else {
                        llParent.setBackgroundResource(R.drawable.image_news_right_bg_5);
                    }
                    llParent.getBackground().setAlpha(poposetalpha);
                    tvName.setTextColor(context.getResources().getColor(R.color.color_4D6054));
                    tvNews.setTextColor(context.getResources().getColor(R.color.color_4D6054));
                    tvPut.setTextColor(context.getResources().getColor(R.color.color_4D6054));
                    break;
                case "6":
                    if(popoShowPosition.equals("1")||popoShowPosition.equals("3")) {//左侧
                        llParent.setBackgroundResource(R.drawable.image_news_bg_6);
                    }else {
                        llParent.setBackgroundResource(R.drawable.image_news_bg_6);
                    }
                    llParent.getBackground().setAlpha(poposetalpha);
                    tvName.setTextColor(context.getResources().getColor(R.color.white));
                    tvNews.setTextColor(context.getResources().getColor(R.color.white));
                    tvPut.setTextColor(context.getResources().getColor(R.color.white));
                    break;
                case "7":
                    if(popoShowPosition.equals("1")||popoShowPosition.equals("3")) {//左侧
                        ll_popoparent.setBackgroundResource(R.drawable.image_news_bg_7);
                    }else {
                        ll_popoparent.setBackgroundResource(R.drawable.image_news_bg_7);
                    }
                    ll_popoparent.getBackground().setAlpha(poposetalpha);
                    tvName.setTextColor(context.getResources().getColor(R.color.color_4D6054));
                    tvNews.setTextColor(context.getResources().getColor(R.color.color_4D6054));
                    tvPut.setTextColor(context.getResources().getColor(R.color.color_4D6054));
                    break;
                case "8":
                    if(popoShowPosition.equals("1")||popoShowPosition.equals("3")) {//左侧
                        ll_popoparent.setBackgroundResource(R.drawable.image_news_bg_6);
                    }else {
                        ll_popoparent.setBackgroundResource(R.drawable.image_news_bg_6);
                    }
                    ll_popoparent.getBackground().setAlpha(poposetalpha);
                    tvName.setTextColor(context.getResources().getColor(R.color.white));
                    tvNews.setTextColor(context.getResources().getColor(R.color.white));
                    tvPut.setTextColor(context.getResources().getColor(R.color.white));
                    break;
                case "9":
                    if(popoShowPosition.equals("1")||popoShowPosition.equals("3")) {//左侧
                        ll_popoparent.setBackgroundResource(R.drawable.image_news_bg_9);
                    }else {
                        ll_popoparent.setBackgroundResource(R.drawable.image_news_bg_right_9);
                    }
                    ll_popoparent.getBackground().setAlpha(poposetalpha);
                    tvName.setTextColor(context.getResources().getColor(R.color.color_4D6054));
                    tvNews.setTextColor(context.getResources().getColor(R.color.color_4D6054));
                    tvPut.setTextColor(context.getResources().getColor(R.color.color_4D6054));
                    break;
                case "10":
                    if(popoShowPosition.equals("1")||popoShowPosition.equals("3")) {//左侧
                        ll_popoparent.setBackgroundResource(R.drawable.image_news_bg_10);
                    }else {
                        ll_popoparent.setBackgroundResource(R.drawable.image_news_bg_right_10);
                    }
                    ll_popoparent.getBackground().setAlpha(poposetalpha);
                    tvName.setTextColor(context.getResources().getColor(R.color.white));
                    tvNews.setTextColor(context.getResources().getColor(R.color.white));
                    tvPut.setTextColor(context.getResources().getColor(R.color.white));
                    break;
            case "11":
                if(popoShowPosition.equals("1")||popoShowPosition.equals("3")) {//左侧
                    ll_popoparent.setBackgroundResource(R.drawable.image_news_bg_11);
                }else {
                    ll_popoparent.setBackgroundResource(R.drawable.image_news_bg_right_11);
                }
                ll_popoparent.getBackground().setAlpha(poposetalpha);
                tvName.setTextColor(context.getResources().getColor(R.color.color_4D6054));
                tvNews.setTextColor(context.getResources().getColor(R.color.color_4D6054));
                tvPut.setTextColor(context.getResources().getColor(R.color.color_4D6054));
                break;
                    case "12":
                        if(popoShowPosition.equals("1")||popoShowPosition.equals("3")) {//左侧
                            ll_popoparent.setBackgroundResource(R.drawable.image_news_bg_7);
                        }else {
                            ll_popoparent.setBackgroundResource(R.drawable.image_news_bg_7);
                        }
                        ll_popoparent.getBackground().setAlpha(poposetalpha);
                        break;
                    case "13":
                        if(popoShowPosition.equals("1")||popoShowPosition.equals("3")) {//左侧
                            ll_popoparent.setBackgroundResource(R.drawable.image_news_bg_13);
                        }else {
                            ll_popoparent.setBackgroundResource(R.drawable.image_news_bg_right_13);
                        }
                        ll_popoparent.getBackground().setAlpha(poposetalpha);
                        tvName.setTextColor(context.getResources().getColor(R.color.color_4D6054));
                        tvNews.setTextColor(context.getResources().getColor(R.color.color_4D6054));
                        tvPut.setTextColor(context.getResources().getColor(R.color.color_4D6054));
                        break;
                    case "14":
                        if(popoShowPosition.equals("1")||popoShowPosition.equals("3")) {//左侧
                            ll_popoparent.setBackgroundResource(R.drawable.image_news_bg_14);
                        }else {
                            ll_popoparent.setBackgroundResource(R.drawable.image_news_bg_right_14);
                        }
                        ll_popoparent.getBackground().setAlpha(poposetalpha);
                        tvName.setTextColor(context.getResources().getColor(R.color.black));
                        tvNews.setTextColor(context.getResources().getColor(R.color.black));
                        tvPut.setTextColor(context.getResources().getColor(R.color.black));
                        break;
        }

            // Bullet mode starts sliding the last tag at once. Otherwise the whole stack is laid
            // out from this bubble's Y, and isAddCount decides whether the count bubble's number
            // rises.
            if(SpUtils.getBulletV().equals("2")) {
                bulltPoPo(tags.size() - 1);
            }else {
            updateFloatWindowXY(context,Height[0],popoShowPosition, showY,popoTextsize, title,isAddCount,tv_simple_count);
            new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                },100);
            }
    }

    /**
     * height is the bubble height. It is also used as the width of the square count bubble, which
     * is why the right-side X below subtracts it.
     */
    private void updateFloatWindowXY(Context context, int height, String popoShowPosition, int setY, int popoTextsize, String title, boolean isAddCount,TextView tv_simple_count) {
        int setX;
        if(popoShowPosition.equals("1")||popoShowPosition.equals("3")){//左侧
            setX= (int)(Util.getScreenWidth(context)*0.03);
        }else {//右侧
            setX=(int)(Util.getScreenWidth(context)-height-Util.getScreenWidth(context)*0.03);
        }
        // Simple mode: titles are numbered by item in insertion order. In each group only the last
        // tag, finaltag, stays visible at its title's height, with its badge set to the group
        // size. Every other tag in the group is hidden but kept.
        if(SpUtils.getSimple()==1){
            Iterator<Map.Entry<String, LinkedHashMap<String, StatusBarNotification>>> iterator = getsBnsList().entrySet().iterator();
            int item=0;
            while (iterator.hasNext()) {
                item=item+1;
                Map.Entry<String, LinkedHashMap<String, StatusBarNotification>> entry = iterator.next();
                System.out.println("key:" + entry.getKey() + "   value:" + entry.getValue());
                LinkedHashMap<String, StatusBarNotification> group = getsBnsList().get(entry.getKey());
                String finaltag="";
                for( Map.Entry<String, StatusBarNotification> entry1: group.entrySet())
                {
                    finaltag=entry1.getKey();
                }
                int mapItem=0;
                for( Map.Entry<String, StatusBarNotification> entry1: group.entrySet())
                {
                    System.out.println("key:" + entry1.getKey() + "   entry2:" + entry.getValue());
                    mapItem = mapItem + 1;
                    String tag=entry1.getKey();
                    // The base fraction is 0.67 for lower positions with the keyboard hidden, else
                    // 0.42, minus 0.08 (0.16 in landscape) for each title after this one. With
                    // three titles in portrait the first sits at 0.51, the second at 0.59 and the
                    // last at 0.67, which is 1193, 1380 and 1567 px on a 2340 px screen.
                    float fraction = (((popoShowPosition.equals("1") || popoShowPosition.equals("2")) && !CheckSoftInputUtil.softInputIsShow) ? 0.67f : 0.42f) - ((NotificationServices.orientation_landscape ? 0.16f : 0.08f) * (getsBnsList().size() - item));
                    int itemY = (int) (Util.getScreenHeight(context) * fraction);

                    if (FloatWindow.get(tag) != null) {
                        if (tag.equals(finaltag)) {
                            FloatWindow.get(tag).updateY(itemY);
                            if(!tag.equals("count")){
                                FloatWindow.get(tag).getView().findViewById(R.id.tv_simple_count).setVisibility(View.VISIBLE);
                                TextView view = FloatWindow.get(tag).getView().findViewById(R.id.tv_simple_count);
                                view.setVisibility(View.VISIBLE);
                                // mapItem equals the group size here because finaltag is the
                                // group's last entry.
                                view.setText(""+mapItem);
                            }
                        } else {
                                FloatWindow.get(tag).hide();
                        }
                    }
                    Log.i(TAG, "updateFloatWindowXYnext: mapItem:"+mapItem+" item:"+item);
                }
                Log.i(TAG, "updateFloatWindowXYnext: mapItem:"+mapItem);
            }
            // In simple mode the count bubble is hidden, not destroyed, so its tag and number
            // stay.
            if (FloatWindow.get("count") != null) {
                FloatWindow.get("count").hideAll();
            }
        }else {
            // Stored limit on visible bubbles; beyond it the oldest bubbles go and the count
            // bubble records how many there were.
            int num = SpUtils.getNum();
            if(tags.size()>num) {
                // The count bubble is square (height by height) and goes at the newest bubble's Y.
                showCounPaoPao(context,height,height,setX,setY,popoTextsize,isAddCount?1:0);
                // Removal starts at index 1 because the count bubble holds index 0, and
                // tags.size() is read again on each pass. With num 2 and tags [a, b, c],
                // showCounPaoPao makes [count, a, b, c]. i = 1 is below 4 - 2 = 2, so a goes,
                // leaving [count, b, c], and the next test ends the loop.
                for (int i = 1; i < tags.size() - num; i++) {
                    String tag = tags.get(i);
                    if (FloatWindow.get(tag) != null&&!tag.equals("count")) {
                        FloatWindow.get(tag).hide();
                        FloatWindow.destroy(tag);
                        tags.remove(tag);
                        sBns.remove(tag);
                        // tag may be another sender's bubble: it leaves whichever group holds it
                        for (LinkedHashMap<String, StatusBarNotification> group : sBnsList.values()) {
                            group.remove(tag);
                        }
                    }
                }
                // Re-stacks from the second newest down to index 0, setting each top above the
                // next bubble with a 20 px gap, so the count bubble ends up above the oldest kept
                // bubble.
                for (int i = tags.size() - 2; i >= 0; i--) {
                    String tag = tags.get(i);
                    if (FloatWindow.get(tag) != null) {
                        Log.i(TAG, "updateFloatWindowXYstag: "+tag);
                        if(FloatWindow.get(tags.get(i+1))!=null&&FloatWindow.get(tags.get(i))!=null) {
                            int setYz = FloatWindow.get(tags.get(i + 1)).getY() - FloatWindow.get(tags.get(i)).getView().getHeight() - 20;
                            FloatWindow.get(tag).updateY(setYz);
                        }
                    }
                }
                // After 100 ms the bubble at index 0 is placed again, since a window just built,
                // such as a new count bubble, may not have its height yet.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // the bubbles may have been cleared in the meantime
                        if (tags.size() < 2) {
                            return;
                        }
                        String tag = tags.get(0);
                        if (FloatWindow.get(tag) != null) {
                            if(FloatWindow.get(tags.get(1))!=null&&FloatWindow.get(tags.get(0))!=null) {
                                int setYz = FloatWindow.get(tags.get( 1)).getY() - FloatWindow.get(tags.get(0)).getView().getHeight() - 20;
                                FloatWindow.get(tag).updateY(setYz);
                            }
                        }
                    }
                }, 100);
            }
            else {
                // Under the limit, onDestroyCounPaoPao removes the count bubble only when it is
                // the last tag left; the remaining bubbles then re-stack as above.
                onDestroyCounPaoPao();
                if(tags.size()>1) {
                    for (int i = tags.size() - 2; i >= 0; i--) {
                        String tag = tags.get(i);
                        if (FloatWindow.get(tag) != null) {
                            Log.i(TAG, "updateFloatWindowXYs: ");
                            if(FloatWindow.get(tags.get(i+1))!=null&&FloatWindow.get(tags.get(i))!=null) {
                                int setYz = FloatWindow.get(tags.get(i + 1)).getY() - FloatWindow.get(tags.get(i)).getView().getHeight() - 20;
                                FloatWindow.get(tag).updateY(setYz);
                            }
                        }
                    }
                }
            }
        }

    }
    /**
     * 更新计数气泡位置，销毁其余悬浮窗口后重新创建
     */
    public void updateFloatWindowX(Context context, String popoShowPosition, int height){
        // Every message window is destroyed while its tag and notification stay in tags and sBns,
        // so the rebuild below recreates it on the new side. The count bubble survives and only
        // moves horizontally.
        for (int i = 0; i < tags.size(); i++) {
            String tag = tags.get(i);
            if(tag.equals("count")) {
                int setX;
                if (popoShowPosition.equals("1") || popoShowPosition.equals("3")) {//左侧
                    setX = (int) (Util.getScreenWidth(context) * 0.03);
                } else {//右侧
                    setX = (int) (Util.getScreenWidth(context) - height - Util.getScreenWidth(context) * 0.03);
                }
                FloatWindow.get(tag).updateX(setX);
            }else if(FloatWindow.get(tag)!=null){
                FloatWindow.get(tag).hideAll();
                FloatWindow.destroy(tag);
            }

        }
        // Rebuilding starts 100 ms later, from index 0.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reStartFloatWindow(context,0);
            }
        },100);
    }
    /**
     * Rebuilds one tag every 50 ms, from the given index to the end of tags, re-reading the size at each
     * step. isAddCount is false so rebuilding does not raise the count. The "count" tag is skipped
     * because it was kept alive.
     */
    public void reStartFloatWindow(final Context context, int index){
        // Each step posts the next one from inside a Runnable, so a long tag list does not deepen
        // the call stack. Tags added or removed in the meantime change which tags are reached.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The chain ends once index reaches the current size of tags.
                if (index < tags.size()) {
                    String tag = tags.get(index);
                    if (!tag.equals("count")) {
                        // sBns must hold this tag. Outside bullet mode each rebuilt bubble also
                        // runs updateFloatWindowXY, so the stack is laid out again after every
                        // step.
                        createFloatWindow(context, sBns.get(tag), tag,false);
                    }
                    reStartFloatWindow(context, index + 1);
                }
            }
        },50);
    }
    /**
     * Resets count to 0 along with sBns, tags and sBnsList.
     */
    public void destroyAllFloatWindow(){
        // Only windows that still exist are hidden and destroyed; tags whose window is gone are
        // simply forgotten with the rest.
        for (int i = 0; i < tags.size(); i++) {
            String tag = tags.get(i);
            if(FloatWindow.get(tag)!=null){
                FloatWindow.get(tag).hide();
                FloatWindow.destroy(tag);
            }
        }
        // Clearing count here means a later count bubble starts its number from zero.
        count=0;
        sBns.clear();
        tags.clear();
        sBnsList.clear();
    }
    /**
     * Hides every window but keeps all tags and notifications, so showAllFloatWindow can bring
     * them back.
     */
    public void hideAllFloatWindow(){
        for (int i = 0; i < tags.size(); i++) {
            String tag = tags.get(i);
            if(FloatWindow.get(tag)!=null){
                FloatWindow.get(tag).hide();
            }
        }
    }
    /**
     * Brings hidden bubbles back by destroying them and rebuilding them from sBns, starting at
     * once; the count bubble is only moved to the stored side.
     */
    public void showAllFloatWindow(Context context){
        for (int i = 0; i < tags.size(); i++) {
            String tag = tags.get(i);
            if(tag.equals("count")) {
                int setX;
                String popoShowPosition = (String) SharedPreferencesUtils.get(context, Configs.popoShowPosition, "1");
                if (popoShowPosition.equals("1") || popoShowPosition.equals("3")) {//左侧
                    setX = (int) (Util.getScreenWidth(context) * 0.03);
                } else {//右侧
                    int popoTextsize = (int) SharedPreferencesUtils.get(context, Configs.popoTextSize, 15);
                    float density = context.getResources().getDisplayMetrics().density;
                    // Same height formula as a message bubble, since the count bubble is height by
                    // height: size 15 at density 3 gives 165 px.
                    int height = (int) ((popoTextsize * 3 + 10) * density + 0.5f);
                    setX = (int) (Util.getScreenWidth(context) - height - Util.getScreenWidth(context) * 0.03);
                }
                FloatWindow.get(tag).updateX(setX);
            }else if(FloatWindow.get(tag)!=null){
                FloatWindow.get(tag).hideAll();
                FloatWindow.destroy(tag);
            }
        }
        reStartFloatWindow(context,0);
}
    /**
     * 销毁单个气泡消息
     * @param fwTag                             气泡标识
     */
    public void hideFloatWindow(String fwTag){
        // The tag is removed from tags and sBns whether or not its window still exists. sBnsList
        // and the positions of other bubbles are left unchanged.
        if(FloatWindow.get(fwTag) != null){
            FloatWindow.get(fwTag).hide();
            FloatWindow.destroy(fwTag);
            tags.remove(fwTag);
            sBns.remove(fwTag);
        }
        sBns.remove(fwTag);
        tags.remove(fwTag);
    }
    /**
     * 创建设置内容局部文字图片
     * @param context                           上下文
     * @param textView                          需要设置的内容TextView
     * @param str                               内容
     */
    public void setNewsTextPut(Context context, TextView textView, String str){

        // Draws the last two characters of str over the pos_select drawable and makes them a
        // clickable span. str needs at least two characters; otherwise the span start is negative
        // and setSpan throws.
        Drawable drawable = context.getResources().getDrawable(R.drawable.pos_select);


        SpannableString spannableString = new SpannableString(str);
        //imageSpan 设置文字或图片的大小
        ImageSpan imageSpan = new ImageSpan(drawable) {
            @Override
            public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
                // The drawable is stretched to the measured width of the spanned characters and to
                // 60 px high, then drawn. The same characters are then drawn in bold blue, 10 px
                // to the right of the span start.
                paint.setTypeface(Typeface.create("normal", Typeface.BOLD));
                int iconWidth = Math.round(paint.measureText(text, start, end));
                Drawable b = getDrawable();
                b.setBounds(0, 0, iconWidth, 60);
                super.draw(canvas, text, start, end, x, top, y, bottom, paint);
                paint.setColor(Color.BLUE);//设置图片后面文字的颜色
                paint.setTypeface(Typeface.create("normal", Typeface.BOLD));
                float stringLength = 10;
                canvas.drawText(text, start, end, x + stringLength, y, paint);
            }
        };
        // The span covers the last two characters: for "abc12" it runs from 3 to 5.
        spannableString.setSpan(imageSpan, str.length() - 2, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);

        // LinkMovementMethod delivers taps to ClickableSpan; without it the span added below would
        // receive no clicks.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        // The builder copies the image span and adds a clickable span over the same range, then
        // replaces the text set above.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(spannableString);

        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            }
        }, str.length() - 2, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }
    /**
     * Number shown on the count bubble. showCounPaoPao adds 0 or 1 per call, and
     * destroyAllFloatWindow and onDestroyCounPaoPao reset it to zero.
     */
    int count=0;
    public void showCounPaoPao(Context context,int w,int h,int x,int y, int popoTextsize,int isadd){
        // Builds the count bubble once under the tag "count" at the given size and position; while
        // that tag is in tags, later calls only add isadd to the number.
        Log.i(TAG, "showCounPaoPao: "+isadd+"---"+count);
        PermissionListener permissionListener = new PermissionListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFail() {

            }
        };
        ViewStateListener viewStateListener = new ViewStateListener() {
            @Override
            public void onShow() {

            }

            @Override
            public void onHide() {

            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onMoveAnimStart() {

            }

            @Override
            public void onMoveAnimEnd() {

            }

            @Override
            public void onBackToDesktop() {

            }

            @Override
            public void onHide(String mTag) {
                // Closing the count bubble drops its tag, but count keeps its value until a reset.
                FloatWindow.get(mTag).hide();
                FloatWindow.destroy(mTag);
                sBns.remove(mTag);
                tags.remove(mTag);
            }

            @Override
            public void onAllHide() {
                // Tears down every bubble and all shared state through destroyAllFloatWindow.
                destroyAllFloatWindow();
                sBns.clear();
                tags.clear();
            }

            @Override
            public void onLongPressed() {

            }

            @Override
            public void onPositionUpdate(int x, int y, int downX, int downY) {

            }

            @Override
            public void doubleClick(String mTag) {

            }

            @Override
            public void onJumpAroundActivity(String mTag) {

            }
            @Override
            public void onReply(String mTag) {
                FloatWindow.get(mTag).hide();
                FloatWindow.destroy(mTag);
                sBns.remove(mTag);
                tags.remove(mTag);
            }
            @Override
            public void singleClick(String mTag) {

            }
        };
        // Already shown: only the number changes, and the skin, size and position stay as first
        // set.
        if(tags.contains("count")){
            count=count+isadd;
            tv_count.setText(""+count);
            Log.i(TAG, "showCounPaoPao2: "+isadd+"---"+count);
            return;
        }else if(!tags.contains("count")){
            // The first showing inflates a fresh view and points countView, tv_count and llParent
            // at it.
            countView = LayoutInflater.from(context).inflate(R.layout.view_popo_num, null);
            tv_count = countView.findViewById(R.id.tv_num);
            llParent=countView.findViewById(R.id.ll_parent);
            count=count+isadd;
            tv_count.setText(""+count);
        }
        String skin = (String) SharedPreferencesUtils.get(context, Configs.popoSelectSkin, "6");
        String popoShowPosition = (String) SharedPreferencesUtils.get(context, Configs.popoShowPosition, "1");
        // Same background per skin and side as a message bubble; the text color changes only for
        // skins 3, 5 and 6.
        switch (skin) {
            case "1":
                if(popoShowPosition.equals("1")||popoShowPosition.equals("3")) {//左侧
                    llParent.setBackgroundResource(R.drawable.image_news_bg_1);
                }else {
                    llParent.setBackgroundResource(R.drawable.image_news_bg_right_1);
                }
                break;
            case "2":
                if(popoShowPosition.equals("1")||popoShowPosition.equals("3")) {//左侧
                    llParent.setBackgroundResource(R.drawable.image_news_bg_2);
                }else {
                    llParent.setBackgroundResource(R.drawable.image_news_bg_right_2);
                }
                break;
            case "3":
                if(popoShowPosition.equals("1")||popoShowPosition.equals("3")) {//左侧
                    llParent.setBackgroundResource(R.drawable.image_news_bg_3);
                }else {
                    llParent.setBackgroundResource(R.drawable.image_news_bg_right_3);
                }
                tv_count.setTextColor(context.getResources().getColor(R.color.white));
                break;
            case "4":
                if(popoShowPosition.equals("1")||popoShowPosition.equals("3")) {//左侧
                    llParent.setBackgroundResource(R.drawable.image_news_bg_4);
                }else {
                    llParent.setBackgroundResource(R.drawable.image_news_bg_right_4);
                }
                break;
            case "5":
                if(popoShowPosition.equals("1")||popoShowPosition.equals("3")) {//左侧
                    llParent.setBackgroundResource(R.drawable.image_news_bg_5);
                }else {
                    llParent.setBackgroundResource(R.drawable.image_news_right_bg_5);
                }
                tv_count.setTextColor(context.getResources().getColor(R.color.color_4D6054));
                break;
            case "6":
                if(popoShowPosition.equals("1")||popoShowPosition.equals("3")) {//左侧
                    llParent.setBackgroundResource(R.drawable.image_news_bg_6);
                }else {
                    llParent.setBackgroundResource(R.drawable.image_news_bg_6);
                }
                tv_count.setTextColor(context.getResources().getColor(R.color.white));
                break;
                case "7":
                if(popoShowPosition.equals("1")||popoShowPosition.equals("3")) {//左侧
                    llParent.setBackgroundResource(R.drawable.image_news_bg_7);
                }else {
                    llParent.setBackgroundResource(R.drawable.image_news_bg_7);
                }
                break;
            case "8":
                if(popoShowPosition.equals("1")||popoShowPosition.equals("3")) {//左侧
                    llParent.setBackgroundResource(R.drawable.image_news_bg_6);
                }else {
                    llParent.setBackgroundResource(R.drawable.image_news_bg_6);
                }
                break;
                case "9":
                if(popoShowPosition.equals("1")||popoShowPosition.equals("3")) {//左侧
                    llParent.setBackgroundResource(R.drawable.image_news_bg_9);
                }else {
                    llParent.setBackgroundResource(R.drawable.image_news_bg_right_9);
                }
                break;
            case "10":
                if(popoShowPosition.equals("1")||popoShowPosition.equals("3")) {//左侧
                    llParent.setBackgroundResource(R.drawable.image_news_bg_10);
                }else {
                    llParent.setBackgroundResource(R.drawable.image_news_bg_right_10);
                }
                break;
            case "11":
                if(popoShowPosition.equals("1")||popoShowPosition.equals("3")) {//左侧
                    llParent.setBackgroundResource(R.drawable.image_news_bg_11);
                }else {
                    llParent.setBackgroundResource(R.drawable.image_news_bg_right_11);
                }
                break;
            case "12":
                if(popoShowPosition.equals("1")||popoShowPosition.equals("3")) {//左侧
                    llParent.setBackgroundResource(R.drawable.image_news_bg_7);
                }else {
                    llParent.setBackgroundResource(R.drawable.image_news_bg_7);
                }
                break;
            case "13":
                if(popoShowPosition.equals("1")||popoShowPosition.equals("3")) {//左侧
                    llParent.setBackgroundResource(R.drawable.image_news_bg_13);
                }else {
                    llParent.setBackgroundResource(R.drawable.image_news_bg_right_13);
                }
                break;
            case "14":
                if(popoShowPosition.equals("1")||popoShowPosition.equals("3")) {//左侧
                    llParent.setBackgroundResource(R.drawable.image_news_bg_14);
                }else {
                    llParent.setBackgroundResource(R.drawable.image_news_bg_right_14);
                }
                break;
        }
        int poposetalpha = (int) SharedPreferencesUtils.get(context, Configs.popoSetAlpha, 255);
        // Alpha from preferences, fully opaque 255 by default, applied to whichever background the
        // skin set.
        llParent.getBackground().setAlpha(poposetalpha);
        SpUtils.getNum();
        float density = context.getResources().getDisplayMetrics().density;
        // The number uses the message text size in pixels, size times density plus 0.5.
        tv_count.setTextSize(TypedValue.COMPLEX_UNIT_PX,popoTextsize* density + 0.5f);
     FloatWindow
        .with(context.getApplicationContext())
        .setView(countView)
            .setWidth(w)
            .setHeight(h)
            .setX(x)
            .setY(y)
            .setDesktopShow(true)
            .setMoveType(4)
            .setMoveStyle(300,new AccelerateInterpolator())
            .setViewStateListener(viewStateListener)
            .setPermissionListener(permissionListener)
            .setTag("count")
            .build();
        // Placed at index 0 so the newest message stays last in tags and re-stacking puts the
        // count bubble above the oldest message.
        tags.add(0,"count");
        Log.i("TAG", "poposhow:3 ");
     FloatWindow.get("count").show();
    }
    public void onDestroyCounPaoPao(){
        // Removes the count bubble only when exactly one tag is left and a "count" window exists,
        // resetting the number to zero.
        if(tags.size()==1&&FloatWindow.get("count")!=null) {
            count=0;
            Log.i(TAG, "showCounPaoPao3: "+"---"+count);
            FloatWindow.get("count").hideAll();
            FloatWindow.destroy("count");
            tags.remove("count");
        }
    }
    public void bulltPoPo(int i){
        // Reads the stored speed again, then posts a message whose what is the tag index i; the
        // first step runs 10 ms later.
        speed=SpUtils.getBulletSpeed();
        handler.sendEmptyMessageDelayed(i, 10);
    }

    /**
     * The speed is read again for each new bullet. The Handler below binds to the Looper of the
     * thread that built the singleton and moves a bubble speed pixels every 10 ms, about 500 px
     * per second at speed 5: rightward from past the left edge, or leftward from past the right
     * edge for positions "2" and "4". It stops once the bubble is past the far edge, or its tag
     * is gone.
     */
    int speed=SpUtils.getBulletSpeed();
    // 弹幕模式：逐步移动气泡，直到移出屏幕
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The message carries an index, not a tag, so each step moves whatever tag sits at
            // that index of tags when the step runs.
            int what = msg.what;
            // An index at or past the end stops the slide, for example after every bubble was
            // cleared.
            if(what>=getsTags().size()){
                handler.removeMessages(what);
                return;
            }
            String tag = getsTags().get(what);
            if(FloatWindow.get(tag)!=null) {
                // Reads the side again on each step through the context field, so a side change
                // during a slide switches the direction test.
                String position = (String) SharedPreferencesUtils.get(context, Configs.popoShowPosition, "1");
                boolean fromLeft = position.equals("1") || position.equals("3");
                int x = FloatWindow.get(tag).getX();
                int width = FloatWindow.get(tag).getView().getWidth();
                // A left bubble moves until X reaches the screen width plus its width. From -972
                // on a 1080 px screen at speed 5, that is 3024 px, about 605 steps of 10 ms, or
                // roughly 6 s. A right bubble moves until X drops to minus its width.
                if (fromLeft ? x < Util.getScreenWidth(context) + width : x > -width) {
                    FloatWindow.get(tag).updateX(fromLeft ? x + speed : x - speed);
                    handler.sendEmptyMessageDelayed(what, 10);
                }else {
                    handler.removeMessages(what);
                }
            }else {
                // A tag whose window is gone stops its slide.
                handler.removeMessages(what);
            }
        }
    };
}
