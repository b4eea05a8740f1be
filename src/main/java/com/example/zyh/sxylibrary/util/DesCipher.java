/*
 * DES encryption in ECB mode with PKCS5 padding, using a key fixed in the class; it returns raw
 * ciphertext bytes.
 */
package com.example.zyh.sxylibrary.util;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加密（ECB/PKCS5Padding）：请求校验头和提交前的密码
 */
public class DesCipher {

    private static final String KEY = "sxyCheck";

    public static byte[] encrypt(byte[] data) {
        try {
            // DESKeySpec reads the first 8 bytes of the key material and throws
            // InvalidKeyException when fewer are supplied.
            SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY.getBytes("UTF-8")));
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // Output length is the input rounded up to the next multiple of 8. For example, 5
            // bytes become 8 and 8 bytes become 16.
            return cipher.doFinal(data);
        } catch (GeneralSecurityException | java.io.UnsupportedEncodingException e) {
            // Checked failures become an unchecked IllegalStateException, so callers need no try
            // block.
            throw new IllegalStateException(e);
        }
    }
}
