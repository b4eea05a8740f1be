/*
 * Answers image, download and page requests from generated or stored data rather than files: an
 * image is the uploaded avatar for that path or a 64×64 single-colour PNG whose colour comes from
 * the path's hash, a download is 256 KiB of bytes computed from position and path length with
 * single-range support, and a page is built from a stored title and body, or a 404 page when none
 * is stored.
 */
package com.example.zyh.sxymiaocai.stub;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * 应用后端的替身：图片（上传的头像，其余按路径生成的单色 PNG）、下载文件（固定大小，支持 Range）和网页。
 */
final class Media {
    static final int FILE_SIZE = 256 * 1024;
    private static final int IMAGE_SIZE = 64;
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");
    private static final int[] COLORS = {0xFF8256, 0x4A90E2, 0x50B86C, 0xF5A623, 0x9B59B6, 0x1ABC9C, 0xE74C3C, 0x34495E};

    private Media() {
    }

    static boolean isDownload(String rel) {
        return rel.startsWith("files/") || rel.matches(".*\\.(apk|mp4|flv|m3u8|pdf|docx?|xlsx?|pptx?|zip|txt)$");
    }

    static boolean isPage(String rel) {
        return rel.startsWith("h5/") || rel.startsWith("share/");
    }

    static void image(HttpExchange ex, String rel) throws IOException {
        byte[] png = ProfileApi.uploaded(rel) != null ? ProfileApi.uploaded(rel) : png(COLORS[Math.abs(rel.hashCode() % COLORS.length)]);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        send(ex, 200, png, 0, png.length);
    }

    static void download(HttpExchange ex, String rel) throws IOException {
        byte[] file = new byte[FILE_SIZE];
        for (int i = 0; i < file.length; i++) {
            file[i] = (byte) (i * 31 + rel.length());
        }
        ex.getResponseHeaders().set("Content-Type", rel.endsWith(".apk")
                ? "application/vnd.android.package-archive" : "application/octet-stream");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m == null || !m.matches() || (m.group(1).isEmpty() && m.group(2).isEmpty())) {
            send(ex, 200, file, 0, file.length);
            return;
        }
        long start;
        long end;
        if (m.group(1).isEmpty()) {
            start = Math.max(0, file.length - Long.parseLong(m.group(2)));
            end = file.length - 1;
        } else {
            start = Long.parseLong(m.group(1));
            end = m.group(2).isEmpty() ? file.length - 1 : Math.min(Long.parseLong(m.group(2)), file.length - 1);
        }
        if (start >= file.length || start > end) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
            ex.sendResponseHeaders(416, -1);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + file.length);
        send(ex, 206, file, (int) start, (int) (end - start + 1));
    }

    static void page(HttpExchange ex, String rel, Store store) throws IOException {
        JSONObject page = store.db().getJSONObject("pages").getJSONObject(rel);
        String title = page == null ? "页面不存在" : page.getString("title");
        String body = page == null ? "" : page.getString("body");
        byte[] html = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>" + body + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html;charset=UTF-8");
        send(ex, page == null ? 404 : 200, html, 0, html.length);
    }

    private static void send(HttpExchange ex, int status, byte[] bytes, int off, int len) throws IOException {
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(len));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, len);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes, off, len);
        }
    }

    static byte[] png(int rgb) {
        int w = IMAGE_SIZE;
        byte[] raw = new byte[(w * 3 + 1) * w];
        for (int y = 0; y < w; y++) {
            int row = y * (w * 3 + 1);
            for (int x = 0; x < w; x++) {
                raw[row + 1 + x * 3] = (byte) (rgb >> 16);
                raw[row + 2 + x * 3] = (byte) (rgb >> 8);
                raw[row + 3 + x * 3] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'}, 0, 8);
        byte[] ihdr = {0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        writeInt(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
