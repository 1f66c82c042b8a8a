/*
 * Runs the platform init request as soon as it is constructed and reports the result through an
 * InitRequestCallback. A successful response posts SDK_INIT_REQUEST_SUCCESS and hands the data
 * JSON to the callback. It then may show an update dialog. A server-side error shows a dialog with
 * the server's message instead. Network failures are retried silently, then reported once with a
 * retry dialog that restarts the whole cycle. The parsed InitConfig is kept in a field because the
 * update dialog and its button handler read it later.
 */
package com.s.plugin.platform.callback;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.normevel.model.ErrorInfo;
import com.s.network.NetworkRequests;
import com.s.network.RequestCallback;
import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;
import com.s.core.common.SUtils;
import com.s.core.helper.SAPKUpdateHelper;
import com.sdk.core.language.LanguageManager;
import com.s.core.notification.SNotificationCenter;
import com.s.plugin.platform.model.InitConfig;

import java.io.File;
import java.lang.reflect.Field;

import org.json.JSONObject;

public class PlatformInitializer {

    private InitRequestCallback callback;


    private Context context;

    /**
     * Retries allowed after the first request fails, so up to ten init requests go out before
     * failure is reported.
     */
    private static int maxRetryCount = 9;

    /**
     * Retries already made; only the retry button resets it to zero.
     */
    private int retryCount = 0;

    /**
     * Last parsed init response; showErrorDialog with code 30002 reads its updateInfo, so it must
     * be set before that dialog appears.
     */
    private InitConfig platformInfo;

    public PlatformInitializer( Context context, InitRequestCallback callback) {
        this.context = context;
        this.callback = callback;
        // The request starts inside the constructor, so the callback must be ready for results as
        // soon as the object exists.
        initSdk();

    }

    private void initSdk() {
        RequestCallback callback = new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                platformInfo = new InitConfig(response);
                if (platformInfo.success) {
                    SNotificationCenter.getInstance().post("SDK_INIT_REQUEST_SUCCESS");
                    JSONObject data = platformInfo.data;
                    // Passes null instead of a string when the response carried no data object.
                    PlatformInitializer.this.callback.onInitSuccess(data != null ? data.toString() : null);
                    // The update dialog comes after the success callback, so the caller is already
                    // told init succeeded when an update is offered.
                    if (platformInfo.updateJson != null) {
                        showErrorDialog(30002, platformInfo.updateInfo.title, platformInfo.updateInfo.content);
                    }
                } else {
                    // The server's errno becomes the dialog code; only -1 and 30002 get special
                    // buttons, and any other code shows a plain confirm button whose click does
                    // nothing beyond closing the dialog.
                    showErrorDialog(platformInfo.errno, platformInfo.hintTitle, platformInfo.errmsg);
                }
            }

            @Override
            public void onFailure(int errno, String errmsg) {
                // Example: with maxRetryCount 9, failures seen with retryCount 0 through 8 each
                // issue a new request, so the tenth failure reaches the else branch. The counter
                // is incremented after the new request is issued.
                if (retryCount < maxRetryCount) {
                    initSdk();
                    retryCount++;
                } else {
                    SLog.e("初始化请求失败");
                    try {
                        // Failure goes to the callback before the dialog is shown; an exception
                        // from either step is only printed.
                        PlatformInitializer.this.callback.onInitFailed(new ErrorInfo(errno, errmsg));
                        showErrorDialog(-1, LanguageManager.getInstance().getText("hint"), TextUtils.isEmpty(errmsg) ? LanguageManager.getInstance().getText("init_failed") : errmsg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        NetworkRequests.requestWithParams(this.context, 2, "init", null, callback);
    }

    // code -1: init request failed (retry), 30002: update available
    private void showErrorDialog(final int code, final String title, String message) {
        String confirmText = LanguageManager.getInstance().getText("confirm");
        String cancelText = "";
        // Labels: -1 gets a retry button, 30002 gets update-now plus cancel unless the update is
        // forced, and anything else keeps the confirm label with no cancel.
        switch (code) {
            case -1: {
                confirmText = LanguageManager.getInstance().getText("retry");
                break;
            }
            case 30002: {
                confirmText = LanguageManager.getInstance().getText("update_now");
                if (!platformInfo.updateInfo.forceUpdate) {
                    cancelText = LanguageManager.getInstance().getText("cancel");
                }
                break;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(title);
        builder.setMessage(message);
        // Back presses and outside taps cannot close it; only the buttons can.
        builder.setCancelable(false);
        builder.setPositiveButton(confirmText, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (code) {
                    case -1: {
                        dialog.dismiss();
                        // Resetting the counter gives this user-started attempt a fresh budget of
                        // retries.
                        retryCount = 0;
                        initSdk();
                        break;
                    }
                    case 30002 : {
                        // When updateBySelf is false the button does nothing beyond the default
                        // close.
                        if (platformInfo.updateInfo.updateBySelf) {
                            //update self
                            {
                                try {
                                    // Reads the private field through the dialog's superclass; a
                                    // failure here is only printed, and the update steps below
                                    // still run.
                                    Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                    field.setAccessible(true);
                                    //通过 set(Object obj, boolean z) 设置obj对象中field所指定属性的值为z
                                    //这里设置mShowing值为false，告诉父类，弹框已经dismiss
                                    field.set(dialog, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            {
                                // openType 0 opens the update URL, 1 tries an in-app APK download,
                                // and other values do nothing.
                                if (platformInfo.updateInfo.openType == 0) {
                                    SUtils.openURL(context, platformInfo.updateInfo.url);
                                }
                                if (1 == platformInfo.updateInfo.openType) {
                                    try {
                                        // Throws ClassNotFoundException when the FileProvider
                                        // class is absent, which lands in the catch below and
                                        // falls back to opening the URL; any other exception
                                        // during the download setup takes the same path.
                                        Class.forName("androidx.core.content.FileProvider");
                                        String path = context.getExternalFilesDir(null) + "/SDownload/";
                                        File distPath = new File(path);
                                        if (!distPath.exists()) {
                                            distPath.mkdir();
                                        }
                                        // Example target: <external files
                                        // dir>/SDownload/<shortName>_update.apk.
                                        String distApkFile = path + SDataCenter.getInstance().getAppInfo().shortName + "_update.apk";
                                        SAPKUpdateHelper.downloadAPK(context, distApkFile, platformInfo.updateInfo);
                                    } catch (Exception e) {
                                        SLog.i("androidx.core.content.FileProvider未配置");
                                        SUtils.openURL(context, platformInfo.updateInfo.url);
                                    }
                                }
                            }
                        }
                        break;
                    }
                }
            }
        });

        // Only the non-forced update case sets a cancel label, so only that case gets a negative
        // button.
        if (!TextUtils.isEmpty(cancelText)) {
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        builder.show();
    }

}
