/*
 * Encrypts strings with AES in CBC mode with PKCS5 padding and returns Base64 text. decrypt
 * reverses encrypt when the same key string is used. The key string's bytes serve as both the AES
 * key and the IV. The IV must be exactly 16 bytes, so 16 bytes is the only length both accept.
 */
package com.dalvizo.asthmanagerdoc.util.crypto;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 密码加密与解密
 */
public class AesCipher {

    private final String charset = "UTF-8";
    private final String algorithm = "AES";
    private final String transformation = "AES/CBC/PKCS5Padding";
    private String key = "";

    public AesCipher(String newKey) {
        this.key = newKey;
    }

    public String encrypt(String plainText) throws Exception{
        SecretKeySpec skey = new SecretKeySpec(key.getBytes(), algorithm);
        IvParameterSpec iv = new IvParameterSpec(key.getBytes());
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.ENCRYPT_MODE, skey, iv);
        // getBytes() uses the platform default charset, which is UTF-8 on Android, matching the
        // explicit UTF-8 decode in decrypt.
        byte[] encrypted = cipher.doFinal(plainText.getBytes());
        // Base64.DEFAULT wraps lines and adds a trailing newline. decrypt decodes with the same
        // flag.
        return Base64.encodeToString(encrypted, Base64.DEFAULT);
    }

    public  String decrypt(String encryptedText) throws Exception{
        byte[] keyb = Base64.decode(encryptedText, Base64.DEFAULT);
        SecretKeySpec skey = new SecretKeySpec(key.getBytes(), algorithm);
        IvParameterSpec iv = new IvParameterSpec(key.getBytes());
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.DECRYPT_MODE, skey, iv);
        // A wrong key or damaged text usually makes doFinal throw BadPaddingException.
        byte[] decriptedBuffer =  cipher.doFinal(keyb);
        return new String(decriptedBuffer, charset);

    }

}
