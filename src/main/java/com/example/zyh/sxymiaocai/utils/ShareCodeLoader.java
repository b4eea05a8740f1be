/*
 * Fetches the current user's share code from the server and stores it in preferences under
 * "shareCode". The user id comes from the "uid" preference that UserDataSaver writes. getShareCode
 * must run first, because it sets the static preferences field that loadShareCode and its callback
 * use. The request runs through HttpRequest.doNet. Errors, a result other than "true", and a null
 * code leave the stored value unchanged.
 */
package com.example.zyh.sxymiaocai.utils;

import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxylibrary.util.PreferenceUtil;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.SXYApplication;
import com.example.zyh.sxymiaocai.ui.entity.BaseResponse;

public class ShareCodeLoader {

    private static PreferenceUtil preferences;

    private ShareCodeLoader() {

    }

    public static void getShareCode() {
        preferences = new PreferenceUtil(SXYApplication.context);
        loadShareCode();
    }

    private static void loadShareCode() {
        RequestParams2 params = new RequestParams2();
        params.addParam("userId", preferences.getData("uid"));
        HttpRequest httpRequest = new HttpRequest(true, ApiUrls.SHARE_CODE_URL, params, new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse t) {
                if ("true".equals(t.getResult())) {
                    String shareCode = t.getData();
                    if (shareCode != null) {
                        preferences.saveData("shareCode", shareCode);
                    }
                }
            }

            @Override
            public void onError() {

            }

            @Override
            public void onFinish() {

            }
        });
        httpRequest.doNet();
    }
}
