/*
 * Stand-in for the V2Ray core, a native engine that no registry serves for this machine. It reads
 * the JSON configuration it is given (its outbounds), reports start and stop through its callback
 * and answers traffic queries from the bytes counted for each outbound. Nothing flows through it,
 * so the counts stay 0 unless a test feeds them with addTraffic.
 */
package libv2ray;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class V2RayCore {

    public interface Callback {
        void onStartup();

        void onShutdown();
    }

    private final Callback callback;
    private final Map<String, AtomicLong> counters = new ConcurrentHashMap<>();
    private final Set<String> outboundTags = new HashSet<>();
    private volatile boolean running;

    public V2RayCore(Callback callback) {
        this.callback = callback;
    }

    public static String version() {
        return "stand-in 1.0";
    }

    /** Runs [configJson]; it must hold at least one outbound. */
    public void start(String configJson) throws JSONException {
        JSONArray outbounds = new JSONObject(configJson).getJSONArray("outbounds");
        if (outbounds.length() == 0) throw new JSONException("no outbound");
        outboundTags.clear();
        for (int i = 0; i < outbounds.length(); i++) {
            outboundTags.add(outbounds.getJSONObject(i).optString("tag"));
        }
        running = true;
        callback.onStartup();
    }

    public void stop() {
        if (!running) return;
        running = false;
        counters.clear();
        callback.onShutdown();
    }

    public boolean isRunning() {
        return running;
    }

    /** Bytes that went through outbound [tag] in [direction] ("uplink"/"downlink") since the last query. */
    public long queryStats(String tag, String direction) {
        AtomicLong counter = counters.get(tag + ">>>" + direction);
        return counter == null ? 0 : counter.getAndSet(0);
    }

    /** Counts [bytes] for outbound [tag] while running. */
    public void addTraffic(String tag, String direction, long bytes) {
        if (running && outboundTags.contains(tag)) {
            counters.computeIfAbsent(tag + ">>>" + direction, k -> new AtomicLong()).addAndGet(bytes);
        }
    }
}
