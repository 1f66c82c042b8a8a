/*
 * Builds and sends the SDK's server requests over one shared OkHttp client. Each endpoint method
 * fills RequestParams, marking fields as signed or not, and calls requestApi. requestApi puts the
 * common app and device fields first and prefixes DataCenter's apiURL. request then adds the
 * htsign MD5, shows a waiting dialog and hands the form to postForm, whose results reach a
 * ResultCallback on the main thread through ResponseHandler. download streams a file to disk for a
 * DownloadListener. The static fields read TorlaviaApi's context at class load, so that context
 * must exist before the first call.
 */
package com.torlavia.sdk.net;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.torlavia.sdk.TorlaviaApi;
import com.torlavia.sdk.helper.DevicesHelper;
import com.torlavia.sdk.helper.Logger;
import com.torlavia.sdk.helper.PackageInfoHelper;
import com.torlavia.sdk.utils.ComUtils;
import com.torlavia.sdk.utils.Consts;
import com.torlavia.sdk.utils.DataCenter;
import com.torlavia.sdk.utils.DialogUtil;
import com.torlavia.sdk.utils.EncryptUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ApiClient {

	// 网络请求上下文
	private static Context context = TorlaviaApi.getInstance().getContext();
	// 设备信息辅助类
	private static DevicesHelper devicesHelper = new DevicesHelper(TorlaviaApi.getInstance().getContext());
	// 包信息助手类
	private static PackageInfoHelper packageInfoHelper = new PackageInfoHelper(context);

	// okhttp - 数据访问对象
	static OkHttpClient httpClient;
	static{
		// One client with 10-second connect, write and read timeouts serves both form posts and
		// downloads.
		httpClient = new OkHttpClient.Builder()
				.connectTimeout(10, TimeUnit.SECONDS)
				.writeTimeout(10, TimeUnit.SECONDS)
				.readTimeout(10, TimeUnit.SECONDS)
				.build();
	}

	/**
	 * 初始化
	 */
	public static void init(ResultCallback callback) {
		// os_type is the only signed field of the init request; the device, network and app name
		// fields are sent but left out of htsign.
		RequestParams params = new RequestParams();// 创建请求参数
		params.add("os_type", "22", true);// 操作系统类型
		params.add("device", Build.MODEL);// 型号
		params.add("resolution", devicesHelper.getScreenResolution("*"));// 分辨率
		params.add("os_version", Build.VERSION.SDK_INT + "");// 系统版本
		params.add("is_pirated", devicesHelper.isDeviceRooted() + "");// 是否root
		params.add("net_type", devicesHelper.getNetworkType());// 网络类型
		params.add("net_market", devicesHelper.getSubscriberId());// 运营商
		params.add("app_name",	packageInfoHelper.getAppName());// 应用名称
		requestApi("app/init", params, callback);// 请求网络
	}

	/**
	 * 用户登录
	 */
	public static void loginUser(Map<String, String> map,
								 ResultCallback callback) {
		RequestParams params = new RequestParams();
		// Username and password are encrypted before being added, so the signature is computed
		// over the encrypted text, not the plain values.
		params.add("username", EncryptUtil.encrypt(map.get("username")), true);// 用户名，需要加密处理
		params.add("password", EncryptUtil.encrypt(map.get("password")), true);// 密码，需要加密处理
		requestApi("user/login", params, callback);
	}

	/**
	 * 微信登陆
	 */
	public static void loginWeixin(Map<String, String> map,
								   ResultCallback callback) {
		RequestParams params = new RequestParams();
		params.add("wx_code", map.get("wx_code"), true);
		requestApi("weixin/login", params, callback);
	}

	/**
	 * QQ登陆
	 */
	public static void loginQq(Map<String, String> map,
							   ResultCallback callback) {
		RequestParams params = new RequestParams();
		params.add("openid", map.get("openid"), true);
		params.add("gender", map.get("gender"), true);
		params.add("year", map.get("year"), true);
		params.add("figureurl_qq_2", map.get("figureurl_qq_2"), true);
		params.add("access_token", map.get("access_token"), true);
		params.add("pay_token", map.get("pay_token"), true);
		// The first six fields are signed; province, city and nickname are sent unsigned, so they
		// do not enter htsign.
		params.add("province", map.get("province"));
		params.add("city", map.get("city"));
		params.add("nickname", map.get("nickname"));
		requestApi("qq/login", params, callback);
	}

	/**
	 * 新版QQ登陆
	 */
	public static void loginQqV3(Map<String, String> map,
								 ResultCallback callback) {
		RequestParams params = new RequestParams();
		params.add("openid", map.get("openid"), true);
		params.add("gender", map.get("gender"), true);
		params.add("year", map.get("year"), true);
		params.add("figureurl_qq_2", map.get("figureurl_qq_2"), true);
		params.add("access_token", map.get("access_token"), true);
		params.add("pay_token", map.get("pay_token"), true);
		params.add("province", map.get("province"));
		params.add("city", map.get("city"));
		params.add("nickname", map.get("nickname"));
		// Same fields as loginQq but posted to qq/login3; loginQqWithMobile also uses this
		// endpoint and adds the mobile verification fields.
		requestApi("qq/login3", params, callback);
	}

	/**
	 * 新版微信登陆
	 */
	public static void loginWeixinV3(Map<String, String> map,
									 ResultCallback callback) {
		RequestParams params = new RequestParams();
		params.add("access_token", map.get("access_token"), true);
		params.add("refresh_token", map.get("refresh_token"), true);
		params.add("openid", map.get("openid"), true);
		requestApi("weixin/login3", params, callback);
	}

	/**
	 * 新版QQ登陆(增加手机号验证)
	 */
	public static void loginQqWithMobile(Map<String, String> map,
										 ResultCallback callback) {
		RequestParams params = new RequestParams();
		params.add("openid", map.get("openid"), true);
		params.add("gender", map.get("gender"), true);
		params.add("year", map.get("year"), true);
		params.add("figureurl_qq_2", map.get("figureurl_qq_2"), true);
		params.add("access_token", map.get("access_token"), true);
		params.add("pay_token", map.get("pay_token"), true);
		params.add("province", map.get("province"));
		params.add("city", map.get("city"));
		params.add("nickname", map.get("nickname"));
		// The mobile number is encrypted as in the other phone flows, while sms_time, sms_token
		// and sms_key from the verification step are sent as they are; all of them are signed.
		params.add("mobile", EncryptUtil.encrypt(map.get("mobile")), true);
		params.add("sms_time", map.get("sms_time"), true);
		params.add("sms_token", map.get("sms_token"), true);
		params.add("sms_key", map.get("sms_key"), true);
		requestApi("qq/login3", params, callback);
	}

	/**
	 * 新版微信登陆(增加手机号验证)
	 */
	public static void loginWeixinWithMobile(Map<String, String> map,
											 ResultCallback callback) {
		RequestParams params = new RequestParams();
		params.add("access_token", map.get("access_token"), true);
		params.add("refresh_token", map.get("refresh_token"), true);
		params.add("openid", map.get("openid"), true);
		params.add("mobile", EncryptUtil.encrypt(map.get("mobile")), true);
		params.add("sms_time", map.get("sms_time"), true);
		params.add("sms_token", map.get("sms_token"), true);
		params.add("sms_key", map.get("sms_key"), true);
		requestApi("weixin/login3", params, callback);
	}

	/**
	 * 获取手机号验证码
	 */
	public static void getVerCode(Map<String, String> map,
								  ResultCallback callback) {
		RequestParams params = new RequestParams();
		params.add("mobile", EncryptUtil.encrypt(map.get("mobile")), true);
		// The type value becomes the last path segment; if the map has no type, string
		// concatenation yields the segment null.
		requestApi("mobile/vercode_get/" + map.get("type"), params, callback);
	}

	/**
	 * 验证手机验证码
	 */
	public static void checkVerCode(Map<String, String> map,
									ResultCallback callback) {
		RequestParams params = new RequestParams();
		params.add("mobile", EncryptUtil.encrypt(map.get("mobile")), true);
		params.add("vercode", map.get("vercode"), true);
		requestApi("mobile/vercode_check/" + map.get("type"), params, callback);
	}

	/**
	 * 更换绑定手机号
	 */
	public static void changeBindMobile(Map<String, String> map,
										ResultCallback callback) {
		RequestParams params = new RequestParams();
		params.add("mobile", EncryptUtil.encrypt(map.get("mobile")), true);
		params.add("sms_time", map.get("sms_time"), true);
		params.add("sms_token", map.get("sms_token"), true);
		params.add("sms_key", map.get("sms_key"), true);
		// Two complete verification sets are sent, one for the current mobile and one prefixed
		// new_ for the replacement, with each number encrypted.
		params.add("new_mobile", EncryptUtil.encrypt(map.get("new_mobile")), true);
		params.add("new_sms_time", map.get("new_sms_time"), true);
		params.add("new_sms_token", map.get("new_sms_token"), true);
		params.add("new_sms_key", map.get("new_sms_key"), true);
		requestApi("mobile/change_bind", params, callback);
	}

	/**
	 * 手机号注册
	 */
	public static void registerMobile(Map<String, String> map,
									  ResultCallback callback) {
		RequestParams params = new RequestParams();
		params.add("mobile", EncryptUtil.encrypt(map.get("mobile")), true);
		params.add("password", EncryptUtil.encrypt(map.get("password")), true);
		params.add("sms_time", map.get("sms_time"), true);
		params.add("sms_token", map.get("sms_token"), true);
		params.add("sms_key", map.get("sms_key"), true);
		requestApi("mobile/reg", params, callback);
	}

	/**
	 * 手机号找回应用内密码
	 */
	public static void resetPassword(Map<String, String> map,
									 ResultCallback callback) {
		RequestParams params = new RequestParams();
		params.add("mobile", EncryptUtil.encrypt(map.get("mobile")), true);
		params.add("password", EncryptUtil.encrypt(map.get("password")), true);
		params.add("sms_time", map.get("sms_time"), true);
		params.add("sms_token", map.get("sms_token"), true);
		params.add("sms_key", map.get("sms_key"), true);
		requestApi("mobile/reset_passwd", params, callback);
	}

	/**
	 * 快速登陆
	 */
	public static void quickLogin(Map<String, String> map,
								  ResultCallback callback) {
		RequestParams params = new RequestParams();
		// The same uid, qktime and qktoken trio is also sent by bindMobile, both realname requests
		// and both pay requests.
		params.add("uid", map.get("uid"), true);
		params.add("qktime", map.get("qktime"), true);
		params.add("qktoken", map.get("qktoken"), true);
		params.add("login_type", map.get("login_type"), true);
		requestApi("user/quick_login", params, callback);
	}

	/**
	 * 用户临时登陆（游客）
	 */
	public static void expLogin(Map<String, String> map,
								ResultCallback callback) {
		RequestParams params = new RequestParams();
		// The guest username is sent as given, without the EncryptUtil step that loginUser
		// applies.
		params.add("username", map.get("username"), true);
		requestApi("user/exp_login", params, callback);
	}

	/**
	 * 绑定手机号
	 */
	public static void bindMobile(Map<String, String> map,
								  ResultCallback callback) {
		RequestParams params = new RequestParams();
		params.add("uid", map.get("uid"), true);
		params.add("qktime", map.get("qktime"), true);
		params.add("qktoken", map.get("qktoken"), true);
		params.add("mobile", EncryptUtil.encrypt(map.get("mobile")), true);
		params.add("password", EncryptUtil.encrypt(map.get("password")), true);
		params.add("sms_time", map.get("sms_time"), true);
		params.add("sms_token", map.get("sms_token"), true);
		params.add("sms_key", map.get("sms_key"), true);
		requestApi("mobile/bind", params, callback);
	}

	/**
	 * 实名认证
	 */
	public static void verifyRealName(Map<String, String> map,
									  ResultCallback callback) {
		RequestParams params = new RequestParams();
		params.add("uid", map.get("uid"), true);
		params.add("qktime", map.get("qktime"), true);
		params.add("qktoken", map.get("qktoken"), true);
		// ID card number and name are encrypted before they are added and signed.
		params.add("idcard", EncryptUtil.encrypt(map.get("idcard")), true);
		params.add("idcard_name", EncryptUtil.encrypt(map.get("idcard_name")), true);
		requestApi("user/realname_verify", params, callback);
	}

	/**
	 * 获取实名状态
	 */
	public static void getRealNameStatus(Map<String, String> map,
										 ResultCallback callback) {
		RequestParams params = new RequestParams();
		params.add("uid", map.get("uid"), true);
		params.add("qktime", map.get("qktime"), true);
		params.add("qktoken", map.get("qktoken"), true);
		requestApi("user/realname_status", params, callback);
	}

	/**
	 * 初始化支付配置
	 */
	public static void initPay(Map<String, String> map,
							   ResultCallback callback) {
		RequestParams params = new RequestParams();
		params.add("uid", map.get("uid"), true);
		params.add("qktime", map.get("qktime"), true);
		params.add("qktoken", map.get("qktoken"), true);
		params.add("order_amount", map.get("order_amount"), true);
		// order_desc and product_name are sent unsigned, while the amount and the uid, qktime and
		// qktoken fields are signed.
		params.add("order_desc", map.get("order_desc"));
		params.add("product_name", map.get("product_name"));
		requestApi("pay/init", params, callback);
	}

	/**
	 * 创建支付订单
	 */
	public static void createPayOrder(Map<String, String> map,
									  ResultCallback callback) {
		// Ten fields are signed (uid through role_id) and seven are unsigned; the endpoint comes
		// from Consts.URL.URL_PAY_ORDER rather than a literal path.
		RequestParams params = new RequestParams();
		params.add("uid", map.get("uid"), true);
		params.add("qktime", map.get("qktime"), true);
		params.add("qktoken", map.get("qktoken"), true);
		params.add("order_amount", map.get("order_amount"), true);
		params.add("pay_amount", map.get("pay_amount"), true);
		params.add("order_extra", map.get("order_extra"), true);
		params.add("orderno_app", map.get("orderno_app"), true);
		params.add("pay_type", map.get("pay_type"), true);
		params.add("psid", map.get("psid"), true);
		params.add("role_id", map.get("role_id"), true);
		params.add("psname", map.get("psname"));
		params.add("order_desc", map.get("order_desc"));
		params.add("role_name", map.get("role_name"));
		params.add("role_level", map.get("role_level"));
		params.add("vip_level", map.get("vip_level"));
		params.add("product_id", map.get("product_id"));
		params.add("product_name", map.get("product_name"));
		requestApi(Consts.URL.URL_PAY_ORDER, params, callback);
	}

	/**
	 * 上报数据
	 */
	public static void reportStats(String action, Map<String, String> map,
								   ResultCallback callback) {
		// Uses a plain map and postToHost, so this report carries none of the common fields, no
		// htsign and no waiting dialog; a key missing from map is stored as null and then dropped
		// by postForm.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("puid", map.get("puid"));
		params.put("pname", map.get("pname"));
		params.put("ename", map.get("ename"));
		params.put("sname", map.get("sname"));
		params.put("osplatform", map.get("osplatform"));
		params.put("action", action);
		postToHost("stats/client", params, callback);
	}

	/**
	 * 弹出请求对话框，并发送Form请求
	 */
	private static void postWithDialog(String endPoint,
									   Map<String, String> params, final ResultCallback callback) {
		// The dialog shown here is dismissed in postForm's OkHttp callbacks and again when
		// ResponseHandler runs the result on the main thread.
		DialogUtil.showWaitingDialog();
		postForm(endPoint, params, callback);
	}

	/**
	 * 创建公共请求参数
	 */
	private static RequestParams buildCommonParams() {

		RequestParams params = new RequestParams();
		// pubkey is sent unsigned but still shapes the signature, because request appends the
		// public key to the sign data before hashing.
		params.add("pubkey", DataCenter.getInstance().publicKey);// 公钥
		// Seconds rather than milliseconds: for example 1700000000123 ms divided by 1000 gives
		// 1700000000.
		params.add("httime", System.currentTimeMillis() / 1000 + "", true);// HTTP时间
		params.add("chid", DataCenter.getInstance().mChannelId, true);// 渠道ID
		params.add("app_version", packageInfoHelper.getVersionName(), true);// 应用版本名称
		params.add("app_vcode", packageInfoHelper.getVersionCode() + "");// 应用版本代码
		params.add("sdk_version", Consts.getSDKVersion(), true);// SDK版本名称
		params.add("app_identifier", packageInfoHelper.getPackageName(), true);// 应用包名
		params.add("imei", devicesHelper.getDevicesId(), true);// 设备IMEI
		params.add("sign_type", "2", true);
		params.add("androidid", devicesHelper.getAndroidId());// Android ID
		params.add("mac", devicesHelper.getMacAddress());// Mac地址

		return params;

	}

	/**
	 * HTTP请求，创建参数
	 */
	private static void request(String url, RequestParams params,
								ResultCallback callback) {

		Map<String, String> postParams = new HashMap<String, String>();// Post表单
		Map<String, String> signedParams = new HashMap<String, String>();// Post表单(参与签名)
		Map<String, String> unsignedParams = new HashMap<String, String>();// Post表单(不参与签名)

		// requestApi passes the list built by buildCommonParams, so this branch only serves a
		// direct null call and posts an empty form with no htsign.
		if (params == null) {
			postWithDialog(url, postParams, callback);
		} else {

			List<RequestParams.Param> paramList = params.getParams();
			for (RequestParams.Param param : paramList) {
				if (param == null) {
					continue;
				}
				// Keys go into HashMaps, so when a key repeats the later entry wins; endpoint
				// fields, added after the common ones, override them.
				if (param.signed) {
					signedParams.put(param.key, param.value);
				} else {
					unsignedParams.put(param.key, param.value);
				}
			}
			// The signature is the MD5 of ComUtils.getSignData over the signed fields with the
			// public key appended; unsigned fields have no effect on it.
			String signData = ComUtils.getSignData(signedParams);
			String sign = ComUtils.getMD5(signData
					+ DataCenter.getInstance().publicKey);
			postParams.put("htsign", sign);
			postParams.putAll(signedParams);
			// Unsigned values are merged last, so a key present in both maps is posted with its
			// unsigned value while the signature used the signed one.
			postParams.putAll(unsignedParams);
			postWithDialog(url, postParams, callback);
		}

	}

	/**
	 * 进行API请求
	 */
	private static void requestApi(String endPoint, RequestParams params,
								   ResultCallback callback) {
		RequestParams commonParams = buildCommonParams();
		commonParams.addAll(params);
		// Common fields come first and endpoint fields after them; the endpoint is joined onto
		// apiURL with no separator added.
		request(DataCenter.getInstance().apiURL + endPoint, commonParams, callback);
	}

	/**
	 * 发送表单
	 */
	private static void postToHost(String endPoint, Map<String, String> value,
								   ResultCallback callback) {
		// Posts to a fixed stats host instead of apiURL, with no dialog and none of the signing
		// done by request.
		postForm("http://api.stats-host.example/" + endPoint, value, callback);
	}

	/**
	 * 发送POST表单请求
	 */
	public static void postForm(String url, Map<String, String> params,
								final ResultCallback callback) {
		// The handler is bound to the main looper, so the callback runs on the UI thread even
		// though OkHttp reports from a worker thread.
		final ResponseHandler handler = new ResponseHandler(callback);

		FormBody.Builder builder = new FormBody.Builder();
		// 只记录地址，参数中含有令牌等敏感信息
		Logger.d(url);
		// 非空验证 - 表单参数列表
		if (params != null && !params.isEmpty()) {
			// 获取实体参数key
			Set<String> keySet = params.keySet();
			if (keySet != null) {
				// 非空验证 - 表单参数key及其参数值
				for (String key : keySet) {
					// Null keys and null values are skipped, so a field missing from the caller's
					// map is simply absent from the form.
					if (key != null && params.get(key) != null){
						// 添加表单参数
						builder.add(key, params.get(key));
					}
				}
			}
		}

		// 获取请求体
		FormBody requestBody = builder.build();

		// 创建请求
		Request request = new Request
				.Builder()
				.url(url)
				.post(requestBody)
				.build();

		// 请求响应
		httpClient
				.newCall(request)
				.enqueue(
				new Callback() {
					// 请求失败
					@Override
					public void onFailure(Call call, IOException e) {
						// Runs on an OkHttp worker thread; the dialog is dismissed here even for
						// posts that never showed one, such as reportStats.
						DialogUtil.dismissDialog();
						if (callback != null) {
							String msg = e.getMessage();
							// 非空验证 - 响应信息
							if (msg == null) {
								msg = "请求失败";
							}
							// The error code here is the Call's hash code, not an HTTP status, so
							// onError codes from network failures and from HTTP errors come from
							// different sources.
							handler.deliverError(call.hashCode(), msg);
							Log.e("SDKV3", msg);
						}
					}
					// 请求成功
					@Override
					public void onResponse(Call call, Response response)
							throws IOException {

						// 对话框消失
						DialogUtil.dismissDialog();

						// 非空验证 - 是否回调
						if (callback != null) {

							// 是否响应成功
							if (response.isSuccessful()) {
								// 获取响应体内容
								String body = response.body().string();
								Logger.d(body);
								// Only 2xx bodies are parsed into ApiResponse; an errno in that
								// body is left for the callback to check with isSuccess.
								handler.deliverSuccess(new ApiResponse(body));
							} else {
								// Non-2xx responses pass the HTTP status and its reason phrase,
								// for example 500 with its message.
								handler.deliverError(response.code(), response.message());
							}
						}
					}
				});
	}


	/**
	 * Callbacks after the argument check run on OkHttp's worker thread, not the main thread, so a
	 * listener that touches views must switch threads itself.
	 */
	public static void download(final String url, final String path, final DownloadListener listener) {

		// An empty url or path fails at once, on the caller's thread, before any request is made.
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)){
			if (listener != null) {
				listener.onFail("下载地址或保存路径为空");
			}
			return;
		}

		final File target = new File(path);
		String parentPath = target.getParent();

		// Creates missing parent directories so the FileOutputStream can open the target; an
		// existing file at path is overwritten.
		if(!TextUtils.isEmpty(parentPath)){
			File parent = new File(parentPath);
			if (!parent.exists()){
				parent.mkdirs();
			}
		}

		// 创建请求
		Request request = new Request
				.Builder()
				.url(url)
				.build();

		// 请求响应
		httpClient
				.newCall(request)
				.enqueue(
						new Callback() {
							@Override
							public void onFailure(Call call, IOException e) {
								if (listener != null) {
									listener.onFail(e != null ? e.getMessage() : "下载失败");
								}
							}

							@Override
							public void onResponse(Call call, Response response) throws IOException {
								if (!response.isSuccessful()) {
									response.close();
									if (listener != null) {
										listener.onFail(response.code() + " " + response.message());
									}
									return;
								}
								if (listener != null) {
									listener.onStart();
								}

								long total = 0;
								// contentLength is -1 when the server sends no length, so max in
								// onProgress can be -1.
								long count = response.body().contentLength();
								byte[] buffer = new byte[2048];
								FileOutputStream out = new FileOutputStream(target);
								InputStream in = response.body().byteStream();
								int len = 0;
								// Reads chunks of up to 2048 bytes and reports the running total
								// after each write; a 5000-byte body read in full chunks reports
								// 2048, 4096 and then 5000.
								while ((len = in.read(buffer)) != -1){
									out.write(buffer, 0, len);
									total += len;
									if (listener != null) {
										listener.onProgress(total, count);
									}
								}
								in.close();
								out.flush();
								out.close();

								// onSuccess is called only after the streams are flushed and
								// closed, so the file at path is complete when the listener sees
								// it.
								if (listener != null) {
									listener.onSuccess(path);
								}
							}
						});

	}
}
