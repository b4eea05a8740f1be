/*
 * Lets a user pick a membership card, optionally request an invoice, and pay either through WeChat
 * or from an account balance. initViews binds widgets and listeners. initDatas registers the
 * WeChat API, resets the invoice switch stored in prefs under "dakaipiao", and requests invoice
 * types and invoice contents. onResume reloads the card list, which sets vipId, payAmount and the
 * balance display. A pay click validates the invoice form, builds requestParams from the selection
 * fields, and posts the order; PayCallback then either finishes a balance payment locally or hands
 * a PayReq to WeChat. The district field opens a three-wheel province/city/district picker fed
 * from an XML asset.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxylibrary.util.EditTextUtils;
import com.example.zyh.sxylibrary.util.StringUtils;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYApplication;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.event.BindingEvent;
import com.example.zyh.sxymiaocai.ui.adapter.FapiaoTypeAdapter;
import com.example.zyh.sxymiaocai.ui.adapter.InvoiceTypeAdapter;
import com.example.zyh.sxymiaocai.ui.adapter.VipCardAdapter;
import com.example.zyh.sxymiaocai.ui.dialog.LoginDialog;
import com.example.zyh.sxymiaocai.ui.entity.FapiaoData;
import com.example.zyh.sxymiaocai.ui.entity.PayResponse;
import com.example.zyh.sxymiaocai.ui.entity.VipCardResponse;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.RechargeActivity;
import com.example.zyh.sxymiaocai.ui.views.MeasureGridView;
import com.example.zyh.sxymiaocai.ui.views.MeasureListView;
import com.example.zyh.sxymiaocai.ui.views.wheelviewliandong.OnWheelChangedListener;
import com.example.zyh.sxymiaocai.ui.views.wheelviewliandong.WheelView;
import com.example.zyh.sxymiaocai.ui.views.wheelviewliandong.adapters.ArrayWheelAdapter;
import com.example.zyh.sxymiaocai.ui.views.wheelviewliandong.model.City;
import com.example.zyh.sxymiaocai.ui.views.wheelviewliandong.model.District;
import com.example.zyh.sxymiaocai.ui.views.wheelviewliandong.model.Province;
import com.example.zyh.sxymiaocai.ui.views.wheelviewliandong.parser.ProvinceXmlHandler;
import com.example.zyh.sxymiaocai.utils.DateUtil;
import com.example.zyh.sxymiaocai.utils.NetworkUtils;
import com.example.zyh.sxymiaocai.utils.PhoneUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewOnlineBuyActivity extends SXYBaseActivity implements View.OnClickListener {

    private TextView titleText;
    private ImageView backIcon;

    private TextView payButton;
    private RadioGroup payWayGroup;
    private RadioButton weixinRadio;
    private RadioButton accountRadio;
    /**
     * Shown instead of accountRadio when the balance is below the selected card's price;
     * updateBalanceDisplay toggles the two.
     */
    private LinearLayout accountLowLayout;
    private TextView accountText;
    private TextView rechargeText;
    private TextView noticeText;

    private MeasureListView cardListView;
    private VipCardAdapter cardAdapter;
    /**
     * Latest card list from the server; the click listener indexes into it by adapter position, so
     * list and adapter must hold the same order.
     */
    private List<VipCardResponse.VipCardGroup.VipCardItem> cardList;

    private RadioGroup invoiceGroup;
    private RadioButton invoiceYesRadio;
    private RadioButton invoiceNoRadio;
    private LinearLayout invoiceLayout;

    private MeasureGridView invoiceTypeGrid;
    private InvoiceTypeAdapter invoiceTypeAdapter;
    /**
     * Invoice types from the type-0 request; the grid click listener indexes into this list by
     * position.
     */
    private List<FapiaoData.FapiaoGroup.FapiaoTypeItem> invoiceTypes;

    private RadioGroup titleGroup;
    private RadioButton personalRadio;
    private RadioButton companyRadio;
    private LinearLayout companyTitleLayout;
    private EditText companyTitleEdit;
    private EditText taxNumberEdit;

    private MeasureGridView contentGrid;
    private FapiaoTypeAdapter contentAdapter;
    /**
     * Invoice content options from the type-1 request, indexed by grid position in the same way.
     */
    private List<FapiaoData.FapiaoGroup.FapiaoTypeItem> contentList;

    private LinearLayout emailLayout;
    private EditText emailEdit;

    private LinearLayout addressLayout;
    private EditText receiverEdit;
    private EditText phoneEdit;
    private EditText districtEdit;
    private EditText addressEdit;

    private TextView vipContent;
    private TextView payMoney;
    private TextView payNow;
    private TextView invoicePrice;

    /**
     * Id of the selected card, sent as "vipId" by buildOrderParams.
     */
    private int vipId;
    /**
     * Id of the selected invoice type, sent as "type" only when an invoice is requested.
     */
    private int invoiceTypeId;
    /**
     * Id of the selected invoice content, sent as "applytype" only when an invoice is requested.
     */
    private int contentId;
    /**
     * Android price of the selected card; shown in two labels and compared with the balance by
     * updateBalanceDisplay.
     */
    private double payAmount;
    /**
     * 1 for a personal title, 0 for a company title; only 0 makes buildOrderParams add the "title"
     * and "tax" params.
     */
    private int titleType = 1;
    /**
     * true means WeChat, false means balance; decides the "payType" value and which branch
     * PayCallback takes.
     */
    private boolean weixinSelected = true;

    private HttpRequest cardRequest;
    private HttpRequest invoiceTypeRequest;
    private HttpRequest invoiceContentRequest;
    private HttpRequest payRequest;
    /**
     * Built by buildOrderParams right before submitOrder, which appends "payType" to it, so the
     * build must come first.
     */
    private RequestParams2 requestParams;

    /**
     * Created in initDatas and used by submitOrder to check WeChat support and by PayCallback to
     * send the payment request.
     */
    private static IWXAPI wxApi;

    /**
     * Binds every widget and installs the listeners; initDatas reads several of these fields, so
     * it depends on this having run.
     */
    @Override
    public void initViews() {
        backIcon = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleText = (TextView) findViewById(R.id.tv_name_title_layout);
        noticeText = (TextView) findViewById(R.id.gonggao);
        cardListView = (MeasureListView) findViewById(R.id.lv_vip_card);
        invoiceGroup = (RadioGroup) findViewById(R.id.rg_isfapiao);
        invoiceYesRadio = (RadioButton) findViewById(R.id.yes);
        invoiceNoRadio = (RadioButton) findViewById(R.id.no);
        invoiceLayout = (LinearLayout) findViewById(R.id.ll_iskai_fapaio_acti);
        invoiceTypeGrid = (MeasureGridView) findViewById(R.id.gv_type_fapiao_acti);
        titleGroup = (RadioGroup) findViewById(R.id.rg_fapiao_taitou_acti);
        personalRadio = (RadioButton) findViewById(R.id.rb_geren_fapiao_acti);
        companyRadio = (RadioButton) findViewById(R.id.rb_gongsi_fapiao_acti);
        companyTitleLayout = (LinearLayout) findViewById(R.id.ll_gs_taitou_fapiao_acti);
        companyTitleEdit = (EditText) findViewById(R.id.edt_fapiao_taitou_tehui_acti);
        taxNumberEdit = (EditText) findViewById(R.id.edt_shuihao_tehui_acti);
        contentGrid = (MeasureGridView) findViewById(R.id.gv_content_fapiao_acti);
        addressLayout = (LinearLayout) findViewById(R.id.ll_zhizhi_adress_fapiao_acti);
        receiverEdit = (EditText) findViewById(R.id.edt_fapiao_name_shoujian_acti);
        phoneEdit = (EditText) findViewById(R.id.edt_fapiao_phone_shoujian_acti);
        districtEdit = (EditText) findViewById(R.id.edt_fapiao_diqu_shoujian_acti);
        addressEdit = (EditText) findViewById(R.id.edt_fapiao_adress_shoujian_acti);
        emailLayout = (LinearLayout) findViewById(R.id.ll_email_adress_fapiao_acti);
        emailEdit = (EditText) findViewById(R.id.edt_fapiao_email_shoujian_acti);
        vipContent = (TextView) findViewById(R.id.vip_content);
        payMoney = (TextView) findViewById(R.id.pay_money);
        payNow = (TextView) findViewById(R.id.pay_now);
        invoicePrice = (TextView) findViewById(R.id.tv_fapiao_pirce_select_acti);
        payButton = (TextView) findViewById(R.id.bt_zhifu_onlinebuy_acti);
        payWayGroup = (RadioGroup) findViewById(R.id.rg_pay_way);
        weixinRadio = (RadioButton) findViewById(R.id.rb_pay_weixin);
        accountRadio = (RadioButton) findViewById(R.id.rb_pay_account);
        accountLowLayout = (LinearLayout) findViewById(R.id.layout_account_low);
        accountText = (TextView) findViewById(R.id.tv_account);
        rechargeText = (TextView) findViewById(R.id.tv_go_recharge);

        titleText.setText("购买会员");

        backIcon.setOnClickListener(this);
        payNow.setOnClickListener(this);
        payButton.setOnClickListener(this);
        rechargeText.setOnClickListener(this);
        // The district field reacts to clicks, which open the area picker in onClick.
        districtEdit.setOnClickListener(this);

        // Switches between personal and company titles; titleType feeds buildOrderParams and the
        // company layout's visibility feeds validateForm.
        titleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                if (radioGroup.getId() == R.id.rg_fapiao_taitou_acti) {
                    if (id == R.id.rb_geren_fapiao_acti) {
                        titleType = 1;
                        companyTitleLayout.setVisibility(View.GONE);
                    } else if (id == R.id.rb_gongsi_fapiao_acti) {
                        titleType = 0;
                        companyTitleLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Stores the invoice yes/no choice in prefs instead of a field; onClick and
        // buildOrderParams read it back from "dakaipiao".
        invoiceGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                if (id == R.id.yes) {
                    prefs.saveData("dakaipiao", "yes");
                    invoiceLayout.setVisibility(View.VISIBLE);
                } else {
                    prefs.saveData("dakaipiao", "no");
                    invoiceLayout.setVisibility(View.GONE);
                }
            }
        });

        // Each watcher truncates its field to a fixed number of characters, for example 11 for the
        // phone number.
        companyTitleEdit.addTextChangedListener(new MaxLengthWatcher(30, companyTitleEdit));
        emailEdit.addTextChangedListener(new MaxLengthWatcher(30, emailEdit));
        receiverEdit.addTextChangedListener(new MaxLengthWatcher(30, receiverEdit));
        phoneEdit.addTextChangedListener(new MaxLengthWatcher(11, phoneEdit));
        addressEdit.addTextChangedListener(new MaxLengthWatcher(50, addressEdit));
        taxNumberEdit.addTextChangedListener(new MaxLengthWatcher(30, taxNumberEdit));

        // Any id other than the WeChat button counts as balance payment.
        payWayGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                if (id == R.id.rb_pay_weixin) {
                    weixinSelected = true;
                } else {
                    weixinSelected = false;
                }
            }
        });
    }

    /**
     * Sets the initial invoice state and starts both invoice option requests once; the card list
     * is loaded separately in onResume.
     */
    @Override
    public void initDatas() {
        super.initDatas();

        wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        // Saved directly because RadioGroup.check does not fire the listener when the id is
        // already checked, so the pref would otherwise keep a stale "yes".
        prefs.saveData("dakaipiao", "no");
        invoiceGroup.check(R.id.no);
        invoiceLayout.setVisibility(View.GONE);
        companyTitleLayout.setVisibility(View.GONE);
        emailLayout.setVisibility(View.VISIBLE);
        addressLayout.setVisibility(View.GONE);

        // Prefills the saved email so the default electronic-invoice form starts filled.
        if (prefs.getData("email") != null && !"".equals(prefs.getData("email"))) {
            emailEdit.setText(prefs.getData("email"));
        }
        // The two requests share one endpoint and run independently; their callbacks may arrive in
        // either order.
        loadInvoiceTypes();
        loadInvoiceContents();
    }

    /**
     * Reloading on every resume refreshes the balance after the user returns from
     * RechargeActivity.
     */
    @Override protected void onResume() {
        super.onResume();
        loadVipCards();
    }

    private void loadVipCards() {
        cardRequest = new HttpRequest(true, ApiUrls.VIP_CARD_LIST, new VipCardCallback());
        cardRequest.doNet();
    }

    /**
     * Ignores results other than "true". Otherwise it shows or hides the notice, replaces the card
     * list, preselects a card, updates the price labels and the balance, and installs a click
     * listener bound to this response's balance.
     */
    class VipCardCallback extends ResponseCallback<VipCardResponse> {
        @Override public void onSuccess(VipCardResponse response) {
            if (!"true".equals(response.getResult())) {
                return;
            }

            String notice = response.getData().getNotification();
            if (notice != null && !"".equals(notice)) {
                noticeText.setText(notice);
                noticeText.setVisibility(View.VISIBLE);
            } else {
                noticeText.setVisibility(View.GONE);
            }

            cardList = response.getData().getPage();
            if (cardAdapter == null) {
                cardAdapter = new VipCardAdapter(activity, cardList);
                cardListView.setAdapter(cardAdapter);
            } else {
                cardAdapter.setData(cardList);
            }

            // The first card with a non-empty discount wins; for example, if only the second card
            // has a discount, it is selected and its price becomes payAmount.
            boolean hasDiscount = false;
            for (VipCardResponse.VipCardGroup.VipCardItem item : cardList) {
                String discount = item.getActdiscount();
                if (discount != null && !"".equals(discount)) {
                    item.setSelect_card(true);
                    payAmount = item.getAndroidprice();
                    vipId = item.getId();
                    hasDiscount = true;
                    break;
                }
            }
            // Falls back to the first card, so the list is expected to hold at least one card.
            if (!hasDiscount) {
                cardList.get(0).setSelect_card(true);
                payAmount = cardList.get(0).getAndroidprice();
                vipId = cardList.get(0).getId();
            }

            payMoney.setText("应付金额: ¥" + payAmount);
            invoicePrice.setText("¥" + payAmount);

            // Captured by the click listener below, so card switches compare prices against this
            // balance until the next reload.
            final double balance = response.getData().getBalance();
            accountText.setText("¥" + balance);

            // Replaced on each load so that it reads the current cardList and balance.
            cardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Clears every flag first so that only the clicked card stays selected.
                    for (VipCardResponse.VipCardGroup.VipCardItem item : cardList) {
                        item.setSelect_card(false);
                    }
                    cardList.get(position).setSelect_card(true);
                    payAmount = cardList.get(position).getAndroidprice();
                    payMoney.setText("应付金额: ¥" + payAmount);
                    invoicePrice.setText("¥" + payAmount);
                    vipId = cardList.get(position).getId();
                    cardAdapter.notifyDataSetChanged();
                    updateBalanceDisplay(balance, payAmount);
                }
            });

            // For example, a balance of 50.0 and a price of 68.0 hide the balance option and show
            // the low-balance layout.
            updateBalanceDisplay(balance, payAmount);
        }

        @Override public void onError() {
        }

        @Override public void onFinish() {
        }
    }

    /**
     * Same endpoint as the content request; "type" 0 asks for invoice types.
     */
    private void loadInvoiceTypes() {
        RequestParams2 params = new RequestParams2();
        params.addParam("type", 0);
        invoiceTypeRequest = new HttpRequest(true, ApiUrls.INVOICE_OPTIONS, params, new InvoiceTypeCallback());
        invoiceTypeRequest.doNet();
    }

    /**
     * An expired-token message opens the login dialog and stops. A "true" result fills the type
     * grid, selects the first type, and shows the matching delivery fields.
     */
    class InvoiceTypeCallback extends ResponseCallback<FapiaoData> {
        @Override public void onSuccess(FapiaoData response) {
            if ("token无效或已过期".equals(response.getMessage())) {
                LoginDialog.popDialog(activity);
                return;
            }
            if (!"true".equals(response.getResult())) {
                return;
            }

            invoiceTypes = response.getData().getPage();
            if (invoiceTypeAdapter == null) {
                invoiceTypeAdapter = new InvoiceTypeAdapter(activity, invoiceTypes);
                invoiceTypeGrid.setAdapter(invoiceTypeAdapter);
            } else {
                invoiceTypeAdapter.setData(invoiceTypes);
            }

            // The first type is the default, and showInvoiceFields(0) makes the visible panel
            // match it.
            invoiceTypes.get(0).setCheck_type(true);
            invoiceTypeId = invoiceTypes.get(0).getId();
            showInvoiceFields(0);

            // Re-selecting a type also switches the email and address panels through
            // showInvoiceFields.
            invoiceTypeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    for (FapiaoData.FapiaoGroup.FapiaoTypeItem item : invoiceTypes) {
                        item.setCheck_type(false);
                    }
                    invoiceTypes.get(position).setCheck_type(true);
                    invoiceTypeId = invoiceTypes.get(position).getId();
                    showInvoiceFields(position);
                    invoiceTypeAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override public void onError() {
        }

        @Override public void onFinish() {
        }
    }

    /**
     * Matches the trimmed type name against the electronic and paper invoice names. Electronic
     * shows the email panel and prefills the saved email; paper shows the address panel and
     * prefills the saved phone. Any other name leaves both panels unchanged. validateForm and
     * buildOrderParams branch on these visibilities, so this decides which delivery fields are
     * checked and sent.
     */
    private void showInvoiceFields(int position) {
        String typeName = invoiceTypes.get(position).getName().trim();
        if ("电子发票".equals(typeName)) {
            emailLayout.setVisibility(View.VISIBLE);
            addressLayout.setVisibility(View.GONE);
            if (prefs.getData("email") != null && !"".equals(prefs.getData("email"))) {
                emailEdit.setText(prefs.getData("email"));
            }
        } else if ("纸质发票".equals(typeName)) {
            emailLayout.setVisibility(View.GONE);
            addressLayout.setVisibility(View.VISIBLE);
            if (prefs.getData("phone") != null && !"".equals(prefs.getData("phone"))) {
                phoneEdit.setText(prefs.getData("phone"));
            }
        }
    }

    /**
     * "type" 1 asks for invoice content options; the reply is handled by CardListCallback.
     */
    private void loadInvoiceContents() {
        RequestParams2 params = new RequestParams2();
        params.addParam("type", 1);
        invoiceContentRequest = new HttpRequest(true, ApiUrls.INVOICE_OPTIONS, params, new CardListCallback());
        invoiceContentRequest.doNet();
    }

    /**
     * Fills the content grid and selects its first entry, without the expired-token check that the
     * type callback does.
     */
    class CardListCallback extends ResponseCallback<FapiaoData> {
        @Override public void onSuccess(FapiaoData response) {
            if (!"true".equals(response.getResult())) {
                return;
            }

            contentList = response.getData().getPage();
            if (contentAdapter == null) {
                contentAdapter = new FapiaoTypeAdapter(activity, contentList);
                contentGrid.setAdapter(contentAdapter);
            } else {
                contentAdapter.setData(contentList);
            }

            contentList.get(0).setCheck_content(true);
            contentId = contentList.get(0).getId();

            contentGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    for (FapiaoData.FapiaoGroup.FapiaoTypeItem item : contentList) {
                        item.setCheck_content(false);
                    }
                    contentList.get(position).setCheck_content(true);
                    contentId = contentList.get(position).getId();
                    contentAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override public void onError() {
        }

        @Override public void onFinish() {
        }
    }

    /**
     * On the main thread, handles only action 25: the data "true" closes the screen. The sticky
     * event is removed in either case so it is not delivered again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPayResult(BindingEvent event) {
        if (event.getAction() == 25) {
            if ("true".equals(event.getData())) {
                activity.finish();
            }
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    /**
     * Both pay views share one path. The form is validated only when the invoice pref is "yes".
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_zhifu_onlinebuy_acti:
            case R.id.pay_now:
                if ("yes".equals(prefs.getData("dakaipiao")) && !validateForm()) {
                    return;
                }
                // Must precede submitOrder, which appends "payType" to the params built here.
                buildOrderParams();
                submitOrder();
                break;
            case R.id.edt_fapiao_diqu_shoujian_acti: {
                // Re-parses the asset on each open, refilling the maps and resetting the selected
                // names to the first province, city and district.
                parseAreaXml();
                final PopupWindow popVip = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
                popVip.setFocusable(true);
                popVip.setTouchable(true);
                popVip.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
                View view = getLayoutInflater().inflate(R.layout.popwindow_diqu_liandong_fapiao, null);
                popVip.setContentView(view);

                popVip.showAtLocation(addressEdit, Gravity.BOTTOM, 0, 0);
                // Dims the window behind the popup to 40 percent; the dismiss listener restores
                // full opacity.
                backgroundAlpha(0.4f);

                popVip.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override public void onDismiss() {
                        backgroundAlpha(1f);
                    }
                });

                TextView cancel = (TextView) view.findViewById(R.id.tv_quxiao_diqu_liandong_pop);
                TextView confirm = (TextView) view.findViewById(R.id.tv_confirm_diqu_liandong_pop);
                provinceWheel = (WheelView) view.findViewById(R.id.province_diqu_liandong_fapiao);
                cityWheel = (WheelView) view.findViewById(R.id.city_diqu_liandong_fapiao);
                districtWheel = (WheelView) view.findViewById(R.id.district_diqu_liandong_fapiao);

                provinceWheel.setViewAdapter(new ArrayWheelAdapter<String>(activity, provinces));
                provinceWheel.setVisibleItems(5);
                cityWheel.setVisibleItems(5);
                districtWheel.setVisibleItems(5);

                // Fills the city and district wheels for the province at the wheel's current
                // index.
                updateCityWheel();
                updateDistrictWheel();

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        popVip.dismiss();
                    }
                });
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // Joins the three names with no separator, for example province, city and
                        // district run together as one string.
                        districtEdit.setText(selectedProvince.toString().trim()
                            + selectedCity.toString().trim() + selectedDistrict.toString().trim());
                        popVip.dismiss();
                    }
                });

                // A province change rebuilds the city wheel at index 0, which cascades to the
                // district wheel, then resets the district to the first one of the new city.
                provinceWheel.addChangingListener(new OnWheelChangedListener() {
                    @Override public void onChanged(WheelView wheel, int oldValue, int newValue) {
                        updateCityWheel();
                        selectedDistrict = districtMap.get(selectedCity)[0];
                    }
                });
                cityWheel.addChangingListener(new OnWheelChangedListener() {
                    @Override public void onChanged(WheelView wheel, int oldValue, int newValue) {
                        updateDistrictWheel();
                        selectedDistrict = districtMap.get(selectedCity)[0];
                    }
                });
                // Picks the district at the new wheel index from the current city's array.
                districtWheel.addChangingListener(new OnWheelChangedListener() {
                    @Override public void onChanged(WheelView wheel, int oldValue, int newValue) {
                        selectedDistrict = districtMap.get(selectedCity)[newValue];
                    }
                });
                break;
            }
            case R.id.imgv_back_title_layout:
                killSelf();
                break;
            case R.id.tv_go_recharge:
                startActvity(RechargeActivity.class, null);
                break;
        }
    }

    /**
     * Blocks WeChat payment when the installed WeChat reports an API level below the threshold;
     * balance payment skips that check. "payType" is "1" for WeChat and "0" for balance.
     */
    private void submitOrder() {
        // minimum WeChat API level that supports payment
        boolean canUseWeixin = wxApi.getWXAppSupportAPI() >= 570425345;
        if (!canUseWeixin & weixinSelected) {
            Toast.makeText(activity, R.string.notice_no_weixin, Toast.LENGTH_SHORT).show();
            return;
        }

        requestParams.addParam("payType", weixinSelected ? "1" : "0");
        payRequest = new HttpRequest(true, ApiUrls.BUY_VIP, requestParams, new PayCallback());
        payRequest.doNet();
    }

    /**
     * An expired-token message opens the login dialog. For balance payment the order is already
     * paid: the membership prefs are updated, the countdown may be started, and the screen closes.
     * For WeChat it sends a PayReq built from the server's signed fields, and closing is left to
     * getPayResult.
     */
    private class PayCallback extends ResponseCallback<PayResponse> {
        @Override public void onSuccess(PayResponse response) {
            if ("token无效或已过期".equals(response.getMessage())) {
                LoginDialog.popDialog(activity);
                return;
            }

            if (!weixinSelected) {
                Toast.makeText(activity, "支付成功！", Toast.LENGTH_SHORT).show();

                String endDate = response.getData().getEndDate();
                // A member type of 1 or less stores vip "1"; a higher type stores "2" along with
                // the end date.
                if (response.getData().getMemberType() <= 1) {
                    prefs.saveData("vip", "1");
                } else {
                    prefs.saveData("vip", "2");
                    prefs.saveData("vipdate", endDate);
                }

                // Stops any running countdown first, then starts a new one only for a future end
                // date; for example, 6 hours left gives 21,600,000 ms, which is within the one-day
                // limit.
                long now = System.currentTimeMillis();
                long vipValidTo = DateUtil.parseTime(endDate);

                if (SXYApplication.vipCountdown != null && SXYApplication.vipCountdown.isAlive()) {
                    SXYApplication.vipCountdown.stop();
                }
                if (now < vipValidTo) {
                    long validPeriod = vipValidTo - now;
                    // start the countdown only when less than one day remains
                    if (validPeriod <= 86400000L) {
                        SXYApplication.VipCountdownThread countdown =
                            new SXYApplication.VipCountdownThread(validPeriod);
                        countdown.start();
                    }
                }

                // When the purchase began from the listening-selection flow, opens that screen and
                // clears the flag so it fires only once.
                if ("true".equals(prefs.getData("fromBuy"))) {
                    startActvity(SelectTingkeActivity.class, null);
                    prefs.saveData("fromBuy", "false");
                }

                killSelf();
                return;
            }

            // A missing prepay id means the server created no WeChat order, so nothing is sent.
            if (StringUtils.isEmpty(response.getData().getPrepayid())) {
                Toast.makeText(activity, "生成订单失败!", Toast.LENGTH_SHORT).show();
                return;
            }

            String prepayid = response.getData().getPrepayid();
            prefs.saveData("wx_prepayid", prepayid);
            if (response != null && prepayid != null) {
                try {
                    PayReq request = new PayReq();
                    request.appId = response.getData().getAppid();
                    request.partnerId = response.getData().getPartnerid();
                    request.prepayId = prepayid;
                    // The fixed package value that the WeChat SDK expects for app payment
                    // requests.
                    request.packageValue = "Sign=WXPay";
                    request.nonceStr = response.getData().getNoncestr();
                    request.timeStamp = response.getData().getTimestamp();
                    request.sign = response.getData().getSign();
                    // A false return means the request never reached WeChat, so the failure toast
                    // is shown.
                    if (!wxApi.sendReq(request)) {
                        Toast.makeText(activity, "生成订单失败!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                Toast.makeText(activity, "生成订单失败!", Toast.LENGTH_SHORT).show();
            }
        }

        @Override public void onError() {
            Toast.makeText(activity, "网络连接失败", Toast.LENGTH_SHORT).show();
        }

        @Override public void onFinish() {
        }
    }

    /**
     * Starts from fresh params so keys from an earlier attempt never carry over. The invoice pref
     * chooses "isOpen" 1 or 0, and only an open invoice adds type, title and delivery fields.
     * "userId" and the local IP are always added.
     */
    private void buildOrderParams() {
        requestParams = new RequestParams2();
        requestParams.addParam("vipId", vipId);

        if ("yes".equals(prefs.getData("dakaipiao"))) {
            requestParams.addParam("isOpen", 1);
            requestParams.addParam("type", invoiceTypeId);
            requestParams.addParam("titleType", titleType);

            // Company titles (titleType 0) also send the company name and tax number.
            if (titleType == 0) {
                requestParams.addParam("title", companyTitleEdit.getText().toString().trim());
                requestParams.addParam("tax", taxNumberEdit.getText().toString().trim());
            }
            requestParams.addParam("applytype", contentId);

            // The visible panel chooses the delivery fields: email for electronic invoices, or
            // receiver, phone and address for paper ones. If neither condition holds, no delivery
            // field is added.
            if (emailLayout.getVisibility() == View.VISIBLE && View.GONE == addressLayout.getVisibility()) {
                requestParams.addParam("email", emailEdit.getText().toString().trim());
            } else if (addressLayout.getVisibility() == View.VISIBLE && View.GONE == emailLayout.getVisibility()) {
                requestParams.addParam("receiver", receiverEdit.getText().toString().trim());
                requestParams.addParam("telephone", phoneEdit.getText().toString().trim());
                // The district text and detailed address are joined with no separator.
                String detailed = districtEdit.getText().toString().trim()
                    + addressEdit.getText().toString().trim();
                requestParams.addParam("address", detailed);
            }
        } else {
            requestParams.addParam("isOpen", 0);
        }

        requestParams.addParam("userId", prefs.getData("uid"));
        requestParams.addParam("Spbill_create_ip", NetworkUtils.getLocalIp(activity));
    }

    /**
     * Province name to its city names, and city name to its district names. Because the keys are
     * names, two cities with the same name share one entry and the last one parsed wins.
     */
    private Map<String, String[]> cityMap = new HashMap<String, String[]>();
    private Map<String, String[]> districtMap = new HashMap<String, String[]>();
    private String[] provinces;
    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView districtWheel;
    /**
     * Names chosen on the wheels; they stay empty until parseAreaXml sets the first entries.
     */
    private String selectedProvince = "";
    private String selectedCity = "";
    private String selectedDistrict = "";

    /**
     * Changes the whole window's alpha; onClick uses 0.4 while the picker is open and 1 to
     * restore.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Parses province_data.xml from assets with ProvinceXmlHandler, sets the default selection to
     * the first province, city and district, and fills provinces, cityMap and districtMap. Any
     * Throwable is printed and swallowed, so whatever was filled before the failure stays in
     * place.
     */
    private void parseAreaXml() {
        AssetManager assetManager = getAssets();
        try {
            InputStream inputStream = assetManager.open("province_data.xml");
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser parser = spf.newSAXParser();
            ProvinceXmlHandler handler = new ProvinceXmlHandler();
            parser.parse(inputStream, handler);
            inputStream.close();

            List<Province> provinceList = handler.getDataList();
            if (provinceList != null && !provinceList.isEmpty()) {
                selectedProvince = provinceList.get(0).getName();
                List<City> cityList = provinceList.get(0).getCityList();
                if (cityList != null && !cityList.isEmpty()) {
                    selectedCity = cityList.get(0).getName();
                    List<District> districtList = cityList.get(0).getDistrictList();
                    selectedDistrict = districtList.get(0).getName();
                }
            }

            // Builds the province array for the first wheel and, in the same pass, the name arrays
            // keyed into both maps.
            provinces = new String[provinceList.size()];
            for (int i = 0; i < provinceList.size(); i++) {
                provinces[i] = provinceList.get(i).getName();
                List<City> cities = provinceList.get(i).getCityList();
                String[] cityNames = new String[cities.size()];
                for (int j = 0; j < cities.size(); j++) {
                    cityNames[j] = cities.get(j).getName();
                    List<District> districtList = cities.get(j).getDistrictList();
                    String[] districtNames = new String[districtList.size()];
                    District[] districtArr = new District[districtList.size()];
                    for (int k = 0; k < districtList.size(); k++) {
                        districtArr[k] = new District(
                            districtList.get(k).getName(), districtList.get(k).getZipcode());
                        districtNames[k] = districtArr[k].getName();
                    }
                    districtMap.put(cityNames[j], districtNames);
                }
                cityMap.put(provinceList.get(i).getName(), cityNames);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the city wheel index, looks up that city in the selected province, stores it as
     * selectedCity, and shows its districts at index 0. An unknown city shows a single empty
     * entry. selectedDistrict is left for the caller to set.
     */
    private void updateDistrictWheel() {
        int pCurrent = cityWheel.getCurrentItem();
        selectedCity = cityMap.get(selectedProvince)[pCurrent];
        String[] areas = districtMap.get(selectedCity);
        if (areas == null) {
            areas = new String[] { "" };
        }
        districtWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
        districtWheel.setCurrentItem(0);
    }

    /**
     * Sets selectedProvince from the province wheel index, shows its cities at index 0 or a single
     * empty entry, then cascades to updateDistrictWheel, which reads the city wheel back at index
     * 0.
     */
    private void updateCityWheel() {
        int pCurrent = provinceWheel.getCurrentItem();
        selectedProvince = provinces[pCurrent];
        String[] cities = cityMap.get(selectedProvince);
        if (cities == null) {
            cities = new String[] { "" };
        }
        cityWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
        cityWheel.setCurrentItem(0);
        updateDistrictWheel();
    }

    /**
     * Truncates the watched field to maxLength characters and keeps the cursor in range.
     */
    class MaxLengthWatcher implements TextWatcher {
        private int maxLength = 0;
        private EditText watchedEdit = null;

        public MaxLengthWatcher(int maxLength, EditText watchedEdit) {
            this.maxLength = maxLength;
            this.watchedEdit = watchedEdit;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Editable editable = watchedEdit.getText();
            int len = editable.length();
            // For example, with a limit of 11 and 15 pasted digits with the cursor at 15, the text
            // becomes the first 11 digits and the cursor is clamped to 11. The setText call
            // re-enters this method, but at exactly maxLength nothing changes.
            if (len > maxLength) {
                int selectionEnd = Selection.getSelectionEnd(editable);
                String str = editable.toString();
                String newStr = str.substring(0, maxLength);
                watchedEdit.setText(newStr);
                editable = watchedEdit.getText();
                int newLen = editable.length();
                if (selectionEnd > newLen) {
                    selectionEnd = editable.length();
                }
                Selection.setSelection(editable, selectionEnd);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Plays the shake animation on a field that failed validation.
     */
    private void shakeEditText(EditText edit) {
        edit.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.shake));
    }

    /**
     * Checks the fields in order and stops at the first failure with a toast; every failure except
     * a bad email format also shakes the field. Company fields are checked only when the company
     * layout is visible. If the email panel is visible, the email must be present and pass
     * PhoneUtils.checkEmail; otherwise all four paper-delivery fields must be filled.
     */
    private boolean validateForm() {
        if (companyTitleLayout.getVisibility() == View.VISIBLE) {
            if (EditTextUtils.isNull(companyTitleEdit)) {
                shakeEditText(companyTitleEdit);
                Toast.makeText(activity, R.string.company_name, Toast.LENGTH_SHORT).show();
                return false;
            } else if (EditTextUtils.isNull(taxNumberEdit)) {
                shakeEditText(taxNumberEdit);
                Toast.makeText(activity, R.string.company_number, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        if (emailLayout.getVisibility() == View.VISIBLE) {
            if (EditTextUtils.isNull(emailEdit)) {
                shakeEditText(emailEdit);
                Toast.makeText(activity, R.string.email_not_null, Toast.LENGTH_SHORT).show();
                return false;
            } else if (!PhoneUtils.checkEmail(emailEdit.getText().toString().trim())) {
                Toast.makeText(activity, R.string.hint_fapiao_email, Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            if (EditTextUtils.isNull(receiverEdit)) {
                shakeEditText(receiverEdit);
                Toast.makeText(activity, R.string.name_not_null, Toast.LENGTH_SHORT).show();
                return false;
            } else if (EditTextUtils.isNull(phoneEdit)) {
                shakeEditText(phoneEdit);
                Toast.makeText(activity, R.string.lianxi_not_null, Toast.LENGTH_SHORT).show();
                return false;
            } else if (EditTextUtils.isNull(districtEdit)) {
                shakeEditText(districtEdit);
                Toast.makeText(activity, R.string.diqu_not_null, Toast.LENGTH_SHORT).show();
                return false;
            } else if (EditTextUtils.isNull(addressEdit)) {
                shakeEditText(addressEdit);
                Toast.makeText(activity, R.string.adress_not_null, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * The balance counts as enough when it is at least the price; for example, 100.0 against 68.0
     * shows the balance option as "余额支付 ¥100.0 ".
     */
    private void updateBalanceDisplay(double balance, double price) {
        boolean sufficient = balance >= price;
        if (sufficient) {
            String text = "余额支付 ¥" + balance + " ";
            Spannable span = new SpannableString(text);
            // The first three characters get 15sp dark gray. From index 5, the yen sign onward,
            // the text is 11sp, light gray up to the trailing space and orange on that space.
            span.setSpan(new AbsoluteSizeSpan(15, true), 0, 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            span.setSpan(new ForegroundColorSpan(Color.rgb(51, 51, 51)), 0, 3,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            span.setSpan(new ForegroundColorSpan(Color.rgb(153, 153, 153)), 5,
                text.length() - " ".length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            span.setSpan(new ForegroundColorSpan(Color.rgb(253, 130, 92)),
                text.length() - " ".length(), text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            span.setSpan(new AbsoluteSizeSpan(11, true), 5, text.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            accountRadio.setText(span);
            accountLowLayout.setVisibility(View.GONE);
            accountRadio.setVisibility(View.VISIBLE);
        } else {
            accountLowLayout.setVisibility(View.VISIBLE);
            accountRadio.setVisibility(View.GONE);
        }
    }

    /**
     * Clears "fromBuy" so a later purchase outside that flow does not open the listening-selection
     * screen.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        prefs.saveData("fromBuy", "false");
    }

    /**
     * Layout that the base activity inflates for this screen.
     */
    @Override public int setRootView() {
        return R.layout.activity_new_online_buy;
    }
}
