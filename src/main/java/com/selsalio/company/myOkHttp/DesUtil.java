/*
 * Decrypts Base64 DES text from network replies into a UTF-8 string. It gives "" on any failure,
 * so an empty result cannot be told apart from an empty plaintext.
 */
package com.selsalio.company.myOkHttp;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 联网返回内容的DES解密（DES/ECB/PKCS5Padding，密文为Base64文本）
 */
public class DesUtil {

    /**
     * 解密失败（例如返回的是未加密的JSON）时返回""
     */
    public static String decryptDES(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE,
                    SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
            return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
