// Stand-in server part: the real-time websocket (authorization, subscriptions, live DrillingData streamed from the wells' samples, backfill).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * One connection. The client first sends AuthorizationRequest {sessionId}; then each
 * SubscriptionRequest (modificationType add, channels [{id, summarizationStrategy}]) gets a
 * SubscriptionResponse (status only), and every live sample of a subscribed well (one each liveStepMs) goes out as
 * DrillingData {domainType "Drilling.Time", domainValue ms, wellGuid, providedTraces [{id, value}]}.
 * BackfillRequest {wellGuid, startTime, channels} is answered with DrillingData for the recorded
 * samples from startTime up to the newest sent (at most 100 messages; wider spans are summarised).
 */
final class RealTimeSocket extends WebSocketListener {

    private static final int MAX_BACKFILL_MESSAGES = 100;

    private static final class Subscription {
        final ServerData.Well well;
        final Map<String, String> channels = new LinkedHashMap<>(); // id -> max|min
        long lastSent;

        Subscription(ServerData.Well well) {
            this.well = well;
        }
    }

    private final ServerData data;
    private final List<RealTimeSocket> registry;
    private final long stepMs;
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "realtime-socket");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, Subscription> subscriptions = new LinkedHashMap<>();
    private WebSocket socket;
    private ServerData.Session session;
    private boolean closed;

    RealTimeSocket(ServerData data, List<RealTimeSocket> registry, long stepMs) {
        this.data = data;
        this.registry = registry;
        this.stepMs = stepMs;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        socket = webSocket;
        registry.add(this);
        executor.scheduleAtFixedRate(this::tick, stepMs, stepMs, TimeUnit.MILLISECONDS);
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        executor.execute(() -> handle(text));
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        webSocket.close(1000, null);
        shutdown();
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        shutdown();
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        shutdown();
    }

    private void shutdown() {
        closed = true;
        registry.remove(this);
        executor.shutdownNow();
    }

    /** Server stop: tells the client with ConnectionClosed, then closes. */
    void closeFromServer() {
        if (closed || socket == null) return;
        socket.send(response("ConnectionClosed", null, 200, "Server shutting down").toString());
        socket.close(1001, "server stopping");
        shutdown();
    }

    private static JsonObject response(String type, String requestId, int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("messageType", type);
        o.addProperty("requestId", requestId);
        o.addProperty("status", status);
        o.addProperty("statusMessage", message);
        return o;
    }

    private void handle(String text) {
        if (closed) return;
        JsonObject msg;
        try {
            msg = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        String type = msg.has("messageType") ? msg.get("messageType").getAsString() : "";
        String requestId = msg.has("requestId") && !msg.get("requestId").isJsonNull() ? msg.get("requestId").getAsString() : null;
        switch (type) {
            case "AuthorizationRequest": {
                String sid = msg.has("sessionId") && !msg.get("sessionId").isJsonNull() ? msg.get("sessionId").getAsString() : null;
                session = sid == null ? null : data.sessions.get(sid);
                if (session == null) {
                    socket.send(response("AuthorizationResponse", requestId, 401, "Unknown session").toString());
                    closeFromServerUnauthorized();
                } else {
                    socket.send(response("AuthorizationResponse", requestId, 200, "OK").toString());
                }
                break;
            }
            case "SubscriptionRequest":
                subscribe(msg, requestId);
                break;
            case "BackfillRequest":
                backfill(msg, requestId);
                break;
            default:
                break;
        }
    }

    private void closeFromServerUnauthorized() {
        socket.send(response("ConnectionClosed", null, 401, "Not authorized").toString());
        socket.close(1008, "not authorized");
        shutdown();
    }

    private void subscribe(JsonObject msg, String requestId) {
        String guid = msg.has("wellGuid") && !msg.get("wellGuid").isJsonNull() ? msg.get("wellGuid").getAsString() : null;
        JsonObject r = response("SubscriptionResponse", requestId, 200, "OK");
        r.addProperty("wellGuid", guid);
        if (session == null) {
            r.addProperty("status", 401);
            r.addProperty("statusMessage", "Not authorized");
            socket.send(r.toString());
            return;
        }
        ServerData.Well well = data.wellOf(session.user, guid);
        if (well == null || well.recording == null) {
            r.addProperty("status", 404);
            r.addProperty("statusMessage", "No real-time data for this well");
            socket.send(r.toString());
            return;
        }
        Subscription sub = subscriptions.get(guid);
        boolean fresh = sub == null;
        if (fresh) {
            sub = new Subscription(well);
            sub.lastSent = well.recording.lastTime() - 1;
        }
        if (msg.has("channels")) {
            for (JsonElement e : msg.getAsJsonArray("channels")) {
                JsonObject c = e.getAsJsonObject();
                String id = c.get("id").getAsString();
                if (well.recording.channelFor(id) < 0) continue;
                sub.channels.put(id, Recording.wantsMin(id, c.has("summarizationStrategy") ? c.get("summarizationStrategy").getAsString() : null) ? "min" : "max");
            }
        }
        if (!sub.channels.isEmpty()) subscriptions.put(guid, sub);
        socket.send(r.toString());
        if (fresh && !sub.channels.isEmpty()) tick(); // the newest sample right away
    }

    private JsonObject drillingData(String guid, long time, Map<String, Double> values) {
        JsonObject o = new JsonObject();
        o.addProperty("messageType", "DrillingData");
        o.addProperty("requestId", String.valueOf(time));
        o.addProperty("domainType", "Drilling.Time");
        o.addProperty("domainValue", String.valueOf(time));
        o.addProperty("wellGuid", guid);
        JsonArray traces = new JsonArray();
        for (Map.Entry<String, Double> e : values.entrySet()) {
            JsonObject t = new JsonObject();
            t.addProperty("id", e.getKey());
            t.addProperty("value", Math.round(e.getValue() * 1000) / 1000.0);
            traces.add(t);
        }
        o.add("providedTraces", traces);
        return o;
    }

    private void tick() {
        if (closed || session == null) return;
        if (!data.sessions.containsKey(session.id)) { // logged out meanwhile
            closeFromServerUnauthorized();
            return;
        }
        long now = System.currentTimeMillis();
        for (Subscription sub : new ArrayList<>(subscriptions.values())) {
            Recording rec = sub.well.recording;
            rec.extendTo(now);
            for (Object[] sample : rec.samples(sub.lastSent + 1, now)) {
                long t = (Long) sample[0];
                double[] row = (double[]) sample[1];
                Map<String, Double> values = new LinkedHashMap<>();
                for (String id : sub.channels.keySet()) values.put(id, row[rec.channelFor(id)]);
                socket.send(drillingData(sub.well.guid, t, values).toString());
                sub.lastSent = t;
            }
        }
    }

    private void backfill(JsonObject msg, String requestId) {
        if (session == null) return;
        String guid = msg.has("wellGuid") && !msg.get("wellGuid").isJsonNull() ? msg.get("wellGuid").getAsString() : null;
        ServerData.Well well = data.wellOf(session.user, guid);
        if (well == null || well.recording == null || !msg.has("startTime")) return;
        Recording rec = well.recording;
        Subscription sub = subscriptions.get(guid);
        long end = sub != null ? sub.lastSent : rec.lastTime();
        Map<String, String> channels = new LinkedHashMap<>();
        if (msg.has("channels")) {
            for (JsonElement e : msg.getAsJsonArray("channels")) {
                JsonObject c = e.getAsJsonObject();
                String id = c.get("id").getAsString();
                if (rec.channelFor(id) < 0) continue;
                channels.put(id, Recording.wantsMin(id, c.has("summarizationStrategy") ? c.get("summarizationStrategy").getAsString() : null) ? "min" : "max");
            }
        }
        if (channels.isEmpty()) return;
        List<Object[]> samples = rec.samples(msg.get("startTime").getAsLong(), end);
        int stride = Math.max(1, (samples.size() + MAX_BACKFILL_MESSAGES - 1) / MAX_BACKFILL_MESSAGES);
        for (int i = 0; i < samples.size(); i += stride) {
            int last = Math.min(samples.size(), i + stride) - 1;
            Map<String, Double> values = new LinkedHashMap<>();
            for (Map.Entry<String, String> c : channels.entrySet()) {
                int idx = rec.channelFor(c.getKey());
                Double v = null;
                for (int j = i; j <= last; j++) {
                    double x = ((double[]) samples.get(j)[1])[idx];
                    v = v == null ? x : "min".equals(c.getValue()) ? Math.min(v, x) : Math.max(v, x);
                }
                values.put(c.getKey(), v);
            }
            socket.send(drillingData(guid, (Long) samples.get(last)[0], values).toString());
        }
    }
}
