/*
 * Builds a fixed 340×240 dp card of views that subclasses fill in, and shows it inside a dialog.
 * setupLayout creates the view tree and stores each part in a protected field so subclasses can
 * extend it after calling super. The tree is a white rounded vertical root, then a title bar with
 * a centered title and a grey "<" text button with id 1000, then a body holding a vertical content
 * layout. On its first call, show wraps this FrameLayout in a non-cancelable AlertDialog, and
 * later calls reuse that dialog. Because the back key is also swallowed, this class closes the
 * dialog only through dismiss.
 */
package com.s.realname.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.s.core.common.SDataCenter;

public class BaseDialog extends FrameLayout {
    /**
     * dp转像素
     */
    protected static int dpToPx(float dp) {
        // Uses the system display metrics, so no Context is needed. At density 2.0, dpToPx(340)
        // gives 680, and the cast truncates any fractional result.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    protected Context context;
    /**
     * Null until the first show call creates it, which is why dismiss checks for null.
     */
    protected Dialog dialog;

    public int mainColor; // 主色调
    protected LinearLayout rootLayout;// 最顶层布局
    protected RelativeLayout titleBar; // 顶部title布局
    protected TextView closeButton;// title左上角按钮，初始化为“<”
    protected TextView titleView;// title文本，初始化为传入的title
    protected RelativeLayout bodyLayout; // 内容布局，占剩余的大部分空间
    protected LinearLayout contentLayout; // 主内容布局，协议弹窗时放置提示文字与按钮
    public BaseDialog(Context context) {
        super(context);
        this.context = context;
    }

    public void dismiss() {
        // Does nothing before show has run or when the dialog is already hidden.
        if (dialog!=null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The border is drawn in the fill color, so only the rounded shape shows.
     */
    protected void applyRoundedBackground(View view, int color,int radii) {
        applyStyledBackground(view,color,radii,color);
    }

    /**
     * radii and the 1-pixel stroke are raw pixels, not dp, because GradientDrawable takes pixel
     * values.
     */
    protected void applyStyledBackground(View view, int color,int radii , int strokeColor) {
        int strokeWidth = 1;
        GradientDrawable backgroundDrawable = new GradientDrawable();
        
        backgroundDrawable.setColor(color);
        backgroundDrawable.setCornerRadius(radii);
        backgroundDrawable.setStroke(strokeWidth, strokeColor);
        view.setBackground(backgroundDrawable);
    }

    protected void setupLayout(String title) {
        // A stored main color of 0 counts as unset and falls back to rgb(36, 45, 82). This color
        // tints the title here and the subclasses' links and buttons.
        mainColor = SDataCenter.getInstance().getDialogMainColor() != 0 ? SDataCenter.getInstance().getDialogMainColor() : Color.rgb(36, 45, 82);

        // The same 340×240 dp size that show gives the dialog content.
        LinearLayout.LayoutParams rootLP = new LinearLayout.LayoutParams(dpToPx(340),dpToPx(240));
        rootLP.gravity = Gravity.CENTER;
        rootLayout = new LinearLayout(context);
        rootLayout.setLayoutParams(rootLP);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        applyRoundedBackground(rootLayout,Color.WHITE,10);

        RelativeLayout.LayoutParams titleBarLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleBar = new RelativeLayout(context);
        titleBar.setLayoutParams(titleBarLP);
        rootLayout.addView(titleBar);

        RelativeLayout.LayoutParams titleLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleView = new TextView(context);
        titleView.setLayoutParams(titleLP);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
        titleView.setTextColor(mainColor);
        titleView.setText(title);
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleBar.addView(titleView);

        closeButton = new TextView(context);
        RelativeLayout.LayoutParams closeButtonLP = new RelativeLayout.LayoutParams(dpToPx(40), ViewGroup.LayoutParams.WRAP_CONTENT);
        closeButtonLP.addRule(RelativeLayout.CENTER_VERTICAL);
        closeButton = new TextView(context);
        closeButton.setLayoutParams(closeButtonLP);
        closeButton.setGravity(Gravity.CENTER);
        closeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,25);
        closeButton.setTextColor(Color.rgb(130,130,130));
        closeButton.setText("<");
        closeButton.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        closeButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // ProtocolDialog's click handler recognises the back arrow by this id.
        closeButton.setId(1000);
        titleBar.addView(closeButton);

        RelativeLayout.LayoutParams contentLayoutLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The body is added to the vertical rootLayout, so it sits under the title bar because of
        // the order the views are added.
        contentLayoutLP.addRule(RelativeLayout.BELOW,titleBar.getId());
        contentLayoutLP.bottomMargin = dpToPx(5);
        bodyLayout = new RelativeLayout(context);
        bodyLayout.setLayoutParams(contentLayoutLP);
        rootLayout.addView(bodyLayout);

        LinearLayout.LayoutParams bottomLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        bottomLP.gravity = Gravity.BOTTOM;
        bottomLP.bottomMargin = dpToPx(5);
        contentLayout = new LinearLayout(context);
        contentLayout.setLayoutParams(bottomLP);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        bodyLayout.addView(contentLayout);

        // Puts the card into this FrameLayout, which show later installs as the dialog content.
        addView(rootLayout);
    }

    public void show(){
        if (dialog ==null) {
            dialog = new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog).create();
            // Together with dispatchKeyEvent, this stops back presses and outside taps from
            // closing the dialog.
            dialog.setCancelable(false);
            dialog.getWindow().setGravity(Gravity.CENTER);
            // AlertDialog installs its own layout when first shown, so the content view and window
            // settings are applied after show to replace and adjust that layout.
            dialog.show();
            dialog.setContentView(this, new ViewGroup.LayoutParams(dpToPx(340), dpToPx(240)));
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // Hides the status bar while the dialog window is shown.
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            dialog.getWindow().setAttributes(params);
            // AlertDialog can set this flag when its own layout has no text field. Clearing it
            // lets subclass inputs raise the soft keyboard, and the next call asks for the
            // keyboard to show on focus.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }else{
            // Later calls reuse the same dialog and view tree, so any state left in the subclass
            // views persists.
            dialog.show();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consumes both the down and up events of BACK, so neither reaches the dialog.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

}
