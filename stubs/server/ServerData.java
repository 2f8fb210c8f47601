// Stand-in server part: the state the app's servers hold (users, sessions, wells, samples, stored objects, memos, alerts, SMS codes, feedback), seeded from stubs/server/data.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Everything the server knows; all access goes through synchronized methods or concurrent maps. */
final class ServerData {

    static final class User {
        final JsonObject json;          // the data file's record; userinfo fields are edited in place
        final int number;
        final String username;
        final Set<String> pinned = new LinkedHashSet<>();

        User(JsonObject json) {
            this.json = json;
            this.number = json.get("userNumber").getAsInt();
            this.username = json.get("username").getAsString();
            if (json.has("pinned")) for (JsonElement e : json.getAsJsonArray("pinned")) pinned.add(e.getAsString());
        }

        String str(String key) { return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : null; }

        boolean bool(String key) { return json.has(key) && json.get(key).getAsBoolean(); }

        int group() { return json.get("groupNumber").getAsInt(); }
    }

    static final class Session {
        final String id;
        final User user;
        final String ssoEmail;   // set when the session came from an SSO sign-in

        Session(String id, User user, String ssoEmail) {
            this.id = id; this.user = user; this.ssoEmail = ssoEmail;
        }
    }

    static final class Well {
        final JsonObject json;
        final String guid;
        final Recording recording;   // null for wells with no recorded samples
        final Set<Integer> groups = new LinkedHashSet<>();
        final List<long[]> memoTimes = new ArrayList<>();
        final List<String> memoTexts = new ArrayList<>();

        Well(JsonObject json, Recording recording) {
            this.json = json;
            this.guid = json.get("guid").getAsString();
            this.recording = recording;
            for (JsonElement e : json.getAsJsonArray("groups")) groups.add(e.getAsInt());
        }

        String str(String key) { return json.get(key).getAsString(); }

        boolean online() { return json.get("online").getAsBoolean(); }
    }

    static final class Verification {
        final String uuid;
        final int userNumber;
        final String code;
        final long expires;
        int wrongTries;

        Verification(String uuid, int userNumber, String code, long expires) {
            this.uuid = uuid; this.userNumber = userNumber; this.code = code; this.expires = expires;
        }
    }

    final long startTime;
    final JsonObject usersFile;
    final JsonObject wellsFile;
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Well> wells = new LinkedHashMap<>();
    final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** Per user number, payloadType -> stored JSON text. */
    final Map<Integer, Map<String, String>> objectStore = new ConcurrentHashMap<>();
    /** ruleId -> [userNumber, wellGuid, ApiAlert JSON]. */
    final Map<String, Object[]> alerts = new LinkedHashMap<>();
    final Map<String, Verification> verifications = new ConcurrentHashMap<>();
    /** Every SMS "sent": "number: text". */
    final List<String> smsOutbox = Collections.synchronizedList(new ArrayList<>());
    /** Every feedback upload: {application, userNumber, body}. */
    final List<JsonObject> feedback = Collections.synchronizedList(new ArrayList<>());
    private final SecureRandom random = new SecureRandom();
    private int nextRuleId = 1;

    ServerData(File dataDir, long startTime, long liveStepMs) throws IOException {
        this.startTime = startTime;
        usersFile = JsonParser.parseReader(open(dataDir, "users.json")).getAsJsonObject();
        wellsFile = JsonParser.parseReader(open(dataDir, "wells.json")).getAsJsonObject();
        // The default tracks of each trace template are the app's own (its asset), one set for both.
        wellsFile.getAsJsonObject("defaults").add("configuredTraces",
                JsonParser.parseReader(open(new File(dataDir, "../../../src/main/assets"), "ConfiguredTraces.json")));
        for (JsonElement e : usersFile.getAsJsonArray("users")) {
            User u = new User(e.getAsJsonObject());
            users.put(u.number, u);
        }
        long anchor = startTime - startTime % 1000;
        for (JsonElement e : wellsFile.getAsJsonArray("wells")) {
            JsonObject w = e.getAsJsonObject();
            Recording rec = null;
            if (w.has("samples")) {
                try (Reader r = open(dataDir, w.get("samples").getAsString())) {
                    rec = new Recording(r, anchor, liveStepMs);
                }
            }
            Well well = new Well(w, rec);
            if (w.has("memos")) {
                for (JsonElement m : w.getAsJsonArray("memos")) {
                    JsonArray a = m.getAsJsonArray();
                    well.memoTimes.add(new long[]{startTime - Math.round(a.get(0).getAsDouble() * 3600000)});
                    well.memoTexts.add(a.get(1).getAsString());
                }
            }
            wells.put(well.guid, well);
        }
        for (JsonElement e : usersFile.getAsJsonArray("alerts")) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            int user = a.remove("userNumber").getAsInt();
            String guid = a.remove("wellGuid").getAsString();
            addAlert(user, guid, a);
        }
    }

    private static Reader open(File dir, String name) throws IOException {
        return new InputStreamReader(new FileInputStream(new File(dir, name)), StandardCharsets.UTF_8);
    }

    String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    Session newSession(User user, String ssoEmail) {
        Session s = new Session(newToken(), user, ssoEmail);
        sessions.put(s.id, s);
        return s;
    }

    User userByName(String name) {
        for (User u : users.values()) if (u.username.equalsIgnoreCase(name)) return u;
        return null;
    }

    JsonObject ssoIdentity(String email) {
        if (email == null) return null;
        for (JsonElement e : usersFile.getAsJsonArray("ssoIdentities")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("email").getAsString().equalsIgnoreCase(email)) return o;
        }
        return null;
    }

    /** The accounts a session may list and switch to: its SSO identity's, else its own user. */
    List<User> accountsOf(Session s) {
        List<User> out = new ArrayList<>();
        JsonObject id = ssoIdentity(s.ssoEmail);
        if (id != null) {
            for (JsonElement e : id.getAsJsonArray("accounts")) {
                User u = users.get(e.getAsInt());
                if (u != null) out.add(u);
            }
        } else out.add(s.user);
        return out;
    }

    JsonObject group(int number) {
        for (JsonElement e : usersFile.getAsJsonArray("groups")) {
            if (e.getAsJsonObject().get("groupNumber").getAsInt() == number) return e.getAsJsonObject();
        }
        return null;
    }

    /** Wells the user's group may see, in data-file order. */
    List<Well> wellsOf(User u) {
        List<Well> out = new ArrayList<>();
        for (Well w : wells.values()) if (w.groups.contains(u.group())) out.add(w);
        return out;
    }

    Well wellOf(User u, String guid) {
        Well w = guid == null ? null : wells.get(guid);
        return w != null && w.groups.contains(u.group()) ? w : null;
    }

    Map<String, String> store(User u) {
        return objectStore.computeIfAbsent(u.number, k -> new ConcurrentHashMap<>());
    }

    synchronized String addAlert(int user, String guid, JsonObject alert) {
        String id = String.valueOf(nextRuleId++);
        alert.addProperty("ruleId", id);
        if (!alert.has("ruleStatus") || alert.get("ruleStatus").isJsonNull()) alert.addProperty("ruleStatus", "Armed");
        alerts.put(id, new Object[]{user, guid, alert});
        return id;
    }

    synchronized Verification newVerification(User u) {
        String code = String.format("%06d", random.nextInt(1000000));
        Verification v = new Verification(UUID.randomUUID().toString(), u.number, code, System.currentTimeMillis() + 600000);
        verifications.put(v.uuid, v);
        String msg = u.str("mobileNumber") + ": your verification code is " + code;
        smsOutbox.add(msg);
        System.out.println("[server] SMS " + msg);
        return v;
    }
}
