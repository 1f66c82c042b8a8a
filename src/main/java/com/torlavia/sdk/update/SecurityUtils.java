/*
 * Digest helpers for the update checks. getSignatureDigest hashes the app's first signing
 * certificate and formats the result as uppercase hex separated by colons. getFileMd5 hashes a
 * file's bytes and returns lowercase hex with no separators through bytesToHex. Both return null
 * rather than throwing for the exceptions they catch.
 */
package com.torlavia.sdk.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class SecurityUtils {

    /**
     * Get Signature digest.
     *
     * @param algorithm "MD5" or "SHA1"
     */
    public static String getSignatureDigest(Context context, String algorithm) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);

            // Only the first signature is hashed; any other signer does not affect the result.
            byte[] certificateBytes = packageInfo.signatures[0].toByteArray();

            MessageDigest md = MessageDigest.getInstance(algorithm);
            byte[] digestBytes = md.digest(certificateBytes);

            // Transform digestBytes to ex: FF:FF:FF
            StringBuffer digestString = new StringBuffer();
            for (int i = 0; i < digestBytes.length; i++) {
                // Each byte is written as two hex digits followed by a colon. For example, 0x0A
                // gives "A", padded to "0A", so the bytes {0x0A, 0xFF} build "0A:FF:".
                String temp = Integer.toHexString(0xFF & digestBytes[i]).toUpperCase(Locale.US);
                if (temp.length() == 1) {
                    digestString.append("0");
                }
                digestString.append(temp);
                digestString.append(":");
            }
            String digestValue = digestString.toString();
            // Drops the trailing colon, so "0A:FF:" becomes "0A:FF".
            digestValue = digestValue.substring(0, digestValue.length() - 1);

            return digestValue;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Get file MD5 value.
     */
    public static String getFileMd5(File file) {
        // Returns null for any path that is not a regular file, such as a missing file or a
        // directory.
        if (!file.isFile()) {
            return null;
        }

        MessageDigest digest = null;
        FileInputStream is = null;

        byte buffer[] = new byte[1024];
        int len;

        try {
            // Any exception while opening or reading the file, or getting the MD5 digest, makes
            // the method return null.
            digest = MessageDigest.getInstance("MD5");
            is = new FileInputStream(file);

            while ((len = is.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        byte[] bytes = digest.digest();
        return bytesToHex(bytes);
    }

    /**
     * A byte under 0x10 gets a leading 0, so 0x05 becomes "05" and 0xAB stays "ab". A null or
     * empty array returns null.
     */
    private static String bytesToHex(byte[] bytes) {
        String stmp = "";
        StringBuilder sb = new StringBuilder("");

        if (bytes != null && bytes.length > 0) {
            int n = bytes.length;
            for (int i = 0; i < n; i++) {
                stmp = Integer.toHexString(bytes[i] & 0xFF);
                sb.append(stmp.length() < 2 ? 0 : "");
                sb.append(stmp);
            }
            return sb.toString();
        } else {
            return null;
        }
    }
}
