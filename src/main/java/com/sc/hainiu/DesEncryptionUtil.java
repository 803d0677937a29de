/*
 * Encrypts and decrypts with DES. The byte[] encrypt uses the key's raw bytes with the provider's
 * default DES mode and padding, and returns null on any error. The String encrypt and decrypt pair
 * uses CBC with PKCS5 padding, UTF-8 text and Base64 without line wraps, so output of one decrypts
 * with the other given the same key and IV.
 */
package com.sc.hainiu;

import android.util.Base64;

import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesEncryptionUtil {

    private static final String CHARSET = "utf-8";
    private static final String ALGORITHM = "DES";//加密方式
    private final static String DES_KEY = "CHANGEME";           //默认密钥，8位长
    private final static String IV_PARAMETER = "CHANGEME";       //默认向量，8位长
    private static final String CIPHER_ALGORITHM = "DES/CBC/PKCS5Padding";//使用的算法

    /**
     * 加密
     */
    public static byte[] encrypt(byte[] message, String key) {
        try {
            SecureRandom sr = new SecureRandom();
            DESKeySpec dks = new DESKeySpec(key.getBytes());// DESKeySpec从原始密钥数据创建DESKeySpec
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");// 创建秘密密钥工厂
            SecretKey securekey = keyFactory.generateSecret(dks);// 将DESKeySpec对象转换成SecretKey对象
            // Cipher.getInstance("DES") leaves mode and padding to the provider, so this output
            // cannot be read by the CBC String methods below.
            Cipher cipher = Cipher.getInstance("DES");// Cipher对象实际完成加密操作
            cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);
            return cipher.doFinal(message);        //正式执行加密操作
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 生成密钥
     */
    private static Key generateKey(String key) throws Exception {
        // DESKeySpec takes the first 8 bytes of the key and throws if there are fewer than 8.
        DESKeySpec dks = new DESKeySpec(key.getBytes(CHARSET));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
        return keyFactory.generateSecret(dks);
    }

    /**
     * 加密
     */
    public static String encrypt(String message, String key, String iv) {

        // A null key or IV, or one shorter than 8 characters, is replaced by the matching class
        // default.
        key = (key == null || key.length() < 8) ? DES_KEY : key;
        iv = (iv == null || iv.length() < 8) ? IV_PARAMETER : iv;

        if (message == null)
            return null;
        try {
            Key secretKey = generateKey(key);
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            IvParameterSpec ivParam = new IvParameterSpec(iv.getBytes(CHARSET));
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParam);
            byte[] bytes = cipher.doFinal(message.getBytes(CHARSET));
            return new String(Base64.encode(bytes, Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On any failure the plaintext is returned as given, not null.
        return message;
    }

    /**
     * 解密
     */
    public static String decrypt(String message, String key, String iv) {

        key = (key == null || key.length() < 8) ? DES_KEY : key;
        iv = (iv == null || iv.length() < 8) ? IV_PARAMETER : iv;

        if (message == null)
            return null;
        try {
            Key secretKey = generateKey(key);
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            IvParameterSpec ivParam = new IvParameterSpec(iv.getBytes(CHARSET));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParam);
            return new String(cipher.doFinal(Base64.decode(message.getBytes(CHARSET), Base64.NO_WRAP)), CHARSET);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Likewise returns the Base64 input unchanged if decoding or decryption fails, for example
        // with a different key or IV.
        return message;
    }

}
