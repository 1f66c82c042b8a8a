/*
 * Shows short messages as toasts using the SDK's stored context: showShortToast puts the text in a
 * centred custom layout, and showComToast uses the platform's standard toast.
 */
package com.torlavia.sdk.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torlavia.sdk.TorlaviaApi;

public class ToastUtil {

	/**
	 * One Toast is created on first use and reused on every later call; only its view is rebuilt
	 * each time.
	 */
	private static Toast toast;
	private static TextView toastText;



	public static void showShortToast(String msg) {
		showLayoutToast(msg, Toast.LENGTH_SHORT);
	}

	private static void showLayoutToast(String msg, int duration)
	{
		Context context = TorlaviaApi.getInstance().getContext();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout and view ids are resolved by name at runtime. "xn_layout_toast" and
        // "tv_toast" must exist in the app's resources.
        View view = inflater.inflate(ResourceUtil.getLayout(context,"xn_layout_toast"), null);
        toastText = (TextView) view.findViewById(ResourceUtil.getId(context, "tv_toast"));
        toastText.setText(msg);
        if(toast==null){
            toast = new Toast(TorlaviaApi.getInstance().getContext());
        }
        // Gravity, duration and view are set again on each call because the shared toast keeps
        // whatever the previous call left on it.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
	}

	public static void showComToast(String msg)
	{
		Toast.makeText(TorlaviaApi.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
	}
}
