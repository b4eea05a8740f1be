/*
 * Runs the course purchase screen: it shows the course passed in through the start bundle,
 * refreshes price, logo, title and wallet balance from the course detail request each time the
 * screen resumes, and sends a pay request either through the WeChat SDK or from the account
 * balance. initDatas must run before onResume, because confirmExit, called from initDatas, is what
 * creates courseRequest. The pay way radio group sets payByWeixin, which both startPay and
 * PayCallback read to choose the request's payType and the response branch. An invoice section is
 * switched on and off by a Switch whose state is mirrored into prefs under "dakaipiao".
 * TypeListCallback and ContentListCallback fill the invoice type and content grids, and which
 * input block is visible decides what validateInvoice checks.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxylibrary.util.EditTextUtils;
import com.example.zyh.sxylibrary.util.StringUtils;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.event.BindingEvent;
import com.example.zyh.sxymiaocai.ui.adapter.FapiaoTypeAdapter;
import com.example.zyh.sxymiaocai.ui.adapter.InvoiceTypeAdapter;
import com.example.zyh.sxymiaocai.ui.dialog.LoginDialog;
import com.example.zyh.sxymiaocai.ui.entity.CourseResponse;
import com.example.zyh.sxymiaocai.ui.entity.FapiaoData;
import com.example.zyh.sxymiaocai.ui.entity.PayResponse;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.RechargeActivity;
import com.example.zyh.sxymiaocai.ui.views.MeasureGridView;
import com.example.zyh.sxymiaocai.utils.NetworkUtils;
import com.example.zyh.sxymiaocai.utils.PhoneUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 购买课程
 */
public class BuyCourseActivity extends SXYBaseActivity implements View.OnClickListener,
      CompoundButton.OnCheckedChangeListener,
      RadioGroup.OnCheckedChangeListener {

   private ImageView backImage;
   private TextView titleText, payNoticeText, payNowText;

   private ImageView courseImage;
   private TextView priceText, courseNameText;

   private Switch invoiceSwitch;
   private LinearLayout invoiceLayout;
   private TextView invoicePriceText;
   private MeasureGridView typeGrid;
   /**
    * Invoice type items backing typeGrid; TypeListCallback replaces this with a one-item list
    * holding the item whose id is 19.
    */
   private List<FapiaoData.FapiaoGroup.FapiaoTypeItem> selectedTypes;
   /**
    * Id of the invoice type currently checked, set to the first item on load and then by grid
    * clicks.
    */
   private int selectedTypeId;
   private InvoiceTypeAdapter typeAdapter;

   private HttpRequest contentTypeRequest;

   private FapiaoTypeAdapter contentAdapter;
   private MeasureGridView contentGrid;
   /**
    * Invoice content items backing contentGrid, taken whole from the content list response.
    */
   private List<FapiaoData.FapiaoGroup.FapiaoTypeItem> contentList;
   private HttpRequest contentRequest;
   private int selectedContentId;

   private RadioGroup invoiceTitleGroup;
   private RadioButton personalRadio, companyRadio;
   private LinearLayout companyTitleLayout;

   private EditText companyTitleInput, taxNumberInput;

   private LinearLayout addressLayout;
   private EditText nameInput, phoneInput, regionInput, addressInput;

   private LinearLayout emailLayout;
   private EditText emailInput;

   /**
    * 1 for a personal invoice title, 0 for a company title, kept in step with invoiceTitleGroup.
    */
   private int invoiceTitleType = 1;

   private Button payButton; //立即支付按钮
   /**
    * Starts as the bundle price and is overwritten by the server's currentPrice whenever the two
    * differ.
    */
   private double coursePrice;
   private String courseLogo, courseName;

   /**
    * Built once in confirmExit and re-sent on every onResume.
    */
   private HttpRequest courseRequest;//判断课程状态的Request

   private HttpRequest payRequest;

   private RadioGroup payWayGroup;

   private RadioButton weixinRadio;
   private RadioButton accountRadio;

   private LinearLayout accountLowLayout;
   private TextView accountBalanceText;
   private TextView rechargeText;

   private boolean payByWeixin = true;//是否使用微信支付，true:微信支付，false:余额支付
   /**
    * Recreated by buildPayParams on each startPay, so no parameter carries over from an earlier
    * attempt.
    */
   private RequestParams2 payParams;
   /**
    * Read from the bundle and sent as vipId in the pay request.
    */
   private int vipId;

   @Override
   public int setRootView() {
      return R.layout.activity_buy_course;
   }

   @Override
   public void initViews() {

      // fuhaoText and bottomLayout are assigned here although their fields are declared further
      // down the class.
      backImage = (ImageView) findViewById(R.id.imgv_back_title_layout);
      titleText = (TextView) findViewById(R.id.tv_name_title_layout);//标题

      courseImage = (ImageView) findViewById(R.id.imgv_course);

      fuhaoText = (TextView) findViewById(R.id.fuhao);
      priceText = (TextView) findViewById(R.id.price);

      courseNameText = (TextView) findViewById(R.id.tv_course_name);//课程标题

      invoiceSwitch = (Switch) findViewById(R.id.switch_kaiguan_onlinebuy_acti);
      invoiceLayout = (LinearLayout) findViewById(R.id.ll_iskai_fapaio_acti);
      invoicePriceText = (TextView) findViewById(R.id.tv_fapiao_pirce_select_acti);

      typeGrid = (MeasureGridView) findViewById(R.id.gv_type_fapiao_acti);

      invoiceTitleGroup = (RadioGroup) findViewById(R.id.rg_fapiao_taitou_acti);
      personalRadio = (RadioButton) findViewById(R.id.rb_geren_fapiao_acti);
      companyRadio = (RadioButton) findViewById(R.id.rb_gongsi_fapiao_acti);
      companyTitleLayout = (LinearLayout) findViewById(R.id.ll_gs_taitou_fapiao_acti);
      companyTitleInput = (EditText) findViewById(R.id.edt_fapiao_taitou_tehui_acti);
      taxNumberInput = (EditText) findViewById(R.id.edt_shuihao_tehui_acti);

      contentGrid = (MeasureGridView) findViewById(R.id.gv_content_fapiao_acti);

      addressLayout = (LinearLayout) findViewById(R.id.ll_zhizhi_adress_fapiao_acti);
      nameInput = (EditText) findViewById(R.id.edt_fapiao_name_shoujian_acti);
      phoneInput = (EditText) findViewById(R.id.edt_fapiao_phone_shoujian_acti);
      regionInput = (EditText) findViewById(R.id.edt_fapiao_diqu_shoujian_acti);
      addressInput = (EditText) findViewById(R.id.edt_fapiao_adress_shoujian_acti);

      emailLayout = (LinearLayout) findViewById(R.id.ll_email_adress_fapiao_acti);
      emailInput = (EditText) findViewById(R.id.edt_fapiao_email_shoujian_acti);

      payButton = (Button) findViewById(R.id.bt_zhifu_onlinebuy_acti);
      bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
      payNoticeText = (TextView) findViewById(R.id.pay_notice);
      payNowText = (TextView) findViewById(R.id.pay_now);

      payWayGroup = (RadioGroup) findViewById(R.id.rg_pay_way);

      weixinRadio = (RadioButton) findViewById(R.id.rb_pay_weixin);
      accountRadio = (RadioButton) findViewById(R.id.rb_pay_account);

      accountLowLayout = (LinearLayout) findViewById(R.id.layout_account_low);
      accountBalanceText = (TextView) findViewById(R.id.tv_account);
      rechargeText = (TextView) findViewById(R.id.tv_go_recharge);

      // The pay button stays hidden; payment is started from payNowText instead.
      payButton.setVisibility(View.GONE);

      titleText.setText("购买课程");
      backImage.setOnClickListener(this);

      payNowText.setOnClickListener(this);

      rechargeText.setOnClickListener(this);

      invoiceSwitch.setOnCheckedChangeListener(this);

      invoiceTitleGroup.setOnCheckedChangeListener(this);

      // Any checked id other than the WeChat button counts as balance payment, and the starting
      // value true for payByWeixin matches WeChat being the default choice.
      payWayGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
         @Override
         public void onCheckedChanged(RadioGroup group, int checkedId) {
            //微信支付
            if (checkedId == R.id.rb_pay_weixin) {
               payByWeixin = true;
            }//余额支付
            else {
               payByWeixin = false;
            }
         }
      });
   }

   @Override
   public void initDatas() {
      super.initDatas();

      // wxApi has to exist before startPay calls getWXAppSupportAPI and PayCallback calls sendReq.
      wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
      wxApi.registerApp("YOUR_WECHAT_APP_ID");

      // Bundle.getInt and getDouble return 0 for a missing key and getString returns null, so a
      // missing key shows 0.0 or an empty name until the server answer replaces it.
      Bundle bundle = getData();
      courseId = bundle.getInt("courseid");
      vipId = bundle.getInt("vipId");
      coursePrice = bundle.getDouble("courseprice");
      courseName = bundle.getString("coursename");
      courseLogo = bundle.getString("courselogo");
      // A double is shown through string concatenation, so a price of 99 appears as "99.0".
      priceText.setText(coursePrice + "");
      courseNameText.setText(courseName);

      Glide.with(activity)
            .load(courseLogo)
            .placeholder(R.drawable.img_logo)
            .error(R.drawable.img_logo)
            .into(courseImage);

      priceText.setText(coursePrice + "");
      payNoticeText.setText("应付金额：¥" + coursePrice);
      invoicePriceText.setText("¥" + coursePrice);

      // Keeps the stored "dakaipiao" flag in line with the unchecked switch; the switch listener
      // updates it afterwards.
      prefs.saveData("dakaipiao", "no");//默认不开发票
      invoiceSwitch.setChecked(false);
      invoiceLayout.setVisibility(View.GONE);
      companyTitleLayout.setVisibility(View.GONE);

      // The email block starts visible and the paper address block hidden, so validateInvoice
      // checks the email field unless a paper type is picked.
      emailLayout.setVisibility(View.VISIBLE);
      addressLayout.setVisibility(View.GONE);

      // The saved email is filled in only when a non-empty email is stored.
      if (prefs.getData("email") != null) {
         if (!"".equals(prefs.getData("email"))) {
            emailInput.setText(prefs.getData("email"));
         }
      }//初始化电子邮箱

      // confirmExit only builds the request; the network call itself is made in onResume.
      confirmExit();
   }

   /**
    * @Description: 请求课程详情
    */
   private void confirmExit() {
      RequestParams2 courseParams = new RequestParams2();
      courseParams.addParam("courseId", courseId);
      courseParams.addParam("userId", prefs.getData("uid"));

      courseRequest = new HttpRequest(true, ApiUrls.COURSE_DETAIL_URL, courseParams,
            new ResponseCallback<CourseResponse>() {
         @Override
         public void onSuccess(CourseResponse courseResponse) {
            // Only a result of "true" updates the screen; any other result leaves the bundle
            // values shown.
            if ("true".equals(courseResponse.getResult())) {
               double currentPrice;//课程价格
               double balance;  //用户余额
               String logoUrl; //课程log
               String titleName;
               boolean zfFlag;
               CourseResponse.CourseInfo info = courseResponse.getData();
               currentPrice = info.getCurrentPrice();
               balance = info.getBalance();
               // The server logo is a relative path, so it is prefixed with IMAGE_BASE_URL before
               // being compared with the stored URL, and the image is reloaded only when the two
               // differ.
               logoUrl = ApiUrls.IMAGE_BASE_URL + info.getLogo();

               // Concatenating "" turns a null title into the string "null", so the equals call
               // below cannot throw.
               titleName = info.getTitle() + "";
               zfFlag = info.isZfFlag();
               // Uses exact double comparison; for example a bundle price of 99.0 and a server
               // price of 89.0 sets all three price texts to 89.0.
               if (coursePrice != currentPrice) {
                  coursePrice = currentPrice;
                  priceText.setText(coursePrice + "");
                  payNoticeText.setText("应付金额：¥" + coursePrice);
                  invoicePriceText.setText("¥" + coursePrice);
               }
               if (!logoUrl.equals(courseLogo)) {
                  courseLogo = logoUrl;
                  Glide.with(activity)
                        .load(courseLogo)
                        .placeholder(R.drawable.img_logo)
                        .error(R.drawable.img_logo)
                        .into(courseImage);
               }
               if (!titleName.equals(courseName)) {
                  courseName = titleName;
                  courseNameText.setText(courseName);
               }
               accountBalanceText.setText("¥" + info.getBalance());

               // When zfFlag is true the balance radio is shown with a styled label; when it is
               // false the radio is hidden and the low-balance layout with its recharge link is
               // shown instead.
               if (zfFlag) {
                  // For a balance of 12.5 the label is 11 characters: indices 0 to 3 get size 15
                  // and dark grey, indices 5 to 10 get grey, index 10 to 11 gets orange, and
                  // indices 5 to 11 get size 11.
                  String str = "余额支付 " + "¥" + balance + " ";
                  Spannable sp = new SpannableString(str);
                  //设置前面的字体为15
                  sp.setSpan(new AbsoluteSizeSpan(15, true), 0, 3,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                  sp.setSpan(new ForegroundColorSpan(Color.rgb(0x33, 0x33, 0x33)), 0, 3,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                  sp.setSpan(new ForegroundColorSpan(Color.rgb(0x99, 0x99, 0x99)), 5,
                        str.length() - " ".length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                  sp.setSpan(new ForegroundColorSpan(Color.rgb(0xfd, 0x82, 0x5c)),
                        str.length() - " ".length(), str.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);//显示余额样式
                  //设置后面的字符为11
                  sp.setSpan(new AbsoluteSizeSpan(11, true), 5, str.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                  accountRadio.setText(sp);

                  accountLowLayout.setVisibility(View.GONE);
                  accountRadio.setVisibility(View.VISIBLE);
               } else {
                  accountLowLayout.setVisibility(View.VISIBLE);
                  accountRadio.setVisibility(View.GONE);
               }
            }
         }

         // On failure the screen keeps the values it already shows.
         @Override
         public void onError() {

         }

         @Override
         public void onFinish() {

         }
      });
   }

   @Override protected void onResume() {
      super.onResume();
      // Re-sending the request on every resume refreshes the balance and zfFlag after the user
      // comes back from RechargeActivity.
      courseRequest.doNet();
   }

   /**
    * @Description: 请求发票类型
    */
   private void loadInvoiceTypes() {
      RequestParams2 params = new RequestParams2();
      // Type 0 asks the invoice list endpoint for invoice types, which TypeListCallback handles.
      params.addParam("type", 0);
      contentTypeRequest =
            new HttpRequest(true, ApiUrls.FAPIAO_LIST_URL, params, new TypeListCallback());
      contentTypeRequest.doNet();
   }

   /**
    * @Description: 请求发票内容类型
    */
   private void loadContentTypes() {
      RequestParams2 params = new RequestParams2();
      // Type 1 asks the same endpoint for invoice contents, which ContentListCallback handles.
      params.addParam("type", 1);
      contentRequest =
            new HttpRequest(true, ApiUrls.FAPIAO_LIST_URL, params, new ContentListCallback());
      contentRequest.doNet();
   }

   /**
    * Handles the pay response in three ways: an expired token opens the login dialog, balance mode
    * ends the purchase, and WeChat mode turns the returned order data into a PayReq for the WeChat
    * app.
    */
   private class PayCallback extends ResponseCallback<PayResponse> {

      @Override public void onSuccess(PayResponse payResponse) {

         // The expired-token case is recognised only by an exact match on the server message text.
         if ("token无效或已过期".equals(payResponse.getMessage())) {
            LoginDialog.popDialog(activity);
            return;
         }

         // In balance mode any response that gets past the token check is reported as a successful
         // purchase, and the screen then closes.
         if (!payByWeixin) {
            Toast.makeText(activity, "课程购买成功！", Toast.LENGTH_SHORT).show();
            // The "fromBuy" flag sends the user on to SelectTingkeActivity once, and it is reset
            // at once so a later purchase does not repeat the jump.
            if ("true".equals(prefs.getData("fromBuy"))) {
               startActvity(SelectTingkeActivity.class, null);
               prefs.saveData("fromBuy", "false");
            }
            killSelf();
            return;
         }

         // An empty prepay id ends the attempt with an order failure toast before anything is
         // saved.
         if (StringUtils.isEmpty(payResponse.getData().getPrepayid())) {
            Toast.makeText(activity, "生成订单失败!", Toast.LENGTH_SHORT).show();
            return;
         }
         String prepayid = payResponse.getData().getPrepayid();
         // The prepay id and course name are saved in prefs under "wx_prepayid" and "coursename".
         prefs.saveData("wx_prepayid", prepayid);
         prefs.saveData("coursename", courseName);
         if (payResponse != null && prepayid != null) {
            try {
               String appId = payResponse.getData().getAppid();
               String partnerId = payResponse.getData().getPartnerid();           //商户号
               String prepayId = prepayid;         //预支付交易会话ID
               String nonceStr = payResponse.getData().getNoncestr(); //随机字符串
               String timeStamp = payResponse.getData().getTimestamp(); //时间戳
               String sign = payResponse.getData().getSign();
               PayReq req = new PayReq();

               req.appId = appId;
               req.partnerId = partnerId;//微信商户id
               req.prepayId = prepayId;//预支付会话id
               // The WeChat SDK's app pay request uses the fixed package value "Sign=WXPay"; the
               // other fields come from the server's signed order data.
               req.packageValue = "Sign=WXPay";
               req.nonceStr = nonceStr;
               req.timeStamp = timeStamp;
               req.sign = sign;

               // sendReq returning false means the request did not reach the WeChat app; a true
               // result only hands the order over, and the payment outcome arrives outside this
               // callback.
               boolean result = wxApi.sendReq(req);
               if (!result) {

                  Toast.makeText(activity, "生成订单失败!", Toast.LENGTH_SHORT).show();
               }
            } catch (Exception e) {
               // An exception is only printed; the pay text is still re-enabled in onFinish.
               e.printStackTrace();
            }
         } else {

            Toast.makeText(activity, "生成订单失败!", Toast.LENGTH_SHORT).show();
         }
      }

      @Override public void onError() {

         Toast.makeText(activity, "网络连接失败", Toast.LENGTH_SHORT).show();
      }

      @Override public void onFinish() {
         // Undoes the disabling done in startPay so the user can try paying again.
         payNowText.setEnabled(true);//设置按钮可点击
         payNowText.setClickable(true);
      }

   }

   private IWXAPI wxApi;
   private LinearLayout bottomLayout;
   private TextView fuhaoText;
   private int courseId;

   @Override protected void onDestroy() {
      super.onDestroy();
      // Clears "fromBuy" when the screen is destroyed so the flag cannot affect a later purchase.
      prefs.saveData("fromBuy", "false");
   }

   @Override
   public void onClick(View v) {
      // The back arrow closes the screen, the pay text starts payment, and the recharge link opens
      // RechargeActivity, after which onResume reloads the balance.
      switch (v.getId()) {
         case R.id.imgv_back_title_layout:
            killSelf();
            break;
         //支付
         case R.id.pay_now:
            startPay();
            break;
         //跳转到充值中心
         case R.id.tv_go_recharge:
            startActvity(RechargeActivity.class, null);
            break;
         default:
            break;
      }
   }

   /**
    * 开始支付
    */
   public void startPay() {
      // Fresh base parameters are built first, and payType is added below once the pay way has
      // been checked.
      buildPayParams();

      int wxSdkVersion = wxApi.getWXAppSupportAPI();
      // Compares the level reported by the installed WeChat app with a fixed threshold; only
      // WeChat mode is blocked when it is below, and balance payment skips this check.
      boolean payByWX = wxSdkVersion >= 570425345;//微信版本是否支持支付
      if (!payByWX && payByWeixin) {
         Toast.makeText(activity, R.string.notice_no_weixin, Toast.LENGTH_SHORT).show();
         return;
      }
      // Sends "1" for WeChat and "0" for balance.
      payParams.addParam("payType", payByWeixin ? "1" : "0");//支付方式：1微信，0余额
      payRequest = new HttpRequest(true, ApiUrls.PAY_URL, payParams, new PayCallback());
      payRequest.doNet();
      // Disabling the pay text blocks a second submit until PayCallback.onFinish turns it back on.
      payNowText.setEnabled(false);//设置支付按钮不可点击
      payNowText.setClickable(false);
   }

   private void shakeView(EditText editText) {
      // Plays the shake animation on a field that failed validation.
      editText.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.shake));
   }

   @Override
   public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      // Writes "yes" or "no" to "dakaipiao" and shows or hides the invoice block to match the
      // switch.
      if (isChecked) {
         prefs.saveData("dakaipiao", "yes");
         invoiceLayout.setVisibility(View.VISIBLE);
      } else {
         prefs.saveData("dakaipiao", "no");
         invoiceLayout.setVisibility(View.GONE);
      }
   }

   /**
    * @Description: 根据点击发票类型显示对应的具体内容
    */
   private void showInvoiceFields(int position) {

      // The block to show is chosen by the trimmed type name; a name other than these two leaves
      // both blocks as they are.
      if ("电子发票".equals(selectedTypes.get(position).getName().trim())) {
         emailLayout.setVisibility(View.VISIBLE);
         addressLayout.setVisibility(View.GONE);

         if (prefs.getData("email") != null) {
            if (!"".equals(prefs.getData("email"))) {
               emailInput.setText(prefs.getData("email"));
            }
         }//初始化电子邮箱
      } else if ("纸质发票".equals(selectedTypes.get(position).getName().trim())) {
         emailLayout.setVisibility(View.GONE);
         addressLayout.setVisibility(View.VISIBLE);

         // A non-empty stored phone number is filled in as the recipient phone for paper invoices.
         if (prefs.getData("phone") != null) {
            if (!"".equals(prefs.getData("phone"))) {
               phoneInput.setText(prefs.getData("phone"));
            }
         }//初始化收件人电话
      }
   }

   /**
    * 构建支付的参数
    */
   private void buildPayParams() {
      // Holds the VIP id, an isOpen value of 0, the stored user id and the device's local IP
      // address.
      payParams = new RequestParams2();
      payParams.addParam("vipId", vipId);
      payParams.addParam("isOpen", 0);
      payParams.addParam("userId", prefs.getData("uid"));
      payParams.addParam("Spbill_create_ip", NetworkUtils.getLocalIp(activity));
   }

   @Override
   public void onCheckedChanged(RadioGroup group, int checkedId) {
      // Only the invoice title group is handled here, because the pay way group has its own
      // listener.
      if (group.getId() == R.id.rg_fapiao_taitou_acti) {
         if (checkedId == R.id.rb_geren_fapiao_acti) {
            invoiceTitleType = 1;
            companyTitleLayout.setVisibility(View.GONE);
         } else if (checkedId == R.id.rb_gongsi_fapiao_acti) {
            invoiceTitleType = 0;
            companyTitleLayout.setVisibility(View.VISIBLE);
         }
      }
   }

   /**
    * Checks fields in a fixed order and stops at the first failure with a toast: company title and
    * tax number only when the company block is visible, then either the email or the four paper
    * address fields, depending on whether the email block is visible.
    */
   private boolean validateInvoice() {
      if (companyTitleLayout.getVisibility() == View.VISIBLE) {//公司发票
         if (EditTextUtils.isNull(companyTitleInput)) {
            shakeView(companyTitleInput);
            Toast.makeText(activity, R.string.company_name, Toast.LENGTH_SHORT).show();
            return false;
         }

         if (EditTextUtils.isNull(taxNumberInput)) {
            shakeView(taxNumberInput);
            Toast.makeText(activity, R.string.company_number, Toast.LENGTH_SHORT).show();
            return false;
         }
      }

      //电子发票
      if (emailLayout.getVisibility() == View.VISIBLE) {
         if (EditTextUtils.isNull(emailInput)) {
            shakeView(emailInput);
            Toast.makeText(activity, R.string.email_not_null, Toast.LENGTH_SHORT).show();
            return false;
         }

         // A badly formatted email gets a toast but no shake, unlike the empty-field cases.
         if (!PhoneUtils.checkEmail(emailInput.getText().toString().trim())) {
            Toast.makeText(activity, R.string.hint_fapiao_email, Toast.LENGTH_SHORT).show();
            return false;
         }
      } else {
         if (EditTextUtils.isNull(nameInput)) {
            shakeView(nameInput);
            Toast.makeText(activity, R.string.name_not_null, Toast.LENGTH_SHORT).show();
            return false;
         }

         if (EditTextUtils.isNull(phoneInput)) {
            shakeView(phoneInput);
            Toast.makeText(activity, R.string.lianxi_not_null, Toast.LENGTH_SHORT).show();
            return false;
         }

         if (EditTextUtils.isNull(regionInput)) {
            shakeView(regionInput);
            Toast.makeText(activity, R.string.diqu_not_null, Toast.LENGTH_SHORT).show();
            return false;
         }

         if (EditTextUtils.isNull(addressInput)) {
            shakeView(addressInput);
            Toast.makeText(activity, R.string.adress_not_null, Toast.LENGTH_SHORT).show();
            return false;
         }
      }
      return true;
   }

   @Subscribe(threadMode = ThreadMode.MAIN)
   public void paySuccess(BindingEvent event) {
      // Only action 35 closes the screen, and the sticky event is removed so it is not delivered
      // again to a later subscriber.
      if (event.getAction() == 35) {
         killSelf();
         EventBus.getDefault().removeStickyEvent(event);
      }
   }

   /**
    * Keeps only the invoice type whose id is 19 from the type list, checks it by default and wires
    * grid clicks to switch the checked type.
    */
   class TypeListCallback extends ResponseCallback<FapiaoData> {

      @Override public void onSuccess(FapiaoData fapiaoData) {
         if ("token无效或已过期".equals(fapiaoData.getMessage())) {
            LoginDialog.popDialog(activity);
            return;
         }

         if ("true".equals(fapiaoData.getResult())) {
            List<FapiaoData.FapiaoGroup.FapiaoTypeItem> temp =
                  fapiaoData.getData().getPage();
            // The label lets break leave both the loop and the surrounding if at the first match;
            // if no item has id 19, selectedTypes keeps whatever it held before.
            result:
            {
               if (temp != null && temp.size() > 0) {
                  for (FapiaoData.FapiaoGroup.FapiaoTypeItem item : temp) {
                     //电子发票
                     if (item.getId() == 19) {
                        selectedTypes = new ArrayList<>();
                        selectedTypes.add(item);
                        break result;
                     }
                  }
               }
            }

            // The adapter is created on the first response and given new data on later ones.
            if (typeAdapter == null) {
               typeAdapter = new InvoiceTypeAdapter(activity, selectedTypes);
               typeGrid.setAdapter(typeAdapter);
            } else {
               typeAdapter.setData(selectedTypes);
            }

            // The first item is checked, its id is recorded and its matching input block is shown,
            // so a default exists before any click.
            selectedTypes.get(0).setCheck_type(true);//默认选择第一个
            selectedTypeId = selectedTypes.get(0).getId();

            showInvoiceFields(0);

            typeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
               @Override public void onItemClick(AdapterView<?> parent, View view, int position,
                     long id) {
                  // Every item is unchecked first so that only the clicked type stays checked once
                  // the adapter redraws.
                  for (FapiaoData.FapiaoGroup.FapiaoTypeItem item : selectedTypes) {
                     item.setCheck_type(false);//重置全部选择状态
                  }

                  selectedTypes.get(position).setCheck_type(true);//设置当前选择
                  selectedTypeId = selectedTypes.get(position).getId();//发票类型id

                  showInvoiceFields(position);

                  typeAdapter.notifyDataSetChanged();//更新发票类型
               }
            });
         }
      }

      @Override public void onError() {

      }

      @Override public void onFinish() {

      }
   }

   /**
    * Shows the whole invoice content list, checks its first item by default and moves the check on
    * grid clicks; unlike the type callback it does not look for the expired-token message.
    */
   class ContentListCallback extends ResponseCallback<FapiaoData> {

      @Override public void onSuccess(FapiaoData fapiaoData) {
         if ("true".equals(fapiaoData.getResult())) {
            contentList = fapiaoData.getData().getPage();

            if (contentAdapter == null) {
               contentAdapter = new FapiaoTypeAdapter(activity, contentList);
               contentGrid.setAdapter(contentAdapter);
            } else {
               contentAdapter.setData(contentList);
            }

            // The first content item becomes the default choice and its id is stored in
            // selectedContentId.
            contentList.get(0).setCheck_content(true);//默认选中
            selectedContentId = contentList.get(0).getId();

            contentGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
               @Override public void onItemClick(AdapterView<?> parent, View view, int position,
                     long id) {
                  // All content items are cleared before the clicked one is checked, so exactly
                  // one stays selected after notifyDataSetChanged.
                  for (FapiaoData.FapiaoGroup.FapiaoTypeItem item : contentList) {
                     item.setCheck_content(false);//重置全部选择状态
                  }

                  contentList.get(position).setCheck_content(true);
                  selectedContentId = contentList.get(position).getId();

                  contentAdapter.notifyDataSetChanged();
               }
            });
         }
      }

      @Override public void onError() {

      }

      @Override public void onFinish() {

      }
   }
}
