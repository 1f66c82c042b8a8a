/*
 * Pings a host's domain through SPingUtil, then parses the resolved IP, the min/avg/max round-trip
 * times and the packet loss from the text output. The result is always sent as a
 * "client_network_ping" event, even when the domain is null, the output is empty or parsing fails;
 * the defaults in PingResult and below then mark the run as fully failed.
 */
package com.s.core.monitor;

import android.text.TextUtils;

import com.zaltevel.framework.track.SpadeSDKTrack;
import com.s.core.common.SUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class PingReporter {
    public static void report(String host, int count, int timeout) {
        PingResult pingResult = new PingResult();
        pingResult.count = count;
        // Starts at count, so a missing domain, empty output or failed parse reports every packet
        // as lost.
        pingResult.loss = count;

        String domain = SPingUtil.getDomain(host);
        pingResult.host = domain;

        if (domain != null) {
            String command = SPingUtil.createSimplePingCommand(count, timeout, domain);
            String result = SPingUtil.ping(command);
            if (!TextUtils.isEmpty(result)) {
                try {
                    String hostIp = result.substring(result.indexOf("PING") + 5, result.indexOf("data."));
                    hostIp = hostIp.split(" ")[1].replace("(", "").replace(")", "");
                    pingResult.hostIp = hostIp;
                } catch (Exception e) {
                    // Skips the domain and " (", then takes up to 15 characters, the length of the
                    // longest dotted IPv4 address.
                    int index = Math.min(result.indexOf(domain) + domain.length() + 2, result.length());

                    String hostIp = result.substring(index, Math.min(index + 15, result.length()));
                    if (hostIp.contains(")")) {
                        hostIp = hostIp.substring(0, hostIp.indexOf(")"));
                    }
                    pingResult.hostIp = hostIp;
                }
                try {
                    // skip "min/avg/max/mdev = " to reach the values
                    int start = result.indexOf("min/avg/max/mdev") + 19;
                    String statistics = result.substring(start);
                    String[] times = statistics.split("/");

                    DecimalFormat df = new DecimalFormat("0.00");
                    df.setRoundingMode(RoundingMode.HALF_UP);

                    // For "10.126/12.5/15.0/1.2 ms", times[0] "10.126" formats to "10.13".
                    pingResult.min = df.format(Float.parseFloat(times[0]));
                    pingResult.avg = df.format(Float.parseFloat(times[1]));
                    pingResult.max = df.format(Float.parseFloat(times[2]));

                    String lossPercent = result.substring(result.indexOf("received,"));
                    // For "3 received, 25% packet loss", the slice is " 25% " and becomes " 25 ".
                    // parseFloat trims it, and with count 4 that gives 4 × 0.25 = 1 lost packet.
                    lossPercent = lossPercent.substring(9, lossPercent.indexOf("packet")).replace("%", "");
                    pingResult.loss = SUtils.floatToInt(count * (Float.parseFloat(lossPercent) / 100));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        SpadeSDKTrack.getInstance().track("client_network_ping", pingResult.toJson());
    }
}
