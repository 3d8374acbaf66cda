package com.dalderen.liaopaopao.ui;

import android.os.Bundle;

import com.dalderen.liaopaopao.R;

/**
 * How to join the users' WeChat group.
 */
public class WxQunActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showText("加入微信群", R.string.wx_qun_text);
    }
}
