/*
 * Base class for the screens shown here, which call its helpers after setContentView:
 * setHightLight and setTitleColor style the status bar, setBack shows the up arrow, and
 * onOptionsItemSelected finishes the screen when that arrow is tapped.
 */
package com.dalderen.liaopaopao.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalderen.liaopaopao.R;

/**
 * 页面基类：状态栏颜色、状态栏深色图标、标题栏返回键。标题用 ActionBar（setTitle）。
 */
public class BaseActivity extends Activity {

    /**
     * 设置状态栏颜色
     *
     * @param colorRes 颜色资源 id，如 R.color.white
     */
    @Override
    public void setTitleColor(int colorRes) {
        // Translucent status must be off and system bar backgrounds drawn, or setStatusBarColor
        // has no visible effect.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(colorRes));
    }

    /**
     * 状态栏图标和文字改为深色（浅色状态栏用）
     */
    public void setHightLight() {
        View decor = getWindow().getDecorView();
        // The flag is ORed into the current flags, so other system UI flags are kept.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * 标题栏显示返回箭头，点击关闭页面
     */
    public void setBack() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * 纯文字页面：标题 + strings.xml 中的正文
     */
    protected void showText(String title, int textRes) {
        // The layout is set first because the text view is looked up from it below.
        setContentView(R.layout.activity_text);
        setHightLight();
        setTitleColor(R.color.white);
        setTitle(title);
        setBack();
        ((TextView) findViewById(R.id.tv_content)).setText(textRes);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
