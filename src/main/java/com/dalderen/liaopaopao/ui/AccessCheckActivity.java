/*
 * Shows four rows, and each one opens the place where its permission is set: the overlay request
 * and the notification access screen through NotificationUtil, the battery optimization settings,
 * and this app's details page. Returning from any of them resumes this screen, which redraws the
 * statuses.
 */
package com.dalderen.liaopaopao.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.dalderen.liaopaopao.R;
import com.dalderen.liaopaopao.utils.NotificationUtil;
import com.dalderen.liaopaopao.utils.SpUtils;

/**
 * Permission check: overlay permission and notification access are read from the system; background
 * running and self-start can't be read, so a tap opens their settings and records that they were
 * set. Statuses are refreshed on every resume.
 */
public class AccessCheckActivity extends BaseActivity {
    /**
     * Request code passed with the overlay request; the status itself is read again in onResume.
     */
    private static final int REQUEST_FLOAT = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_access_check);
        setHightLight();
        setTitleColor(R.color.white);
        setTitle("权限检测");
        setBack();

        findViewById(R.id.ll_float).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationUtil.requestFloatPermission(AccessCheckActivity.this, REQUEST_FLOAT);
            }
        });
        findViewById(R.id.ll_notify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationUtil.startNotifyView(AccessCheckActivity.this);
            }
        });
        findViewById(R.id.ll_backstage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is saved before leaving, so onResume on return shows it as on whether
                // or not anything was changed there.
                SpUtils.setBackstage(true);
                // Opens the system list of apps exempted from battery optimization.
                startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
            }
        });
        findViewById(R.id.ll_self_starting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpUtils.setSelfStarting(true);
                // A package: URI opens the details page of this app itself.
                startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName())));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The order matches the four rows; the first two are live checks and the last two are the
        // flags saved on tap.
        setStatus(R.id.tv_float, NotificationUtil.checkFloatPermission(this));
        setStatus(R.id.tv_notify, NotificationUtil.notificationListenerEnable(this));
        setStatus(R.id.tv_backstage, SpUtils.getBackstaget());
        setStatus(R.id.tv_self_starting, SpUtils.getSelfStarting());
    }

    /**
     * true shows 已开启 and false shows 未开启.
     */
    private void setStatus(int id, boolean open) {
        ((TextView) findViewById(id)).setText(open ? "已开启" : "未开启");
    }
}
