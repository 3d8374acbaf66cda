package com.dalderen.liaopaopao.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.dalderen.liaopaopao.R;

/**
 * How to join the users' WeChat group.
 */
public class WxQunActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        setHightLight();
        setTitleColor(R.color.white);
        setTitle("加入微信群");
        setBack();
        ((TextView) findViewById(R.id.tv_content)).setText(R.string.wx_qun_text);
    }
}
