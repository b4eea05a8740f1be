/*
 * Stand-in for the Hyphenate IM file body, written for this project from its callers: a local file
 * sent as an attachment.
 */
package com.hyphenate.chat;

import android.os.Parcel;

import java.io.File;

public class EMFileMessageBody extends EMMessageBody {

    private final String localUrl;
    private final String fileName;
    private final long fileLength;

    public EMFileMessageBody(File file) {
        localUrl = file.getAbsolutePath();
        fileName = file.getName();
        fileLength = file.length();
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileLength;
    }

    @Override
    void writeTo(Parcel dest) {
        dest.writeString(localUrl);
    }

    @Override
    public String toString() {
        return "normal file:" + fileName;
    }
}
