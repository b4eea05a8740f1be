/*
 * Maps one download to a row of the DownLoadTask table through xUtils column annotations. Each row
 * holds the source URL, local path, byte counts, speed text, state code and owning course.
 * DownLoadManager builds these objects in addTask and rewrites single columns of them as a
 * download moves on; VideoId is the id column that its pause lookup queries.
 */
package com.example.zyh.sxymiaocai.download;

import com.example.zyh.sxymiaocai.utils.SizeFormatter;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

//下载任务
@Table(name ="DownLoadTask")
public class DownLoadTask implements Serializable {
    @Column(name = "message")
    private String message;
    @Column(name = "down")
    private boolean down;//是否下载
    /**
     * Declared as the id column, so the database tells rows apart by it; it is public and is also
     * read through getVideoId.
     */
    @Column(name = "VideoId", isId = true)
    public int VideoId;//视频id
    /**
     * Holds the encoded name that addTask stores, which removeTask matches together with downUrl.
     */
    @Column(name = "VideoName")
    private String videoName;//视频资源名字
    @Column(name = "courseid")
    private int courseid;//所属课程
    /**
     * Stored under kid, the column that the version 3 upgrade adds and that getStateById filters
     * on.
     */
    @Column(name = "kid")
    private int kpointid;
    @Column(name = "courseName")
    private String courseName;//所属课程名字
    @Column(name = "speed")
    private String speed;//下载速度
    /**
     * Grows by the deltas passed to updateDownSize.
     */
    @Column(name = "downSize")
    private long downSize;//已下载文件大小
    @Column(name = "totalsize")
    private long totalsize;//总大小
    @Column(name = "downUrl")
    private String downUrl;//下载地址
    @Column(name = "sha1")
    private String sha1;
    @Column(name = "downSizeFormat")
    private String downSizeFormat;//已下载文件大小
    @Column(name = "totalSizeFormat")
    private String totalSizeFormat;//总大小
    @Column(name = "videoPath")
    private String videoPath;//保存地址
    /**
     * The codes used by DownLoadManager are 110 when a task is added or restarted, 113 on pause,
     * 116 counted as downloaded by getCourse, and 112 selected by getAllStateIngTasks.
     */
    @Column(name = "state")
    private int state;//当前下载任务的状态
    /**
     * Set in milliseconds by addTask when the task is created.
     */
    @Column(name = "time")
    private long time;//添加任务的时间
    @Column(name = "logo")
    private String logo;
    /**
     * Has no Column annotation, so it lives only in memory and is never saved.
     */
    private boolean checked;

    public int getKpointid() {
        return kpointid;
    }

    public void setKpointid(int kpointid) {
        this.kpointid = kpointid;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public int getCourseid() {
        return courseid;
    }

    public void setCourseid(int courseid) {
        this.courseid = courseid;
    }

    public long getDownSize(){
        return downSize;
    }

    public long getTotalsize() {
        return totalsize;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getSha1() {
        return sha1;
    }

    public void setSha1(String sha1) {
        this.sha1 = sha1;
    }

    public void setDownSize(long downSize) {
        this.downSize = downSize;
    }

    public void setTotalsize(long totalsize) {
        this.totalsize = totalsize;
    }

    /**
     * Formats from downSize on every call instead of returning the downSizeFormat field, so the
     * text tracks the current byte count.
     */
    public String getDownSizeFormat() {
        //格式化已下载大小
        return SizeFormatter.format(downSize);
    }

    /**
     * Likewise derived from totalsize each time rather than read from totalSizeFormat.
     */
    public String getTotalSizeFormat() {
        //格式化总大小
        return SizeFormatter.format(totalsize);
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public int getVideoId() {
        return VideoId;
    }

    public void setVideoId(int videoId) {
        this.VideoId = videoId;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public boolean isDown() {
        return down;
    }

    public void setDown(boolean down) {
        this.down = down;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
