package com.velvenia.mygj.wxapi;

import com.s.thirdparty.wechat.SBaseWXEntryActivity;

/**
 * 微信回调入口: 微信按 包名.wxapi.WXEntryActivity 启动它, 结果交给 SWXHandler
 */
public class WXEntryActivity extends SBaseWXEntryActivity {
}
