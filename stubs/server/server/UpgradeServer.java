/*
 * Small working replacement, on 127.0.0.1, for the servers of the upgrade chain, which can't be had:
 * - the firmware query server (HttpURL's hato_ip): POST /Ring/v2/Test.action answers the request back (the app looks
 *   for its rand in it); POST /Ring/v2/CheckEx.action compares rules.packageVersionCode with the newest version of
 *   rules.packageName in the folder and answers status "0" with that version's directory, else status "1"; under the
 *   directory, GET full/filelist.xml and full/changelog.xml are built from the folder and full/<file> is the file;
 * - the app's own upgrade server (APPUpgradeManager.BASE_URL): POST /php/PIO/update/action.php (form nsp_svc,
 *   nsp_params {options "1" the app / "3" the band, version {"android": the app's version}}) answers retcode 10000
 *   with the newest package (version, url relative to the base, md5, note), for the app only when it is newer than
 *   the app's own; GET /php/files/<package>/<version>/<file> is the file;
 * - the usage and log upload endpoint (the fixed IP's usercollect.php and logupload.php): keeps each form or
 *   multipart request it receives and answers retcode 10000.
 * The folder it serves holds <package>/<version>/ with the package file and features.txt (the changelog's features,
 * one a line); md5 (upper-case hex) and size are computed from the file. What it receives it keeps under
 * <folder>/received/. The app reads the settings into static fields when their classes load: shared() starts the
 * server once per JVM and sets the settings (HOTA_SETTING, UPGRADE_SETTING, USAGE_SETTING, LOG_SETTING) before that;
 * later calls, from any Robolectric sandbox, get the same folder.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UpgradeServer {

    public static final String HOTA_SETTING = "aw600.hota.server";
    public static final String UPGRADE_SETTING = "aw600.upgrade.server";
    public static final String USAGE_SETTING = "aw600.usage.upload";
    public static final String LOG_SETTING = "aw600.log.upload";
    /** Where the folder of the server started in this JVM is kept. */
    private static final String FOLDER_SETTING = "aw600.upgrade.server.folder";

    /** The own server's options: 1 the Android app, 3 the band's firmware. */
    public static final String APP_PACKAGE = "com.huawei.aw600";
    public static final String BAND_PACKAGE = "aw600FW";

    private static final String FEATURES = "features.txt";
    private static final String UPLOADS = "/daemon/Aw600/Log/interface/";

    /** One request the upload endpoint received: its path and its fields (a file field holds the file). */
    public static class Upload {
        public final String path;
        public final Map<String, byte[]> fields = new LinkedHashMap<String, byte[]>();

        Upload(String path) {
            this.path = path;
        }

        public String field(String name) {
            byte[] value = fields.get(name);
            return value == null ? null : new String(value, StandardCharsets.UTF_8);
        }
    }

    private final File mFolder;
    private String mBase;

    private UpgradeServer(File folder) {
        mFolder = folder;
    }

    /** The server of this JVM, started on a free port with an empty folder on the first call. */
    public static synchronized UpgradeServer shared() throws IOException {
        String folder = System.getProperty(FOLDER_SETTING);
        if (folder != null) {
            return new UpgradeServer(new File(folder));
        }
        UpgradeServer server = new UpgradeServer(Files.createTempDirectory("upgrade-server").toFile());
        server.start();
        String base = server.mBase;
        System.setProperty(HOTA_SETTING, base);
        System.setProperty(UPGRADE_SETTING, base + "/php");
        System.setProperty(USAGE_SETTING, base + UPLOADS + "usercollect.php");
        System.setProperty(LOG_SETTING, base + UPLOADS + "logupload.php");
        System.setProperty(FOLDER_SETTING, server.mFolder.getPath());
        return server;
    }

    private void start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (JSONException e) {
                answer(exchange, 400, "text/plain", e.getMessage().getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        http.start();
        mBase = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Puts a package into the folder: <package>/<version>/<fileName> and its features. */
    public void addPackage(String packageName, String version, String fileName, byte[] content, String... features)
            throws IOException {
        File dir = new File(mFolder, packageName + "/" + version);
        dir.mkdirs();
        Files.write(new File(dir, fileName).toPath(), content);
        Files.write(new File(dir, FEATURES).toPath(), String.join("\n", features).getBytes(StandardCharsets.UTF_8));
    }

    /** Empties the folder: no packages, nothing received. */
    public void clear() throws IOException {
        delete(mFolder);
        mFolder.mkdirs();
    }

    /** What the upload endpoint received, in order. */
    public List<Upload> received() throws IOException {
        List<Upload> uploads = new ArrayList<Upload>();
        File[] kept = new File(mFolder, "received").listFiles();
        if (kept == null) {
            return uploads;
        }
        Arrays.sort(kept, (a, b) -> Integer.parseInt(a.getName()) - Integer.parseInt(b.getName()));
        for (File dir : kept) {
            Upload upload = new Upload(new String(Files.readAllBytes(new File(dir, ".path").toPath()), StandardCharsets.UTF_8));
            for (String name : dir.list()) {
                if (!name.equals(".path")) {
                    upload.fields.put(name, Files.readAllBytes(new File(dir, name).toPath()));
                }
            }
            uploads.add(upload);
        }
        return uploads;
    }

    private void handle(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (path.equals("/Ring/v2/Test.action")) {
            answer(exchange, 200, "text/json", body);
        } else if (path.equals("/Ring/v2/CheckEx.action")) {
            JSONObject rules = new JSONObject(new String(body, StandardCharsets.UTF_8)).getJSONObject("rules");
            answerJson(exchange, checkEx(rules.getString("packageName"), rules.getString("packageVersionCode")));
        } else if (path.startsWith("/hota/")) {
            // /hota/<package>/<version>/full/<name>
            String[] parts = path.substring("/hota/".length()).split("/");
            File dir = new File(mFolder, parts[0] + "/" + parts[1]);
            if (parts[3].equals("filelist.xml")) {
                answer(exchange, 200, "text/xml", fileList(dir).getBytes(StandardCharsets.UTF_8));
            } else if (parts[3].equals("changelog.xml")) {
                answer(exchange, 200, "text/xml", changeLog(dir).getBytes(StandardCharsets.UTF_8));
            } else {
                answerFile(exchange, new File(dir, parts[3]));
            }
        } else if (path.equals("/php/PIO/update/action.php")) {
            Map<String, byte[]> form = form(exchange, body);
            JSONObject params = new JSONObject(new String(form.get("nsp_params"), StandardCharsets.UTF_8));
            String appVersion = new JSONObject(params.getString("version")).getString("android");
            answerJson(exchange, action(params.getString("options"), appVersion));
        } else if (path.startsWith("/php/files/")) {
            answerFile(exchange, new File(mFolder, path.substring("/php/files/".length())));
        } else if (path.startsWith(UPLOADS) && exchange.getRequestMethod().equals("POST")) {
            keep(path, form(exchange, body));
            answerJson(exchange, new JSONObject().put("retcode", 10000));
        } else {
            answer(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private JSONObject checkEx(String packageName, String currentVersion) throws IOException, JSONException {
        File newest = newest(packageName);
        if (newest == null || compare(newest.getName(), currentVersion) <= 0) {
            return new JSONObject().put("status", "1");
        }
        JSONObject component = new JSONObject()
                .put("url", mBase + "/hota/" + packageName + "/" + newest.getName() + "/")
                .put("name", packageName)
                .put("version", newest.getName())
                .put("versionID", packageName + "-" + newest.getName())
                .put("description", String.join("; ", features(newest)))
                .put("createTime", String.valueOf(packageFile(newest).lastModified()));
        return new JSONObject().put("status", "0").put("autoPollingCycle", "1")
                .put("components", new JSONArray().put(component));
    }

    private JSONObject action(String options, String appVersion) throws IOException, JSONException {
        String packageName = "3".equals(options) ? BAND_PACKAGE : APP_PACKAGE;
        File newest = newest(packageName);
        JSONArray found = new JSONArray();
        // the band's version is not sent: the app compares it itself
        if (newest != null && (packageName.equals(BAND_PACKAGE) || compare(newest.getName(), appVersion) > 0)) {
            File file = packageFile(newest);
            JSONObject note = new JSONObject().put("versionname", newest.getName())
                    .put("size", file.length() / 1024 + "KB").put("debug", "").put("newadd", "").put("update", "")
                    .put("other", String.join("; ", features(newest)));
            found.put(new JSONObject().put("version", newest.getName())
                    .put("url", "/files/" + packageName + "/" + newest.getName() + "/" + file.getName())
                    .put("md5", md5(file)).put("note", note.toString()));
        }
        return new JSONObject().put("retcode", "10000").put("retstring", found);
    }

    private String fileList(File dir) throws IOException {
        File file = packageFile(dir);
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><root>"
                + "<vendorInfo name=\"" + dir.getParentFile().getName() + "\" subpath=\"\" logfile=\"changelog.xml\""
                + " fulldatafile=\"" + file.getName() + "\"/>"
                + "<file><spath>" + file.getName() + "</spath><dpath>" + file.getName() + "</dpath>"
                + "<operation>add</operation><md5>" + md5(file) + "</md5><size>" + file.length() + "</size></file>"
                + "</root>";
    }

    private String changeLog(File dir) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><root>")
                .append("<component name=\"").append(dir.getParentFile().getName())
                .append("\" version=\"").append(dir.getName()).append("\"/>")
                .append("<default-language name=\"English\">en</default-language>")
                .append("<language code=\"en\" name=\"English\"><features module=\"all\">");
        for (String feature : features(dir)) {
            xml.append("<feature>").append(escape(feature)).append("</feature>");
        }
        return xml.append("</features></language></root>").toString();
    }

    /** The newest version directory of a package, or null. */
    private File newest(String packageName) {
        File[] versions = new File(mFolder, packageName).listFiles(File::isDirectory);
        File newest = null;
        for (File version : versions == null ? new File[0] : versions) {
            if (newest == null || compare(version.getName(), newest.getName()) > 0) {
                newest = version;
            }
        }
        return newest;
    }

    /** Compares versions such as V1.6.0 and 1.5.9 number by number. */
    static int compare(String a, String b) {
        String[] x = a.replaceAll("[^0-9.]", "").split("\\.");
        String[] y = b.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = number(x, i) - number(y, i);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        return i < parts.length && !parts[i].isEmpty() ? Integer.parseInt(parts[i]) : 0;
    }

    private static File packageFile(File dir) {
        File[] files = dir.listFiles(f -> f.isFile() && !f.getName().equals(FEATURES));
        return files[0];
    }

    private static List<String> features(File dir) throws IOException {
        List<String> features = new ArrayList<String>();
        for (String line : Files.readAllLines(new File(dir, FEATURES).toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty()) {
                features.add(line.trim());
            }
        }
        return features;
    }

    private static String md5(File file) throws IOException {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    /** The fields of a URL-encoded or multipart form. */
    private static Map<String, byte[]> form(HttpExchange exchange, byte[] body) throws IOException {
        Map<String, byte[]> fields = new LinkedHashMap<String, byte[]>();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        if (at < 0) {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8").getBytes(StandardCharsets.UTF_8));
                }
            }
            return fields;
        }
        byte[] boundary = ("--" + type.substring(at + "boundary=".length())).getBytes(StandardCharsets.ISO_8859_1);
        int from = indexOf(body, boundary, 0);
        while (from >= 0) {
            int headers = from + boundary.length + 2;
            int next = indexOf(body, boundary, headers);
            if (next < 0) {
                break;
            }
            int content = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headers) + 4;
            String head = new String(body, headers, content - headers, StandardCharsets.UTF_8);
            int name = head.indexOf("name=\"") + "name=\"".length();
            fields.put(head.substring(name, head.indexOf('"', name)), Arrays.copyOfRange(body, content, next - 2));
            from = next;
        }
        return fields;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = from; i <= data.length - part.length; i++) {
            int j = 0;
            while (j < part.length && data[i + j] == part[j]) {
                j++;
            }
            if (j == part.length) {
                return i;
            }
        }
        return -1;
    }

    private synchronized void keep(String path, Map<String, byte[]> fields) throws IOException {
        File received = new File(mFolder, "received");
        received.mkdirs();
        File dir = new File(received, String.valueOf(received.list().length));
        dir.mkdirs();
        Files.write(new File(dir, ".path").toPath(), path.getBytes(StandardCharsets.UTF_8));
        for (Map.Entry<String, byte[]> field : fields.entrySet()) {
            Files.write(new File(dir, field.getKey()).toPath(), field.getValue());
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    private static void answerJson(HttpExchange exchange, JSONObject json) throws IOException {
        answer(exchange, 200, "text/json;charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void answerFile(HttpExchange exchange, File file) throws IOException {
        if (file.isFile()) {
            answer(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
        } else {
            answer(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
