/*
 * Gathers data on installed apps and running processes and checks usage-stats access, mostly
 * through the Context given to the constructor. getPackages turns each non-system PackageInfo into
 * an AppInfo bean. setSyqk asks AppOpsManager whether usage access is granted and, when it is not,
 * requesSyqk opens the system settings screen for it. getAppProcess walks the running processes
 * that the AndroidProcesses library reports.
 */
package com.dalderen.liaopaopao.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.jaredrummler.android.processes.models.Stat;
import com.jaredrummler.android.processes.models.Statm;
import com.dalderen.liaopaopao.bean.AppInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取应用列表的工具
 */

public class GetAppsUtils {
    /**
     * Used by getPackages and requesSyqk; setSyqk and getAppProcess take their own Context
     * argument instead.
     */
    Context context;
    public static int REQUEST_SYQK = 110;
    public GetAppsUtils(Context context) {
        this.context = context;
    }

    /**
     * Returns a new list in the order getInstalledPackages gives, empty when every installed
     * package has FLAG_SYSTEM set.
     */
    private List<AppInfo> getPackages() {
        List<AppInfo> apps = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        //获取手机内所有应用
        List<PackageInfo> packlist = pm.getInstalledPackages(0);
        for (int i = 0; i < packlist.size(); i++) {
            PackageInfo packageInfo = packlist.get(i);
            // 排除系统应用
            if ((packageInfo.applicationInfo.flags & packageInfo.applicationInfo.FLAG_SYSTEM)
                    == 0) {
                // Label and icon are loaded per package through the PackageManager, so the cost
                // grows with the number of non-system apps.
                AppInfo tmpInfo = new AppInfo();
                tmpInfo.setAppName(packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString());
                tmpInfo.setPackageName(packageInfo.packageName);
                tmpInfo.setVersionName(packageInfo.versionName);
                tmpInfo.setVersionCode(packageInfo.versionCode);
                tmpInfo.setAppIcon(packageInfo.applicationInfo.loadIcon(context.getPackageManager()));
                apps.add(tmpInfo);
            }
        }
        return apps;
    }

    private void getInfo() {
        new Thread() {
            public void run() {
            }
        }.start();
    }

    /**
     * 设置开启使用情况
     *
     * @param mContext
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setSyqk(Context mContext) {
        AppOpsManager appOps = (AppOpsManager) mContext
                .getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), mContext.getPackageName());
        boolean granted = false;
        // MODE_DEFAULT means the op defers to the manifest permission, so PACKAGE_USAGE_STATS
        // decides; any other mode counts as granted only when it is MODE_ALLOWED, so MODE_IGNORED
        // or MODE_ERRORED lead to the settings screen.
        if (mode == AppOpsManager.MODE_DEFAULT) {
            granted = (mContext.checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS)
                    == PackageManager.PERMISSION_GRANTED);
        } else {
            granted = (mode == AppOpsManager.MODE_ALLOWED);
        }
        if (!granted) {
            requesSyqk();
        }
    }

    /**
     * 申请使用情况权限
     */
    private void requesSyqk() {
        // The user grants access in the system screen; nothing here waits for the result, so
        // access has to be checked again to learn it.
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        context.startActivity(intent);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void getAppProcess(Context context) throws IOException, PackageManager.NameNotFoundException {

        // stat() and statm() read each process's figures through the library; the results stay in
        // locals.
        List<AndroidAppProcess> processes = AndroidProcesses.getRunningAppProcesses();
        for (AndroidAppProcess process : processes) {
            // Get some information about the process
            String processName = process.name;
            Stat stat = process.stat();
            int pid = stat.getPid();
            int parentProcessId = stat.ppid();
            long startTime = stat.stime();
            int policy = stat.policy();
            char state = stat.state();
            Statm statm = process.statm();
            long totalSizeOfProcess = statm.getSize();
            long residentSetSize = statm.getResidentSetSize();
            // getPackageInfo throws NameNotFoundException when the process name is not an
            // installed package; it is not caught here, so it ends the loop and reaches the
            // caller.
            PackageInfo packageInfo = process.getPackageInfo(context, 0);
            String appName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
        }
    }
}
