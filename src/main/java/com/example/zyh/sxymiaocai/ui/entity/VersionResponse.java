/*
 * Holds the parsed version-check reply. result and message describe the outcome, and data carries
 * a list of entries, each with a version name, release notes, an apk URL and a force flag. Every
 * class here is a plain Serializable bean with no logic, so callers must check result and whether
 * the page is empty.
 */
package com.example.zyh.sxymiaocai.ui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the latest app version.
 */
public class VersionResponse implements Serializable {
    private String result;
    private String message;
    /**
     * Stays null until setData is called, so callers must check it before reading the page.
     */
    private Data data;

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

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * One page holding the version.
     */
    public static class Data implements Serializable {
        /**
         * The setter stores this list object and the getter returns it, with no copy. The tree
         * serializes only if the list given is itself serializable, as an ArrayList is.
         */
        private List<VersionItem> page;

        public List<VersionItem> getPage() {
            return page;
        }

        public void setPage(List<VersionItem> page) {
            this.page = page;
        }

        /**
         * Version name, notes joined by "&&@", apk URL and "true" when forced.
         */
        public static class VersionItem implements Serializable {
            private String pversion;
            private String pcontent;
            private String pinstallurl;
            /**
             * Kept as text, so a forced-update check has to compare the string rather than read a
             * boolean.
             */
            private String pforcetype;

            public String getPversion() {
                return pversion;
            }

            public void setPversion(String pversion) {
                this.pversion = pversion;
            }

            public String getPcontent() {
                return pcontent;
            }

            public void setPcontent(String pcontent) {
                this.pcontent = pcontent;
            }

            public String getPinstallurl() {
                return pinstallurl;
            }

            public void setPinstallurl(String pinstallurl) {
                this.pinstallurl = pinstallurl;
            }

            public String getPforcetype() {
                return pforcetype;
            }

            public void setPforcetype(String pforcetype) {
                this.pforcetype = pforcetype;
            }
        }
    }
}
