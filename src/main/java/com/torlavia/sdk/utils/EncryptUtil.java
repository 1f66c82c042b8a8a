/*
 * Encrypts text with an RSA public key given as Base64 X.509 text and returns the ciphertext as
 * Base64, or null on any failure. The class also holds a fixed key constant. The one-argument
 * overload returns its input as it is.
 */
package com.torlavia.sdk.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class EncryptUtil {

    /**
     * Base64 of an X.509-encoded public key; the two-argument encrypt takes its own key parameter,
     * which shadows this field inside that method.
     */
    static final String pubKey =
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC5jf4NPq0y5j6fI+6EHLKnFUAVpuLZeUtn246o2qr7iuXQ7wa/oA94Bk7kmQ5vIryW5+gCCyT7Vsm6P8jnYrr38Rtd4afpOyl0jODGGC5ccta97K487ugFHxjXV0xCCMm1ttEeSz8k8UwLLw/BX0PQR9Fq1mrrspjFAteiSyJhwwIDAQAB";


    public static String encrypt(String content, String pubKey) {

        try {
            // 设置公钥规则
            X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(Base64.decode(pubKey.getBytes(), Base64.DEFAULT));
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey publicKey = keyFactory.generatePublic(x509EncodedKeySpec);
            // 使用公钥加密
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // PKCS#1 padding limits the plaintext to the key size in bytes minus 11 (245 bytes for
            // a 2048-bit key). The content is turned into bytes with the default charset, and
            // Base64.DEFAULT output contains line breaks.
            return Base64.encodeToString(cipher.doFinal(content.getBytes()), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any failure, including bad key text or content that is too long, returns null, never the
        // content unencrypted.
        return null;
    }


    public static String encrypt(String content) {
       return content;
    }


}
