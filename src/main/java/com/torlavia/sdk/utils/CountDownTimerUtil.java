/*
 * Drives a send-code button through a countdown. Each onTick disables the button and shows the
 * remaining seconds on a dark background. onFinish restores the other background, re-enables the
 * button and resets its label. Once the Activity is finishing, neither callback touches the
 * button, and onTick also cancels the timer; the caller must call start().
 */
package com.torlavia.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.widget.Button;

/**
 * @description: 模拟发送验证码按钮设置计时器
 */
public class CountDownTimerUtil extends CountDownTimer {

    private Button button;
    private Context context;

    public CountDownTimerUtil(Context context, Button button, long millisInFuture, long countDownInterval) {
        // 参数millisInFuture表示以毫秒为单位倒计时的总数
        // 参数countDownInterval表示间隔多少毫秒调用一次onTick()方法
        super(millisInFuture, countDownInterval);
        this.context = context;
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The cast requires context to be an Activity; any other Context type throws
        // ClassCastException.
        if (context == null || ((Activity) context).isFinishing() || button == null){
            cancel();
            return;
        }
        button.setClickable(false); //防止重复点击

        // Integer division truncates, so 59999 ms remaining shows as 59s.
        button.setText("已发送(" + millisUntilFinished / 1000 + "s)"); //设置倒计时的文字，millisUntilFinished为还剩下的时间

        //设置按钮为深色背景
        button.setBackgroundResource(ResourceUtil.getDrawable(context, "xn_shape_solid_dark_grad_radius5"));
        SpannableString spannableString = new SpannableString(button.getText().toString());
        button.setText(spannableString);

    }

    @Override
    public void onFinish() {
        if (context == null || ((Activity) context).isFinishing())
            return;

        if (button != null) {
            button.setBackgroundResource(ResourceUtil.getDrawable(context, "xn_shape_solid_ligxn_red_radius5"));
            button.setClickable(true);//重新获得点击
            button.setText("发送验证码");
        }
    }
}
