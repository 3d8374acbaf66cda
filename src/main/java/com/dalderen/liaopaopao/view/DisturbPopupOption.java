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
import android.widget.CompoundButton;
import android.widget.PopupWindow;

import com.dalderen.liaopaopao.R;
import com.dalderen.liaopaopao.ui.SwitchButton.SwitchButton;
import com.dalderen.liaopaopao.utils.SpUtils;

/**
 * Bottom sheet with one switch per chat app. Off stores 1, which makes NotificationServices skip
 * that app; on stores 2. It needs an Activity context because setWindowAlpa casts mContext.
 */
public class DisturbPopupOption {

    private Context mContext;
    private PopupWindow mPopupWindow;

    public DisturbPopupOption(Context context) {
        this.mContext = context;
    }

    public void showPopupWindow() {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.disturb_pop_item, null);

        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpa(false);
            }
        });

        show(view);

        SwitchButton sw_wx = view.findViewById(R.id.sw_wx);
        SwitchButton sw_qq = view.findViewById(R.id.sw_qq);
        SwitchButton sw_dd = view.findViewById(R.id.sw_dd);
        SwitchButton sw_qywx = view.findViewById(R.id.sw_qywx);
        // Only 1 turns an app off, so any other value shows on.
        sw_wx.setChecked(SpUtils.getWx() != 1);
        sw_qq.setChecked(SpUtils.getQq() != 1);
        sw_dd.setChecked(SpUtils.getDd() != 1);
        sw_qywx.setChecked(SpUtils.getQywx() != 1);
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int value = isChecked ? 2 : 1;
                switch (buttonView.getId()) {
                    case R.id.sw_wx:
                        SpUtils.setWx(value);
                        break;
                    case R.id.sw_qq:
                        SpUtils.setQq(value);
                        break;
                    case R.id.sw_dd:
                        SpUtils.setDd(value);
                        break;
                    case R.id.sw_qywx:
                        SpUtils.setQywx(value);
                        break;
                }
            }
        };
        sw_wx.setOnCheckedChangeListener(listener);
        sw_qq.setOnCheckedChangeListener(listener);
        sw_dd.setOnCheckedChangeListener(listener);
        sw_qywx.setOnCheckedChangeListener(listener);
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
