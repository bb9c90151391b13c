/*
 * Plain stand-in for the account server that com.norvotix.huawei.thirdauth calls (CommonApi's base URL): an HTTP
 * server on 127.0.0.1 answering the XML the app parses, under /AccountServer/IUserInfoMng/ userThirdAuth,
 * serviceTokenAuth, getUserInfo and updateHeadPic. Its caller gives the accounts (addAccount) and the third-party
 * accounts that sign in to them (linkThirdAccount); it issues session cookies, keeps the head pictures it receives
 * and serves them under /AccountServer/headpic/<userID>. The app reaches it through the setting
 * System.setProperty(HttpRequestBase.ACCOUNT_SERVER_SETTING, server.baseUrl()).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountServer {

    /** The result code of a refused request. */
    public static final int REFUSED = 1;

    public static class Account {
        public final String userId;
        public final String serviceToken;
        public final String userName;
        public final int siteId;
        public String nickName;
        public String gender;
        public String birthDate;
        /** The last head picture received, or null. */
        public byte[] headPicture;

        Account(String userId, String serviceToken, String userName, int siteId) {
            this.userId = userId;
            this.serviceToken = serviceToken;
            this.userName = userName;
            this.siteId = siteId;
        }
    }

    private static final String ROOT = "/AccountServer";

    private final HttpServer mServer;
    private final Map<String, Account> mAccounts = new HashMap<String, Account>();
    /** accountType, account and token of a third-party sign-in -> userID */
    private final Map<String, String> mThirdAccounts = new HashMap<String, String>();
    private final Set<String> mSessions = new HashSet<String>();

    public AccountServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext(ROOT + "/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    AccountServer.this.handle(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        mServer.start();
    }

    /** The base URL to give the app's setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + ROOT;
    }

    public void stop() {
        mServer.stop(0);
    }

    public synchronized Account addAccount(String userId, String serviceToken, String userName, int siteId) {
        Account account = new Account(userId, serviceToken, userName, siteId);
        mAccounts.put(userId, account);
        return account;
    }

    /** A third-party sign-in (accountType "22" WeChat, "4" Weibo) with this account and token is userId's. */
    public synchronized void linkThirdAccount(String accountType, String thirdAccount, String thirdToken,
            String userId) {
        mThirdAccounts.put(accountType + "\n" + thirdAccount + "\n" + thirdToken, userId);
    }

    public synchronized Account account(String userId) {
        return mAccounts.get(userId);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(ROOT.length());
        if (path.startsWith("/headpic/")) {
            Account account = mAccounts.get(path.substring("/headpic/".length()));
            if (account == null || account.headPicture == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                send(exchange, "image/jpeg", account.headPicture);
            }
            return;
        }
        String request = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        boolean inSession = cookie != null && mSessions.contains(cookie);
        StringBuilder reply = new StringBuilder();
        int resultCode = REFUSED;
        if (path.equals("/IUserInfoMng/userThirdAuth")) {
            Account account = mAccounts.get(mThirdAccounts.get(read(request, "accountType") + "\n"
                    + read(request, "userAccount") + "\n" + read(request, "thirdToken")));
            if (account != null) {
                resultCode = 0;
                newSession(exchange);
                reply.append(tag("userID", account.userId)).append(tag("ServiceToken", account.serviceToken))
                        .append(tag("userName", account.userName))
                        .append(tag("siteID", String.valueOf(account.siteId)));
            }
        } else if (path.equals("/IUserInfoMng/serviceTokenAuth")) {
            if (read(request, "serviceToken") != null) {
                resultCode = 0;
                newSession(exchange);
            }
        } else if (path.equals("/IUserInfoMng/getUserInfo")) {
            Account account = mAccounts.get(read(request, "userID"));
            if (inSession && account != null) {
                resultCode = 0;
                reply.append("<userInfo>").append(tag("nickName", account.nickName))
                        .append(tag("loginUserName", account.userName))
                        .append(tag("headPictureURL", account.headPicture == null ? null
                                : baseUrl() + "/headpic/" + account.userId))
                        .append(tag("gender", account.gender)).append(tag("birthDate", account.birthDate))
                        .append("</userInfo>");
            }
        } else if (path.equals("/IUserInfoMng/updateHeadPic")) {
            Account account = mAccounts.get(read(request, "userID"));
            String picture = read(request, "headPic");
            if (inSession && account != null && picture != null) {
                resultCode = 0;
                account.headPicture = Base64.getDecoder().decode(picture);
                reply.append(tag("headPictureURL", baseUrl() + "/headpic/" + account.userId));
            }
        } else {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        String root = path.substring(path.lastIndexOf('/') + 1);
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><" + root + "Rsp><result resultCode=\"" + resultCode
                + "\"/>" + reply + "</" + root + "Rsp>";
        send(exchange, "text/xml; charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    private void newSession(HttpExchange exchange) {
        String session = "JSESSIONID=" + UUID.randomUUID();
        mSessions.add(session);
        exchange.getResponseHeaders().add("Set-Cookie", session + "; Path=/");
    }

    /** The text of the request's first <name> tag, or null. */
    private static String read(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
        return m.find() ? unescape(m.group(1)) : null;
    }

    /** <name>value</name>, or nothing for a null value. */
    private static String tag(String name, String value) {
        if (value == null) {
            return "";
        }
        return "<" + name + ">" + value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + name
                + ">";
    }

    private static String unescape(String text) {
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'")
                .replace("&amp;", "&");
    }

    private static void send(HttpExchange exchange, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
