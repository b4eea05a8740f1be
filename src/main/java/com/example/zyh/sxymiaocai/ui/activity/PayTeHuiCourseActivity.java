/*
 * Runs the checkout screen for a discounted course package. It finds the package from the price
 * passed in, shows its name, validity and price, lets the user fill an optional invoice form, then
 * starts a WeChat Pay request. onResume sends the course request, plus the invoice type and
 * content option requests until those have loaded once; their callbacks set the default choice and
 * the selected ids. The invoice switch writes "kai_piao" to prefs; onClick and buildPayParams read
 * that flag back to decide on validation, a confirmation dialog and the invoice fields in the
 * prepay parameters. The prepay response becomes a PayReq sent through the static IWXAPI, and a
 * success event from EventBus closes the screen.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.app.Dialog;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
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
import com.example.zyh.sxymiaocai.ui.entity.ActivityResponse;
import com.example.zyh.sxymiaocai.ui.entity.FapiaoData;
import com.example.zyh.sxymiaocai.ui.entity.PayResponse;
import com.example.zyh.sxymiaocai.ui.views.MeasureGridView;
import com.example.zyh.sxymiaocai.ui.views.wheelviewliandong.OnWheelChangedListener;
import com.example.zyh.sxymiaocai.ui.views.wheelviewliandong.WheelView;
import com.example.zyh.sxymiaocai.ui.views.wheelviewliandong.adapters.ArrayWheelAdapter;
import com.example.zyh.sxymiaocai.ui.views.wheelviewliandong.model.City;
import com.example.zyh.sxymiaocai.ui.views.wheelviewliandong.model.District;
import com.example.zyh.sxymiaocai.ui.views.wheelviewliandong.model.Province;
import com.example.zyh.sxymiaocai.ui.views.wheelviewliandong.parser.ProvinceXmlHandler;
import com.example.zyh.sxymiaocai.utils.NetworkUtils;
import com.example.zyh.sxymiaocai.utils.PhoneUtils;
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
 * Handles its own listener callbacks: clicks on the back image, the pay button and the region
 * field; the invoice switch; and the invoice title radio group, each routed by view id.
 */
public class PayTeHuiCourseActivity extends SXYBaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener{

    private ImageView backImage,courseImage;
    private TextView titleText,courseNameText,validityText,priceText,invoicePriceText;

    private Button buyButton;
    private EditText titleEdit,taxNumberEdit,emailEdit,receiverEdit,phoneEdit,addressEdit,districtEdit;
    private LinearLayout invoiceLayout,companyLayout,paperAddressLayout,emailLayout;

    private HttpRequest courseInfoRequest,typeRequest,contentRequest,prepayRequest;
    /**
     * Rebuilt by buildPayParams on each tap of the pay button and read later, when the WeChat
     * option in the popup is tapped, so the request carries the form as it stood at the pay tap.
     */
    private RequestParams2 payParams;

    private Switch invoiceSwitch;
    private RadioGroup invoiceTitleGroup;

    private float screenWidth;
    private MeasureGridView typeGridView,contentGridView;
    private List<FapiaoData.FapiaoGroup.FapiaoTypeItem> typeOptions=new ArrayList<>();
    private List<FapiaoData.FapiaoGroup.FapiaoTypeItem> contentOptions = new ArrayList<>();
    /**
     * Both ids stay 0 until their option list loads; if a load never succeeds, 0 is what
     * buildPayParams sends as applytype or type.
     */
    private int selectedContentId=0;
    private int selectedTypeId=0;
    private FapiaoTypeAdapter invoiceContentAdapter;
    private InvoiceTypeAdapter invoiceTypeAdapter;

    /**
     * 1 for the personal title and 0 for the company title, as set in onCheckedChanged; only 0
     * adds the title and tax fields to the payment parameters.
     */
    private int titleType=1;
    private PopupWindow payPopup;
    /**
     * Stays empty unless onResume recognises the price; an empty vipId is then sent both to the
     * course lookup and to the prepay request.
     */
    private String vipId="";
    private String price ="";
    /**
     * Static, so every instance shares one API object; initViews replaces it each time the screen
     * is created, and PrepayCallback and the pay popup use whichever is current.
     */
    private static IWXAPI wxApi;

    private WheelView provinceWheel,cityWheel,districtWheel;

    /**
     * Index i of provinceNames matches position i of the province wheel; the pickers rely on that
     * to turn a wheel position back into a name.
     */
    private String[] provinceNames;
    private String province = "",city="",district="";
    /**
     * cityMap maps a province name to its city names, and districtMap maps a city name to its
     * district names; both are filled by loadProvinceData. Because districtMap is keyed by the
     * bare city name, a later city with the same name replaces the earlier entry.
     */
    private Map<String,String[]> cityMap = new HashMap<String, String[]>();
    private Map<String, String[]> districtMap = new HashMap<String, String[]>();

    @Override
    public void initViews() {
        backImage = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleText = (TextView) findViewById(R.id.tv_name_title_layout);

        invoiceSwitch = (Switch) findViewById(R.id.switch_kaiguan_onlinebuy_acti);
        invoiceLayout = (LinearLayout) findViewById(R.id.ll_iskai_fapaio_acti);
        buyButton = (Button) findViewById(R.id.bt_zhifu_onlinebuy_acti);

        courseImage = (ImageView) findViewById(R.id.imgv_course_tehui_payacti);
        courseNameText= (TextView) findViewById(R.id.tv_timu_tehui_payacti);
        validityText= (TextView) findViewById(R.id.tv_qixian_tehui_payacti);
        priceText= (TextView) findViewById(R.id.tv_pirce_tehui_payacti);

        invoiceTitleGroup = (RadioGroup) findViewById(R.id.rg_fapiao_taitou_acti);
        paperAddressLayout = (LinearLayout) findViewById(R.id.ll_zhizhi_adress_fapiao_acti);
        emailLayout = (LinearLayout) findViewById(R.id.ll_email_adress_fapiao_acti);
        companyLayout = (LinearLayout) findViewById(R.id.ll_gs_taitou_fapiao_acti);

        titleEdit  = (EditText) findViewById(R.id.edt_fapiao_taitou_tehui_acti);
        taxNumberEdit = (EditText) findViewById(R.id.edt_shuihao_tehui_acti);
        emailEdit = (EditText) findViewById(R.id.edt_fapiao_email_shoujian_acti);
        receiverEdit = (EditText) findViewById(R.id.edt_fapiao_name_shoujian_acti);
        phoneEdit = (EditText) findViewById(R.id.edt_fapiao_phone_shoujian_acti);
        districtEdit = (EditText) findViewById(R.id.edt_fapiao_diqu_shoujian_acti);
        addressEdit = (EditText) findViewById(R.id.edt_fapiao_adress_shoujian_acti);

        invoicePriceText = (TextView) findViewById(R.id.tv_fapiao_pirce_select_acti);
        typeGridView = (MeasureGridView) findViewById(R.id.gv_type_fapiao_acti);
        contentGridView = (MeasureGridView) findViewById(R.id.gv_content_fapiao_acti);
        wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID");
        // The app id is registered with the SDK here, before any payment request is sent through
        // wxApi.
        wxApi.registerApp("YOUR_WX_APP_ID");
        titleText.setText("在线购买特惠课程");
        backImage.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        districtEdit.setOnClickListener(this);

        invoiceSwitch.setOnCheckedChangeListener(this);
        invoiceTitleGroup.setOnCheckedChangeListener(this);

        // Caps the free-text fields: 30 characters for the title, tax number, email and receiver,
        // 11 for the phone and 50 for the street address.
        titleEdit.addTextChangedListener(new MaxLengthWatcher(30,  titleEdit));
        taxNumberEdit.addTextChangedListener(new MaxLengthWatcher(30,  taxNumberEdit));
        emailEdit.addTextChangedListener(new MaxLengthWatcher(30,  emailEdit));
        receiverEdit.addTextChangedListener(new MaxLengthWatcher(30,  receiverEdit));
        phoneEdit.addTextChangedListener(new MaxLengthWatcher(11,  phoneEdit));
        addressEdit.addTextChangedListener(new MaxLengthWatcher(50,  addressEdit));
    }

    @Override
    public void initDatas() {
        super.initDatas();
        // Sizes the course image to a third of the screen width at a 3:2 ratio; a 1080 px wide
        // screen gives 360 × 240 px.
        screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams params = courseImage.getLayoutParams();
        params.width = (int) (screenWidth/3.0f);
        params.height = (int) (screenWidth/3.0f*2.0f/3.0f);
        courseImage.setLayoutParams(params);
        // Resets the invoice flag on every start, so a "yes" saved on an earlier visit cannot make
        // the pay path validate or send invoice fields while the switch shows off.
        prefs.saveData("kai_piao", "no");
        // The layouts are also hidden or shown directly below rather than left to the switch
        // listener, because setChecked only calls the listener when the state actually changes.
        invoiceSwitch.setChecked(false);
        invoiceLayout.setVisibility(View.GONE);
        companyLayout.setVisibility(View.GONE);
        // Starts with the email section shown and the paper address hidden, the electronic invoice
        // layout, until the type list loads and updateInvoiceType decides.
        emailLayout.setVisibility(View.VISIBLE);
        paperAddressLayout.setVisibility(View.GONE);

        //给邮箱填上默认值
        if (prefs.getData("email")!=null&&!"".equals(prefs.getData("email"))){
            emailEdit.setText(prefs.getData("email"));
        }
        // onResume maps this price string to the package id, so it must be read here before
        // onResume runs.
        price = getData().getString("price_tehui");
    }

    @Override
    protected void onResume() {
        super.onResume();
        RequestParams2 params = new RequestParams2();
        // Only the exact strings "19.9" and "99.9" are recognised, giving vipId 11 and 12; any
        // other value sends the request without a vipId and leaves the field as it was.
        if ("19.9".equals(price)){
            params.addParam("vipId", "11");
            vipId="11";
        }
        else if ("99.9".equals(price)){
            params.addParam("vipId", "12");
            vipId="12";
        }
        // onResume runs again each time the screen returns to the foreground, e.g. after the
        // payment app closes. The course request repeats then; the invoice option lists are
        // requested only until they have loaded once.
        courseInfoRequest = new HttpRequest(true, ApiUrls.VIP_DETAIL,params,new CourseInfoCallback());
        courseInfoRequest.doNet();

        // The adapters are created only inside a successful callback, so a failed or rejected load
        // is retried on the next onResume.
        if (invoiceTypeAdapter==null) requestInvoiceTypes();
        if (invoiceContentAdapter==null) requestInvoiceContents();
    }

    /**
     * 发票类型
     */
    private void requestInvoiceTypes() {
        RequestParams2 params = new RequestParams2();
        // Type and content options come from the same URL, told apart by this parameter: 0 for
        // invoice types, 1 for invoice contents.
        params.addParam("type", 0);
        typeRequest = new HttpRequest(true, ApiUrls.FAPIAO_OPTIONS,params,new InvoiceTypeCallback());
        typeRequest.doNet();
    }

    /**
     * 发票类型回调
     */
    class InvoiceTypeCallback extends ResponseCallback<FapiaoData>{
        @Override
        public void onSuccess(FapiaoData response) {
            // An expired-token message opens the login dialog and returns before any list is set,
            // so the adapter stays null and the request repeats on the next onResume.
            if ("token无效或已过期".equals(response.getMessage())) {
                LoginDialog.popDialog(activity);
                return;
            }
            if ("true".equals(response.getResult())){
                // The click listener below reads this field, not a captured list, so taps always
                // index the latest list from the server.
                typeOptions = response.getData().getPage();
                if (invoiceTypeAdapter==null){
                    invoiceTypeAdapter = new InvoiceTypeAdapter(activity,typeOptions);
                    typeGridView.setAdapter(invoiceTypeAdapter);
                } else {
                    invoiceTypeAdapter.setData(typeOptions);
                }

                //默认选中第一项
                typeOptions.get(0).setCheck_type(true);
                selectedTypeId = typeOptions.get(0).getId();
                updateInvoiceType(0);

                // Clears the flag on every item before setting the tapped one, so exactly one type
                // is marked, and notifies the adapter so the grid redraws.
                typeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        for (FapiaoData.FapiaoGroup.FapiaoTypeItem item:typeOptions){
                            item.setCheck_type(false);
                        }
                        typeOptions.get(position).setCheck_type(true);
                        selectedTypeId = typeOptions.get(position).getId();
                        updateInvoiceType(position);
                        invoiceTypeAdapter.notifyDataSetChanged();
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
     * 发票内容
     */
    private void requestInvoiceContents() {
        RequestParams2 params = new RequestParams2();
        params.addParam("type", 1);
        contentRequest = new HttpRequest(true, ApiUrls.FAPIAO_OPTIONS,params,new InvoiceContentCallback());
        contentRequest.doNet();
    }

    /**
     * 发票内容回调
     */
    class InvoiceContentCallback extends ResponseCallback<FapiaoData>{
        @Override
        public void onSuccess(FapiaoData response) {
            // Unlike the type callback, this one does not check for an expired token; any response
            // without result "true" is ignored.
            if ("true".equals(response.getResult())){
                contentOptions = response.getData().getPage();
                if (invoiceContentAdapter==null){
                    invoiceContentAdapter = new FapiaoTypeAdapter(activity,contentOptions);
                    contentGridView.setAdapter(invoiceContentAdapter);
                } else {
                    invoiceContentAdapter.setData(contentOptions);
                }

                //默认选中第一项
                contentOptions.get(0).setCheck_content(true);
                // The content choice changes no layout; it only sets selectedContentId, which
                // buildPayParams sends as applytype.
                selectedContentId = contentOptions.get(0).getId();
                contentGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        for (FapiaoData.FapiaoGroup.FapiaoTypeItem item:contentOptions){
                            item.setCheck_content(false);
                        }
                        contentOptions.get(position).setCheck_content(true);
                        selectedContentId = contentOptions.get(position).getId();
                        invoiceContentAdapter.notifyDataSetChanged();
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

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
        // The personal button hides the company name and tax fields and the company button shows
        // them; validateInvoiceForm checks those fields only while they are visible.
        if (radioGroup.getId() == R.id.rg_fapiao_taitou_acti){
            if (checkId == R.id.rb_geren_fapiao_acti){
                titleType = 1;
                companyLayout.setVisibility(View.GONE);
            } else if(checkId == R.id.rb_gongsi_fapiao_acti){
                titleType = 0;
                companyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateInvoiceType(int position) {
        // Compares the trimmed server name with the literal names for an electronic ("电子发票") and a
        // paper ("纸质发票") invoice; any other name leaves both sections as they were. Which section
        // is visible is the state that buildPayParams and onClick later read to choose the
        // delivery fields.
        if ("电子发票".equals(typeOptions.get(position).getName().trim())) {
            emailLayout.setVisibility(View.VISIBLE);
            paperAddressLayout.setVisibility(View.GONE);
            //给邮箱填上默认值
            if (prefs.getData("email")!=null&&!"".equals(prefs.getData("email"))){
                emailEdit.setText(prefs.getData("email"));
            }
        }else if ("纸质发票".equals(typeOptions.get(position).getName().trim())) {
            emailLayout.setVisibility(View.GONE);
            paperAddressLayout.setVisibility(View.VISIBLE);
            //给电话填上默认值
            if (prefs.getData("phone")!=null&&!"".equals(prefs.getData("phone"))){
                phoneEdit.setText(prefs.getData("phone"));
            }
        }
    }

    /**
     * Builds the prepay parameters from the current form. vipId, userId and the local IP are
     * always added; the invoice fields are added only while prefs hold "yes" for "kai_piao".
     */
    private void buildPayParams() {
        payParams = new RequestParams2();
        payParams.addParam("vipId",vipId);
        if ("yes".equals(prefs.getData("kai_piao"))) {
            payParams.addParam("isOpen",1);
            payParams.addParam("type",selectedTypeId);
            payParams.addParam("titleType",titleType);

            if (titleType==0){//公司类型才有公司名称和税号
                payParams.addParam("title",titleEdit.getText().toString().trim());
                payParams.addParam("tax",taxNumberEdit.getText().toString().trim());
            }
            payParams.addParam("applytype",selectedContentId);
            // Needs one section visible and the other gone; if both were visible or both gone, no
            // delivery fields would be added at all.
            if (emailLayout.getVisibility() == View.VISIBLE&&View.GONE==paperAddressLayout.getVisibility()){
                payParams.addParam("email",emailEdit.getText().toString().trim());
            } else if(paperAddressLayout.getVisibility() == View.VISIBLE&&View.GONE==emailLayout.getVisibility()){
                payParams.addParam("receiver", receiverEdit.getText().toString().trim());
                payParams.addParam("telephone", phoneEdit.getText().toString().trim());
                // Joins the region text and the street text with no separator, the same string the
                // paper confirmation dialog shows.
                String address_string = districtEdit.getText().toString().trim()+addressEdit.getText().toString().trim();
                payParams.addParam("address", address_string);
            }
        } else {
            payParams.addParam("isOpen",0);
        }
        payParams.addParam("userId", prefs.getData("uid"));
        // The local address comes from NetworkUtils and is sent under the key Spbill_create_ip.
        payParams.addParam("Spbill_create_ip", NetworkUtils.getLocalIp(activity));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgv_back_title_layout:
                killSelf();
                break;
            case R.id.bt_zhifu_onlinebuy_acti:
                // A new popup is built on every tap, so its listeners always close over the
                // current payParams and popup.
                payPopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                payPopup.setFocusable(true);
                payPopup.setTouchable(true);
                // Setting a background drawable, even an empty one, lets the focusable popup close
                // on an outside touch or the back key.
                payPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap)null));
                View popview = this.getLayoutInflater().inflate(R.layout.zhifu_popwindow_buyvip, null);
                payPopup.setContentView(popview);

                TextView wxpayText = (TextView) popview.findViewById(R.id.tv_pay_weixin);
                TextView priceText = (TextView) popview.findViewById(R.id.tv_zhifu_price);

                // The local priceText shadows the field, so this.priceText is needed to reach the
                // page price; "￥19.9" on the page shows as "￥19.9元" in the popup.
                priceText.setText(this.priceText.getText()+"元");

                // With the invoice switch on, a failed validation returns before any popup is
                // shown and before buildPayParams runs. Otherwise a dialog showing the email or
                // the address must be confirmed before the payment popup opens.
                if ("yes".equals(prefs.getData("kai_piao"))) {
                    if (!validateInvoiceForm())
                        return;
                    // The email branch is tried first; updateInvoiceType shows one section and
                    // hides the other, so the else-if covers the paper case.
                    if (emailLayout.getVisibility() == View.VISIBLE) {
                        final Dialog mdialog = new Dialog(activity, R.style.dialog);
                        mdialog.setContentView(R.layout.dialog_email_adress_fapiao);
                        mdialog.show();
                        TextView cancleBtn= (TextView) mdialog.findViewById(R.id.tv_cancle_dialog_fapiao_email);
                        TextView confirmBtn= (TextView) mdialog.findViewById(R.id.tv_confirm_dialog_fapiao_email);
                        TextView emailText=(TextView) mdialog.findViewById(R.id.tv_email_adress_fapiao);
                        TextView heshiText=(TextView) mdialog.findViewById(R.id.tv_heshi_adress_fapiao);
                        emailText.setText(emailEdit.getText().toString().trim());
                        heshiText.setText(R.string.heshi_email);
                        cancleBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mdialog.dismiss();
                            }
                        });
                        confirmBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mdialog.dismiss();
                                // Only the confirm button opens the payment popup and dims the
                                // window; cancel just closes the dialog and leaves the form to be
                                // edited.
                                payPopup.showAtLocation(buyButton, Gravity.BOTTOM, 0, 0);
                                backgroundAlpha(0.4f);
                            }
                        });
                    }else if(paperAddressLayout.getVisibility()==View.VISIBLE){
                        final Dialog mdialog = new Dialog(activity, R.style.dialog);
                        // Reuses the email dialog layout, with the address prefixed by "收件地址：" and
                        // the paper hint text.
                        mdialog.setContentView(R.layout.dialog_email_adress_fapiao);
                        mdialog.show();
                        TextView cancleBtn= (TextView) mdialog.findViewById(R.id.tv_cancle_dialog_fapiao_email);
                        TextView confirmBtn= (TextView) mdialog.findViewById(R.id.tv_confirm_dialog_fapiao_email);
                        TextView emailText=(TextView) mdialog.findViewById(R.id.tv_email_adress_fapiao);
                        TextView heshiText=(TextView) mdialog.findViewById(R.id.tv_heshi_adress_fapiao);
                        String address_string = districtEdit.getText().toString().trim()+addressEdit.getText().toString().trim();
                        emailText.setText("收件地址："+address_string);
                        heshiText.setText(R.string.heshi_zhizhi);
                        cancleBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mdialog.dismiss();
                            }
                        });
                        confirmBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mdialog.dismiss();
                                payPopup.showAtLocation(buyButton, Gravity.BOTTOM, 0, 0);
                                backgroundAlpha(0.4f);
                            }
                        });
                    }
                } else {
                    payPopup.showAtLocation(buyButton, Gravity.BOTTOM, 0, 0);
                    backgroundAlpha(0.4f);
                }
                // Runs right after the dialog is shown, not when it is confirmed, so edits made
                // after this tap do not reach the request unless the pay button is tapped again.
                buildPayParams();
                wxpayText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The value from getWXAppSupportAPI must reach the fixed minimum;
                        // otherwise a toast is shown and no prepay request is sent.
                        boolean isPaySupported = (wxApi.getWXAppSupportAPI() >= 0x22000001);
                        if (isPaySupported){
                            prepayRequest = new HttpRequest(true, ApiUrls.WX_PREPAY,payParams,new PrepayCallback());
                            prepayRequest.doNet();
                        }else{
                            Toast.makeText(activity, R.string.notice_no_weixin, Toast.LENGTH_SHORT).show();
                        }
                        // Dismissing in both branches fires the dismiss listener below, which
                        // restores the window to full brightness.
                        payPopup.dismiss();
                    }
                });

                // Restores full alpha however the popup closes: through the WeChat option, an
                // outside touch or the back key.
                payPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1.0f);
                    }
                });
                break;
            case R.id.edt_fapiao_diqu_shoujian_acti:
                //城市三级联动
                loadProvinceData();

                final PopupWindow mPopWindow = new PopupWindow(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                mPopWindow.setFocusable(true);
                mPopWindow.setTouchable(true);
                mPopWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
                View dquPopView = this.getLayoutInflater().inflate(R.layout.popwindow_diqu_liandong_fapiao, null);
                mPopWindow.setContentView(dquPopView);

                mPopWindow.showAtLocation(buyButton, Gravity.BOTTOM, 0, 0);
                backgroundAlpha(0.4f);
                mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1.0f);
                    }
                });
                TextView cancleText = (TextView) dquPopView.findViewById(R.id.tv_quxiao_diqu_liandong_pop);
                TextView confirmText = (TextView)dquPopView.findViewById(R.id.tv_confirm_diqu_liandong_pop);

                provinceWheel = (WheelView) dquPopView.findViewById(R.id.province_diqu_liandong_fapiao);
                cityWheel = (WheelView) dquPopView.findViewById(R.id.city_diqu_liandong_fapiao);
                districtWheel = (WheelView) dquPopView.findViewById(R.id.district_diqu_liandong_fapiao);

                // Depends on loadProvinceData having set provinceNames; the wheel positions are
                // indices into that array.
                provinceWheel.setViewAdapter(new ArrayWheelAdapter<String>(activity, provinceNames));
                // 设置可见条目数量
                provinceWheel.setVisibleItems(5);
                cityWheel.setVisibleItems(5);
                districtWheel.setVisibleItems(5);
                // updateCityWheel already calls updateDistrictWheel, so the next line rebuilds the
                // district wheel a second time with the same result.
                updateCityWheel();
                updateDistrictWheel();

                cancleText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPopWindow.dismiss();
                    }
                });
                confirmText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Joins the three names with no separator. province, city and district
                        // follow the wheels through the listeners below, so an untouched picker
                        // confirms the first entries.
                        districtEdit.setText(province.toString().trim()+city.toString().trim()+district.toString().trim());
                        mPopWindow.dismiss();
                    }
                });

                // 添加改变监听事件
                provinceWheel.addChangingListener(new OnWheelChangedListener() {
                    @Override
                    public void onChanged(WheelView wheel, int oldValue,
                                          int newValue) {
                        updateCityWheel();
                        district = (districtMap.get(city))[0];
                    }
                });
                // A city change rebuilds the district wheel at position 0, so district is reset to
                // that city's first entry.
                cityWheel.addChangingListener(new OnWheelChangedListener() {
                    @Override
                    public void onChanged(WheelView wheel, int oldValue,
                                          int newValue) {
                        updateDistrictWheel();
                        district = (districtMap.get(city))[0];
                    }
                });
                districtWheel.addChangingListener(new OnWheelChangedListener() {
                    @Override
                    public void onChanged(WheelView wheel, int oldValue,
                                          int newValue) {
                        // Indexes the current city's district array by the new wheel position,
                        // keeping district in step with the third wheel.
                        district = (districtMap.get(city))[newValue];
                    }
                });
                break;
        }
    }

    /**
     * Reads the province, city and district tree from the asset province_data.xml with a SAX
     * parser and ProvinceXmlHandler, then flattens it into provinceNames, cityMap and districtMap
     * for the wheels.
     */
    private void loadProvinceData() {
        //解析省市区XML数据
        InputStream input=null;
        AssetManager assetManager = getAssets();
        try {
            input = assetManager.open("province_data.xml");
            // 创建一个解析xml的工厂对象
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // 解析xml
            SAXParser parser = spf.newSAXParser();
            ProvinceXmlHandler pxh = new ProvinceXmlHandler();
            parser.parse(input, pxh);
            input.close();

            List<Province> provinceList = pxh.getDataList();

            // Presets the first province, city and district as the selection, so confirming
            // without scrolling gives those names.
            if (provinceList!=null&&!provinceList.isEmpty()) {
                province=provinceList.get(0).getName();
                List<City> cityList = provinceList.get(0).getCityList();
                if (cityList!=null&&!cityList.isEmpty()) {
                    city=cityList.get(0).getName();
                    List<District> districtList = cityList.get(0).getDistrictList();
                    district = districtList.get(0).getName();
                }
            }
            // Filled in parse order, so position i on the province wheel is provinceList.get(i).
            provinceNames = new String[provinceList.size()];
            // 以省市为基础，遍历省市区数据
            for (int i = 0; i < provinceList.size(); i++) {
                // 遍历所有省的数据
                provinceNames[i] = provinceList.get(i).getName();
                List<City> cityList = provinceList.get(i).getCityList();
                String[] cityNames = new String[cityList.size()];
                for (int j = 0; j < cityList.size(); j++) {
                    // 遍历省下面的所有市的数据
                    cityNames[j] = cityList.get(j).getName();
                    List<District> districtList = cityList.get(j)
                            .getDistrictList();
                    String[] distrinctNameArray = new String[districtList.size()];
                    District[] distrinctArray = new District[districtList.size()];
                    for (int k = 0; k < districtList.size(); k++) {
                        // 遍历市下面所有区/县的数据
                        District districtModel = new District(districtList.get(k).getName(),districtList.get(k).getZipcode());
                        distrinctNameArray[k] = districtModel.getName();
                        distrinctArray[k] = districtModel;
                    }
                    // 市-区/县的数据，保存到districtMap
                    districtMap.put(cityNames[j], distrinctNameArray);
                }
                // 省-市的数据，保存到cityMap
                cityMap.put(provinceList.get(i).getName(), cityNames);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 根据当前的市，更新区WheelView的信息
     */
    private void updateDistrictWheel() {
        // Looks up the city name for the current province at the city wheel's position, then loads
        // that city's districts. A missing entry becomes one empty string, so the wheel is never
        // given a null array.
        int pCurrent = cityWheel.getCurrentItem();
        city = (cityMap.get(province))[pCurrent];
        String[] areas = districtMap.get(city);
        if (areas == null) {
            areas = new String[] {""};
        }
        districtWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
        districtWheel.setCurrentItem(0);
    }

    /**
     * 根据当前的省，更新市WheelView的信息
     */
    private void updateCityWheel() {
        // Turns the province wheel position into a name, loads that province's cities, resets the
        // city wheel to 0 and then refreshes the districts so all three wheels agree.
        int pCurrent = provinceWheel.getCurrentItem();
        province = provinceNames[pCurrent];
        String[] cities = cityMap.get(province);
        if (cities == null) {
            cities = new String[] {""};
        }
        cityWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
        cityWheel.setCurrentItem(0);
        updateDistrictWheel();
    }

    /**
     * Stores the switch state as "yes" or "no" under "kai_piao"; onClick and buildPayParams read
     * this value instead of asking the switch.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b){
            prefs.saveData("kai_piao", "yes");
            invoiceLayout.setVisibility(View.VISIBLE);
        }else {
            prefs.saveData("kai_piao", "no");
            invoiceLayout.setVisibility(View.GONE);
        }
    }

    private void shakeView(EditText edt){
        // Plays the shake animation from R.anim.shake on the field that failed a check.
        Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
        edt.startAnimation(shake);
    }

    /**
     * Checks the visible invoice fields in a fixed order: company name and tax number if the
     * company section is shown, then either the email (empty, then format through
     * PhoneUtils.checkEmail) or receiver, phone, region and address. It stops at the first failure
     * with a toast and returns false; a badly formed email gets a toast but no shake.
     */
    private boolean validateInvoiceForm(){
        if (companyLayout.getVisibility()==View.VISIBLE) {
               if (EditTextUtils.isNull(titleEdit)) {
                    shakeView(titleEdit);
                    Toast.makeText(activity, R.string.company_name, Toast.LENGTH_SHORT).show();
                    return false;
                } else if (EditTextUtils.isNull(taxNumberEdit)) {
                   shakeView(taxNumberEdit);
                    Toast.makeText(activity, R.string.company_number, Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            if (emailLayout.getVisibility()==View.VISIBLE) {
                if (EditTextUtils.isNull(emailEdit)) {
                    shakeView(emailEdit);
                    Toast.makeText(activity, R.string.email_not_null, Toast.LENGTH_SHORT).show();
                    return false;
                }
                else if (!PhoneUtils.checkEmail(emailEdit.getText().toString().trim())) {
                    Toast.makeText(activity, R.string.hint_fapiao_email, Toast.LENGTH_SHORT).show();
                    return false;
                }
            } else {
                if (EditTextUtils.isNull(receiverEdit)) {
                    shakeView(receiverEdit);
                    Toast.makeText(activity, R.string.name_not_null, Toast.LENGTH_SHORT).show();
                    return false;
                } else if (EditTextUtils.isNull(phoneEdit)) {
                    shakeView(phoneEdit);
                    Toast.makeText(activity, R.string.lianxi_not_null, Toast.LENGTH_SHORT).show();
                    return false;
                } else if (EditTextUtils.isNull(districtEdit)) {
                    shakeView(districtEdit);
                    Toast.makeText(activity, R.string.diqu_not_null, Toast.LENGTH_SHORT).show();
                    return false;
                } else if (EditTextUtils.isNull(addressEdit)) {
                    shakeView(addressEdit);
                    Toast.makeText(activity, R.string.adress_not_null, Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        return true;
    }

    /**
     * 背景变暗
     *
     * @param f
     *            范围：0.0-1.0
     */
    public void backgroundAlpha(float f) {
        // Dims or restores the whole window behind a popup: 0.4 while a popup is open, 1.0 when it
        // closes.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = f;
        getWindow().setAttributes(params);
    }

    @Override
    public int setRootView() {
        return R.layout.activity_paytehuicourse;
    }

    /**
     * 课程信息回调
     */
    class CourseInfoCallback extends ResponseCallback<ActivityResponse>{
        @Override
        public void onSuccess(ActivityResponse response) {
            if ("true".equals(response.getResult())){
                courseNameText.setText(response.getData().getName().toString().trim());
                // Expects at least three dash-separated parts, shown as year, month and day with
                // 年, 月 and 日 appended; fewer parts throw ArrayIndexOutOfBoundsException.
                String[] time = response.getData().getEndTime().toString().trim().split("-");
                validityText.setText("有效期至："+time[0]+"年"+time[1]+"月"+time[2]+"日");
                // The same price fills the page and the invoice section; the payment popup later
                // copies its text from priceText.
                priceText.setText("￥"+response.getData().getAndroidprice());
                invoicePriceText.setText("￥"+response.getData().getAndroidprice());
                Glide.with(activity).load(response.getData().getPicture())
                        .placeholder(R.drawable.img_logo)
                        .signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                        .error(R.drawable.load_failed).into(courseImage);
            }
        }

        @Override
        public void onError() {
            Toast.makeText(activity,"请检查您的网络",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish() {

        }
    }

    /**
     * 生成订单
     */
    private class PrepayCallback extends ResponseCallback<PayResponse>{
        @Override
        public void onSuccess(PayResponse response) {
            // An expired-token message opens the login dialog and sends nothing to WeChat.
            if ("token无效或已过期".equals(response.getMessage())) {
                LoginDialog.popDialog(activity);
                return;
            }
            if (StringUtils.isEmpty(response.getData().getPrepayid())) {
                Toast.makeText(activity, "生成订单失败！", Toast.LENGTH_SHORT).show();
                return ;
            }
            String prepayId = response.getData().getPrepayid();
            // The prepay id is saved in prefs under "wx_prepayid" before the payment request is
            // sent.
            prefs.saveData("wx_prepayid", prepayId);
            if (response != null && prepayId != null) {
                try {
                    // Copies the server's signed fields into the SDK request unchanged;
                    // packageValue is the fixed "Sign=WXPay". A false return from sendReq shows
                    // the failure toast, and any exception is only printed.
                    PayReq req = new PayReq();
                    req.appId            = response.getData().getAppid();
                    req.partnerId        = response.getData().getPartnerid();
                    req.prepayId         = prepayId;
                    req.packageValue     = "Sign=WXPay";

                    req.nonceStr         = response.getData().getNoncestr();
                    req.timeStamp        = response.getData().getTimestamp();
                    req.sign             = response.getData().getSign();
                    //传递付款信息给 SDK，调用微信支付模块
                    if (!wxApi.sendReq(req))
                        Toast.makeText(activity, "生成订单失败！", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(activity, "生成订单失败！", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError() {
            Toast.makeText(activity, "网络连接失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish() {
        }
    }

    /**
     *使用EventBus接收微信支付成功的消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BindingEvent event) {
        // Delivered on the main thread by EventBus. Only action 27 with data "success" is handled,
        // and it closes this screen; every other action is ignored.
        switch (event.getAction()){
            case 27:
                if ("success".equals(event.getData())){
                    activity.finish();
                }
                break;
        }
    }

    /**
     * 文本限制
     */
    class MaxLengthWatcher implements TextWatcher {
        private int maxLength = 0;
        private EditText editText = null;
        public MaxLengthWatcher(int maxLength,EditText editText) {
            this.maxLength = maxLength;
            this.editText = editText;
        }
        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            Editable editable = editText.getText();
            int len = editable.length();
            if (len > maxLength) {
                int selEndIndex = Selection.getSelectionEnd(editable);
                String str = editable.toString();
                // 截取新字符串
                String newStr = str.substring(0, maxLength);
                editText.setText(newStr);
                editable = editText.getText();
                // 新字符串的长度
                int newLen = editable.length();
                // 旧光标位置超过字符串长度
                if (selEndIndex > newLen) {
                    selEndIndex = editable.length();
                }
                // 设置新光标所在的位置
                Selection.setSelection(editable, selEndIndex);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }
}
