package com.example.zyh.sxymiaocai.ui.bean;

/**
 * One video of the device's media store, as listed by ImageGridFragment.
 */
public class VideoItem {

    public int id;

    public String title;

    public String path;

    public int duration;

    public int size;
}
