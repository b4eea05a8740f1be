/*
 * Models a reply whose data holds a list named page of ListenerInfoPage entries. Each entry gives
 * a listener's name and phone, a branch id courtsId and an embedded EduCourts with the branch's
 * name, contact and address. Nothing here ties courtsId to the embedded EduCourts; each is just
 * stored as set. Reaching a listener goes through getData().getPage(), and each step is null until
 * set. The whole nested tree implements Serializable.
 */
package com.example.zyh.sxymiaocai.ui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the listener registered for a live course and the chosen branch.
 */
public class ListenerInfoResponse implements Serializable {
    private String result;
    private String message;
    private ListenerInfoData data;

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

    public ListenerInfoData getData() {
        return data;
    }

    public void setData(ListenerInfoData data) {
        this.data = data;
    }

    /**
     * One page holding the listener.
     */
    public static class ListenerInfoData implements Serializable {
        /**
         * Typed as a List, so it may hold zero or several entries; calling get(0) on an empty list
         * throws IndexOutOfBoundsException.
         */
        private List<ListenerInfoPage> page;

        public List<ListenerInfoPage> getPage() {
            return page;
        }

        public void setPage(List<ListenerInfoPage> page) {
            this.page = page;
        }

        /**
         * The listener's name, the phone that receives the code and the branch.
         */
        public static class ListenerInfoPage implements Serializable {
            private String username;
            /**
             * Kept as a String, so leading zeros or a leading plus sign stay intact.
             */
            private String mobile;
            /**
             * A primitive int, so an entry with no branch set reads 0 rather than null.
             */
            private int courtsId;
            /**
             * Null when unset and separate from courtsId, so check it before reading the branch
             * name or address.
             */
            private EduCourts eduCourts;

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public int getCourtsId() {
                return courtsId;
            }

            public void setCourtsId(int courtsId) {
                this.courtsId = courtsId;
            }

            public EduCourts getEduCourts() {
                return eduCourts;
            }

            public void setEduCourts(EduCourts eduCourts) {
                this.eduCourts = eduCourts;
            }

            /**
             * The branch with its contact.
             */
            public static class EduCourts implements Serializable {
                private String name;
                private String moveName;
                /**
                 * The branch contact's phone, also a String and also null when unset.
                 */
                private String moveMobile;
                private String address;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getMoveName() {
                    return moveName;
                }

                public void setMoveName(String moveName) {
                    this.moveName = moveName;
                }

                public String getMoveMobile() {
                    return moveMobile;
                }

                public void setMoveMobile(String moveMobile) {
                    this.moveMobile = moveMobile;
                }

                public String getAddress() {
                    return address;
                }

                public void setAddress(String address) {
                    this.address = address;
                }
            }
        }
    }
}
