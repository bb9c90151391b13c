/*
 * Small working replacement of the health cloud that com.huawei.aw600.net calls (HttpURL's
 * https://healthdata.cloud.example): an HTTP server on 127.0.0.1 taking the app's JSON POSTs. It keeps per user
 * (x-huid header) what the app posts: profile (basic, goals, customDefine), bound devices, daily totals, sport and
 * sleep detail, each write under a version that grows (at least the time of the write in ms), and answers the
 * profile, device, by-time and by-version queries from what it keeps, one version a page. A device gets its
 * deviceCode, a number, at its first bind; an update of the bound device replaces what it sent. The JVM has one
 * HTTP server on a free port, whose URL is the system property "aw600.health.cloud" that HttpURL reads when it is
 * first loaded, in whichever Robolectric sandbox (each has its own copy of HttpURL and of this class); start() in a
 * sandbox hands that server its own state. It also issues the WeChat QR ticket of a device (one a device, kept)
 * and keeps the third-party tokens (QQ) a user authorizes.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class HealthCloudServer {

    /** The setting HttpURL takes its base URL from. */
    public static final String URL_SETTING = "aw600.health.cloud";

    /** Where the JVM's one HttpServer is kept, for the copies of this class in other class loaders. */
    private static final String SERVER_KEY = "aw600.health.cloud.server";

    private static HealthCloudServer sInstance;

    /** What one user has posted. */
    private static class User {
        long version;
        JSONObject profile = new JSONObject();
        /** deviceCode -> the device as bound */
        Map<String, JSONObject> devices = new LinkedHashMap<String, JSONObject>();
        /** deviceCode and recordDay -> totalInfo entry */
        Map<String, JSONObject> totals = new LinkedHashMap<String, JSONObject>();
        /** deviceCode, sportType and startTime -> detailInfo entry with its "version" */
        Map<String, JSONObject> sport = new LinkedHashMap<String, JSONObject>();
        /** deviceCode and startTime -> detailInfo entry with its "version" */
        Map<String, JSONObject> sleep = new LinkedHashMap<String, JSONObject>();
        /** mac -> the WeChat QR ticket issued for the device */
        Map<String, String> tickets = new LinkedHashMap<String, String>();
        /** thirdAccountType -> the third party's token the user authorized */
        Map<String, JSONObject> authorizations = new LinkedHashMap<String, JSONObject>();
    }

    private final HttpServer mServer;
    private final Map<String, User> mUsers = new HashMap<String, User>();
    private int mDeviceCount;
    private int mTicketCount;
    private int mFailStatus;

    private final HttpHandler mHandler = new HttpHandler() {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                HealthCloudServer.this.handle(exchange);
            } finally {
                exchange.close();
            }
        }
    };

    private HealthCloudServer() throws IOException {
        HttpServer server = (HttpServer) System.getProperties().get(SERVER_KEY);
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", mHandler);
            server.start();
            System.getProperties().put(SERVER_KEY, server);
        }
        mServer = server;
    }

    /**
     * Points the setting at the JVM's server and has it answer from this class loader's state, that of the sandbox
     * whose test runs; later calls return the same.
     */
    public static synchronized HealthCloudServer start() throws IOException {
        if (sInstance == null) {
            sInstance = new HealthCloudServer();
            System.setProperty(URL_SETTING, sInstance.baseUrl());
        }
        sInstance.mServer.removeContext("/");
        sInstance.mServer.createContext("/", sInstance.mHandler);
        return sInstance;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    /** Drops what every user posted and answers normally again. */
    public synchronized void clear() {
        mUsers.clear();
        mFailStatus = 0;
    }

    /** Answers every request with this HTTP status (an error of the cloud) until clear(). */
    public synchronized void failWith(int status) {
        mFailStatus = status;
    }

    /**
     * What the user has posted: profile, devices, totals, sport and sleep (the last four as arrays); the QR tickets
     * issued (mac -> ticket) and the third-party authorizations (thirdAccountType -> thirdUserToken).
     */
    public synchronized JSONObject kept(String huid) throws JSONException {
        User user = user(huid);
        return new JSONObject().put("profile", user.profile)
                .put("devices", new JSONArray(user.devices.values()))
                .put("totals", new JSONArray(user.totals.values()))
                .put("sport", new JSONArray(user.sport.values()))
                .put("sleep", new JSONArray(user.sleep.values()))
                .put("tickets", new JSONObject(user.tickets))
                .put("authorizations", new JSONObject(user.authorizations));
    }

    private User user(String huid) {
        User user = mUsers.get(huid);
        if (user == null) {
            user = new User();
            mUsers.put(huid, user);
        }
        return user;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        if (mFailStatus != 0) {
            exchange.sendResponseHeaders(mFailStatus, -1);
            return;
        }
        String path = exchange.getRequestURI().getPath();
        User user = user(String.valueOf(exchange.getRequestHeaders().getFirst("x-huid")));
        JSONObject reply;
        try {
            JSONObject request = new JSONObject(new String(readAll(exchange.getRequestBody()),
                    StandardCharsets.UTF_8));
            reply = answer(path, user, request);
            if (reply != null) {
                reply.put("resultCode", 0);
            }
        } catch (JSONException e) {
            exchange.sendResponseHeaders(400, -1);
            return;
        }
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private JSONObject answer(String path, User user, JSONObject request) throws JSONException {
        JSONObject reply = new JSONObject();
        if (path.equals("/profile/user/setUserProfile")) {
            for (String key : new String[] {"basic", "goals", "customDefine"}) {
                if (request.has(key)) {
                    user.profile.put(key, request.get(key));
                }
            }
            write(user);
        } else if (path.equals("/profile/user/getUserProfile")) {
            reply = new JSONObject(user.profile.toString());
        } else if (path.equals("/profile/device/bindDevice")) {
            String deviceCode = null;
            for (Map.Entry<String, JSONObject> device : user.devices.entrySet()) {
                if (device.getValue().optString("uniqueId").equals(request.optString("uniqueId"))) {
                    deviceCode = device.getKey();
                }
            }
            if (deviceCode == null) {
                deviceCode = String.valueOf(++mDeviceCount);
            }
            JSONObject device = new JSONObject();
            keepDevice(device, request);
            user.devices.put(deviceCode, device);
            write(user);
            reply.put("deviceCode", deviceCode);
        } else if (path.equals("/profile/device/updateBindDevice")) {
            // what the update sends replaces what the user's bound device (by its deviceCode) kept
            String deviceCode = request.getString("deviceCode");
            JSONObject device = user.devices.get(deviceCode);
            if (device == null) {
                return null;
            }
            keepDevice(device, request);
            write(user);
            reply.put("deviceCode", deviceCode);
        } else if (path.equals("/profile/device/getBindDevice")) {
            JSONArray deviceInfos = new JSONArray();
            for (Map.Entry<String, JSONObject> device : user.devices.entrySet()) {
                if (ofDevice(request, device.getKey())) {
                    JSONObject info = new JSONObject(device.getValue().toString());
                    info.put("deviceData", info.optJSONObject("deviceData") + "");
                    deviceInfos.put(info);
                }
            }
            reply.put("deviceInfos", deviceInfos);
        } else if (path.equals("/dataOpen/weixin/createQrcodeTicketsNew")) {
            // one ticket a device: the one issued before, else a new one
            String mac = request.getString("mac");
            if (!user.tickets.containsKey(mac)) {
                user.tickets.put(mac, baseUrl() + "/qrcode/" + (++mTicketCount));
            }
            reply.put("ticket", user.tickets.get(mac));
        } else if (path.equals("/profile/third/authorize")) {
            JSONObject token = request.getJSONObject("thirdUserToken");
            token.getString("thirdAccount");
            token.getString("thirdAccessToken");
            user.authorizations.put(token.getString("thirdAccountType"), token);
        } else if (path.equals("/dataSync/sport/addTotalSportsData")) {
            JSONArray totalInfo = request.getJSONArray("totalInfo");
            for (int i = 0; i < totalInfo.length(); i++) {
                JSONObject total = totalInfo.getJSONObject(i);
                user.totals.put(total.optString("deviceCode") + "/" + total.get("recordDay"), total);
            }
            write(user);
        } else if (path.equals("/dataSync/sport/addSportsData")) {
            keep(user, user.sport, request.getJSONArray("detailInfo"), "sportType");
            reply.put("timestamp", user.version);
        } else if (path.equals("/dataSync/health/addHealthData")) {
            keep(user, user.sleep, request.getJSONArray("detailInfo"), "type");
            reply.put("timestamp", user.version);
        } else if (path.equals("/dataQuery/sport/getSportsDataByVersion")) {
            List<JSONObject> page = nextVersion(user.sport, request);
            reply.put("currentVersion", page.isEmpty() ? 0 : page.get(0).getLong("version"));
            reply.put("data", byDevice(page));
        } else if (path.equals("/dataQuery/health/getHealthDataByVersion")) {
            List<JSONObject> page = nextVersion(user.sleep, request);
            reply.put("currentVersion", page.isEmpty() ? 0 : page.get(0).getLong("version"));
            reply.put("detailInfos", new JSONArray(page));
        } else if (path.equals("/dataQuery/sport/getSportsDataByTime")) {
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject detail : user.sport.values()) {
                int day = Integer.parseInt(day(detail));
                if (ofDevice(request, detail.optString("deviceCode")) && day >= request.getInt("startTime")
                        && day <= request.getInt("endTime")) {
                    found.add(detail);
                }
            }
            reply.put("data", byDevice(found));
        } else if (path.equals("/dataQuery/health/getHealthData")) {
            JSONArray detailInfos = new JSONArray();
            for (JSONObject detail : user.sleep.values()) {
                if (detail.getLong("startTime") <= request.getLong("endTime")
                        && detail.getLong("endTime") >= request.getLong("startTime")) {
                    detailInfos.put(detail);
                }
            }
            reply.put("detailInfos", detailInfos);
        } else {
            return null;
        }
        return reply;
    }

    /** A write: the user's version grows, to at least the time of the write. */
    private static void write(User user) {
        user.version = Math.max(user.version + 1, System.currentTimeMillis());
    }

    /** Keeps each detail under the new version; a detail sent again replaces the one kept. */
    private static void keep(User user, Map<String, JSONObject> kept, JSONArray details, String typeKey)
            throws JSONException {
        write(user);
        for (int i = 0; i < details.length(); i++) {
            JSONObject detail = details.getJSONObject(i);
            detail.put("version", user.version);
            kept.put(detail.optString("deviceCode") + "/" + detail.opt(typeKey) + "/" + detail.get("startTime"),
                    detail);
        }
    }

    /** Keeps in the device each of its fields that the bind or update request gives. */
    private static void keepDevice(JSONObject device, JSONObject request) throws JSONException {
        for (String key : new String[] {"productId", "uniqueId", "manufacturer", "firmwareVersion ",
                "hardwareVersion", "softwareVersion", "name", "deviceData"}) {
            device.putOpt(key, request.opt(key));
        }
    }

    /** An empty deviceCode asks for every device. */
    private static boolean ofDevice(JSONObject request, String deviceCode) {
        String asked = request.optString("deviceCode");
        return asked.isEmpty() || asked.equals(deviceCode);
    }

    /** The details of the lowest version above the one asked for. */
    private static List<JSONObject> nextVersion(Map<String, JSONObject> kept, JSONObject request)
            throws JSONException {
        long next = Long.MAX_VALUE;
        for (JSONObject detail : kept.values()) {
            long version = detail.getLong("version");
            if (version > request.getLong("version") && version < next
                    && ofDevice(request, detail.optString("deviceCode"))) {
                next = version;
            }
        }
        List<JSONObject> page = new ArrayList<JSONObject>();
        for (JSONObject detail : kept.values()) {
            if (detail.getLong("version") == next && ofDevice(request, detail.optString("deviceCode"))) {
                page.add(detail);
            }
        }
        return page;
    }

    /** Sport details grouped under their deviceCode, as the sport queries answer. */
    private static JSONObject byDevice(List<JSONObject> details) throws JSONException {
        JSONObject data = new JSONObject();
        for (JSONObject detail : details) {
            String deviceCode = detail.optString("deviceCode");
            if (!data.has(deviceCode)) {
                data.put(deviceCode, new JSONArray());
            }
            data.getJSONArray(deviceCode).put(detail);
        }
        return data;
    }

    /** The day yyyyMMdd of a detail's start, in the time zone it was sent with ("+0800"). */
    private static String day(JSONObject detail) throws JSONException {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setTimeZone(TimeZone.getTimeZone("GMT" + detail.optString("timeZone", "+0000")));
        return format.format(new Date(detail.getLong("startTime")));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
