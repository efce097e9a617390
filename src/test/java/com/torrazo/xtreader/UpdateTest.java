/*
 * Checks the update check both ways. When the installed version is older, the home screen's dialog
 * leads to a download of the package into external storage. When the installed versionCode already
 * equals 2, a check from the about screen only shows a toast. Robolectric's package manager
 * supplies the version the app compares against.
 */
package com.torrazo.xtreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Environment;

import com.torrazo.xtreader.section.AboutUsActivity_;
import com.torrazo.xtreader.section.HomeActivity_;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * The update check against the stand-in, whose data offers version 2 (1.1).
 */
public class UpdateTest extends ServerTestCase {

    @Test
    public void newerVersionAsksThenDownloadsButInstallsNoUnsignedApk() {
        // External storage is marked as mounted so the download has a directory to write to.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HomeActivity_ home = start(HomeActivity_.class, intent(HomeActivity_.class));
        // The home screen checks for updates by itself at start, and the wait ends when the first
        // dialog appears.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 1.1马上更新体验", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        File apk = new File(Environment.getExternalStorageDirectory(), "download/XtReader_1.1.apk");
        // The download is done once the file has bytes and the latest dialog, shown after the
        // click, has closed.
        waitFor(() -> apk.length() > 0 && !ShadowDialog.getLatestDialog().isShowing());
        // One more idle of the main looper lets any step that follows the download run before the
        // check below.
        waitFor(() -> true);
        // the stand-in's package is not signed like the app: nothing is installed
        assertNull(nextStarted(home));
    }

    @Test
    public void checkOnRequestSaysAlreadyNewestWhenTheAppIsAtThatVersion() {
        Application app = RuntimeEnvironment.getApplication();
        // Setting versionCode to 2 matches the server's version, so the check finds nothing newer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        AboutUsActivity_ about = start(AboutUsActivity_.class, intent(AboutUsActivity_.class));
        about.findViewById(R.id.rl_updateNewVersion).performClick();
        waitForToast("当前已经是最新版本!");
        // No dialog is shown at all, only the toast.
        assertTrue(ShadowDialog.getLatestDialog() == null);
    }
}
