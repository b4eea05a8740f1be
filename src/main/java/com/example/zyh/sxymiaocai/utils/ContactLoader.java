/*
 * Fetches the customer service contacts from CONTACT_INFO_URL and stores them in preferences under
 * "online" and "phoneStr". The request runs asynchronously once doNet() is called, so
 * getContactData returns before any value is saved. ContactResponse describes the reply: a result
 * flag, a message and a data object holding both contact fields.
 */
package com.example.zyh.sxymiaocai.utils;

import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxylibrary.util.PreferenceUtil;
import com.example.zyh.sxymiaocai.ApiUrls;

/**
 * 获取客服联系方式，保存到偏好 "online"（在线客服地址）和 "phoneStr"（客服电话）
 */
public class ContactLoader {

    /**
     * Only the static method is used, so no instance is made.
     */
    private ContactLoader() {
    }

    public static void getContactData(final PreferenceUtil prefs) {
        HttpRequest request = new HttpRequest(true, ApiUrls.CONTACT_INFO_URL, new ResponseCallback<ContactResponse>() {
            @Override
            public void onSuccess(ContactResponse response) {
                // Nothing is saved unless result is the string "true" and data is present.
                if ("true".equals(response.getResult()) && response.getData() != null) {
                    ContactResponse.ContactData data = response.getData();
                    // Each field is written only when non-null, so a reply that lacks one keeps
                    // the value saved earlier.
                    if (data.getOnline() != null) {
                        prefs.saveData("online", data.getOnline());
                    }
                    if (data.getPhoneStr() != null) {
                        prefs.saveData("phoneStr", data.getPhoneStr());
                    }
                }
            }

            // Errors are ignored, so a failed request leaves both preference values unchanged.
            @Override
            public void onError() {

            }

            @Override
            public void onFinish() {

            }
        });
        request.doNet();
    }

    public static class ContactResponse {
        private String result;
        private String message;
        private ContactData data;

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

        public ContactData getData() {
            return data;
        }

        public void setData(ContactData data) {
            this.data = data;
        }

        public static class ContactData {
            private String online;
            private String phoneStr;

            public String getOnline() {
                return online;
            }

            public void setOnline(String online) {
                this.online = online;
            }

            public String getPhoneStr() {
                return phoneStr;
            }

            public void setPhoneStr(String phoneStr) {
                this.phoneStr = phoneStr;
            }
        }
    }
}
