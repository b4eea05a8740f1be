/*
 * Edits and saves a company's invoicing details: name, tax ID, legal representative and that
 * person's phone. initDatas fetches the stored record and fills the four fields. Each field's
 * TextWatcher sets one of four validity flags and calls confirmExit, which enables the submit
 * button only when all four flags are true. Submitting posts the trimmed fields, plus the loaded
 * record id when there is one, and a successful save shows a non-cancelable dialog whose button
 * closes the activity.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.ui.entity.CompanyInfoResponse;
import com.example.zyh.sxymiaocai.ui.entity.BaseResponse;

import java.util.List;

public class EnterpriseInformationActivity extends SXYBaseActivity implements View.OnClickListener {
    private ImageView imgv_back_title_layout;
    private TextView tv_name_title_layout;
    private TextView noticeMsg;
    private EditText company_name_edt;
    private EditText tex_cord_edt;
    private EditText legal_person_edt;
    private EditText legal_person_phone_edt;
    private TextView tv_submit;
    /**
     * One validity flag per input, written only by that input's TextWatcher and read by
     * confirmExit. All start false, so confirmExit keeps the button disabled until every field has
     * been edited or filled by the load.
     */
    private boolean isName = false;
    private boolean isCord = false;
    private boolean isLegal = false;
    private boolean isPhone = false;

    /**
     * Record id from the load; -1 means none was returned, and submitInfo then leaves the id
     * parameter out.
     */
    private int companyId = -1;
    private TextView dtitle;
    private TextView tv_info;
    private TextView tv_iknow;
    private Dialog companyDialog;
    private TextView tv_explain;
    private TextView tv_notice;

    @Override
    public void initViews() {
        imgv_back_title_layout = (ImageView) findViewById(R.id.imgv_back_title_layout);
        tv_name_title_layout = (TextView) findViewById(R.id.tv_name_title_layout);
        noticeMsg = (TextView) findViewById(R.id.notice_msg);
        company_name_edt = (EditText) findViewById(R.id.edt_input_name);
        tex_cord_edt = (EditText) findViewById(R.id.edt_input_code);
        legal_person_edt = (EditText) findViewById(R.id.edt_input_pname);
        legal_person_phone_edt = (EditText) findViewById(R.id.edt_input_phone);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_explain = (TextView) findViewById(R.id.tv_explain);
        tv_notice = (TextView) findViewById(R.id.tv_notice);

        tv_name_title_layout.setText("企业信息");

        tv_submit.setOnClickListener(this);
        imgv_back_title_layout.setOnClickListener(this);

        company_name_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String companyName = s.toString().trim();
                if (companyName == null || "".equals(companyName)) {
                    isName = false;
                }
                // A trimmed name shorter than 3 characters is invalid; empty input also lands here
                // because its length is 0.
                if (companyName.length() < 3) {
                    isName = false;
                } else {
                    isName = true;
                    // Over 50 characters the text is cut to its first 50 and the cursor moves to
                    // the end. setText fires this watcher again, which sees exactly 50 characters
                    // and stops, so pasting 60 characters leaves 50 and shows one toast.
                    if (companyName.length() > 50) {
                        String sub = companyName.substring(0, 50);
                        company_name_edt.setText(sub);
                        company_name_edt.setSelection(sub.length());
                        Toast.makeText(activity, "企业名称最多50位~", Toast.LENGTH_SHORT).show();
                    }
                }
                confirmExit();
            }
        });

        tex_cord_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String companyId = s.toString().trim();
                if (companyId == null || "".equals(companyId)) {
                    isCord = false;
                }
                // Tax numbers need 15 to 20 characters after trimming: 14 is invalid, 18 is valid,
                // and 25 is cut to 20 with a toast, as with the name.
                if (companyId.length() < 15) {
                    isCord = false;
                } else {
                    isCord = true;
                    if (companyId.length() > 20) {
                        String subCompanyId = companyId.substring(0, 20);
                        tex_cord_edt.setText(subCompanyId);
                        tex_cord_edt.setSelection(subCompanyId.length());
                        Toast.makeText(activity, "纳税人识别号最多20位~", Toast.LENGTH_SHORT).show();
                    }
                }
                confirmExit();
            }
        });

        legal_person_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String person = s.toString().trim();
                if (person == null || "".equals(person)) {
                    isLegal = false;
                }
                // Names need at least 2 characters; anything over 10 is cut to 10 without a toast.
                if (person.length() < 2) {
                    isLegal = false;
                } else {
                    isLegal = true;
                    if (person.length() > 10) {
                        String subPerson = person.substring(0, 10);
                        legal_person_edt.setText(subPerson);
                        legal_person_edt.setSelection(subPerson.length());
                    }
                }
                confirmExit();
            }
        });

        legal_person_phone_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = s.toString().trim();
                if (phone == null || "".equals(phone)) {
                    isPhone = false;
                }
                // The phone is valid only at exactly 11 characters. Longer input is not truncated,
                // so 12 characters simply leave the flag false.
                if (phone.length() == 11) {
                    isPhone = true;
                } else {
                    isPhone = false;
                }
                confirmExit();
            }
        });
    }

    @Override
    public void initDatas() {
        super.initDatas();
        loadCompanyInfo();
        // The dialog is built once here and reused for every successful save. setContentView must
        // come before the findViewById calls, which look inside the dialog's layout.
        companyDialog = new Dialog(activity, R.style.dialog);
        companyDialog.setContentView(R.layout.layout_dialog_company_info);
        dtitle = (TextView) companyDialog.findViewById(R.id.dtitle);
        tv_info = (TextView) companyDialog.findViewById(R.id.tv_info);
        tv_iknow = (TextView) companyDialog.findViewById(R.id.tv_iknow);
        // Back presses and outside taps are ignored, so tv_iknow is the only way out of the
        // dialog, and its handler also finishes the activity.
        companyDialog.setCancelable(false);
        companyDialog.setCanceledOnTouchOutside(false);
        tv_iknow.setOnClickListener(this);
    }

    /**
     * 确保按钮 可用状态
     */
    private void confirmExit() {
        // Runs after every edit and after each save request ends. Besides enabling the button, it
        // swaps the background drawable so the button's look follows its state.
        if (isName == true && isCord == true && isLegal == true && isPhone == true) {
            tv_submit.setEnabled(true);
            tv_submit.setClickable(true);
            tv_submit.setBackgroundResource(R.drawable.shape_yuanjiao_org);
        } else {
            tv_submit.setEnabled(false);
            tv_submit.setClickable(false);
            tv_submit.setBackgroundResource(R.drawable.shape_yuanjiao_hui);
        }
    }

    /**
     * Turns null into an empty string so a missing field does not show the text "null"; any other
     * value is converted by string concatenation.
     */
    private static String textOf(Object value) {
        return value == null ? "" : value + "";
    }

    @Override
    public int setRootView() {
        return R.layout.activity_enterprise_information;
    }


    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                submitInfo();
                break;
            case R.id.imgv_back_title_layout:
                killSelf();
                break;
            case R.id.tv_iknow:
                // Closing the success dialog also leaves the screen, so a completed save always
                // ends on the previous page.
                companyDialog.cancel();
                killSelf();
                break;
        }
    }

    private void loadCompanyInfo() {
        new HttpRequest(true, ApiUrls.GET_COMPANY_INFO, new ResponseCallback<CompanyInfoResponse>() {
            @Override
            public void onSuccess(CompanyInfoResponse response) {
                // Nothing is shown unless the result field is the string "true"; a null data block
                // leaves the fields as they were.
                if ("true".equals(response.getResult())) {
                    noticeMsg.setText(response.getMessage() + "");
                    CompanyInfoResponse.CompanyInfo data = response.getData();
                    if (data != null) {
                        // Setting each EditText fires its TextWatcher, so the flags and the submit
                        // button reflect the loaded values without further calls.
                        company_name_edt.setText(textOf(data.getCompanyName()));
                        tex_cord_edt.setText(textOf(data.getTaxNumber()));
                        legal_person_edt.setText(textOf(data.getLegalPersonName()));
                        legal_person_phone_edt.setText(textOf(data.getLegalPersonNumber()));
                        companyId = data.getId();
                        tv_notice.setText(data.getTips() + "");
                        List<String> intros = data.getIntros();
                        // Builds the explanation text. With intros ["A", "B"], it becomes a
                        // heading line followed by "A" and "B", each ending in two CRLF pairs. A
                        // null or empty list yields an empty string that clears tv_explain.
                        StringBuffer sb = new StringBuffer();
                        if (intros != null && intros.size() > 0) {
                            sb.append("说明:" + "\r\n");
                            for (String s : intros) {
                                sb.append(s + "\r\n\r\n");
                            }
                        }
                        tv_explain.setText(sb.toString() + "");
                    }
                }
            }

            @Override
            public void onError() {
            }

            @Override
            public void onFinish() {
            }
        }).doNet();
    }

    private void submitInfo() {
        // Disabled while the save is in flight so repeated taps do not send it twice. onFinish
        // restores it from the validity flags.
        tv_submit.setClickable(false);
        tv_submit.setEnabled(false);
        RequestParams2 params2 = new RequestParams2();
        params2.addParam("companyName", company_name_edt.getText().toString().trim());
        params2.addParam("taxNumber", tex_cord_edt.getText().toString().trim());
        params2.addParam("legalPersonName", legal_person_edt.getText().toString().trim());
        params2.addParam("legalPersonNumber", legal_person_phone_edt.getText().toString().trim());
        // The id is sent only when the load supplied one; otherwise the request carries just the
        // four fields.
        if (companyId != -1) {
            params2.addParam("id", companyId);
        }
        new HttpRequest(true, ApiUrls.SAVE_COMPANY_INFO, params2, new ResponseCallback<BaseResponse>() {

            @Override
            public void onSuccess(BaseResponse response) {
                // The success dialog's text comes from the server message. A result other than
                // "true" shows nothing and leaves the user on the form.
                if ("true".equals(response.getResult())) {
                    tv_info.setText(response.getMessage() + "");
                    companyDialog.show();
                }
            }

            @Override
            public void onError() {
            }

            @Override
            public void onFinish() {
                // Runs after both success and error, re-deriving the button state from the flags
                // rather than simply re-enabling the button.
                confirmExit();
            }
        }).doNet();
    }
}
