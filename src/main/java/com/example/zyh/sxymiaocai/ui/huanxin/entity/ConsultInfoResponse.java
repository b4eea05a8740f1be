/*
 * Models the consult home reply: message and result wrap a ConsultInfoData that groups banner
 * images, the balance text, a question count, a notice string, and two lists, one of question
 * types and one of service tiles. Each nested class is a bare holder whose getters return the
 * stored field unchanged. ConsultPersonal, declared at the end, adds nothing to
 * ExpertListResponse.ExpertProfile, so it has the same fields, accessors and defaults as an expert
 * of the expert list.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.entity;

import java.util.List;

/**
 * Consult home page: banners, balance, question count, notice, hot types and services.
 */
public class ConsultInfoResponse {

    private String message;

    private String result;

    private ConsultInfoData data;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public ConsultInfoData getData() {
        return data;
    }

    public void setData(ConsultInfoData data) {
        this.data = data;
    }

    /**
     * Everything the consult home shows above the expert list.
     */
    public static class ConsultInfoData {

        private List<ConsultBanner> banners;

        /**
         * Kept as text, not a number, so it is shown as sent and any arithmetic needs parsing
         * first.
         */
        private String balance;

        /**
         * Reads 0 both when the count is zero and when it was never set.
         */
        private int queCount;

        /**
         * Null when never set, so callers that show it must handle null.
         */
        private String userFreeAlert;

        /**
         * Null until set; the getter returns the very list that was set, so edits made through it
         * reach this object.
         */
        private List<QuestionType> questionTypes;

        private List<ServiceSpecial> serviceSpecials;

        public List<ConsultBanner> getBanners() {
            return banners;
        }

        public void setBanners(List<ConsultBanner> banners) {
            this.banners = banners;
        }

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public int getQueCount() {
            return queCount;
        }

        public void setQueCount(int queCount) {
            this.queCount = queCount;
        }

        public String getUserFreeAlert() {
            return userFreeAlert;
        }

        public void setUserFreeAlert(String userFreeAlert) {
            this.userFreeAlert = userFreeAlert;
        }

        public List<QuestionType> getQuestionTypes() {
            return questionTypes;
        }

        public void setQuestionTypes(List<QuestionType> questionTypes) {
            this.questionTypes = questionTypes;
        }

        public List<ServiceSpecial> getServiceSpecials() {
            return serviceSpecials;
        }

        public void setServiceSpecials(List<ServiceSpecial> serviceSpecials) {
            this.serviceSpecials = serviceSpecials;
        }

        /**
         * One banner image.
         */
        public static class ConsultBanner {

            /**
             * Stored as a plain string; nothing checks that it is a well-formed URL.
             */
            private String bannerUrl;

            public String getBannerUrl() {
                return bannerUrl;
            }

            public void setBannerUrl(String bannerUrl) {
                this.bannerUrl = bannerUrl;
            }
        }

        /**
         * One hot question type with its icon.
         */
        public static class QuestionType {

            /**
             * An unset id reads 0.
             */
            private int id;

            private String typeName;

            private String iconUrl;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getTypeName() {
                return typeName;
            }

            public void setTypeName(String typeName) {
                this.typeName = typeName;
            }

            public String getIconUrl() {
                return iconUrl;
            }

            public void setIconUrl(String iconUrl) {
                this.iconUrl = iconUrl;
            }
        }

        /**
         * One service tile: image, title and the page it opens.
         */
        public static class ServiceSpecial {

            private String title;

            /**
             * Stored as a plain string; this class neither checks nor opens it.
             */
            private String apiUrl;

            private String imgUrl;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getApiUrl() {
                return apiUrl;
            }

            public void setApiUrl(String apiUrl) {
                this.apiUrl = apiUrl;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }
        }

        /**
         * One recommended expert: the same fields as an expert of the expert list.
         */
        public static class ConsultPersonal extends ExpertListResponse.ExpertProfile {
        }
    }
}
