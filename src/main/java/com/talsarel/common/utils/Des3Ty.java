package com.talsarel.common.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import org.apache.commons.codec.binary.Base64;

/**
 * 3DES 加解密: the J-interface request and reply bodies are DESede text in Base64,
 * keyed with the same 24-byte secret that Md5Util signs with.
 */
public class Des3Ty {

    private static final String SECRET = "abcdefghijklmnopqrstuvwx";
    private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";
    private static final String ENCODING = "UTF-8";

    private static SecretKey key() throws Exception {
        return SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(SECRET.getBytes(ENCODING)));
    }

    public static String encode(String plainText) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key());
        return new String(Base64.encodeBase64(cipher.doFinal(plainText.getBytes(ENCODING))), ENCODING);
    }

    public static String decode(String encryptText) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key());
        return new String(cipher.doFinal(Base64.decodeBase64(encryptText.getBytes(ENCODING))), ENCODING);
    }
}
