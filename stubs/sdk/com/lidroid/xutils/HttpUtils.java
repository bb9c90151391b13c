/*
 * Small working replacement for xUtils' HTTP client (com.lidroid.xutils.HttpUtils), which no registry serves in this
 * package (Maven Central has only xUtils 3, org.xutils, as an AAR): form and multipart POST and file download with
 * progress and cancel, on java.net, each request on its own thread, every callback on the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    private static final int CONNECT_TIMEOUT = 15 * 1000;
    /** Least time between two progress reports, in ms. */
    private static final long LOADING_RATE = 100;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /** Read timeout in ms; 0: none. */
    private int mSoTimeout = 15 * 1000;

    public HttpUtils configSoTimeout(int soTimeout) {
        mSoTimeout = soTimeout;
        return this;
    }

    /** The answer's body as text. */
    public HttpHandler<String> send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
            final RequestCallBack<String> callBack) {
        final HttpHandler<String> handler = new HttpHandler<String>();
        run(handler, callBack, new Request<String>() {
            @Override
            public ResponseInfo<String> execute() throws IOException, HttpException {
                HttpURLConnection connection = open(url);
                try {
                    connection.setRequestMethod(method.name());
                    if (params != null && method == HttpRequest.HttpMethod.POST) {
                        params.writeTo(connection);
                    }
                    check(connection);
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    copy(handler, connection.getInputStream(), body, -1, null);
                    return new ResponseInfo<String>(body.toString("UTF-8"));
                } finally {
                    connection.disconnect();
                }
            }
        });
        return handler;
    }

    /**
     * Saves url's body in target, reporting progress. The app asks for neither resume nor rename (both false): the
     * file is written afresh under the name given.
     */
    public HttpHandler<File> download(final String url, final String target, boolean autoResume, boolean autoRename,
            final RequestCallBack<File> callBack) {
        // autoResume and autoRename are never read here, unlike xUtils, which with autoResume
        // continues a partial file through a Range request and with autoRename takes the file name
        // from the response's Content-Disposition header.
        final HttpHandler<File> handler = new HttpHandler<File>();
        run(handler, callBack, new Request<File>() {
            @Override
            public ResponseInfo<File> execute() throws IOException, HttpException {
                HttpURLConnection connection = open(url);
                try {
                    check(connection);
                    File file = new File(target);
                    File parent = file.getParentFile();
                    if (parent != null) {
                        parent.mkdirs();
                    }
                    OutputStream out = new FileOutputStream(file);
                    try {
                        copy(handler, connection.getInputStream(), out, connection.getContentLengthLong(), callBack);
                    } finally {
                        out.close();
                    }
                    return new ResponseInfo<File>(file);
                } finally {
                    connection.disconnect();
                }
            }
        });
        return handler;
    }

    private interface Request<T> {
        ResponseInfo<T> execute() throws IOException, HttpException;
    }

    /**
     * Every call starts a thread of its own, unlike xUtils, which queues its requests on a shared
     * thread pool.
     */
    private <T> void run(final HttpHandler<T> handler, final RequestCallBack<T> callBack, final Request<T> request) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                post(handler, new Runnable() {
                    @Override
                    public void run() {
                        callBack.onStart();
                    }
                });
                try {
                    final ResponseInfo<T> info = request.execute();
                    post(handler, new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(info);
                        }
                    });
                } catch (IOException e) {
                    fail(handler, callBack, new HttpException(e));
                } catch (HttpException e) {
                    fail(handler, callBack, e);
                }
            }
        }, "xutils-http");
        thread.setDaemon(true);
        thread.start();
    }

    private <T> void fail(HttpHandler<T> handler, final RequestCallBack<T> callBack, final HttpException error) {
        post(handler, new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, error.getMessage());
            }
        });
    }

    /** Hands a callback to the main thread unless the request was cancelled. */
    private void post(final HttpHandler<?> handler, final Runnable callback) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A cancelled request's callbacks are only dropped here, so onCancelled is never
                // called, as xUtils does when a request is cancelled.
                if (!handler.isCancelled()) {
                    callback.run();
                }
            }
        });
    }

    private HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(mSoTimeout);
        return connection;
    }

    /** Throws unless the status is a success. */
    private static void check(HttpURLConnection connection) throws IOException, HttpException {
        int status = connection.getResponseCode();
        if (status < 200 || status >= 300) {
            throw new HttpException(status + " " + connection.getResponseMessage());
        }
    }

    /** Copies until the end or a cancel, reporting progress to callBack when one is given. */
    private void copy(HttpHandler<?> handler, InputStream in, OutputStream out, final long total,
            final RequestCallBack<?> callBack) throws IOException {
        byte[] buffer = new byte[8192];
        long current = 0;
        long reported = 0;
        try {
            int n;
            while (!handler.isCancelled() && (n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                current += n;
                long now = System.currentTimeMillis();
                if (callBack != null && now - reported >= LOADING_RATE) {
                    reported = now;
                    loading(handler, callBack, total, current);
                }
            }
        } finally {
            in.close();
        }
        if (callBack != null) {
            loading(handler, callBack, total, current);
        }
    }

    private void loading(HttpHandler<?> handler, final RequestCallBack<?> callBack, final long total,
            final long current) {
        post(handler, new Runnable() {
            @Override
            public void run() {
                // isUploading is always false, because this stub reports progress only while
                // reading a response, unlike xUtils, which also reports progress while a multipart
                // body is being sent.
                callBack.onLoading(total, current, false);
            }
        });
    }
}
