/*
 * Collects an invoice request for one or more orders and sends it to the server. initDatas reads
 * the price and the order selection from the launching bundle, starts two list requests to the
 * same options URL (type 1 for invoice content, type 0 for invoice type) and builds one reusable
 * submit request; onResume then stamps the current user id onto that request. Three flags,
 * titleValid, taxValid and emailValid, are kept current by the radio group and the text watchers,
 * and their AND enables the submit button. Picking an invoice type shows or hides the email and
 * address sections, and onClick copies the chosen values into the submit request, removing params
 * that no longer apply, before sending it.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.event.BindingEvent;
import com.example.zyh.sxymiaocai.share.ExplainDialog;
import com.example.zyh.sxymiaocai.ui.adapter.FapiaoTypeAdapter;
import com.example.zyh.sxymiaocai.ui.adapter.InvoiceTypeAdapter;
import com.example.zyh.sxymiaocai.ui.dialog.LoginDialog;
import com.example.zyh.sxymiaocai.ui.entity.BaseResponse;
import com.example.zyh.sxymiaocai.ui.entity.FapiaoData;
import com.example.zyh.sxymiaocai.ui.entity.FapiaoData.FapiaoGroup.FapiaoTypeItem;
import com.example.zyh.sxymiaocai.ui.views.MeasureGridView;
import com.example.zyh.sxymiaocai.utils.DensityUtils;
import com.example.zyh.sxymiaocai.utils.PhoneUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 开发票页面
 */
public class KaiFaPiaoActivity extends SXYBaseActivity implements View.OnClickListener {
    private ImageView backImage;
    private TextView titleText;
    private Switch onlineBuySwitch;
    private LinearLayout fapiaoLayout;
    private TextView moneyText;
    private TextView priceSelectText;
    private MeasureGridView typeGrid;
    private RadioGroup titleRadioGroup;
    private RadioButton personalRadio;
    private RadioButton companyRadio;
    private LinearLayout companyTitleLayout;
    private EditText titleEdit;
    private EditText taxIdEdit;
    private MeasureGridView contentGrid;
    private LinearLayout addressLayout;
    private EditText recipientNameEdit;
    private EditText phoneEdit;
    private EditText regionEdit;
    private EditText addressEdit;
    private LinearLayout emailLayout;
    private EditText emailEdit;
    private Button payButton;
    private TextView submitButton;
    private ImageView menuImage;
    /**
     * Recreated on each menu tap; the history and rules handlers in onClick dismiss whichever
     * instance is current.
     */
    private PopupWindow menuPopup;
    private ExplainDialog rulesDialog;
    /**
     * True when the launching bundle sets isCheckAll; the submit request then carries allS=1
     * instead of an orderIds value.
     */
    private boolean checkAll;
    private List<FapiaoTypeItem> typeList;
    private InvoiceTypeAdapter typeAdapter;
    private List<FapiaoTypeItem> contentList;
    private FapiaoTypeAdapter contentAdapter;
    /**
     * Built by loadTypeList and sent once from initDatas.
     */
    private HttpRequest typeRequest;
    private HttpRequest contentRequest;
    /**
     * Built once in initDatas and reused for every submit tap, so its params persist between
     * attempts.
     */
    private HttpRequest submitRequest;

    /**
     * Id of the checked item in the type grid, sent as the type param; it stays 0 until the type
     * list loads.
     */
    private int selectedTypeId;
    /**
     * Id of the checked item in the content grid, sent as applyType; it stays 0 until the content
     * list loads.
     */
    private int selectedContentId;
    //发票抬头类型：0单位，1个人
    private int titleType=1;
    //抬头是否有效
    private boolean titleValid=true;
    //纳税人识别号是否有效
    private boolean taxValid=true;
    //电子邮箱是否有效
    private boolean emailValid=false;

    @Override
    public void initViews() {
        backImage= (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleText= (TextView) findViewById(R.id.tv_name_title_layout);
        onlineBuySwitch= (Switch) findViewById(R.id.switch_kaiguan_onlinebuy_acti);
        fapiaoLayout= (LinearLayout) findViewById(R.id.ll_iskai_fapaio_acti);
        moneyText= (TextView) findViewById(R.id.tv_jine_fapiao_acti);
        priceSelectText= (TextView) findViewById(R.id.tv_fapiao_pirce_select_acti);
        typeGrid= (MeasureGridView) findViewById(R.id.gv_type_fapiao_acti);
        titleRadioGroup= (RadioGroup) findViewById(R.id.rg_fapiao_taitou_acti);
        personalRadio= (RadioButton) findViewById(R.id.rb_geren_fapiao_acti);
        companyRadio= (RadioButton) findViewById(R.id.rb_gongsi_fapiao_acti);
        companyTitleLayout= (LinearLayout) findViewById(R.id.ll_gs_taitou_fapiao_acti);
        titleEdit= (EditText) findViewById(R.id.edt_fapiao_taitou_tehui_acti);
        taxIdEdit= (EditText) findViewById(R.id.edt_shuihao_tehui_acti);
        contentGrid= (MeasureGridView) findViewById(R.id.gv_content_fapiao_acti);
        addressLayout= (LinearLayout) findViewById(R.id.ll_zhizhi_adress_fapiao_acti);
        recipientNameEdit= (EditText) findViewById(R.id.edt_fapiao_name_shoujian_acti);
        phoneEdit= (EditText) findViewById(R.id.edt_fapiao_phone_shoujian_acti);
        regionEdit= (EditText) findViewById(R.id.edt_fapiao_diqu_shoujian_acti);
        addressEdit= (EditText) findViewById(R.id.edt_fapiao_adress_shoujian_acti);
        emailLayout= (LinearLayout) findViewById(R.id.ll_email_adress_fapiao_acti);
        emailEdit= (EditText) findViewById(R.id.edt_fapiao_email_shoujian_acti);
        payButton= (Button) findViewById(R.id.bt_zhifu_onlinebuy_acti);
        submitButton= (TextView) findViewById(R.id.submit);
        menuImage= (ImageView) findViewById(R.id.imgv_menu_xiaoxi_acti);

        titleText.setText("开具发票");
        backImage.setOnClickListener(this);
        menuImage.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        titleRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(group.getId()==R.id.rg_fapiao_taitou_acti){
                    // Personal (1) hides the company fields and counts them as valid; company (0)
                    // shows them and judges the text they already hold by the same 3 and 15
                    // character minimums the watchers use.
                    if(checkedId==R.id.rb_geren_fapiao_acti){
                        titleType=1;
                        companyTitleLayout.setVisibility(View.GONE);
                        titleValid=true;
                        taxValid=true;
                    }else if(checkedId==R.id.rb_gongsi_fapiao_acti){
                        titleType=0;
                        companyTitleLayout.setVisibility(View.VISIBLE);
                        titleValid=titleEdit.getText().toString().trim().length()>=3;
                        taxValid=taxIdEdit.getText().toString().trim().length()>=15;
                    }
                    // Switching to a company title re-checks both flags against the text the
                    // fields already hold. A personal title needs neither field.
                    setSubmitEnabled(titleValid&taxValid&emailValid);
                }
            }
        });
        //抬头长度限制
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Measures the trimmed text, so spaces at either end do not count and are dropped
                // when it is cut; e.g. 53 characters become the first 50, and setText fires this
                // watcher again, which then finds exactly 50 and stops.
                String txt=titleEdit.getText().toString().trim();
                if(txt!=null){
                    if(txt.length()>50){
                        String text=txt.substring(0,50);
                        titleEdit.setText(text);
                        // Puts the cursor at the end of the cut text so typing continues after it.
                        titleEdit.setSelection(text.length());
                        Toast.makeText(activity, "发票抬头最多50个汉字~", Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                String txt=titleEdit.getText().toString().trim();
                // Needs at least 3 characters after trimming; e.g. "AB" leaves titleValid false,
                // and the button stays disabled while a company title is chosen.
                if(txt!=null&&!"".equals(txt)&&txt.length()>=3){
                    titleValid=true;
                }else{
                    titleValid=false;
                }
                setSubmitEnabled(titleValid&taxValid&emailValid);
            }
        });
        //纳税人识别号长度限制
        taxIdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String txt=taxIdEdit.getText().toString().trim();
                if(txt!=null){
                    // Same trim, cut and toast scheme as the title, with a cap of 20 characters.
                    if(txt.length()>20){
                        String text=txt.substring(0,20);
                        taxIdEdit.setText(text);
                        taxIdEdit.setSelection(text.length());
                        Toast.makeText(activity, "纳税人识别号最多20位~", Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                String txt=taxIdEdit.getText().toString().trim();
                // Valid from 15 characters; with the 20 cap above, accepted lengths run from 15 to
                // 20.
                if(txt!=null&&!"".equals(txt)&&txt.length()>=15){
                    taxValid=true;
                }else{
                    taxValid=false;
                }
                setSubmitEnabled(titleValid&taxValid&emailValid);
            }
        });
        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String txt=emailEdit.getText().toString().trim();
                // Any non-blank text sets emailValid; the address format is only checked by
                // PhoneUtils.checkEmail when submit is tapped.
                if(txt!=null&&!"".equals(txt)){
                    emailValid=true;;
                }else{
                    emailValid=false;
                }
                setSubmitEnabled(titleValid&taxValid&emailValid);
            }
        });

    }

    @Override
    public void initDatas() {
        super.initDatas();

        // Starts disabled because emailValid begins false while the email field is empty.
        setSubmitEnabled(false);
        Bundle bundle=getData();
        // The bundle supplies price, and either isCheckAll or, when that is false, the order ids
        // under "ids".
        checkAll=bundle.getBoolean("isCheckAll",false);
        String price=bundle.getString("price");
        moneyText.setText(price+"元");

        // Starts the content list request; the type request follows, and since both run at once
        // their callbacks may arrive in either order, each filling only its own grid and
        // selection.
        confirmExit();

        loadTypeList();

        // Created once here and shown from the menu's rules item.
        rulesDialog=new ExplainDialog(activity, ApiUrls.INVOICE_RULES);
        rulesDialog.setTvTitle("开票规则");

        // These params stay for the request's lifetime; per-submit values are added in onClick and
        // the user id in onResume.
        RequestParams2 data=new RequestParams2();
        if(checkAll){
            data.addParam("allS","1");
        }else{
            data.addParam("orderIds",bundle.getString("ids"));
        }
        submitRequest=new HttpRequest(true, ApiUrls.APPLY_INVOICE, data, new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {
                // An expired token is recognised by this exact message text and answered with the
                // login dialog instead of a toast.
                if("token无效或已过期".equals(result.getMessage())){
                    LoginDialog.popDialog(activity);
                    return;
                }
                // Any result other than "true" shows the server's message to the user.
                if("true".equals(result.getResult())){
                    // Posted sticky, so a subscriber that registers after this screen closes still
                    // receives the event.
                    EventBus.getDefault().postSticky(new BindingEvent(45));

                    // Opens the success screen, then finishes this one so going back does not
                    // return to the submitted form.
                    startActvity(KaipiaoSuccessActivity.class,null);
                    killSelf();
                }else{
                    Toast.makeText(activity, result.getMessage()!=null?result.getMessage():"提交请求失败！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError() {
                Toast.makeText(activity, "提交请求失败！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so a uid saved while this screen was in the background goes
        // with the next submit; this needs initDatas to have built submitRequest before the first
        // resume.
        submitRequest.replaceParam("userId",prefs.getData("uid"));
    }

    //请求开票内容列表
    private void confirmExit(){
        RequestParams2 data=new RequestParams2();
        // Type 1 asks the options endpoint for invoice contents; loadTypeList sends 0 to the same
        // URL for invoice types.
        data.addParam("type",1);
        contentRequest=new HttpRequest(true, ApiUrls.INVOICE_OPTIONS, data, new ContentListCallback());
        contentRequest.doNet();
    }

    /**
     * Fetches the invoice types; TypeListCallback preselects the first one and shows its fields.
     */
    private void loadTypeList(){
        RequestParams2 data=new RequestParams2();
        data.addParam("type",0);
        typeRequest=new HttpRequest(true, ApiUrls.INVOICE_OPTIONS, data, new TypeListCallback());
        typeRequest.doNet();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.imgv_back_title_layout:
                killSelf();
                break;
            case R.id.imgv_menu_xiaoxi_acti:
                showMenuPopup();
                break;
            // These two items exist only inside the popup, so menuPopup has been created whenever
            // these cases run.
            case R.id.allread://开票历史
                startActvity(KaiPiaoHisActivity.class,null);
                menuPopup.dismiss();
                break;
            case R.id.bianji://开票规则
                rulesDialog.show();
                menuPopup.dismiss();
                break;
            case R.id.submit://提交
                // An email is required for every invoice type, including paper, so its field is
                // shown for both. emailValid gates the button and this check gates the request.
                String email=emailEdit.getText().toString().trim();
                if(!PhoneUtils.checkEmail(email)){//电子邮箱格式
                    Toast.makeText(activity, "电子邮箱地址有误~", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Because the one request is reused, each value is replaced rather than added, and
                // params of fields that no longer apply are removed; otherwise a personal title
                // chosen after a failed company attempt would still send the old title and tax.
                submitRequest.replaceParam("titleType",titleType+"");
                submitRequest.replaceParam("applyType",selectedContentId+"");
                submitRequest.replaceParam("email",emailEdit.getText().toString().trim()+"");
                submitRequest.replaceParam("type",selectedTypeId+"");
                // titleType 0 is a company title, the only case that sends title and tax.
                if(titleType!=1){
                    submitRequest.replaceParam("title",titleEdit.getText().toString().trim());
                    submitRequest.replaceParam("tax",taxIdEdit.getText().toString().trim());
                }else{
                    submitRequest.removeParam("title");
                    submitRequest.removeParam("tax");
                }
                // A paper invoice is mailed, so its receiver, phone and address are sent, the
                // region and street joined as the buy screens join them. Otherwise they are removed.
                if(addressLayout.getVisibility()==View.VISIBLE){
                    submitRequest.replaceParam("receiver",recipientNameEdit.getText().toString().trim());
                    submitRequest.replaceParam("telephone",phoneEdit.getText().toString().trim());
                    submitRequest.replaceParam("address",regionEdit.getText().toString().trim()+addressEdit.getText().toString().trim());
                }else{
                    submitRequest.removeParam("receiver");
                    submitRequest.removeParam("telephone");
                    submitRequest.removeParam("address");
                }

                submitRequest.doNet();
                break;

        }
    }

    //设置提交按钮的可用状态
    private void setSubmitEnabled(boolean b){
        if(b){
            submitButton.setEnabled(true);
            submitButton.setClickable(true);
            submitButton.setBackgroundResource(R.drawable.shape_yuanjiao_org);
        }else{
            submitButton.setEnabled(false);
            submitButton.setClickable(false);
            submitButton.setBackgroundResource(R.drawable.shape_yuanjiao_hui);
        }
    }

    //显示menu弹窗
    private void showMenuPopup(){
        View contentView= getLayoutInflater().inflate(R.layout.msg_pop_menu,null);
        // The fourth argument makes the popup focusable, so it takes touches and the back key
        // while shown.
        menuPopup=new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        menuPopup.setTouchable(true);
        // An empty bitmap drawable gives the popup a background, which dismissal by an outside
        // touch relies on.
        menuPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap)null));

        TextView kaiqi= (TextView) contentView.findViewById(R.id.allread);
        TextView bianji= (TextView) contentView.findViewById(R.id.bianji);
        kaiqi.setText("开票历史");
        bianji.setText("开票规则");
        kaiqi.setOnClickListener(this);
        bianji.setOnClickListener(this);
        // Shown under the menu icon, lifted by the pixel count DensityUtils.dip2px returns for 10,
        // so it overlaps the icon slightly.
        int paddingX= DensityUtils.dip2px(activity,10.0F);
        menuPopup.showAsDropDown(menuImage,0,-paddingX);
    }

    //展示发票类型对应的字段
    private void showTypeFields(int position){
        if("电子发票".equals(typeList.get(position).getName().trim())){
            emailLayout.setVisibility(View.VISIBLE);
            addressLayout.setVisibility(View.GONE);
            // Prefills only when preferences hold a non-empty email; setText fires the email
            // watcher, so a saved email alone can set emailValid and enable the button.
            if(prefs.getData("email")!=null&&!"".equals(prefs.getData("email"))){
                emailEdit.setText(prefs.getData("email"));
            }
        }else if("纸质发票".equals(typeList.get(position).getName().trim())){
            emailLayout.setVisibility(View.VISIBLE);
            addressLayout.setVisibility(View.VISIBLE);
            // A paper invoice prefills the saved phone for the recipient; email is left as typed.
            if(prefs.getData("phone")!=null&&!"".equals(prefs.getData("phone"))){
                phoneEdit.setText(prefs.getData("phone"));
            }
        }
    }

    @Override
    public int setRootView() {
        return R.layout.activity_kai_fa_piao;
    }

    //开票内容请求回调
    class ContentListCallback extends ResponseCallback<FapiaoData>{

        @Override
        public void onSuccess(FapiaoData result) {
            // A result other than "true" is dropped with no message, leaving the grid empty and
            // selectedContentId at 0.
            if("true".equals(result.getResult())){
                contentList=result.getData().getPage();

                // The adapter is made on the first load; later loads hand it the new list.
                if(contentAdapter==null){
                    contentAdapter=new FapiaoTypeAdapter(activity,contentList);
                    contentGrid.setAdapter(contentAdapter);
                }else{
                    contentAdapter.setData(contentList);
                }

                // Preselects the first item so a submit with no tap still sends a content id; this
                // expects the list to hold at least one item.
                contentList.get(0).setCheck_content(true);
                selectedContentId=contentList.get(0).getId();

                // Set on each successful load and reading contentList at click time; a tap clears
                // every check flag and then checks the tapped item, so exactly one stays selected.
                contentGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        for (FapiaoTypeItem fapiaoTypeItem : contentList) {
                            fapiaoTypeItem.setCheck_content(false);
                        }
                        contentList.get(position).setCheck_content(true);
                        selectedContentId=contentList.get(position).getId();
                        contentAdapter.notifyDataSetChanged();

                    }
                });
            }
        }

        @Override
        public void onError() {
            Toast.makeText(activity, "开票内容加载失败！", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish() {

        }

    }
    //开票类型请求回调
    class TypeListCallback extends ResponseCallback<FapiaoData>{

        @Override
        public void onSuccess(FapiaoData result) {
            // A result other than "true" is dropped with no message, leaving the type grid empty
            // and selectedTypeId at 0.
            if("true".equals(result.getResult())){
                typeList=result.getData().getPage();

                if(typeAdapter==null){
                    typeAdapter=new InvoiceTypeAdapter(activity,typeList);
                    typeGrid.setAdapter(typeAdapter);
                }else{
                    typeAdapter.setData(typeList);
                }

                // Preselects the first type so a submit with no tap still sends a type id; this
                // expects at least one item.
                typeList.get(0).setCheck_type(true);
                selectedTypeId=typeList.get(0).getId();
                // Shows the fields of the default type at once, so the email and address sections
                // match it before any tap.
                showTypeFields(0);

                // Same single-selection scheme as the content grid, with showTypeFields run before
                // the grid redraws.
                typeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        for (FapiaoTypeItem fapiaoTypeItem : typeList) {
                            fapiaoTypeItem.setCheck_type(false);
                        }
                        typeList.get(position).setCheck_type(true);
                        selectedTypeId=typeList.get(position).getId();
                        showTypeFields(position);
                        typeAdapter.notifyDataSetChanged();

                    }
                });
            }
        }

        @Override
        public void onError() {
            Toast.makeText(activity, "发票类型加载失败！", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish() {

        }

    }
}
