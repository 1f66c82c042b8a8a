/*
 * Real-name verification page: the user enters a name and an ID card number, which are sent to
 * verifyRealName with the current user's uid, qktime and qktoken from DataCenter. On success,
 * realname_status from the reply goes to the registered DataCenter realname callback and the
 * dialog closes. On failure the message is toasted and the content shakes. Back and close are
 * hidden, and the inherited enabled flag is set to false at construction.
 */
package com.torlavia.sdk.login;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.torlavia.sdk.net.ApiClient;
import com.torlavia.sdk.net.ApiResponse;
import com.torlavia.sdk.net.ResultCallback;
import com.torlavia.sdk.utils.DataCenter;
import com.torlavia.sdk.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 实名认证页面
 */
public class UserRealNameVertifyView extends LoginBaseView {

    private EditText nameEdit;
    private EditText idCardEdit;
    private Button submitButton;
    private String realName;
    private String idCard;

    public UserRealNameVertifyView(Context context, LoginDialog dialog) {
        super(context, dialog);
        setContentView("xn_layout_user_realname_vertify");
        enabled = false;
        initViews(context);
        setListeners();
    }

    private void initViews(Context context) {
        nameEdit = (EditText) findViewByName("et_relName");
        idCardEdit = (EditText) findViewByName("et_identity_card");
        submitButton = (Button) findViewByName("bt_immediate_auth");
    }

    private void setListeners() {
        submitButton.setOnClickListener(this);
    }

    /**
     * Runs for any click on this view, but only the submit button is registered, so the inputs are
     * read and validated on each submit.
     */
    @Override
    public void onClick(View view) {
        realName = nameEdit.getText().toString().trim();
        idCard = idCardEdit.getText().toString().trim();

        // Empty name is checked before empty ID card, and the first failure stops the submit; the
        // ID format is left to the server.
        if (TextUtils.isEmpty(realName)) {
            ToastUtil.showShortToast("姓名不能为空");
            return;
        }
        if (TextUtils.isEmpty(idCard)) {
            ToastUtil.showShortToast("身份证号不能为空");
            return;
        }

        Map<String, String> params = new HashMap<>();
        // Needs DataCenter.mUserInfo to be set, for example by UserPhoneCodePwdView after
        // registration or binding.
        params.put("uid", DataCenter.getInstance().mUserInfo.uid);
        params.put("qktime", DataCenter.getInstance().mUserInfo.qkTime);
        params.put("qktoken", DataCenter.getInstance().mUserInfo.qkToken);
        params.put("idcard", idCard);
        params.put("idcard_name", realName);
        ApiClient.verifyRealName(params, new ResultCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                if (response.isSuccess()) {
                    try {
                        String realnameStatus = response.getString("realname_status");
                        if (null != DataCenter.getInstance().mRealnameCallback){
                            DataCenter.getInstance().mRealnameCallback.onResult(realnameStatus);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The dialog closes after any successful reply, even when realname_status
                    // could not be read and the callback was skipped.
                    close();
                } else {
                    ToastUtil.showShortToast(response.getErrmsg());
                    shakeContent();
                }
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.showShortToast(msg);
                shakeContent();
            }
        });
    }

    @Override
    protected void onInit() {
        super.onInit();
        setTitleText("实名认证");
        setBackBtnVisiable(View.INVISIBLE);
        setCloseVisiable(View.INVISIBLE);
    }
}
