package com.af.plugins;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * AES 加解密：任意密钥字符串经 SHA-256 取前 16 字节作 128 位密钥，UTF-8 明文，标准 Base64 密文
 */
public class AESUtil {
    private final static Logger LOG = LoggerFactory.getLogger(AESUtil.class);

    public static String encrypt(String text, String key) {
        try {
            byte[] result = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(result);
        } catch (Exception e) {
            throw new RuntimeException("加密失败: " + e.getMessage(), e);
        }
    }

    public static String decrypt(String text, String key) {
        try {
            byte[] result = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getDecoder().decode(text));
            return new String(result, StandardCharsets.UTF_8);
        } catch (Exception e) {
            LOG.error("解密失败: " + text, e);
        }
        return null;
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(digest, 0, 16, "AES"));
        return cipher;
    }
}
