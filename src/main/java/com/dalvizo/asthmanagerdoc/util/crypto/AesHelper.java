/*
 * Wraps one process-wide AesCipher. The cipher is static and created only by the first constructor
 * call, so the first key wins and later keys passed to getInstance or to new AesHelper are
 * ignored. A null first key falls back to defaultKey. encryptText and decryptText turn any failure
 * into a null return and print or log a fixed message instead of the exception.
 */
package com.dalvizo.asthmanagerdoc.util.crypto;

import com.orhanobut.logger.Logger;

public class AesHelper {

    // 默认密钥
    private static String defaultKey = "AES_KEY_16_BYTES";
    private static  AesCipher cipher;


    private static AesHelper instance;

    /**
     * @param key key
     * */
    public AesHelper(String key) {
        initCipher(key);
    }

    /**
     * @return instance
     *         返回单例对象
     * */
    public static AesHelper getInstance(String key) {
        if (instance == null) {
            instance = new AesHelper(key);
        }
        return instance;
    }

    
    /**
     * @param key
     * */
    private static void initCipher(String key) {
        if (cipher == null) {
            if (key == null) {
                cipher = new AesCipher(defaultKey);
            } else {
                cipher = new AesCipher(key);
            }
        }
    }

    /**
     * @param plainText 明文
     * @return 返回加密后的密文，出错时返回 null
     * 加密方法  统一管理
     * */
    public String encryptText(String plainText) {
        String clipherText = null;
        try {
            // cipher is set in the constructor, so it is always set once any instance exists to
            // call this method.
            clipherText = cipher.encrypt(plainText);
        } catch (Exception e) {
            System.out.println("中密出现异常");
        }

        return clipherText;
    }

    /**
     * @param encryptedText 加密过的字符串
     * @return 返回解密后的明文，出错时返回 null
     * 解密方法 统一调用
     * */
    public String decryptText(String encryptedText) {
        String clipherText = null;
        try {
            clipherText = cipher.decrypt(encryptedText);
        } catch (Exception e) {
            Logger.e("解密出现异常");
        }
        return clipherText;
    }

}
