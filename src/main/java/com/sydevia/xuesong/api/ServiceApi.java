package com.sydevia.xuesong.api;

import com.sydevia.xuesong.bean.HomeBean;

import d.ad;

import f.b_2;
import f.b.a_2;
import f.b.c_2;
import f.b.e_2;
import f.b.f_2;
import f.b.h;
import f.b.o;
import f.b.p;
import f.b.s;
import f.b.t;

import java.util.List;
import java.util.Map;

public interface ServiceApi {

    @f_2(uA = "application/lcgh/commonpass/user/base")
    b_2<HomeBean> getUserInfo();

    @f_2(uA = "application/lcgh/commonpass/android/project/list")
    b_2<HomeBean> getProjectList(@t(uA = "page") Integer page,
                                 @t(uA = "size") Integer size);

    @f_2(uA = "application/lcgh/commonpass/android/device/list")
    b_2<HomeBean> getDeviceList(@t(uA = "page") Integer page,
                                @t(uA = "size") Integer size,
                                @t(uA = "project") String projectName,
                                @t(uA = "type") String typeName);

    @f_2(uA = "/application/lcgh/commonpass/android/warn/list")
    b_2<HomeBean> getWarnList(@t(uA = "page") Integer page,
                              @t(uA = "size") Integer size,
                              @t(uA = "project") Integer project);

    @p(uA = "/application/lcgh/commonpass/android/warn/deal")
    @e_2
    b_2<HomeBean> dealWarn(@c_2(uA = "warn") Integer id, @c_2(uA = "result") String result);

    @f_2(uA = "/application/lcgh/commonpass/android/data/history/charts")
    b_2<HomeBean> getHistoryCharts(@t(uA = "deviceCode") String deviceCode,
                                   @t(uA = "groupLevel") Integer groupLevel,
                                   @t(uA = "startTime") String startTime,
                                   @t(uA = "endTime") String endTime);

    @f_2(uA = "/application/lcgh/commonpass/android/data/history/table")
    b_2<HomeBean> getHistoryTable(@t(uA = "deviceCode") String deviceCode,
                                  @t(uA = "groupLevel") Integer groupLevel,
                                  @t(uA = "startTime") String startTime,
                                  @t(uA = "endTime") String endTime);

    @f_2(uA = "/application/lcgh/commonpass/android/device/camera")
    b_2<HomeBean> getCamera(@t(uA = "deviceId") Integer deviceId);

    @h(Mc = "DELETE", QY = "/application/lcgh/commonpass/android/warn/delete", QZ = true)
    b_2<HomeBean> deleteWarnings(@a_2 List<Integer> warningIds);

    @h(Mc = "POST", QY = "/application/lcgh/commonpass/android/data/realtime", QZ = true)
    b_2<HomeBean> getRealtimeData(@a_2 List<String> deviceCodes);

    @h(Mc = "POST", QY = "/application/lcgh/commonpass/android/data/today", QZ = true)
    b_2<HomeBean> getTodayData(@a_2 List<String> deviceCodes);

    /**
     * A full URL rather than a path, so this call goes to another host than the app's own.
     */
    @o(uA = "https://open.ys7.com/api/lapp/token/get")
    b_2<Object> getAccessToken(@t(uA = "appKey") String appKey,@t(uA = "appSecret") String appSecret);

    @o(uA = "/application/lcgh/commonpass/resetpwd")
    b_2<HomeBean> resetPassword(@t(uA = "phone") String phoneNumber, @t(uA = "code") String code, @t(uA = "password") String password);

    @o(uA = "/application/lcgh/commonpass/phone/send")
    b_2<HomeBean> sendPhoneCode(@t(uA = "phone") String phoneNumber);

    /**
     * The {devicesCode} placeholder must match the name given on the devicesCode parameter.
     */
    @h(Mc = "POST", QY = "/application/lcgh/app/dqhz/sjjk/ssyt/reset/{devicesCode}", QZ = true)
    b_2<HomeBean> resetDevice(@s(uA = "devicesCode") String devicesCode, @a_2 Map<String, String> body);

    /**
     * Unlike the rest, this returns the raw ad type rather than HomeBean.
     */
    @o(uA = "login")
    b_2<ad> login();

    @f_2(uA = "application/lcgh/commonpass/menu/top")
    b_2<HomeBean> getTopMenu();

}
