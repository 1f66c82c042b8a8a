/*
 * Drives a login by sending the "login" request on construction behind a loading indicator, then
 * turning the parsed AuthResponse into one of several endings reported through
 * LoginVerifyCallback. A success may first require an activation code, which is sent by the
 * "activate" request and asked for again until it is accepted or cancelled. An error code leads to
 * one of three things: a token-timeout failure, a one-time download notice, or a dialog whose
 * buttons retry, exit the app, start an update or report failure. All steps share loginResult, the
 * reusable activation input and the retry flag, and each request calls showLoading before it and
 * hideLoading in both callbacks.
 */
package com.s.plugin.platform.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.EditText;

import com.s.core.common.BaseLoadingController;
import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;
import com.s.core.common.SUtils;
import com.s.core.helper.SAPKUpdateHelper;
import com.sdk.core.language.LanguageManager;
import com.s.plugin.platform.model.AuthResponse;
import com.s.plugin.platform.model.DownloadPrompt;
import com.s.plugin.platform.model.PlatformError;
import com.normevel.model.ErrorInfo;
import com.normevel.model.ServerResponse;
import com.normevel.model.UpdateInfo;
import com.s.network.NetworkRequests;
import com.s.network.RequestCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs the login request on construction, then any activation step, update prompt or notice
 * dialog, and finishes through LoginVerifyCallback.
 */
public final class LoginController extends BaseLoadingController {
    // 账号登录流程中的一些步骤、



    private Map<String, String> params;
    private LoginVerifyCallback callback;

    /**
     * Set by each login response and read afterwards by the dialogs and the activation request, so
     * those only run once a response has been parsed.
     */
    private AuthResponse loginResult;
    private EditText activateInput;

    /**
     * Set by the first manual retry and never cleared, so a login gets one retry dialog. A second
     * network failure goes straight to onLoginVerifyFailure.
     */
    private boolean retryRequested;

    public LoginController(Context context, Map<String, String> params, LoginVerifyCallback callback) {
        super(context);
        this.params = params;
        this.callback = callback;
        login();
    }

    private void login() {
        showLoading(LanguageManager.getInstance().getText("loading"));

        NetworkRequests.requestWithParams(getContext(), 2, "login", params, new RequestCallback() {
            @Override
            public void onFailure(int errno, String errmsg) {
                hideLoading();

                if (!retryRequested){
                    // Kind -1 gives the dialog a retry button, and the raw network message is
                    // shown.
                    showDialog(-1, LanguageManager.getInstance().getText("hint"), errmsg);
                }else {
                    callback.onLoginVerifyFailure(PlatformError.loginFailError());
                }
            }

            @Override
            public void onSuccess(String jsonStr) {
                hideLoading();
                loginResult = new AuthResponse(jsonStr);

                if (loginResult.success){
                    //弹出激活码窗口
                    AuthResponse.ActivateInfo activateInfo = loginResult.activateInfo;
                    if (null != activateInfo) {
                        // Only status 1 asks for a code. The success callback is held back until
                        // activation succeeds, and a cancel reports onActivateCanceled instead.
                        if (1 == activateInfo.status) {
                            showActivateDialog(activateInfo);
                            return;
                        }
                    }
                    callback.onLoginVerifySuccess(loginResult);
                    return;
                }
                
                switch (loginResult.errno){
                    case 30000: {
                        // A token timeout ends the flow with no dialog.
                        callback.onLoginVerifyFailure(new ErrorInfo(30000, "login token timeout"));
                    }
                    break;
                    case 40000: {
                        // The flag records, in this app's private preferences, that the download
                        // notice has been shown once. showMessageBox forces the notice to show
                        // every time.
                        SharedPreferences sp = getContext().getSharedPreferences("_sppp_name_", Activity.MODE_PRIVATE);
                        boolean oldNotice = sp.getBoolean("_sppp_key_", false);

                        // On the first time the flag is false, so the notice shows and the flag is
                        // saved. Later, with showMessageBox false, cancelAction picks the ending
                        // with no dialog, and a value other than 0, 1 or 2 leaves the callback
                        // uncalled.
                        if (!oldNotice || loginResult.downloadPromptBO.showMessageBox){
                            showDialog(loginResult.errno, loginResult.title, loginResult.errmsg);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putBoolean("_sppp_key_", true);
                            // commit writes the flag synchronously.
                            editor.commit();
                        } else if (loginResult.downloadPromptBO.cancelAction == 0){
                            callback.onLoginVerifySuccess(loginResult);
                        } else if (loginResult.downloadPromptBO.cancelAction == 1){
                            // Without the notice, cancelAction 1 and 2 act as its cancel button does.
                            callback.onLoginVerifyFailure(new ErrorInfo(30000, LanguageManager.getInstance().getText("error_login_fail")));
                        } else if (loginResult.downloadPromptBO.cancelAction == 2){
                            exitApp();
                        }
                    }
                    break;
                    default: {
                        // Any other code, including 30001, 30002 and 30003, becomes the dialog
                        // kind. An unknown code gets a confirm button that only closes the dialog,
                        // with no callback.
                        showDialog(loginResult.errno, loginResult.title, loginResult.errmsg);
                    }
                    break;
                }
            }
        });
    }

    /**
     * Sends the entered code along with the platform and user IDs from loginResult.userInfo.
     * Success completes the login; a server rejection, like a network failure, toasts the message
     * and asks for the code again.
     */
    private void activate(String cardno){
        showLoading(LanguageManager.getInstance().getText("loading"));
        Map<String, String> params = new HashMap<>();
        params.put("cardno", cardno);
        params.put("puid", loginResult.userInfo.platformUserId);
        params.put("uid", loginResult.userInfo.userId);

        NetworkRequests.requestWithParams(getContext(), 2, "activate", params, new RequestCallback() {
            @Override
            public void onFailure(int errno, String errmsg) {
                hideLoading();
                SUtils.showToast(getContext(), errmsg);
                // After a network failure the activation dialog is shown again, as after a server
                // rejection.
                showActivateDialog(loginResult.activateInfo);
            }

            @Override
            public void onSuccess(String jsonStr) {
                hideLoading();

                ServerResponse response = new ServerResponse(jsonStr);
                if(response.success){
                    callback.onLoginVerifySuccess(loginResult);
                }else {
                    SUtils.showToast(getContext(), response.errmsg);
                    showActivateDialog(loginResult.activateInfo);
                }

            }
        });
    }

    /**
     * Kind is either -1 for a network failure or the server errno. Kinds 30002 and 40000 read
     * loginResult, so those dialogs need a parsed login response.
     */
    private void showDialog(int kind, String title, String message){
        String okText = LanguageManager.getInstance().getText("confirm");
        String cancelText = "";
        switch (kind){
            case 30002:{
                okText = loginResult.updateInfo.btnText;
                break;
            }
            case -1:
                okText = LanguageManager.getInstance().getText("retry");
                break;
            case 30001:
                okText = LanguageManager.getInstance().getText("confirm");
                break;
            case 30003:
                okText = LanguageManager.getInstance().getText("confirm");
                break;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(),
                AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(title);
        builder.setMessage(message);
        // Not cancelable, so the flow waits for one of the buttons.
        builder.setCancelable(false);
        builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (kind){
                    case -1:
                        // The flag is set before retrying, so if this retry fails the retry dialog
                        // is skipped.
                        retryRequested = true;
                        login();
                        break;
                    case 30001:{
                        // 30001 reports failure with the server's message and then ends the app.
                        callback.onLoginVerifyFailure(new ErrorInfo(30001, message));
                        exitApp();
                    }
                    break;
                    case 30002:{
                        UpdateInfo updateInfo = loginResult.updateInfo;
                        // Self-update opens the URL (openType 0) or downloads the APK (openType
                        // 1). It falls back to the URL when FileProvider is absent or the download
                        // setup throws, other openType values do nothing, and no login callback
                        // follows. Otherwise the game handles the update through onGameUpdate.
                        if(updateInfo.updateBySelf){
                            switch (updateInfo.openType){
                                case 0:{
                                    SUtils.openURL(getContext(), loginResult.updateInfo.url);
                                    break;
                                }

                                case 1:{
                                    try {
                                        // 通过反射判断SDK是否配置了androidx.core.content.FileProvider
                                        Class.forName("androidx.core.content.FileProvider");
                                        String dir = getContext().getExternalFilesDir(null) + "/SDownload/";

                                        File desDir = new File(dir);
                                        if(!desDir.exists()) desDir.mkdir();
                                        String apkName = SDataCenter.getInstance().getAppInfo().shortName + "_update.apk";
                                        String apkPath = dir + apkName;
                                        SAPKUpdateHelper.downloadAPK(getContext(), apkPath, loginResult.updateInfo);
                                    } catch (Exception e) {
                                        SLog.i("androidx.core.content.FileProvider未配置");
                                        SUtils.openURL(getContext(), loginResult.updateInfo.url);
                                    }
                                    break;
                                }
                            }
                        }else{
                            callback.onGameUpdate(updateInfo);
                        }
                        break;
                    }
                    case 30003:{
                        callback.onLoginVerifyFailure(new ErrorInfo(30003, message));
                        break;
                    }
                    case 40000:{
                        // Accepting the download notice fails the login and opens the download
                        // URL.
                        callback.onLoginVerifyFailure(PlatformError.loginFailError());
                        SUtils.openURL(getContext(), loginResult.downloadPromptBO.downloadUrl);
                        break;
                    }
                    default:
                        break;
                }

            }
        });
        
        // A non-forced update can be skipped, and its cancel button continues the login as a
        // success. A forced update has only the positive button.
        if (30002 == kind && !loginResult.updateInfo.forceUpdate) {
            cancelText = LanguageManager.getInstance().getText("cancel");
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    callback.onLoginVerifySuccess(loginResult);
                }
            });

        } else if (40000 == kind) {
            cancelText = LanguageManager.getInstance().getText("cancel");
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    DownloadPrompt dp = loginResult.downloadPromptBO;
                    // Uses the same mapping as the silent path in the login callback: 0 succeeds,
                    // 1 fails, 2 exits. Any other value ends nothing.
                    switch (dp.cancelAction) {
                        case 0:
                            callback.onLoginVerifySuccess(loginResult);
                            break;
                        case 1:
                            ErrorInfo error = new ErrorInfo(30000, LanguageManager.getInstance().getText("error_login_fail"));
                            callback.onLoginVerifyFailure(error);
                            break;
                        case 2:
                            exitApp();
                            break;
                    }
                }
            });

        }

        builder.show();

    }

    /**
     * Builds the code-entry dialog around activateInput, with one listener serving both buttons
     * and telling them apart by which. Server texts for the buttons fall back to the localized
     * confirm and cancel texts when null.
     */
    private void showActivateDialog(AuthResponse.ActivateInfo activateInfo){
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        String cardno = activateInput.getText().toString();
                        // An empty code is not sent: the user sees a toast, and the dialog, which
                        // the button closes, is shown again with a fresh input field.
                        if(null == cardno || cardno.length()<= 0){
                            SUtils.showToast(getContext(), "The activation code cannot be empty!");
                            activateInput = null;
                            showActivateDialog(activateInfo);
                        }else{
                            dialog.dismiss();
                            // Clearing the field before the request means a dialog shown again
                            // after a failure starts with an empty input.
                            activateInput = null;
                            activate(cardno);
                        }
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        // An empty activateInfo.url skips the browser, but the cancel is reported
                        // either way.
                        if(!TextUtils.isEmpty(activateInfo.url)){
                            SUtils.openURL(getContext(), activateInfo.url);
                        }
                        callback.onActivateCanceled();
                        break;
                }
            }
        };
        // A field is created only when none is held, so the same EditText is reused until a button
        // press clears it.
        if(activateInput == null){
            activateInput = new EditText(getContext());
            activateInput.setMaxLines(1);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(activateInfo.title);
        builder.setMessage(activateInfo.message);
        builder.setView(activateInput);
        builder.setCancelable(false);
        String okText = activateInfo.okButtonText;
        if(null == okText) okText = LanguageManager.getInstance().getText("confirm");
        builder.setPositiveButton(okText, clickListener);
        String cancelText = activateInfo.cancelButtonText;
        if(null == cancelText) cancelText = LanguageManager.getInstance().getText("cancel");
        builder.setNegativeButton(cancelText, clickListener);
        builder.show();
    }
    private void exitApp() {// 结束当前Activity并退出进程

        // The context is cast here, so exiting requires the controller to have been built with an
        // Activity.
        Activity activity = (Activity) getContext();
        if (activity != null) {
            activity.finish();
        }

        System.exit(0);
    }

}
