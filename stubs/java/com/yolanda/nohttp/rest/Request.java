/*
 * Replacement for the NoHttp library: a request with headers and parameters. String parameters
 * are sent form-urlencoded in UTF-8 (in the query string for GET); a request with a FileBinary
 * parameter is sent as multipart/form-data. A reply with an HTTP status of 400 or more fails.
 */
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.FileBinary;
import com.yolanda.nohttp.RequestMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Request<T> {

    private final String url;
    private final RequestMethod method;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final List<Map.Entry<String, Object>> params = new ArrayList<>();
    CacheMode cacheMode;
    int what;
    volatile boolean canceled;

    public Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    public void add(String key, String value) {
        params.add(new AbstractMap.SimpleEntry<>(key, value));
    }

    public void add(String key, FileBinary binary) {
        params.add(new AbstractMap.SimpleEntry<>(key, binary));
    }

    public void setCacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
    }

    /** The same request sent again has the same key: method, url and string parameters. */
    String cacheKey() throws IOException {
        return method + " " + url + "?" + formBody();
    }

    private String formBody() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> p : params) {
            if (p.getValue() instanceof String) {
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode((String) p.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    String execute() throws IOException {
        String form = formBody();
        String target = url;
        if (method == RequestMethod.GET && !form.isEmpty()) {
            target += (url.contains("?") ? "&" : "?") + form;
        }
        HttpURLConnection c = (HttpURLConnection) new URL(target).openConnection();
        try {
            // Both timeouts are fixed here, while NoHttp lets each request set its own with
            // setConnectTimeout and setReadTimeout.
            c.setConnectTimeout(10000);
            c.setReadTimeout(30000);
            c.setRequestMethod(method.name());
            for (Map.Entry<String, String> h : headers.entrySet()) {
                c.setRequestProperty(h.getKey(), h.getValue());
            }
            if (method == RequestMethod.POST) {
                c.setDoOutput(true);
                boolean multipart = false;
                for (Map.Entry<String, Object> p : params) {
                    multipart |= p.getValue() instanceof FileBinary;
                }
                if (multipart) {
                    writeMultipart(c);
                } else {
                    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                    try (OutputStream out = c.getOutputStream()) {
                        out.write(form.getBytes(StandardCharsets.UTF_8));
                    }
                }
            }
            int code = c.getResponseCode();
            if (code >= 400) {
                throw new IOException("HTTP " + code + " " + c.getResponseMessage() + ": " + target);
            }
            String type = c.getContentType();
            String charset = type != null && type.toLowerCase().contains("charset=")
                    ? type.substring(type.toLowerCase().indexOf("charset=") + 8).split(";")[0].trim() : "UTF-8";
            try (InputStream in = c.getInputStream()) {
                return new String(readAll(in), charset);
            }
        } finally {
            c.disconnect();
        }
    }

    private void writeMultipart(HttpURLConnection c) throws IOException {
        String boundary = "----NoHttp" + UUID.randomUUID().toString().replace("-", "");
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = c.getOutputStream()) {
            for (Map.Entry<String, Object> p : params) {
                StringBuilder head = new StringBuilder("--").append(boundary)
                        .append("\r\nContent-Disposition: form-data; name=\"").append(p.getKey()).append('"');
                if (p.getValue() instanceof FileBinary) {
                    File f = ((FileBinary) p.getValue()).getFile();
                    String mime = URLConnection.guessContentTypeFromName(f.getName());
                    head.append("; filename=\"").append(f.getName()).append("\"\r\nContent-Type: ")
                            .append(mime != null ? mime : "application/octet-stream");
                    out.write(head.append("\r\n\r\n").toString().getBytes(StandardCharsets.UTF_8));
                    try (InputStream in = new FileInputStream(f)) {
                        out.write(readAll(in));
                    }
                } else {
                    head.append("\r\n\r\n").append((String) p.getValue());
                    out.write(head.toString().getBytes(StandardCharsets.UTF_8));
                }
                out.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
            out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            bytes.write(buf, 0, n);
        }
        return bytes.toByteArray();
    }
}
