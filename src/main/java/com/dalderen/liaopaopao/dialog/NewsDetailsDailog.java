/*
 * Builds a small overlay dialog placed near a screen point, shown over other apps through an
 * overlay window type. The constructor inflates the layout and keeps the coordinates. onCreate
 * sets the window type, size and gravity, then computes the offset from the saved position setting
 * and the given y. It also hides the VIP prompt for logged-in members whose membership has not
 * expired.
 */
package com.dalderen.liaopaopao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dalderen.liaopaopao.R;
import com.dalderen.liaopaopao.setingconfig.Configs;
import com.dalderen.liaopaopao.utils.SharedPreferencesUtils;
import com.dalderen.liaopaopao.utils.SpUtils;
import com.dalderen.liaopaopao.utils.TimeUtils;
import com.dalderen.liaopaopao.utils.Util;

public class NewsDetailsDailog extends Dialog {
    public  View view;
    Window window;
    private Button send;
    private  EditText  editText;
    private  Context context;
    private LinearLayout llParent;
    /**
     * Only y affects placement; x only appears in the log line.
     */
    private int x, y;
    Dialog dialog;

    public NewsDetailsDailog(Context context, int x, int y) {
        super(context, R.style.dialog_send);
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.dialog_news_details, null);
        this.x = x;
        this.y = y;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // API 26 and later require TYPE_APPLICATION_OVERLAY for app overlay windows; older
        // versions use TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the window's input field work with the soft
        // keyboard.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setContentView(view);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        window = getWindow();
        // TOP|LEFT gravity makes lp.x and lp.y offsets from the screen's top-left corner.
        window.setGravity(Gravity.TOP|Gravity.LEFT);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
//         初始化属性
        window.setAttributes(lp);
        lp = window.getAttributes();
        Log.i("TAG", "onCreate: "+x+"---"+y+"---"+view.getHeight());
        onWindowAttributesChanged(lp);
        float density = context.getResources().getDisplayMetrics().density;
        String param = (String) SharedPreferencesUtils.get(context, Configs.popoShowPosition, "1");
        float xpx;
        // Settings "1" and "3" put the dialog 30dp from the left edge. Any other value puts its
        // left edge 170dp in from the right. Adding 0.5f rounds on the int cast, so density 3
        // gives 90.5, stored as 90.
        if (param.equals("1") || param.equals("3")) {
            xpx = 30 * density + 0.5f;
        } else {
            xpx = Util.getScreenWidth(context) - (170 * density + 0.5f);
        }
        // The dialog is raised 220dp above y. At density 2 that is 440px, so a y of 1000 gives
        // lp.y 560.
        int ypx = (int) (220 * density + 0.5f);
        lp.x = (int) xpx;
        lp.y = y - ypx;
        llParent = findViewById(R.id.ll_parent);
        // Alpha 210 out of 255 leaves the background slightly see-through.
        llParent.getBackground().setAlpha(210);
        llParent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                llParent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        dialog = this;

        // 初始化 view
        initView();

        // 会员不显示开通vip
        if (SpUtils.isVip()&&SpUtils.isLogin()){//如果是会员
            String vipDate = TimeUtils.getVipDate();//会员日期
            // tv_vip is hidden only when getVipDate returns something other than that expired
            // text.
            if (!vipDate.equals("会员已过期")){//如果会员未过期
                view.findViewById(R.id.tv_vip).setVisibility(View.GONE);
            }
        }

    }

    private void initView() {


    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
