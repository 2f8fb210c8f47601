// Stand-in server part: one well's recorded channel samples, replayed forward in time and summarised for downloads.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the samples of one well. The recording read from a samples JSON file is shifted so that its newest
 * sample lies at the moment the server starts; from then on {@link #extendTo(long)} appends live
 * samples every {@code liveStepMs}, played back from the recording (cycled, with the depths carried
 * on so the hole keeps deepening). All downloads, ranges and the real-time stream read these samples.
 */
final class Recording {

    static final String DEPTH = "Drilling.Depth";
    static final String BIT = "Drilling.BitLocation";
    static final String MIN_SUFFIX = ".Min";

    final String[] channels;
    private final long[] origT;        // ms offsets from the first recorded sample
    private final double[][] origRows; // [sample][channel]
    private final long cycleMs;
    private final double cycleDepthGain;
    private final long liveStepMs;

    private final List<Long> times = new ArrayList<>();
    private final List<double[]> rows = new ArrayList<>();
    private final long firstTime;

    /** samples: {"columns": ["t", varPath...], "rows": [[seconds, value...], ...]}. */
    Recording(Reader samples, long anchorMs, long liveStepMs) throws IOException {
        this.liveStepMs = liveStepMs;
        JsonObject file = JsonParser.parseReader(samples).getAsJsonObject();
        JsonArray columns = file.getAsJsonArray("columns");
        JsonArray data = file.getAsJsonArray("rows");
        if (columns == null || data == null || data.size() < 2) throw new IOException("samples need columns and two rows");
        List<long[]> tl = new ArrayList<>();
        List<double[]> rl = new ArrayList<>();
        for (JsonElement e : data) {
            JsonArray p = e.getAsJsonArray();
            double[] r = new double[p.size() - 1];
            for (int i = 1; i < p.size(); i++) r[i - 1] = p.get(i).getAsDouble();
            tl.add(new long[]{Math.round(p.get(0).getAsDouble() * 1000)});
            rl.add(r);
        }
        String[] h = new String[columns.size()];
        for (int i = 0; i < h.length; i++) h[i] = columns.get(i).getAsString();
        channels = new String[h.length - 1];
        System.arraycopy(h, 1, channels, 0, channels.length);
        origT = new long[tl.size()];
        long t0 = tl.get(0)[0];
        for (int i = 0; i < origT.length; i++) origT[i] = tl.get(i)[0] - t0;
        origRows = rl.toArray(new double[0][]);
        long step = origT[1] - origT[0];
        cycleMs = origT[origT.length - 1] + step;
        int d = indexOf(DEPTH);
        cycleDepthGain = d < 0 ? 0 : origRows[origRows.length - 1][d] - origRows[0][d]
                + (origRows[1][d] - origRows[0][d]);
        firstTime = anchorMs - origT[origT.length - 1];
        for (int i = 0; i < origT.length; i++) {
            times.add(firstTime + origT[i]);
            rows.add(origRows[i].clone());
        }
    }

    int indexOf(String varPath) {
        for (int i = 0; i < channels.length; i++) if (channels[i].equals(varPath)) return i;
        return -1;
    }

    /** The channel a requested id reads: "X.Min" reads X (with min summarisation). */
    int channelFor(String id) {
        int i = indexOf(id);
        if (i < 0 && id.endsWith(MIN_SUFFIX)) i = indexOf(id.substring(0, id.length() - MIN_SUFFIX.length()));
        return i;
    }

    static boolean wantsMin(String id, String summarization) {
        return id.endsWith(MIN_SUFFIX) || "min".equalsIgnoreCase(summarization);
    }

    /** Appends live samples up to now, each played back from the recording at the same phase. */
    synchronized void extendTo(long now) {
        long last = times.get(times.size() - 1);
        int d = indexOf(DEPTH), b = indexOf(BIT);
        while (last + liveStepMs <= now) {
            last += liveStepMs;
            long since = last - firstTime;
            long cycle = since / cycleMs;
            long phase = since % cycleMs;
            double[] r = interpolate(phase);
            double gain = cycle * cycleDepthGain;
            double[] prev = rows.get(rows.size() - 1);
            if (d >= 0) r[d] = Math.max(prev[d], r[d] + gain);
            if (b >= 0) r[b] = Math.min(r[b] + gain, d >= 0 ? r[d] : Double.MAX_VALUE);
            times.add(last);
            rows.add(r);
        }
    }

    private double[] interpolate(long phase) {
        int hi = 0;
        while (hi < origT.length && origT[hi] < phase) hi++;
        if (hi == 0) return origRows[0].clone();
        if (hi >= origT.length) return origRows[origT.length - 1].clone();
        int lo = hi - 1;
        double f = (phase - origT[lo]) / (double) (origT[hi] - origT[lo]);
        double[] r = new double[channels.length];
        for (int c = 0; c < r.length; c++) r[c] = origRows[lo][c] + f * (origRows[hi][c] - origRows[lo][c]);
        return r;
    }

    synchronized long firstTime() { return times.get(0); }

    synchronized long lastTime() { return times.get(times.size() - 1); }

    synchronized double[] lastRow() { return rows.get(rows.size() - 1).clone(); }

    synchronized double[] depthRange() {
        int d = indexOf(DEPTH);
        double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
        for (double[] r : rows) { min = Math.min(min, r[d]); max = Math.max(max, r[d]); }
        return new double[]{min, max};
    }

    /** Time the hole first reached the depth, or an estimate before the recording (20 m/h). */
    synchronized long timeAtDepth(double md) {
        int d = indexOf(DEPTH);
        for (int i = 0; i < rows.size(); i++) if (rows.get(i)[d] >= md) return times.get(i);
        double[] first = rows.get(0);
        if (md < first[d]) return times.get(0) - Math.round((first[d] - md) / 20.0 * 3600000.0);
        return Long.MAX_VALUE;
    }

    /** Samples with from <= t <= to, as (times, rows). */
    synchronized List<Object[]> samples(long from, long to) {
        List<Object[]> out = new ArrayList<>();
        int lo = 0, hi = times.size();
        while (lo < hi) { // first sample at or after 'from'
            int mid = (lo + hi) >>> 1;
            if (times.get(mid) < from) lo = mid + 1;
            else hi = mid;
        }
        for (int i = lo; i < times.size(); i++) {
            long t = times.get(i);
            if (t >= from && t <= to) out.add(new Object[]{t, rows.get(i)});
        }
        return out;
    }

    /** One summarised series: domain points, time points and one value list per requested channel. */
    static final class Series {
        final List<Double> domain = new ArrayList<>();
        final List<Long> time = new ArrayList<>();
        final List<List<Double>> values = new ArrayList<>();
    }

    /**
     * Time buckets of width resolution from 'from' to 'to'; a bucket with samples gives one point at
     * its newest sample's time, each channel its max (min when asked). Resolution <= 0: raw samples.
     */
    synchronized Series summarizeTime(long from, long to, double resolution, String[] ids, String[] summ) {
        if (resolution > 0 && (to - from) / resolution > 20000) resolution = (to - from) / 20000.0;
        int[] idx = new int[ids.length];
        for (int i = 0; i < ids.length; i++) idx[i] = channelFor(ids[i]);
        Series s = new Series();
        for (int i = 0; i < ids.length; i++) s.values.add(new ArrayList<>());
        long bucket = Long.MIN_VALUE;
        Double[] acc = null;
        long accTime = 0;
        for (int i = 0; i < times.size(); i++) {
            long t = times.get(i);
            if (t < from || t > to) continue;
            long bk = resolution > 0 ? (long) Math.floor((t - from) / resolution) : i;
            if (bk != bucket) {
                if (acc != null) flushDepth(s, acc, accTime, accTime);
                bucket = bk;
                acc = new Double[ids.length];
            }
            double[] r = rows.get(i);
            for (int c = 0; c < ids.length; c++) {
                if (idx[c] < 0) continue;
                acc[c] = combine(acc[c], r[idx[c]], wantsMin(ids[c], summ[c]));
            }
            accTime = t;
        }
        if (acc != null) flushDepth(s, acc, accTime, accTime);
        return s;
    }

    /**
     * Depth buckets of width resolution over the hole drilled (samples that deepen the hole); each
     * bucket gives one point at its deepest sample, with that sample's time, and per channel the max
     * (min when asked) over the bucket's samples.
     */
    synchronized Series summarizeDepth(double resolution, String[] ids, String[] summ) {
        if (resolution <= 0) resolution = 0.2;
        int d = indexOf(DEPTH);
        int[] idx = new int[ids.length];
        for (int i = 0; i < ids.length; i++) idx[i] = channelFor(ids[i]);
        Series s = new Series();
        for (int i = 0; i < ids.length; i++) s.values.add(new ArrayList<>());
        double reached = -Double.MAX_VALUE;
        long bucket = Long.MIN_VALUE;
        Double[] acc = null;
        double accDepth = 0;
        long accTime = 0;
        for (int i = 0; i < times.size(); i++) {
            double[] r = rows.get(i);
            if (r[d] <= reached) continue;
            reached = r[d];
            long bk = (long) Math.floor(r[d] / resolution);
            if (bk != bucket) {
                if (acc != null) flushDepth(s, acc, accDepth, accTime);
                bucket = bk;
                acc = new Double[ids.length];
            }
            for (int c = 0; c < ids.length; c++) {
                if (idx[c] < 0) continue;
                acc[c] = combine(acc[c], r[idx[c]], wantsMin(ids[c], summ[c]));
            }
            accDepth = r[d];
            accTime = times.get(i);
        }
        if (acc != null) flushDepth(s, acc, accDepth, accTime);
        return s;
    }

    private static Double combine(Double acc, double v, boolean min) {
        if (acc == null) return v;
        return min ? Math.min(acc, v) : Math.max(acc, v);
    }

    private static void flushDepth(Series s, Double[] acc, double depth, long time) {
        s.domain.add(depth);
        s.time.add(time);
        for (int c = 0; c < acc.length; c++) s.values.get(c).add(acc[c]);
    }
}
