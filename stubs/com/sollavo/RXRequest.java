package com.sollavo;

import com.sollavo.error.RXException;
import com.sollavo.net.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the account SDK (not the real SDK): a custom request to the game's server at the
 * first base URL. GET sends the body as the query, POST as JSON. An answer whose "code" is 0 (or
 * absent) succeeds, another code fails, and a transport or parse error reaches onError.
 */
public class RXRequest {
    private final String api;
    private final Map<String, Object> body;
    private HttpMethod method = HttpMethod.POST;
    private boolean needLoggedIn;
    private final Map<String, String> headers = new HashMap<>();
    private RXJSONCallback callback;

    RXRequest(String api, Map<String, Object> body) {
        this.api = api;
        this.body = body;
    }

    public RXRequest setMethod(HttpMethod method) {
        this.method = method;
        return this;
    }

    public RXRequest setNeedLoggedIn(boolean needLoggedIn) {
        this.needLoggedIn = needLoggedIn;
        return this;
    }

    public RXRequest addHeaders(Map<String, String> headers) {
        this.headers.putAll(headers);
        return this;
    }

    public RXRequest setCallback(RXJSONCallback callback) {
        this.callback = callback;
        return this;
    }

    public void execRequestAsync() {
        JSONObject user = SollaVoSdk.getRXSdkApi().user;
        if (needLoggedIn && user == null) {
            RXSdkApi.fail(callback, 401, "not logged in");
            return;
        }
        new Thread(() -> {
            try {
                JSONObject answer = new JSONObject(exec(user));
                if (answer.optInt("code", 0) == 0) {
                    RXSdkApi.ok(callback, answer);
                } else {
                    RXSdkApi.main().post(() -> callback.onFailed(answer));
                }
            } catch (IOException | JSONException e) {
                RXSdkApi.main().post(() -> callback.onError(new RXException(e)));
            }
        }, "RXRequest").start();
    }

    private String exec(JSONObject user) throws IOException {
        String url = SollaVoSdk.baseUrls.isEmpty() ? api : SollaVoSdk.baseUrls.get(0) + api;
        if (method == HttpMethod.GET) {
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, Object> e : body.entrySet()) {
                query.append(query.length() == 0 ? "?" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
            url += query;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method.name());
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        headers.forEach(conn::setRequestProperty);
        if (user != null) {
            conn.setRequestProperty("openid", user.optString("openid"));
        }
        if (method == HttpMethod.POST) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(new JSONObject(body).toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream stream = in) {
                stream.transferTo(text);
            }
        }
        return text.toString("UTF-8");
    }
}
