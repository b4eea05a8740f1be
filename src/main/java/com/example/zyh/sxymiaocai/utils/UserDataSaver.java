/*
 * Copies the logged-in user's data from a LoginEntity into preferences under fixed string keys,
 * which other code reads back (for example "uid" in ShareCodeLoader). Both objects are passed to
 * the constructor, and saveDate writes every key in one pass. Nested parts such as the integral
 * and IM account are only written when present.
 */
package com.example.zyh.sxymiaocai.utils;

import com.example.zyh.sxylibrary.util.PreferenceUtil;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.ui.entity.LoginEntity;

/**
 * 保存个人用户数据
 */

public class UserDataSaver {

    private PreferenceUtil preferences;
    private LoginEntity loginEntity;

    public UserDataSaver(PreferenceUtil preferences,
                         LoginEntity loginEntity) {
        this.preferences = preferences;
        this.loginEntity = loginEntity;
    }

    public void saveDate() {


        // Concatenating with "" turns a null value into the text "null", so these keys are never
        // null but can hold "null".
        String phone = "" + loginEntity.getData().getMobile();
        String username = loginEntity.getData().getNickname();
        String uuid = "" + loginEntity.getData().getUid();
        String uid = "" + loginEntity.getData().getId();
        // When the nickname is null or empty, the phone number is shown as the name instead.
        if (!"".equals(username) && username != null) {
            preferences.saveData("name", username);
        } else {
            preferences.saveData("name", phone);
        }

        preferences.saveData("phone", phone);
        preferences.saveData("uuid", uuid);

        preferences.saveData("uid", uid);
        // 用户邮箱
        preferences.saveData("email", "" + loginEntity.getData().getEmail());

        // 用户头像
        String img = "" + loginEntity.getData().getUserExpand().getAvatar();
        // An avatar without a scheme is treated as a relative path and prefixed with the image
        // base URL. An empty avatar therefore becomes the bare base URL.
        if (!img.contains("http://") && !img.contains("https://")) {
            img = ApiUrls.IMAGE_BASE_URL + img;
        }
        preferences.saveData("img", img);

        // Levels 1 and below, including 0, are stored as "1". Any higher level is stored as "2",
        // and only then is the expiry date written.
        if (loginEntity.getData().getVip() <= 1) {
            preferences.saveData("vip", "1");// VIP等级
        } else {
            preferences.saveData("vip", "2");// VIP等级
            preferences.saveData("vipdate", ""
                    + loginEntity.getData().getVipDate());// VIP到期时间
        }
        String cardTypeName = loginEntity.getData().getCardtypename();
        String imageUrl = loginEntity.getData().getMobilepicurl();
        preferences.saveData("cardtypename", cardTypeName);
        preferences.saveData("mobilepicurl", imageUrl);

        String isNotLookMsg = loginEntity.getData().getIsNotLookMsg();
        preferences.saveData("isNotLookMsg", "" + isNotLookMsg);

        LoginEntity.EduUserIntegralBean eduUserIntegral = loginEntity.getData().getEduUserIntegral();
        if (eduUserIntegral != null) {
            int currentScore = eduUserIntegral.getCurrentScore();
            preferences.saveData("miaobi", "" + currentScore);
        }

        // Only a non-null token replaces the stored one.
        if (loginEntity.getData().getToken() != null) {
            preferences.saveData("token", loginEntity.getData().getToken());
        }

        LoginEntity.ImUserAccount imUserAccount = loginEntity.getData().getImUserAccount();
        if (imUserAccount != null) {
            double balance = imUserAccount.getBalance();

            preferences.saveData("balance", "" + balance);
        }
    }
}
