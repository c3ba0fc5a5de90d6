/*
 * Encrypts and decrypts short strings with RSA and PKCS#1 v1.5 padding, with keys and ciphertext
 * passed as Base64 text. rsaEncrypt takes an X.509 public key and returns Base64 ciphertext, and
 * rsaDecrypt takes the matching PKCS#8 private key and that ciphertext. Both return null on any
 * failure.
 */
package com.ff.gamesdk.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA加密算法的实现
 */
public final class RSAUtil {

    /**
     * RSA解密
     * data:要解密的字符串
     * key:解密用的密钥
     */
    public static String rsaDecrypt(String data, String key) {
        try {
            // 对密钥进行Base64解码
            byte[] keyBytes = Base64.decode(key, Base64.DEFAULT);
            // 对Base64密文解码
            byte[] dataByte = Base64.decode(data, Base64.DEFAULT);
            // 取得私钥
            PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            // A key that is not Base64 PKCS#8 RSA data throws here and yields null.
            PrivateKey privateKey = keyFactory.generatePrivate(pkcs8KeySpec);

            // 对数据解密
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);

            // The plaintext comes back as the text that rsaEncrypt was given.
            data = new String(cipher.doFinal(dataByte));
        } catch (Exception e) {
            return null;
        }
        return data;
    }

    /**
     * RSA加密
     * data:要加密的字符串
     * key:加密用的密钥
     */
    public static String rsaEncrypt(String data, String key) {
        // The text becomes bytes in the platform default charset, and rsaDecrypt builds its string
        // with the same default.
        try {
            // 对密钥进行Base64解码
            byte[] keyBytes = Base64.decode(key, Base64.DEFAULT);
            // 加密字节数组转换
            byte[] dataByte = data.getBytes();
            // 公钥
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);

            // 对数据加密
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // PKCS#1 padding limits the input to the key length in bytes minus 11, for example 245
            // bytes with a 2048-bit key; longer text throws and null is returned. Base64.DEFAULT
            // wraps the output with line breaks.
            data = Base64.encodeToString(cipher.doFinal(dataByte), Base64.DEFAULT);
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
