/*
 * Opens AutoReplyActivity by explicit intent and clicks its switch, with and without a package
 * installed in the package manager. When the package is there, the switch only stores the reply
 * choice "2" or "1". When it is absent, turning the switch on also starts an APK install view. The
 * test then queries the install Uri through the content resolver to compare its name, size and
 * bytes with the app's plugin asset and the cached copy.
 */
package com.dalderen.liaopaopao.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dalderen.liaopaopao.R;
import com.dalderen.liaopaopao.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AutoReplyActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** Nothing in the app opens this screen; the system would start it by an explicit intent. */
    private ActivityController<AutoReplyActivity> open() {
        return Robolectric.buildActivity(AutoReplyActivity.class, new Intent(app, AutoReplyActivity.class)).setup();
    }

    @Test
    public void withAndroidAutoTheSwitchOnlyStoresTheChoice() {
        PackageInfo auto = new PackageInfo();
        auto.packageName = "com.google.android.projection.gearhead";
        // Registering a PackageInfo is all the screen needs to treat the package as installed.
        shadowOf(app.getPackageManager()).installPackage(auto);
        ActivityController<AutoReplyActivity> c = open();
        AutoReplyActivity a = c.get();
        assertEquals("已安装", ((TextView) a.findViewById(R.id.tv_tips)).getText().toString());
        // The first click stores "2" and the second stores "1", with no activity started either
        // time.
        a.findViewById(R.id.switchButton).performClick();
        assertEquals("2", SpUtils.getReplyFunction());
        assertNull(shadowOf(a).getNextStartedActivity());
        a.findViewById(R.id.switchButton).performClick();
        assertEquals("1", SpUtils.getReplyFunction());
        c.pause().stop().destroy();
    }

    @Test
    public void withoutAndroidAutoTurningOnStartsThePluginInstaller() throws Exception {
        ActivityController<AutoReplyActivity> c = open();
        AutoReplyActivity a = c.get();
        assertEquals("未安装", ((TextView) a.findViewById(R.id.tv_tips)).getText().toString());
        a.findViewById(R.id.switchButton).performClick();
        assertEquals("2", SpUtils.getReplyFunction());

        // The install intent is the activity started by the click.
        Intent install = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri uri = install.getData();
        // The Uri comes from the app's file provider, so the query below goes through that
        // provider.
        assertEquals("com.dalderen.liaopaopao.AppsFileProvider", uri.getAuthority());
        // Try-with-resources closes both the cursor and the asset stream.
        try (Cursor file = app.getContentResolver().query(uri, null, null, null, null);
             InputStream asset = app.getAssets().open("plugin")) {
            // The cursor must be moved to its first row before its columns can be read.
            file.moveToFirst();
            assertEquals("tests.apk", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            byte[] plugin = asset.readAllBytes();
            // The reported size must equal the asset's byte count.
            assertEquals(plugin.length, file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
            // The cache file must hold exactly the asset's bytes, so the copy is complete.
            assertArrayEquals(plugin, Files.readAllBytes(new File(a.getCacheDir(), "tests.apk").toPath()));
        }
        c.pause().stop().destroy();
    }
}
