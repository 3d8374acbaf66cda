/*
 * Shows the login stored in SpUtils: onResume rebuilds the avatar, the name and the membership
 * line, and shows the login button only when no one is logged in. Tapping the button starts the
 * WeChat login through LoginUtils.
 */
package com.dalderen.liaopaopao.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalderen.liaopaopao.R;
import com.dalderen.liaopaopao.utils.CircleTransform;
import com.dalderen.liaopaopao.utils.LoginUtils;
import com.dalderen.liaopaopao.utils.SpUtils;
import com.dalderen.liaopaopao.utils.TimeUtils;
import com.squareup.picasso.Picasso;

/**
 * The user's page: avatar, nickname and membership, or a WeChat login button while logged out.
 * It is re-read on every resume, so it shows the login once WeChat returns.
 */
public class MineActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        setHightLight();
        setTitleColor(R.color.white);
        setTitle("我的");
        setBack();

        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginUtils.WXLogin(MineActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        ImageView iv_head = findViewById(R.id.iv_head);
        // An empty stored avatar URL falls back to the bundled default image; any other value is
        // loaded by Picasso through CircleTransform.
        if (!"".equals(SpUtils.getHeadimg())) {
            Picasso.with(this).load(SpUtils.getHeadimg()).transform(new CircleTransform(this)).into(iv_head);
        } else {
            iv_head.setImageResource(R.mipmap.touxiang);
        }
        TextView tv_name = findViewById(R.id.tv_name);
        TextView tv_vip = findViewById(R.id.tv_vip);
        View btn_login = findViewById(R.id.btn_login);
        if (SpUtils.isLogin()) {
            tv_name.setText(SpUtils.getNickName());
            // getVipDate gives a day count, "永久会员" or "会员已过期".
            String vipDate = TimeUtils.getVipDate();
            // Any other value is taken as a day count, so "30" shows 会员剩余30天.
            if (vipDate.equals("永久会员") || vipDate.equals("会员已过期")) {
                tv_vip.setText(vipDate);
            } else {
                tv_vip.setText("会员剩余" + vipDate + "天");
            }
            // A logged-in user sees no login button; the else branch shows it again once the user
            // is logged out.
            btn_login.setVisibility(View.GONE);
        } else {
            // Clears the membership line so a previous user's state does not stay on screen.
            tv_name.setText("未登录");
            tv_vip.setText("");
            btn_login.setVisibility(View.VISIBLE);
        }
    }
}
