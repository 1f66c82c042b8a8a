/*
 * Hosts the Unity player and bridges game calls to the Spade SDK for protocol consent,
 * initialization, login, payment, role reporting, sharing and exit, and reports results back to
 * Unity. Initialization starts one second after onCreate, and the SDK init itself runs only after
 * the user accepts the protocol dialog. The two listeners registered at that point receive SDK
 * events by numeric code and forward login, logout and failure results to Unity3DCallback on the
 * UI thread. Methods such as pay, setRoleInfo and sendMessageToSDK take JSON strings and turn them
 * into the maps that SpadeSDKPlatform or SpadeSDKShare expect. forceUpdate runs a version check on
 * a worker thread, reports an update code to Unity and may show a store dialog.
 */
package com.velvenia.mygj;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.s.core.helper.SPackageInfoHelper;
import com.zaltevel.framework.SPluginWrapper;
import com.zaltevel.framework.SProtocolListener;
import com.zaltevel.framework.SpadeSDK;
import com.zaltevel.framework.SpadeSDKListener;
import com.zaltevel.framework.platform.SpadeSDKPlatform;
import com.zaltevel.framework.share.SpadeSDKShare;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity
{
    public static final int StatusCode_Success = 0;
    public static final int StatusCode_Failed = -1;
    public static final int StatusCode_Error = -2;

    /**
     * SDKManager and Callback name the Unity GameObject and method that unity3dSendMessage passes
     * to UnitySendMessage, so they must match the receiving script in the scene.
     */
    public static final String SDKManager = "SDKManager";
    public static final String Callback = "Callback";

    /**
     * The callbackType values placed in the JSON built by TestTip and QQPay, which the Unity side
     * uses to tell messages apart.
     */
    public static final String CALLBACKTYPE_LEBIANUPDATE = "lbQueryUpdate";
    public static final String CALLBACKTYPE_Login = "login";
    public static final String CALLBACKTYPE_Share = "Share";
    public static final String CALLBACKTYPE_Pay = "Pay";

    public static final String CALLBACKTYPE_Test = "myTest";


    /**
     * vTime and Phone are set in the login-success case, which assigns "1" and "". The posted
     * runnable reads these fields when it runs, not when the case executes.
     */
    private String vTime;
    private String Phone;

    private static final String LOG_TAG = "SDO";

    private static final String TAG = "Unity3DCallback";
    private static final String Tag = "Unity3DCallback2222";

    /**
     * Read once in onCreate and appended as the vc query parameter of the update URL in
     * gameUpdate; it stays 0 until onCreate has run.
     */
    private int versionCode = 0;

    /**
     * Request code used by checkPermission and matched again in onRequestPermissionsResult to
     * recognise the reply to that request.
     */
    public static final int REQUEST_READ_PHONE_STATE = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        versionCode = new SPackageInfoHelper(this).getVersionCode();
        // Posting to the decor view delays InitSpadeSDK by 1000 ms on the UI thread, so it runs
        // after the window exists. Any exception from it is swallowed, leaving the SDK
        // uninitialised without a report.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    InitSpadeSDK();
                } catch (Exception e) {
                }
            }
        }, 1000);
    }

    /**
     * The version check is moved to a new thread because Android rejects network I/O on the main
     * thread. areaID, nTimeout and nMobileDownloadMaxValue are not read; timeouts are fixed inside
     * gameUpdate.
     */
    public void forceUpdate(String areaID, int nTimeout, int nMobileDownloadMaxValue) {
        new Thread() {
            public void run() {
                super.run();
                gameUpdate();
            }
        }.start();
    }

    /**
     * Reports the outcome to Unity as a "sdupdate" funcCallback whose update value means: 1 when
     * the server returns ret "0" (via dialog), 0 for any other ret, -1 for a non-200 HTTP status,
     * and -2 when the request throws, for example on a timeout.
     */
    private void gameUpdate() {
        // For example, a versionCode of 12 yields URL_VERSION followed by "?pfid=" plus the
        // platform id and "&vc=12".
        String str = SDKConfig.URL_VERSION + "?pfid=" + SDKConfig.platformId + "&vc=" + versionCode;
        Log.i("强更新地址", str);

        try {
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(str).openConnection();
            // Connect and read are each capped at 5 seconds; hitting either throws and lands in
            // the -2 branch.
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.setReadTimeout(5000);
            httpURLConnection.setRequestMethod("GET");
            if (httpURLConnection.getResponseCode() == 200) {
                str = "";
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    // Lines are joined without separators, which is harmless for JSON but drops
                    // line breaks from any other body.
                    str = str + readLine;
                }
                final String body = str;
                // dialog builds an AlertDialog, so it must run on the UI thread rather than on
                // this worker thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        dialog(body);
                    }
                });
                // The return keeps the successful path from falling through into the -1 report
                // below.
                return;
            }
            try {
                JSONObject retObject = new JSONObject();
                JSONObject updateObject = new JSONObject();
                updateObject.put("update", String.valueOf(-1));
                retObject.put("funcParams", updateObject);
                retObject.put("funcName", "sdupdate");

                // This report and the -2 report run on the worker thread, unlike the 200 path,
                // which reports from dialog on the UI thread.
                Unity3DCallback.doUnityfuncCallback(ErrorCode.SUCCESS, retObject);
                Log.i("SDO", "gameUpdate2:" + retObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            try {
                JSONObject retObject = new JSONObject();
                JSONObject updateObject = new JSONObject();
                updateObject.put("update", String.valueOf(-2));
                retObject.put("funcParams", updateObject);
                retObject.put("funcName", "sdupdate");
                Unity3DCallback.doUnityfuncCallback(ErrorCode.SUCCESS, retObject);
                Log.i("SDO", "gameUpdate:" + retObject.toString());
            } catch (JSONException e3) {
                e3.printStackTrace();
            }
        }
    }

    private void checkPermission() {
        // Requests READ_PHONE_STATE only when it is not already granted; the result arrives in
        // onRequestPermissionsResult under REQUEST_READ_PHONE_STATE.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_PHONE_STATE}, REQUEST_READ_PHONE_STATE);
        }
    }

    public void setServerId(final String serverId) {
    }

    /**
     * 显示提示信息
     */
    private void TestTip(String msg) {
        // Sends a myTest message with the fixed code 99999 and the given text as data, giving the
        // Unity side a way to display native-side information.
        try {
            JSONObject jo = new JSONObject();
            jo.put("callbackType", CALLBACKTYPE_Test);
            jo.put("code", 99999);
            jo.put("data", msg);
            unity3dSendMessage(jo.toString());
        } catch (Exception e) {

        }
    }

    /**
     * QQ支付
     */
    public void QQPay() {
        // Makes no payment request; it sends Unity a login-type message with code 0 and a constant
        // data string.
        try {
            JSONObject jo = new JSONObject();
            jo.put("callbackType", CALLBACKTYPE_Login);
            jo.put("code", 0);
            jo.put("data", "11223344");
            unity3dSendMessage(jo.toString());
        } catch (Exception e) {

        }
    }

    public void updatePhone() {
    }

    public void bindPhone() {
    }

    public void setResolution(int w, int h) {
    }

    public void submitExtendData(final String data) {
    }

    private static String QQAPP_ID = "YOUR_QQ_APP_ID";
    private static String WXAPP_ID = "YOUR_WX_APP_ID";
    /**
     * Platform tags compared against the "platform" field in doshare. Only the first four select a
     * share target; sinaweibo matches no branch and so gets the default target.
     */
    private static String Tag_Wechat = "wechat";   //微信好友
    private static String Tag_WechatMoments = "wechatmoments";   //微信朋友圈
    private static String Tag_QQ = "qq";   //qq好友
    private static String Tag_QZone = "qzone";   //qq空间
    private static String Tag_SinaWeibo = "sinaweibo";   //新浪微博

    /**
     * Dispatches SDK events by numeric code. Each case sets str only for the debug log at the end,
     * so a code not listed logs "msg:null". Unity callbacks are wrapped in runOnUiThread so they
     * run on the main thread whatever thread the SDK calls back on.
     */
    private SpadeSDKListener sdkListener = new SpadeSDKListener() {
        @Override
        public void onCallBack(int msg, Map<String, String> maps) {

            String str = null;
            switch (msg) {
                case 1:
                    str = "初始化成功回调";

                    // 输出自定义 配置信息
                    if (maps != null) {
                        // init_data is parsed as JSON and in_white_list read from it. A missing or
                        // malformed value only prints a JSONException, and the parsed flag is not
                        // passed on.
                        String string = maps.get("init_data");
                        try {
                            JSONObject obj = new JSONObject(string);
                            int inWhiteList = obj.getInt("in_white_list");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 2:
                    str = "初始化失败回调";
                    break;

                case 3:
                    str = "登录成功回调";
                    // 获取uid和token
                    final String uid = maps.get("userId");
                    final String token = maps.get("token");
                    final String userId = maps.get("userId");
                    final String platformuserId = maps.get("platformUserId");
                    showMSGDialog("登录成功回调");
                    if (uid.toString() != null) {
                        Log.i("SDO", "user=" + uid.toString());
                        //防沉迷查询接口
                        SpadeSDKPlatform.getInstance().doAntiAddictionQuery();
                    }
                    vTime = "1";
                    Phone = "";
                    String config = "--uid--:" + uid + "--vtime--:" + vTime + "--vtoken--:" + token + "--mobile--:" + Phone + "--qqUid--：";
                    Log.i("", config);
                    // 使用Unity接口回调
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Reports success with the SDK token, the configured publisher and
                            // platform id, and the vTime and Phone values just assigned. The empty
                            // string stands in the slot between the user ids and vTime.
                            Unity3DCallback.doLoginResultCallback(ErrorCode.SUCCESS, token, SDKConfig.publisher, SDKConfig.platformId, userId, userId, "", vTime, Phone);
                        }
                    });

                    break;
                case 4:
                    str = "登录失败回调";
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The failure report keeps the publisher but leaves every user field
                            // empty.
                            Unity3DCallback.doLoginResultCallback(ErrorCode.ERROR_LOGIN_FAIL, "", SDKConfig.publisher, "", "", "", "", "", "");
                        }
                    });
                    break;
                case 5:
                    // 使用Unity接口回调
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Code 5 is reported to Unity as a successful account switch with
                            // empty user fields, so the game treats the previous session as ended.
                            Unity3DCallback.doSwitchAccountResultCallback(ErrorCode.SUCCESS, "", SDKConfig.publisher, "", "");
                        }
                    });
                    str = "账号注销成功回调";
                    break;
                case 6:
                    str = "帐号切换失败回调";
                    break;
                case 7:
                    str = "支付成功回调";
                    showMSGDialog("支付成功回调");
                    break;
                case 8:
                    str = "支付失败回调";
                    break;
                case 9:
                    str = "第三方平台退出，请直接退出游戏";
                    showMSGDialog("第三方平台退出，请直接退出游戏");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Code 9 exits without asking the user, while code 10 shows the game's
                            // own confirmation dialog through showExitGameDialog.
                            exitGame();
                        }
                    });
                    break;
                case 10:
                    str = "游戏自己退出，请调起自己的退出框";
                    showMSGDialog("游戏自己退出，请调起自己的退出框");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showExitGameDialog();
                        }
                    });
                    break;
                case 13:
                    // The "result" value is only logged and compared with "2"; nothing from it is
                    // passed to Unity.
                    String result = maps.get("result");
                    Log.i("x", "msg spade is adult:" + maps.get("result"));
                    Log.i("x", "msg spade is adult:" + result.equals("2"));
                    Log.i("x", "msg spade is adult:" + result.equals("2"));
                    str = "防成谜查询成功回调";
                    break;
                case 14:
                    str = "防成谜查询失败回调";
                    break;
            }
            Log.d(LOG_TAG, "msg:" + str + "\t result:" + (maps != null ? maps.toString() : null));
        }
    };

    private SpadeSDKListener shareListener = new SpadeSDKListener() {
        @Override
        public void onCallBack(int code, Map<String, String> map) {
            // 分享回调，分享到的平台通过socialId获取
            if (code == SpadeSDKShare.SHARE_SUCCESS && Integer.parseInt(map.get("socialId")) == SpadeSDKShare.SOCIAL_WECHAT) {
                Log.d(LOG_TAG, map.toString());
            }
        }
    };

    /**
     * Listeners are registered before init so events raised during initialization reach them. SDK
     * init happens only inside onAccepted, so no login or payment works until the protocol dialog
     * is accepted.
     */
    private void InitSpadeSDK() {
        // 注册接口回调
        SpadeSDKPlatform.getInstance().setListener(sdkListener);

        SpadeSDKShare.getInstance().setListener(shareListener);

        // 协议相关参数
        SpadeSDK.getInstance().setProtocols("https://protocols.example/html/privacy-policy.html", "https://protocols.example/html/service-agreement.html");
        // 协议界面
        SpadeSDK.getInstance().showProtocolDialog(this, new SProtocolListener() {
            @Override
            public void onAccepted() {
                // 初始化SDK 参数1:主Activity 参数2:游戏相关参数
                Map<String, String> initParam = new HashMap<>();
                initParam.put("name", "命运歌姬");
                initParam.put("shortName", "mygj");
                initParam.put("direction", "0");
                // Debug logging is switched on and the domestic mode selected before init is
                // called, so both apply to initialization.
                SpadeSDK.getInstance().setDebug(true);// 日志开关设置  --调测时使用
                SpadeSDK.getInstance().setOverseas(false);//false:国内版，true:海外版
                SpadeSDK.getInstance().init(MainActivity.this, initParam);


                //设置语言
                SpadeSDKPlatform.getInstance().setLanguage(1);
            }
        });
    }

    /**
     * Despite the name, no dialog is shown; the text is only written to the error log under
     * LOG_TAG.
     */
    private void showMSGDialog(String str) {
        Log.e(LOG_TAG, str);
    }

    public void login() {
        Log.d(LOG_TAG, "msg:" + "login");
        // The result arrives asynchronously in sdkListener as code 3 on success or code 4 on
        // failure.
        SpadeSDKPlatform.getInstance().doLogin();
    }

    // 切换账号
    public void switchAccount() {
        SpadeSDKPlatform.getInstance().doAccountSwitch();
    }

    // 登出
    public void logout() {
        // 使用Unity接口回调
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Unity3DCallback.doLogoutResultCallback(ErrorCode.SUCCESS);
            }
        });
    }

    // 支付
    public void pay(final String params) {
        // When no user is logged in, the call only logs an error, and Unity gets no payment
        // callback.
        if (!SpadeSDKPlatform.getInstance().isLogined()) {
            Log.e("x", "未登录状态不能调用doPay");
        } else {
            Log.d(LOG_TAG, "pay:" + params);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    doPay(params);
                }
            });
        }
    }

    /**
     * Builds the SDK payment map from the JSON in params. Keys absent from params, or a params
     * string that is not valid JSON (which json2Map turns into an empty map), become null values.
     * Numbers come through as strings, so a price of 6 arrives as "6".
     */
    private void doPay(String params) {
        Map<String, String> payResult = json2Map(params);
        Map<String, String> payMap = new HashMap<>();
        // 订单支付透传参数
        payMap.put("productId", payResult.get("productId"));                // 商品ID
        payMap.put("productName", payResult.get("productName"));            // 商品名字
        payMap.put("productDesc", payResult.get("productDesc"));            // 商品描述
        payMap.put("productPrice", payResult.get("productPrice"));          // 商品价格
        payMap.put("productCount", payResult.get("productCount"));          // 商品数量
        payMap.put("productType", payResult.get("productType"));            // 商品类型
        payMap.put("coinName", payResult.get("coinName"));                  // 货币名称
        payMap.put("coinRate", payResult.get("coinRate"));                  // 货币兑换率
        payMap.put("extendInfo", payResult.get("extendInfo"));              // CP透传信息
        payMap.put("roleId", payResult.get("roleId"));                      // 角色ID
        payMap.put("roleName", payResult.get("roleName"));                  // 角色名字
        payMap.put("zoneId", payResult.get("zoneId"));                      // 区服ID
        payMap.put("zoneName", payResult.get("zoneName"));                  // 区服名
        payMap.put("partyName", payResult.get("partyName"));                // 角色所属帮派名字
        payMap.put("roleLevel", payResult.get("roleLevel"));                // 角色等级
        payMap.put("roleVipLevel", payResult.get("roleVipLevel"));          // VIP等级
        payMap.put("balance", payResult.get("balance"));                    // 游戏内资金余额
        SpadeSDKPlatform.getInstance().doPay(payMap);
    }

    // 退出
    public void quit() {
        SpadeSDKPlatform.getInstance().doExit();
    }

    public boolean isLogin(boolean doLoginWhenNotLogined) {
        // The doLoginWhenNotLogined flag is not consulted; the result is only the SDK's current
        // login state.
        return SpadeSDKPlatform.getInstance().isLogined();
    }

    public void roleLevelChanged(int newLevel) {
        SpadeSDKPlatform.getInstance().onRoleLevelUpgrade(newLevel);
    }

    public void roleNameChanged(boolean isCreate, String roleName) {
        // Only the new name reaches the SDK; isCreate is not passed on.
        SpadeSDKPlatform.getInstance().onRoleNameUpdate(roleName);
    }

    // 提交角色信息
    public void setRoleInfo(String roleInfo) {
        Log.d(LOG_TAG, "msg setRoleInfo:" + roleInfo);
        // Same flattening as doPay: every value becomes a string and each missing key maps to
        // null.
        Map<String, String> roleResult = json2Map(roleInfo);
        Map<String, String> roleInfoMap = new HashMap<>();
        roleInfoMap.put("roleId", roleResult.get("roleId"));                 // 角色ID
        roleInfoMap.put("roleName", roleResult.get("roleName"));             // 角色名字
        roleInfoMap.put("zoneId", roleResult.get("zoneId"));                 // 区服ID
        roleInfoMap.put("zoneName", roleResult.get("zoneName"));             // 区服名
        roleInfoMap.put("partyName", roleResult.get("partyName"));           // 角色所属帮派名字
        roleInfoMap.put("roleLevel", roleResult.get("roleLevel"));           // 角色等级
        roleInfoMap.put("roleVipLevel", roleResult.get("roleVipLevel"));     // VIP等级
        roleInfoMap.put("balance", roleResult.get("balance"));               // 游戏内资金余额
        roleInfoMap.put("isNewRole", roleResult.get("isNewRole"));           // 是否新角色
        SpadeSDKPlatform.getInstance().setRoleInfo(roleInfoMap);
    }

    private void showExitGameDialog() {
        // The negative button has a null listener, so cancelling only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定要退出游戏吗？")
                .setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitGame();
            }
        });
        builder.setNegativeButton("取消", null);
        AlertDialog ad = builder.create();
        ad.show();
    }

    /**
     * 游戏退出销毁
     */
    public void destroySDK() {
    }

    /**
     * Releases the SDK and finishes the activity, then System.exit(0) ends the process. Lifecycle
     * callbacks that finish() would trigger, such as onDestroy, may therefore never run.
     */
    private void exitGame() {
        destroySDK();
        SpadeSDK.getInstance().release();
        finish();
        System.exit(0);
    }

    //按键事件处理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key down event, with repeat count 0, starts the SDK exit flow, so
        // holding the key does not start it repeatedly.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            SpadeSDKPlatform.getInstance().doExit();
        }
        // Returns false for every key, reporting the event as not handled here.
        return false;
    }

    /**
     * param must be a JSON object with a funcName field. Only "share" triggers an action, and the
     * whole param object is passed on, so its share fields sit beside funcName. A missing funcName
     * or bad JSON is caught and only printed.
     */
    public void sendMessageToSDK(int msgID, String param) {
        String funcName = "";
        try {
            JSONObject json = new JSONObject(param);
            funcName = json.getString("funcName");
            if(funcName.equals("getFaceBookFriends")) {

            } else if(funcName.equals("inviteFaceBookFriend")) {

            } else if(funcName.equals("share")) {
                share(param);
            }
        } catch (JSONException e)  {
            e.printStackTrace();
        }
    }

    // 分享
    public void share(final String params) {
        // doshare is posted to the UI thread because the SDK share call opens UI.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doshare(params);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle override calls the superclass first and then forwards the same event to
        // SPluginWrapper.
        SPluginWrapper.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SPluginWrapper.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SPluginWrapper.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SPluginWrapper.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SPluginWrapper.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SPluginWrapper.onDestroy();
        // 销毁sdk
        destroySDK();
        // 释放变量
        SpadeSDK.getInstance().release();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SPluginWrapper.onNewIntent(intent);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SPluginWrapper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SPluginWrapper.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The length check guards against an empty grantResults array, which Android delivers when
        // the permission request is interrupted.
        if (requestCode == REQUEST_READ_PHONE_STATE && grantResults.length > 0) {
            int grantResut = grantResults[0];
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SPluginWrapper.onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SPluginWrapper.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SPluginWrapper.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SPluginWrapper.onBackPressed();
    }

    /**
     * title, content, desc, linkUrl, localPath and platform are all read with getString, so a
     * missing one throws. The catch swallows it, and no share happens without any report.
     */
    private void doshare(String msg) {
        try
        {
            JSONObject jo = new JSONObject(msg);
            String title = jo.getString("title"); //标题
            String content = jo.getString("content"); //消息内容
            String desc = jo.getString("desc"); //描述
            String linkUrl = jo.getString("linkUrl"); //链接地址
            String localPath = jo.getString("localPath"); //本地图片路径
            String platform = jo.getString("platform"); //平台
            // The target defaults to SHARE_TO_WECHAT_SESSION, so a platform value matching none of
            // the four tags still shares to that target.
            int share_id = SpadeSDKShare.SHARE_TO_WECHAT_SESSION;
            String index = "";
            if(jo.has("messageIndex")) {
                index = jo.getString("messageIndex");
            }
            if (platform.equals(Tag_Wechat)) {
                share_id = SpadeSDKShare.SHARE_TO_WECHAT_SESSION;

            } else if (platform.equals(Tag_WechatMoments)) {
                share_id = SpadeSDKShare.SHARE_TO_WECHAT_TIMELINE;
            } else if (platform.equals(Tag_QQ)) {
                share_id = SpadeSDKShare.SHARE_TO_QQ;
            } else if (platform.equals(Tag_QZone)) {
                share_id = SpadeSDKShare.SHARE_TO_QZONE;
            }

            // Only the image path (also used as thumbnail), title and description go to the SDK;
            // the other fields read above are not placed in the map.
            Map<String, Object> mapParam = new HashMap<>();
            // 分享图片存储路径
            mapParam.put("imageLocalPath", localPath);
            // 分享缩略图路径
            mapParam.put("thumbImageLocalPath", localPath);

            // 标题
            mapParam.put("title", title);
            // 描述
            mapParam.put("description", desc);
            SpadeSDKShare.getInstance().doShare(mapParam, share_id);

        } catch(Exception ex) {

        }

    }

    /**
     * msg is the update server's JSON body. ret "0" means an update is required: Unity is told
     * update 1 and a blocking dialog is shown. Any other ret, including a missing one (optString
     * gives ""), reports update 0 and shows nothing.
     */
    private void dialog(String msg) {
        Log.i("SDO", "dialog:" + msg);
        try {
            final JSONObject json = new JSONObject(msg);
            String ret = json.optString("ret");
            try {
                if (ret.equals("0")) {
                    final JSONObject retObject = new JSONObject();
                    JSONObject updateObject = new JSONObject();
                    updateObject.put("update", String.valueOf(1));
                    retObject.put("funcParams", updateObject);
                    retObject.put("funcName", "sdupdate");

                    Unity3DCallback.doUnityfuncCallback(ErrorCode.SUCCESS, retObject);
                    Log.i("SDO", "dialog retObject:" + retObject.toString());
                    // The "msg" field holds a JSON string that is parsed again. If it is absent,
                    // new JSONObject("") throws, and the inner catch skips the dialog after the
                    // update 1 report was already sent.
                    JSONObject msgObject = new JSONObject(json.optString("msg"));
                    final String url = msgObject.optString("url");
                    String title = msgObject.optString("title");
                    String content = "";
                    JSONArray arr = msgObject.optJSONArray("content");
                    if (arr != null) {
                        for (int i = 0; i < arr.length(); i++) {
                            // Each array entry is prefixed with a newline, so ["a","b"] gives
                            // "\na\nb" as the dialog message.
                            content += "\n" + msgObject.optJSONArray("content").optString(i);
                        }
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(title);
                    builder.setMessage(content);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // 阻止点击后关闭弹窗
                                Field field = dialog.getClass().getSuperclass()
                                        .getDeclaredField("mShowing");
                                field.setAccessible(true);
                                field.set(dialog, false);
                                if (url.indexOf("http://") == -1 && url.indexOf("https://") == -1) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                                    intent.setPackage("com.android.vending");
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // Each resolveActivity check makes sure startActivity is
                                    // called only when some app can handle the intent, which
                                    // avoids ActivityNotFoundException.
                                    if (intent.resolveActivity(getPackageManager()) != null) {
                                        startActivity(intent);
                                    } else {
                                        intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        if (intent.resolveActivity(getPackageManager()) != null) {
                                            startActivity(intent);
                                        }
                                    }

                                } else {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(url));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    if (intent.resolveActivity(getPackageManager()) != null) {
                                        startActivity(intent);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // The dialog cannot be dismissed with back or an outside touch, so the OK
                    // button is the only way out.
                    builder.setCancelable(false);
                    AlertDialog ad = builder.create();
                    ad.show();//执行显示弹窗操作
                    onPause();
                } else {
                    // Reached for any ret other than "0"; update 0 tells Unity no forced update is
                    // needed.
                    final JSONObject retObject = new JSONObject();
                    JSONObject updateObject = new JSONObject();
                    updateObject.put("update", String.valueOf(0));
                    retObject.put("funcParams", updateObject);
                    retObject.put("funcName", "sdupdate");

                    Unity3DCallback.doUnityfuncCallback(ErrorCode.SUCCESS, retObject);
                    Log.i("SDO", "\u01ff\ufffd\ufffd\ufffd\u0635\ufffd\ufffd\u05b7\ufffd\ufffd\ufffd:" + retObject.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Flattens the top level of a JSON object into string values: numbers and booleans go through
     * String.valueOf, and a nested object or array becomes its JSON text. Invalid JSON gives an
     * empty map, never null.
     */
    public static Map<String, String> json2Map(String source) {
        HashMap<String, String> result = new HashMap<String, String>();
        try {
            JSONObject json = new JSONObject(source);
            Iterator<String> it = json.keys();
            while (it.hasNext()) {
                String key = it.next();
                try {
                    String value = String.valueOf(json.get(key));
                    result.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return result;
    }

    // 向unity发送消息callback
    public static void unity3dSendMessage(String msg) {
        Log.d(TAG, "1234" + msg);
        // The message is passed as a single string argument, so callers send JSON built with
        // toString.
        UnityPlayer.UnitySendMessage(SDKManager, Callback, msg);

    }

    public void LeBianQueryUpdate(final String tag) {
        Log.d(TAG, "unity3dSendMessage");
    }

    // 是否游客
    public boolean IsVisitor() {
        // Always returns false, whatever the login state.
        return false;
    }
}
