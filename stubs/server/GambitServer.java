// Stand-in for the app's servers (REST hosts, real-time websocket, feature-flag proxy, SSO web login and log-out, analytics) on one local port, answering from the data in stubs/server/data.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * One HTTP + websocket server for every Site URL of the app, on the port of the system property
 * stub.port (0 or unset = any free port; main's argument), with the data of stubs/server/data.
 * Sessions travel as cookie datahub_SID, Authorization: Bearer, or the datahub_SID query parameter.
 */
public final class GambitServer {

    static final String SID = "datahub_SID";
    private static final long DAY = 86400000L;

    private final int requestedPort;
    private final File dataDir;
    /** How often a new live sample is played back and streamed. */
    private final long liveStepMs = 2000;
    private MockWebServer server;
    private ServerData data;
    private final List<RealTimeSocket> sockets = Collections.synchronizedList(new ArrayList<>());
    private final Gson gson = new GsonBuilder().serializeNulls().create();

    public GambitServer(int port, File dataDir) {
        this.requestedPort = port;
        this.dataDir = dataDir;
    }

    /** Port from the system property stub.port (the build's setting), data from stubs/server/data. */
    public static GambitServer fromSettings() {
        return new GambitServer(portSetting(), defaultDataDir());
    }

    /** stub.port, else 0 (any free port). */
    static int portSetting() {
        return Integer.getInteger("stub.port", 0);
    }

    static File defaultDataDir() {
        File f = new File(System.getProperty("user.dir"));
        while (f != null) {
            File d = new File(f, "stubs/server/data");
            if (d.isDirectory()) return d;
            f = f.getParentFile();
        }
        return new File("stubs/server/data");
    }

    public synchronized void start() throws IOException {
        if (server != null) return;
        data = new ServerData(dataDir, System.currentTimeMillis(), liveStepMs);
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    return handle(request);
                } catch (BadRequest e) {
                    return error(400, e.getMessage());
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    return error(500, String.valueOf(e));
                }
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), requestedPort);
    }

    /** Sends ConnectionClosed to every websocket, then stops listening. */
    public synchronized void stop() throws IOException {
        if (server == null) return;
        for (RealTimeSocket s : new ArrayList<>(sockets)) s.closeFromServer();
        sockets.clear();
        server.shutdown();
        server = null;
    }

    public int getPort() {
        return server.getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** SMS messages the server has "sent" (number: text), e.g. for a test to read a code. */
    public List<String> sentSms() {
        return new ArrayList<>(data.smsOutbox);
    }

    /** Feedback uploads received so far, as JSON text. */
    public List<String> receivedFeedback() {
        List<String> out = new ArrayList<>();
        for (JsonObject o : new ArrayList<>(data.feedback)) out.add(o.toString());
        return out;
    }

    /** Usage: GambitServer [port]; without it, the stub.port setting. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 && !args[0].isEmpty() ? Integer.parseInt(args[0]) : portSetting();
        GambitServer s = new GambitServer(port, defaultDataDir());
        s.start();
        System.out.println("[server] listening on " + s.baseUrl() + " (real-time websocket on any path, e.g. ws://127.0.0.1:"
                + s.getPort() + "/realtime)");
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                s.stop();
            } catch (IOException ignored) {
            }
        }));
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- dispatch

    private static final class BadRequest extends RuntimeException {
        BadRequest(String message) {
            super(message);
        }
    }

    private MockResponse handle(RecordedRequest req) {
        String method = req.getMethod();
        HttpUrl url = req.getRequestUrl();
        List<String> seg = url.pathSegments();
        String path = "/" + String.join("/", seg);
        String first = seg.get(0);

        // --- calls that need no session
        if ("websocket".equalsIgnoreCase(req.getHeader("Upgrade"))) {
            RealTimeSocket socket = new RealTimeSocket(data, sockets, liveStepMs);
            MockResponse upgrade = new MockResponse();
            String protocol = req.getHeader("Sec-WebSocket-Protocol"); // the app asks for "real-time data"
            if (protocol != null) upgrade.addHeader("Sec-WebSocket-Protocol", protocol.split(",")[0].trim());
            return upgrade.withWebSocketUpgrade(socket);
        }
        if (method.equals("POST") && path.equals("/mobile_api/v1/login")) return login(form(req));
        if (method.equals("GET") && path.equals("/static/mobile-app-versioning/webapp/mobile-app-versioning")) return versions();
        if (path.contains("/datahub-web-login/")) return ssoWeb(req, method, path, url);

        ServerData.Session session = session(req);
        if (method.equals("GET") && path.equals("/v1/logout")) {
            String cookieSid = cookie(req, SID);
            if (cookieSid == null || data.sessions.remove(cookieSid) == null) return error(401, "Unknown session");
            return new MockResponse().setResponseCode(200)
                    .addHeader("Set-Cookie", SID + "=; Path=/; Max-Age=0")
                    .addHeader("Content-Type", "text/html").setBody("<html><body>Signed out.</body></html>");
        }
        if (method.equals("GET") && first.equals("proxy")) return featureFlags(session);
        if (session == null) return error(401, "Missing or unknown session");
        ServerData.User user = session.user;
        data.wells.values().forEach(w -> {
            if (w.recording != null) w.recording.extendTo(System.currentTimeMillis());
        });

        switch (first) {
            case "mobile_api":
                return mobileApi(req, method, seg, url, session);
            case "download":
                if (method.equals("POST") && seg.size() == 4 && seg.get(1).equals("json") && seg.get(2).equals("v2")) {
                    return download(user, seg.get(3), body(req));
                }
                break;
            case "ddrs":
                if (method.equals("GET") && seg.size() == 4 && seg.get(1).equals("traces")) return traceList(user, seg.get(3));
                break;
            case "objectstore":
                if (seg.size() == 2 && seg.get(1).equals("UserObjects")) return objectStore(req, method, url, user);
                break;
            case "memoservice":
                if (seg.size() == 4 && seg.get(1).equals("v1") && seg.get(2).equals("memo")) return memos(req, method, url, user, seg.get(3));
                break;
            case "rules":
                return rules(req, method, seg, user);
            case "userinfo":
                if (seg.size() == 1) return userInfo(req, method, user);
                break;
            case "verify":
                if (method.equals("POST")) return verify(req, seg, user);
                break;
            case "surveys":
                if (method.equals("GET") && seg.size() == 4 && seg.get(1).equals("v1") && seg.get(3).equals("legs")) {
                    return surveyLegs(user, seg.get(2), false);
                }
                break;
            case "analytics":
                if (method.equals("POST") && path.equals("/analytics/upload.json")) return feedback(req, url, user);
                break;
            case "reports":
                if (method.equals("GET") && path.equals("/reports/get_report_url_data.json")) {
                    return reportList(user, url.queryParameter("well_dossier"));
                }
                break;
            default:
                break;
        }
        if (method.equals("GET") && reportDefinition(path.substring(1)) != null) return report(user, path.substring(1), url);
        return error(404, "No such endpoint: " + method + " " + path);
    }

    private MockResponse mobileApi(RecordedRequest req, String method, List<String> seg, HttpUrl url, ServerData.Session session) {
        ServerData.User user = session.user;
        String rest = String.join("/", seg.subList(1, seg.size()));
        if (method.equals("GET")) {
            if (rest.equals("well_list")) return wellList(user, url);
            if (rest.equals("v1/unit_list")) return json(200, unitList());
            if (seg.size() == 4 && seg.get(1).equals("v1") && seg.get(2).equals("time_range")) return timeRange(user, seg.get(3));
            if (seg.size() == 4 && seg.get(1).equals("v1") && seg.get(2).equals("depth_range")) return depthRange(user, seg.get(3));
            if (rest.equals("sso/account/list")) return ssoAccounts(session);
            if (rest.equals("configured_boxes")) return json(200, defaults().get("configuredBoxes"));
            if (seg.size() == 3 && seg.get(1).equals("configured_traces")) return configuredTraces(seg.get(2));
            if (rest.equals("selected_trace_template")) {
                JsonObject o = new JsonObject();
                o.add("traceTemplateId", defaults().get("selectedTraceTemplate"));
                return json(200, o);
            }
            if (rest.equals("restore_default_settings")) {
                data.store(user).keySet().removeIf(k -> k.startsWith("android.userSettings."));
                return new MockResponse().setResponseCode(200);
            }
            if (seg.size() == 5 && seg.get(1).equals("surveys") && seg.get(2).equals("v1") && seg.get(4).equals("legs")) {
                return surveyLegs(user, seg.get(3), true);
            }
        } else if (method.equals("POST")) {
            if (seg.size() == 4 && seg.get(1).equals("v1") && seg.get(2).equals("toggle_pin")) return togglePin(user, seg.get(3));
            if (rest.equals("groupinfo")) return groupInfo(body(req));
            if (rest.equals("sso/account/switch")) return switchAccount(session, url.queryParameter("accountId"));
        }
        return error(404, "No such endpoint: " + method + " /" + String.join("/", seg));
    }

    // ---------------------------------------------------------------- helpers

    private MockResponse json(int code, JsonElement body) {
        return new MockResponse().setResponseCode(code).addHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(gson.toJson(body));
    }

    private MockResponse error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", code);
        o.addProperty("message", message);
        return json(code, o);
    }

    private static JsonElement body(RecordedRequest req) {
        String text = req.getBody().clone().readUtf8();
        try {
            JsonElement e = JsonParser.parseString(text);
            if (e.isJsonNull()) throw new BadRequest("A JSON body is required");
            return e;
        } catch (com.google.gson.JsonParseException e) {
            throw new BadRequest("Body is not JSON");
        }
    }

    private static JsonObject bodyObject(RecordedRequest req) {
        JsonElement e = body(req);
        if (!e.isJsonObject()) throw new BadRequest("Body must be a JSON object");
        return e.getAsJsonObject();
    }

    private static Map<String, String> form(RecordedRequest req) {
        Map<String, String> out = new TreeMap<>();
        String text = req.getBody().clone().readUtf8();
        HttpUrl parsed = HttpUrl.get("http://x/?" + text);
        for (String name : parsed.queryParameterNames()) out.put(name, parsed.queryParameter(name));
        return out;
    }

    private static String cookie(RecordedRequest req, String name) {
        for (String header : req.getHeaders().values("Cookie")) {
            for (String part : header.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name) && !kv[1].isEmpty()) return kv[1];
            }
        }
        return null;
    }

    private static String bearer(String header) {
        if (header == null) return null;
        header = header.trim();
        return header.regionMatches(true, 0, "Bearer ", 0, 7) ? header.substring(7).trim() : null;
    }

    private ServerData.Session session(RecordedRequest req) {
        String[] candidates = {cookie(req, SID), bearer(req.getHeader("Authorization")), req.getRequestUrl().queryParameter(SID)};
        for (String sid : candidates) {
            if (sid == null) continue;
            ServerData.Session s = data.sessions.get(sid);
            if (s != null) return s;
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private JsonObject defaults() {
        return data.wellsFile.getAsJsonObject("defaults");
    }

    private static Integer intParam(HttpUrl url, String name, Integer fallback) {
        String v = url.queryParameter(name);
        if (v == null || v.isEmpty()) return fallback;
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new BadRequest(name + " must be a number");
        }
    }

    private static Long longParam(HttpUrl url, String name) {
        String v = url.queryParameter(name);
        if (v == null || v.isEmpty() || v.equals("null")) return null;
        try {
            return (long) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw new BadRequest(name + " must be a number");
        }
    }

    // ---------------------------------------------------------------- login and SSO

    private MockResponse login(Map<String, String> form) {
        String name = form.get("username"), password = form.get("password");
        JsonObject r = new JsonObject();
        if (name == null || name.isEmpty() || password == null || password.isEmpty()) {
            r.addProperty("status", 400);
            r.addProperty("message", "Username and password are required.");
            return json(200, r);
        }
        ServerData.User u = data.userByName(name);
        if (u == null || !password.equals(u.str("password"))) {
            r.addProperty("status", 401);
            r.addProperty("message", "Invalid username or password.");
            return json(200, r);
        }
        if (!u.bool("emailVerified")) {
            r.addProperty("status", 403);
            r.addProperty("message", "The email address of this account is not verified.");
            return json(200, r);
        }
        ServerData.Session s = data.newSession(u, null);
        r.addProperty("status", 200);
        r.addProperty("message", "OK");
        r.addProperty("session_token", s.id);
        return json(200, r).addHeader("Set-Cookie", SID + "=" + s.id + "; Path=/");
    }

    /** The SSO web pages the app's WebView walks through. */
    private MockResponse ssoWeb(RecordedRequest req, String method, String path, HttpUrl url) {
        String page = "<html><head><meta name='viewport' content='width=device-width'></head><body>%s</body></html>";
        if (method.equals("GET") && path.endsWith("/datahub-web-login/sso")) {
            String email = url.queryParameter("userEmail");
            if (email == null || email.isEmpty() || data.ssoIdentity(email) == null) {
                return redirect("/404/datahub-web-login/sso/error?errorType=unsupportedEmail");
            }
            String form = "<h3>Single sign-on</h3><form method='POST' action='/clientapps/datahub-web-login/sso/login'>"
                    + "<input type='hidden' name='email' value='" + html(email) + "'><p>" + html(email) + "</p>"
                    + "<input type='password' name='password' placeholder='Password'><button type='submit'>Sign in</button></form>";
            return new MockResponse().addHeader("Content-Type", "text/html").setBody(String.format(page, form));
        }
        if (method.equals("POST") && path.endsWith("/datahub-web-login/sso/login")) {
            Map<String, String> f = form(req);
            JsonObject id = data.ssoIdentity(f.get("email"));
            if (id == null) return redirect("/404/datahub-web-login/sso/error?errorType=unsupportedEmail");
            if (!id.get("password").getAsString().equals(f.get("password"))) {
                return redirect("/403/datahub-web-login/sso/error?errorType=forbidden");
            }
            ServerData.User u = data.users.get(id.getAsJsonArray("accounts").get(0).getAsInt());
            ServerData.Session s = data.newSession(u, id.get("email").getAsString());
            return redirect("/clientapps/datahub-web-login/sso/success").addHeader("Set-Cookie", SID + "=" + s.id + "; Path=/");
        }
        if (method.equals("GET") && path.endsWith("/datahub-web-login/sso/success")) {
            return new MockResponse().addHeader("Content-Type", "text/html").setBody(String.format(page, "Signed in."));
        }
        if (method.equals("GET") && path.endsWith("/datahub-web-login/sso/error")) {
            return new MockResponse().addHeader("Content-Type", "text/html").setBody(String.format(page, "Sign-in failed."));
        }
        return error(404, "No such page");
    }

    private static MockResponse redirect(String location) {
        return new MockResponse().setResponseCode(302).addHeader("Location", location);
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;");
    }

    private MockResponse ssoAccounts(ServerData.Session s) {
        JsonObject r = new JsonObject();
        r.addProperty("emailAddress", s.ssoEmail != null ? s.ssoEmail : s.user.str("email"));
        JsonArray list = new JsonArray();
        for (ServerData.User u : data.accountsOf(s)) {
            JsonObject a = new JsonObject();
            a.addProperty("userNumber", u.number);
            a.addProperty("username", u.username);
            a.addProperty("userFullName", u.str("userFullName"));
            a.addProperty("email", u.str("email"));
            a.addProperty("groupNumber", u.group());
            list.add(a);
        }
        r.add("ssoHubUserAccountList", list);
        return json(200, r);
    }

    private MockResponse groupInfo(JsonElement body) {
        if (!body.isJsonObject() || !body.getAsJsonObject().has("groupNumbers")) throw new BadRequest("groupNumbers is required");
        JsonArray list = new JsonArray();
        for (JsonElement e : body.getAsJsonObject().getAsJsonArray("groupNumbers")) {
            JsonObject g = data.group(e.getAsInt());
            if (g != null && !list.contains(g)) list.add(g);
        }
        JsonObject r = new JsonObject();
        r.add("groupInfoList", list);
        return json(200, r);
    }

    private MockResponse switchAccount(ServerData.Session s, String accountId) {
        if (accountId == null) throw new BadRequest("accountId is required");
        for (ServerData.User u : data.accountsOf(s)) {
            if (String.valueOf(u.number).equals(accountId)) {
                ServerData.Session n = data.newSession(u, s.ssoEmail);
                JsonObject r = new JsonObject();
                r.addProperty(SID, n.id);
                return json(200, r);
            }
        }
        return error(403, "Account " + accountId + " is not available to this session");
    }

    // ---------------------------------------------------------------- feature flags

    /** GET /proxy[/...]: the flags of the user whose session is the client key. */
    private MockResponse featureFlags(ServerData.Session s) {
        if (s == null) return error(401, "Unknown client key");
        // Unlike the Unleash proxy, which evaluates each flag for the context sent in the query
        // and returns only the enabled toggles, this stub ignores the query parameters and lists
        // every flag stored on the session's user, disabled ones included, with only a name and an
        // enabled value.
        JsonArray toggles = new JsonArray();
        JsonObject flags = s.user.json.has("flags") ? s.user.json.getAsJsonObject("flags") : new JsonObject();
        for (Map.Entry<String, JsonElement> flag : flags.entrySet()) {
            JsonObject t = new JsonObject();
            t.addProperty("name", flag.getKey());
            t.addProperty("enabled", flag.getValue().getAsBoolean());
            toggles.add(t);
        }
        JsonObject r = new JsonObject();
        r.add("toggles", toggles);
        return json(200, r);
    }

    // ---------------------------------------------------------------- wells

    private long heartbeat(ServerData.Well w) {
        if (w.recording != null) return w.recording.lastTime();
        return data.startTime - Math.round(w.json.get("heartbeatHoursAgo").getAsDouble() * 3600000);
    }

    private JsonObject wellJson(ServerData.Well w, ServerData.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("guid", w.guid);
        o.addProperty("depthUnit", w.str("depthUnit"));
        o.addProperty("name", w.str("name"));
        o.addProperty("rigNo", w.str("rigNo"));
        o.addProperty("last_rig_heartbeat_time", heartbeat(w));
        o.addProperty("depth", w.recording != null ? (int) Math.floor(w.recording.depthRange()[1]) : w.json.get("depth").getAsInt());
        o.addProperty("online", w.online());
        o.addProperty("pinned", u.pinned.contains(w.guid));
        o.addProperty("rigPrefix", w.str("rigPrefix"));
        o.addProperty("num", w.str("num"));
        o.addProperty("timezone", w.str("timezone"));
        return o;
    }

    /** auto is WellListRequestedEvent.AutoType's ordinal. */
    private boolean matchesAuto(ServerData.Well w, ServerData.User u, int auto, long now) {
        long age = now - heartbeat(w);
        switch (auto) {
            case 0: return u.pinned.contains(w.guid);           // PINNED
            case 1: return w.online();                          // ACTIVE
            case 2: return age <= 30 * DAY;                     // MONTH
            case 3: return age <= 182 * DAY;                    // SIX_MONTHS
            case 4: return !w.online();                         // COMPLETED
            case 5: return age <= 3 * DAY;                      // THREE_DAYS
            case 8: return age <= DAY;                          // LAST_DAY
            case 9: return age <= 365 * DAY;                    // LAST_TWELVE_MONTHS
            default: return true;                               // UNDEFINED, ALL
        }
    }

    private MockResponse wellList(ServerData.User u, HttpUrl url) {
        int limit = intParam(url, "limit", 0);
        int offset = Math.max(0, intParam(url, "offset", 0));
        int auto = intParam(url, "auto", 7);
        String query = url.queryParameter("search_query");
        String guid = url.queryParameter("guid");
        long now = System.currentTimeMillis();
        List<ServerData.Well> matches = new ArrayList<>();
        for (ServerData.Well w : data.wellsOf(u)) {
            if (guid != null && !guid.isEmpty() && !guid.equals(w.guid)) continue;
            if (!matchesAuto(w, u, auto, now)) continue;
            if (query != null && !query.trim().isEmpty()) {
                String hay = (w.str("name") + " " + w.str("num") + " " + w.str("rigPrefix") + w.str("rigNo")).toLowerCase(Locale.ROOT);
                boolean all = true;
                for (String term : query.toLowerCase(Locale.ROOT).trim().split("\\s+")) all &= hay.contains(term);
                if (!all) continue;
            }
            matches.add(w);
        }
        matches.sort((a, b) -> Long.compare(heartbeat(b), heartbeat(a)));
        int end = limit > 0 ? Math.min(matches.size(), offset + limit) : matches.size();
        JsonArray list = new JsonArray();
        for (int i = offset; i < end; i++) list.add(wellJson(matches.get(i), u));
        JsonObject r = new JsonObject();
        r.addProperty("offset", end < matches.size() ? end : -1);
        r.add("welllist", list);
        return json(200, r);
    }

    private MockResponse togglePin(ServerData.User u, String guid) {
        ServerData.Well w = data.wellOf(u, guid);
        if (w == null) return error(404, "Unknown well");
        boolean pinned;
        synchronized (u.pinned) {
            pinned = !u.pinned.remove(guid);
            if (pinned) u.pinned.add(guid);
        }
        JsonObject r = new JsonObject();
        r.addProperty("guid", guid);
        r.addProperty("pinned", pinned);
        return json(200, r);
    }

    private MockResponse timeRange(ServerData.User u, String guid) {
        ServerData.Well w = data.wellOf(u, guid);
        if (w == null) return error(404, "Unknown well");
        JsonObject r = new JsonObject();
        r.addProperty("start", w.recording != null ? w.recording.firstTime() : heartbeat(w));
        r.addProperty("end", w.recording != null ? w.recording.lastTime() : heartbeat(w));
        return json(200, r);
    }

    private MockResponse depthRange(ServerData.User u, String guid) {
        ServerData.Well w = data.wellOf(u, guid);
        if (w == null) return error(404, "Unknown well");
        double[] range = w.recording != null ? w.recording.depthRange()
                : new double[]{0, w.json.get("depth").getAsDouble()};
        JsonObject r = new JsonObject();
        r.addProperty("start", range[0]);
        r.addProperty("end", range[1]);
        return json(200, r);
    }

    private JsonObject unitList() {
        JsonObject r = new JsonObject();
        r.add("unitList", data.wellsFile.get("units"));
        return r;
    }

    private MockResponse traceList(ServerData.User u, String guid) {
        ServerData.Well w = data.wellOf(u, guid);
        if (w == null) return error(404, "Unknown well");
        JsonArray traces = new JsonArray();
        for (JsonElement e : data.wellsFile.getAsJsonArray("traces")) {
            JsonObject src = e.getAsJsonObject();
            String varPath = src.get("varPath").getAsString();
            if (w.recording == null || w.recording.indexOf(varPath) < 0) continue;
            JsonObject t = new JsonObject();
            t.add("defaultDisplayUnit", src.get("defaultDisplayUnit"));
            t.add("longName", src.get("longName"));
            t.addProperty("varPath", varPath);
            t.add("associatedMinMaxVarPath", src.has("associatedMinMaxVarPath") ? src.get("associatedMinMaxVarPath") : JsonNull.INSTANCE);
            t.add("shortName", src.get("shortName"));
            t.add("systemUnit", src.get("systemUnit"));
            t.add("summarization", src.get("summarization"));
            t.add("enums", new JsonArray());
            t.addProperty("customUnit", false);
            // precision for the system unit and every unit sharing its base unit
            JsonObject precision = new JsonObject();
            String base = null;
            for (JsonElement ue : data.wellsFile.getAsJsonArray("units")) {
                if (ue.getAsJsonObject().get("unitId").getAsString().equals(src.get("systemUnit").getAsString())) {
                    base = ue.getAsJsonObject().get("baseUnitId").getAsString();
                }
            }
            for (JsonElement ue : data.wellsFile.getAsJsonArray("units")) {
                JsonObject unit = ue.getAsJsonObject();
                if (unit.get("baseUnitId").getAsString().equals(base)) precision.add(unit.get("unitId").getAsString(), src.get("precision"));
            }
            t.add("presentationPrecision", precision);
            traces.add(t);
        }
        JsonObject r = new JsonObject();
        r.add("traces", traces);
        return json(200, r);
    }

    // ---------------------------------------------------------------- time and depth downloads

    private static double toMs(JsonObject quantity) {
        return quantity.get("value").getAsDouble();
    }

    private MockResponse download(ServerData.User u, String guid, JsonElement bodyElement) {
        ServerData.Well w = data.wellOf(u, guid);
        if (w == null) return error(404, "Unknown well");
        if (!bodyElement.isJsonObject()) throw new BadRequest("Body must be a JSON object");
        JsonObject body = bodyElement.getAsJsonObject();
        String domainType = str(body, "domainType");
        if (!body.has("channelList") || !body.has("resolution")) throw new BadRequest("channelList and resolution are required");
        JsonArray channelList = body.getAsJsonArray("channelList");
        List<String> idList = new ArrayList<>();
        List<String> summList = new ArrayList<>();
        for (JsonElement e : channelList) {
            String id = str(e.getAsJsonObject(), "channelId");
            if (id == null) throw new BadRequest("channelId is required");
            if (w.recording == null || w.recording.channelFor(id) < 0) continue;
            idList.add(id);
            summList.add(Recording.wantsMin(id, str(e.getAsJsonObject(), "summarization")) ? "min" : "max");
        }
        String[] ids = idList.toArray(new String[0]);
        String[] summ = summList.toArray(new String[0]);
        JsonObject resolution = body.getAsJsonObject("resolution");
        boolean depth = "depth".equalsIgnoreCase(domainType);

        JsonObject request = new JsonObject();
        request.add("channelList", channelList);
        request.addProperty("domainType", depth ? "depth" : "time");
        request.addProperty("omitDuplicateDepths", depth);
        request.add("resolution", resolution);
        if (!depth) {
            if (!body.has("timeBounds")) throw new BadRequest("timeBounds is required");
            request.add("timeBounds", body.get("timeBounds"));
        }
        request.add("useDefaultDisplayUnit", body.has("useDefaultDisplayUnit") ? body.get("useDefaultDisplayUnit") : JsonNull.INSTANCE);
        request.addProperty("useRawData", resolution.get("value").getAsDouble() <= 0);

        JsonArray sections = new JsonArray();
        if (w.recording != null) {
            Recording.Series series;
            JsonObject domainValues = new JsonObject();
            if (depth) {
                series = w.recording.summarizeDepth(resolution.get("value").getAsDouble(), ids, summ);
                domainValues.addProperty("domainType", "depth");
                domainValues.addProperty("unit", "m");
                JsonArray dv = new JsonArray();
                for (double d : series.domain) dv.add(d);
                domainValues.add("values", dv);
            } else {
                JsonObject bounds = body.getAsJsonObject("timeBounds");
                long from = (long) toMs(bounds.getAsJsonObject("from"));
                long to = (long) toMs(bounds.getAsJsonObject("to"));
                if (to < from) throw new BadRequest("timeBounds.to is before timeBounds.from");
                series = w.recording.summarizeTime(from, to, toMs(resolution), ids, summ);
                domainValues.addProperty("domainType", "time");
                domainValues.addProperty("unit", "ms");
                JsonArray dv = new JsonArray();
                for (long t : series.time) dv.add(t);
                domainValues.add("values", dv);
            }
            JsonObject timePoints = new JsonObject();
            timePoints.addProperty("domainType", "time");
            timePoints.addProperty("unit", "ms");
            JsonArray tv = new JsonArray();
            for (long t : series.time) tv.add(t);
            timePoints.add("values", tv);
            JsonArray channels = new JsonArray();
            for (int c = 0; c < ids.length; c++) {
                JsonObject ch = new JsonObject();
                ch.addProperty("channelId", ids[c]);
                ch.addProperty("summarization", summ[c]);
                JsonArray values = new JsonArray();
                for (Double v : series.values.get(c)) {
                    if (v == null) values.add(JsonNull.INSTANCE);
                    else values.add(Math.round(v * 1000) / 1000.0);
                }
                ch.add("values", values);
                channels.add(ch);
            }
            JsonObject section = new JsonObject();
            section.add("channels", channels);
            section.add("domainValues", domainValues);
            section.add("resolution", resolution);
            section.add("timePoints", timePoints);
            sections.add(section);
        }
        JsonObject r = new JsonObject();
        r.add("request", request);
        r.add("sections", sections);
        return json(200, r);
    }

    // ---------------------------------------------------------------- user objects

    private MockResponse objectStore(RecordedRequest req, String method, HttpUrl url, ServerData.User u) {
        String type = url.queryParameter("payloadType");
        if (type == null || type.isEmpty()) throw new BadRequest("payloadType is required");
        Map<String, String> store = data.store(u);
        switch (method) {
            case "GET": {
                String stored = store.get(type);
                if (stored == null) return error(404, "No object " + type);
                return new MockResponse().addHeader("Content-Type", "application/json; charset=utf-8").setBody(stored);
            }
            case "PUT":
                store.put(type, gson.toJson(body(req)));
                return new MockResponse().setResponseCode(200);
            case "DELETE":
                if (store.remove(type) == null) return error(404, "No object " + type);
                return new MockResponse().setResponseCode(200);
            default:
                return error(405, "Method not allowed");
        }
    }

    private MockResponse configuredTraces(String templateId) {
        JsonObject all = defaults().getAsJsonObject("configuredTraces");
        JsonElement list = all.has(templateId) ? all.get(templateId) : all.get("0");
        return json(200, list);
    }

    private MockResponse versions() {
        JsonObject src = data.usersFile.getAsJsonObject("supportedVersions");
        JsonObject r = new JsonObject();
        for (String platform : new String[]{"android", "ios"}) {
            JsonObject p = new JsonObject();
            p.add("versions", src.get(platform));
            r.add(platform, p);
        }
        return json(200, r);
    }

    // ---------------------------------------------------------------- memos

    private MockResponse memos(RecordedRequest req, String method, HttpUrl url, ServerData.User u, String guid) {
        ServerData.Well w = data.wellOf(u, guid);
        if (w == null) return error(404, "Unknown well");
        if (method.equals("POST")) {
            String message = str(bodyObject(req), "message");
            if (message == null || message.trim().isEmpty()) throw new BadRequest("message is required");
            if (!w.online()) return error(422, "The well is not recording; memos can only be added to active wells.");
            synchronized (w) {
                w.memoTimes.add(new long[]{System.currentTimeMillis()});
                w.memoTexts.add(message.trim());
            }
            return new MockResponse().setResponseCode(200);
        }
        if (!method.equals("GET")) return error(405, "Method not allowed");
        Long start = longParam(url, "start"), end = longParam(url, "end");
        int limit = intParam(url, "limit", 50);
        List<Integer> order = new ArrayList<>();
        synchronized (w) {
            for (int i = 0; i < w.memoTimes.size(); i++) {
                long t = w.memoTimes.get(i)[0];
                if ((start == null || t >= start) && (end == null || t < end)) order.add(i);   // end is exclusive: the app pages older memos with end = its oldest one
            }
            order.sort((a, b) -> Long.compare(w.memoTimes.get(b)[0], w.memoTimes.get(a)[0]));
            JsonArray memos = new JsonArray();
            for (int i = 0; i < order.size() && (limit <= 0 || i < limit); i++) {
                JsonObject m = new JsonObject();
                m.addProperty("timestamp", w.memoTimes.get(order.get(i))[0]);
                m.addProperty("message", w.memoTexts.get(order.get(i)));
                memos.add(m);
            }
            JsonObject r = new JsonObject();
            r.add("memos", memos);
            return json(200, r);
        }
    }

    // ---------------------------------------------------------------- alerts

    private JsonObject alertBody(RecordedRequest req) {
        JsonObject a = bodyObject(req);
        if (!a.has("conditions") || !a.get("conditions").isJsonArray() || a.getAsJsonArray("conditions").size() == 0) {
            throw new BadRequest("At least one condition is required");
        }
        for (JsonElement c : a.getAsJsonArray("conditions")) {
            JsonObject o = c.getAsJsonObject();
            if (str(o, "metric") == null || str(o, "value") == null || str(o, "units") == null) {
                throw new BadRequest("Each condition needs metric, value and units");
            }
            try {
                Double.parseDouble(str(o, "value"));
            } catch (NumberFormatException e) {
                throw new BadRequest("Condition value must be a number");
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("useSms", a.has("useSms") && a.get("useSms").getAsBoolean());
        out.addProperty("useEmail", a.has("useEmail") && a.get("useEmail").getAsBoolean());
        out.add("conditions", a.get("conditions"));
        return out;
    }

    private MockResponse rules(RecordedRequest req, String method, List<String> seg, ServerData.User u) {
        synchronized (data) {
            if (seg.size() == 3 && seg.get(1).equals("wellGuid")) {
                ServerData.Well w = data.wellOf(u, seg.get(2));
                if (w == null) return error(404, "Unknown well");
                if (method.equals("GET")) {
                    List<String> ids = new ArrayList<>();
                    for (Map.Entry<String, Object[]> e : data.alerts.entrySet()) {
                        if ((int) e.getValue()[0] == u.number && e.getValue()[1].equals(w.guid)) ids.add(e.getKey());
                    }
                    ids.sort((a, b) -> Integer.compare(Integer.parseInt(a), Integer.parseInt(b)));
                    JsonArray list = new JsonArray();
                    for (String id : ids) list.add((JsonObject) data.alerts.get(id)[2]);
                    return json(200, list);
                }
                if (method.equals("POST")) {
                    JsonObject a = alertBody(req);
                    data.addAlert(u.number, w.guid, a);
                    return json(200, a);
                }
            } else if (seg.size() == 2) {
                Object[] rule = data.alerts.get(seg.get(1));
                if (rule == null || (int) rule[0] != u.number) return error(404, "Unknown rule");
                if (method.equals("PUT")) {
                    JsonObject a = alertBody(req);
                    JsonObject old = (JsonObject) rule[2];
                    a.add("ruleId", old.get("ruleId"));
                    a.add("ruleStatus", old.get("ruleStatus"));
                    rule[2] = a;
                    return json(200, a);
                }
                if (method.equals("DELETE")) {
                    data.alerts.remove(seg.get(1));
                    return json(200, new JsonObject());
                }
            }
        }
        return error(404, "No such endpoint");
    }

    // ---------------------------------------------------------------- user info and SMS verification

    private MockResponse userInfo(RecordedRequest req, String method, ServerData.User u) {
        synchronized (u) {
            if (method.equals("PATCH")) {
                JsonObject b = bodyObject(req);
                if (!b.has("requestType") || b.getAsJsonArray("requestType").size() == 0) throw new BadRequest("requestType is required");
                JsonObject r = new JsonObject();
                for (JsonElement t : b.getAsJsonArray("requestType")) {
                    switch (t.getAsString()) {
                        case "sms": {
                            String sms = str(b, "sms");
                            if (sms == null) throw new BadRequest("sms is required");
                            String digits = sms.replaceAll("[^0-9]", "");
                            if (!digits.isEmpty() && digits.length() < 10) throw new BadRequest("sms must have 10 digits");
                            u.json.addProperty("mobileNumber", digits);
                            u.json.addProperty("hasVerifiedMobileNumber", false);
                            r.addProperty("smsUpdated", true);
                            break;
                        }
                        case "email": {
                            String email = str(b, "email");
                            if (email == null || !email.contains("@")) throw new BadRequest("email is not valid");
                            u.json.addProperty("email", email);
                            r.addProperty("emailUpdated", true);
                            break;
                        }
                        case "disableNotification":
                            if (!b.has("disableNotification") || b.get("disableNotification").isJsonNull()) {
                                throw new BadRequest("disableNotification is required");
                            }
                            u.json.addProperty("notificationsDisabled", b.get("disableNotification").getAsBoolean());
                            r.addProperty("disableNotificationUpdated", true);
                            break;
                        default:
                            throw new BadRequest("Unknown requestType " + t.getAsString());
                    }
                }
                return json(200, r);
            }
            if (!method.equals("GET")) return error(405, "Method not allowed");
            JsonObject r = new JsonObject();
            for (String key : new String[]{"address", "city", "countryCode", "email", "mobileNumber", "phoneNumber",
                    "postalCode", "region", "userFullName", "username"}) {
                r.addProperty(key, u.str(key));
            }
            r.addProperty("groupNumber", u.group());
            r.addProperty("hasVerifiedMobileNumber", u.bool("hasVerifiedMobileNumber"));
            r.addProperty("notificationsDisabled", u.bool("notificationsDisabled"));
            r.addProperty("userNumber", u.number);
            return json(200, r);
        }
    }

    private MockResponse verify(RecordedRequest req, List<String> seg, ServerData.User u) {
        JsonObject b = bodyObject(req);
        if (seg.size() == 1) {
            String number = u.str("mobileNumber");
            if (number == null || number.isEmpty()) throw new BadRequest("No mobile number to verify");
            JsonObject r = new JsonObject();
            r.addProperty("uuid", data.newVerification(u).uuid);
            return json(200, r);
        }
        if (seg.size() != 2) return error(404, "No such endpoint");
        ServerData.Verification v = data.verifications.get(seg.get(1));
        if (v == null || v.userNumber != u.number) return error(404, "Unknown verification");
        if (System.currentTimeMillis() > v.expires) {
            data.verifications.remove(v.uuid);
            return error(410, "The code has expired");
        }
        if (!v.code.equals(str(b, "otpCode"))) {
            if (++v.wrongTries >= 5) data.verifications.remove(v.uuid);
            return error(400, "Wrong verification code");
        }
        data.verifications.remove(v.uuid);
        synchronized (u) {
            u.json.addProperty("hasVerifiedMobileNumber", true);
        }
        return json(200, new JsonObject());
    }

    // ---------------------------------------------------------------- surveys

    private MockResponse surveyLegs(ServerData.User u, String guid, boolean both) {
        ServerData.Well w = data.wellOf(u, guid);
        if (w == null) return error(404, "Unknown well");
        JsonObject r = new JsonObject();
        r.add("surveyLegsWithPlanVsd", Surveys.legs(w, true));
        if (both) r.add("surveyLegsWithLegVsd", Surveys.legs(w, false));
        return json(200, r);
    }

    // ---------------------------------------------------------------- reports

    private ServerData.Well wellByNum(ServerData.User u, String num) {
        if (num == null) return null;
        for (ServerData.Well w : data.wellsOf(u)) if (w.str("num").equals(num)) return w;
        return null;
    }

    private JsonObject reportParam(JsonObject src, ZoneId zone) {
        JsonObject p = new JsonObject();
        for (String key : new String[]{"displayName", "type", "paramString", "value", "defaultValue"}) {
            if (src.has(key)) p.add(key, src.get(key));
        }
        if (src.has("defaultDaysAgo")) {
            LocalDate d = LocalDate.now(zone).minusDays(src.get("defaultDaysAgo").getAsLong());
            p.addProperty("defaultValue", d.format(DateTimeFormatter.ofPattern("yyyy/MM/dd")));
        }
        if (src.has("picklist")) {
            JsonArray pl = new JsonArray();
            for (JsonElement e : src.getAsJsonArray("picklist")) {
                JsonObject item = new JsonObject();
                item.add("displayValue", e.getAsJsonArray().get(0));
                item.add("value", e.getAsJsonArray().get(1));
                pl.add(item);
            }
            p.add("picklist", pl);
        }
        if (src.has("dependencies")) {
            JsonArray deps = new JsonArray();
            for (JsonElement e : src.getAsJsonArray("dependencies")) {
                JsonObject d = new JsonObject();
                d.add("value", e.getAsJsonObject().get("value"));
                d.add("param", reportParam(e.getAsJsonObject().getAsJsonObject("param"), zone));
                deps.add(d);
            }
            p.add("dependencies", deps);
        }
        return p;
    }

    private MockResponse reportList(ServerData.User u, String num) {
        if (num == null) throw new BadRequest("well_dossier is required");
        ServerData.Well w = wellByNum(u, num);
        JsonArray list = new JsonArray();
        if (w != null) {
            ZoneId zone = ZoneId.of(w.str("timezone"));
            for (JsonElement e : data.wellsFile.getAsJsonArray("reports")) {
                JsonObject src = e.getAsJsonObject();
                JsonObject r = new JsonObject();
                r.add("reportDisplayName", src.get("reportDisplayName"));
                r.addProperty("httpRequestType", "GET");
                r.add("reportType", src.get("reportType"));
                r.add("baseUrl", src.get("path"));
                JsonArray params = new JsonArray();
                for (JsonElement p : src.getAsJsonArray("params")) params.add(reportParam(p.getAsJsonObject(), zone));
                JsonObject dossier = new JsonObject();
                dossier.addProperty("paramString", "well_dossier");
                dossier.addProperty("defaultValue", num);
                params.add(dossier);
                r.add("params", params);
                list.add(r);
            }
        }
        return json(200, list);
    }

    /** The report whose baseUrl is this path (the app may send its slashes encoded as %2F). */
    private JsonObject reportDefinition(String path) {
        for (JsonElement e : data.wellsFile.getAsJsonArray("reports")) {
            if (e.getAsJsonObject().get("path").getAsString().equals(path)) return e.getAsJsonObject();
        }
        return null;
    }

    private MockResponse report(ServerData.User u, String path, HttpUrl url) {
        JsonObject def = reportDefinition(path);
        ServerData.Well w = wellByNum(u, url.queryParameter("well_dossier"));
        if (w == null) return error(404, "Unknown well_dossier");
        List<String> lines = new ArrayList<>();
        lines.add("Well: " + w.str("name") + " (" + w.str("num") + "), rig " + w.str("rigPrefix") + " " + w.str("rigNo"));
        lines.add("Requested by: " + u.str("userFullName"));
        lines.add("");
        lines.add("Parameters:");
        for (String name : new java.util.TreeSet<>(url.queryParameterNames())) {
            lines.add("  " + name + " = " + url.queryParameter(name));
        }
        if (w.recording != null) {
            double[] range = w.recording.depthRange();
            lines.add("");
            lines.add(String.format(Locale.US, "Hole depth: %.2f m (%.2f m drilled in the recorded period)", range[1], range[1] - range[0]));
            double[] last = w.recording.lastRow();
            for (int c = 0; c < w.recording.channels.length; c++) {
                lines.add(String.format(Locale.US, "  latest %s: %.2f", w.recording.channels[c], last[c]));
            }
        }
        if ("true".equals(url.queryParameter("memos"))) {
            lines.add("");
            lines.add("Memos:");
            synchronized (w) {
                for (int i = 0; i < w.memoTexts.size(); i++) lines.add("  " + w.memoTexts.get(i));
            }
        }
        byte[] pdf = SimplePdf.page(def.get("reportDisplayName").getAsString(), lines);
        return new MockResponse().addHeader("Content-Type", "application/pdf").setBody(new Buffer().write(pdf));
    }

    // ---------------------------------------------------------------- analytics

    private MockResponse feedback(RecordedRequest req, HttpUrl url, ServerData.User u) {
        String app = url.queryParameter("Application");
        JsonObject b = bodyObject(req);
        if (!b.has("data") || !b.get("data").isJsonArray()) throw new BadRequest("data is required");
        JsonObject stored = new JsonObject();
        stored.addProperty("application", app);
        stored.addProperty("userNumber", u.number);
        stored.add("body", b);
        data.feedback.add(stored);
        return new MockResponse().setResponseCode(200);
    }
}
