/*
 * Base view for each page hosted by LoginDialog. Every page holds its parent dialog and forwards
 * navigation, closing, shaking and header changes to it. LoginDialog sets the bundle before
 * calling onShow(), so subclasses can read it there. Subclasses inflate their layout by resource
 * name and find views by name through ResourceUtils.
 */
package com.torlavia.sdk.page;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.torlavia.sdk.internal.ResourceUtils;

/**
 * 登录界面的基类页面
 *
 */
public abstract class LoginPage extends FrameLayout implements View.OnClickListener {

	/** layout */
	protected View contentView;

	/** dialog */
	protected LoginDialog dialog;

	/** 界面传递的信息 */
	private Bundle bundle;

	/**
	 *
	 * @param context
	 * @param dialog
	 *            父对话框
	 */
	public LoginPage(Context context, LoginDialog dialog) {
		super(context);
		this.dialog = dialog;
	}

	/**
	 * bundle
	 *
	 * @param bundle
	 */
	public void setBundle(Bundle bundle) {
		// Replaced on each showPage call and may be null; pushPage leaves it unchanged.
		this.bundle = bundle;
	}

	/**
	 * 获取ｂｕｎｄｌｅ
	 *
	 * @return
	 */
	public Bundle getBundle() {
		return bundle;
	}

	/**
	 * 加载布局
	 *
	 * @param layoutName
	 */
	public void inflateLayout(String layoutName) {
		try {
			// Inflates into this view; if it fails, contentView stays null and a long toast shows
			// the layout name and the error.
			contentView = View.inflate(getContext(), ResourceUtils.getLayoutId(getContext(), layoutName), this);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getContext(), "can not inflate layout : " + layoutName + "\n" + e.getMessage(),
					Toast.LENGTH_LONG).show();
		}
	}

	protected View findViewByName(String viewName) {
		// Requires a successful inflateLayout call first, because the lookup runs on contentView.
		return contentView.findViewById(ResourceUtils.getViewId(getContext(), viewName));
	}

	protected void navigateTo(Class<? extends LoginPage> clazz) {
		// Goes through LoginDialog.replacePage, which pushes the page with isJump false and a null
		// bundle.
		dialog.replacePage(clazz);
	}

	/**
	 * 页面之间跳转 会传一个 bundle 到目标页
	 *
	 * @param clazz
	 * @param bundle
	 */
	protected void navigateTo(Class<? extends LoginPage> clazz, Bundle bundle) {
		dialog.replacePage(clazz, bundle);

	}

	/**
	 * 跳转页面 在跳转过程中 传入一个Bundle
	 *
	 * @param clazz
	 *            将要跳转的页面
	 * @param cleanStack
	 *            是否清除堆栈
	 * @param bundle
	 *            在跳转过程中携带的信息
	 */
	protected void navigateTo(Class<? extends LoginPage> clazz, boolean cleanStack, Bundle bundle) {
		// The cleanStack argument is passed to showPage as its isJump flag.
		dialog.showPage(clazz, true, bundle, cleanStack);
	}

	protected void close() {
		dialog.dismiss();
	}

	protected void pushPage(Class<? extends LoginPage> clazz) {
		dialog.pushPage(clazz);
	}

	protected void onBackPressed() {
		// By default the back action pops the dialog's page stack, or cancels and closes the
		// dialog when nothing is left to go back to.
		dialog.goBack();
	}

	public void shakeContent() {
		dialog.shakeContent();
	}

	public void setTitleText(String value) {
		dialog.setTitleText(value);
	}

	public void setCloseVisibility(int visibility) {
		dialog.setCloseVisibility(visibility);
	}

	public void setBackVisibility(int visibility) {
		dialog.setBackVisibility(visibility);
	}

	/**
	 * 页面显示时调用
	 */
	protected void onShow() {
	}

}
