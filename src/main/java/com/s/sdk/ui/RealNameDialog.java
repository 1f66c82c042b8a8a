/*
 * Collects a real name and an ID number, checks them locally, submits them over the network and
 * reports the resulting status. The constructor builds the form through buildLayout; tapping the
 * certify button runs clickListener, which stops with a toast at the first failed check (empty
 * name, empty ID, invalid ID), and otherwise shows a LoadingDialog and sends uid, name and idcard
 * through NetworkRequests. On a successful response the status goes to RealNameCallback and the
 * dialog closes; a server error or request failure only shows a toast and leaves the form open for
 * another try.
 */
package com.s.sdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.normevel.model.ServerResponse;
import com.sdk.core.language.LanguageManager;
import com.s.network.NetworkRequests;
import com.s.network.RequestCallback;
import com.s.core.common.LoadingDialog;
import com.s.core.common.SLog;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class RealNameDialog extends DialogBase {

    String userId;
    EditText nameInput;
    EditText idInput;
    Button certifyButton;
    RealNameCallback callback;

    public RealNameDialog(Context context, String userId, RealNameCallback callback) {
        super(context);
        this.context = context;
        this.userId = userId;
        this.callback = callback;
        buildLayout(LanguageManager.getInstance().getText("real_name_certificate"));
    }

    /**
     * Any 15-character value passes on length alone; an 18-character one needs digits in its first
     * 17 characters (the last may be any character) plus an in-range month at indices 10-11 and
     * day at 12-13. Example: 123456789003151234 gives month 03 and day 15, both accepted, while
     * month 13 or day 32 would be rejected.
     */
    private boolean isValidIdNumber(String idNumber) {
        if (15 != idNumber.length() && 18 != idNumber.length()) {
            return false;
        }
        if (18 == idNumber.length()) {
            if (!RealNameDialog.isDigits(idNumber.substring(0, 17))) {
                return false;
            }
            String month = idNumber.substring(10, 12);
            // A leading 0 caps the value at 09, so then only 00 is out of range. parseInt cannot
            // throw here, since the digits were already checked.
            if (Integer.parseInt(month.substring(0, 1)) != 0) {
                if (Integer.parseInt(month) > 12) {
                    return false;
                }
            } else if (Integer.parseInt(month) == 0) {
                return false;
            }
            String day = idNumber.substring(12, 14);
            // The day uses the same scheme: a nonzero first digit rejects values above 31, while a
            // leading 0 rejects only 00.
            if (Integer.parseInt(day.substring(0, 1)) != 0) {
                if (Integer.parseInt(day) > 31) {
                    return false;
                }
            } else if (Integer.parseInt(day) == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Matches zero or more ASCII digits over the whole string, so an empty string also returns
     * true.
     */
    public static boolean isDigits(String str) {
        return Pattern.compile("[0-9]*").matcher(str).matches();
    }

    @Override
    protected void buildLayout(String title) {
        super.buildLayout(title);

        int tipTextColor = Color.rgb(185, 185, 185);

        //认证提示文字,L3
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tipText = new TextView(context);
        tipText.setLayoutParams(rp);
        tipText.setGravity(Gravity.CENTER);
        // The one-argument setTextSize uses sp units, so these sizes follow the user's font scale.
        tipText.setTextSize(12);
        tipText.setTextColor(tipTextColor);
        tipText.setText(LanguageManager.getInstance().getText("certification_tip1"));
        rootLayout.addView(tipText);

        TextView middleText = new TextView(context);
        middleText.setLayoutParams(rp);
        middleText.setGravity(Gravity.CENTER);
        middleText.setTextSize(12);
        middleText.setTextColor(tipTextColor);
        middleText.setText(LanguageManager.getInstance().getText("certification_tip2"));
        rootLayout.addView(middleText);

        //真实姓名、身份证号码的根布局 ,L3
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp1.leftMargin = dpToPx(35);
        lp1.rightMargin = dpToPx(35);
        LinearLayout entireBox = new LinearLayout(context);
        entireBox.setLayoutParams(lp1);
        entireBox.setOrientation(LinearLayout.VERTICAL);
        rootLayout.addView(entireBox);

        //真实姓名输入框,L4
        int inputBackgroundColor = Color.rgb(242, 242, 242);
        // lp2 is shared by both inputs and the button, giving each a 38 dp height and a 10 dp top
        // gap.
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(38));
        lp2.topMargin = dpToPx(10);
        nameInput = new EditText(context);
        nameInput.setLayoutParams(lp2);
        nameInput.setHint(LanguageManager.getInstance().getText("real_name"));
        nameInput.setHintTextColor(tipTextColor);
        nameInput.setSingleLine();
        nameInput.setTextSize(16);
        nameInput.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        // These padding values are raw pixels, not dp.
        nameInput.setPadding(20, 10, 10, 10);
        applyStyle(nameInput, inputBackgroundColor,5);
        entireBox.addView(nameInput);

        //身份证号码输入框
        idInput = new EditText(context);
        idInput.setLayoutParams(lp2);
        idInput.setHint(LanguageManager.getInstance().getText("id_number"));
        idInput.setHintTextColor(tipTextColor);
        idInput.setSingleLine();
        idInput.setTextSize(16);
        idInput.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        idInput.setPadding(20, 10, 10, 10);
        // Only digits and X can be typed, up to 18 characters, which is the longest length
        // isValidIdNumber accepts.
        idInput.setKeyListener(DigitsKeyListener.getInstance("0123456789X"));
        idInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
        applyStyle(idInput, inputBackgroundColor,5);
        entireBox.addView(idInput);

        //认证按钮
        certifyButton = new Button(context);
        certifyButton.setLayoutParams(lp2);
        certifyButton.setBackgroundColor(mainColor);
        certifyButton.setText(LanguageManager.getInstance().getText("certificate_now"));
        certifyButton.setTextSize(16);
        certifyButton.setTextColor(Color.WHITE);
        applyStyle(certifyButton, mainColor, 10);
        certifyButton.setOnClickListener(clickListener);
        entireBox.addView(certifyButton);
    }

    /**
     * This is created by a field initializer, which runs after super(context) returns but before
     * the constructor calls buildLayout, so it is already set when buildLayout attaches it to the
     * button.
     */
    OnClickListener clickListener = new OnClickListener() {
        public void onClick(View view) {
            String name = nameInput.getText().toString();
            String id = idInput.getText().toString();
            SLog.d("uid=" + userId);
            // The checks run in this order, and the first failure shows its toast and stops, so
            // each tap shows at most one message.
            if (name.isEmpty()) {
                Toast.makeText(context, LanguageManager.getInstance().getText("empty_real_name"), Toast.LENGTH_SHORT).show();
                return;
            }
            if (id.isEmpty()) {
                Toast.makeText(context, LanguageManager.getInstance().getText("empty_id_number"), Toast.LENGTH_SHORT).show();
                return;
            }
            if (!isValidIdNumber(id)) {
                Toast.makeText(context, LanguageManager.getInstance().getText("invalid_id_number"), Toast.LENGTH_SHORT).show();
                return;
            }
            //联网提交认证信息
            final LoadingDialog loadingDialog = new LoadingDialog(context);
            loadingDialog.show(LanguageManager.getInstance().getText("loading"));
            Map<String, String> params = new HashMap<>();
            params.put("uid", userId);
            params.put("name", name);
            params.put("idcard", id);
            // The 2 and "idcardadd" are passed to NetworkRequests as given; the callback below
            // receives either the response body or a failure code and message.
            NetworkRequests.requestWithParams(context, 2, "idcardadd", params, new RequestCallback() {
                @Override
                public void onSuccess(String dataStr) {
                    // The loading dialog is closed first on both paths, so it does not stay up
                    // once the request has ended.
                    loadingDialog.dismiss();
                    ServerResponse response = new ServerResponse(dataStr);
                    if (response.success) {
                        //用户提交信息验证通过
                        String certified_status = response.data.optString("real_name_status", "1");
                        callback.onCertified(certified_status);
                        dismiss();
                    } else {
                        // On a server-side rejection the form stays open, so the user can correct
                        // the input.
                        Toast.makeText(context, response.errmsg, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    loadingDialog.dismiss();
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });

        }
    };

}
