/*
 * Runs an incremental app update: startPatch checks the installed version, confirms the APK exists
 * and matches the signing-certificate MD5 and SHA1 against the PatchInfo values, then prepares a
 * cache workspace and asks the user to confirm. Confirmation starts a chain of Handler messages:
 * copy the installed APK to old.apk on a worker thread, download the patch, verify its MD5, merge
 * old.apk and the patch into new.apk through the native patch call, delete the intermediates and
 * launch the system installer. Each failure step posts a negative code that ends in an alert. The
 * path fields and the single reused progressDialog are shared between startPatch and the handler,
 * so startPatch must run before any message is sent.
 */
package com.torlavia.sdk.patch;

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

public final class Patcher {

    private final String TAG = Patcher.class.getSimpleName();

    /**
     * Message codes: non-negative values walk the success path in order (0 copy, 1 download, 2–4
     * download events, 5 apply, 6 success), and each negative value marks the failure of the step
     * it mirrors.
     */
    private final int MSG_START_COPY = 0;
    private final int MSG_START_DOWNLOAD = 1;
    private final int MSG_BACKUP_FAILED = -1;
    private final int MSG_DOWNLOAD_STARTED = 2;
    private final int MSG_DOWNLOAD_PROGRESS = 3;
    private final int MSG_DOWNLOAD_FINISHED = 4;
    private final int MSG_DOWNLOAD_FAILED = -4;
    private final int MSG_APPLY_PATCH = 5;
    private final int MSG_DOWNLOAD_CORRUPT = -5;
    private final int MSG_PATCH_SUCCESS = 6;
    private final int MSG_PATCH_FAILED = -6;

    private Context context;

    /**
     * Filled in by startPatch and prepareWorkspace, then read later by the handler and the worker
     * tasks.
     */
    private String installedApkPath;
    private String cacheDir;
    private String oldApkPath;
    private String newApkPath;
    private String patchFilePath;

    private PatchInfo patchInfo;

    public Patcher(Context context) {
        this.context = context;

        // A "patch" subfolder of the app cache directory, for example "<cacheDir>/patch".
        cacheDir = String.format("%s/%s", this.context.getCacheDir(), "patch");
        File dir = new File(cacheDir);
        if (dir.exists()) {
            dir.delete();
        }
    }

    public void startPatch(PatchInfo patchInfo) {
        this.patchInfo = patchInfo;

        PackageInfo pInfo = getInstalledPackageInfo();
        // Stops when the installed version is already at or past the target; for example,
        // installed 12 against target 12 returns. If the package info is null, the update
        // continues.
        if (pInfo != null && pInfo.versionCode >= patchInfo.getNewAppVersionCode()) {
            Log.e(TAG, "已经是最新版本");
            return;
        }

        installedApkPath = getInstalledApkPath();
        if (installedApkPath == null) {
            Log.e(TAG, installedApkPath + "文件不存在");
            return;
        }

        String targetMd5 = HashUtils.getSignatureDigest(context, "MD5");
        // The signature digest comes back uppercase with colons, so it is stripped and lowercased
        // before comparing; "AB:CD" becomes "abcd".
        if (targetMd5 == null || !targetMd5.replace(":", "").toLowerCase().equals(patchInfo.getKeystoreMd5().toLowerCase())) {
            Log.e(TAG, "MD5不一致");
            return;
        }

        // Repeats the same normalised comparison for SHA1, so both digests must match before the
        // dialog appears.
        String targetSha1 = HashUtils.getSignatureDigest(context, "SHA1");
        if (targetSha1 == null || !targetSha1.replace(":", "").toLowerCase().equals(patchInfo.getKeystoreSha1().toLowerCase())) {
            Log.e(TAG, "SHA1不一致");
            return;
        }

        // Runs before the dialog so the paths and the native library are ready before the user can
        // confirm.
        prepareWorkspace();

        showUpdateDialog();
    }

    /**
     * 获取已安装的安装包的路径
     */
    private String getInstalledApkPath() {
        // sourceDir is the path of the installed base APK, which is copied as the old side of the
        // patch.
        String path = context.getApplicationInfo().sourceDir;
        return !(new File(path)).exists() ? null : path;
    }

    /**
     * 获取已安装的安装包的信息
     */
    private PackageInfo getInstalledPackageInfo() {
        PackageInfo pInfo = null;

        try {
            // Flags 0 is enough because only versionCode is read.
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return pInfo;
    }

    /**
     * 准备工作目录
     */
    private void prepareWorkspace() {
        File cacheDir = new File(this.cacheDir);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        oldApkPath = this.cacheDir + File.separator + "old.apk";
        newApkPath = this.cacheDir + File.separator + "new.apk";
        // The patch file is named after its expected MD5, for example
        // "<cacheDir>/patch/<md5>.apk".
        patchFilePath = String.format("%s/%s.apk", this.cacheDir, patchInfo.getPatchMd5());

        // Loads the library that implements the native patch method; this must happen before
        // PatchTask calls patch.
        System.loadLibrary("SPatch");
    }


    /**
     * Records which style the shared progressDialog was built in, so that switching between a
     * plain message and a progress bar rebuilds the dialog.
     */
    private static enum DialogMode {
        None,
        Default,
        WithProgress,
    }

    private DialogMode dialogMode = DialogMode.None;
    private ProgressDialog progressDialog;

    /**
     * A Handler built without a Looper binds to the thread that constructs Patcher. Worker threads
     * and the download callbacks post here, so every dialog is handled on that thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case MSG_START_COPY:
                    showMessageDialog("提示", "正在处理中，请稍等···");
                    // The APK copy runs on its own thread; on success it posts MSG_START_DOWNLOAD,
                    // and on failure it posts MSG_BACKUP_FAILED.
                    new Thread(new CopyFileTask(installedApkPath, oldApkPath)).start();
                    break;

                case MSG_BACKUP_FAILED:
                    dismissProgressDialog();
                    showAlertDialog("备份Apk失败，" + msg.obj);
                    break;

                case MSG_START_DOWNLOAD:
                    startDownload();
                    break;

                case MSG_DOWNLOAD_STARTED:
                    showProgressDialog("开始下载", patchInfo.getReleaseNote(), 0);
                    break;

                case MSG_DOWNLOAD_PROGRESS:
                    // Progress travels as a String and is parsed back to an int percentage.
                    showProgressDialog("正在下载", patchInfo.getReleaseNote(), Integer.parseInt((String) msg.obj));
                    break;

                case MSG_DOWNLOAD_FINISHED:
                    showMessageDialog(null, "正在处理中，请稍等···");
                    // Hashing runs on the handler thread; verifyDownloadedPatch then posts
                    // MSG_APPLY_PATCH or MSG_DOWNLOAD_CORRUPT.
                    verifyDownloadedPatch();
                    break;

                case MSG_DOWNLOAD_FAILED:
                    dismissProgressDialog();
                    showAlertDialog("下载增量更新文件失败，" + msg.obj);
                    break;

                case MSG_APPLY_PATCH:
                    showMessageDialog(null, "正在处理中，请稍等···");
                    new Thread(new PatchTask(oldApkPath, newApkPath, patchFilePath)).start();
                    break;

                case MSG_DOWNLOAD_CORRUPT:
                    dismissProgressDialog();
                    showAlertDialog("下载增量更新文件损坏");
                    break;

                case MSG_PATCH_SUCCESS:
                    dismissProgressDialog();

                    // The backup and the patch are removed after merging, while new.apk is kept
                    // for the installer.
                    String[] garbageFiles = new String[] {
                            oldApkPath,
                            patchFilePath,
                    };
                    for (String garbageFile : garbageFiles) {
                        File f = new File(garbageFile);
                        if (f.exists()) {
                            f.delete();
                        }
                    }

                    installApk(newApkPath);

                    break;

                case MSG_PATCH_FAILED:
                    dismissProgressDialog();
                    showAlertDialog((String) msg.obj);
                    break;
            }
        }
    };

    /**
     * Wraps copyFile for a worker thread and turns its result into a handler message: null means
     * continue to download, otherwise the text is shown in the failure alert.
     */
    class CopyFileTask implements Runnable {
        private String sourcePath;
        private String destPath;

        public CopyFileTask(String sourcePath, String destPath) {
            this.sourcePath = sourcePath;
            this.destPath = destPath;
        }

        public void run() {
            String errMsg = copyFile(sourcePath, destPath);
            if (errMsg != null) {
                Message msg = new Message();
                msg.what = MSG_BACKUP_FAILED;
                msg.obj = errMsg;
                handler.sendMessage(msg);
            } else {
                handler.sendEmptyMessage(MSG_START_DOWNLOAD);
            }
        }
    }

    /**
     * 拷贝文件
     *
     * @param sourcePath  源文件路径
     * @param destPath    目标文件路径
     * @return 失败时返回错误信息，成功时返回 null
     */
    private String copyFile(String sourcePath, String destPath) {
        // An existing destination is deleted first and missing parent directories are created, so
        // the copy starts from an empty file.
        File destFile = new File(destPath);
        if (destFile.exists()) {
            destFile.delete();
        }
        String destParentPath = destFile.getParent();
        if (destParentPath != null) {
            File destParentFile = new File(destParentPath);
            if (!destParentFile.exists()) {
                destParentFile.mkdirs();
            }
        }

        FileInputStream in;
        try {
            in = new FileInputStream(new File(sourcePath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "读取文件流异常，" + e.getMessage();
        }
        FileOutputStream out = null;
        byte[] buf = new byte[1024];
        int len;
        try {
            out = new FileOutputStream(destPath);
            while ((len = in.read(buf, 0, buf.length)) != -1) {
                out.write(buf, 0, len);
            }
            // The finally block still runs after this return. If closing a stream throws, its
            // return replaces null with the close error message.
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return "拷贝文件失败，" + e.getMessage();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
                return "关闭文件流异常，" + e.getMessage();
            }
        }
    }

    /**
     * 开始下载
     */
    private void startDownload() {
        // Converts each download callback into a handler message so the UI is updated on the
        // handler's thread. Verification reads patchFilePath instead of the path passed to
        // onSuccess.
        DownloadListener listener = new DownloadListener() {

            @Override
            public void onStart() {
                handler.sendEmptyMessage(MSG_DOWNLOAD_STARTED);
            }

            @Override
            public void onProgress(long downloadedBytesLength, long responseContentLength) {
                Message msg = new Message();
                msg.what = MSG_DOWNLOAD_PROGRESS;
                // Fraction times 100, truncated: 512000 of 2048000 bytes gives 0.25 × 100 = 25,
                // which is sent as "25".
                msg.obj = String.valueOf((int) ((float) downloadedBytesLength / responseContentLength * 100.0F));
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String downloadedFilePath) {
                handler.sendEmptyMessage(MSG_DOWNLOAD_FINISHED);
            }

            @Override
            public void onFail(String errMsg) {
                Message msg = new Message();
                msg.what = MSG_DOWNLOAD_FAILED;
                msg.obj = errMsg;
                handler.sendMessage(msg);
            }
        };
        // Downloads straight to patchFilePath, the same path that verifyDownloadedPatch later
        // hashes.
        ApiClient.download(patchInfo.getPatchUrl(), patchFilePath, listener);
    }

    class PatchTask implements Runnable {

        private String oldApkPath;
        private String newApkPath;
        private String patchFilePath;

        public PatchTask(String oldApkPath, String newApkPath, String patchFilePath) {
            this.oldApkPath = oldApkPath;
            this.newApkPath = newApkPath;
            this.patchFilePath = patchFilePath;
        }

        public void run() {
            // A native status of 0 means success; any other value is reported as a patch failure.
            int status = patch(oldApkPath, newApkPath, patchFilePath);
            if (status != 0) {
                Message msg = new Message();
                msg.what = MSG_PATCH_FAILED;
                msg.obj = "Patch Apk失败";
                handler.sendMessage(msg);
            } else {
                handler.sendEmptyMessage(MSG_PATCH_SUCCESS);
            }
        }
    }

    /**
     * 校验下载的patch文件
     */
    private void verifyDownloadedPatch() {
        File f = new File(patchFilePath);
        String fileMd5 = HashUtils.getFileMd5(f);
        // Case-insensitive match against the descriptor's patch_md5; a null hash also counts as
        // corrupt.
        if (fileMd5 == null || !fileMd5.toLowerCase().equals(patchInfo.getPatchMd5().toLowerCase())) {
            handler.sendEmptyMessage(MSG_DOWNLOAD_CORRUPT);
        } else {
            handler.sendEmptyMessage(MSG_APPLY_PATCH);
        }
    }

    /**
     * Implemented in the native library loaded by prepareWorkspace. It reads old.apk and the patch
     * and writes new.apk, returning 0 on success.
     */
    public static native int patch(String oldApkPath, String newApkPath, String patchFilePath);


    /**
     * 安装APK
     * @param filePath APK所在路径
     */
    private void installApk(String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the context may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File file = new File(filePath);
        try {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority is the package name plus ".fileprovider", and it must match a declared
            // provider. The read grant lets the installer open the content URI. Any exception here
            // shows the install-failed dialog.
            intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file), "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("安装失败");
            builder.setMessage("更新文件不存在或者已经损坏！");
            builder.show();
        }
    }

    /**
     * Reuses the dialog while it is still in Default mode. Coming from progress mode, it dismisses
     * and clears the dialog first, so a fresh dialog without a bar is created.
     */
    private void showMessageDialog(String title, String message) {
        DialogMode mode = DialogMode.Default;
        if (mode != dialogMode) {
            dismissProgressDialog();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
        }
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        dialogMode = mode;
    }

    /**
     * Same reuse rule as showMessageDialog, but in horizontal bar style. Repeated progress
     * messages only update the title, text and bar on the same dialog.
     */
    private void showProgressDialog(String title, String message, int progress) {
        DialogMode mode = DialogMode.WithProgress;
        if (mode != dialogMode) {
            dismissProgressDialog();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
        }
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgress(progress);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();
        dialogMode = mode;
    }

    /**
     * Clearing the reference forces the next show call to build a new dialog.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void showAlertDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage(message);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * 显示更新对话框
     */
    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(patchInfo.getUpdateTitle());
        builder.setMessage(patchInfo.getReleaseNote());
        builder.setCancelable(false);
        builder.setPositiveButton(patchInfo.getOkButtonText(), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Dismisses the dialog before the chain starts, so the next visible step is the
                // "processing" dialog shown for MSG_START_COPY.
                handler.sendEmptyMessage(MSG_START_COPY);
            }
        });
        // Update type 1 gets no cancel button. Together with setCancelable(false), the dialog can
        // then only be closed with OK.
        if (1 != patchInfo.getUpdateType()) {
            builder.setNegativeButton(patchInfo.getCancelButtonText(), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Cancelling only logs; no workspace file has been written at this point,
                    // because copying starts only after OK.
                    Log.e(TAG, "用户取消更新");
                }
            });
        }
        builder.show();
    }
}
