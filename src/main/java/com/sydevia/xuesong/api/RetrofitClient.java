/*
 * Builds the Retrofit and OkHttpClient behind the app's HTTP calls. createRetrofit fixes the base
 * URL and Gson conversion, and takes its client from createHttpClient. That client reads the
 * stored cookie and JSESSIONID once, when it is built, so values saved later reach only clients
 * built afterwards. Its one interceptor puts Authorization, Client and Cookie headers on every
 * request. It can also send requests to a server named by a system property, and it turns
 * unsuccessful answers into IOExceptions.
 */
package com.sydevia.xuesong.api;

import android.util.Log;

import com.sydevia.xuesong.app.MyApplication;
import com.sydevia.xuesong.util.SpUtil;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;

public class RetrofitClient {

    /**
     * Stays null until the first getInstance call creates it.
     */
    private static RetrofitClient instance = null;

    // 单例模式获取实例
    public synchronized static RetrofitClient getInstance() {
        // Being synchronized on the class, concurrent first callers all get the same instance.
        if (instance == null) {
            instance = new RetrofitClient();
        }
        return instance;
    }

    // 根据baseUrl生成retrofit
    public Retrofit createRetrofit() {
        // Every call builds a new Retrofit with a new client, so its headers match what is stored
        // at that moment.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(createHttpClient())
                .build();
        return retrofit;
    }

    public static OkHttpClient createHttpClient() {
        // Read once here and captured by the interceptor below; a later change in storage does not
        // reach this client.
        String cookie = (String) SpUtil.get(MyApplication.getContext(), "cookie", "");
        String sessionId = (String) SpUtil.get(MyApplication.getContext(), "JSESSIONID", "");
        Log.i("xuesong_RetrofitInstance", "genericClient: ");
        // Set, the xuesong.server property (e.g. http://127.0.0.1:8080/) points every call, the
        // base URL's and the absolute camera token URL alike, at that address.
        String server = System.getProperty("xuesong.server");
        // HttpUrl.get throws IllegalArgumentException for a malformed value, so a bad property
        // fails when the client is built.
        HttpUrl local = server == null ? null : HttpUrl.get(server);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request oldRequest = chain.request();

                // 添加请求头
                Request.Builder requestBuilder = oldRequest.newBuilder()
                        .header("Authorization", cookie)
                        .header("Client", "Android")
                        .header("Cookie", "JSESSIONID=" + sessionId);
                if (local != null) {
                    requestBuilder.url(oldRequest.url().newBuilder()
                            .scheme(local.scheme()).host(local.host()).port(local.port()).build());
                }

                // 新的请求
                Request newRequest = requestBuilder
                        .method(oldRequest.method(), oldRequest.body())
                        .build();
                // An HTTP error answer carries no body for the callbacks: it reaches their
                // onFailure as a failed call.
                Response response = chain.proceed(newRequest);
                if (!response.isSuccessful()) {
                    // Closing before the throw releases the connection, since no caller will ever
                    // read this response.
                    response.close();
                    throw new IOException("HTTP " + response.code());
                }
                return response;
            }
        });
        return builder.build();
    }
}
