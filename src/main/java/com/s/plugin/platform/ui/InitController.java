/*
 * Sends the "init" request as soon as the controller is built, retries failures on its own, and
 * reports the outcome to an InitRequestCallback. A parsed success posts SDK_INIT_REQUEST_SUCCESS,
 * hands the SDK JSON and update info to the callback, and shows an update dialog when update info
 * is present. A server-side failure shows its errno, title and message in a dialog. The request
 * callbacks, the dialog builder and its button handlers all share the initResult and retryCount
 * fields, so a retry from the failure dialog restarts the count from zero.
 */
package com.s.plugin.platform.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;
import com.s.core.common.SUtils;
import com.s.core.helper.SAPKUpdateHelper;
import com.sdk.core.language.LanguageManager;
import com.s.core.notification.SNotificationCenter;
import com.s.plugin.platform.model.InitConfig;
import com.normevel.model.ErrorInfo;
import com.s.network.NetworkRequests;
import com.s.network.RequestCallback;

import java.io.File;
import java.lang.reflect.Field;

/**
 * Runs the init request as soon as it is constructed and reports the outcome through
 * InitRequestCallback.
 */
public class InitController { // 初始化操作

    private Context context;
    private InitRequestCallback callback;
    private InitConfig initResult;
    private int retryCount = 0;//自动重试次数
    /**
     * With a limit of 9, a run of network failures sends ten requests. A retry is made while the
     * count is 0 through 8, and the failure seen at count 9 ends the round.
     */
    private static int maxRetryCount = 9;
    public InitController(Context context, InitRequestCallback callback) {
        this.context = context;
        this.callback = callback;
        requestInit();
    }

    private void requestInit() {
        NetworkRequests.requestWithParams(context, 2, "init", null, new RequestCallback() {
            @Override
            public void onFailure(int errno, String errmsg) {
                if (InitController.this.retryCount < InitController.maxRetryCount) {
                    requestInit();
                    InitController.this.retryCount ++;
                } else {
                    SLog.e("初始化请求失败");
                    try {
                        // onInitFailed fires before the failure dialog and once for each exhausted
                        // round, so a user who retries and fails again reports a second failure.
                        callback.onInitFailed(new ErrorInfo(errno, errmsg));

                        // Kind -1 gives the dialog a retry button. An empty network message is
                        // replaced by the localized init_failed text.
                        showResultDialog(-1, LanguageManager.getInstance().getText("hint"), TextUtils.isEmpty(errmsg)
                                ? LanguageManager.getInstance().getText("init_failed") : errmsg);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }


            @Override
            public void onSuccess(String jsonStr) {
                initResult = new InitConfig(jsonStr);
                // Only a parsed success notifies listeners and the callback. On an unsuccessful
                // response the callback is not told, and the dialog is all that follows.
                if(initResult.success){
                    SNotificationCenter.getInstance().post("SDK_INIT_REQUEST_SUCCESS");
                    callback.onInitSuccess(initResult.sdkJson, initResult.updateInfo);
                    // Update info is checked after onInitSuccess, so the callback has already
                    // received it when the update dialog opens.
                    if(null !=  initResult.updateInfo){
                        showResultDialog(30002, initResult.updateInfo.title, initResult.updateInfo.content);
                    }
                }else{
                    // The server errno becomes the dialog kind. Codes other than -1 and 30002 get
                    // a plain confirm button that only closes the dialog.
                    showResultDialog(initResult.errno, initResult.hintTitle, initResult.errmsg);
                }
            }

        });
    }

    /**
     * Picks the button texts by kind, then builds a dialog whose positive button acts by kind: -1
     * retries, 30002 starts the update, and any other kind just closes. Kind 30002 reads
     * initResult.updateInfo, so it is only meant to follow a success that carries update info.
     */
    private void showResultDialog(int kind, String title, String message){
        String okText = LanguageManager.getInstance().getText("confirm");//"更新";
        String cancelText = "";
        switch (kind){
            case 30002:{
                okText = initResult.updateInfo.btnText;
                // A forced update gets no cancel text. The empty text then leaves the dialog
                // without a negative button.
                if(!initResult.updateInfo.forceUpdate)
                    cancelText = LanguageManager.getInstance().getText("cancel");
                break;
            }
            case -1:
                okText = LanguageManager.getInstance().getText("retry");
                break;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context,
                AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(title);
        builder.setMessage(message);
        // Not cancelable, so back presses and outside taps cannot dismiss it; only the buttons
        // close it.
        builder.setCancelable(false);
        builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (kind){
                    case -1:
                        dialog.dismiss();
                        // Resetting the count gives the manual retry a full new round of nine
                        // automatic retries.
                        retryCount = 0;
                        requestInit();
                        break;
                    case 30002:
                        // Without self-update, the click does nothing beyond the dialog's own
                        // close.
                        if(!initResult.updateInfo.updateBySelf) return;
                        try {
                            // The field is looked up on the direct superclass of the dialog's
                            // class. If that fails, the error is printed and the dialog closes as
                            // usual.
                            Field field_mShowing = dialog.getClass().getSuperclass().getDeclaredField("mShowing");// 通过反射将mShowing设为false，使对话框点击后不关闭
                            field_mShowing.setAccessible(true);
                            field_mShowing.set(dialog, false);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        // openType 0 opens the update URL and 1 downloads the APK; other values do
                        // nothing.
                        if(0 == initResult.updateInfo.openType){
                            SUtils.openURL(context, initResult.updateInfo.url);
                        }
                        if(1 == initResult.updateInfo.openType) {
                            // Any exception here, whether a missing FileProvider class or a
                            // failure while preparing the download, falls back to opening the URL.
                            try {
                                // 通过反射判断SDK是否配置了androidx.core.content.FileProvider
                                Class.forName("androidx.core.content.FileProvider");
                                String dir = context.getExternalFilesDir(null) + "/SDownload/";

                                File desDir = new File(dir);
                                if(!desDir.exists()) desDir.mkdir();
                                // For a shortName of game, the file is SDownload/game_update.apk
                                // under the app's external files directory. mkdir creates only
                                // that last folder.
                                String apkName = SDataCenter.getInstance().getAppInfo().shortName + "_update.apk";
                                String apkPath = dir + apkName;
                                SAPKUpdateHelper.downloadAPK(context, apkPath, initResult.updateInfo);
                            } catch (Exception e1) {
                                SLog.i("androidx.core.content.FileProvider未配置");
                                SUtils.openURL(context, initResult.updateInfo.url);
                            }
                        }
                        break;
                }

            }
        });

        // Only the non-forced update case sets cancelText, so only that dialog gets a negative
        // button, and the button just closes it.
        if(!TextUtils.isEmpty(cancelText)) builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

}
