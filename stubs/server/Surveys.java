// Stand-in server part: survey legs of a well, positions computed from its survey stations by the minimum-curvature method.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Each leg in wells.json lists stations [measured depth, inclination, azimuth, status]. TVD,
 * north/south, east/west, dogleg severity (deg/30 m) and vertical section are computed here; a
 * station's time is when the recorded hole depth reached it (times in seconds, like the app's TVD
 * series). Plan VSD projects on the leg's planned vsDirection, leg VSD on the leg's own closure
 * direction (tie-in to last station).
 */
final class Surveys {

    private Surveys() {
    }

    static JsonArray legs(ServerData.Well w, boolean planVsd) {
        JsonArray out = new JsonArray();
        if (!w.json.has("legs")) return out;
        Map<String, double[][]> done = new HashMap<>(); // leg guid -> {md, tvd, ns, ew}, for its sidetracks
        for (JsonElement le : w.json.getAsJsonArray("legs")) out.add(leg(w, le.getAsJsonObject(), planVsd, done));
        return out;
    }

    /** Linear interpolation of column k of a computed leg at measured depth x (clamped to its ends). */
    private static double at(double[][] leg, int k, double x) {
        double[] md = leg[0];
        if (x <= md[0]) return leg[k][0];
        for (int i = 1; i < md.length; i++) {
            if (x <= md[i]) return leg[k][i - 1] + (leg[k][i] - leg[k][i - 1]) * (x - md[i - 1]) / (md[i] - md[i - 1]);
        }
        return leg[k][md.length - 1];
    }

    private static JsonObject leg(ServerData.Well w, JsonObject src, boolean planVsd, Map<String, double[][]> done) {
        JsonArray st = src.getAsJsonArray("stations");
        int n = st.size();
        double[] md = new double[n], inc = new double[n], azi = new double[n];
        double[] tvd = new double[n], ns = new double[n], ew = new double[n], dls = new double[n];
        for (int i = 0; i < n; i++) {
            JsonArray s = st.get(i).getAsJsonArray();
            md[i] = s.get(0).getAsDouble();
            inc[i] = Math.toRadians(s.get(1).getAsDouble());
            azi[i] = Math.toRadians(s.get(2).getAsDouble());
        }
        // A sidetrack ties in to its parent leg (listed before it) at its first station.
        double[][] parent = done.get(src.get("parentLegGuid").getAsString());
        if (parent != null && n > 0) {
            tvd[0] = at(parent, 1, md[0]);
            ns[0] = at(parent, 2, md[0]);
            ew[0] = at(parent, 3, md[0]);
        }
        for (int i = 1; i < n; i++) {
            double dmd = md[i] - md[i - 1];
            double cosBeta = Math.cos(inc[i] - inc[i - 1])
                    - Math.sin(inc[i - 1]) * Math.sin(inc[i]) * (1 - Math.cos(azi[i] - azi[i - 1]));
            double beta = Math.acos(Math.max(-1, Math.min(1, cosBeta)));
            double rf = beta < 1e-9 ? 1 : 2 / beta * Math.tan(beta / 2);
            ns[i] = ns[i - 1] + dmd / 2 * (Math.sin(inc[i - 1]) * Math.cos(azi[i - 1]) + Math.sin(inc[i]) * Math.cos(azi[i])) * rf;
            ew[i] = ew[i - 1] + dmd / 2 * (Math.sin(inc[i - 1]) * Math.sin(azi[i - 1]) + Math.sin(inc[i]) * Math.sin(azi[i])) * rf;
            tvd[i] = tvd[i - 1] + dmd / 2 * (Math.cos(inc[i - 1]) + Math.cos(inc[i])) * rf;
            dls[i] = dmd > 0 ? Math.toDegrees(beta) * 30 / dmd : 0;
        }
        double vsDir = planVsd ? Math.toRadians(src.get("vsDirection").getAsDouble())
                : Math.atan2(ew[n - 1] - ew[0], ns[n - 1] - ns[0]);
        double kb = src.get("kbElevation").getAsDouble();
        int legId = src.get("id").getAsInt();
        String legGuid = src.get("guid").getAsString();
        done.put(legGuid, new double[][]{md, tvd, ns, ew});

        JsonArray surveys = new JsonArray();
        long legCreate = Long.MAX_VALUE, legUpdate = 0;
        for (int i = 0; i < n; i++) {
            JsonArray s = st.get(i).getAsJsonArray();
            long reached = w.recording != null ? w.recording.timeAtDepth(md[i]) : Long.MAX_VALUE;
            if (reached == Long.MAX_VALUE) continue; // not drilled yet
            long timepoint = reached / 1000;
            long created = timepoint + 300;          // taken a few minutes after the bit got there
            legCreate = Math.min(legCreate, created);
            legUpdate = Math.max(legUpdate, created);
            JsonObject o = new JsonObject();
            o.addProperty("id", legId * 1000 + i);
            o.addProperty("guid", UUID.nameUUIDFromBytes((legGuid + "/" + i).getBytes(StandardCharsets.UTF_8)).toString());
            o.addProperty("legId", legId);
            o.addProperty("timepoint", timepoint);
            o.addProperty("depth", md[i]);
            o.addProperty("inclination", Math.toDegrees(inc[i]));
            o.addProperty("azimuth", Math.toDegrees(azi[i]));
            o.addProperty("type", i == 0 ? "TIE_IN" : "MWD");
            o.addProperty("status", s.get(3).getAsString());
            o.addProperty("source", "rig");
            o.addProperty("fac", "");
            o.addProperty("createTime", created);
            o.addProperty("updateTime", created);
            o.addProperty("modifiedTime", created);
            o.addProperty("doglegSeverity", dls[i]);
            o.addProperty("trueVerticalDepth", tvd[i]);
            o.addProperty("verticalSection", ns[i] * Math.cos(vsDir) + ew[i] * Math.sin(vsDir));
            o.addProperty("displacementNorthSouth", ns[i]);
            o.addProperty("displacementEastWest", ew[i]);
            o.addProperty("subseaElevation", kb - tvd[i]);
            surveys.add(o);
        }
        if (legCreate == Long.MAX_VALUE) legCreate = 0;
        JsonObject leg = new JsonObject();
        leg.addProperty("id", legId);
        leg.addProperty("vsDirection", (Math.toDegrees(vsDir) + 360) % 360);
        leg.addProperty("initialTvd", n > 0 ? tvd[0] : 0.0);
        leg.addProperty("initialVs", n > 0 ? ns[0] * Math.cos(vsDir) + ew[0] * Math.sin(vsDir) : 0.0);
        leg.addProperty("initialNs", n > 0 ? ns[0] : 0.0);
        leg.addProperty("initialEw", n > 0 ? ew[0] : 0.0);
        leg.addProperty("initialDls", 0.0);
        leg.addProperty("modifiedTime", legUpdate);
        leg.addProperty("createTime", legCreate);
        leg.addProperty("updateTime", legUpdate);
        leg.addProperty("guid", legGuid);
        leg.add("parentLegGuid", src.get("parentLegGuid"));
        leg.add("active", src.get("active"));
        leg.add("depthUnit", w.json.get("depthUnit"));
        leg.add("kbElevation", src.get("kbElevation"));
        leg.add("gdElevation", src.get("gdElevation"));
        leg.addProperty("tieInPoint", md[0]);
        leg.add("surveys", surveys);
        return leg;
    }
}
