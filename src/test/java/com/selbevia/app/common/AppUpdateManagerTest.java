/*
 * Drives the in-app update flow against the stub server's version record. At startup the app may
 * offer an update dialog; choosing it downloads the APK under a progress dialog. The installer
 * opens only when the downloaded archive's signatures match the installed app's. Each test changes
 * one input: matching signatures, an equal versionCode, a download URL on a port with no listener,
 * or an archive with no signatures.
 */
package com.selbevia.app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;

import com.selbevia.app.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.util.List;

/**
 * Robolectric answers getPackageArchiveInfo from an archive info set for the path, else by parsing
 * the file: the server's APK is unsigned, so asked for its signatures it gives null.
 */
public class AppUpdateManagerTest extends AppTestBase {
    /**
     * The same value is placed on both sides of the comparison, in the installed package info and
     * in the archive info.
     */
    private static final Signature KEY = new Signature("30820122300d06092a864886f70d01010105000382010f00");

    /**
     * The file the download is saved to and the installer is pointed at. Archive info is
     * registered under its absolute path.
     */
    private final File apk = new File(Environment.getExternalStorageDirectory(), "selbeVia.apk");

    /** The installed app is signed with KEY. */
    private ShadowPackageManager signInstalledApp() {
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        // Edits the package info Robolectric keeps for this package in place, so the app's own
        // signature lookup returns KEY.
        packages.getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] {KEY};
        return packages;
    }

    /** Waits for the update dialog, checks it names the new version, chooses update and returns the download's progress dialog. */
    private static AlertDialog chooseUpdate() {
        waitUntil("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("软件更新", shadowOf(dialog).getTitle().toString());
        // Only the first line, naming version 1.1, is checked; the rest of the message may change
        // freely.
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("发现新版本:1.1\n"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Choosing update replaces the dialog with a ProgressDialog, which is why the wait checks
        // the latest dialog's type.
        waitUntil("the progress dialog", () -> ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void newerVersionDownloadsAndOpensInstallerWhenSignatureMatches() {
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[] {KEY};
        // Registered under the APK's absolute path, so Robolectric returns this info for the
        // downloaded file instead of parsing it. Its package name and signatures match the
        // installed app.
        signInstalledApp().setPackageArchiveInfo(apk.getAbsolutePath(), archive);
        startApp();
        AlertDialog progress = chooseUpdate();
        assertTrue(progress.isShowing());

        // peek leaves the start recorded, so getNextStartedActivity can take it on the next line.
        waitUntil("the installer", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(Uri.fromFile(apk), installer.getData());
        // More than 1000 bytes on disk shows that the download's content was actually written to
        // the file.
        assertTrue(apk.length() > 1000);
        assertFalse(progress.isShowing());
    }

    @Test
    public void equalVersionShowsNothing() {
        // With versionCode 1, the server's version counts as the installed one, so no update
        // dialog may appear.
        server.data().getAsJsonObject("version").addProperty("versionCode", 1);
        List<String> requests = requestLog();
        startApp();
        // A dialog could only appear after the check's answer is handed to the app, so the test
        // waits for that first.
        waitUntil("the version check", () -> requests.stream().anyMatch(r -> r.startsWith("finished") && r.contains("/apk/check")));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void failedDownloadClosesTheProgressAndSaysSo() throws Exception {
        int closedPort;
        // Binding port 0 and then closing the socket gives a local port with no listener, so the
        // download's connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        server.data().getAsJsonObject("version").addProperty("path", "http://127.0.0.1:" + closedPort + "/selbevia.apk");
        startApp();
        AlertDialog progress = chooseUpdate();
        waitUntil("the progress to close", () -> !progress.isShowing());
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unsignedDownloadIsRefused() {
        // Only the installed side is signed. The archive's signatures come back null, so the
        // download must end without any installer being started.
        signInstalledApp();
        startApp();
        AlertDialog progress = chooseUpdate();
        waitUntil("the refusal", () -> !progress.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
