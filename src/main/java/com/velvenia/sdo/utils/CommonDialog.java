/*
 * Wraps an AlertDialog built by a static factory; callers create the dialog, then call show, and
 * the listener runs on the button click.
 */
package com.velvenia.sdo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 提示对话框。单按钮对话框不可取消，只能由按钮关闭，按下时把按钮序号 0 交给 listener
 */
public class CommonDialog {
	private final AlertDialog dialog;

	private CommonDialog(AlertDialog dialog) {
		this.dialog = dialog;
	}

	public static CommonDialog createSingleButtonDialog(Activity activity, String title, String message, String button,
			final CallbackListener<Integer> listener) {
		// The button closes the dialog whether or not a listener is given; a null listener only
		// skips the callback.
		AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false)
				.setPositiveButton(button, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						if (listener != null)
							listener.callback(0);
					}
				}).create();
		return new CommonDialog(dialog);
	}

	public void show() {
		dialog.show();
	}
}
