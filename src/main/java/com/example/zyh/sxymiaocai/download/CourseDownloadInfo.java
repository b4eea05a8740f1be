/*
 * Mutable per-course data holder with getters and setters only and no validation.
 */
package com.example.zyh.sxymiaocai.download;

/**
 * 按课程汇总的下载信息：已完成数down、未完成数downing
 */
public class CourseDownloadInfo {
    private int courseid;
    private String coursename;
    private String logo;
    /**
     * Plain ints set by the caller; nothing here keeps down and downing non-negative or consistent
     * with each other.
     */
    private int down;
    private int downing;
    /**
     * Selection flag, false until setChecked(true).
     */
    private boolean checked;

    public int getCourseid() {
        return courseid;
    }

    public void setCourseid(int courseid) {
        this.courseid = courseid;
    }

    public String getCoursename() {
        return coursename;
    }

    public void setCoursename(String coursename) {
        this.coursename = coursename;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getDown() {
        return down;
    }

    public void setDown(int down) {
        this.down = down;
    }

    public int getDowning() {
        return downing;
    }

    public void setDowning(int downing) {
        this.downing = downing;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
