package com.sollavo.im.sdk;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Plain HTTP calls of a second user in the tests. */
public class RXIMEngineHttp {
    /** POSTs body to the route as the user of token; gives the answer's text. */
    public static String post(String server, String token, String route, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(server + route).openConnection();
        conn.setRequestMethod("POST");
        conn.setRequestProperty("sollavo-accesstoken", token);
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    public static void join(String server, String token, String conversationId) throws IOException {
        post(server, token, "/v1/ims/conversation/join", "{\"conversation_id\":\"" + conversationId + "\"}");
    }
}
