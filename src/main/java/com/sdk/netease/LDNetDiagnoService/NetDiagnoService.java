/*
 * Runs a network check on a background task and fills one NetworkDiagnosis in a fixed order:
 * connectivity, local addresses, DNS, ping, then a route trace. Each step's text goes through log,
 * which publishes it only while isDetailed is true. onProgressUpdate passes those lines to the
 * listener, and onPostExecute passes the finished record. When DNS yields no address, ping and mtr
 * are set to empty strings and both probes are skipped.
 */
package com.sdk.netease.LDNetDiagnoService;

import android.content.Context;

import com.normevel.model.NetworkDiagnosis;
import com.s.common.network.NetworkUtils;
import com.s.core.monitor.SPingUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 网络诊断: 联网状态、本机地址、DNS解析、ping 与路由, 结果以 NetworkDiagnosis 交给监听
 */
public class NetDiagnoService extends AsyncDiagnoTask<String, String, NetworkDiagnosis> {
    private static final int MAX_HOPS = 30;
    /**
     * Shared by every instance. Because the LinkedBlockingQueue is unbounded, the pool never
     * starts a thread beyond its single core thread, so diagnoses queue and run one at a time.
     */
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(1, 2, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    private final Context context;
    private final String host;
    private final NetDiagnoListener listener;
    // 为 true 时每一步的日志都经 OnNetDiagnoUpdated 交出
    private boolean isDetailed = true;

    public NetDiagnoService(Context context, String host, NetDiagnoListener listener) {
        this.context = context;
        this.host = host;
        this.listener = listener;
    }

    public void setDetailed(boolean isDetailed) {
        this.isDetailed = isDetailed;
    }

    @Override
    protected NetworkDiagnosis doInBackground(String... params) {
        NetworkDiagnosis nd = new NetworkDiagnosis();
        nd.hostName = host;
        // Seconds since the epoch as text; for example, 1700000000999 ms gives "1700000000".
        nd.timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        nd.isNetConnected = NetworkUtils.isNetworkAvailable(context) ? "1" : "0";
        log("connected: " + nd.isNetConnected);
        nd.ipConfig = localAddresses();
        log("ip config: " + nd.ipConfig);

        Map<String, Object> dns = NetworkUtils.resolveHost(host);
        InetAddress[] addresses = (InetAddress[]) dns.get("remoteInet");
        // Only the first resolved address is used. No address gives an empty hostIp, which ends
        // the run just below.
        nd.hostIp = addresses != null && addresses.length > 0 ? addresses[0].getHostAddress() : "";
        log("dns: " + nd.hostIp + " " + dns.get("useTime") + "ms");
        if (nd.hostIp.isEmpty()) {
            nd.ping = "";
            nd.mtr = "";
            return nd;
        }

        String ping = SPingUtil.ping(SPingUtil.createSimplePingCommand(4, 10, nd.hostIp));
        nd.ping = ping != null ? ping : "";
        log(nd.ping);
        nd.mtr = trace(nd.hostIp);
        log(nd.mtr);
        return nd;
    }

    /**
     * 用逐跳增加 TTL 的 ping 走出路由, 每跳一行, 无应答的跳记为 *
     */
    private String trace(String ip) {
        StringBuilder route = new StringBuilder();
        for (int ttl = 1; ttl <= MAX_HOPS; ttl++) {
            String out = SPingUtil.ping("ping -c 1 -W 1 -t " + ttl + " " + ip);
            if (out == null) {
                break;
            }
            String hop = "*";
            for (String line : out.split("\n")) {
                if (line.startsWith("From ")) {
                    hop = line.split(" ")[1];
                } else if (line.contains("bytes from ")) {
                    hop = ip;
                }
            }
            route.append(ttl).append(' ').append(hop).append('\n');
            if (hop.equals(ip)) {
                break;
            }
        }
        return route.toString();
    }

    private String localAddresses() {
        StringBuilder sb = new StringBuilder();
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    sb.append(ni.getName()).append(' ').append(address.getHostAddress()).append('\n');
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    private void log(String text) {
        if (isDetailed) {
            publishProgress(text);
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        if (listener != null) {
            listener.OnNetDiagnoUpdated(values[0]);
        }
    }

    @Override
    protected void onPostExecute(NetworkDiagnosis result) {
        // A null result is never passed on.
        if (listener != null && result != null) {
            listener.OnNetDiagnoFinished(result);
        }
    }

    @Override
    protected void onCancelled() {
    }

    @Override
    protected ThreadPoolExecutor getExecutor() {
        return EXECUTOR;
    }
}
