package com.dalderen.liaopaopao.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.dalderen.liaopaopao.R;

/**
 * Steps for keeping the app running in the background.
 */
public class UseKillActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        setHightLight();
        setTitleColor(R.color.white);
        setTitle("防止后台被清理");
        setBack();
        ((TextView) findViewById(R.id.tv_content)).setText(R.string.use_kill_text);
    }
}
