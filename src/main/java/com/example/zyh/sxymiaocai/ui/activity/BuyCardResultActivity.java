/*
 * Runs a checkout screen that pays through WeChat Pay, either for a membership card or for a
 * balance top-up, and can attach a request for an invoice. initDatas reads the launch bundle to
 * pick the mode, fills the matching summary panel and fetches two invoice option lists (types and
 * contents); their callbacks preselect the first entry of each. The switch, the radio group and
 * the grid taps write into shared fields (invoiceTypeId, applyTypeId, titleType) and into the
 * "dakaipiao" preference, and the parameter builders read these when a pay button is tapped. From
 * there the flow builds the request params, checks the invoice fields, asks the user to confirm
 * the delivery target, posts for a prepay order and hands the signed result to the WeChat SDK. The
 * screen closes when a pay-result event with action 25 reports "true".
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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
import com.example.zyh.sxymiaocai.ui.entity.PayResponse;
import com.example.zyh.sxymiaocai.ui.entity.FapiaoData;
import com.example.zyh.sxymiaocai.ui.views.MeasureGridView;
import com.example.zyh.sxymiaocai.ui.views.wheelviewliandong.OnWheelChangedListener;
import com.example.zyh.sxymiaocai.ui.views.wheelviewliandong.WheelView;
import com.example.zyh.sxymiaocai.ui.views.wheelviewliandong.adapters.ArrayWheelAdapter;
import com.example.zyh.sxymiaocai.ui.views.wheelviewliandong.model.City;
import com.example.zyh.sxymiaocai.ui.views.wheelviewliandong.model.District;
import com.example.zyh.sxymiaocai.ui.views.wheelviewliandong.model.Province;
import com.example.zyh.sxymiaocai.ui.views.wheelviewliandong.parser.ProvinceXmlHandler;
import com.example.zyh.sxymiaocai.utils.PhoneUtils;
import com.example.zyh.sxymiaocai.utils.NetworkUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own listener for clicks, for the invoice switch and for the title-type radio group,
 * so each callback works out which view or group fired before it acts.
 */
public class BuyCardResultActivity extends SXYBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Static, so every instance of this activity shares whichever API handle initViews created
     * most recently.
     */
    private static IWXAPI wxApi;
    private Button payButton;
    /**
     请求
     **/
    private RequestParams2 requestParams;
    /**
     * Rebuilt on every startWxPay call that passes the WeChat support check; the two fields below
     * hold the two invoice list requests sent from initDatas.
     */
    private HttpRequest payRequest;
    private HttpRequest fapiaoContentRequest;
    private HttpRequest invoiceTypeRequest;
    /**
    地区联动
     **/
    private WheelView provinceWheel, cityWheel, districtWheel;
    /**
     * Filled by loadProvinceData in the order of the asset XML, so an index on provinceWheel is an
     * index into this array.
     */
    private String[] provinceNames;//省的名字
    /**
     发票类型
     **/
    private InvoiceTypeAdapter invoiceTypeAdapter;
    /**
     发票内容
     **/
    private FapiaoTypeAdapter fapiaoTypeAdapter;
    private ImageView cardImage;
    private TextView cardNameText;
    private TextView cardDateText;
    private TextView cardPriceText;
    /**
     会员卡信息
     **/
    private RelativeLayout buyCardLayout;
    /**
     充值信息
     **/
    private RelativeLayout rechargeLayout;
    private TextView rechargeText;
    /**
     * Top-up amount from the bundle. When no preset id is given it is sent as customPrice after an
     * int cast, so 50.9 is sent as "50".
     */
    private double money;//充值金额
    /**
     * -1 (the default when the bundle has no "id") marks a custom amount in initRechargePay.
     */
    private int rechargeId;//id
    /**
     * Set once in initDatas. It decides the title, which panel is visible, which parameter builder
     * runs and which pay URL is used.
     */
    private boolean isBuyCard;//是否买卡
    /**
     * Sent only when it is non-null and non-empty.
     */
    private String recommendCode;

    private ProgressDialog progressDialog;
    /**
     控件资源
     **/
    private ImageView backImage;
    private TextView titleText;
    /**
     发票
     **/
    private TextView fapiaoPriceText;
    private TextView fapiaoAmountText;
    private Switch invoiceSwitch;
    private MeasureGridView invoiceTypeGrid;
    private MeasureGridView fapiaoContentGrid;
    private LinearLayout addressLayout;
    private LinearLayout emailLayout;
    /**
     抬头信息
     **/
    private LinearLayout companyLayout;
    private EditText taxNumberEdit;
    private EditText invoiceTitleEdit;
    private EditText receiverEdit;
    private EditText phoneEdit;
    private EditText regionEdit;
    private EditText addressEdit;
    private EditText emailEdit;
    private LinearLayout invoiceLayout;

    private Button rechargeButton;

 /***
 发票抬头参数
  * **/
    private RadioGroup titleTypeGroup;
    /**
     * Id of the invoice content picked in fapiaoContentGrid. It stays 0 until CardListCallback
     * loads the list successfully.
     */
    private int applyTypeId=0;
    /**
     * Id of the invoice type picked in invoiceTypeGrid. It stays 0 until InvoiceTypeCallback loads
     * the list successfully.
     */
    private int invoiceTypeId=0;
    /**
     * 1 is personal and 0 is company, matching the server's titleType parameter. Only 0 adds title
     * and tax to the request.
     */
    private int titleType=1;
    /**
     * Card-mode purchase id. The default of 1 is overwritten from "card_id_dd" in initDatas, and
     * Bundle.getInt returns 0 when that key is missing.
     */
    private int vipId=1;//购买会员卡
 /***
 地区联动参数
  * **/
    private Map<String, String[]> cityMap = new HashMap<>();
    /**
     * City name to its district names. Two cities with the same name in different provinces share
     * one entry, and the one put last wins.
     */
    private Map<String, String[]> districtMap = new HashMap<>();
    /**
     * The three selected names are reset to the first province, city and district each time
     * loadProvinceData runs. The confirm button joins them into regionEdit.
     */
    private String selectedProvince = "";
    private String selectedCity = "";
    private String selectedDistrict = "";
    /**
     发票类型和内容
     **/
    private List<FapiaoData.FapiaoGroup.FapiaoTypeItem> invoiceTypes = new ArrayList<>();
    private List<FapiaoData.FapiaoGroup.FapiaoTypeItem> fapiaoContents = new ArrayList<>();

    @Override
    public int setRootView() {
        return R.layout.activity_buy_card_result;
    }

    @Override
    public void initViews() {
        // Registers the app id with the WeChat SDK before any PayReq can be sent from
        // PrepayCallback; the same id string is used for both calls.
        wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID");
        wxApi.registerApp("YOUR_WX_APP_ID");
        backImage = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleText = (TextView) findViewById(R.id.tv_name_title_layout);
        invoiceSwitch = (Switch) findViewById(R.id.switch_kaiguan_onlinebuy_acti);
        invoiceLayout = (LinearLayout) findViewById(R.id.ll_iskai_fapaio_acti);
        fapiaoPriceText = (TextView) findViewById(R.id.tv_fapiao_pirce_select_acti);
        invoiceTypeGrid = (MeasureGridView) findViewById(R.id.gv_type_fapiao_acti);
        //抬头类型
        titleTypeGroup= (RadioGroup) findViewById(R.id.rg_fapiao_taitou_acti);
        companyLayout = (LinearLayout) findViewById(R.id.ll_gs_taitou_fapiao_acti);
        invoiceTitleEdit = (EditText) findViewById(R.id.edt_fapiao_taitou_tehui_acti);
        taxNumberEdit = (EditText) findViewById(R.id.edt_shuihao_tehui_acti);

        fapiaoContentGrid = (MeasureGridView) findViewById(R.id.gv_content_fapiao_acti);
        addressLayout = (LinearLayout) findViewById(R.id.ll_zhizhi_adress_fapiao_acti);
        receiverEdit = (EditText) findViewById(R.id.edt_fapiao_name_shoujian_acti);
        phoneEdit = (EditText) findViewById(R.id.edt_fapiao_phone_shoujian_acti);
        regionEdit = (EditText) findViewById(R.id.edt_fapiao_diqu_shoujian_acti);
        addressEdit = (EditText) findViewById(R.id.edt_fapiao_adress_shoujian_acti);
        emailLayout = (LinearLayout) findViewById(R.id.ll_email_adress_fapiao_acti);
        emailEdit = (EditText) findViewById(R.id.edt_fapiao_email_shoujian_acti);
        payButton = (Button) findViewById(R.id.bt_zhifu_onlinebuy_acti);

        cardImage = (ImageView) findViewById(R.id.imgv_type_card_result_acti);
        cardNameText = (TextView) findViewById(R.id.tv_type_card_result_acti);
        cardDateText = (TextView) findViewById(R.id.tv_time_card_result_acti);
        cardPriceText = (TextView) findViewById(R.id.tv_price_card_result_acti);
        /**
         充值信息
         **/
        fapiaoAmountText=(TextView) findViewById(R.id.tv_jine_fapiao_acti);
        buyCardLayout = (RelativeLayout) findViewById(R.id.buy_card);

        rechargeLayout = (RelativeLayout) findViewById(R.id.layout_recharge);
        rechargeText = (TextView) findViewById(R.id.tv_recharge);
        rechargeButton = (Button) findViewById(R.id.bt_recharge);
        //隐藏发票金额
        fapiaoAmountText.setVisibility(View.GONE);
        fapiaoPriceText.setVisibility(View.GONE);
        /**
         点击事件
         **/
        backImage.setOnClickListener(this);
        payButton.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);
        regionEdit.setOnClickListener(this);

        invoiceSwitch.setOnCheckedChangeListener(this);
        titleTypeGroup.setOnCheckedChangeListener(this);
        // Limits are character counts: 30 for title, email, receiver and tax number, 11 for phone,
        // 50 for street address. regionEdit has no watcher because it is filled only by the
        // picker.
        invoiceTitleEdit.addTextChangedListener(new DigitLimitWatcher(30,invoiceTitleEdit));
        emailEdit.addTextChangedListener(new DigitLimitWatcher(30,emailEdit));
        receiverEdit.addTextChangedListener(new DigitLimitWatcher(30,receiverEdit));
        phoneEdit.addTextChangedListener(new DigitLimitWatcher(11,phoneEdit));
        addressEdit.addTextChangedListener(new DigitLimitWatcher(50,addressEdit));
        taxNumberEdit.addTextChangedListener(new DigitLimitWatcher(30,taxNumberEdit));

    }

    @Override
    public void initDatas() {
        super.initDatas();
        // A bundle without "isbuycard" opens the top-up mode.
        Bundle bundle = getData();
        isBuyCard = bundle.getBoolean("isbuycard", false);
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("订单生成中...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        if (isBuyCard) {
            titleText.setText("在线支付会员卡");
            buyCardLayout.setVisibility(View.VISIBLE);
            rechargeLayout.setVisibility(View.GONE);
            // Only the card id reaches the request. The image, price, name and date extras are
            // display-only.
            vipId = bundle.getInt("card_id_dd");
            String cardUrl = bundle.getString("card_img_dd");
            Glide.with(activity).load(cardUrl).into(cardImage);
            cardPriceText.setText("￥" + bundle.getDouble("card_pirce_dd"));
            cardNameText.setText(bundle.getString("card_name_dd"));
            cardDateText.setText("有效期限至" + bundle.getString("card_date_dd"));
        } else {
            titleText.setText("充值支付");
            buyCardLayout.setVisibility(View.GONE);
            rechargeLayout.setVisibility(View.VISIBLE);
            money = bundle.getDouble("money");
            recommendCode = bundle.getString("recommendCode");
            // A missing "id" gives -1, which makes initRechargePay send the amount as customPrice
            // with id "0".
            rechargeId = bundle.getInt("id", -1);
            rechargeText.setText("¥" + money);
        }
        // The preference is written directly because setChecked(false) does not call the listener
        // when the switch is already off. Without this line a "yes" left by an earlier visit would
        // still switch on the invoice path.
        prefs.saveData("dakaipiao", "no");
        invoiceSwitch.setChecked(false);
        invoiceLayout.setVisibility(View.GONE);
        companyLayout.setVisibility(View.GONE);
        // Email delivery is the starting layout. InvoiceTypeCallback may change it once the first
        // type is preselected.
        emailLayout.setVisibility(View.VISIBLE);
        addressLayout.setVisibility(View.GONE);
        // Prefills a previously saved email. An empty or absent value leaves the field blank.
        if(null!=prefs.getData("email")&&!"".equals(prefs.getData("email"))){
            emailEdit.setText(prefs.getData("email"));
        }
        // Both list requests go out together. Each callback touches only its own list, adapter and
        // id, so their order of arrival does not matter.
        loadInvoiceTypes();
        loadFapiaoContents();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 获取发票类型
     */
    private void loadInvoiceTypes() {
        // type 0 asks the shared list endpoint for invoice types. loadFapiaoContents sends type 1
        // to the same URL to get invoice contents.
        RequestParams2 invoiceTypeParams = new RequestParams2();
        invoiceTypeParams.addParam("type", 0);
        invoiceTypeRequest = new HttpRequest(true, ApiUrls.FAPIAO_LIST_URL, invoiceTypeParams, new InvoiceTypeCallback());
        invoiceTypeRequest.doNet();
    }

    /**
     * 获取发票内容
     */
    private void loadFapiaoContents() {
        RequestParams2 fapiaoContentParams = new RequestParams2();
        fapiaoContentParams.addParam("type",1);
        fapiaoContentRequest = new HttpRequest(true, ApiUrls.FAPIAO_LIST_URL, fapiaoContentParams, new CardListCallback());
        fapiaoContentRequest.doNet();
    }

    @Override
    public void onClick(View view) {
        // Only the back image, both pay buttons and the region field have this class as their
        // click listener.
        switch (view.getId()) {
            case R.id.imgv_back_title_layout:
                killSelf();
                break;
            // Both buttons share one path, and isBuyCard decides which parameter builder fills
            // requestParams.
            case R.id.bt_recharge://充值支付
            case R.id.bt_zhifu_onlinebuy_acti:
                // The params are taken from the current field values here, before validation and
                // before the confirmation dialog. startWxPay later sends exactly this snapshot.
                if(isBuyCard){
                    prepareVipPayParams();
                }else{
                    initRechargePay();
                }
                // With an invoice requested, payment starts only from a dialog's confirm button,
                // and only after validateFapiao passes. A failed check returns with nothing sent.
                if("yes".equals(prefs.getData("dakaipiao"))) {
                    if(!validateFapiao()){
                       return;
                    }
                    // The email and address layouts are only ever toggled together, one visible
                    // and one gone, so exactly one of these dialogs appears.
                    if(emailLayout.getVisibility()==View.VISIBLE) {
                        final Dialog dialog = new Dialog(activity, R.style.dialog);
                        dialog.setContentView(R.layout.dialog_email_adress_fapiao);
                        dialog.show();
                        TextView cancleBtn = (TextView) dialog.findViewById(R.id.tv_cancle_dialog_fapiao_email);
                        TextView confirmBtn = (TextView) dialog.findViewById(R.id.tv_confirm_dialog_fapiao_email);
                        TextView emailText = (TextView) dialog.findViewById(R.id.tv_email_adress_fapiao);
                        TextView heshiText = (TextView) dialog.findViewById(R.id.tv_heshi_adress_fapiao);
                        emailText.setText(emailEdit.getText().toString().trim());
                        heshiText.setText(R.string.heshi_email);
                        // Cancel only closes the dialog. requestParams stays built, and the next
                        // tap rebuilds it anyway.
                        cancleBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        confirmBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                startWxPay();
                            }
                        });
                    }else if(addressLayout.getVisibility()==View.VISIBLE){
                        // Paper-invoice branch: the same dialog layout shows the postal address
                        // and a different hint string.
                        final Dialog dialog = new Dialog(activity, R.style.dialog);
                        dialog.setContentView(R.layout.dialog_email_adress_fapiao);
                        dialog.show();
                        TextView cancleBtn = (TextView) dialog.findViewById(R.id.tv_cancle_dialog_fapiao_email);
                        TextView confirmBtn = (TextView) dialog.findViewById(R.id.tv_confirm_dialog_fapiao_email);
                        TextView adressText = (TextView) dialog.findViewById(R.id.tv_email_adress_fapiao);
                        TextView heshiText = (TextView) dialog.findViewById(R.id.tv_heshi_adress_fapiao);
                        // Region and street are joined with no separator, the same way the
                        // parameter builders form "address".
                        String adress = regionEdit.getText().toString().trim() + addressEdit.getText().toString().trim();
                        adressText.setText("收件地址："+adress);
                        heshiText.setText(R.string.heshi_zhizhi);
                        cancleBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        confirmBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                startWxPay();

                            }
                        });
                    }
                }else {
                    // Without an invoice, the order is requested straight away.
                    startWxPay();
                }
                break;
            case R.id.edt_fapiao_diqu_shoujian_acti://地区联动
                // Parses the asset XML again on every tap, which resets the selected province,
                // city and district to the first entries before the wheels are built.
                loadProvinceData();
                final PopupWindow popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setFocusable(true);
                popupWindow.setTouchable(true);
                // An empty BitmapDrawable background is what lets this focusable PopupWindow close
                // on an outside touch or the back key on older Android versions.
                popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
                View contentView = getLayoutInflater().inflate(R.layout.popwindow_diqu_liandong_fapiao, null);
                popupWindow.setContentView(contentView);
                popupWindow.showAtLocation(payButton, Gravity.BOTTOM, 0, 0);
                // Dims the activity window to 40% opacity while the picker is open, and the
                // dismiss listener sets it back to 1.
                backgroundAlpha(0.4f);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1f);
                    }
                });
                /**
                 Popwindow布局
                 **/
                TextView cancelText = (TextView) contentView.findViewById(R.id.tv_quxiao_diqu_liandong_pop);
                TextView confirmText = (TextView) contentView.findViewById(R.id.tv_confirm_diqu_liandong_pop);
                provinceWheel = (WheelView) contentView.findViewById(R.id.province_diqu_liandong_fapiao);
                cityWheel = (WheelView) contentView.findViewById(R.id.city_diqu_liandong_fapiao);
                districtWheel = (WheelView) contentView.findViewById(R.id.district_diqu_liandong_fapiao);
                // Each wheel shows five rows. The province wheel is filled once per popup, and the
                // two lower wheels are refilled as the selection changes.
                provinceWheel.setViewAdapter(new ArrayWheelAdapter<String>(activity, provinceNames));
                provinceWheel.setVisibleItems(5);
                cityWheel.setVisibleItems(5);
                districtWheel.setVisibleItems(5);
                // Fills the city and district wheels for the province at the wheel's current item
                // and sets selectedProvince and selectedCity to match.
                updateCityWheel();
                updateDistrictWheel();
                cancelText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                    }
                });
                confirmText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Joins the names with no separator: province "A", city "B" and district
                        // "C" give "ABC".
                        regionEdit.setText(selectedProvince.toString().trim() +selectedCity.toString().trim()+  selectedDistrict.toString().trim());
                        popupWindow.dismiss();
                    }
                });
                // A province change resets the city wheel to index 0 and cascades to the
                // districts. The selected district becomes the first district of that first city.
                provinceWheel.addChangingListener(new OnWheelChangedListener() {
                    @Override
                    public void onChanged(WheelView wheel, int oldValue, int newValue) {
                        updateCityWheel();
                        selectedDistrict = districtMap.get(selectedCity)[0];
                    }
                });
                // A city change refills the district wheel at index 0, so the selected district is
                // the new city's first entry.
                cityWheel.addChangingListener(new OnWheelChangedListener() {
                    @Override
                    public void onChanged(WheelView wheel, int oldValue, int newValue) {
                        updateDistrictWheel();
                        selectedDistrict = districtMap.get(selectedCity)[0];
                    }
                });
                // newValue indexes into the district names of the city currently in selectedCity.
                districtWheel.addChangingListener(new OnWheelChangedListener() {
                    @Override
                    public void onChanged(WheelView wheel, int oldValue, int newValue) {
                        selectedDistrict = districtMap.get(selectedCity)[newValue];
                    }
                });
                break;
        }
    }

    /**
     * 初始化充值支付
     */
    public void initRechargePay() {
        // Builds the top-up order params in a fresh RequestParams2, replacing any earlier set.
        requestParams = new RequestParams2();
        // Custom amount: id "0" plus the amount as a whole number, so 99.99 is sent as customPrice
        // "99". A preset amount sends only its id.
        if (rechargeId == -1) {
            requestParams.addParam("customPrice", "" + (int) money);
            requestParams.addParam("id", "0");
        } else {
            requestParams.addParam("id", rechargeId);
        }
        if (recommendCode != null && !"".equals(recommendCode)) {
            requestParams.addParam("recommendCode", recommendCode);
        }
        // The invoice fields come from the same shared fields that the grids, radio group and
        // switch update. They match prepareVipPayParams line for line.
        if ("yes".equals(prefs.getData("dakaipiao"))) {
            requestParams.addParam("isOpen", 1);//是否开具发票(1开，0否)
            requestParams.addParam("type", invoiceTypeId);//发票类型
            requestParams.addParam("titleType",titleType);//票据抬头类型:1个人，0公司
            // Title and tax number are sent only for a company title (titleType 0).
            if (titleType == 0) {
                requestParams.addParam("title", invoiceTitleEdit.getText().toString().trim());//抬头
                requestParams.addParam("tax", taxNumberEdit.getText().toString().trim());//税号
            }
            requestParams.addParam("applytype", applyTypeId);//发票内容
            // Delivery details follow the visible layout: email for the electronic layout, or
            // receiver, phone and joined address for the paper layout.
            if(emailLayout.getVisibility()==View.VISIBLE&&View.GONE==addressLayout.getVisibility()){
                requestParams.addParam("email", emailEdit.getText().toString().trim());
            }else if(addressLayout.getVisibility()==View.VISIBLE&&View.GONE==emailLayout.getVisibility()){
                requestParams.addParam("receiver", receiverEdit.getText().toString().trim());//收件人
                requestParams.addParam("telephone", phoneEdit.getText().toString().trim());//手机号
                String diquString=regionEdit.getText().toString().trim();
                String adress=addressEdit.getText().toString().trim();
                String address=diquString+adress;
                requestParams.addParam("address", address);//详细地址
            }
        } else {
            requestParams.addParam("isOpen", 0);
        }
        // Both order builders end with the user id from preferences and the device's local IP.
        requestParams.addParam("userId", prefs.getData("uid"));//用户ID
        requestParams.addParam("Spbill_create_ip", NetworkUtils.getLocalIp(activity));
    }
    /**
    初始化买卡支付
     **/
    private void prepareVipPayParams(){
        // Builds the card order params. The purchase is named by vipId instead of id or
        // customPrice, and the invoice fields are the same as for a top-up.
        requestParams = new RequestParams2();
        requestParams.addParam("vipId", vipId);
        // The preference string, not the switch state, decides whether invoice fields are added.
        if ("yes".equals(prefs.getData("dakaipiao"))) {
            requestParams.addParam("isOpen", 1);//是否开具发票(1开，0否)
            requestParams.addParam("type", invoiceTypeId);//发票类型
            requestParams.addParam("titleType",titleType);//票据抬头类型:1个人，0公司
            if (titleType == 0) {
                requestParams.addParam("title", invoiceTitleEdit.getText().toString().trim());//抬头
                requestParams.addParam("tax", taxNumberEdit.getText().toString().trim());//税号
            }
            requestParams.addParam("applytype", applyTypeId);//发票内容
            if(emailLayout.getVisibility()==View.VISIBLE&&View.GONE==addressLayout.getVisibility()){
                requestParams.addParam("email", emailEdit.getText().toString().trim());
            }else if(addressLayout.getVisibility()==View.VISIBLE&&View.GONE==emailLayout.getVisibility()){
                requestParams.addParam("receiver", receiverEdit.getText().toString().trim());//收件人
                requestParams.addParam("telephone", phoneEdit.getText().toString().trim());//手机号
                String diquString=regionEdit.getText().toString().trim();
                String adress=addressEdit.getText().toString().trim();
                String address=diquString+adress;
                requestParams.addParam("address", address);//详细地址
            }
        } else {
            requestParams.addParam("isOpen", 0);
        }
        requestParams.addParam("userId", prefs.getData("uid"));//用户ID
        requestParams.addParam("Spbill_create_ip", NetworkUtils.getLocalIp(activity));
    }
    /**
     * 微信支付
     */
    private void startWxPay() {
        // Picks the order endpoint from the mode. Both endpoints use the same PrepayCallback.
        String wxUrl;
        if (isBuyCard) {
            wxUrl = ApiUrls.BUY_CARD_PAY_URL;
        } else {
            wxUrl = ApiUrls.RECHARGE_PAY_URL;
            // In top-up mode this flag is written before the WeChat support check, so it is set
            // even when no request goes out.
            prefs.saveData("recharge", "true");
        }
        // Sends the order only when the installed WeChat reports an API level at or above this
        // fixed minimum. Otherwise it only shows a toast.
        if (wxApi.getWXAppSupportAPI() >= 570425345) {
            // The dialog cannot be cancelled by the user. PrepayCallback.onFinish closes it.
            progressDialog.show();
            payRequest = new HttpRequest(true, wxUrl, requestParams, new PrepayCallback());
            payRequest.doNet();
        } else {
            Toast.makeText(activity, R.string.notice_no_weixin, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 发票类型选择
     * @param index
     */
    private void onInvoiceTypeSelected(int index){
        // Matches the type's display name. The electronic-invoice name shows the email row, and
        // the paper-invoice name shows the address rows. Any other name leaves the layouts as they
        // were.
        if("电子发票".equals(invoiceTypes.get(index).getName().trim())){
            emailLayout.setVisibility(View.VISIBLE);
            addressLayout.setVisibility(View.GONE);
            if(null!=prefs.getData("email")&&!"".equals(prefs.getData("email"))){
                emailEdit.setText(prefs.getData("email"));
            }
        }else if("纸质发票".equals(invoiceTypes.get(index).getName().trim())){
            // Switching to paper prefills the phone from the saved "phone" preference when it is
            // non-empty. Typed receiver and address text is kept.
            emailLayout.setVisibility(View.GONE);
            addressLayout.setVisibility(View.VISIBLE);
            if(null!=prefs.getData("phone")&&!"".equals(prefs.getData("phone"))){
                phoneEdit.setText(prefs.getData("phone"));
            }

        }
    }

    /**
     * 晃动一下editText
     * @param view
     */
    private void shakeView(EditText view) {
        // Loads the shake animation from resources on each call and plays it on the field that
        // failed validateFapiao.
        Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);//加载安卓动画资源文件
        view.startAnimation(shake); //EditText开始动画
    }
    /**

     * 验证发票

     */
    private boolean validateFapiao(){
        // The checks run in a fixed order and stop at the first failure, which shakes that field
        // and shows a toast. Company fields are checked only while the company section is shown.
        if(companyLayout.getVisibility()==View.VISIBLE){
            if(EditTextUtils.isNull(invoiceTitleEdit)){
                shakeView(invoiceTitleEdit);
                Toast.makeText(activity, R.string.company_name, Toast.LENGTH_SHORT).show();
                return false;
            }else if(EditTextUtils.isNull(taxNumberEdit)){
                shakeView(taxNumberEdit);
                Toast.makeText(activity, R.string.company_number, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        // An email must be non-empty and then pass PhoneUtils.checkEmail. A format failure shows a
        // toast but does not shake the field.
        if(emailLayout.getVisibility()==View.VISIBLE){
            if(EditTextUtils.isNull(emailEdit)){
                shakeView(emailEdit);
                Toast.makeText(activity, R.string.email_not_null, Toast.LENGTH_SHORT).show();
                return false;
            }
            // The trimmed text is checked, the same value initRechargePay and prepareVipPayParams
            // send.
            if(!PhoneUtils.checkEmail(emailEdit.getText().toString().trim())){
                Toast.makeText(activity, R.string.hint_fapiao_email, Toast.LENGTH_SHORT).show();
                return false;
            }
        }else{
            // The paper path checks receiver, phone, region and address in that order, and only
            // for emptiness, so the phone format is not checked here.
            if(EditTextUtils.isNull(receiverEdit)){
                shakeView(receiverEdit);
                Toast.makeText(activity, R.string.name_not_null, Toast.LENGTH_SHORT).show();
                return false;
            }else if(EditTextUtils.isNull(phoneEdit)){
                shakeView(phoneEdit);
                Toast.makeText(activity, R.string.lianxi_not_null, Toast.LENGTH_SHORT).show();
                return false;
            }else if(EditTextUtils.isNull(regionEdit)){
                shakeView(regionEdit);
                Toast.makeText(activity, R.string.diqu_not_null, Toast.LENGTH_SHORT).show();
                return false;
            }else if(EditTextUtils.isNull(addressEdit)){
                shakeView(addressEdit);
                Toast.makeText(activity, R.string.adress_not_null, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Each later step (the builders and onClick) reads this preference rather than the switch,
        // so the two must stay in step.
        if(b){
            prefs.saveData("dakaipiao", "yes");
            invoiceLayout.setVisibility(View.VISIBLE);
        }else{
            prefs.saveData("dakaipiao", "no");
            invoiceLayout.setVisibility(View.GONE);
        }
    }
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Only the title-type group is registered. A personal title hides the company fields, and
        // validateFapiao then skips them.
        if(radioGroup.getId()==R.id.rg_fapiao_taitou_acti){
           if(i==R.id.rb_geren_fapiao_acti){//个人
              titleType=1;
               companyLayout.setVisibility(View.GONE);
           }else if(i==R.id.rb_gongsi_fapiao_acti){//公司
               titleType=0;
               companyLayout.setVisibility(View.VISIBLE);
           }
        }
    }
    /**
     * 地区
     */
    private void loadProvinceData() {
        // Reads "province_data.xml" from the app assets with a SAX parser and ProvinceXmlHandler,
        // then turns the parsed tree into name arrays and the two lookup maps.
        AssetManager assets = getAssets();
        try {
            InputStream input = assets.open("province_data.xml");
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser parser = spf.newSAXParser();
            ProvinceXmlHandler provinceXmlHandler = new ProvinceXmlHandler();
            parser.parse(input, provinceXmlHandler);
            input.close();
            List<Province> provinceList = provinceXmlHandler.getDataList();
            // Seeds the selected names with the first province, its first city and that city's
            // first district, so confirming without turning a wheel still yields a full region.
            if (provinceList != null && !provinceList.isEmpty()) {
                selectedProvince = provinceList.get(0).getName();
                List<City> cityList = provinceList.get(0).getCityList();
                if (cityList != null && !cityList.isEmpty()) {
                    selectedCity = cityList.get(0).getName();
                    List<District> districtList = cityList.get(0).getDistrictList();
                    selectedDistrict = districtList.get(0).getName();
                }
            }

            // provinceNames is replaced on each call. The maps are only added to, so entries from
            // earlier calls remain.
            provinceNames = new String[provinceList.size()];
            for (int i = 0; i < provinceList.size(); i++) {
                provinceNames[i] = provinceList.get(i).getName();
                List<City> cityList = provinceList.get(i).getCityList();
                String[] cityNames = new String[cityList.size()];
                for (int j = 0; j < cityList.size(); j++) {
                    cityNames[j] = cityList.get(j).getName();
                    List<District> districtList = cityList.get(j).getDistrictList();
                    String[] distrinctNameArray = new String[districtList.size()];
                    District[] districtArray = new District[districtList.size()];
                    for (int k = 0; k < districtList.size(); k++) {
                        District district = new District(districtList.get(k).getName(), districtList.get(k).getZipcode());
                        districtArray[k] = district;
                        distrinctNameArray[k] = district.getName();
                    }
                    // The district names are stored under the city name, and the District objects
                    // built alongside them go no further.
                    districtMap.put(cityNames[j], distrinctNameArray);
                }
                // The city names are stored under the province name, which updateCityWheel looks
                // up through provinceNames.
                cityMap.put(provinceList.get(i).getName(), cityNames);
            }

        } catch (Throwable e) {
            // Any Throwable, from the asset read, the parse or the map building, is only logged.
            // The popup then opens with whatever data the fields already hold.
            e.printStackTrace();
        }
    }
    private void updateDistrictWheel() {
        // The city index is resolved against selectedProvince, so updateCityWheel must have set
        // that field before this runs.
        int pCurrent = cityWheel.getCurrentItem();
        selectedCity = cityMap.get(selectedProvince)[pCurrent];
        String[] districts = districtMap.get(selectedCity);
        // A city without districts gets a single blank row, so the wheel is never given an empty
        // array.
        if (districts == null) {
            districts = new String[]{""};
        }
        districtWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, districts));
        districtWheel.setCurrentItem(0);
    }
    private void updateCityWheel() {
        // For example, with the province wheel at 2, selectedProvince becomes provinceNames[2],
        // the city wheel resets to 0, and the chained call selects that province's first city.
        int pCurrent = provinceWheel.getCurrentItem();
        selectedProvince = provinceNames[pCurrent];
        String[] cities = cityMap.get(selectedProvince);
        if (cities == null) {
            cities = new String[]{""};
        }
        cityWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
        cityWheel.setCurrentItem(0);
        // Keeps the district wheel and selectedCity in step with the city wheel just reset to 0.
        updateDistrictWheel();
    }
    public void backgroundAlpha(float bgAlpha) {
        // Sets the alpha of the whole activity window; the popup sits in its own window and is not
        // dimmed.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }
    /**
     * 发票类型
     */
    class InvoiceTypeCallback extends ResponseCallback<FapiaoData> {
        /**
         * Handles the invoice-type list. On an expired-token message it opens the login dialog. On
         * result "true" it installs the list, preselects the first type and sets the grid's tap
         * handling.
         */
        @Override
        public void onSuccess(FapiaoData fapiaoData) {
            // This exact message text is the server's expired-token signal, and it is checked
            // before the result flag.
            if ("token无效或已过期".equals(fapiaoData.getMessage())) {
                LoginDialog.popDialog(activity);
            }else if ("true".equals(fapiaoData.getResult())) {
                invoiceTypes = fapiaoData.getData().getPage();
                if (invoiceTypeAdapter == null) {
                    invoiceTypeAdapter = new InvoiceTypeAdapter(activity, invoiceTypes);
                    invoiceTypeGrid.setAdapter(invoiceTypeAdapter);
                } else {
                    invoiceTypeAdapter.setData(invoiceTypes);
                }
                // Preselecting index 0 sets invoiceTypeId and the delivery layout without a tap.
                // This needs the returned page to have at least one item.
                invoiceTypes.get(0).setCheck_type(true);
                invoiceTypeId=invoiceTypes.get(0).getId();
                onInvoiceTypeSelected(0);
                // A tap clears every check flag, checks the tapped item, stores its id and
                // switches the delivery layout, then redraws the grid.
                invoiceTypeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        for (FapiaoData.FapiaoGroup.FapiaoTypeItem item : invoiceTypes) {
                            item.setCheck_type(false);
                        }
                        invoiceTypes.get(i).setCheck_type(true);
                        invoiceTypeId=invoiceTypes.get(i).getId();
                        onInvoiceTypeSelected(i);
                        invoiceTypeAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
        /**
         * On failure nothing happens, so the grid stays empty and invoiceTypeId keeps its last
         * value, 0 if no load has worked.
         */
        @Override
        public void onError() {

        }
        @Override
        public void onFinish() {
        }
    }
    /**
     * 发票内容列表
     */
    class CardListCallback extends ResponseCallback<FapiaoData> {
        /**
         * Same pattern as InvoiceTypeCallback for invoice contents, with no token check and no
         * layout change. Only applyTypeId and the check_content flags are updated.
         */
        @Override
        public void onSuccess(FapiaoData fapiaoData) {
            if ("true".equals(fapiaoData.getResult())) {
                fapiaoContents = fapiaoData.getData().getPage();
                if (fapiaoTypeAdapter == null) {
                    fapiaoTypeAdapter = new FapiaoTypeAdapter(activity, fapiaoContents);
                    fapiaoContentGrid.setAdapter(fapiaoTypeAdapter);
                } else {
                    fapiaoTypeAdapter.setData(fapiaoContents);
                }
                // The first content is preselected so applyTypeId holds a real id as soon as the
                // list loads.
                fapiaoContents.get(0).setCheck_content(true);
                applyTypeId=fapiaoContents.get(0).getId();
                fapiaoContentGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        for (FapiaoData.FapiaoGroup.FapiaoTypeItem item : fapiaoContents) {
                            item.setCheck_content(false);
                        }
                        fapiaoContents.get(i).setCheck_content(true);
                         applyTypeId=fapiaoContents.get(i).getId();
                        fapiaoTypeAdapter.notifyDataSetChanged();
                    }
                });
            }
        }

        @Override
        public void onError() {

        }

        @Override
        public void onFinish() {
        }
    }
    /**
     * Turns the server's prepay response into a WeChat PayReq. The outcome of the payment arrives
     * later as a BindingEvent, handled in getPayResult.
     */
    private class PrepayCallback extends ResponseCallback<PayResponse> {

        @Override
        public void onSuccess(final PayResponse payResponse) {
            if ("token无效或已过期".equals(payResponse.getMessage())) {
                LoginDialog.popDialog(activity);
            } else {
                // An empty prepay id means no order was created, so a toast is shown and the SDK
                // is never called.
                if (StringUtils.isEmpty(payResponse.getData().getPrepayid())) {
                    Toast.makeText(activity, "生成订单失败！", Toast.LENGTH_SHORT).show();
                    return;
                }
                String prepayId = payResponse.getData().getPrepayid();
                // The prepay id is saved under "wx_prepayid" before the SDK request is sent.
                prefs.saveData("wx_prepayid", prepayId);
                if (payResponse != null && prepayId != null) {
                    try {
                        PayReq payReq = new PayReq();
                        payReq.appId = payResponse.getData().getAppid();
                        payReq.partnerId = payResponse.getData().getPartnerid();
                        payReq.prepayId = prepayId;
                        // "Sign=WXPay" is the fixed package value the WeChat SDK uses for app
                        // payments. Every other field is copied from the server's signed data.
                        payReq.packageValue = "Sign=WXPay";
                        payReq.nonceStr = payResponse.getData().getNoncestr();
                        payReq.timeStamp = payResponse.getData().getTimestamp();
                        payReq.sign = payResponse.getData().getSign();
                        // sendReq returns false when the request could not be handed to WeChat,
                        // and the same "order failed" toast is shown.
                        boolean result = wxApi.sendReq(payReq);
                        if (!result) {
                            Toast.makeText(activity, "生成订单失败！", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(activity, "生成订单失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onError() {
            Toast.makeText(activity, "网络连接失败", Toast.LENGTH_SHORT).show();
        }

        /**
         * Closes the progress dialog that startWxPay showed before the request.
         */
        @Override
        public void onFinish() {
            progressDialog.cancel();
        }
    }
    /**
     接收支付成功或者失败所传回来的信息
     **/
    @Subscribe(threadMode = ThreadMode.MAIN)//在ui线程执行
    public void getPayResult(BindingEvent event) {
        // Only action 25 is handled, and only data "true" closes the screen. Any other result
        // leaves it open so the user can pay again.
        if (event.getAction() == 25) {
            if("true".equals(event.getData())){
               activity.finish();
            }
        }
    }
    /**
     * Limits an EditText to maxLength characters, whatever kind of characters they are, by cutting
     * the text back after each change.
     */
    class DigitLimitWatcher implements TextWatcher {
        private int maxLength = 0;
        private EditText editText = null;
        public DigitLimitWatcher(int maxLength, EditText editText) {
            this.maxLength = maxLength;
            this.editText = editText;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the field's current text instead of s, so the length includes the change just
            // made.
            Editable editable = editText.getText();
            int len = editable.length();
            // For example, with maxLength 11 and a paste that makes 14 characters with the cursor
            // at 14, the text is cut to the first 11 and the cursor moves to 11.
            if (len > maxLength) {
                int selEndIndex = Selection.getSelectionEnd(editable);
                String str = editable.toString();
                //截取新字符串
                String newStr = str.substring(0, maxLength);
                // setText calls this watcher again, but the new length is within maxLength, so the
                // second pass changes nothing.
                editText.setText(newStr);
                editable = editText.getText();
                //新字符串的长度
                int newLen = editable.length();
                //旧光标位置超过字符串长度
                if (selEndIndex > newLen) {
                    // Clamps the old cursor end to the shorter text so that setSelection gets a
                    // valid index.
                    selEndIndex = editable.length();
                }
                //设置新光标所在的位置
                Selection.setSelection(editable, selEndIndex);
            }
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
