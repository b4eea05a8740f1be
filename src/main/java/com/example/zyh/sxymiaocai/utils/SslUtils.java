package com.example.zyh.sxymiaocai.utils;

import android.net.http.SslCertificate;
import android.os.Bundle;

import java.security.MessageDigest;

/**
 * SSL证书校验：比对证书DER编码的SHA-256指纹
 */
public class SslUtils {

    public static boolean isSSLCertOk(SslCertificate cert, String sha256Str) {
        if (cert == null) {
            return false;
        }
        Bundle bundle = SslCertificate.saveState(cert);
        byte[] bytes = bundle.getByteArray("x509-certificate");
        if (bytes == null) {
            return false;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString().equalsIgnoreCase(sha256Str);
        } catch (Exception e) {
            return false;
        }
    }
}
