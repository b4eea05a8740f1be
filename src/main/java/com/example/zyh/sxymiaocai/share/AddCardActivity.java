/*
 * Collects cardholder name, ID number, bank, branch and card number, and submits them to add a
 * bank card for the user stored under "uid" in prefs. The bank is not typed in: tapping it opens
 * CheckBankActivity with request code 111, and the chosen bank comes back as a serializable extra
 * that fills selectedBank. The agreement screen is opened with request code 123; when it finishes
 * with result code 123 the agreement box is ticked. Ticking that box is what enables the submit
 * button. submit runs confirmExit first and sends nothing unless every check passes.
 */
package com.example.zyh.sxymiaocai.share;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxylibrary.util.EditTextUtils;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.ui.entity.BaseResponse;

//添加银行卡页面

public class AddCardActivity extends SXYBaseActivity implements View.OnClickListener {
    private ImageView backImage;
    private TextView titleView;
    private EditText nameInput;
    private EditText idNumberInput;
    private TextView bankView;
    private EditText branchInput;
    private EditText cardNumberInput;
    private CheckBox agreementCheck;
    private TextView agreementView;
    private Button submitButton;
    /**
     * Null until a bank comes back from CheckBankActivity. While null, confirmExit rejects the
     * form. Once set, its id goes back to the picker so the picker can mark it, and it is also
     * sent as bankId.
     */
    private GetCanUseBankEntity.DataBean selectedBank;

    @Override
    public void initViews() {
        backImage = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleView = (TextView) findViewById(R.id.tv_name_title_layout);
        nameInput = (EditText) findViewById(R.id.edt_name);
        idNumberInput = (EditText) findViewById(R.id.edt_id_number);
        bankView = (TextView) findViewById(R.id.tv_check_bank);
        branchInput = (EditText) findViewById(R.id.edt_branch);
        cardNumberInput = (EditText) findViewById(R.id.edt_card_number);
        agreementCheck = (CheckBox) findViewById(R.id.cb_argreement);
        agreementView = (TextView) findViewById(R.id.argreement);
        submitButton = (Button) findViewById(R.id.complete);

        agreementView.setOnClickListener(this);
        titleView.setText("添加银行卡");
        backImage.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        bankView.setOnClickListener(this);

        // This listener fires only when the checked state changes. The button's state before the
        // first tick therefore comes from the layout. Checked means enabled with an orange
        // background; unchecked means disabled with a grey one.
        agreementCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    submitButton.setEnabled(true);
                    submitButton.setClickable(true);//设置可点击
                    submitButton.setBackgroundColor(Color.rgb(255,129,86));
                }else {
                    submitButton.setEnabled(false);
                    submitButton.setClickable(false);//设置不可点击
                    submitButton.setBackgroundColor(Color.rgb(206,206,206));
                }
            }
        });
    }

    @Override
    public void initDatas() {
        super.initDatas();
    }

    @Override
    public int setRootView() {
        return R.layout.activity_add_card;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgv_back_title_layout:
                killSelf();
                break;
            case R.id.tv_check_bank:
              // The current bank id is passed only when one has already been picked. The picker
              // treats a missing extra as -1, meaning nothing is marked.
              Intent intent = new Intent(activity,CheckBankActivity.class);
                if (selectedBank!=null){
                    intent.putExtra("bankid",selectedBank.getId());
                }
                startActivityForResult(intent,111);

                break;
            case R.id.complete:
                submit();
                break;
            case R.id.argreement:
                Intent intent2 = new Intent(activity,CardArgeementActivity.class);
                // This request code is not checked on return. onActivityResult reacts to result
                // code 123, which the agreement screen sets when the user taps agree.
                startActivityForResult(intent2,123);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker attaches an intent only when a bank row is tapped. Leaving it with back
        // returns null data, so selectedBank and the label keep their old values. A real selection
        // returns early and skips super.
        if (requestCode == 111){
            if (data!=null){
                selectedBank = (GetCanUseBankEntity.DataBean) data.getSerializableExtra("checkedBank");
                bankView.setText(selectedBank.getBankName());//设置银行名字
                return;
            }
        }else if (resultCode == 123){
            agreementCheck.setChecked(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //校验输入
    private boolean confirmExit() {
        if (EditTextUtils.isNull(nameInput)) {
            Toast.makeText(activity, "持卡人姓名不能为空!", Toast.LENGTH_SHORT).show();
            return false;
        }
        String name = nameInput.getText().toString().trim();
        if (name.length() < 2 || name.length() > 10) {
            Toast.makeText(activity, "姓名输入有误!", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (EditTextUtils.isNull(idNumberInput)) {
            Toast.makeText(activity, "身份证号不能为空!", Toast.LENGTH_SHORT).show();
            return false;
        }
        String idNumber = idNumberInput.getText().toString().trim();
        if (idNumber.length() != 18) {
            Toast.makeText(activity, "身份证号输入有误!", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (selectedBank == null) {
            Toast.makeText(activity, "选择银行不能为空!", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (EditTextUtils.isNull(branchInput)) {
            Toast.makeText(activity, "开户支行不能为空!", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (EditTextUtils.isNull(cardNumberInput)) {
            Toast.makeText(activity, "银行卡号不能为空!", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void submit() {
        if (!confirmExit()) {
            return;
        }
        // Every space is removed from the card number, so "6222 0000 1111" is sent as
        // "622200001111". The other fields are only trimmed at the ends.
        String cardNumber = cardNumberInput.getText().toString().trim().replaceAll(" ", "");
        RequestParams2 params = new RequestParams2();
        params.addParam("userId",prefs.getData("uid"));
        params.addParam("bankId",selectedBank.getId());
        params.addParam("cardholder",nameInput.getText().toString().trim());
        params.addParam("idcard",idNumberInput.getText().toString().trim());
        // The branch text is sent under the key bankName. The bank itself is identified by bankId.
        params.addParam("bankName",branchInput.getText().toString().trim());
        params.addParam("bankCard",cardNumber);
        HttpRequest addCardRequest = new HttpRequest(true, ApiUrls.ADD_BANK_CARD, params, new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                // Only the string "true" counts as success, and success closes the screen. Any
                // other result shows the server's message. A network error shows nothing, because
                // onError is empty.
                if ("true".equals(response.getResult())){
                    killSelf();
                }else {
                    Toast.makeText(activity,response.getMessage(),Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError() {

            }

            @Override
            public void onFinish() {

            }
        });
        addCardRequest.doNet();
    }
}
