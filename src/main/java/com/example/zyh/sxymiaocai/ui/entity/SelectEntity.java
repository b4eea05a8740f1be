/*
 * Wraps the list of quick buttons for the home selector grid and guarantees that the list exists.
 * The constructor takes whatever list HomeData.QuickButtonData's getPage returns, and it falls
 * back to an empty list when that data or its page is missing. The grid then reads the list
 * through getsEntities. Each SEntity carries what one button shows and where it leads.
 */
package com.example.zyh.sxymiaocai.ui.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The quick-button entries of the home selector grid, taken from the home page data.
 */
public class SelectEntity {
    private List<SEntity> sEntities;

    public SelectEntity(HomeData.QuickButtonData quickButtonData) {
        // If either the QuickButtonData or its page is null, sEntities becomes an empty ArrayList.
        // So after construction sEntities is never null, and callers can iterate it without a null
        // check.
        if (quickButtonData != null && quickButtonData.getPage() != null) {
            sEntities = quickButtonData.getPage();
        } else {
            sEntities = new ArrayList<>();
        }
    }

    /**
     * Returns the held list itself, not a copy, so a change a caller makes to it is seen here too.
     */
    public List<SEntity> getsEntities() {
        return sEntities;
    }

    /**
     * A quick button: name, icon URL, web page URL, screen class name and whether login is needed.
     */
    public static class SEntity implements Serializable {
        private String name;
        private String url;
        private String webUrl;
        private String pagePath;
        /**
         * Defaults to false when never set, so a button counts as not needing login unless it is
         * told otherwise.
         */
        private boolean isMustLog;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getWebUrl() {
            return webUrl;
        }

        public void setWebUrl(String webUrl) {
            this.webUrl = webUrl;
        }

        public String getPagePath() {
            return pagePath;
        }

        public void setPagePath(String pagePath) {
            this.pagePath = pagePath;
        }

        public boolean getIsMustLog() {
            return isMustLog;
        }

        public void setIsMustLog(boolean isMustLog) {
            this.isMustLog = isMustLog;
        }
    }
}
