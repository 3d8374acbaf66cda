/*
 * Shows a full-width bottom popup with a seek bar for choosing a stored count, and dims the host
 * activity while it is open. showPopupWindow loads SpUtils.getNum into the label and the seek bar
 * and keeps track of drags in a one-element array. On confirm, it saves the chosen count only for
 * a logged-in VIP whose membership has not expired; otherwise it opens VipActivity. Closing the
 * popup undims the window and posts "PAOPAONUM" on the default EventBus. The Context must be an
 * Activity, because the dimming code casts it.
 */
package com.dalderen.liaopaopao.view;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.dalderen.liaopaopao.R;
import com.dalderen.liaopaopao.ui.VipActivity;
import com.dalderen.liaopaopao.utils.SpUtils;
import com.dalderen.liaopaopao.utils.TimeUtils;

import org.greenrobot.eventbus.EventBus;

public class NumPopupOption{

    private Context mContext;
    private PopupWindow mPopupWindow;

    private String[] options;
    private int[] Colors;
    private String mTitle;


    private onPopupWindowItemClickListener itemClickListener;

    public NumPopupOption(Context context){
        this.mContext = context;
    }
    public NumPopupOption(Context context, String title){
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


    public void showPopupWindow() {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.num_pop_item, null);


        TextView tv_num = view.findViewById(R.id.tv_num);
        AppCompatSeekBar seek = view.findViewById(R.id.seek);
        int num = SpUtils.getNum();
        // The first label carries the unit suffix, but the updates made while dragging show the
        // bare number.
        tv_num.setText(num+"个");
        // This is set before the listener is attached, so it fires no callback and leaves numSelet
        // at the stored value.
        seek.setProgress(num);

        TextView tv_sure = view.findViewById(R.id.tv_sure);

        // A one-element array lets the anonymous listeners change the chosen value; a plain local
        // variable would have to be effectively final.
        final int[] numSelet = {num};

        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_num.setText(""+progress);
                // Every progress change updates the chosen value, for example a drag to 7 shows
                // "7" and holds 7. Nothing is stored until the confirm click.
                numSelet[0] = progress;

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving needs the VIP flag, a logged-in user, and getVipDate not equal to the
                // expired text. Otherwise the count is not saved, and the popup stays open while
                // VipActivity starts.
                if (SpUtils.isVip()&& SpUtils.isLogin()&&!TimeUtils.getVipDate().equals("会员已过期")){
                    SpUtils.setNum(numSelet[0]);
                    // The count is stored first, so the dismiss listener posts its event after the
                    // new value is in place.
                    mPopupWindow.dismiss();
                }else {
                    mContext.startActivity(new Intent(mContext,VipActivity.class));
                }

            }
        });



        // The popup is built after the listeners are attached. The confirm click can only run once
        // the popup is shown, so mPopupWindow is assigned by then.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // A non-null background lets this focusable, outside-touchable popup close when the user
        // touches outside it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpa(false);
                EventBus.getDefault().post("PAOPAONUM");
            }
        });

        show(view);

    }


    private void show(View v) {
        // showAtLocation runs only when the popup is not already showing, but the dim animation
        // starts on every call.
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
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
     * Animates the window alpha over 400 ms, from 1.0 to 0.5 when opening and back to 1.0 when
     * closing; at 200 ms the default timing gives 0.75. Below API 11 it returns without dimming.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setWindowAlpa(boolean isopen) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            //透明度不支持
            return;
        }
        final Window window = ((Activity) mContext).getWindow();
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
