/*
 * Loads social share handlers by reflection from the share configuration and routes share requests
 * and activity events to them. init matches each configured socialId against a fixed table of
 * handler classes. It keeps only handlers whose own init succeeds, and with no configuration, demo
 * builds load every handler. doShare with a single social maps the caller's code to an internal id
 * and delegates to the matching handler. The other doShare overloads only run the base behaviour
 * and the empty-list check. All methods share one handler list, which init and release empty.
 */
package com.s.plugin.share;

import android.app.Activity;
import android.content.Intent;

import com.s.sdk.component.ComponentManager;
import com.s.plugin.PluginManager;
import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;
import com.s.core.common.SUtils;
import com.sdk.core.plugin.platform.PlatformPlugin;
import com.sdk.core.plugin.share.SIShareFinal;
import com.sdk.core.plugin.share.SharePlugin;
import com.s.plugin.share.base.SBaseShare;
import com.s.plugin.share.entity.SShareError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SShareWrapper extends SharePlugin {

	/**
	 * Handlers that initialized successfully, in load order; lookups and event forwarding walk it
	 * front to back.
	 */
	private List<SBaseShare> shareInstances = new ArrayList<>();

	/**
	 * Maps external share codes to internal handler ids: 100 and 101 go to 0, 102 and 103 to 1,
	 * 104 through 109 to 2 through 7, and 1001 stays 1001. Example: 105 becomes 3, and the first
	 * loaded handler whose social is 3 is returned; an unknown code such as 110 stays -1 and
	 * yields null.
	 */
	private final SBaseShare getShareInstance(int social) {
		int share = -1;
		switch (social) {
			case 1001://清瓷
				share = 1001;
				break;
			case 100://微信
				share = 0;
				break;
			case 101://微信
				share = 0;
				break;
			case 102://qq
				share = 1;
				break;
			case 103://qq
				share = 1;
				break;
			case 104://sina
				share = 2;
				break;
			case 105://facebook
				share = 3;
				break;
			case 106://line
				share = 4;
				break;
			case 107://instagram
				share = 5;
				break;
			case 108://twitter
				share = 6;
				break;
			case 109://系统分享
				share = 7;
				break;
		}
		if (-1 != share) {
			for (SBaseShare instance : shareInstances) {
				if (share == instance.social) {
					return instance;
				}
			}
		}
		return null;
	}

	/**
	 * Builds a fresh table of internal socialId to handler class name; these ids must match both
	 * the values getShareInstance produces and the socialId values in the configuration.
	 */
	private final List<Map<String, String>> getSupportedSocials() {
		List<Map<String, String>> supportedSocials = new ArrayList<>();
		//微信
		Map<String, String> wechat = new HashMap<>();
		wechat.put("socialId", "0");
		wechat.put("className", "com.s.plugin.share.wechat.SShareWechat");
		supportedSocials.add(wechat);
		//qq
		Map<String, String> qq = new HashMap<>();
		qq.put("socialId", "1");
		qq.put("className", "com.s.plugin.share.qq.SShareQQ");
		supportedSocials.add(qq);
		//sina
		Map<String, String> sina = new HashMap<>();
		sina.put("socialId", "2");
		sina.put("className", "com.s.plugin.share.sina.SShareSina");
		supportedSocials.add(sina);
		//Facebook
		Map<String, String> facebook = new HashMap<>();
		facebook.put("socialId", "3");
		facebook.put("className", "com.s.plugin.share.facebook.SShareFacebook");
		supportedSocials.add(facebook);
		//Line
		Map<String, String> line = new HashMap<>();
		line.put("socialId", "4");
		line.put("className", "com.s.plugin.share.line.SShareLine");
		supportedSocials.add(line);
		//Instagram
		Map<String, String> instagram = new HashMap<>();
		instagram.put("socialId", "5");
		instagram.put("className", "com.s.plugin.share.instagram.SShareInstagram");
		supportedSocials.add(instagram);
		//Twitter
		Map<String, String> twitter = new HashMap<>();
		twitter.put("socialId", "6");
		twitter.put("className", "com.s.plugin.share.twitter.SShareTwitter");
		supportedSocials.add(twitter);
		//system
		Map<String, String> other = new HashMap<>();
		other.put("socialId", "7");
		other.put("className", "com.s.plugin.share.system.SShareSystem");
		supportedSocials.add(other);
		Map<String, String> qingci = new HashMap<>();
		qingci.put("socialId", "1001");
		qingci.put("className", "com.s.plugin.share.qingci.SShareQingCi");
		supportedSocials.add(qingci);

		return supportedSocials;
	}

	private final boolean isDemo() {
		PlatformPlugin platformPlugin = (PlatformPlugin) PluginManager.getInstance().findPluginByType(PlatformPlugin.class);
		// Demo means a PlatformPlugin is registered and its key is exactly demo.
		return null != platformPlugin && "demo".equals(platformPlugin.getPlatformKey());
	}

	private final boolean isValid() {
		// An empty list also reports a failure with code 1 through the SIShareFinal component
		// before returning false.
		boolean validFlag = (null != shareInstances && shareInstances.size() > 0);
		if (!validFlag) {
			ComponentManager.getInstance().getComponent(SIShareFinal.class)._callback(1, SShareError.getShareFailure("未配置分享参数?").getPropertys());
		}
		return validFlag;
	}

	@Override
	public final void doShare(Map<String, Object> shareParams) {
		// Only the base call and the empty-list check run here; no handler is invoked.
		super.doShare(shareParams);
		if (!isValid()) {
			return;
		}
	}

	@Override
	public final void doShare(Map<String, Object> shareParams, int social) {
		// super runs before the validity check, so base processing happens even when no handler is
		// loaded.
		super.doShare(shareParams, social);
		if (!isValid()) {
			return;
		}
		SBaseShare shareInstance = getShareInstance(social);
		if (null != shareInstance) {
			shareInstance.doShare(shareParams, social);
		} else {
			// Shown both for codes outside the mapping and for mapped ids with no loaded handler.
			SUtils.showToast(getActivity(), "不支持或未配置" + social + "的分享");
		}
	}

	@Override
	public final void doShare(Map<String, Object> shareParams, int[] socials) {
		// Like the map-only overload: base call and empty-list check, with no dispatch to handlers
		// for the socials array.
		super.doShare(shareParams, socials);
		if (!isValid()) {
			return;
		}
	}

	@Override
	public final String getShareSDKVersion() {
		return "1.0.0";
	}

	@Override
	public void init(Activity activity) {
		super.init(activity);
		// Clearing first keeps repeated init calls from stacking handlers.
		shareInstances.clear();
		JSONArray shareSDKParams = SDataCenter.getInstance().getShareSDKParams(getActivity());
		if (null != shareSDKParams && shareSDKParams.length() > 0) {
			try {
				List<Map<String, String>> supportedSocials = getSupportedSocials();
				if (null != supportedSocials && supportedSocials.size() > 0) {
					// Every config entry is compared with every table row, so a socialId listed
					// twice loads two handlers of that class, and getShareInstance then returns
					// the first.
					for (int h = 0; h < shareSDKParams.length(); h++) {
						JSONObject socialObj = shareSDKParams.getJSONObject(h);
						for (Map<String, String> social : supportedSocials) {
							int socialId = Integer.parseInt(social.get("socialId"));//分享Id
							int configSocialId = socialObj.getInt("socialId");//配置Id
							if (configSocialId == socialId) {//匹配分类
								// A missing class, a config entry without an integer socialId, or
								// a failed newInstance throws into the catch outside both loops,
								// so later config entries are not processed.
								SBaseShare shareInstance = (SBaseShare) Class.forName(social.get("className")).newInstance();
								// A handler whose init returns false is logged and dropped.
								if (null != shareInstance && shareInstance.init(activity, socialId, socialObj)) {
									shareInstances.add(shareInstance);
								} else {
									SLog.e("分享Id:" + socialId + "初始化失败");
								}
							}
						}
					}
				}
			} catch (JSONException | ClassNotFoundException | InstantiationException | IllegalAccessException e) {
				e.printStackTrace();
			}
		} else {
			// Without configuration, handlers load only in demo mode and only when the package
			// name does not end in .bs; each handler gets null as its config.
			if (isDemo() && !activity.getPackageName().endsWith(".bs")) {//演示模式:全部启动(bs包不启动)
				List<Map<String, String>> supportedSocials = getSupportedSocials();
				for (Map<String, String> social : supportedSocials) {
					String className = social.get("className");
					// The catch here is per class, so one missing handler class does not stop the
					// rest from loading.
					try {
						int socialId = Integer.parseInt(social.get("socialId"));//分享Id
						SBaseShare shareInstance = (SBaseShare) Class.forName(className).newInstance();
						if (null != shareInstance && shareInstance.init(activity, socialId, null)) {
							shareInstances.add(shareInstance);
						}
					} catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
						e.printStackTrace();
					}
				}
			} else {
				SLog.w("未配置分享参数(未使用分享模块请忽略此警告)");
			}
		}
	}

	@Override
	protected final void release() {
		// With the list emptied, later doShare calls fail the validity check until init runs
		// again.
		shareInstances.clear();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Each loaded handler receives the intent in load order, with no filtering here.
		for (SBaseShare share : shareInstances) {
			share.onNewIntent(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are forwarded the same way to every handler, whatever the requestCode.
		for (SBaseShare share : shareInstances) {
			share.onActivityResult(requestCode, resultCode, data);
		}
	}
}
