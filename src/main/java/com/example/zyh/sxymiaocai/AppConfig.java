/*
 * Holds static settings: app IDs for the social sharing platforms, Alipay merchant and key values,
 * and a global debug switch.
 */
package com.example.zyh.sxymiaocai;

public class AppConfig {
    //APP的ID
    public static final String wechatAppId = "YOUR_WECHAT_APP_ID";
    public static final String qqAppId = "YOUR_QQ_APP_ID";
    public static final String appSecret = "YOUR_APP_SECRET";

    //商户PID
    public static final String alipayPartnerId = "YOUR_ALIPAY_PARTNER_ID";
    //商户收款账号
    public static final String alipaySellerId = "YOUR_ALIPAY_SELLER_ID";
    public static final String alipayAppId = "YOUR_ALIPAY_APP_ID";

    // 商户私钥，pkcs8格式
    public static final String rsaPrivateKey = "YOUR_RSA_PRIVATE_KEY";
    public static final String blankValue = "";
    /**
     * The only mutable field here, so it can be switched at runtime; it starts off.
     */
    public static boolean isDebug = false;
}
