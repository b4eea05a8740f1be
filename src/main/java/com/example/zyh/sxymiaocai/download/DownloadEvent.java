/*
 * Event pairing an action code with the task it concerns; both fields are set once in the
 * constructor and have no setters.
 */
package com.example.zyh.sxymiaocai.download;

/**
 * 下载任务变化事件：120 状态变化，191 速度，192 已下载大小
 */
public class DownloadEvent {
    private int action;
    private DownLoadTask downLoadTask;

    public DownloadEvent(int action, DownLoadTask downLoadTask) {
        this.action = action;
        this.downLoadTask = downLoadTask;
    }

    public int getAction() {
        return action;
    }

    public DownLoadTask getDownLoadTask() {
        return downLoadTask;
    }
}
