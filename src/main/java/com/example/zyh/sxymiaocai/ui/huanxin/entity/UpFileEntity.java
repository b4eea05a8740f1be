/*
 * Describes one attachment, either read from the local file system through the path constructor or
 * filled from a server record through setters. The path constructor takes name and size from the
 * file and sorts it into a Type by extension; the empty constructor leaves all of that unset.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.entity;

import java.io.File;

/**
 * One attachment, local or on the server; fileId stays -1 until the server has given one.
 */
public class UpFileEntity {

    /**
     * Kinds of attachment, told apart by the file name's extension.
     */
    public enum Type {
        IMAGE, TXT, WORD, XLS, PDF, PPT, VIDEO, AUDIO, ZIP, OTHER
    }

    private String filepath;

    private String filename;

    private String url;

    private int fileId = -1;

    private long fileLength;

    private int upLoaded;

    private String createTime;

    /**
     * Display text kept apart from fileLength; nothing here derives one from the other.
     */
    private String formatSize;

    private String createrId;

    /**
     * Has no setter, so only the path constructor fills it; an entity built empty returns null
     * from getFiletype.
     */
    private Type filetype;

    /**
     * Used for records filled by setters; filename, fileLength and filetype stay unset.
     */
    public UpFileEntity() {
    }

    public UpFileEntity(String filepath) {
        File file = new File(filepath);
        this.filepath = filepath;
        this.filename = file.getName();
        // File.length returns 0 for a missing or unreadable path instead of throwing, so a bad
        // path yields length 0.
        this.fileLength = file.length();
        this.filetype = getFileType(filename);
    }

    /**
     * Uses only its argument, not this entity's state, so it can classify any name.
     */
    public Type getFileType(String filename) {
        // A null name or one without any dot cannot have an extension.
        if (filename == null || filename.lastIndexOf('.') < 0) {
            return Type.OTHER;
        }
        // Takes the text after the last dot and folds its case: "Clip.MP4" gives "mp4" and VIDEO,
        // "backup.tar.gz" gives "gz" and OTHER, and "notes." gives an empty extension that falls
        // to OTHER.
        String ext = filename.substring(filename.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
            case "webp":
                return Type.IMAGE;
            case "txt":
                return Type.TXT;
            case "doc":
            case "docx":
                return Type.WORD;
            case "xls":
            case "xlsx":
                return Type.XLS;
            case "pdf":
                return Type.PDF;
            case "ppt":
            case "pptx":
                return Type.PPT;
            case "mp4":
            case "3gp":
            case "avi":
            case "mov":
            case "mkv":
            case "flv":
            case "wmv":
            case "rmvb":
                return Type.VIDEO;
            case "mp3":
            case "wav":
            case "amr":
            case "aac":
            case "m4a":
            case "ogg":
                return Type.AUDIO;
            case "zip":
            case "rar":
            case "7z":
                return Type.ZIP;
            default:
                return Type.OTHER;
        }
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getFileId() {
        return fileId;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public int getUpLoaded() {
        return upLoaded;
    }

    public void setUpLoaded(int upLoaded) {
        this.upLoaded = upLoaded;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getFormatSize() {
        return formatSize;
    }

    public void setFormatSize(String formatSize) {
        this.formatSize = formatSize;
    }

    public String getCreaterId() {
        return createrId;
    }

    public void setCreaterId(String createrId) {
        this.createrId = createrId;
    }

    public Type getFiletype() {
        return filetype;
    }
}
