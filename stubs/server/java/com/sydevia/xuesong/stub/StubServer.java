/*
 * Stand-in for the app's server: a small HTTP server (JDK com.sun.net.httpserver + Gson) over the
 * data file /stub-data.json, serving the endpoints of the app's ServiceApi and the camera token
 * endpoint (/api/lapp/token/get). Every answer is computed from the data and the request: users
 * and passwords, sessions, verification codes, projects and devices the caller may see, paging,
 * warning claims and results, latest readings and device reset, history aggregated by year,
 * quarter, month or day. Each instance loads its own copy of the data and serves on 127.0.0.1
 * on a free port.
 */
package com.sydevia.xuesong.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.DateTimeException;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String RESET_PATH = "application/lcgh/app/dqhz/sjjk/ssyt/reset/";

    // The data file's shape (see its "_about").
    static class Data { List<User> users; List<Project> projects; List<Device> devices; List<Warning> warnings; }
    static class User { int userId; String userName, userPhone, password, menuUrl; boolean allowReset; List<Integer> projects; }
    static class Project {
        int projectId, projectStatus; Integer principal;
        String projectName, projectProvince, projectCity, projectRegion, projectCounty, projectAddress;
    }
    static class Device {
        int deviceId, deviceStatus, projectId, model; boolean online;
        String deviceCode, deviceName, resetPassword;
        List<Camera> cameras; Reading reading; History history;
    }
    static class Camera { String deviceName, apiKey, secret, serialNumber; int deviceStatus; }
    static class Reading { long ago; List<List<Object>> lines; transient long millis; }
    static class History { int days; double swing; }
    static class Warning {
        int warnId, deviceId, warnStatus; Integer solver; boolean warnType; long ago;
        String warnDescribe, warnValue, warnParam, result; transient long millis;
    }
    private static class Answer {
        int status = 200; Object body; String cookie;
        Answer(Object body) { this.body = body; }
    }

    private final Data data;
    private final HttpServer server;
    private final ExecutorService executor;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, String> pendingCodes = new HashMap<>();
    private final Map<String, String> sentCodes = new HashMap<>();
    private final Map<String, Integer> faults = new HashMap<>();

    private StubServer() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/stub-data.json")) {
            if (in == null) throw new IOException("/stub-data.json is not on the class path");
            data = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Data.class);
        }
        long now = System.currentTimeMillis();
        for (Device d : data.devices) if (d.reading != null) d.reading.millis = now - d.reading.ago * 1000L;
        for (Warning w : data.warnings) w.millis = now - w.ago * 60000L;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Binds 127.0.0.1 on a free port and starts serving on a background executor. */
    public static StubServer start() throws IOException {
        StubServer s = new StubServer();
        s.server.start();
        return s;
    }

    /** "http://127.0.0.1:<port>/" */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The last verification code sent to that phone, or null. */
    public synchronized String lastSms(String phone) {
        return sentCodes.get(phone);
    }

    /**
     * For the tests: until cleared with null, calls whose path starts with the prefix fail. Status 0
     * closes the connection unanswered, as a dropped network does; 200 answers code "9999"; any
     * other status is sent as an HTTP error.
     */
    public synchronized void fault(String pathPrefix, Integer status) {
        if (status == null) faults.remove(pathPrefix); else faults.put(pathPrefix, status);
    }

    private synchronized Integer faultFor(String path) {
        for (Map.Entry<String, Integer> f : faults.entrySet()) if (path.startsWith(f.getKey())) return f.getValue();
        return null;
    }

    private void handle(HttpExchange ex) throws IOException {
        Answer answer;
        String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
        Integer fault = faultFor(path);
        if (fault != null && fault == 0) {
            ex.close();
            return;
        }
        try {
            Map<String, String> params = form(ex.getRequestURI().getRawQuery());
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) params.putAll(form(body));
            synchronized (this) {
                answer = route(ex.getRequestMethod(), path, params, body, ex);
            }
            if (fault != null) {
                answer = new Answer(fail("9999", "服务繁忙"));
                answer.status = fault;
            }
        } catch (NumberFormatException | DateTimeException | com.google.gson.JsonParseException | ClassCastException e) {
            answer = new Answer(fail("1000", "参数错误"));
            answer.status = 400;
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = new Answer(fail("1500", "服务器错误"));
            answer.status = 500;
        }
        byte[] bytes = GSON.toJson(answer.body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        if (answer.cookie != null) ex.getResponseHeaders().add("Set-Cookie", answer.cookie);
        ex.sendResponseHeaders(answer.status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Answer route(String method, String path, Map<String, String> p, String body, HttpExchange ex) {
        String call = method + " " + path;
        // Calls needing no signed-in user.
        switch (call) {
            case "POST login": return login(ex);
            case "POST application/lcgh/commonpass/phone/send": return new Answer(sendCode(p.get("phone")));
            case "POST application/lcgh/commonpass/resetpwd": return new Answer(resetPassword(p));
            case "POST api/lapp/token/get": return new Answer(cameraToken(p.get("appKey"), p.get("appSecret")));
            default: break;
        }
        if (!known(call)) {
            Answer a = new Answer(fail("404", "接口不存在"));
            a.status = 404;
            return a;
        }
        User u = caller(ex);
        if (u == null) return new Answer(fail("1002", "未登录"));
        switch (call) {
            case "GET application/lcgh/commonpass/user/base":
                return new Answer(ok(map("userId", u.userId, "userName", u.userName, "userPhone", u.userPhone)));
            case "GET application/lcgh/commonpass/menu/top":
                return new Answer(ok(map("DQHZ", map("menuUrl", u.menuUrl))));
            case "GET application/lcgh/commonpass/android/reset/config":
                return new Answer(ok(map("allowReset", u.allowReset)));
            case "GET application/lcgh/commonpass/android/project/list": {
                List<Object> list = new ArrayList<>();
                for (Project pr : data.projects) if (u.projects.contains(pr.projectId)) list.add(projectJson(pr));
                return new Answer(ok(page(list, p)));
            }
            case "GET application/lcgh/commonpass/android/warn/list": return new Answer(warnList(u, p));
            case "PUT application/lcgh/commonpass/android/warn/deal": return new Answer(dealWarn(u, p));
            case "DELETE application/lcgh/commonpass/android/warn/delete": {
                List<?> ids = GSON.fromJson(body, List.class);
                Iterator<Warning> it = data.warnings.iterator();
                while (it.hasNext()) {
                    Warning w = it.next();
                    if (ids != null && ids.contains((double) w.warnId) && visible(u, w)) it.remove();
                }
                return new Answer(ok("删除成功", null));
            }
            case "GET application/lcgh/commonpass/android/device/list": return new Answer(deviceList(u, p));
            case "GET application/lcgh/commonpass/android/device/camera": {
                Device d = device(Integer.parseInt(p.get("deviceId")));
                return new Answer(ok(d == null ? new ArrayList<Camera>() : d.cameras));
            }
            case "POST application/lcgh/commonpass/android/data/realtime": return new Answer(readings(body));
            case "GET application/lcgh/commonpass/android/data/history/charts": return new Answer(history(p, true));
            case "GET application/lcgh/commonpass/android/data/history/table": return new Answer(history(p, false));
            default: return new Answer(resetDevice(u, path.substring(RESET_PATH.length()), body));
        }
    }

    private static boolean known(String call) {
        if (call.startsWith("POST " + RESET_PATH) && call.length() > ("POST " + RESET_PATH).length()) {
            return call.indexOf('/', ("POST " + RESET_PATH).length()) < 0;
        }
        return Arrays.asList("GET application/lcgh/commonpass/user/base", "GET application/lcgh/commonpass/menu/top",
                "GET application/lcgh/commonpass/android/reset/config", "GET application/lcgh/commonpass/android/project/list",
                "GET application/lcgh/commonpass/android/warn/list", "PUT application/lcgh/commonpass/android/warn/deal",
                "DELETE application/lcgh/commonpass/android/warn/delete", "GET application/lcgh/commonpass/android/device/list",
                "GET application/lcgh/commonpass/android/device/camera", "POST application/lcgh/commonpass/android/data/realtime",
                "GET application/lcgh/commonpass/android/data/history/charts",
                "GET application/lcgh/commonpass/android/data/history/table").contains(call);
    }

    // ---- users and sessions

    private User byAuthorization(String auth) {
        if (auth == null || !auth.startsWith("Basic ")) return null;
        String pair;
        try {
            pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int colon = pair.indexOf(':');
        if (colon < 0) return null;
        User u = userByPhone(pair.substring(0, colon));
        return u != null && u.password.equals(pair.substring(colon + 1)) ? u : null;
    }

    private User caller(HttpExchange ex) {
        User u = byAuthorization(ex.getRequestHeaders().getFirst("Authorization"));
        String cookies = ex.getRequestHeaders().getFirst("Cookie");
        if (u != null || cookies == null) return u;
        for (String c : cookies.split(";")) {
            c = c.trim();
            if (c.startsWith("JSESSIONID=")) {
                Integer id = sessions.get(c.substring(11));
                if (id != null) for (User x : data.users) if (x.userId == id) return x;
            }
        }
        return null;
    }

    private User userByPhone(String phone) {
        for (User u : data.users) if (u.userPhone.equals(phone)) return u;
        return null;
    }

    private Answer login(HttpExchange ex) {
        User u = byAuthorization(ex.getRequestHeaders().getFirst("Authorization"));
        if (u == null) return new Answer(fail("1001", "用户名密码错误"));
        String token = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        sessions.put(token, u.userId);
        Answer a = new Answer(ok("登录成功", null));
        a.cookie = "JSESSIONID=" + token + "; Path=/";
        return a;
    }

    private Map<String, Object> sendCode(String phone) {
        if (phone == null || userByPhone(phone) == null) return fail("1001", "手机号未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        pendingCodes.put(phone, code);
        sentCodes.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return ok("验证码已发送", null);
    }

    private Map<String, Object> resetPassword(Map<String, String> p) {
        String phone = p.get("phone");
        String code = p.get("code");
        if (phone == null || code == null || !code.equals(pendingCodes.get(phone))) return fail("1001", "验证码错误");
        String password = p.get("password");
        if (password == null || password.isEmpty()) return fail("1001", "密码不能为空");
        userByPhone(phone).password = password;
        pendingCodes.remove(phone);
        return ok("修改密码成功", null);
    }

    // ---- projects, devices, warnings

    private Project project(int id) {
        for (Project p : data.projects) if (p.projectId == id) return p;
        return null;
    }

    private Device device(int id) {
        for (Device d : data.devices) if (d.deviceId == id) return d;
        return null;
    }

    private Device device(String code) {
        for (Device d : data.devices) if (d.deviceCode.equals(code)) return d;
        return null;
    }

    private User user(Integer id) {
        if (id != null) for (User u : data.users) if (u.userId == id) return u;
        return null;
    }

    private boolean visible(User u, Warning w) {
        Device d = device(w.deviceId);
        return d != null && u.projects.contains(d.projectId);
    }

    private Map<String, Object> projectJson(Project p) {
        int devices = 0, online = 0, open = 0;
        for (Device d : data.devices) {
            if (d.projectId != p.projectId) continue;
            devices++;
            if (d.online) online++;
        }
        for (Warning w : data.warnings) {
            Device d = device(w.deviceId);
            if (d != null && d.projectId == p.projectId && w.warnStatus == 0) open++;
        }
        User principal = user(p.principal);
        return map("projectId", p.projectId, "projectName", p.projectName, "projectStatus", p.projectStatus,
                "unDealNum", open, "projectProvince", p.projectProvince, "projectCity", p.projectCity,
                "projectRegion", p.projectRegion, "projectCounty", p.projectCounty, "projectAddress", p.projectAddress,
                "user", principal == null ? null : map("userName", principal.userName, "userPhone", principal.userPhone),
                "deviceNum", devices, "onlineNum", online, "offlineNum", devices - online);
    }

    private Map<String, Object> deviceList(User u, Map<String, String> p) {
        // "type" is taken and ignored: the app always sends "1".
        Integer project = p.get("project") == null ? null : Integer.valueOf(p.get("project"));
        if (project != null && !u.projects.contains(project)) return fail("1003", "项目不存在");
        List<Object> list = new ArrayList<>();
        for (Device d : data.devices) {
            if (project == null ? u.projects.contains(d.projectId) : d.projectId == project) {
                list.add(map("deviceId", d.deviceId, "deviceCode", d.deviceCode, "deviceName", d.deviceName,
                        "deviceStatus", d.deviceStatus, "online", d.online));
            }
        }
        return ok(page(list, p));
    }

    private Map<String, Object> warnList(User u, Map<String, String> p) {
        Integer project = p.get("project") == null ? null : Integer.valueOf(p.get("project"));
        if (project != null && !u.projects.contains(project)) return fail("1003", "项目不存在");
        List<Warning> found = new ArrayList<>();
        for (Warning w : data.warnings) {
            Device d = device(w.deviceId);
            if (visible(u, w) && (project == null || d.projectId == project)) found.add(w);
        }
        found.sort((a, b) -> a.millis != b.millis ? Long.compare(b.millis, a.millis) : a.warnId - b.warnId);
        List<Object> list = new ArrayList<>();
        for (Warning w : found) {
            Device d = device(w.deviceId);
            User solver = user(w.solver);
            list.add(map("warnId", w.warnId, "warnDescribe", w.warnDescribe, "warnValue", w.warnValue,
                    "warnTime", time(w.millis), "warnType", w.warnType, "warnStatus", w.warnStatus,
                    "warnSolver", solver == null ? null : map("userId", solver.userId, "userName", solver.userName),
                    "warnDevice", map("deviceName", d.deviceName,
                            "deviceProject", map("projectName", project(d.projectId).projectName)),
                    "warnParam", w.warnParam, "warnResult", w.result));
        }
        return ok(page(list, p));
    }

    private Map<String, Object> dealWarn(User u, Map<String, String> p) {
        int id = Integer.parseInt(p.get("warn"));
        String result = p.get("result");
        Warning w = null;
        for (Warning x : data.warnings) if (x.warnId == id && visible(u, x)) w = x;
        if (w == null) return fail("1004", "告警不存在");
        if (w.warnStatus == 1 && w.solver != null && w.solver != u.userId) return fail("1005", "该告警已被他人处理");
        if (result == null || result.isEmpty()) {
            if (w.warnStatus != 0) return fail("1005", "该告警不可处理");
            w.warnStatus = 1;
            w.solver = u.userId;
            return ok("处理中", null);
        }
        if (w.warnStatus != 1) return fail("1005", "该告警不可处理");
        w.warnStatus = 2;
        w.result = result;
        return ok("处理完成", null);
    }

    // ---- readings, reset and history

    private Map<String, Object> readingJson(Device d) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (List<Object> l : d.reading.lines) {
            values.put((String) l.get(0), map("lineName", l.get(1), "paramName", l.get(2),
                    "value", ((Number) l.get(4)).doubleValue(), "paramUnit", l.get(3), "warn", ((Number) l.get(5)).intValue()));
        }
        return map("model", map("id", d.model), "data", values, "time", time(d.reading.millis), "millis", d.reading.millis);
    }

    private Map<String, Object> readings(String body) {
        List<?> codes = GSON.fromJson(body, List.class);
        List<Object> list = new ArrayList<>();
        if (codes != null) {
            for (Object code : codes) {
                Device d = device(String.valueOf(code));
                if (d != null && d.reading != null) list.add(readingJson(d));
            }
        }
        return ok(list);
    }

    private Map<String, Object> resetDevice(User u, String code, String body) {
        Device d = device(code);
        if (d == null) return fail("1004", "设备不存在");
        Map<?, ?> b = GSON.fromJson(body, Map.class);
        if (b == null || d.resetPassword == null || !d.resetPassword.equals(b.get("password"))) {
            return fail("1007", "复位密码错误");
        }
        if (d.reading != null) {
            for (List<Object> l : d.reading.lines) l.set(5, 0);
            d.reading.millis = System.currentTimeMillis();
        }
        return ok("复位成功", null);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> history(Map<String, String> p, boolean charts) {
        int level = Integer.parseInt(p.get("groupLevel"));
        if (level < 1 || level > 4) return fail("1000", "参数错误");
        LocalDate from = date(p.get("startTime")), to = date(p.get("endTime"));
        Device d = device(String.valueOf(p.get("deviceCode")));
        if (d == null || d.history == null || d.reading == null) return ok(null);
        LocalDate today = LocalDate.now();
        if (from.isBefore(today.minusDays(d.history.days - 1))) from = today.minusDays(d.history.days - 1);
        if (to.isAfter(today)) to = today;
        List<List<Object>> lines = d.reading.lines;
        // period key -> {year, quarter, month, day, sums per line..., day count}
        Map<String, double[]> periods = new LinkedHashMap<>();
        for (LocalDate day = from; !day.isAfter(to); day = day.plusDays(1)) {
            int q = (day.getMonthValue() - 1) / 3 + 1;
            int[] k = level == 1 ? new int[]{day.getYear(), 1, 1, 1}
                    : level == 2 ? new int[]{day.getYear(), q, q * 3 - 2, 1}
                    : level == 3 ? new int[]{day.getYear(), q, day.getMonthValue(), 1}
                    : new int[]{day.getYear(), q, day.getMonthValue(), day.getDayOfMonth()};
            double[] agg = periods.get(Arrays.toString(k));
            if (agg == null) {
                agg = new double[5 + lines.size()];
                for (int i = 0; i < 4; i++) agg[i] = k[i];
                periods.put(Arrays.toString(k), agg);
            }
            for (int i = 0; i < lines.size(); i++) {
                double base = ((Number) lines.get(i).get(4)).doubleValue();
                agg[4 + i] += base + Math.abs(base) * d.history.swing * Math.sin(day.toEpochDay() / 7.0 + i * 1.3);
            }
            agg[4 + lines.size()]++;
        }
        if (periods.isEmpty()) return ok(null);
        List<Object> keys = new ArrayList<>();
        List<Map<String, Object>> rows = new ArrayList<>();
        List<double[]> averages = new ArrayList<>();
        for (double[] agg : periods.values()) {
            Map<String, Object> row = map("year", (int) agg[0], "quarter", (int) agg[1], "month", (int) agg[2], "day", (int) agg[3]);
            keys.add(new LinkedHashMap<>(row));
            double[] avg = new double[lines.size()];
            for (int i = 0; i < lines.size(); i++) {
                avg[i] = Math.round(agg[4 + i] / agg[4 + lines.size()] * 100) / 100.0;
                row.put((String) lines.get(i).get(0), avg[i]);
            }
            rows.add(row);
            averages.add(avg);
        }
        if (!charts) {
            Map<String, Object> title = new LinkedHashMap<>();
            for (List<Object> l : lines) title.put((String) l.get(0), map("lineName", l.get(1), "paramName", l.get(2)));
            return ok(map("title", title, "history", rows));
        }
        Map<String, Map<String, Object>> byParam = new LinkedHashMap<>();
        for (int i = 0; i < lines.size(); i++) {
            String param = (String) lines.get(i).get(2);
            Map<String, Object> chart = byParam.get(param);
            if (chart == null) {
                chart = map("paramUnit", lines.get(i).get(3), "max", -Double.MAX_VALUE, "min", Double.MAX_VALUE,
                        "series", new ArrayList<Object>());
                byParam.put(param, chart);
            }
            List<Double> values = new ArrayList<>();
            for (double[] avg : averages) {
                values.add(avg[i]);
                chart.put("max", Math.max((Double) chart.get("max"), avg[i]));
                chart.put("min", Math.min((Double) chart.get("min"), avg[i]));
            }
            ((List<Object>) chart.get("series")).add(map("name", lines.get(i).get(1), "values", values));
        }
        List<Object> chartList = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : byParam.entrySet()) chartList.add(map("name", e.getKey(), "data", e.getValue()));
        return ok(map("key", keys, "charts", chartList));
    }

    private Map<String, Object> cameraToken(String key, String secret) {
        for (Device d : data.devices) {
            if (d.cameras == null) continue;
            for (Camera c : d.cameras) {
                if (!c.apiKey.equals(key)) continue;
                if (!c.secret.equals(secret)) return map("code", "10030", "msg", "appKey和appSecret不匹配");
                String token = "at" + UUID.randomUUID().toString().replace("-", "");
                return map("code", 200, "msg", "操作成功!", "data",
                        map("accessToken", token, "expireTime", System.currentTimeMillis() + 7L * 24 * 3600 * 1000));
            }
        }
        return map("code", "10017", "msg", "appKey不存在");
    }

    // ---- helpers

    private static Map<String, Object> page(List<Object> all, Map<String, String> p) {
        int page = p.get("page") == null ? 0 : Integer.parseInt(p.get("page"));
        int size = p.get("size") == null ? all.size() : Integer.parseInt(p.get("size"));
        int from = (int) Math.min((long) Math.max(page, 0) * Math.max(size, 0), all.size());
        int to = Math.min(from + Math.max(size, 0), all.size());
        return map("content", new ArrayList<>(all.subList(from, to)), "totalElements", all.size());
    }

    private static LocalDate date(String text) {
        if (text == null) throw new NumberFormatException("no date");
        String[] parts = text.trim().split("[/-]");
        if (parts.length != 3) throw new NumberFormatException(text);
        return LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
    }

    private static String time(long millis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault()).format(TIME);
    }

    private static Map<String, Object> ok(Object detail) {
        return ok("操作成功", detail);
    }

    private static Map<String, Object> ok(String msg, Object detail) {
        return map("code", "0000", "msg", msg, "detail", detail);
    }

    private static Map<String, Object> fail(String code, String msg) {
        return map("code", code, "msg", msg, "detail", null);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, String> form(String raw) throws UnsupportedEncodingException {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            m.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
