package com.dalderen.liaopaopao.ui;

import android.os.Bundle;

import com.dalderen.liaopaopao.R;

/**
 * Shows the service agreement (extra "type" 1) or the privacy policy (type 2).
 */
public class AgreementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getIntExtra("type", 1) == 2) {
            showText("隐私政策", R.string.agreement_privacy);
        } else {
            showText("服务协议", R.string.agreement_service);
        }
    }
}
