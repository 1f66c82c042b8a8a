/*
 * Builds and runs the system ping command: getDomain extracts a host from user input,
 * createSimplePingCommand formats the command line, and ping executes it and collects its standard
 * output.
 */
package com.s.core.monitor;

import com.s.core.common.SUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * 调用系统 ping 命令
 */
public class SPingUtil {

    /**
     * 地址中的主机名, 无法解析时为 null
     */
    public static String getDomain(String host) {
        if (host == null || host.trim().isEmpty()) {
            return null;
        }
        String domain = SUtils.formatHost(host.trim());
        return domain == null || domain.isEmpty() ? null : domain;
    }

    /**
     * count 个包; timeout 秒后结束, 为 0 时不限
     */
    public static String createSimplePingCommand(int count, int timeout, String domain) {
        // e.g. count 4, timeout 5 and domain a.b.com give ping -c 4 -w 5 a.b.com; a timeout of 0
        // drops the -w part.
        return "ping -c " + count + (timeout > 0 ? " -w " + timeout : "") + " " + domain;
    }

    /**
     * 执行命令, 返回其输出; 命令无法执行时为 null
     */
    public static String ping(String command) {
        try {
            // exec(String) splits the command on whitespace and runs it without a shell, so the
            // domain must not contain spaces.
            Process process = Runtime.getRuntime().exec(command);
            StringBuilder sb = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }
            }
            // The exit code is ignored, so an unreachable host still returns its output text
            // rather than null.
            process.waitFor();
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
