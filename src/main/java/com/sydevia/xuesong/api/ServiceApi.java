/*
 * Declares the endpoints that the Retrofit from createRetrofit implements, so every call passes
 * through RetrofitClient's header interceptor. All but two methods return Call<HomeBean>, and Gson
 * parses each JSON answer into that one bean type. getAccessToken gives an untyped Object and
 * login gives a raw body. Paths with a leading slash resolve from the host root and the others
 * from the base URL; the result is the same here because the base URL has no path.
 */
package com.sydevia.xuesong.api;

import com.sydevia.xuesong.bean.HomeBean;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import java.util.List;
import java.util.Map;

public interface ServiceApi {

    @GET("application/lcgh/commonpass/user/base")
    Call<HomeBean> getUserInfo();

    /**
     * Page and size become query parameters, and Retrofit leaves out any that are null.
     */
    @GET("application/lcgh/commonpass/android/project/list")
    Call<HomeBean> getProjectList(@Query("page") Integer page,
                                 @Query("size") Integer size);

    /**
     * A null project or type is left out of the query, so the server receives no filter for it.
     */
    @GET("application/lcgh/commonpass/android/device/list")
    Call<HomeBean> getDeviceList(@Query("page") Integer page,
                                @Query("size") Integer size,
                                @Query("project") String projectId,
                                @Query("type") String type);

    @GET("/application/lcgh/commonpass/android/warn/list")
    Call<HomeBean> getWarnList(@Query("page") Integer page,
                              @Query("size") Integer size,
                              @Query("project") Integer project);

    /**
     * Sends warn and result as a form-encoded body of a PUT, not as query parameters.
     */
    @PUT("/application/lcgh/commonpass/android/warn/deal")
    @FormUrlEncoded
    Call<HomeBean> dealWarn(@Field("warn") Integer id, @Field("result") String result);

    /**
     * The charts and table endpoints take the same four parameters and differ only in path.
     */
    @GET("/application/lcgh/commonpass/android/data/history/charts")
    Call<HomeBean> getHistoryCharts(@Query("deviceCode") String deviceCode,
                                   @Query("groupLevel") Integer groupLevel,
                                   @Query("startTime") String startTime,
                                   @Query("endTime") String endTime);

    @GET("/application/lcgh/commonpass/android/data/history/table")
    Call<HomeBean> getHistoryTable(@Query("deviceCode") String deviceCode,
                                  @Query("groupLevel") Integer groupLevel,
                                  @Query("startTime") String startTime,
                                  @Query("endTime") String endTime);

    @GET("/application/lcgh/commonpass/android/device/camera")
    Call<HomeBean> getCamera(@Query("deviceId") Integer deviceId);

    @HTTP(method = "DELETE", path = "/application/lcgh/commonpass/android/warn/delete", hasBody = true)
    Call<HomeBean> deleteWarnings(@Body List<Integer> warningIds);

    /**
     * The device codes go in the body as a JSON array of strings.
     */
    @HTTP(method = "POST", path = "/application/lcgh/commonpass/android/data/realtime", hasBody = true)
    Call<HomeBean> getRealtimeData(@Body List<String> deviceCodes);

    @HTTP(method = "POST", path = "/application/lcgh/commonpass/android/data/today", hasBody = true)
    Call<HomeBean> getTodayData(@Body List<String> deviceCodes);

    /**
     * The absolute URL replaces the base URL, yet the interceptor still adds the headers and, if
     * the property is set, redirects the host. Typed as Object, so Gson yields generic maps, lists
     * and primitives.
     */
    @POST("https://open.ys7.com/api/lapp/token/get")
    Call<Object> getAccessToken(@Query("appKey") String appKey,@Query("appSecret") String appSecret);

    @POST("/application/lcgh/commonpass/resetpwd")
    Call<HomeBean> resetPassword(@Query("phone") String phoneNumber, @Query("code") String code, @Query("password") String password);

    @POST("/application/lcgh/commonpass/phone/send")
    Call<HomeBean> sendPhoneCode(@Query("phone") String phoneNumber);

    /**
     * Retrofit URL-encodes devicesCode into the path, and the map is sent as a JSON object.
     */
    @HTTP(method = "POST", path = "/application/lcgh/app/dqhz/sjjk/ssyt/reset/{devicesCode}", hasBody = true)
    Call<HomeBean> resetDevice(@Path("devicesCode") String devicesCode, @Body Map<String, String> body);

    /**
     * Unlike the rest, this returns the raw ResponseBody type rather than HomeBean.
     */
    @POST("login")
    Call<ResponseBody> login();

    @GET("application/lcgh/commonpass/menu/top")
    Call<HomeBean> getTopMenu();

    @GET("application/lcgh/commonpass/android/reset/config")
    Call<HomeBean> getResetConfig();

}
