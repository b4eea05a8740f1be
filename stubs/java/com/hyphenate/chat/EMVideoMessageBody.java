/*
 * Stand-in for the Hyphenate IM video body, written for this project from its callers: a local video
 * with its thumbnail file and length.
 */
package com.hyphenate.chat;

import android.os.Parcel;

import java.io.File;

public class EMVideoMessageBody extends EMFileMessageBody {

    private final String thumbnailPath;
    private final int duration;

    public EMVideoMessageBody(String videoPath, String thumbnailPath, int duration) {
        super(new File(videoPath));
        this.thumbnailPath = thumbnailPath;
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    void writeTo(Parcel dest) {
        dest.writeString(getLocalUrl());
        dest.writeString(thumbnailPath);
        dest.writeInt(duration);
    }

    @Override
    public String toString() {
        return "video:" + getFileName();
    }
}
