/*
 * Shows a full-width bottom popup with a switch that turns a stored game setting on or off, and
 * dims the host activity while the popup is open. showPopupWindow builds and shows the popup, then
 * reads SpUtils.getGame to set the switch. A change is saved only for a logged-in VIP whose
 * membership has not expired; otherwise VipActivity is opened. Closing the popup, by dismiss or by
 * a touch outside it, runs the dismiss listener, which undims the window and posts the string
 * "GAMEISSHOW" on the default EventBus. The Context must be an Activity, because setWindowAlpa
 * casts it.
 */
package com.dalderen.liaopaopao.view;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.dalderen.liaopaopao.R;
import com.dalderen.liaopaopao.ui.SwitchButton.SwitchButton;
import com.dalderen.liaopaopao.ui.VipActivity;
import com.dalderen.liaopaopao.utils.SpUtils;
import com.dalderen.liaopaopao.utils.TimeUtils;

import org.greenrobot.eventbus.EventBus;

public class GamesPopupOption{

    private Context mContext;
    private PopupWindow mPopupWindow;

    private String[] options;
    private int[] Colors;
    private String mTitle;

    private onPopupWindowItemClickListener itemClickListener;

    public GamesPopupOption(Context context){
        this.mContext = context;
    }
    public GamesPopupOption(Context context, String title){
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

    TextView  tv_bl,tv_br,tv_cl,tv_cr;
    SwitchButton switchButton;

    public void showPopupWindow() {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.games_pop_item, null);

        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // A non-null background lets this focusable, outside-touchable popup close when the user
        // touches outside it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every way of closing ends here, so the undim and the event happen once for each
                // dismissal.
                setWindowAlpa(false);
                EventBus.getDefault().post("GAMEISSHOW");
            }
        });

        show(view);

        switchButton  =  view.findViewById(R.id.switchButton);

        // A stored 1 checks the switch; 2 or any other value leaves it off.
        int game = SpUtils.getGame();
        // This is set before the listener is attached, so the initial state does not write back or
        // open VipActivity.
        switchButton.setChecked(game==1);
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // All three must hold: the VIP flag is set, the user is logged in, and getVipDate
                // does not return the expired text. Otherwise the stored value stays as it was and
                // VipActivity opens, while the switch keeps its new position.
                if (SpUtils.isVip()&& SpUtils.isLogin()&&!TimeUtils.getVipDate().equals("会员已过期")){
                    Log.i("TAG", "onCheckedChanged: "+isChecked);
                    if (isChecked){
                        // Checked saves 1 and unchecked saves 2, which matches how the value is
                        // read above.
                        SpUtils.setGame(1);
                    }else{
                        SpUtils.setGame(2);
                    }
                }else {
                    mContext.startActivity(new Intent(mContext,VipActivity.class));
                }

            }
        });


    }
    /**
     * Gives all four text views the common background first, then marks only the passed view as
     * selected.
     */
    private void setBg(TextView view) {
        tv_bl.setBackgroundResource(R.drawable.pos_common);
        tv_br.setBackgroundResource(R.drawable.pos_common);
        tv_cl.setBackgroundResource(R.drawable.pos_common);
        tv_cr.setBackgroundResource(R.drawable.pos_common);
        view.setBackgroundResource(R.drawable.pos_select);
    }

    /**
     * showAtLocation runs only when the popup is not already showing, but the dim animation starts
     * on every call.
     */
    private void show(View v) {
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        }
        setWindowAlpa(true);
    }

    /**
     * 隐藏
     */
    public void dismiss() {
        // A null or hidden popup is left alone. Closing a shown one triggers the dismiss listener.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }
    /**
     * Animates the activity window's alpha over 400 ms, from 1.0 to 0.5 when opening and from 0.5
     * back to 1.0 when closing. With the default accelerate-decelerate timing, the value at 200 ms
     * is 0.75. Below API 11 the method returns without dimming.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setWindowAlpa(boolean isopen) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            //透明度不支持
            return;
        }
        final Window window = ((Activity) mContext).getWindow();
        final android.view.WindowManager.LayoutParams lp = window.getAttributes();
        // FLAG_DIM_BEHIND is set on each call and is not cleared here.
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
                // The same LayoutParams object is changed on each frame and reapplied with
                // setAttributes, because changing the object alone does not update the window.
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
