/*
 * Caches text in files under dir, naming each file by the MD5 hex of its key. saveData and getData
 * find the same file through getFile, which lets a value saved under a key be read back with that
 * key. IO failures are printed rather than thrown.
 */
package com.example.zyh.sxymiaocai.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 接口数据的本地文件缓存：key（通常是请求url）经MD5后作为dir下的文件名
 */
public class DataStore {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static void saveData(String dir, String key, String data) {
        File folder = new File(dir);
        // Creates missing parent directories before the first write into dir.
        if (!folder.exists()) {
            folder.mkdirs();
        }
        OutputStream os = null;
        try {
            // FileOutputStream truncates the file, so saving under an existing key replaces its
            // content.
            os = new FileOutputStream(getFile(dir, key));
            os.write(data.getBytes(UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(os);
        }
    }

    public static String getData(String dir, String key) {
        File file = getFile(dir, key);
        InputStream is = null;
        // A missing file throws FileNotFoundException, an IOException, so getData returns null for
        // a key that was never saved.
        try {
            is = new FileInputStream(file);
            byte[] bytes = new byte[(int) file.length()];
            int off = 0;
            int len;
            // read() may return fewer bytes than asked, so the loop continues until the buffer is
            // full or the stream ends; off counts the bytes actually read.
            while (off < bytes.length && (len = is.read(bytes, off, bytes.length - off)) != -1) {
                off += len;
            }
            return new String(bytes, 0, off, UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(is);
        }
    }

    public static boolean isFileExits(String dir, String key) {
        return getFile(dir, key).isFile();
    }

    private static File getFile(String dir, String key) {
        return new File(dir, md5(key));
    }

    private static String md5(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(UTF_8));
            // BigInteger(1, …) treats the digest as positive, and %032x pads it with leading
            // zeros, so every name is exactly 32 hex characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
