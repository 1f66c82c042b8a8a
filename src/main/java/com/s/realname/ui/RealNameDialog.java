/*
 * Collects a real name and ID number and submits them for real-name certification. The constructor
 * builds the form through the overridden setupLayout, which adds two tips, two inputs and a submit
 * button after BaseDialog's card parts. The submit listener checks the name first, then that an ID
 * is present, then the ID's format, and shows a toast for the first failure. If all checks pass,
 * it shows a loading dialog and sends uid, name and idcard through NetworkRequests. A successful
 * response passes real_name_status to the StatusCallback and dismisses the dialog; any failure
 * shows a message and leaves the form open.
 */
package com.s.realname.ui;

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

import com.s.core.common.LoadingDialog;
import com.s.core.common.SLog;
import com.sdk.core.language.LanguageManager;
import com.normevel.model.ServerResponse;
import com.s.network.NetworkRequests;
import com.s.network.RequestCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class RealNameDialog extends BaseDialog {

    String userId;
    /**
     * Called once per successful submission, before the dialog dismisses.
     */
    StatusCallback listener;

    public RealNameDialog(Context context, String uid, StatusCallback callback) {
        super(context);
        this.context = context;
        userId = uid;
        listener = callback;
        // submitClickListener's initializer has already run here, because field initializers run
        // right after super(context). The view fields declared further down have no initializers,
        // so the values setupLayout assigns to them are kept.
        this.setupLayout(LanguageManager.getInstance().getText("real_name_certificate"));
    }


    // 是否是合法的身份证号码：长度须为15或18位；
    // 18位时前17位须为数字，并粗略检查月份与日期
    private boolean isValidIdCard(String idCard) {
        // A 15-character number passes on length alone; only 18-character numbers get the digit
        // and date checks.
        if (15 != idCard.length() && 18 != idCard.length()) {
            return false;
        }
        if (18 == idCard.length()) {
            // The 18th character is not checked, so a trailing X passes.
            if (!isDigitsOnly(idCard.substring(0, 17))) {
                return false;
            }

            // Indexes 10–11 hold the month: "13" is rejected, but a leading 0 skips the range
            // test, so "09" and "00" pass. These characters are already known to be digits, so
            // parseInt can't throw.
            String month = idCard.substring(10, 12);
            if (0 != Integer.parseInt(month.substring(0,1)) && Integer.parseInt(month) > 12) {
                return false;
            }

            String day = idCard.substring(12,14);
            // The day at indexes 12–13 follows the same rule: "32" fails, while "31" and "05"
            // pass.
            if (0 != Integer.parseInt(day.substring(0,1)) && Integer.parseInt(day) > 31) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否全是数字
     */
    public static boolean isDigitsOnly(String number) {
        // matches() requires the whole string to be digits. The * also accepts an empty string,
        // and the pattern is compiled on every call.
        return Pattern.compile("[0-9]*").matcher(number).matches();
    }

    @Override
    protected void setupLayout(String title) {
        super.setupLayout(title);
        int mainTextColor = Color.rgb(185,185,185); // 主元素文字颜色
        int normalTextColor = Color.rgb(242,242,242); // 输入框背景颜色
        RelativeLayout.LayoutParams topTextLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView topTip = new TextView(context);
        topTip.setLayoutParams(topTextLP);
        topTip.setGravity(Gravity.CENTER);
        // No unit is given, so the size is in sp.
        topTip.setTextSize(12);
        topTip.setTextColor(mainTextColor);
        topTip.setText(LanguageManager.getInstance().getText("certification_tip1"));
        // Both tips are added straight to rootLayout after the base body, not into the base
        // content layout.
        rootLayout.addView(topTip);

        TextView bottomTip = new TextView(context);
        bottomTip.setLayoutParams(topTextLP);
        bottomTip.setGravity(Gravity.CENTER);
        bottomTip.setTextSize(12);
        bottomTip.setTextColor(mainTextColor);
        bottomTip.setText(LanguageManager.getInstance().getText("certification_tip2"));
        rootLayout.addView(bottomTip);

        LinearLayout.LayoutParams contentLayoutLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayoutLP.leftMargin = dpToPx(35);
        contentLayoutLP.rightMargin = dpToPx(35);
        // This local variable shadows the inherited contentLayout; the form lives in this new
        // layout at the end of rootLayout.
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setLayoutParams(contentLayoutLP);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.addView(contentLayout);

        // Shared by both inputs and the button, so each is 38 dp high with a 10 dp gap above it.
        LinearLayout.LayoutParams textLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,dpToPx(38));
        textLP.topMargin = dpToPx(10);
        nameInput = new EditText(context);
        nameInput.setLayoutParams(textLP);
        nameInput.setHint(LanguageManager.getInstance().getText("real_name"));
        nameInput.setHintTextColor(mainTextColor);
        nameInput.setSingleLine();
        nameInput.setTextSize(16);
        // Keeps the keyboard from switching to a full-screen edit view, for example in landscape.
        nameInput.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        nameInput.setPadding(20,10,10,10);
        applyRoundedBackground(nameInput,normalTextColor,5);
        contentLayout.addView(nameInput);

        idNumberInput = new EditText(context);
        idNumberInput.setLayoutParams(textLP);
        idNumberInput.setHint(LanguageManager.getInstance().getText("id_number"));
        idNumberInput.setHintTextColor(mainTextColor);
        idNumberInput.setSingleLine();
        idNumberInput.setTextSize(16);
        idNumberInput.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        idNumberInput.setPadding(20,10,10,10);
        // Accepts only digits and X as keys, and the filter stops input at 18 characters, the
        // longest length isValidIdCard allows.
        idNumberInput.setKeyListener(DigitsKeyListener.getInstance("0123456789X"));
        idNumberInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
        applyRoundedBackground(idNumberInput,normalTextColor,5);
        contentLayout.addView(idNumberInput);

        certifyButton = new Button(context);
        certifyButton.setLayoutParams(textLP);
        certifyButton.setBackgroundColor(mainColor);
        certifyButton.setText(LanguageManager.getInstance().getText("certificate_now"));
        certifyButton.setTextSize(16);
        certifyButton.setTextColor(Color.WHITE);
        applyRoundedBackground(certifyButton,mainColor,10);
        certifyButton.setOnClickListener(submitClickListener);
        contentLayout.addView(certifyButton);

    }

    Button certifyButton;
    EditText nameInput;
    EditText idNumberInput;

    View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String name = nameInput.getText().toString();
            String id = idNumberInput.getText().toString();
            SLog.d("uid=" + userId);
            // The checks run in this order and stop at the first failure, each with its own toast.
            if (name.isEmpty()) {
                Toast.makeText(context, LanguageManager.getInstance().getText("empty_real_name"), Toast.LENGTH_SHORT).show();
            } else if (id.isEmpty()) {
                Toast.makeText(context, LanguageManager.getInstance().getText("empty_id_number"), Toast.LENGTH_SHORT).show();
            } else if (!isValidIdCard(id)) {
                Toast.makeText(context, LanguageManager.getInstance().getText("invalid_id_number"), Toast.LENGTH_SHORT).show();
            } else {
                // A new loading dialog is created for each submission, and both callbacks dismiss
                // it before doing anything else.
                final LoadingDialog loadingDialog = new LoadingDialog(context);
                loadingDialog.show(LanguageManager.getInstance().getText("loading"));
                Map<String,String> params = new HashMap<>();
                params.put("uid", userId);
                params.put("name",name);
                params.put("idcard",id);
                NetworkRequests.requestWithParams(context, 2, "idcardadd", params, new RequestCallback() {
                    @Override
                    public void onSuccess(String response) {
                        loadingDialog.dismiss();
                        ServerResponse r = new ServerResponse(response);
                        if (r.success) {
                            // Falls back to "1" when the response data has no real_name_status.
                            String status = r.data.optString("real_name_status", "1");
                            listener.onStatus(status);
                            dismiss();
                        } else {
                            // The form stays open so the user can correct the input and resubmit.
                            Toast.makeText(context, r.errmsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        loadingDialog.dismiss();
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    };


}
