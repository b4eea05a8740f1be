/*
 * Gathers the home page sections of one reply: next to result and message it holds seven section
 * objects, each a wrapper whose page list carries that section's rows, namely banners, notices,
 * quick buttons, teachers, live courses, recommended video courses and recommended articles. No
 * logic runs here; each member is a private field with a plain getter and setter, and filling or
 * clearing one section leaves the others untouched. Every nested class implements Serializable,
 * but serializing the whole object also needs the runtime lists and the borrowed
 * SelectEntity.SEntity rows to be serializable.
 */
package com.example.zyh.sxymiaocai.ui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply to HOME_URL: every section of the home page.
 */
public class HomeData implements Serializable {
    private String result;
    private String message;
    /**
     * Each section field is null until set, so a reply that lacks a section leaves its getter
     * returning null; check the section and then its page before reading rows.
     */
    private Banner bannerData;
    private NoticeData noticeData;
    private QuickButtonData quickButtonData;
    private TeacherData teacherData;
    private LiveData liveData;
    /**
     * The field is named videoData but typed RecommendGroup; the getter and setter follow the
     * field name, not the type.
     */
    private RecommendGroup videoData;
    private CommendReadData commendReadData;

    /**
     * result and message are plain strings; nothing here checks result before the sections are
     * read.
     */
    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Banner getBannerData() {
        return bannerData;
    }

    public void setBannerData(Banner bannerData) {
        this.bannerData = bannerData;
    }

    public NoticeData getNoticeData() {
        return noticeData;
    }

    public void setNoticeData(NoticeData noticeData) {
        this.noticeData = noticeData;
    }

    public QuickButtonData getQuickButtonData() {
        return quickButtonData;
    }

    public void setQuickButtonData(QuickButtonData quickButtonData) {
        this.quickButtonData = quickButtonData;
    }

    public TeacherData getTeacherData() {
        return teacherData;
    }

    public void setTeacherData(TeacherData teacherData) {
        this.teacherData = teacherData;
    }

    public LiveData getLiveData() {
        return liveData;
    }

    public void setLiveData(LiveData liveData) {
        this.liveData = liveData;
    }

    public RecommendGroup getVideoData() {
        return videoData;
    }

    public void setVideoData(RecommendGroup videoData) {
        this.videoData = videoData;
    }

    public CommendReadData getCommendReadData() {
        return commendReadData;
    }

    public void setCommendReadData(CommendReadData commendReadData) {
        this.commendReadData = commendReadData;
    }

    /**
     * The banners.
     */
    public static class Banner implements Serializable {
        /**
         * Null until set; getPage returns this same list, not a copy, so reordering or removing
         * through it changes this HomeData.
         */
        private List<BannerItem> page;

        public List<BannerItem> getPage() {
            return page;
        }

        public void setPage(List<BannerItem> page) {
            this.page = page;
        }

        /**
         * A banner: image path, link and title.
         */
        public static class BannerItem implements Serializable {
            private String title;
            /**
             * imageUrl and linkAddress are stored as given; nothing here checks whether either is
             * a full URL or a relative path.
             */
            private String imageUrl;
            private String linkAddress;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            public String getLinkAddress() {
                return linkAddress;
            }

            public void setLinkAddress(String linkAddress) {
                this.linkAddress = linkAddress;
            }
        }
    }

    /**
     * The notices.
     */
    public static class NoticeData implements Serializable {
        /**
         * Same contract as the banner list: null until set and handed back without copying.
         */
        private List<NoticeItem> page;

        public List<NoticeItem> getPage() {
            return page;
        }

        public void setPage(List<NoticeItem> page) {
            this.page = page;
        }

        /**
         * A notice title with its id.
         */
        public static class NoticeItem implements Serializable {
            /**
             * The id is what ties a title to its notice; a row never given one reads 0.
             */
            private int id;
            private String title;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }

    /**
     * The quick buttons of the selector grid.
     */
    public static class QuickButtonData implements Serializable {
        /**
         * Borrows SelectEntity.SEntity as its row type, so a change to that class changes what
         * this list holds.
         */
        private List<SelectEntity.SEntity> page;

        public List<SelectEntity.SEntity> getPage() {
            return page;
        }

        public void setPage(List<SelectEntity.SEntity> page) {
            this.page = page;
        }
    }

    /**
     * The teachers.
     */
    public static class TeacherData implements Serializable {
        /**
         * Null until set and returned without copying, like the other section lists.
         */
        private List<TeacherItem> page;

        public List<TeacherItem> getPage() {
            return page;
        }

        public void setPage(List<TeacherItem> page) {
            this.page = page;
        }

        /**
         * A teacher with avatar path, specialty and course count.
         */
        public static class TeacherItem implements Serializable {
            /**
             * Starts at 0 until set and is the only field on the row that identifies a teacher.
             */
            private int id;
            private String teacherName;
            /**
             * A path string kept as given, with no format check.
             */
            private String picPath;
            private String career;
            /**
             * An int count stored as given; nothing here checks it against any course list, and an
             * unset row reads 0.
             */
            private int courseNum;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getTeacherName() {
                return teacherName;
            }

            public void setTeacherName(String teacherName) {
                this.teacherName = teacherName;
            }

            public String getPicPath() {
                return picPath;
            }

            public void setPicPath(String picPath) {
                this.picPath = picPath;
            }

            public String getCareer() {
                return career;
            }

            public void setCareer(String career) {
                this.career = career;
            }

            public int getCourseNum() {
                return courseNum;
            }

            public void setCourseNum(int courseNum) {
                this.courseNum = courseNum;
            }
        }
    }

    /**
     * The live courses.
     */
    public static class LiveData implements Serializable {
        /**
         * Null until set and returned without copying.
         */
        private List<LiveItem> page;

        public List<LiveItem> getPage() {
            return page;
        }

        public void setPage(List<LiveItem> page) {
            this.page = page;
        }

        /**
         * A live course.
         */
        public static class LiveItem implements Serializable {
            /**
             * A live course row holds no price fields, unlike RecommendCourse; only isPay and
             * alreadyBuy describe buying.
             */
            private int id;
            private String name;
            private String logo;
            /**
             * Kept as raw text with no parsing; convert it before comparing it with the current
             * time or sorting live courses by start.
             */
            private String liveBeginTime;
            /**
             * isPay and alreadyBuy are ints with no meaning assigned in this class; the same pair
             * appears on RecommendCourse and on DianboListEntity rows.
             */
            private int isPay;
            private int alreadyBuy;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getLogo() {
                return logo;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public String getLiveBeginTime() {
                return liveBeginTime;
            }

            public void setLiveBeginTime(String liveBeginTime) {
                this.liveBeginTime = liveBeginTime;
            }

            public int getIsPay() {
                return isPay;
            }

            public void setIsPay(int isPay) {
                this.isPay = isPay;
            }

            public int getAlreadyBuy() {
                return alreadyBuy;
            }

            public void setAlreadyBuy(int alreadyBuy) {
                this.alreadyBuy = alreadyBuy;
            }
        }
    }

    /**
     * The recommended video courses.
     */
    public static class RecommendGroup implements Serializable {
        /**
         * Null until set and returned without copying; its rows are RecommendCourse, not the
         * DianboListEntity row type.
         */
        private List<RecommendCourse> page;

        public List<RecommendCourse> getPage() {
            return page;
        }

        public void setPage(List<RecommendCourse> page) {
            this.page = page;
        }

        /**
         * A video course.
         */
        public static class RecommendCourse implements Serializable {
            /**
             * RecommendCourse holds the same fields as DianboListEntity.DataBean.PageBean except
             * isFree, yet is a separate class with no shared parent, so rows of one type must be
             * copied field by field to be used as the other.
             */
            private int id;
            private String name;
            private String logo;
            /**
             * An int, so a play count past Integer.MAX_VALUE (2147483647) cannot be held.
             */
            private int pagePlaycount;
            /**
             * Both prices are double and unrelated here; an unset row reads 0.0 for each, the same
             * as a row whose price really is zero.
             */
            private double currentPrice;
            private double sourcePrice;
            /**
             * Also carried as ints, matching the pair on LiveItem; unset rows read 0 for both.
             */
            private int isPay;
            private int alreadyBuy;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getLogo() {
                return logo;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public int getPagePlaycount() {
                return pagePlaycount;
            }

            public void setPagePlaycount(int pagePlaycount) {
                this.pagePlaycount = pagePlaycount;
            }

            public double getCurrentPrice() {
                return currentPrice;
            }

            public void setCurrentPrice(double currentPrice) {
                this.currentPrice = currentPrice;
            }

            public double getSourcePrice() {
                return sourcePrice;
            }

            public void setSourcePrice(double sourcePrice) {
                this.sourcePrice = sourcePrice;
            }

            public int getIsPay() {
                return isPay;
            }

            public void setIsPay(int isPay) {
                this.isPay = isPay;
            }

            public int getAlreadyBuy() {
                return alreadyBuy;
            }

            public void setAlreadyBuy(int alreadyBuy) {
                this.alreadyBuy = alreadyBuy;
            }
        }
    }

    /**
     * The recommended articles.
     */
    public static class CommendReadData implements Serializable {
        /**
         * Null until set and returned without copying.
         */
        private List<CommendReadItem> page;

        public List<CommendReadItem> getPage() {
            return page;
        }

        public void setPage(List<CommendReadItem> page) {
            this.page = page;
        }

        /**
         * An article with picture path and link.
         */
        public static class CommendReadItem implements Serializable {
            /**
             * Starts at 0 until set and is the only identifier on an article row.
             */
            private int id;
            private String title;
            /**
             * picUrl and linkUrl are strings stored as given, with no format check.
             */
            private String picUrl;
            private String linkUrl;
            /**
             * A plain int starting at 0; no code here maps its values to a favorite state, so its
             * meaning rests with the code that sets it.
             */
            private int isNotFavorites;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getPicUrl() {
                return picUrl;
            }

            public void setPicUrl(String picUrl) {
                this.picUrl = picUrl;
            }

            public String getLinkUrl() {
                return linkUrl;
            }

            public void setLinkUrl(String linkUrl) {
                this.linkUrl = linkUrl;
            }

            public int getIsNotFavorites() {
                return isNotFavorites;
            }

            public void setIsNotFavorites(int isNotFavorites) {
                this.isNotFavorites = isNotFavorites;
            }
        }
    }
}
