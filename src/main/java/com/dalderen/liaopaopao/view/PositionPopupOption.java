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
import com.dalderen.liaopaopao.setingconfig.Configs;
import com.dalderen.liaopaopao.utils.SharedPreferencesUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Bottom sheet for the bubble position: 1 底部左侧, 2 底部右侧, 3 中间左侧, 4 中间右侧, stored as a string
 * under Configs.popoShowPosition. It needs an Activity context because setWindowAlpa casts mContext.
 */
public class PositionPopupOption {

    private Context mContext;
    private PopupWindow mPopupWindow;

    public PositionPopupOption(Context context) {
        this.mContext = context;
    }

    TextView tv_bl, tv_br, tv_cl, tv_cr;

    public void showPopupWindow() {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.position_pop_item, null);

        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpa(false);
                EventBus.getDefault().post("UPDATPOSITIONS");
            }
        });

        show(view);

        tv_bl = view.findViewById(R.id.tv_bl);
        tv_br = view.findViewById(R.id.tv_br);
        tv_cl = view.findViewById(R.id.tv_cl);
        tv_cr = view.findViewById(R.id.tv_cr);
        // The array order gives the stored values "1" to "4".
        TextView[] views = {tv_bl, tv_br, tv_cl, tv_cr};
        String position = (String) SharedPreferencesUtils.get(mContext, Configs.popoShowPosition, "1");
        for (int i = 0; i < views.length; i++) {
            final String value = String.valueOf(i + 1);
            if (value.equals(position)) {
                setBg(views[i]);
            }
            views[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferencesUtils.put(mContext, Configs.popoShowPosition, value);
                    setBg((TextView) v);
                }
            });
        }
    }

    private void setBg(TextView view) {
        tv_bl.setBackgroundResource(R.drawable.pos_common);
        tv_br.setBackgroundResource(R.drawable.pos_common);
        tv_cl.setBackgroundResource(R.drawable.pos_common);
        tv_cr.setBackgroundResource(R.drawable.pos_common);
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
