/*
 * Splash screen that decides where the user goes three seconds after it is created. A delayed
 * message 101 reaches the handler. With no stored cookie or no network it opens LoginActivity;
 * otherwise checkLogin asks the server whether the stored session still works. A "0000" code opens
 * HomeActivity, while any other code, an unreadable body or a failed call opens LoginActivity, and
 * every path finishes the splash. onDestroy drops the pending message, so leaving early opens no
 * screen.
 */
package com.sydevia.xuesong.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.sydevia.xuesong.R;
import com.sydevia.xuesong.app.MyApplication;
import com.sydevia.xuesong.base.BaseActivity;
import com.sydevia.xuesong.util.JsonUtil;
import com.sydevia.xuesong.util.SpUtil;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.Map;

public class SplashActivity extends BaseActivity {
    private DelayHandler delayHandler = new DelayHandler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 101) {
                // The cookie lookup defaults to an empty string, so a missing entry takes the
                // login branch.
                String cookie = (String) SpUtil.get(MyApplication.getContext(), "cookie", "");
                if ("".equals(cookie)) {
                    BaseActivity.openActivity(SplashActivity.this, LoginActivity.class);
                    finish();
                } else if (!com.blankj.utilcode.util.NetworkUtils.isConnected()) {
                    BaseActivity.openActivity(SplashActivity.this, LoginActivity.class);
                    finish();
                } else {
                    checkLogin();
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullScreen();
        super.onCreate(savedInstanceState);
        // 3000 ms is how long the splash stays up before the session check runs.
        delayHandler.sendEmptyMessageDelayed(101, 3000);
    }

    private void checkLogin() {
        apiService.login().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Reading body().string() consumes the whole response and may throw
                    // IOException, which is caught below and leads to login.
                    Map<String, Object> map = JsonUtil.fromJsonToMap(response.body().string());
                    if (map != null && map.get("code") != null && "0000".equals(map.get("code"))) {
                        Log.i("xuesong_SplashActivity", "登陆成功: " + map.get("code"));
                        Toast.makeText(SplashActivity.this, "登陆成功", Toast.LENGTH_SHORT).show();
                        BaseActivity.openActivity(SplashActivity.this, HomeActivity.class);
                        finish();
                    } else {
                        // A rejected session clears both stored credentials, so the next launch
                        // finds no cookie and goes straight to login without a server call.
                        SpUtil.remove(SplashActivity.this, "cookie");
                        SpUtil.remove(SplashActivity.this, "JSESSIONID");
                        BaseActivity.openActivity(SplashActivity.this, LoginActivity.class);
                        finish();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    BaseActivity.openActivity(SplashActivity.this, LoginActivity.class);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                BaseActivity.openActivity(SplashActivity.this, LoginActivity.class);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the queued 101 stops a message posted before a quick exit from opening a screen
        // after this activity is destroyed.
        delayHandler.removeMessages(101);
        delayHandler = null;
    }

    /**
     * Only passes messages on to Handler's default handling; the splash logic lives in the
     * anonymous subclass assigned to delayHandler.
     */
    public static class DelayHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    @Override
    protected void handleClick(View v) {

    }

    @Override
    protected void onRightClick() {

    }
}
