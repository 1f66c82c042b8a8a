// Stand-in for the QQ open SDK's profile request (QQ login): answers the logged-in user's profile
// on the main thread, its nickname made from the token's open id; the fields QQ leaves to the user
// (gender, year, place, avatar) stay empty.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token.getOpenId() == null || token.getAccessToken() == null) {
                    listener.onError(new UiError(100030, "no access token", null));
                    return;
                }
                try {
                    JSONObject profile = new JSONObject();
                    profile.put("nickname", "QQ" + token.getOpenId().substring(0, 6));
                    for (String key : new String[]{"gender", "year", "figureurl_qq_2", "city", "province"}) {
                        profile.put(key, "");
                    }
                    listener.onComplete(profile);
                } catch (JSONException e) {
                    listener.onError(new UiError(-4, e.getMessage(), null));
                }
            }
        });
    }
}
