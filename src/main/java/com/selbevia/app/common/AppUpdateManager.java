/*
 * Checks the server for a newer app version and, with the user's consent, downloads and installs
 * it. checkUpdate reads the installed versionCode, runs the version request, and shows a dialog
 * only when the server's code is higher. Choosing update shows a spinner and downloads the package
 * on a plain thread to the external storage root. The handler created with the manager posts the
 * dialog and install steps back to the thread that built it. The install screen opens only if the
 * downloaded archive has this app's package name and identical signatures.
 */
package com.selbevia.app.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.selbevia.app.api.CheckVersionApi;
import com.selbevia.app.info.VersionInfo;
import com.ralsano.zhuCore.activity.BaseActivity;
import com.ralsano.zhuCore.http.UICallbackListener;
import com.ralsano.zhuCore.log.Logger;
import com.ralsano.zhuCore.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class AppUpdateManager {

    private final BaseActivity baseActivity;
    /**
     * Used both for writing the download and for the install intent, so the two paths always
     * match.
     */
    private final String apk_name = "selbeVia.apk";
    private ProgressDialog pBar;
    private Logger logger = new Logger(AppUpdateManager.class.getSimpleName());

    public AppUpdateManager(final BaseActivity baseActivity){
        this.baseActivity = baseActivity;
    }

    public void checkUpdate(){
        // The value -1 stays if the package lookup fails, so any server versionCode of 0 or more
        // then counts as newer.
        int currentVersionCode = -1;
        try {
            currentVersionCode = baseActivity.getPackageManager().getPackageInfo("com.selbevia.app", PackageManager.GET_ACTIVITIES).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        final int finalCurrentVersionCode = currentVersionCode;
        CheckVersionApi api = new CheckVersionApi(baseActivity, new UICallbackListener<VersionInfo>() {

            @Override
            public void updateUI(final VersionInfo versionInfo) {
                // For example, installed code 12 and server code 13 open the dialog, while equal
                // or lower codes, or a null reply, do nothing.
                if(versionInfo != null && finalCurrentVersionCode < versionInfo.versionCode){
                    doNewVersionUpdate(versionInfo);
                }
            }

            @Override
            public void onError(Exception e) {
                if(e != null && e.getLocalizedMessage() != null){
                    logger.e(e.getLocalizedMessage());
                }
            }
        });
        api.execute();
    }

    private void doNewVersionUpdate(final VersionInfo versionInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        builder.setTitle("软件更新");
        builder.setMessage("发现新版本:" + versionInfo.versionName + "\n" + versionInfo.description);
        builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The progress dialog is built on each tap and kept in a field so the runnables
                // posted from the download thread can cancel it.
                pBar = new ProgressDialog(baseActivity);
                pBar.setTitle("正在下载");
                pBar.setMessage("请稍候...");
                pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                downFile(versionInfo.path);
            }
        });
        builder.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        Dialog ad = builder.create();
        ad.show();
    }

    private void downFile(final String url) {
        pBar.show();
        new Thread() {
            public void run() {
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(url);
                HttpResponse response;
                FileOutputStream fileOutputStream = null;
                try {
                    response = client.execute(get);
                    HttpEntity entity = response.getEntity();
                    long length = entity.getContentLength();
                    InputStream is = entity.getContent();
                    // The download is written at the external storage root under apk_name,
                    // overwriting any earlier download of the same name.
                    File file = new File(Environment.getExternalStorageDirectory(), apk_name);
                    if (is != null) {
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                        fileOutputStream = new FileOutputStream(file);
                        // Copies in 1024-byte chunks until read returns -1 at the end of the
                        // stream.
                        byte[] buffer = new byte[1024];
                        int ch = -1;

                        while ((ch = is.read(buffer)) != -1) {
                            fileOutputStream.write(buffer, 0, ch); // 将获取到的流写入文件中
                        }
                    }

                    if (fileOutputStream != null) {
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    }
                    // 只有下载成功后才进入安装
                    if (hasSameSignature(file)) {
                        // Reached on the download thread; down() posts the UI work to the handler.
                        down();
                    } else {
                        logger.e("安装包签名与当前应用不一致");
                        // UI changes go through the handler because this code runs on the download
                        // thread.
                        handler.post(new Runnable() {
                            public void run() {
                                pBar.cancel();
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any failure in the request, the stream or the file writing lands here,
                    // cancels the spinner and shows a short failure toast.
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        public void run() {
                            pBar.cancel();
                            ToastUtil.showShort("下载失败");
                        }
                    });
                } finally {
                    // Closes the response stream and the connection with it.
                    client.getConnectionManager().shutdown();
                    if(fileOutputStream != null){
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Created when the manager is constructed, so posted runnables run on that thread's looper,
     * which must exist there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    private void down() {
        handler.post(new Runnable() {
            public void run() {
                pBar.cancel();
                update();
            }
        });
    }

    /**
     * Returns false when the archive cannot be read, has no signatures, or belongs to another
     * package. Otherwise it compares the signature arrays of the installed app and the archive
     * element by element, order included.
     */
    private boolean hasSameSignature(File apk) {
        PackageManager pm = baseActivity.getPackageManager();
        String packageName = baseActivity.getPackageName();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !packageName.equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void update() {
        // Hands the file to the system package installer through a view intent with the
        // package-archive MIME type and a file URI.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), apk_name)),
                "application/vnd.android.package-archive");
        baseActivity.startActivity(intent);
    }
}
