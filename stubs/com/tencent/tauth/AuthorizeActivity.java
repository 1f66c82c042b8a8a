// Stand-in for QQ's authorize screen (QQ login): shows the app id asking for login, and answers
// the caller with an open id made from that app id and fresh tokens when the player taps 授权,
// or with a cancel on 取消 / back.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class AuthorizeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String appId = getIntent().getStringExtra("appid");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("QQ授权登录 " + appId);
        Button allow = new Button(this);
        allow.setText("授权");
        Button deny = new Button(this);
        deny.setText("取消");
        layout.addView(title);
        layout.addView(allow);
        layout.addView(deny);
        setContentView(layout);
        allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The open id is a name-based UUID of the app id, so every login for one app
                    // id gets the same open id in this stub, unlike QQ's login, which returns an
                    // open id that QQ's servers assign to the signed-in user.
                    String openId = hex(UUID.nameUUIDFromBytes(("openid:" + appId).getBytes(StandardCharsets.UTF_8)));
                    String accessToken = hex(UUID.randomUUID());
                    JSONObject response = new JSONObject();
                    response.put("openid", openId);
                    response.put("access_token", accessToken);
                    response.put("pay_token", hex(UUID.randomUUID()));
                    response.put("expires_in", "7776000");
                    setResult(RESULT_OK, new Intent().putExtra("response", response.toString()));
                } catch (JSONException e) {
                    setResult(RESULT_CANCELED);
                }
                finish();
            }
        });
        deny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    private static String hex(UUID uuid) {
        return uuid.toString().replace("-", "").toUpperCase();
    }
}
