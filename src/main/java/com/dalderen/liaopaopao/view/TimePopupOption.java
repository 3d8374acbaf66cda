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
import android.widget.TextView;

import com.dalderen.liaopaopao.R;
import com.dalderen.liaopaopao.utils.SpUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Bottom sheet for how long a bubble stays: 0 不消失, 1 20秒, 2 15秒, 3 10秒, 4 5秒, 5 3秒, stored
 * through SpUtils.setDisTime. It needs an Activity context because setWindowAlpa casts mContext.
 */
public class TimePopupOption {

    private Context mContext;
    private PopupWindow mPopupWindow;

    public TimePopupOption(Context context) {
        this.mContext = context;
    }

    TextView tv1, tv2, tv3, tv4, tv5, tv6;

    public void showPopupWindow() {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.time_pop_item, null);

        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpa(false);
                EventBus.getDefault().post("UPDATEHIDETIME");
            }
        });

        show(view);

        tv1 = view.findViewById(R.id.tv1);
        tv2 = view.findViewById(R.id.tv2);
        tv3 = view.findViewById(R.id.tv3);
        tv4 = view.findViewById(R.id.tv4);
        tv5 = view.findViewById(R.id.tv5);
        tv6 = view.findViewById(R.id.tv6);
        // The array index is the stored value.
        TextView[] views = {tv1, tv2, tv3, tv4, tv5, tv6};
        int disTime = SpUtils.getDisTime();
        for (int i = 0; i < views.length; i++) {
            final int value = i;
            if (value == disTime) {
                setBg(views[i]);
            }
            views[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SpUtils.setDisTime(value);
                    setBg((TextView) v);
                }
            });
        }
    }

    private void setBg(TextView view) {
        tv1.setBackgroundResource(R.drawable.pos_common);
        tv2.setBackgroundResource(R.drawable.pos_common);
        tv3.setBackgroundResource(R.drawable.pos_common);
        tv4.setBackgroundResource(R.drawable.pos_common);
        tv5.setBackgroundResource(R.drawable.pos_common);
        tv6.setBackgroundResource(R.drawable.pos_common);
        view.setBackgroundResource(R.drawable.pos_select);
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
