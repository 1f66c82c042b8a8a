/*
 * Binds saved login accounts to rows of the account picker, showing each account's mobile number
 * or, when that is empty, its username, with a close icon that deletes the account from storage
 * through UserUtil and from the popup. With no accounts it shows a single placeholder row instead.
 */
package com.torlavia.sdk.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlavia.sdk.entity.LoginInfo;
import com.torlavia.sdk.utils.ResourceUtil;
import com.torlavia.sdk.utils.UserUtil;
import com.torlavia.sdk.view.UserSelectPopup;

import java.util.List;

public class AccountListAdapter extends BaseAdapter {

    private Context context;
    private UserSelectPopup popup;
    private List<LoginInfo> accounts;
    /**
     * Set by getCount and read by getView, so getView depends on getCount having run for the
     * current list.
     */
    private boolean showEmptyState;

    public AccountListAdapter(Context context, List<LoginInfo> accounts, UserSelectPopup popup) {
        this.context = context;
        this.accounts = accounts;
        this.popup = popup;
    }

    @Override
    public int getCount() {
        // Returns 1 rather than 0 so the list shows a placeholder, and sets the flag that makes
        // getView inflate it; with entries the flag is cleared again.
        if (accounts == null || accounts.isEmpty()) {
            showEmptyState = true;
            return 1;
        }
        showEmptyState = false;
        return accounts.size();
    }

    /**
     * Rows are bound straight from the accounts list by position; getItem and getItemId return
     * fixed placeholders.
     */
    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The placeholder is inflated fresh each time, without using convertView.
        if (showEmptyState) {
            return View.inflate(context, ResourceUtil.getLayout(context, "xn_item_no_user_login"), null);
        }
        AccountViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, ResourceUtil.getLayout(context, "xn_item_user_login"), null);
            holder = new AccountViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AccountViewHolder) convertView.getTag();
        }
        // For example, an account whose mobile is null or empty shows its username, and one with a
        // mobile shows the mobile.
        if (TextUtils.isEmpty(accounts.get(position).mobile)) {
            holder.nameText.setText(accounts.get(position).username);
        } else {
            holder.nameText.setText(accounts.get(position).mobile);
        }
        // The listener is set again on every bind, so a recycled row deletes the account at its
        // current position, not the one it first showed.
        holder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginInfo loginInfo = accounts.get(position);
                UserUtil.removeUserInfo(loginInfo);
                popup.removeItem(loginInfo);
            }
        });

        return convertView;
    }

    private class AccountViewHolder {
        TextView nameText;
        ImageView closeButton;

        public AccountViewHolder(View convertView) {
            nameText = (TextView) convertView.findViewById(ResourceUtil.getId(context, "tv_username"));
            closeButton = (ImageView) convertView.findViewById(ResourceUtil.getId(context, "iv_user_close"));
        }
    }
}
