package com.dalderen.liaopaopao.ui;

import android.os.Bundle;

import com.dalderen.liaopaopao.R;

/**
 * Steps for keeping the app running in the background.
 */
public class UseKillActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showText("防止后台被清理", R.string.use_kill_text);
    }
}
