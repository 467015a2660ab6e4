package com.sydevia.xuesong.api;

import android.util.Log;

import com.sydevia.xuesong.app.MyApplication;
import com.sydevia.xuesong.util.SpUtil;

import d.aa;
import d.ac;
import d.u;
import d.x;

import f.m;

import java.io.IOException;

public class RetrofitClient {

    private static RetrofitClient instance = null;

    // 单例模式获取实例
    public synchronized static RetrofitClient getInstance() {
        if (instance == null) {
            instance = new RetrofitClient();
        }
        return instance;
    }

    // 根据baseUrl生成retrofit
    public m createRetrofit() {
        m retrofit = new m.a_2()
                .dn("https://api.example/")
                .a(f.a.a.a_2.QW())
                .a(createHttpClient())
                .QS();
        return retrofit;
    }

    public static x createHttpClient() {
        // Both values are read once here and captured by the interceptor. A cookie or session id
        // saved later only takes effect in a client built afterwards.
        String cookie = (String) SpUtil.get(MyApplication.getContext(), "cookie", "");
        String sessionId = (String) SpUtil.get(MyApplication.getContext(), "JSESSIONID", "");
        Log.i("xuesong_RetrofitInstance", "genericClient: ");
        x.a_2 builder = new x.a_2();
        builder.a(new u() {
            @Override
            public ac a(u.a_2 chain) throws IOException {
                aa oldRequest = chain.LF();

                // 添加请求头
                aa.a_2 requestBuilder = oldRequest.Mf()
                        .K("Authorization", cookie)
                        .K("Client", "Android")
                        .K("Cookie", "JSESSIONID=" + sessionId);

                // 新的请求
                aa newRequest = requestBuilder
                        .a(oldRequest.Mc(), oldRequest.Me())
                        .Mh();
                return chain.b(newRequest);
            }
        });
        return builder.LW();
    }
}
