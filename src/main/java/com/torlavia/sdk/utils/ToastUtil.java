package com.torlavia.sdk.internal;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torlavia.sdk.XNSDK;

public class ToastUtils {

	/**
	 * One Toast is reused. Each call replaces its view rather than creating a new instance.
	 */
	private static Toast toast;
	private static TextView toastText;



	public static void showToast(String msg) {
		showLayoutToast(msg, 0);
	}

	private static void showLayoutToast(String msg, int duration)
	{
		Context context = XNSDK.getInstance().getContext();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout and view ids are resolved by name at runtime. "layout_toast" and "tv_toast"
        // must exist in the app's resources.
        View view = inflater.inflate(ResourceUtils.getLayoutId(context,"layout_toast"), null);
        toastText = (TextView) view.findViewById(ResourceUtils.getViewId(context, "tv_toast"));
        toastText.setText(msg);
        if(toast==null){
            toast = new Toast(XNSDK.getInstance().getContext());
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
	}

	public static void showSystemToast(String msg)
	{
		// 0 is Toast.LENGTH_SHORT.
		Toast.makeText(XNSDK.getInstance().getContext(), msg, 0).show();
	}
}
