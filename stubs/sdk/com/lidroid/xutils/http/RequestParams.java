/*
 * Part of the small working replacement for xUtils' HTTP client (com.lidroid.xutils.http.RequestParams), which no
 * registry serves in this package: a form's fields, sent URL-encoded, or as multipart/form-data once a file is in.
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    private final List<String[]> mFields = new ArrayList<String[]>();
    private final List<Object[]> mFiles = new ArrayList<Object[]>();

    public void addBodyParameter(String name, String value) {
        mFields.add(new String[] {name, value});
    }

    public void addBodyParameter(String name, File file) {
        mFiles.add(new Object[] {name, file});
    }

    /** Writes the fields as the request's body. */
    public void writeTo(HttpURLConnection connection) throws IOException {
        connection.setDoOutput(true);
        if (mFiles.isEmpty()) {
            StringBuilder form = new StringBuilder();
            for (String[] field : mFields) {
                if (form.length() > 0) {
                    form.append('&');
                }
                // A null value is sent as "name=" with an empty value here, whereas the Apache
                // form encoding that xUtils uses writes such a field as the bare name.
                form.append(URLEncoder.encode(field[0], "UTF-8")).append('=')
                        .append(URLEncoder.encode(field[1] == null ? "" : field[1], "UTF-8"));
            }
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            return;
        }
        String boundary = "----xutils" + System.nanoTime();
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        connection.setChunkedStreamingMode(0);
        OutputStream out = connection.getOutputStream();
        for (String[] field : mFields) {
            write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field[0]
                    + "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + (field[1] == null ? "" : field[1])
                    + "\r\n");
        }
        byte[] buffer = new byte[8192];
        for (Object[] part : mFiles) {
            File file = (File) part[1];
            write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part[0] + "\"; filename=\""
                    + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
            InputStream in = new FileInputStream(file);
            try {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            write(out, "\r\n");
        }
        write(out, "--" + boundary + "--\r\n");
        out.close();
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes("UTF-8"));
    }
}
