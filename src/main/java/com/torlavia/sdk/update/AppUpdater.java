/*
 * Runs an in-app incremental update. checkUpdate screens an UpdateInfo against the installed
 * package: version code, signing certificate MD5 and SHA1, and the patch file location. It then
 * shows a prompt. Accepting the prompt starts a message chain on handler: the installed APK is
 * copied to old.apk on a worker thread, the patch is downloaded through ApiClient, its MD5 is
 * checked, the native f runs on another thread, and the installer opens new.apk. Worker threads
 * and download callbacks only send MSG_* codes, and all dialog changes happen in handleMessage.
 */
package com.torlavia.sdk.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import androidx.core.content.FileProvider;

import com.tencent.mm.opensdk.utils.Log;
import com.torlavia.sdk.net.ApiClient;
import com.torlavia.sdk.net.DownloadListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class AppUpdater {

    private final String TAG = AppUpdater.class.getSimpleName();

    private Context context;
    private UpdateInfo updateInfo;

    /**
     * Message codes for handler. Each non-negative code moves the update forward, and each
     * negative code ends it with an error dialog.
     */
    private final int MSG_PREPARE = 0x0;            /* 准备工作 */
    private final int MSG_DOWNLOAD = 0x1;           /* 拷贝完成，下载更新文件 */
    private final int MSG_BACKUP_FAILED = -0x1;     /* 备份Apk失败 */
    private final int MSG_DOWNLOAD_START = 0x2;     /* 开始下载更新文件 */
    private final int MSG_DOWNLOAD_PROGRESS = 0x3;  /* 正在下载更新文件 */
    private final int MSG_DOWNLOAD_SUCCESS = 0x4;   /* 下载更新文件完成 */
    private final int MSG_DOWNLOAD_FAILED = -0x4;   /* 下载更新文件失败 */
    private final int MSG_PATCH_START = 0x5;        /* 开始合并Apk */
    private final int MSG_PATCH_CORRUPT = -0x5;     /* 下载更新文件损坏 */
    private final int MSG_INSTALL = 0x6;            /* 合并Apk完成，安装更新 */
    private final int MSG_PATCH_FAILED = -0x6;      /* 合并Apk失败 */
    /**
     * checkUpdate sets installedApkPath, and prepareFilePaths sets the other three paths. Those
     * three stay null until a check gets that far.
     */
    private String patchDir;                        /* Apk patch处理文件夹 */
    private String installedApkPath;                /* 已安装Apk文件路径 */
    private String oldApkPath;                      /* 已安装Apk文件备份路径 */
    private String newApkPath;                      /* 合并Apk生成的新Apk文件路径 */
    private String downloadedPatchPath;             /* 下载的Patch文件路径 */

    private ProgressDialog progressDialog;
    /**
     * Records which style progressDialog was last shown in, so the show methods know when they
     * must rebuild it.
     */
    private enum DialogMode { None, Default, WithProgress }
    private DialogMode dialogMode = DialogMode.None;


    public AppUpdater(Context context) {
        this.context = context;

        // patchDir is <cache dir>/patch. It holds old.apk, new.apk and the downloaded patch.
        patchDir = String.format("%s/%s",
                this.context.getCacheDir(), "patch");
        File dir = new File(patchDir);
        // File.delete removes a directory only when it is empty, so a patch directory that still
        // holds files stays in place.
        if (dir.exists()) {
            dir.delete();
        }
    }

    /**
     * Each failed check logs and returns without a dialog. Only a check that passes fully sets the
     * file paths and shows the update prompt.
     */
    public void checkUpdate(UpdateInfo ui) {

        // 如果新APK的VersionCode小于或等于安装版本的，则不更新
        this.updateInfo = ui;
        // Stops when the installed version code is at least the new one. For example, installed 12
        // and new 12 stop here, while new 13 goes on. A null PackageInfo skips this check.
        PackageInfo pi = getInstalledPackageInfo();
        if (pi != null && pi.versionCode >= this.updateInfo.getNewVersionCode()) {
            Log.e(TAG, "已经是最新版本");
            return;
        }

        // 如果安装的APK文件不存在
        installedApkPath = getInstalledApkPath();
        if (installedApkPath == null) {
            Log.e(TAG, installedApkPath + "文件不存在");
            return;
        }

        // 如果签名MD5不匹配
        String certMd5 = SecurityUtils.getSignatureDigest(this.context, "MD5");
        // getSignatureDigest returns uppercase hex separated by colons, such as "0A:FF". Removing
        // the colons and lowercasing gives "0aff", which is compared with the expected value, also
        // lowercased.
        if (certMd5 == null || !certMd5.replace(":", "").toLowerCase()
                .equals(updateInfo.getKeystoreMd5().toLowerCase())) {
            Log.e(TAG, "MD5不一致");
            return;
        }

        // 如果签名SHA1不匹配
        String certSha1 = SecurityUtils.getSignatureDigest(this.context, "SHA1");
        // The SHA1 digest must match in the same way, so both digests have to agree before
        // anything is downloaded.
        if (certSha1 == null || !certSha1.replace(":", "").toLowerCase()
                .equals(updateInfo.getKeystoreSha1().toLowerCase())) {
            Log.e(TAG, "SHA1不一致");
            return;
        }

        // Patch文件必须位于patch文件夹内
        File patchFile = new File(patchDir, updateInfo.getPatchMd5() + ".apk");
        if (!isDirectChild(new File(patchDir), patchFile)) {
            Log.e(TAG, "Patch文件路径无效");
            return;
        }

        // 签名一致，Apk安装路径一致
        prepareFilePaths();

        // 提示更新窗口
        showUpdateDialog();
    }

    /**
     * True only when the file's canonical parent equals the canonical form of dir. An IOException
     * while resolving counts as false.
     */
    private static boolean isDirectChild(File dir, File file) {
        try {
            File parent = file.getCanonicalFile().getParentFile();
            return parent != null && parent.equals(dir.getCanonicalFile());
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns the running app's sourceDir, or null when that file does not exist.
     */
    private String getInstalledApkPath() {
        String apkPath = this.context.getApplicationInfo().sourceDir;
        File apkFile = new File(apkPath);
        if (!apkFile.exists()) {
            apkPath = null;
        }
        return apkPath;
    }

    /**
     * Returns null when the package manager cannot find this package, and checkUpdate then skips
     * the version check.
     */
    private PackageInfo getInstalledPackageInfo() {
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getPackageInfo(context.getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Must run before MSG_PREPARE is sent, because it creates patchDir and fills the paths that
     * every later step reads. The patch path built here is the same file that checkUpdate checked.
     * Loading SPatch here is what lets PatchTask call the native f.
     */
    private void prepareFilePaths() {

        File dir = new File(patchDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        oldApkPath = patchDir + File.separator + "old.apk";
        newApkPath = patchDir + File.separator + "new.apk";
        downloadedPatchPath = String.format("%s/%s.apk", patchDir, updateInfo.getPatchMd5());

        System.loadLibrary("SPatch");
    }

    /*
        用于拷贝已经安装的Apk文件。
     */
    class FileCopyTask implements Runnable {

        private String sourcePath;
        private String targetPath;

        public FileCopyTask(String sourcePath, String targetPath) {
            this.sourcePath = sourcePath;
            this.targetPath = targetPath;
        }

        /**
         * copyFile returns null on success, which moves on to MSG_DOWNLOAD. Otherwise it returns
         * an error string, which travels in msg.obj to the MSG_BACKUP_FAILED dialog.
         */
        @Override
        public void run() {

            String err = copyFile(sourcePath, targetPath);
            if (err != null) {
                Message msg = new Message();
                msg.what = MSG_BACKUP_FAILED;
                msg.obj = err;
                handler.sendMessage(msg);

            } else {
                handler.sendEmptyMessage(MSG_DOWNLOAD);
            }
        }
    }

    /**
     * Keeps the native call off handler's thread so dialogs can still update. A 0 result sends
     * MSG_INSTALL, and any other result sends MSG_PATCH_FAILED with a fixed text.
     */
    class PatchTask implements Runnable {

        private String oldApkPath;
        private String outputApkPath;
        private String patchFilePath;

        public PatchTask(String oldApkPath, String outputApkPath, String patchFilePath) {
            this.oldApkPath = oldApkPath;
            this.outputApkPath = outputApkPath;
            this.patchFilePath = patchFilePath;
        }

        @Override
        public void run() {
            int rst = AppUpdater.f(oldApkPath, outputApkPath, patchFilePath);
            if (rst != 0) {
                Message msg = new Message();
                msg.what = MSG_PATCH_FAILED;
                msg.obj = "Patch Apk失败";
                handler.sendMessage(msg);
            } else {
                handler.sendEmptyMessage(MSG_INSTALL);
            }
        }
    }

    /**
     * Returns null on success or a readable error string on failure. Any existing target is
     * deleted and missing parent directories are made first, so the copy starts from a fresh file.
     * Data moves in 1024-byte chunks.
     */
    private String copyFile(String sourcePath, String targetPath) {

        // Delete the exists of targetPath file
        File file = new File(targetPath);
        if (file.exists()) {
            file.delete();
        }

        // Make dirs
        String parentPath = file.getParent();
        if (parentPath != null) {
            file = new File(parentPath);
            if (!file.exists()) {
                file.mkdirs();
            }
        }

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(new File(sourcePath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "读取文件流异常，" + e.getMessage();
        }

        FileOutputStream fos = null;
        byte buffer[] = new byte[1024];
        int len;

        // Start copy file
        try {
            fos = new FileOutputStream(targetPath);
            while ((len = fis.read(buffer, 0, 1024)) != -1) {
                fos.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "拷贝文件失败，" + e.getMessage();

        } finally {
            // A return inside finally replaces any earlier return, so when closing also fails, the
            // close message is the one reported.
            try {
                if (fos != null) {
                    fos.close();
                }
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
                return "关闭文件流异常，" + e.getMessage();
            }
        }
        return null;
    }

    /* 合并Apk：旧Apk路径、输出Apk路径、Patch文件路径，返回0表示成功 */
    public static native int f(String oldApkPath, String outputApkPath, String patchFilePath);

    /**
     * Each DownloadListener callback becomes a message, so dialog updates run on handler's thread
     * and not on the download's thread.
     */
    private void downloadFile() {
        ApiClient.download(updateInfo.getPatchUrl(), downloadedPatchPath, new DownloadListener() {
            @Override
            public void onStart() {
                handler.sendEmptyMessage(MSG_DOWNLOAD_START);
            }

            @Override
            public void onProgress(long downloadSize, long totalSize) {
                Message msg = new Message();
                msg.what = MSG_DOWNLOAD_PROGRESS;
                // Progress is sent as a whole percent in text form. For example, 512 of 2048 bytes
                // gives 0.25 × 100 = 25, sent as "25" and parsed back in MSG_DOWNLOAD_PROGRESS.
                msg.obj = String.valueOf((int)((float)downloadSize / (float)totalSize * 100.0f));
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String filepath) {
                handler.sendEmptyMessage(MSG_DOWNLOAD_SUCCESS);
            }

            @Override
            public void onFail(String msg) {
                Message errMsg = new Message();
                errMsg.what = MSG_DOWNLOAD_FAILED;
                errMsg.obj = msg;
                handler.sendMessage(errMsg);
            }
        });
    }

    /**
     * Runs on handler's thread from MSG_DOWNLOAD_SUCCESS and reads the whole file. getFileMd5
     * returns lowercase hex, and the expected value is lowercased too. A missing or unreadable
     * file gives null, which counts as corrupt.
     */
    private void verifyDownloadedPatch() {
        String localPatchMd5 = SecurityUtils.getFileMd5(new File(downloadedPatchPath));
        if (localPatchMd5 != null && localPatchMd5.toLowerCase()
                .equals(updateInfo.getPatchMd5().toLowerCase())) {
            handler.sendEmptyMessage(MSG_PATCH_START);
        } else {
            handler.sendEmptyMessage(MSG_PATCH_CORRUPT);
        }
    }

    /**
     * NEW_TASK is needed when context is not an Activity. The file is shared through FileProvider
     * under the authority <package>.fileprovider, which needs a matching provider that covers the
     * patch directory. The read grant lets the installer open the file. Any exception, such as a
     * missing file or provider, ends in the "install failed" dialog.
     */
    private void installApk(String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        File file = new File(apkPath);
        try{
            intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file),
                    "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);

        }catch(Exception e) {
            e.printStackTrace();
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("安装失败");
            builder.setMessage("更新文件不存在或者已经损坏！");
            builder.show();
        }
    }

    /**
     * Reuses progressDialog only when it was last shown in Default mode; otherwise the old dialog
     * is dismissed and a new one is built. The dialog cannot be cancelled, so the user stays in it
     * until the next step replaces or dismisses it.
     */
    private void showMessageDialog(final String title, final String msg) {

        if (DialogMode.Default != dialogMode) {
            dismissProgressDialog();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
        }

        progressDialog.setTitle(title);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        progressDialog.show();
        dialogMode = DialogMode.Default;
    }

    /**
     * Repeated progress messages update the same horizontal dialog. A switch from Default mode
     * rebuilds the dialog first.
     */
    private void showDownloadProgress(final String title, final String msg, int progress) {

        if (DialogMode.WithProgress != dialogMode) {
            dismissProgressDialog();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
        }

        progressDialog.setTitle(title);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        progressDialog.setProgress(progress);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();
        dialogMode = DialogMode.WithProgress;
    }

    /**
     * Also sets progressDialog to null so the next show builds a new dialog. dialogMode is left
     * unchanged.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void showErrorDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage(msg);
        builder.setPositiveButton("确定",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * The dialog cannot be cancelled. When updateType is 1 there is also no negative button, so
     * OK, which sends MSG_PREPARE, is the only way out.
     */
    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(updateInfo.getUpdateTitle());
        builder.setMessage(updateInfo.getReleaseNote());
        builder.setCancelable(false);

        // 更新按钮
        builder.setPositiveButton(updateInfo.getOkButtonText(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                handler.sendEmptyMessage(MSG_PREPARE);
            }
        });

        // 取消按钮，强制更新(1)时不显示
        if (1 != updateInfo.getUpdateType()) {
            builder.setNegativeButton(updateInfo.getCancelButtonText(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Log.e(TAG, "用户取消更新");
                }
            });
        }

        builder.show();
    }

    /**
     * The no-argument Handler uses the Looper of the thread that constructs AppUpdater. That
     * thread must have one, normally the main thread, for the dialogs in these cases to work.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case MSG_PREPARE:
                    /* 准备工作 */
                    showMessageDialog("提示", "正在处理中，请稍等···");
                    // The installed APK is backed up first. The download starts only after the
                    // copy succeeds.
                    new Thread(new FileCopyTask(
                            installedApkPath, oldApkPath)).start();
                    break;

                case MSG_BACKUP_FAILED:
                    /* 备份Apk失败 */
                    dismissProgressDialog();
                    showErrorDialog("备份Apk失败，" + msg.obj);
                    break;

                case MSG_DOWNLOAD:
                    /* 备份Apk完成，开始下载Patch文件 */
                    downloadFile();
                    break;

                case MSG_DOWNLOAD_START:
                    /* 开始下载Patch文件 */
                    showDownloadProgress("开始下载", updateInfo.getReleaseNote(), 0);
                    break;

                case MSG_DOWNLOAD_PROGRESS:
                    /* 正在下载Patch文件 */
                    showDownloadProgress("正在下载", updateInfo.getReleaseNote(),
                            Integer.parseInt((String)msg.obj));
                    break;

                case MSG_DOWNLOAD_SUCCESS:
                    /* Patch下载完成，用于文件校验和后续处理*/
                    showMessageDialog(null, "正在处理中，请稍等···");
                    verifyDownloadedPatch();
                    break;

                case MSG_DOWNLOAD_FAILED:
                    /* 下载更新文件失败 */
                    dismissProgressDialog();
                    showErrorDialog("下载增量更新文件失败，" + msg.obj);
                    break;

                case MSG_PATCH_START:
                    /* 文件校验通过，开始合并Apk */
                    showMessageDialog(null, "正在处理中，请稍等···");
                    new Thread(new PatchTask(
                            oldApkPath, newApkPath, downloadedPatchPath)).start();
                    break;

                case MSG_PATCH_CORRUPT:
                    /* 下载更新文件损坏 */
                    dismissProgressDialog();
                    showErrorDialog("下载增量更新文件损坏");
                    break;

                case MSG_PATCH_FAILED:
                    /* 合并Apk失败 */
                    dismissProgressDialog();
                    showErrorDialog((String)msg.obj);
                    break;

                case MSG_INSTALL:
                    /* 合并Apk完成，安装更新 */
                    dismissProgressDialog();
                    // old.apk and the patch are deleted once new.apk exists. new.apk is kept for
                    // the installer to read.
                    String[] temp = {oldApkPath, downloadedPatchPath};
                    for (String targetPath : temp) {
                        File file = new File(targetPath);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    installApk(newApkPath);
                    break;

                default:
                    break;
            }
        }
    };
}
