/*
 * Shows a centered permission prompt over a dimmed Activity, with a cancel button and an open
 * button. The open button uses NotificationUtil to request the float permission and
 * notification-listener access, each only when its check fails, and then closes the popup. The
 * popup is neither focusable nor outside-touchable, so a touch outside it does not close it. Every
 * dismissal undims the window and posts "GAMEISSHOW" on the default EventBus.
 */
package com.dalderen.liaopaopao.view;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.dalderen.liaopaopao.R;
import com.dalderen.liaopaopao.utils.NotificationUtil;

import org.greenrobot.eventbus.EventBus;

public class PermissionPopupOption {

    /**
     * The field is held as an Activity, so its window can be read without a cast.
     */
    private Activity mContext;
    private PopupWindow mPopupWindow;

    private String[] options;
    private int[] Colors;
    private String mTitle;

    private onPopupWindowItemClickListener itemClickListener;

    public PermissionPopupOption(Activity context){
        this.mContext = context;
    }
    public PermissionPopupOption(Activity context, String title){
        this.mContext = context;
        this.mTitle = title;
    }
    public void setItemClickListener(onPopupWindowItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }
    public void setItemText(String... items){
        this.options = items;
    }
    public void setColors(int... color){
        this.Colors = color;
    }

    TextView  tv_cancel, tv_open;


    public void showPopupWindow() {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.permission_pop_item, null);

        // The popup wraps its content rather than stretching across the screen, and show places it
        // at the center.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Because it is neither focusable nor outside-touchable, touches outside leave it open and
        // the buttons are the way to close it.
        mPopupWindow.setFocusable(false);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpa(false);
                // Posts the same string that GamesPopupOption posts when it closes.
                EventBus.getDefault().post("GAMEISSHOW");
            }
        });

        // The popup is shown before the buttons are looked up. Their listeners are attached right
        // after, on the same thread, so they are in place before any click can arrive.
        show(view);
        
        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_open = view.findViewById(R.id.tv_open);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        tv_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each check runs on its own, so one click can start both requests when both are
                // missing. The float permission is requested with request code 1.
                if (!NotificationUtil.checkFloatPermission(mContext)){
                    NotificationUtil.requestFloatPermission(mContext,1);
                }
                if (!NotificationUtil.notificationListenerEnable(mContext)){
                    NotificationUtil.startNotifyView(mContext);

                }
                // Closes the popup even when a request was started, without waiting for its
                // outcome.
                dismiss();
            }
        });

    }
    private void show(View v) {
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            // Centers the popup, unlike the bottom-anchored popups.
            mPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        }
        setWindowAlpa(true);
    }

    /**
     * 隐藏
     */
    public void dismiss() {
        // A null or hidden popup is left alone. Closing a shown one runs the dismiss listener,
        // which undims the window and posts the event.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }
    /**
     * Animates the window alpha over 400 ms, from 1.0 to 0.5 when opening and from 0.5 to 1.0 when
     * closing; at 200 ms the default timing gives 0.75. Below API 11 it returns without dimming.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setWindowAlpa(boolean isopen) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            //透明度不支持
            return;
        }
        final Window window = mContext.getWindow();
        final android.view.WindowManager.LayoutParams lp = window.getAttributes();
        window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ValueAnimator anim;
        if (isopen) {
            anim = ValueAnimator.ofFloat(1.0f, 0.5f);
        } else {
            anim = ValueAnimator.ofFloat(0.5f, 1.0f);
        }
        anim.setDuration(400);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float va = (float) valueAnimator.getAnimatedValue();
                // The LayoutParams object is changed on each frame and must be reapplied with
                // setAttributes for the window to update.
                lp.alpha = va;
                window.setAttributes(lp);
            }
        });

        anim.start();
    }
    public interface onPopupWindowItemClickListener {
        void onItemClick(int position);
    }

}
