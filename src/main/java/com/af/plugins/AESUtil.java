/*
 * Encrypts and decrypts UTF-8 text with AES-GCM under a caller-supplied key string. Both public
 * methods go through cipher, which derives the key and prepares a Cipher for one IV. encrypt
 * generates the IV and frames it ahead of ciphertext-plus-tag as Base64, and decrypt splits that
 * frame at the same IV_LENGTH, so the two methods must agree on it. Failures are handled
 * differently: encrypt throws an unchecked exception, while decrypt logs and returns null.
 */
package com.af.plugins;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * AES-GCM 加解密：任意密钥字符串经 SHA-256 取前 16 字节作 128 位密钥，UTF-8 明文；
 * 每次加密取随机 12 字节 IV 放在密文前，整体为标准 Base64，解密时校验完整性
 */
public class AESUtil {
    private final static Logger LOG = LoggerFactory.getLogger(AESUtil.class);
    /**
     * Marks where the IV ends in the Base64 frame for both methods; changing it makes text
     * encrypted earlier undecryptable.
     */
    private final static int IV_LENGTH = 12;

    public static String encrypt(String text, String key) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            byte[] result = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(text.getBytes(StandardCharsets.UTF_8));
            // The frame is the IV followed by the ciphertext with its 16-byte GCM tag. For
            // example, 5 UTF-8 bytes of text give 12 + 5 + 16 = 33 bytes, which is 44 Base64
            // characters.
            return Base64.getEncoder().encodeToString(ByteBuffer.allocate(IV_LENGTH + result.length).put(iv).put(result).array());
        } catch (Exception e) {
            throw new RuntimeException("加密失败: " + e.getMessage(), e);
        }
    }

    public static String decrypt(String text, String key) {
        try {
            byte[] data = Base64.getDecoder().decode(text);
            // The first 12 bytes are taken as the IV and the rest go to doFinal, which also checks
            // the tag. A wrong key or altered data fails here, and data shorter than 12 bytes
            // fails on the negative length.
            byte[] result = cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(data, IV_LENGTH)).doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
            return new String(result, StandardCharsets.UTF_8);
        } catch (Exception e) {
            LOG.error("解密失败: " + text, e);
        }
        // Any failure ends here, including invalid Base64, a wrong key or altered data, so callers
        // must test for null.
        return null;
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // A new Cipher is built on each call, so callers never share Cipher state.
        cipher.init(mode, new SecretKeySpec(digest, 0, 16, "AES"), new GCMParameterSpec(128, iv));
        return cipher;
    }
}
