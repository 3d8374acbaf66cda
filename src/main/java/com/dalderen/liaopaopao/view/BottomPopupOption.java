/*
 * Base for the bottom sheets. A subclass calls showPopup with its layout and gets back the
 * inflated view to wire up. The window is shown at the bottom while the Activity window fades to
 * half alpha. Dismissing fades it back and can notify subscribers with a String event on the
 * default EventBus. Each showPopup call builds a new PopupWindow and replaces mPopupWindow.
 */
package com.dalderen.liaopaopao.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import org.greenrobot.eventbus.EventBus;

/**
 * Shared part of the settings bottom sheets: shows a layout at the bottom and dims the Activity while
 * it shows. It needs an Activity context because setWindowAlpa casts mContext.
 */
abstract class BottomPopupOption {

    protected Context mContext;
    private PopupWindow mPopupWindow;

    BottomPopupOption(Context context) {
        this.mContext = context;
    }

    /**
     * Inflates and shows the layout; on dismiss restores the alpha and posts event unless it is null.
     */
    protected View showPopup(int layout, final String event) {
        final View view = LayoutInflater.from(mContext).inflate(layout, null);

        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // A non-null background together with focusable and outside-touchable lets a tap outside
        // or the back key dismiss the window.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs however the sheet closes, so the fade-back and the event follow every
                // dismissal.
                setWindowAlpa(false);
                if (event != null) {
                    EventBus.getDefault().post(event);
                }
            }
        });

        show(view);
        return view;
    }

    private void show(View v) {
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        }
        setWindowAlpa(true);
    }

    private void setWindowAlpa(boolean isopen) {
        final Window window = ((Activity) mContext).getWindow();
        final WindowManager.LayoutParams lp = window.getAttributes();
        window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ValueAnimator anim;
        if (isopen) {
            // Alpha eases from 1.0 to 0.5 over 400 ms when opening and back again when closing.
            // Each update writes the attributes again so the window redraws.
            anim = ValueAnimator.ofFloat(1.0f, 0.5f);
        } else {
            anim = ValueAnimator.ofFloat(0.5f, 1.0f);
        }
        anim.setDuration(400);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                lp.alpha = (float) valueAnimator.getAnimatedValue();
                window.setAttributes(lp);
            }
        });

        anim.start();
    }

}
