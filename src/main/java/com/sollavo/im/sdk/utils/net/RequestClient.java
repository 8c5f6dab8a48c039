/*
 * Requests run either blocking through execute or in the background through post and get, which
 * queue exec on the shared pool. exec turns execute's outcome into exactly one callback. An HTTP
 * error status is not an IOException: its body reaches onSuccess, so callers must judge success
 * from the body.
 */
package com.sollavo.im.sdk.utils.net;

import com.sollavo.im.sdk.config.RXIMDefaultConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Asynchronous HTTP over HttpURLConnection on one shared background executor. The callback runs
 * on that worker: onSuccess with the body of any answer, onFailure for a transport error.
 */
public class RequestClient {
    /**
     * The cached pool makes threads on demand and reuses idle ones; as daemon threads they do not
     * keep the JVM alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "RequestClient");
        thread.setDaemon(true);
        return thread;
    });

    public interface OnCallback {
        void onSuccess(String body);

        void onFailure(IOException e);
    }

    public void post(String url, Map<String, String> headers, String body, OnCallback cb) {
        EXECUTOR.execute(() -> exec("POST", url, headers, body, cb));
    }

    public void get(String url, Map<String, String> headers, OnCallback cb) {
        EXECUTOR.execute(() -> exec("GET", url, headers, null, cb));
    }

    private static void exec(String method, String url, Map<String, String> headers, String body, OnCallback cb) {
        String answer;
        try {
            answer = execute(method, url, headers, body);
        } catch (IOException e) {
            cb.onFailure(e);
            // The return stops onSuccess from following onFailure. An unchecked exception from
            // execute or from a callback escapes the task, and then no callback, or no further
            // one, runs.
            return;
        }
        cb.onSuccess(answer);
    }

    /** One request on the calling thread; gives the answer's body, "" when it has none. */
    public static String execute(String method, String url, Map<String, String> headers, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        // One constant serves both timeouts; an expired timeout raises SocketTimeoutException, an
        // IOException, which exec routes to onFailure.
        conn.setConnectTimeout(RXIMDefaultConfig.CONNECT_TIMEOUT);
        conn.setReadTimeout(RXIMDefaultConfig.CONNECT_TIMEOUT);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // Headers with null values are skipped rather than sent.
                if (header.getValue() != null) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
        }
        // get passes a null body, so GET requests open no output stream.
        if (body != null) {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            conn.setDoOutput(true);
            // The fixed length is the UTF-8 byte count, not the character count ("é" counts 2),
            // and it has to be set before getOutputStream.
            conn.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(bytes);
            }
        }
        // Statuses of 400 and above read the error stream, which may be null, and then the answer
        // is "".
        InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream stream = in) {
                byte[] buffer = new byte[2048];
                int n;
                while ((n = stream.read(buffer)) != -1) {
                    text.write(buffer, 0, n);
                }
            }
        }
        // The body is decoded as UTF-8 whatever charset the response declares.
        return text.toString("UTF-8");
    }
}
