/*
 * Turns raw bytes into hex digests in two formats. getSignatureDigest hashes the app's first
 * signing certificate with a named algorithm and returns uppercase, colon-separated pairs.
 * getFileMd5 streams a file through MD5 and uses bytesToHex to return lowercase hex with no
 * separators. Patcher compares both outputs against expected values from the update descriptor.
 */
package com.torlavia.sdk.patch;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class HashUtils {

    /**
     * 计算应用签名的Hash值
     * @param algorithm 算法名称（"MD5", "SHA1"）
     */
    public static String getSignatureDigest(Context context, String algorithm) {
        try {
            // Only the first signing certificate is hashed; the digest covers its encoded bytes as
            // returned by toByteArray.
            Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            byte[] cert = signatures[0].toByteArray();

            MessageDigest md = MessageDigest.getInstance(algorithm);
            byte[] publicKey = md.digest(cert);

            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < publicKey.length; i++) {
                // Masking with 0xFF turns the signed byte into 0..255, so byte -1 becomes 255 and
                // then "FF". A single-digit result is padded, so 0x0A gives "A" and is written as
                // "0A".
                String appendString = Integer.toHexString(0xFF & publicKey[i]).toUpperCase(Locale.US);
                if (appendString.length() == 1) hexString.append("0");
                hexString.append(appendString);
                hexString.append(":");
            }
            String hexValue = hexString.toString();
            // Every pair is followed by a colon, so the last character is cut. For example, bytes
            // 0x1F and 0xA0 build "1F:A0:", which is returned as "1F:A0".
            return hexValue.substring(0, hexValue.length() - 1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when the package is not found or the algorithm name is not supported by
        // MessageDigest.
        return null;
    }

    /**
     * 计算文件的 md5
     * @param file 要计算的文件
     * @return 文件的 md5
     */
    public static String getFileMd5(File file) {
        // Directories and paths that do not exist return null without opening anything.
        if (!file.isFile()) {
            return null;
        }

        byte[] buffer = new byte[1024];
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            FileInputStream in = new FileInputStream(file);

            int len;
            // Only the len bytes actually read are fed to the digest, so a final short chunk does
            // not mix in stale buffer contents.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure returns null, the same result as a non-file, so callers cannot tell the
            // two cases apart.
            return null;
        }

        return bytesToHex(digest.digest());
    }

    /**
     * bytes转16进制
     * @param bytes 字节数组
     * @return 16进制字符串
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder("");
        // Null or empty input returns null rather than an empty string.
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        for (int i = 0; i < bytes.length; i++) {
            // Lowercase with no separator: 0x05 gives "5" and is padded to "05", so an MD5 digest
            // always yields 32 characters.
            int v = bytes[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                sb.append(0);
            }
            sb.append(hv);
        }
        return sb.toString();
    }
}
