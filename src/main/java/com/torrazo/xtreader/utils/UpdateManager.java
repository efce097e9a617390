/*
 * Checks a server for a newer app version, asks the user, downloads the APK to external storage on
 * a worker thread, and starts installation only when the file's package name and signing
 * certificates match the installed app. Control runs checkRemote, then the Volley callback,
 * ShowUpdateDlg, updateApp and downloadApkThread, which posts MessageConst codes through a
 * WeakRefHandler back to onHandlerListener; MSG_COMPLETE leads to installApk. The fields
 * newVersion, mSavePath, progress and cancelUpdate are shared between the UI thread and the
 * download thread, and newVersion must be set by the server response before any download starts.
 */
package com.torrazo.xtreader.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.util.Log;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.volley.VolleyError;
import com.torrazo.xtreader.R;
import com.torrazo.xtreader.entity.VersionEntity;
import com.torrazo.xtreader.read.view.WenkuReaderPageView;
import com.torrazo.xtreader.utils.volley.VolleyCallback;
import com.torrazo.xtreader.utils.volley.VolleyUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

public class UpdateManager implements WeakRefHandler.HandlerListener {
    /**
     * Used for dialogs, toasts and starting activities, so it must be a Context that can show
     * dialogs, such as an Activity.
     */
    private Context mContext;

    /**
     * Created during construction, so messages are handled on the Looper of the thread that builds
     * this UpdateManager; that thread must have a Looper.
     */
    private WeakRefHandler mHandler = new WeakRefHandler(this);

    /**
     * Set by the progress dialog's button; the download loop checks it after each chunk, so a
     * cancel stops after the current chunk is written.
     */
    private boolean cancelUpdate = false;

    /**
     * Progress dialog created in updateApp and dismissed at the end of the download thread's run.
     */
    MaterialDialog mDialog;

    /**
     * Fraction of bytes read over the reported content length, e.g. 512000 of 1024000 bytes gives
     * 0.5.
     */
    private float progress;

    /**
     * Parsed server reply; read again by the download thread and by installApk to build the URL
     * and file name.
     */
    VersionEntity newVersion;

    /**
     * When true, the "already latest" toast is skipped; the update dialog is still shown when a
     * newer version exists.
     */
    private boolean mSilent;

    public UpdateManager(Context context) {
        this.mContext = context;
    }

    /**
     * 检测软件更新
     */
    public static void checkUpdate(Context context, boolean mSilent) {
        // Each call makes a new manager, so no state carries over between checks.
        UpdateManager um = new UpdateManager(context);
        um.checkRemote(mSilent);
    }

    /**
     * 检测软件更新
     */
    public void checkRemote(final boolean silent) {
        // Kept in a field so the asynchronous callback can read it later.
        mSilent = silent;
        VolleyUtils.CheckUpdateVersion(mContext, false, true, new VolleyCallback<String>() {
            @Override
            public void onResponse(String response) {
                // A reply that does not parse leaves newVersion null and is treated the same as
                // having no update.
                newVersion = GsonUtil.parseJsonWithGson(response, VersionEntity.class);
                if (newVersion != null) {
                    // The server sends the version code as a String; blank or non-numeric values
                    // give null and count as no update.
                    Integer vc = AppUtil.strToInt(newVersion.getVersion_code());
                    // Only a strictly greater code shows the dialog, e.g. server "12" against
                    // installed 11 prompts, while "11" or "10" only toasts unless silent.
                    if ((vc != null) && (vc > AppUtil.getVersionCode(mContext))) {
                        ShowUpdateDlg(newVersion);
                    } else {
                        if (!mSilent) {
                            ToastUtils.toastShow(mContext, "当前已经是最新版本!");
                        }
                    }
                } else {
                    if (!mSilent) {
                        ToastUtils.toastShow(mContext, "当前已经是最新版本!");
                    }
                }
                // Logs the raw reply for every successful response, whether or not an update was
                // found.
                Log.e("response", response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * 提示更新的对话框
     */
    private void ShowUpdateDlg(VersionEntity newVersion) {
        // Only the positive button starts the update; the negative button just closes the dialog.
        new MaterialDialog.Builder(mContext)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        updateApp();
                    }
                })
                .theme(WenkuReaderPageView.getInDayMode() ? Theme.LIGHT : Theme.DARK)
                .content("发现新版本 " + newVersion.getVersion() + "马上更新体验")
                .contentGravity(GravityEnum.CENTER)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancle)
                .show();
    }

    /**
     * 更新应用
     */
    private void updateApp() {
        // The progress dialog's one button is labelled cancel and sets cancelUpdate; it does not
        // stop the thread directly.
        mDialog = new MaterialDialog.Builder(mContext)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);

                        cancelUpdate = true;
                    }
                })
                .theme(WenkuReaderPageView.getInDayMode() ? Theme.LIGHT : Theme.DARK)
                .content("正在更新 ")
                .contentGravity(GravityEnum.CENTER)
                .positiveText(R.string.cancle)
                .show();
        // The download starts right after the dialog is shown, while the dialog stays on screen.
        downloadApk();
    }

    /**
     * 下载apk
     */
    private void downloadApk() {
        //启动新线程下载软件
        new downloadApkThread().start();
    }

    /**
     * Runs the whole download on its own thread and reports back only through mHandler messages.
     */
    private class downloadApkThread extends Thread {
        @Override
        public void run() {
            // If external storage is not mounted, nothing is downloaded and the dialog is
            // dismissed without any message.
            try {
                //判断SD卡是否存在，并且是否具有读写权限
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    // 获得存储卡的路径
                    String sdpath = Environment.getExternalStorageDirectory() + "/";
                    // Set before any message is sent, so installApk sees the same directory when
                    // MSG_COMPLETE arrives.
                    mSavePath = sdpath + "download";

                    // newVersion is set here, since the update dialog is only shown after a parsed
                    // reply.
                    URL url = new URL(newVersion.getDown_url());
                    // 创建连接
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    // 获取文件大小
                    int length = conn.getContentLength();
                    // 创建输入流
                    InputStream is = conn.getInputStream();

                    File file = new File(mSavePath);
                    // 判断文件目录是否存在
                    if (!file.exists()) {
                        // mkdir creates only the last directory level, and its result is not
                        // checked; a failure surfaces when the file is opened.
                        file.mkdir();
                    }
                    // Name built from the version, e.g. version "2.1" gives XtReader_2.1.apk;
                    // installApk rebuilds the same name, so both formats must match.
                    File apkFile = new File(mSavePath, String.format("XtReader_%s.apk", newVersion.getVersion()));
                    FileOutputStream fos = new FileOutputStream(apkFile);
                    int count = 0;
                    // 缓存
                    byte buf[] = new byte[1024];
                    // 写入到文件中
                    do {
                        // read returns -1 at end of stream; count takes that -1 before the check,
                        // but count is not used after the break.
                        int numread = is.read(buf);
                        count += numread;
                        // Only end of stream sends MSG_COMPLETE; leaving by cancel exits through
                        // the loop condition, so a partial file is never installed.
                        if (numread <= 0) {
                            mHandler.sendEmptyMessage(MessageConst.MSG_COMPLETE);
                            break;
                        }
                        // 计算进度条位置
                        progress = (float) count / length;
                        // 更新进度
                        mHandler.sendEmptyMessage(MessageConst.MSG_DOWNLOAD);
                        // 写入文件
                        fos.write(buf, 0, numread);
                    } while (!cancelUpdate);// 点击取消就停止下载.
                    fos.close();
                    is.close();
                }
            } catch (MalformedURLException e) {
                // A bad URL sends no message, so the user sees the dialog close without a failure
                // toast.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // An I/O failure during connect, read or write is reported to the user as a toast
                // through MSG_STOP.
                mHandler.sendEmptyMessage(MessageConst.MSG_STOP);
            }
            // 取消下载对话框显示
            mDialog.dismiss();
        }
    }

    /**
     * Written by the download thread and read by installApk on the handler thread.
     */
    private String mSavePath;

    @Override
    public void onHandlerListener(Message msg) {
        switch (msg.what) {
            case MessageConst.MSG_DOWNLOAD:

                break;
            case MessageConst.MSG_STOP:
                ToastUtils.toastShow(mContext, "下载失败");
                break;
            case MessageConst.MSG_COMPLETE:
                // 安装文件
                installApk();
                break;
            default:
                break;
        }
    }

    /**
     * 安装APK文件
     */
    private void installApk() {
        // Rebuilds the same path as the download; a missing file or failed check returns silently
        // with no message.
        File apkfile = new File(mSavePath, String.format("XtReader_%s.apk", newVersion.getVersion()));
        if (!apkfile.exists() || !isSignedLikeInstalledApp(apkfile)) {
            return;
        }
        // 通过Intent安装APK文件
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + apkfile.toString()),
                "application/vnd.android.package-archive");
        // No FLAG_ACTIVITY_NEW_TASK is set, so mContext must be an Activity for this start to
        // succeed.
        mContext.startActivity(intent);
    }

    /**
     * 校验安装包与当前应用的包名及签名是否一致
     */
    private boolean isSignedLikeInstalledApp(File apkFile) {
        PackageManager pm = mContext.getPackageManager();
        // Parses the APK file itself; the result is null when the file is not a readable package.
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
        // Rejects unparsable files, unsigned archives and any package name other than this app's.
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                || !mContext.getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares each Signature in order, so both the count and the order of
            // certificates must match.
            return installedInfo.signatures != null
                    && Arrays.equals(installedInfo.signatures, archiveInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // Lookup of this app's own package failed; the file is rejected.
            e.printStackTrace();
            return false;
        }
    }


}
