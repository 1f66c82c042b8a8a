/*
 * Runs one QQ action chosen by the qq_entry_type extra: login, sharing a local image to QQ, or
 * publishing it to Qzone, all through the Tencent instance taken from DataCenter. Results reach
 * the rest of the SDK as local broadcasts: action.sdk.qq_login carries the user's profile and
 * tokens, and action.sdk.close_share is sent on every resume and every share outcome.
 * onActivityResult hands the returned data to the Tencent helpers, which call back into the
 * listener objects created in onCreate. The login path keeps the activity open until its listener
 * finishes it, and every other entry type is finished from onResume.
 */
package com.torlavia.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.torlavia.sdk.helper.Logger;
import com.torlavia.sdk.utils.DataCenter;
import com.torlavia.sdk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QQEntryActivity extends Activity {
    /**
     * Copied from DataCenter in onCreate; the login and share paths call it directly, so
     * DataCenter must already hold an instance.
     */
    private Tencent mTencent;
    public UserInfo mUserInfo;
    private QQLoginListener mLoginListener;
    private ShareResultListener mShareListener;
    /**
     * Read once in onCreate; onResume checks it to decide whether to finish, and a null value
     * counts as not login.
     */
    private String entryType;
    /**
     * Local path of the image to share; both share types use it, and for Qzone it is the single
     * item of the URL list.
     */
    private String screenShotImgPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DataCenter.getInstance().mTencent != null) {
            mTencent = DataCenter.getInstance().mTencent;
        }
        Intent intent = getIntent();
        // Without an intent no listener is created and entryType stays null, so onResume finishes
        // the activity straight away.
        if (intent == null) {
            return;
        }
        mLoginListener = new QQLoginListener();
        mShareListener = new ShareResultListener();
        entryType = intent.getStringExtra("qq_entry_type");
        screenShotImgPath = intent.getStringExtra("screenShotImgPath");
        // An unknown or missing type starts nothing, and onResume then closes the activity.
        if ("login".equals(entryType)) {
            mTencent.login(this, "all", mLoginListener);
        } else if ("shareQQ".equals(entryType)) {
            shareImgToQQ(screenShotImgPath);
        } else if ("shareQzone".equals(entryType)) {
            // Qzone publishing takes a list, so the single screenshot path is wrapped in a
            // one-element list.
            ArrayList<String> imageUrls = new ArrayList<>();
            imageUrls.add(screenShotImgPath);
            shareImgToQzone(imageUrls);
        }
    }

    // 分享本地图片到QQ
    private void shareImgToQQ(String imgUrl) {
        // The value goes into the share bundle under req_type; the image is passed by its local
        // path under imageLocalUrl.
        final int qqShareType = 5;
        final Bundle params = new Bundle();
        params.putInt("req_type", qqShareType);
        params.putString("imageLocalUrl", imgUrl);
        // Posting to the main looper from onCreate, which already runs on it, defers the share
        // call until the current message, and so onCreate, has returned.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mTencent.shareToQQ(QQEntryActivity.this, params, mShareListener);
            }
        });
    }

    // 发表图片到QQ空间
    private void shareImgToQzone(final ArrayList<String> urlList) {
        // Qzone takes the image as a list under imageUrl, with a fixed summary text, and uses a
        // different req_type value from the QQ share.
        final int qzoneShareType = 3;
        final Bundle params = new Bundle();
        params.putInt("req_type", qzoneShareType);
        params.putString("summary", "说说正文");
        params.putStringArrayList("imageUrl", urlList);
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mTencent.publishToQzone(QQEntryActivity.this, params, mShareListener);
            }
        });
    }

    /**
     * Routes the QQ app's result to the Tencent helper for the matching request code; any other
     * code gets only the superclass call.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 登录回调
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mLoginListener);
        }
        // 分享回调
        if (requestCode == 10103 ||
                requestCode == 10104) {
            // Any result code but RESULT_OK skips the share listener, and the
            // activity is closed from onResume instead.
            if (resultCode == Activity.RESULT_OK) {
                Tencent.handleResultData(data, mShareListener);
            }
        }
    }

    @Override
    protected void onResume() {
        // The close_share broadcast goes out on every resume, including the first one right after
        // onCreate, and for login as well as sharing.
        super.onResume();
        // 通知SDK关闭分享
        LocalBroadcastManager.getInstance(QQEntryActivity.this).sendBroadcast(new Intent("action.sdk.close_share"));
        // 登录时等待回调，其余情况直接关闭
        if (!"login".equals(entryType)) {
            finish();
        }
    }

    /**
     * Handles the authorisation result: it stores the openid and token on the Tencent instance,
     * then asks for the user's profile, and only after both succeed broadcasts the combined data
     * through doQQLogin.
     */
    private class QQLoginListener implements IUiListener {
        @Override
        public void onComplete(Object o) {
            Logger.d("response received");
            // The result is cast to JSONObject; if any of the four keys below is missing,
            // getString throws, the exception is only printed, and neither the profile request nor
            // finish runs.
            JSONObject response = (JSONObject) o;
            try {
                final String openid = response.getString("openid");
                final String accessToken = response.getString("access_token");
                final String expiresIn = response.getString("expires_in");
                final String pay_token = response.getString("pay_token");
                // Set before getQQToken so the token handed to UserInfo carries this openid and
                // access token.
                mTencent.setOpenId(openid);
                mTencent.setAccessToken(accessToken, expiresIn);
                //获取用户信息
                QQToken qqToken = mTencent.getQQToken();
                mUserInfo = new UserInfo(getApplicationContext(), qqToken);
                // Requests the profile with the token built above; each callback of this listener
                // ends the activity.
                mUserInfo.getUserInfo(new IUiListener() {
                    @Override
                    public void onComplete(Object o) {
                        JSONObject response = (JSONObject) o;
                        Logger.d("response:" + o.toString());
                        try {
                            String gender = response.getString("gender");
                            String year = response.getString("year");
                            String figureurl_qq_2 = response.getString("figureurl_qq_2");
                            String city = response.getString("city");
                            String province = response.getString("province");
                            String nickname = response.getString("nickname");
                            // The map joins six profile fields with openid, access_token and
                            // pay_token from the outer response; expires_in is not passed on.
                            Map<String, String> map = new HashMap<>();
                            map.put("openid", openid);
                            map.put("gender", gender);
                            map.put("year", year);
                            map.put("figureurl_qq_2", figureurl_qq_2);
                            map.put("city", city);
                            map.put("province", province);
                            map.put("nickname", nickname);
                            map.put("access_token", accessToken);
                            map.put("pay_token", pay_token);
                            doQQLogin(map);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs whether or not parsing succeeded, so the activity closes even when
                        // no login broadcast went out.
                        finish();
                    }

                    @Override
                    public void onError(UiError uiError) {
                        finish();
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }

                    @Override
                    public void onWarning(int i) {
                        finish();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Logs the error and shows a failure toast before closing; no login broadcast is sent.
         */
        @Override
        public void onError(UiError uiError) {
            Logger.e("QQ login error=" + uiError.toString());
            ToastUtil.showComToast("授权失败");
            finish();
        }

        @Override
        public void onCancel() {
            ToastUtil.showComToast("授权取消");
            finish();
        }

        /**
         * Closes without a toast or broadcast.
         */
        @Override
        public void onWarning(int i) {
            finish();
        }

        /**
         * Copies the nine map entries into extras of an action.sdk.qq_login intent under the same
         * keys and sends it through LocalBroadcastManager, so only receivers registered with it in
         * this process get it.
         */
        protected void doQQLogin(Map<String, String> userInfo) {
            Intent intent = new Intent("action.sdk.qq_login");
            intent.putExtra("openid", userInfo.get("openid"));
            intent.putExtra("gender", userInfo.get("gender"));
            intent.putExtra("year", userInfo.get("year"));
            intent.putExtra("figureurl_qq_2", userInfo.get("figureurl_qq_2"));
            intent.putExtra("city", userInfo.get("city"));
            intent.putExtra("province", userInfo.get("province"));
            intent.putExtra("nickname", userInfo.get("nickname"));
            intent.putExtra("access_token", userInfo.get("access_token"));
            intent.putExtra("pay_token", userInfo.get("pay_token"));
            LocalBroadcastManager.getInstance(QQEntryActivity.this).sendBroadcast(intent);
        }
    }

    /**
     * All four outcomes are treated alike: broadcast action.sdk.close_share, then finish; onResume
     * sends the same broadcast as well.
     */
    private class ShareResultListener implements IUiListener {

        @Override
        public void onComplete(Object obj) {
            LocalBroadcastManager.getInstance(QQEntryActivity.this).sendBroadcast(new Intent("action.sdk.close_share"));
            finish();
        }

        @Override
        public void onError(UiError e) {
            LocalBroadcastManager.getInstance(QQEntryActivity.this).sendBroadcast(new Intent("action.sdk.close_share"));
            finish();
        }

        @Override
        public void onCancel() {
            LocalBroadcastManager.getInstance(QQEntryActivity.this).sendBroadcast(new Intent("action.sdk.close_share"));
            finish();
        }

        @Override
        public void onWarning(int i) {
            LocalBroadcastManager.getInstance(QQEntryActivity.this).sendBroadcast(new Intent("action.sdk.close_share"));
            finish();
        }
    }

    /**
     * Follows the same flow as QQLoginListener.
     */
    private class LoginListener implements IUiListener {
        /**
         * Unlike QQLoginListener, neither this class nor its profile callback overrides onWarning,
         * and onError shows its toast without logging.
         */
        @Override
        public void onComplete(Object o) {
            Logger.d("response received");
            JSONObject response = (JSONObject) o;
            try {
                final String openid = response.getString("openid");
                final String accessToken = response.getString("access_token");
                final String expiresIn = response.getString("expires_in");
                final String payToken = response.getString("pay_token");
                mTencent.setOpenId(openid);
                mTencent.setAccessToken(accessToken, expiresIn);
                QQToken qqToken = mTencent.getQQToken();
                mUserInfo = new UserInfo(getApplicationContext(), qqToken);
                mUserInfo.getUserInfo(new IUiListener() {
                    @Override
                    public void onComplete(Object o) {
                        JSONObject response = (JSONObject) o;
                        Logger.d("response:" + o.toString());
                        try {
                            String gender = response.getString("gender");
                            String year = response.getString("year");
                            String figureurl_qq_2 = response.getString("figureurl_qq_2");
                            String city = response.getString("city");
                            String province = response.getString("province");
                            String nickname = response.getString("nickname");
                            Map<String, String> map = new HashMap<>();
                            map.put("openid", openid);
                            map.put("gender", gender);
                            map.put("year", year);
                            map.put("figureurl_qq_2", figureurl_qq_2);
                            map.put("city", city);
                            map.put("province", province);
                            map.put("nickname", nickname);
                            map.put("access_token", accessToken);
                            map.put("pay_token", payToken);
                            // Calls this class's own doQQLogin, which sends the same
                            // action.sdk.qq_login broadcast as QQLoginListener's.
                            LoginListener.this.doQQLogin(map);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        finish();
                    }

                    @Override
                    public void onError(UiError uiError) {
                        finish();
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        protected void doQQLogin(Map<String, String> userInfo) {
            Intent intent = new Intent("action.sdk.qq_login");
            intent.putExtra("openid", userInfo.get("openid"));
            intent.putExtra("gender", userInfo.get("gender"));
            intent.putExtra("year", userInfo.get("year"));
            intent.putExtra("figureurl_qq_2", userInfo.get("figureurl_qq_2"));
            intent.putExtra("city", userInfo.get("city"));
            intent.putExtra("province", userInfo.get("province"));
            intent.putExtra("nickname", userInfo.get("nickname"));
            intent.putExtra("access_token", userInfo.get("access_token"));
            intent.putExtra("pay_token", userInfo.get("pay_token"));
            LocalBroadcastManager.getInstance(QQEntryActivity.this).sendBroadcast(intent);
        }

        @Override
        public void onError(UiError uiError) {
            ToastUtil.showComToast("授权失败");
            finish();
        }

        @Override
        public void onCancel() {
            ToastUtil.showComToast("授权取消");
            finish();
        }
    }

    /**
     * Like ShareResultListener.
     */
    class ShareListener implements IUiListener {

        /**
         * The private constructor lets only QQEntryActivity and its nested classes create
         * instances.
         */
        private ShareListener() {
        }

        /**
         * Each outcome broadcasts action.sdk.close_share and finishes; there is no onWarning
         * override here.
         */
        @Override
        public void onComplete(Object o) {
            LocalBroadcastManager.getInstance(QQEntryActivity.this)
                    .sendBroadcast(new Intent("action.sdk.close_share"));
            finish();
        }

        @Override
        public void onError(UiError uiError) {
            LocalBroadcastManager.getInstance(QQEntryActivity.this)
                    .sendBroadcast(new Intent("action.sdk.close_share"));
            finish();
        }

        @Override
        public void onCancel() {
            LocalBroadcastManager.getInstance(QQEntryActivity.this)
                    .sendBroadcast(new Intent("action.sdk.close_share"));
            finish();
        }
    }
}
