package com.dalderen.liaopaopao.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.dalderen.liaopaopao.R;

/**
 * How to use the app.
 */
public class UseAppActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        setHightLight();
        setTitleColor(R.color.white);
        setTitle("使用说明");
        setBack();
        ((TextView) findViewById(R.id.tv_content)).setText(R.string.use_app_text);
    }
}
