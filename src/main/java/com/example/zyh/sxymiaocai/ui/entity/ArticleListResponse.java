/*
 * Holds a server reply with one page of articles, used for listing, searching and favourites.
 * result and message report the outcome, and data wraps the list of ArticleItem. Every class is
 * Serializable, so a reply or a single item can pass through an Intent or Bundle. ArticleItem
 * mixes values from the reply with checked, a local flag kept beside them on the same object.
 */
package com.example.zyh.sxymiaocai.ui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with a page of reading articles (list, search and favourites).
 */
public class ArticleListResponse implements Serializable {
    private String result;
    private String message;
    private ArticleListData data;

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

    public ArticleListData getData() {
        return data;
    }

    public void setData(ArticleListData data) {
        this.data = data;
    }

    /**
     * One page of articles.
     */
    public static class ArticleListData implements Serializable {
        /**
         * Null until set; getPage returns this same list, so ticking or removing items through it
         * changes this object.
         */
        private List<ArticleItem> page;

        public List<ArticleItem> getPage() {
            return page;
        }

        public void setPage(List<ArticleItem> page) {
            this.page = page;
        }

        /**
         * An article; status 2 is deleted, 0 unpublished. checked is the local edit-mode tick.
         */
        public static class ArticleItem implements Serializable {
            private int id;
            private int fid;
            private String title;
            private String picUrl;
            private String linkUrl;
            /**
             * Only 2 (deleted) and 0 (unpublished) carry a meaning documented here; other values
             * have none stated.
             */
            private int status;
            /**
             * An int flag, not a boolean; its values carry no meaning stated here, so compare them
             * as numbers.
             */
            private int isNotFavorites;
            /**
             * Starts false, so every item starts unticked. As a non-transient field it is
             * serialized with the item, so a tick survives passing the item through an Intent.
             */
            private boolean checked;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getFid() {
                return fid;
            }

            public void setFid(int fid) {
                this.fid = fid;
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

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public int getIsNotFavorites() {
                return isNotFavorites;
            }

            public void setIsNotFavorites(int isNotFavorites) {
                this.isNotFavorites = isNotFavorites;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }
        }
    }
}
