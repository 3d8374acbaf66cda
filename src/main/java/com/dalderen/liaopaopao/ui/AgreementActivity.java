package com.dalderen.liaopaopao.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.dalderen.liaopaopao.R;

/**
 * Shows the service agreement (extra "type" 1) or the privacy policy (type 2).
 */
public class AgreementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        setHightLight();
        setTitleColor(R.color.white);
        setBack();
        TextView tv_content = findViewById(R.id.tv_content);
        if (getIntent().getIntExtra("type", 1) == 2) {
            setTitle("隐私政策");
            tv_content.setText(R.string.agreement_privacy);
        } else {
            setTitle("服务协议");
            tv_content.setText(R.string.agreement_service);
        }
    }
}
