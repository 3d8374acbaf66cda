/*
 * Settings screen for a reply feature whose on/off state lives in SpUtils as "2" (on) or "1"
 * (off). On each resume it checks whether a fixed package is installed, shows the result, and
 * resets the flag to off when the package is absent. Switching on while the package is missing
 * copies the bundled "plugin" asset into the cache as tests.apk and hands its URI to the system
 * installer; the flag is set to "2" whether or not the install happens. Leaving the screen posts
 * the string "INITWECHATREPLY" on the default EventBus.
 */
package com.dalderen.liaopaopao.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dalderen.liaopaopao.AppsFileProvider;
import com.dalderen.liaopaopao.R;
import com.dalderen.liaopaopao.ui.SwitchButton.SwitchButton;
import com.dalderen.liaopaopao.utils.SpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.greenrobot.eventbus.EventBus;

public class AutoReplyActivity extends BaseActivity {


    /**
     * Mirrors the stored reply flag; its listener is the only place in this screen that writes
     * "2".
     */
    SwitchButton switchButton;
    TextView phone_problem;
    TextView tv_tips;
    private String TAG ="AutoReplyActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_reply);
        setTitleColor(R.color.white);
        setTitle("微信回复功能设置");
        setBack();
        setHightLight();
        requestPermission();
        initView();
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate's initView, so tv_tips and switchButton are already bound here.
        if(isAppInstall(AutoReplyActivity.this,"com.google.android.projection.gearhead")){
            tv_tips.setText("已安装");
        }else {
            tv_tips.setText("未安装");
            // A missing package forces the flag off, so the switch below shows off even if the
            // user had turned it on before.
            SpUtils.setReplyFunction("1");
        }

        // Re-reads the flag so the switch reflects the reset made just above on the same resume.
        if(SpUtils.getReplyFunction().equals("2")){
            switchButton.setChecked(true);
        }else{
            switchButton.setChecked(false);
        }
    }

    private void initView() {
        tv_tips = findViewById(R.id.tv_tips);
        switchButton = findViewById(R.id.switchButton);
        phone_problem = findViewById(R.id.phone_problem);
        if(SpUtils.getReplyFunction().equals("2")){
            switchButton.setChecked(true);
        }else{
            switchButton.setChecked(false);
        }
        phone_problem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AutoReplyActivity.this,UseKillActivity.class));
            }
        });
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    // The asset is offered for install only when the package is missing; if
                    // copying returns null no installer opens, yet the flag still becomes "2"
                    // until the next onResume resets it.
                    if (!isAppInstall(AutoReplyActivity.this,"com.google.android.projection.gearhead")){
                        // The app's own cache, which no other app can write to.
                        Uri copyAssetsFileUrl = copyAssetsFile(AutoReplyActivity.this, "plugin", getCacheDir().getPath());
                        if (copyAssetsFileUrl != null) {
                            openApk(copyAssetsFileUrl, AutoReplyActivity.this);
                        }
                    }
                    SpUtils.setReplyFunction("2");
                }else{
                    SpUtils.setReplyFunction("1");
                }
            }
        });
    }



    public final void requestPermission() {
    }


    /**
     * Returns a content URI on API 24+ or a file URI below it, and null if the asset can't be
     * opened, written or turned into a URI. The output is always named tests.apk, whatever
     * filename is, and any old copy is overwritten because FileOutputStream truncates.
     */
    public Uri copyAssetsFile(android.content.Context context, String filename, String targetDir) {
        Uri uri = null;
        File targetFile = null;
        try (InputStream is = context.getAssets().open(filename)) {
            File targetDirFile = new File(targetDir);
            if (!targetDirFile.exists()) {
                // mkdir creates only the last directory level, not missing parents.
                targetDirFile.mkdir();
            }

            targetFile = new File(targetDir + File.separator + "tests.apk");
            if (!targetFile.exists()) {
                targetFile.createNewFile();
            }
            Log.i(TAG, "copyAssetsFile: 开始拷贝");
            try (FileOutputStream fos = new FileOutputStream(targetFile)) {
                byte[] buffer= new byte[1024];
                int len=0;
                // Copies in 1024-byte chunks until read returns -1; a 2500-byte asset is written
                // as 1024, 1024 and 452 bytes.
                while((len=is.read(buffer))>0){
                    fos.write(buffer,0,len);
                }
            }

            try {
                if (Build.VERSION.SDK_INT >= 24) {
                    uri = AppsFileProvider.getUriForFile(context, "com.dalderen.liaopaopao.AppsFileProvider", targetFile);
                } else {
                    uri = Uri.fromFile(targetFile);
                }
            } catch (IllegalArgumentException e) {
                // On this failure uri stays null, but the scan still runs and null is returned.
                Log.i(TAG, "copyAssetsFile: "+e.getMessage());
            }
            // The scan is asynchronous; no MIME type or completion callback is given.
            MediaScannerConnection.scanFile(context,
                    new String[]{targetFile.getAbsolutePath()},
                    null, null);
            Log.i(TAG, "copyAssetsFile: 拷贝完毕");
            return uri;
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, filename + "not existsor write err");
        } catch (Exception e) {
            Log.e(TAG, "copyAssetsFile: " + e);
        }
        return null;
    }

    /**
     * Opens the system installer for the given APK URI; the context must be able to start
     * activities.
     */
    public  void openApk(Uri uri, Context context) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= 24) {
            // Lets the installer read the content URI, which it could not open otherwise.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            // NEW_TASK lets this start from a non-activity context on older releases.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 检查应用安装包是否安装
     */
    private boolean isAppInstall(Context mContext, String packageName) {
        PackageInfo packageInfo;
        try {
            // Flag 0 asks for no extra package details; NameNotFoundException for a missing
            // package is caught below and reported as false.
            packageInfo = mContext.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            packageInfo = null;
            Log.i(TAG, "没有发现安装的包名");
        }
        return packageInfo != null;
    }

    @Override
    protected void onStop() {
        // Posted on every stop, including when the install screen covers this one, so subscribers
        // re-read the reply flag.
        EventBus.getDefault().post("INITWECHATREPLY");
        super.onStop();
    }
}
