/*
 * Holds a server reply with the chapter list of one video course. result and message report the
 * outcome, and data wraps the list of CatalogItem. Each chapter carries its ids, name, trial
 * values, a last-watched mark, an optional StudyHistory with the resume point, and a list of
 * CatalogSource entries with one URL per definition. Every class is Serializable, so a reply or a
 * chapter can go into an Intent or Bundle. CatalogItem also keeps select, a local playing mark, on
 * the same object.
 */
package com.example.zyh.sxymiaocai.ui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the chapter list of a video course.
 */
public class CatalogEntity implements Serializable {
    private String result;
    private String message;
    private CatalogData data;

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

    public CatalogData getData() {
        return data;
    }

    public void setData(CatalogData data) {
        this.data = data;
    }

    /**
     * One page of chapters.
     */
    public static class CatalogData implements Serializable {
        /**
         * Null until set; getPage returns this same list, so marking a chapter through it changes
         * this object.
         */
        private List<CatalogItem> page;

        public List<CatalogItem> getPage() {
            return page;
        }

        public void setPage(List<CatalogItem> page) {
            this.page = page;
        }

        /**
         * A chapter: ids, name, free flag (2 = no trial), trial minutes, last-watched flag, history and video sources. select is the local playing mark.
         */
        public static class CatalogItem implements Serializable {
            /**
             * getKId and setKId make the bean property "KId" rather than "kId", because a name
             * whose first two letters are capitals keeps its case; the same holds for KPointName
             * and QCList.
             */
            private int kId;
            private int courseId;
            private String kPointName;
            /**
             * 2 means the chapter has no trial; no other value has a meaning stated here.
             */
            private int isfree;
            /**
             * The trial length in minutes; a primitive, so an unset value reads as 0.
             */
            private int audiotime;
            /**
             * A String, unlike the boolean select; its values have no stated meaning here, so
             * compare it as text.
             */
            private String isLook;
            /**
             * Starts false. It is serialized with the chapter, so the playing mark travels along
             * when the chapter is passed through an Intent.
             */
            private boolean select;
            /**
             * Null until set, so callers should check it before reading playTime.
             */
            private StudyHistory courseStudyHistory;
            /**
             * Null until set; the definition 20 entry has to be found by scanning this list, since
             * there is no lookup by definition.
             */
            private List<CatalogSource> qCList;

            public int getKId() {
                return kId;
            }

            public void setKId(int kId) {
                this.kId = kId;
            }

            public int getCourseId() {
                return courseId;
            }

            public void setCourseId(int courseId) {
                this.courseId = courseId;
            }

            public String getKPointName() {
                return kPointName;
            }

            public void setKPointName(String kPointName) {
                this.kPointName = kPointName;
            }

            public int getIsfree() {
                return isfree;
            }

            public void setIsfree(int isfree) {
                this.isfree = isfree;
            }

            public int getAudiotime() {
                return audiotime;
            }

            public void setAudiotime(int audiotime) {
                this.audiotime = audiotime;
            }

            public String getIsLook() {
                return isLook;
            }

            public void setIsLook(String isLook) {
                this.isLook = isLook;
            }

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }

            public StudyHistory getCourseStudyHistory() {
                return courseStudyHistory;
            }

            public void setCourseStudyHistory(StudyHistory courseStudyHistory) {
                this.courseStudyHistory = courseStudyHistory;
            }

            public List<CatalogSource> getQCList() {
                return qCList;
            }

            public void setQCList(List<CatalogSource> qCList) {
                this.qCList = qCList;
            }

            /**
             * Where the user stopped watching this chapter, in seconds.
             */
            public static class StudyHistory implements Serializable {
                /**
                 * Seconds as an int; a primitive, so an unset value reads as 0, which is the start
                 * of the video.
                 */
                private int playTime;

                public int getPlayTime() {
                    return playTime;
                }

                public void setPlayTime(int playTime) {
                    this.playTime = playTime;
                }
            }

            /**
             * A video source of the chapter; definition 20 is the one played.
             */
            public static class CatalogSource implements Serializable {
                /**
                 * A number naming the quality; only 20 is given a meaning here, as the one played.
                 */
                private int definition;
                private String url;

                public int getDefinition() {
                    return definition;
                }

                public void setDefinition(int definition) {
                    this.definition = definition;
                }

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }
            }
        }
    }
}
