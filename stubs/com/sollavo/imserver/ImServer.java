package com.sollavo.imserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sollavo.im.proto.ServerClientControl.ChatMessage2;
import com.sollavo.im.proto.ServerClientControl.ChatMessageAck2;
import com.sollavo.im.proto.ServerClientControl.Connect2;
import com.sollavo.im.proto.ServerClientControl.ConnectAck2;
import com.sollavo.im.proto.ServerClientControl.ConvMemberSimpleInfo;
import com.sollavo.im.proto.ServerClientControl.Error2;
import com.sollavo.im.proto.ServerClientControl.EventBody;
import com.sollavo.im.proto.ServerClientControl.EventMessage;
import com.sollavo.im.proto.ServerClientControl.HistoryReq2;
import com.sollavo.im.proto.ServerClientControl.HistoryResp2;
import com.sollavo.im.proto.ServerClientControl.InboxReq;
import com.sollavo.im.proto.ServerClientControl.InboxResp;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the IM server of the game's maker (not that server), on this machine's loopback
 * only. HTTP: the IM API in the {code,msg,data} envelope under /v1/ims/ and /v1/imsbusiness/, the
 * STS token route, and an object store (PUT/GET /bucket/key). Socket, over TCP and over
 * WebSocket: the 18-byte-header frames of the IM protocol (handshake, heartbeat, chat with acks
 * and pushes, inbox and history sync, conversation events). Users, conversations, messages and
 * inboxes live in memory.
 * <p>
 * java ... com.sollavo.imserver.ImServer [--http PORT] [--tcp PORT] [--ws PORT] [--aes-key HEX]
 * [--business true|false] [--sts true|false] [--ping MS] [--groups ID,ID...]
 * <p>
 * The groups named by --groups exist from the start, with no members, for users to join.
 */
public class ImServer {
    private static final String BUCKET = "im-media";
    private static final Gson GSON = new Gson();

    private final int wantedHttp;
    private final int wantedTcp;
    private final int wantedWs;
    private final String defaultKey;
    private final boolean business;
    private final boolean sts;
    private final int pingMillis;

    private HttpServer http;
    private ServerSocket tcp;
    private WebSocketServer ws;

    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> tokenUsers = new HashMap<>();
    private final Map<String, String> tokenKeys = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private final Map<String, Conv> convs = new LinkedHashMap<>();
    private final Map<String, byte[]> objects = new HashMap<>();
    private final Set<Peer> peers = new CopyOnWriteArraySet<>();
    /** Message ids are unique across runs of the server: this run's tag, then a count. */
    private final String msgIdTag = Long.toString(System.currentTimeMillis(), 36);
    private long nextMsgId;
    private long nextConvId;

    public ImServer(int httpPort, int tcpPort, int wsPort, String aesKey, boolean business, boolean sts, int pingMillis) {
        this.wantedHttp = httpPort;
        this.wantedTcp = tcpPort;
        this.wantedWs = wsPort;
        this.defaultKey = aesKey;
        this.business = business;
        this.sts = sts;
        this.pingMillis = pingMillis;
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> opts = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            opts.put(args[i], args[i + 1]);
        }
        ImServer server = new ImServer(Integer.parseInt(opts.getOrDefault("--http", "8080")),
                Integer.parseInt(opts.getOrDefault("--tcp", "9000")), Integer.parseInt(opts.getOrDefault("--ws", "9001")),
                opts.getOrDefault("--aes-key", "00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff"),
                Boolean.parseBoolean(opts.getOrDefault("--business", "false")),
                Boolean.parseBoolean(opts.getOrDefault("--sts", "true")), Integer.parseInt(opts.getOrDefault("--ping", "8000")));
        server.start();
        for (String group : opts.getOrDefault("--groups", "").split(",")) {
            if (!group.isEmpty()) {
                server.createGroup(group);
            }
        }
        System.out.println("IMSERVER http " + server.httpUrl() + " tcp 127.0.0.1:" + server.tcpPort() + " ws " + server.wsUrl());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- life cycle

    public void start() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, wantedHttp), 0);
        http.createContext("/", this::serveHttp);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        tcp = new ServerSocket(wantedTcp, 50, loopback);
        Thread acceptor = new Thread(this::acceptTcp, "ImServer-tcp");
        acceptor.setDaemon(true);
        acceptor.start();
        ws = new WebSocketServer(new InetSocketAddress(loopback, wantedWs)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                Peer peer = new Peer() {
                    @Override
                    void write(byte[] frame) {
                        conn.send(frame);
                    }

                    @Override
                    void close() {
                        conn.close();
                    }
                };
                conn.setAttachment(peer);
                peers.add(peer);
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
                drop(conn.getAttachment());
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
            }

            @Override
            public void onMessage(WebSocket conn, ByteBuffer message) {
                byte[] frame = new byte[message.remaining()];
                message.get(frame);
                if (frame.length >= 18) {
                    byte[] body = new byte[frame.length - 18];
                    System.arraycopy(frame, 18, body, 0, body.length);
                    handleFrame(conn.getAttachment(), ByteBuffer.wrap(frame, 0, 18), body);
                }
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
                System.out.println("IMSERVER websocket error: " + ex);
            }

            @Override
            public void onStart() {
            }
        };
        ws.setReuseAddr(true);
        ws.start();
    }

    public void stop() {
        http.stop(0);
        try {
            tcp.close();
        } catch (IOException ignored) {
        }
        try {
            ws.stop(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        for (Peer peer : peers) {
            peer.close();
        }
    }

    /** A group with no members yet, created by the server. */
    public synchronized void createGroup(String id) {
        convs.putIfAbsent(id, new Conv(id, "server"));
    }

    public String httpUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public int tcpPort() {
        return tcp.getLocalPort();
    }

    public String wsUrl() {
        return "ws://127.0.0.1:" + ws.getPort();
    }

    // ---------------------------------------------------------------- state

    private static class User {
        final String id;
        long inboxSeq;
        final List<ChatMessage2> inbox = new ArrayList<>();
        final Set<String> collections = new LinkedHashSet<>();

        User(String id) {
            this.id = id;
        }
    }

    private static class Member {
        final String id;
        final long joinMillis = System.currentTimeMillis();
        final int identity;
        Map<String, String> userExt = new HashMap<>();
        Map<String, String> userImsExt = new HashMap<>();
        long option;
        long top;
        boolean silent;

        Member(String id, int identity) {
            this.id = id;
            this.identity = identity;
        }
    }

    private static class Conv {
        final String id;
        final int type;
        final String creator;
        final long created = System.currentTimeMillis();
        long updated = created;
        final Map<String, Member> members = new LinkedHashMap<>();
        Map<String, String> ext = new HashMap<>();
        Map<String, String> imsExt = new HashMap<>();
        long option;
        String name = "";
        String desc = "";
        final List<ChatMessage2> history = new ArrayList<>();

        Conv(String id, String creator) {
            this.id = id;
            this.creator = creator;
            int tag = 0;
            if (id.length() > 3 && id.charAt(0) == '$' && id.charAt(2) == '$') {
                tag = id.charAt(1) - '0';
            }
            this.type = tag;
        }
    }

    private synchronized User user(String id) {
        return users.computeIfAbsent(id, User::new);
    }

    /** A single chat "$1$a:b" exists as soon as one of its two users writes to it. */
    private synchronized Conv conv(String id, boolean createSingle) {
        Conv conv = convs.get(id);
        if (conv == null && createSingle && id.startsWith("$1$") && id.contains(":")) {
            String[] ids = id.substring(3).split(":", 2);
            conv = new Conv(id, ids[0]);
            conv.members.put(ids[0], new Member(ids[0], 1));
            conv.members.put(ids[1], new Member(ids[1], 3));
            convs.put(id, conv);
        }
        return conv;
    }

    // ---------------------------------------------------------------- crypto

    private static byte[] key(String hex) {
        String even = hex.length() % 2 == 0 ? hex : "0" + hex;
        return HexFormat.of().parseHex(even);
    }

    /** AES/CBC with the key as hex and its first 16 bytes as the IV, as the frames and signs use. */
    public static byte[] aes(int mode, String hexKey, byte[] data) throws Exception {
        byte[] key = key(hexKey);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(key, 0, 16));
        return cipher.doFinal(data);
    }

    private static String newHexKey() {
        byte[] key = new byte[32];
        new SecureRandom().nextBytes(key);
        return HexFormat.of().formatHex(key);
    }

    // ---------------------------------------------------------------- socket

    /** One socket of one user, TCP or WebSocket. */
    private abstract class Peer {
        volatile String userId;
        volatile String key;
        private long seq;

        abstract void write(byte[] frame);

        abstract void close();

        synchronized long nextSeq() {
            return ++seq;
        }

        /** Sends one frame; flag 3 and 11 bodies are encrypted with the peer's key. */
        void send(int type, int stack, int id, int flag, long seq, byte[] body) {
            try {
                byte[] payload = flag == 3 || flag == 11 ? aes(Cipher.ENCRYPT_MODE, key, body) : body;
                ByteBuffer frame = ByteBuffer.allocate(18 + payload.length);
                frame.put((byte) 0x14).put((byte) 0x15).put((byte) (type & 0x0F)).put((byte) stack).put((byte) id)
                        .put((byte) flag).putLong(seq).putInt(payload.length).put(payload);
                synchronized (this) {
                    write(frame.array());
                }
            } catch (Exception e) {
                System.out.println("IMSERVER send failed: " + e);
            }
        }
    }

    private void acceptTcp() {
        while (!tcp.isClosed()) {
            Socket socket;
            try {
                socket = tcp.accept();
            } catch (IOException e) {
                return;
            }
            Peer peer = new Peer() {
                @Override
                void write(byte[] frame) {
                    try {
                        OutputStream out = socket.getOutputStream();
                        out.write(frame);
                        out.flush();
                    } catch (IOException e) {
                        close();
                    }
                }

                @Override
                void close() {
                    try {
                        socket.close();
                    } catch (IOException ignored) {
                    }
                }
            };
            peers.add(peer);
            Thread reader = new Thread(() -> {
                try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
                    while (true) {
                        byte[] header = new byte[18];
                        in.readFully(header);
                        ByteBuffer head = ByteBuffer.wrap(header);
                        byte[] body = new byte[Math.max(head.getInt(14), 0)];
                        in.readFully(body);
                        handleFrame(peer, head, body);
                    }
                } catch (IOException e) {
                    drop(peer);
                }
            }, "ImServer-peer");
            reader.setDaemon(true);
            reader.start();
        }
    }

    private void drop(Peer peer) {
        if (peer != null) {
            peers.remove(peer);
            peer.close();
        }
    }

    private void handleFrame(Peer peer, ByteBuffer header, byte[] body) {
        int type = header.get(2) & 0x0F;
        int stack = header.get(3) & 0xFF;
        int id = header.get(4) & 0xFF;
        int flag = header.get(5);
        long seq = header.getLong(6);
        try {
            byte[] plain = flag == 3 ? aes(Cipher.DECRYPT_MODE, peer.key, body) : body;
            if (type == 1 && stack == 1 && id == 2) {
                handshake(peer, seq, Connect2.parseFrom(plain));
            } else if (peer.userId == null) {
                peer.send(2, 1, 4, 1, seq, Error2.newBuilder().setCode(401).setContent("handshake first").build().toByteArray());
            } else if (type == 1 && stack == 1 && id == 1) {
                peer.send(2, 1, 1, 1, seq, plain);
            } else if (type == 1 && stack == 2 && id == 4) {
                chat(peer, seq, ChatMessage2.parseFrom(plain));
            } else if (type == 1 && stack == 2 && id == 2) {
                inbox(peer, seq, InboxReq.parseFrom(plain));
            } else if (type == 1 && stack == 2 && id == 3) {
                history(peer, seq, HistoryReq2.parseFrom(plain));
            } else if (type == 2 && stack == 2 && id == 4) {
                System.out.println("IMSERVER " + peer.userId + " received " + ChatMessageAck2.parseFrom(plain).getMsgID());
            } else {
                System.out.println("IMSERVER unknown frame " + type + "/" + stack + "/" + id);
            }
        } catch (Exception e) {
            System.out.println("IMSERVER bad frame " + type + "/" + stack + "/" + id + " from " + peer.userId + ": " + e);
        }
    }

    /** Checks the Sign with the key issued for the token, else the server's own key. */
    private void handshake(Peer peer, long seq, Connect2 connect) throws Exception {
        String userId = connect.getClientInfo().getUserID();
        String key;
        synchronized (this) {
            key = tokenKeys.getOrDefault(connect.getToken(), defaultKey);
        }
        String text = "" + connect.getMilliTS() + userId + connect.getClientInfo().getCPID()
                + connect.getClientInfo().getProductID() + connect.getClientInfo().getChannelID();
        String expected = Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, key, text.getBytes(StandardCharsets.UTF_8)));
        if (!expected.equals(connect.getSign())) {
            peer.send(2, 1, 3, 1, seq, ConnectAck2.newBuilder().setCode(401).setContent("sign mismatch").build().toByteArray());
            return;
        }
        synchronized (this) {
            tokenUsers.put(connect.getToken(), userId);
            user(userId);
        }
        peer.key = key;
        peer.userId = userId;
        peer.send(2, 1, 3, 3, seq, ConnectAck2.newBuilder().setCode(0).setContent("ok")
                .setPingIntervalMilli(pingMillis).build().toByteArray());
    }

    private List<Peer> online(String userId) {
        List<Peer> found = new ArrayList<>();
        for (Peer peer : peers) {
            if (userId.equals(peer.userId)) {
                found.add(peer);
            }
        }
        return found;
    }

    private void refuse(Peer peer, int id, long seq, int code, String content) {
        peer.send(2, 2, id, 11, seq, Error2.newBuilder().setCode(code).setContent(content).build().toByteArray());
    }

    /**
     * Gives the message its id and time and each receiver an inbox id, keeps it, acks the sender
     * and pushes it to the receivers online. A system message keeps the id of the message it is
     * about.
     */
    private void chat(Peer peer, long seq, ChatMessage2 message) {
        Map<String, Long> inboxIds = new LinkedHashMap<>();
        Map<String, ChatMessage2> copies = new LinkedHashMap<>();
        synchronized (this) {
            Conv conv = conv(message.getConversationID(), true);
            if (conv == null || !conv.members.containsKey(peer.userId)) {
                refuse(peer, 4, seq, conv == null ? 404 : 403, conv == null ? "no such conversation" : "not a member");
                return;
            }
            boolean system = message.getTypeValue() >= 200;
            String msgId = system && !message.getMsgID().isEmpty() ? message.getMsgID() : msgIdTag + "-" + (++nextMsgId);
            List<String> receivers = new ArrayList<>();
            for (String receiver : message.getReceiversCount() > 0 ? message.getReceiversList() : conv.members.keySet()) {
                if (conv.members.containsKey(receiver) && !receiver.equals(peer.userId)) {
                    receivers.add(receiver);
                }
            }
            ChatMessage2 stored = message.toBuilder().setMsgID(msgId).setSender(peer.userId)
                    .setMilliTS(System.currentTimeMillis()).setReceiverNum(receivers.size()).build();
            if (!system) {
                conv.history.add(stored);
            }
            receivers.add(0, peer.userId);
            for (String receiver : receivers) {
                User user = user(receiver);
                ChatMessage2 copy = stored.toBuilder().setInboxID(++user.inboxSeq).build();
                user.inbox.add(copy);
                inboxIds.put(receiver, copy.getInboxID());
                copies.put(receiver, copy);
            }
        }
        ChatMessage2 own = copies.remove(peer.userId);
        peer.send(2, 2, 4, 3, seq, ChatMessageAck2.newBuilder().setMsgID(own.getMsgID()).setUUID(own.getUUID())
                .setMilliTS(own.getMilliTS()).setInboxID(inboxIds.get(peer.userId)).build().toByteArray());
        for (Map.Entry<String, ChatMessage2> copy : copies.entrySet()) {
            for (Peer receiver : online(copy.getKey())) {
                receiver.send(3, 2, 4, 3, receiver.nextSeq(), copy.getValue().toByteArray());
            }
        }
    }

    private void inbox(Peer peer, long seq, InboxReq request) {
        InboxResp.Builder answer = InboxResp.newBuilder();
        synchronized (this) {
            for (ChatMessage2 message : user(peer.userId).inbox) {
                if (message.getInboxID() >= request.getStartInboxID()
                        && (request.getEndInboxID() == 0 || message.getInboxID() <= request.getEndInboxID())
                        && answer.getMessagesCount() < request.getFetchCount()) {
                    answer.addMessages(message);
                }
            }
        }
        peer.send(2, 2, 2, 3, seq, answer.build().toByteArray());
    }

    /**
     * The messages before StartMsgID (or the latest), oldest first, at most FetchCount; each as the
     * asking user received it (with that user's inbox id) when the user did; one the user never
     * received gets its position counted back from the conversation's end (-1 for the latest), so
     * each id in a page is unique and in order and none moves where the client's sync resumes. A
     * conversation that does not exist or that the user is not in gives an empty page.
     */
    private void history(Peer peer, long seq, HistoryReq2 request) {
        HistoryResp2.Builder answer = HistoryResp2.newBuilder();
        synchronized (this) {
            Conv conv = convs.get(request.getConversationID());
            if (conv == null || !conv.members.containsKey(peer.userId)) {
                peer.send(2, 2, 3, 3, seq, answer.setCount(0).setDone(true).build().toByteArray());
                return;
            }
            int end = conv.history.size();
            for (int i = 0; i < conv.history.size(); i++) {
                if (conv.history.get(i).getMsgID().equals(request.getStartMsgID())) {
                    end = i;
                }
            }
            int start = Math.max(0, end - request.getFetchCount());
            Map<String, ChatMessage2> received = new HashMap<>();
            for (ChatMessage2 message : user(peer.userId).inbox) {
                if (message.getTypeValue() < 200) {
                    received.put(message.getMsgID(), message);
                }
            }
            for (int i = start; i < end; i++) {
                ChatMessage2 message = conv.history.get(i);
                ChatMessage2 copy = received.get(message.getMsgID());
                answer.addMessages(copy != null ? copy : message.toBuilder().setInboxID(i - conv.history.size()).build());
            }
            answer.setCount(end - start).setDone(start == 0);
        }
        peer.send(2, 2, 3, 3, seq, answer.build().toByteArray());
    }

    /** Pushes a conversation event (stack 3, id 1 for the group, 2 for the user) to users online. */
    private void pushEvent(int id, Conv conv, String sender, long evType, EventBody.Builder body, Iterable<String> to) {
        EventMessage event = EventMessage.newBuilder().setEventData(body.setEvType(evType))
                .setMilliTS(System.currentTimeMillis()).setSender(sender).setConversationID(conv.id).build();
        for (String userId : to) {
            for (Peer peer : online(userId)) {
                peer.send(3, 3, id, 3, peer.nextSeq(), event.toByteArray());
            }
        }
    }

    // ---------------------------------------------------------------- HTTP

    private static class ApiError extends Exception {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private void serveHttp(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] request = exchange.getRequestBody().readAllBytes();
        try {
            if (path.startsWith("/" + BUCKET + "/")) {
                serveObject(exchange, path, request);
                return;
            }
            JsonObject answer = new JsonObject();
            try {
                JsonElement data = api(exchange, path, new String(request, StandardCharsets.UTF_8));
                answer.addProperty("code", 0);
                answer.addProperty("msg", "");
                answer.add("data", data);
            } catch (ApiError e) {
                answer.addProperty("code", e.code);
                answer.addProperty("msg", e.getMessage());
            }
            reply(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            System.out.println("IMSERVER " + path + " failed: " + e);
            reply(exchange, 500, new byte[0]);
        }
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void serveObject(HttpExchange exchange, String path, byte[] request) throws IOException {
        String key = path.substring(BUCKET.length() + 2);
        if ("PUT".equals(exchange.getRequestMethod())) {
            synchronized (this) {
                objects.put(key, request);
            }
            exchange.getResponseHeaders().add("ETag", "\"" + UUID.nameUUIDFromBytes(request) + "\"");
            reply(exchange, 200, new byte[0]);
            return;
        }
        byte[] object;
        synchronized (this) {
            object = objects.get(key);
        }
        reply(exchange, object == null ? 404 : 200, object == null ? new byte[0] : object);
    }

    /** The route's name without its /v1/ims/ or /v1/imsbusiness/ prefix, business names mapped. */
    private static String route(String path) {
        String name = path.replaceFirst("^/v1/ims(business)?/", "");
        switch (name) {
            case "createconversation": return "conversation/create";
            case "updateconversation": return "conversation/update";
            case "deleteconversation": return "conversation/delete";
            case "getconversation": return "conversation/get";
            case "conversationlist": return "conversation/list";
            case "joinconversation": return "conversation/join";
            case "leaveconversation": return "conversation/leave";
            case "updateuserdata": return "conversation/updateuserdata";
            default: return name;
        }
    }

    private String caller(HttpExchange exchange) throws ApiError {
        String token = exchange.getRequestHeaders().getFirst("sollavo-accesstoken");
        String userId = token == null ? null : tokenUsers.get(token);
        if (userId == null) {
            throw new ApiError(401, "unknown access token");
        }
        return userId;
    }

    private Conv memberOf(String convId, String userId) throws ApiError {
        Conv conv = convId == null ? null : conv(convId, true);
        if (conv == null) {
            throw new ApiError(404, "no such conversation: " + convId);
        }
        if (!conv.members.containsKey(userId)) {
            throw new ApiError(403, userId + " is not a member of " + convId);
        }
        return conv;
    }

    private static Map<String, String> strings(JsonObject body, String key) {
        Map<String, String> map = new HashMap<>();
        if (body.has(key) && body.get(key).isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : body.getAsJsonObject(key).entrySet()) {
                map.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        }
        return map;
    }

    private static String string(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : null;
    }

    private static List<String> list(JsonObject body, String key) {
        List<String> values = new ArrayList<>();
        if (body.has(key) && body.get(key).isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray(key)) {
                values.add(e.getAsString());
            }
        }
        return values;
    }

    private JsonObject info(Conv conv, String userId) {
        JsonObject info = new JsonObject();
        Member me = conv.members.get(userId);
        info.addProperty("conversation_id", conv.id);
        info.addProperty("type", conv.type);
        info.addProperty("creator", conv.creator);
        info.addProperty("option", conv.option);
        info.addProperty("create_milli_ts", conv.created);
        info.addProperty("update_milli_ts", conv.updated);
        info.addProperty("conv_name", conv.name);
        info.addProperty("conv_desc", conv.desc);
        info.addProperty("status", 0);
        info.add("ext", GSON.toJsonTree(conv.ext));
        info.add("ims_ext", GSON.toJsonTree(conv.imsExt));
        if (me != null) {
            info.addProperty("join_milli_ts", me.joinMillis);
            info.addProperty("user_option", me.option);
            info.addProperty("top", me.top);
            info.addProperty("silent", me.silent);
            info.add("user_ext", GSON.toJsonTree(me.userExt));
            info.add("user_ims_ext", GSON.toJsonTree(me.userImsExt));
        }
        JsonArray members = new JsonArray();
        for (Member member : conv.members.values()) {
            JsonObject m = new JsonObject();
            m.addProperty("user_id", member.id);
            m.addProperty("nickname", member.id);
            m.addProperty("identity", member.identity);
            m.addProperty("join_milli_ts", member.joinMillis);
            members.add(m);
        }
        info.add("members", members);
        return info;
    }

    private static EventBody.Builder members(Iterable<String> ids) {
        EventBody.Builder body = EventBody.newBuilder();
        for (String id : ids) {
            body.addMembers(ConvMemberSimpleInfo.newBuilder().setUserId(id).setUserName(id).setIdentity(3)
                    .setJoinMilliTS(System.currentTimeMillis()));
        }
        return body;
    }

    private synchronized JsonElement api(HttpExchange exchange, String path, String text) throws ApiError {
        JsonObject body = text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        String route = route(path);
        switch (route) {
            case "user/init": {
                JsonObject data = new JsonObject();
                data.addProperty("conn_timeout_milli", 10000);
                JsonArray addrs = new JsonArray();
                addrs.add("127.0.0.1:" + tcpPort());
                data.add("entry_addrs", addrs);
                JsonObject store = new JsonObject();
                store.addProperty("domain", httpUrl() + "/" + BUCKET);
                store.addProperty("end_point", httpUrl());
                store.addProperty("bucket", BUCKET);
                data.add("sts", store);
                data.addProperty("business", business);
                return data;
            }
            case "user/debuglogin":
            case "user/refreshtoken": {
                String userId = route.equals("user/debuglogin") ? string(body, "user_id")
                        : refreshTokens.get(string(body, "refresh_token"));
                if (userId == null) {
                    throw new ApiError(400, route.equals("user/debuglogin") ? "user_id is required" : "unknown refresh token");
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                String refresh = UUID.randomUUID().toString().replace("-", "");
                String key = newHexKey();
                tokenUsers.put(token, userId);
                tokenKeys.put(token, key);
                refreshTokens.put(refresh, userId);
                user(userId);
                JsonObject data = new JsonObject();
                data.addProperty("access_token", token);
                data.addProperty("access_token_expire", 86400);
                data.addProperty("refresh_token", refresh);
                data.addProperty("refresh_token_expire", 30L * 86400);
                data.addProperty("aeskey", key);
                return data;
            }
            case "media/getststoken": {
                if (!sts) {
                    throw new ApiError(403, "STS is off on this server");
                }
                JsonObject data = new JsonObject();
                data.addProperty("access_key_id", "STS." + UUID.randomUUID());
                data.addProperty("access_key_secret", newHexKey());
                data.addProperty("security_token", newHexKey());
                data.addProperty("expiration", System.currentTimeMillis() / 1000 + 3600);
                return data;
            }
            default:
                return conversations(exchange, route, body);
        }
    }

    private JsonElement conversations(HttpExchange exchange, String route, JsonObject body) throws ApiError {
        String me = caller(exchange);
        String convId = string(body, "conversation_id");
        switch (route) {
            case "conversation/create": {
                if (convId == null || convId.isEmpty()) {
                    convId = "$2$g" + (++nextConvId);
                }
                if (convs.containsKey(convId)) {
                    throw new ApiError(409, "conversation exists: " + convId);
                }
                Conv conv = new Conv(convId, me);
                conv.members.put(me, new Member(me, 1));
                for (String member : list(body, "members")) {
                    conv.members.putIfAbsent(member, new Member(member, 3));
                }
                conv.ext = strings(body, "ext");
                conv.imsExt = strings(body, "ims_ext");
                conv.option = body.has("option") ? body.get("option").getAsLong() : 0;
                conv.name = string(body, "conv_name") == null ? "" : string(body, "conv_name");
                conv.desc = string(body, "conv_desc") == null ? "" : string(body, "conv_desc");
                convs.put(convId, conv);
                pushEvent(1, conv, me, 128, members(conv.members.keySet()), conv.members.keySet());
                return info(conv, me);
            }
            case "conversation/get":
                convId = exchange.getRequestURI().getQuery() == null ? null
                        : exchange.getRequestURI().getQuery().replaceFirst("^conversation_id=", "");
                return info(memberOf(convId, me), me);
            case "conversation/list": {
                JsonArray all = new JsonArray();
                for (Conv conv : convs.values()) {
                    if (conv.members.containsKey(me)) {
                        all.add(info(conv, me));
                    }
                }
                return all;
            }
            case "conversation/join": {
                Conv conv = conv(convId, true);
                if (conv == null) {
                    throw new ApiError(404, "no such conversation: " + convId);
                }
                if (!conv.members.containsKey(me)) {
                    conv.members.put(me, new Member(me, 3));
                    pushEvent(1, conv, me, 64, members(List.of(me)), conv.members.keySet());
                }
                return null;
            }
            case "conversation/leave": {
                for (String id : list(body, "conversation_ids")) {
                    Conv conv = memberOf(id, me);
                    pushEvent(1, conv, me, 512, members(List.of(me)), new ArrayList<>(conv.members.keySet()));
                    conv.members.remove(me);
                }
                return null;
            }
            case "conversation/update": {
                Conv conv = memberOf(convId, me);
                long evType = body.has("event_type") && body.get("event_type").getAsInt() != 0 ? body.get("event_type").getAsLong() : 4;
                if (body.has("ext")) {
                    conv.ext = strings(body, "ext");
                }
                if (body.has("ims_ext")) {
                    conv.imsExt = strings(body, "ims_ext");
                }
                if (body.has("option")) {
                    conv.option = body.get("option").getAsLong();
                }
                conv.updated = System.currentTimeMillis();
                pushEvent(1, conv, me, evType, EventBody.newBuilder().putAllExt(conv.ext).putAllIMSExt(conv.imsExt)
                        .setOption(conv.option).setConvName(conv.name).setConvDesc(conv.desc), conv.members.keySet());
                return null;
            }
            case "conversation/updateuserdata": {
                Conv conv = memberOf(convId, me);
                Member member = conv.members.get(me);
                long evType = body.has("event_type") && body.get("event_type").getAsInt() != 0 ? body.get("event_type").getAsLong() : 8;
                if (body.has("user_ext")) {
                    member.userExt = strings(body, "user_ext");
                }
                if (body.has("user_ims_ext")) {
                    member.userImsExt = strings(body, "user_ims_ext");
                }
                member.option = body.has("option") ? body.get("option").getAsLong() : member.option;
                member.top = body.has("top") ? body.get("top").getAsLong() : member.top;
                member.silent = body.has("silent") ? body.get("silent").getAsBoolean() : member.silent;
                pushEvent(2, conv, me, evType, EventBody.newBuilder().putAllExt(member.userExt)
                        .putAllIMSExt(member.userImsExt).setTopTime(member.top).setSilent(member.silent)
                        .setOption(member.option), List.of(me));
                return null;
            }
            case "conversation/delete": {
                Conv conv = memberOf(convId, me);
                pushEvent(1, conv, me, 4096, EventBody.newBuilder(), conv.members.keySet());
                convs.remove(convId);
                return null;
            }
            case "updatemsg": {
                Conv conv = memberOf(convId, me);
                List<String> ids = new ArrayList<>();
                for (JsonElement m : body.has("msgs") ? body.getAsJsonArray("msgs") : new JsonArray()) {
                    ids.add(m.getAsJsonObject().get("msg_id").getAsString());
                }
                for (int i = 0; i < conv.history.size(); i++) {
                    ChatMessage2 message = conv.history.get(i);
                    if (ids.contains(message.getMsgID())) {
                        conv.history.set(i, message.toBuilder().putExt("ext", String.valueOf(string(body, "ext")))
                                .putIMSExt("ims_ext", String.valueOf(string(body, "ims_ext"))).build());
                    }
                }
                return null;
            }
            case "addcollection":
                user(me).collections.addAll(list(body, "msgids"));
                return null;
            case "delcollection":
                user(me).collections.removeAll(list(body, "msgids"));
                return null;
            case "collectionlist": {
                JsonObject data = new JsonObject();
                data.add("msgids", GSON.toJsonTree(user(me).collections));
                return data;
            }
            case "collectionmsg": {
                JsonArray found = new JsonArray();
                List<String> ids = list(body, "msgids");
                for (ChatMessage2 message : user(me).inbox) {
                    if (ids.contains(message.getMsgID())) {
                        JsonObject m = new JsonObject();
                        m.addProperty("msg_id", message.getMsgID());
                        m.addProperty("sender", message.getSender());
                        m.addProperty("content", message.getContent());
                        found.add(m);
                    }
                }
                JsonObject data = new JsonObject();
                data.add("messages", found);
                return data;
            }
            case "getrtctoken": {
                String channel = string(body, "channelid");
                if (channel == null) {
                    throw new ApiError(400, "channelid is required");
                }
                JsonObject data = new JsonObject();
                data.addProperty("channelid", channel);
                data.addProperty("token", UUID.nameUUIDFromBytes((me + channel + System.nanoTime()).getBytes(StandardCharsets.UTF_8)).toString());
                data.addProperty("expire", System.currentTimeMillis() / 1000 + 3600);
                return data;
            }
            default:
                throw new ApiError(404, "no route " + route);
        }
    }
}
