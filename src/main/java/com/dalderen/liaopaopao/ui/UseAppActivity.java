/*
 * Shows the usage instructions by handing a fixed title and a string resource to
 * BaseActivity.showText.
 */
package com.dalderen.liaopaopao.ui;

import android.os.Bundle;

import com.dalderen.liaopaopao.R;

/**
 * How to use the app.
 */
public class UseAppActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showText("使用说明", R.string.use_app_text);
    }
}
