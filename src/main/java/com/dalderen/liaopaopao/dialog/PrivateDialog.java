/*
 * Shows a consent dialog that can't be cancelled, with service-agreement and privacy-policy text,
 * and passes taps on its four views to the caller's listeners. The static show method builds a new
 * instance, stores it in commonDialog, sets the three listeners and shows it; the static onDismiss
 * closes and clears that instance. The constructor sets up the window and content, then colours
 * the 《服务协议》 span in the message. onClick dismisses the dialog only for cancel and ok, while the
 * two agreement links leave it open.
 */
package com.dalderen.liaopaopao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalderen.liaopaopao.R;

/*** 隐私协议弹框 */
public class PrivateDialog extends Dialog implements View.OnClickListener {

    private OnOkClickListener okClickListener;
    private OnCancelClickListener cancelClickListener;
    private OnPrivateClickListener privateClickListener;
    /**
     * Holds the latest instance from show so onDismiss can reach it. Each show call replaces it
     * without dismissing the previous one.
     */
    static PrivateDialog commonDialog;

    //隐私协议 弹窗
    private PrivateDialog(final Context context) {
        // Private, so instances come only from show, which wires the listeners.
        super(context, R.style.DialogScaleStyle);

        Window window = getWindow();
        // requestFeature must run before any content is set, or the window throws.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        //窗口背景
        window.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.bg_dialog_common));
        window.setGravity(Gravity.CENTER);

        View contentView = LayoutInflater.from(context).inflate(R.layout.dia_xy, null);
        // The content is 80% of the screen width, so a 1080px screen gives 864px.
        setContentView(contentView, new ViewGroup.LayoutParams((int) (com.dalderen.liaopaopao.dialog.PrivateDialog.widthPixels(context) * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT));
        // Neither back nor a tap outside closes it, so the user has to choose ok or cancel.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        //内容文本
        final TextView contentTV = contentView.findViewById(R.id.dlg_tv_content);
        //取消文本
        TextView cancelTV = contentView.findViewById(R.id.dlg_tv_cancel);
        //确定文本
        TextView okTV = contentView.findViewById(R.id.dlg_tv_ok);

        TextView text3TV = contentView.findViewById(R.id.text3);
        TextView text4TV = contentView.findViewById(R.id.text4);

        cancelTV.setOnClickListener(this);
        okTV.setOnClickListener(this);
        text3TV.setOnClickListener(this);
        text4TV.setOnClickListener(this);

        contentTV.setHighlightColor(Color.TRANSPARENT);//设置点击后的颜色为透明,要不然会出现一个背景色
        String str = "服务协议和隐私政策\n" +
                "请你务必审慎阅读、充分理解\"服务协议\"和“隐私政策\"各条款，包括但不限于:" +
                "为了向你提供启动优化、内容分享等服务，我们需要收集你的设备信息、操作日志等个人信息。你可以在“设置\"中查看、变更、删除个人信息并管理你的授权。" +
                "你可阅读《服务协议》和《隐私政策》了解详细信息。如你同意，请点击\"同意\"开始接受我们的服务。";
        contentTV.setText(str);
        String message = contentTV.getText().toString();
        // p2 is p1 plus the six characters of 《服务协议》, brackets included. If the text were absent,
        // indexOf would return -1 and setSpan would throw.
        int p1 = message.indexOf("《服务协议》");
        int p2 = p1 + 6;
        SpannableString mSpanableString = new SpannableString(message);
        // The span's onClick is empty, so taps on the agreements reach the caller only through
        // text3 and text4.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                // Turns off the underline ClickableSpan draws by default, leaving only the red
                // colour.
                ds.setUnderlineText(false);

            }
        };
        // With EXCLUSIVE_INCLUSIVE, text inserted at p2 would join the span, but text inserted at
        // p1 would not.
        mSpanableString.setSpan(clickableSpan, p1, p2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mSpanableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.red)), p1, p2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // LinkMovementMethod passes taps on to the ClickableSpan; without it the span does not
        // react.
        contentTV.setMovementMethod(LinkMovementMethod.getInstance());
        contentTV.setText(mSpanableString);

    }

    public static void show(Context context, OnOkClickListener okClickListener, OnCancelClickListener cancelClickListener, OnPrivateClickListener privateClickListener) {
        commonDialog = new com.dalderen.liaopaopao.dialog.PrivateDialog(context);
        commonDialog.setOkClickListener(okClickListener);
        commonDialog.setCancelClickListener(cancelClickListener);
        commonDialog.setPrivateClickListener(privateClickListener);
        commonDialog.show();
    }

    /**
     * Dismisses the dialog while it is showing, and lets go of it either way, so a dialog closed
     * by its buttons doesn't keep its activity.
     */
    public static void onDismiss() {
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
        commonDialog = null;
    }

    @Override
    public void onClick(View v) {
        // Cancel and ok dismiss before notifying, so the listener runs with the dialog closed,
        // while commonDialog still holds it until onDismiss.
        if (v.getId() == R.id.dlg_tv_cancel) {
            dismiss();
            if (cancelClickListener != null)
                cancelClickListener.onDialogCancelClicked();
        } else if (v.getId() == R.id.dlg_tv_ok) {
            dismiss();
            if (okClickListener != null)
                okClickListener.onDialogOkClicked();
        } else if (v.getId() == R.id.text3) {
            // The agreement links call the listener but leave the dialog showing.
            if (privateClickListener != null)
                privateClickListener.onFuwuClicked();
        } else if (v.getId() == R.id.text4) {
            if (privateClickListener != null)
                privateClickListener.onYinsiClicked();
        }
    }

    public OnPrivateClickListener getPrivateClickListener() {
        return privateClickListener;
    }

    public void setPrivateClickListener(OnPrivateClickListener privateClickListener) {
        this.privateClickListener = privateClickListener;
    }

    private void setOkClickListener(OnOkClickListener listener) {
        this.okClickListener = listener;
    }

    private void setCancelClickListener(OnCancelClickListener listener) {
        this.cancelClickListener = listener;
    }

    /**
     * 手机屏幕的宽度
     */
    public static int widthPixels(Context context) {

        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.widthPixels;
    }

    /*** 内容区域确定点击事件 */
    public interface OnOkClickListener {
        void onDialogOkClicked();
    }

    /*** 内容区域取消点击事件 */
    public interface OnCancelClickListener {
        void onDialogCancelClicked();
    }

    /**
     * Receives taps on text3 through onFuwuClicked and on text4 through onYinsiClicked.
     */
    public interface OnPrivateClickListener {
        void onFuwuClicked();
        void onYinsiClicked();
    }
}
