/*
 * Stand-in for the Hyphenate IM storage paths, written for this project from its callers: folders
 * for chat images and files under the temp dir (the app's cache dir on a device).
 */
package com.hyphenate.util;

import java.io.File;

public class PathUtil {

    private static final PathUtil instance = new PathUtil();

    public static PathUtil getInstance() {
        return instance;
    }

    public File getImagePath() {
        return dir("image");
    }

    public File getFilePath() {
        return dir("file");
    }

    private File dir(String name) {
        File dir = new File(System.getProperty("java.io.tmpdir"), "hyphenate/" + name);
        dir.mkdirs();
        return dir;
    }
}
