/*
 * A dialog with no title and a transparent window that inflates a layout looked up by name and
 * plays a frame animation in its image view. The animation is started inside onCreate, so it runs
 * once the dialog is first shown.
 */
package com.torlavia.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.torlavia.sdk.utils.ResourceUtil;

public class LoadingDialog extends Dialog {
    private ImageView loadingImage;
    private AnimationDrawable loadingAnim;

    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(getContext(), ResourceUtil.getLayout(getContext(), "xn_layout_request_dialog"), null);
        // requestWindowFeature has to run before setContentView; Android throws if a feature is
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // An alpha of 0 makes the window background invisible, so only the inflated layout shows.
        ColorDrawable colorDrawable = new ColorDrawable(Color.argb(0, 0, 0, 0));
        getWindow().setBackgroundDrawable(colorDrawable);
        setContentView(view);

        // The drawable looked up by name must be an AnimationDrawable, or this cast throws.
        loadingAnim = (AnimationDrawable) getContext().getResources().getDrawable(ResourceUtil.getDrawable(getContext(), "xn_loading_anim"));
        loadingImage = (ImageView) view.findViewById(ResourceUtil.getId(getContext(), "iv_loading"));
        loadingImage.setBackground(loadingAnim);
        loadingAnim.start();
    }

    public void setMessage(String message) {

    }
}
