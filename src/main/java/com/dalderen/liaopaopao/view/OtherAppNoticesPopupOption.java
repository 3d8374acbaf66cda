/*
 * Shows a full-width bottom popup with three selectable tabs and a list of app entries, and dims
 * the host activity while it is open. A tab click records a 1-based choice in titleIndex and
 * restyles the tabs through setTitleBg. The list gets its rows from OtherAppsNoticeAdapter over a
 * list built in place. The confirm view only closes the popup, and the dismiss listener only
 * undims the window, posting no EventBus event. The Context must be an Activity, because the
 * dimming code casts it.
 */
package com.dalderen.liaopaopao.view;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.dalderen.liaopaopao.R;
import com.dalderen.liaopaopao.adapter.OtherAppsNoticeAdapter;
import com.dalderen.liaopaopao.bean.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class OtherAppNoticesPopupOption{

    private Context mContext;
    private PopupWindow mPopupWindow;

    private String[] options;
    private int[] Colors;
    private String mTitle;


    private onPopupWindowItemClickListener itemClickListener;

    public OtherAppNoticesPopupOption( Context context){
        this.mContext = context;
    }
    public OtherAppNoticesPopupOption( Context context, String title){
        this.mContext = context;
        this.mTitle = title;
    }
    public void setItemClickListener(OtherAppNoticesPopupOption.onPopupWindowItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }
    public void setItemText(String... items){
        this.options = items;
    }
    public void setColors(int... color){
        this.Colors = color;
    }

    TextView tv_title1, tv_title2, tv_title4;

    /**
     * Holds the 1-based index of the chosen tab, from 1 to 3. It starts at 1, but the tabs keep
     * their look from the layout until a click restyles them.
     */
    int titleIndex = 1;
    public void showPopupWindow() {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.other_app_notice_pop, null);

        TextView tv_sure = view.findViewById(R.id.tv_sure);

        tv_title4 = view.findViewById(R.id.tv_titile4);
        tv_title2 = view.findViewById(R.id.tv_titile2);
        tv_title1 = view.findViewById(R.id.tv_titile1);
        // The array order gives each tab its index: tv_title1 is 1, tv_title2 is 2 and tv_title4
        // is 3.
        TextView[]  views={tv_title1,tv_title2,tv_title4};
        for (int i = 0; i <views.length ; i++) {
            // This copies the loop counter because the click listener can only capture an
            // effectively final local. For example, clicking the second tab (i = 1) sets
            // titleIndex to 2 and highlights tv_title2.
            int finalI = i;
            views[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    titleIndex = finalI +1;
                    setTitleBg(finalI +1);

                }
            });
        }
        ListView listView = view.findViewById(R.id.listview);

        // A single AppInfo is added four times, so all four rows refer to the same object and
        // change together if it is edited.
        AppInfo appInfo = new AppInfo();
        appInfo.setAppName("企业微信你");

        List<AppInfo> list = new ArrayList<>();
        list.add(appInfo);
        list.add(appInfo);
        list.add(appInfo);
        list.add(appInfo);

        listView.setAdapter(new OtherAppsNoticeAdapter(mContext,list));


        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only closes the popup, and the chosen tab stays in titleIndex.
                mPopupWindow.dismiss();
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
                // This restores the window alpha only and posts no event.
                setWindowAlpa(false);
            }
        });

        show(view);

    }

    /**
     * First resets all three tabs to their unselected backgrounds and the main text color, then
     * highlights the tab that matches the index with white text. An index outside 1 to 3 leaves
     * all three unselected. The middle tab uses plain colors, while the outer tabs use left- and
     * right-shaped drawables.
     */
    private void setTitleBg(int index) {
        tv_title1.setBackgroundResource(R.drawable.sound_content_l_c);
        tv_title2.setBackgroundResource(R.color.white);
        tv_title4.setBackgroundResource(R.drawable.sound_content_r_c);
        tv_title1.setTextColor(mContext.getResources().getColor(R.color.text_color_main));
        tv_title2.setTextColor(mContext.getResources().getColor(R.color.text_color_main));
        tv_title4.setTextColor(mContext.getResources().getColor(R.color.text_color_main));
        switch (index){
            case 1:
                tv_title1.setBackgroundResource(R.drawable.sound_content_l_s);
                tv_title1.setTextColor(mContext.getResources().getColor(R.color.white));
                break;
            case 2:
                tv_title2.setBackgroundResource(R.color.main);
                tv_title2.setTextColor(mContext.getResources().getColor(R.color.white));
                break;
            case 3:
                tv_title4.setBackgroundResource(R.drawable.sound_content_r_s);
                tv_title4.setTextColor(mContext.getResources().getColor(R.color.white));
                break;
        }
    }

    TextView  tv1,tv2,tv3,tv4,tv5,tv6;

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
        // which restores the alpha.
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
