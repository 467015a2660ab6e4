/*
 * Serves both login and password reset in one screen, chosen by the boolean extra "isForGet" at
 * launch. In login mode the username and password form an HTTP Basic value saved under "cookie". A
 * new ServiceApi is then built and login is called. The JSESSIONID from the reply's Set-Cookie
 * header is saved as well, and both values are removed on any failure. In reset mode extra fields
 * appear. getCode requests a verification code and starts a 60-second countdown, and the confirm
 * button checks the inputs before calling resetPassword.
 */
package com.sydevia.xuesong.view.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.sydevia.xuesong.R;
import com.sydevia.xuesong.api.RetrofitClient;
import com.sydevia.xuesong.api.ServiceApi;
import com.sydevia.xuesong.base.BaseActivity;
import com.sydevia.xuesong.bean.HomeBean;
import com.sydevia.xuesong.util.Base64Util;
import com.sydevia.xuesong.util.JsonUtil;
import com.sydevia.xuesong.util.SpUtil;
import com.sydevia.xuesong.view.view.MyEditText;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends BaseActivity {


    @BindView(R.id.username)
    EditText username;
    @BindView(R.id.password)
    EditText password;
    /**
     * code and confirmPassword are read only in reset mode, where onCreate shows their parts of
     * the form.
     */
    @BindView(R.id.code) MyEditText code;
    @BindView(R.id.forgetPassword) TextView forgetPassword;
    @BindView(R.id.login) Button login;
    @BindView(R.id.selectedImg) ImageView selectedImg;
    @BindView(R.id.getCode) TextView getCode;
    @BindView(R.id.codeLineView) View codeLineView;
    @BindView(R.id.confirmPassword) MyEditText confirmPassword;
    @BindView(R.id.protocolLayout) LinearLayout protocolLayout;
    @BindView(R.id.linearlayout_code) LinearLayout linearlayoutCode;
    /**
     * Built anew on each login tap, after the auth value is stored, instead of using the inherited
     * apiService.
     */
    private ServiceApi loginApiService;
    /**
     * Starts false and is flipped by each tap on the protocol checkbox or its text.
     */
    private boolean agreedProtocol = false;
    /**
     * Read once in onCreate and fixed for this instance; reset mode is reached by launching a new
     * LoginActivity.
     */
    private boolean isForgetMode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onRightClick() {

    }

    @Override
    protected void handleClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions();
        // Defaults to false, so a plain launch shows the login form; only the forgetPassword tap
        // sets the extra to true.
        isForgetMode = getIntent().getBooleanExtra("isForGet", false);
        if(isForgetMode){
            protocolLayout.setVisibility(View.GONE);
            linearlayoutCode.setVisibility(View.VISIBLE);
            forgetPassword.setVisibility(View.GONE);
            password.setHint(getString(R.string.login_password_new));
            codeLineView.setVisibility(View.VISIBLE);
            login.setText("确认");
            confirmPassword.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs 60 seconds with one tick per second. The label shows whole seconds left by integer
     * division, e.g. 59400 ms shows 59. getCode stays disabled until onFinish enables it again.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60*1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getCode.setEnabled(false);
            getCode.setText("已发送(" + millisUntilFinished / 1000 + ")");
        }
        @Override
        public void onFinish() {
            getCode.setEnabled(true);
            getCode.setText("重新获取验证码");
        }
    };


    /**
     * Handles the login button, the forget link and the protocol controls; the code button is
     * handled in onViewClicked.
     */
    @Override
    @OnClick({R.id.login, R.id.forgetPassword, R.id.protocolText, R.id.selectedImg,R.id.protocolText1,R.id.protocolText2})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.forgetPassword:
                // Opens a second instance of this activity in reset mode without finishing this
                // one.
                Map<String, Object> map = new HashMap<>();
                map.put("isForGet", true);
                openActivityWithMap(LoginActivity.this, LoginActivity.class, map);
                break;
            case R.id.login:
                if(isForgetMode){
                    Log.i("xuesong_LoginActivity", "onClick: code=***");
                    Log.i("xuesong_LoginActivity", "onClick: passw=***");
                    // Checks run in order: code, new password, then trimmed equality with
                    // confirmPassword. The first failure shows a toast and returns without sending
                    // a request.
                    if(code.getText().toString().trim() == null || "".equals(code.getText().toString().trim())){
                        Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(password.getText().toString().trim() == null || "".equals(password.getText().toString().trim())){
                        Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(!password.getText().toString().trim().equals(confirmPassword.getText().toString().trim())){
                        Toast.makeText(this, "新密码和确认密码应相同", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    submitNewPassword();
                }else{
                    loadingDialog.showLoading();
                    // Encodes the raw, untrimmed fields joined by a colon, e.g. user "a" and
                    // password "b" encode "a:b".
                    final String authValue = "Basic " + Base64Util.encode(username.getText().toString() + ":" + password.getText().toString());
                    // Saved before the Retrofit instance is created on the next line, so the value
                    // is already in preferences when that client is built.
                    SpUtil.put(this, "cookie", authValue);
                    loginApiService = RetrofitClient.getInstance().createRetrofit().create(ServiceApi.class);
                    Call<ResponseBody> loginCall = loginApiService.login();
                    loginCall.enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            loadingDialog.cancel();
                            try {
                                // OkHttp's multimap uses lower-case header names. If the reply has
                                // no Set-Cookie the list is null, and the loop below throws into
                                // the catch.
                                List<String> headerValues = response.headers().toMultimap().get("set-cookie");
                                String resultJson = response.body().string();
                                String JSESSIONID = null;
                                // If several headers mention JSESSIONID the last one wins; if none
                                // does, JSESSIONID stays null.
                                for (String setCookie : headerValues) {
                                    if (setCookie.indexOf("JSESSIONID") != -1) {
                                        // Skips the 11 characters of "JSESSIONID=" and stops at
                                        // the first semicolon, e.g. "JSESSIONID=abc; Path=/" gives
                                        // "abc". This requires the header to start with that name
                                        // and contain a semicolon.
                                        JSESSIONID = setCookie.substring(11, setCookie.indexOf(";"));
                                    }
                                }
                                SpUtil.put(LoginActivity.this, "cookie", authValue);
                                SpUtil.put(LoginActivity.this, "JSESSIONID", JSESSIONID);
                                //判断返回数据
                                Map<String, Object> jsonMap = JsonUtil.fromJsonToMap(resultJson);
                                // Success requires a parsed map whose "code" equals "0000"; only
                                // then does HomeActivity open and this screen finish.
                                if (jsonMap != null && jsonMap.get("code") != null && "0000".equals(jsonMap.get("code"))) {
                                    Log.i("xuesong_LoginActivity", "登陆成功: " + jsonMap.get("code"));
                                    Toast.makeText(LoginActivity.this, "登陆成功", Toast.LENGTH_SHORT).show();
                                    openActivity(LoginActivity.this, HomeActivity.class);
                                    finish();
                                } else {
                                    Log.i("xuesong_LoginActivity", "用户名密码错误");
                                    Toast.makeText(LoginActivity.this, "用户名密码错误", Toast.LENGTH_SHORT).show();
                                    // A rejected login clears both keys so nothing from the failed
                                    // attempt stays stored.
                                    SpUtil.remove(LoginActivity.this, "cookie");
                                    SpUtil.remove(LoginActivity.this, "JSESSIONID");
                                }
                            } catch (Exception e) {
                                // 登录失败
                                Log.i("xuesong_LoginActivity", "用户名密码错误");
                                // Any exception, such as an unreadable body or a missing
                                // Set-Cookie list, is reported as a wrong username or password and
                                // clears the same keys.
                                Toast.makeText(LoginActivity.this, "用户名密码错误", Toast.LENGTH_SHORT).show();
                                SpUtil.remove(LoginActivity.this, "cookie");
                                SpUtil.remove(LoginActivity.this, "JSESSIONID");
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            //请求失败
                            Log.i("xuesong_LoginActivity", "onFailure: call=" + call);
                            Log.i("xuesong_LoginActivity", "onFailure: t" + t.getMessage());
                            loadingDialog.cancel();
                            // A network failure clears both keys as well, so once the call ends
                            // they remain only after a successful login.
                            SpUtil.remove(LoginActivity.this, "cookie");
                            SpUtil.remove(LoginActivity.this, "JSESSIONID");
                            Toast.makeText(LoginActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
            case R.id.selectedImg:
            case R.id.protocolText:
                // When the flag turns true the button gets the unselected style, the checkbox the
                // unselected image and login is disabled; the next tap restores all three.
                if(!agreedProtocol){
                    agreedProtocol = true;
                    login.setBackgroundResource(R.drawable.button_fillet_unseleted_style);
                    selectedImg.setImageResource(R.drawable.protocol_unselected);
                    login.setEnabled(false);
                }else{
                    agreedProtocol = false;
                    login.setBackgroundResource(R.drawable.button_fillet_style);
                    selectedImg.setImageResource(R.drawable.protocol_selected);
                    login.setEnabled(true);
                }
                break;
            case R.id.protocolText1:
                // One ProtocolActivity shows either document, chosen by the string extra "url" of
                // "true" or "false".
                openActivityWithExtra(this, ProtocolActivity.class, "url","true");
                break;
            case R.id.protocolText2:
                openActivityWithExtra(this, ProtocolActivity.class, "url","false");
                break;
        }
    }


    @OnClick({R.id.getCode})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.getCode:
                requestVerifyCode();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks so the countdown cannot update getCode after the activity is gone.
        countDownTimer.cancel();
    }

    /**
     * Sends the username field's text as the phone number. Only a "0000" reply starts the
     * countdown, so after an error getCode stays enabled and the user can retry.
     */
    public void requestVerifyCode(){
        Call<HomeBean> homeCall = apiService.sendPhoneCode(username.getText().toString());

        homeCall.enqueue(new Callback<HomeBean>() {
            @Override
            public void onResponse(Call<HomeBean> call, Response<HomeBean> response) {
                if ("0000".equals(response.body().getCode())) {
                    countDownTimer.start();
                } else {
                    Toast.makeText(LoginActivity.this, "" + response.body().getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<HomeBean> call, Throwable t) {
                //请求失败
                Toast.makeText(LoginActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Called only after the checks in onClick pass; it sends the trimmed username, code and new
     * password.
     */
    public void submitNewPassword(){

        loadingDialog.show();
        Call<HomeBean> homeCall = apiService.resetPassword(username.getText().toString().trim(), code.getText().toString().trim(), password.getText().toString().trim());

        homeCall.enqueue(new Callback<HomeBean>() {
            @Override
            public void onResponse(Call<HomeBean> call, Response<HomeBean> response) {
                loadingDialog.cancel();
                if ("0000".equals(response.body().getCode())) {
                    // Success opens a new LoginActivity without the extra, so it shows the login
                    // form, and then finishes this reset screen.
                    openActivity(LoginActivity.this, LoginActivity.class);
                    Toast.makeText(LoginActivity.this, "修改密码成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(LoginActivity.this, "" + response.body().getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<HomeBean> call, Throwable t) {
                //请求失败
                loadingDialog.cancel();
                Toast.makeText(LoginActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
