/*
 * Carries a subject's second-level subjects as a list held directly in data, each with its own
 * list of third-level subjects, so the reply forms a two-level tree. Both levels add a boolean for
 * the choice made on the device. These flags sit on the received objects themselves, so every list
 * holding those instances sees the change. Nothing keeps choices at one level exclusive or ties a
 * third-level choice to its parent.
 */
package com.example.zyh.sxymiaocai.ui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the second-level subjects of a subject, each with its third level.
 */
public class SecondSubjectListEntity implements Serializable {
    private String result;
    private String message;
    /**
     * Unlike the paged replies, data is the list itself; it may be null or empty.
     */
    private List<SecondSubject> data;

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

    public List<SecondSubject> getData() {
        return data;
    }

    public void setData(List<SecondSubject> data) {
        this.data = data;
    }

    /**
     * A second-level subject; second_selected is the local choice.
     */
    public static class SecondSubject implements Serializable {
        private int subjectId;
        private String subjectName;
        /**
         * Starts false for each new object.
         */
        private boolean second_selected;
        /**
         * May be null or empty for a subject with no third level; check before iterating.
         */
        private List<ThirdSubject> thirdSub;

        public int getSubjectId() {
            return subjectId;
        }

        public void setSubjectId(int subjectId) {
            this.subjectId = subjectId;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        public boolean isSecond_selected() {
            return second_selected;
        }

        public void setSecond_selected(boolean second_selected) {
            this.second_selected = second_selected;
        }

        public List<ThirdSubject> getThirdSub() {
            return thirdSub;
        }

        public void setThirdSub(List<ThirdSubject> thirdSub) {
            this.thirdSub = thirdSub;
        }

        /**
         * A third-level subject; third_selected is the local choice.
         */
        public static class ThirdSubject implements Serializable {
            /**
             * subjectId defaults to 0 when unset; ids at both levels are plain ints with no
             * uniqueness check.
             */
            private int subjectId;
            private String subjectName;
            private boolean third_selected;

            public int getSubjectId() {
                return subjectId;
            }

            public void setSubjectId(int subjectId) {
                this.subjectId = subjectId;
            }

            public String getSubjectName() {
                return subjectName;
            }

            public void setSubjectName(String subjectName) {
                this.subjectName = subjectName;
            }

            public boolean isThird_selected() {
                return third_selected;
            }

            public void setThird_selected(boolean third_selected) {
                this.third_selected = third_selected;
            }
        }
    }
}
