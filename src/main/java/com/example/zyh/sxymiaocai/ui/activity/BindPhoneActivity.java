/*
 * Lets the user enter a phone number to bind. The bind button is enabled only while the trimmed
 * text passes confirmExit, which is re-checked after every edit. Tapping the button posts the
 * number to ApiUrls.CHECK_PHONE. A "true" result hands the number to SmsCodeSender and opens
 * YZCodeActivity with the screen's bundle plus "phone"; any other result shows the server message.
 * A BindingEvent with action 34, delivered on the main thread, closes the screen.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.os.Bundle;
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
import com.example.zyh.sxylibrary.util.StringUtils;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.event.BindingEvent;
import com.example.zyh.sxymiaocai.ui.entity.BaseResponse;
import com.example.zyh.sxymiaocai.utils.PhoneUtils;
import com.example.zyh.sxymiaocai.utils.SmsCodeSender;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BindPhoneActivity extends SXYBaseActivity implements View.OnClickListener {

    private ImageView backIcon;
    private TextView titleText;
    private EditText phoneEdit;
    private TextView bindButton;

    @Override
    public int setRootView() {
        return R.layout.activity_bind_phone;
    }

    @Override
    public void initViews() {
        backIcon = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleText = (TextView) findViewById(R.id.tv_name_title_layout);
        phoneEdit = (EditText) findViewById(R.id.edt_input_phone);
        bindButton = (TextView) findViewById(R.id.tv_bindphone_acti);
        titleText.setText("绑定手机号");
        backIcon.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so the button always matches the current text; until the
                // first edit it keeps whatever state the layout gives it.
                if (confirmExit()) {
                    bindButton.setEnabled(true);
                    bindButton.setClickable(true);
                } else {
                    bindButton.setEnabled(false);
                    bindButton.setClickable(false);
                }
            }
        });
    }

    @Override
    public void initDatas() {
        super.initDatas();
    }

    /**
     * Returns true only when the trimmed text passes PhoneUtils.isPhoneNum and StringUtils.isEmpty
     * returns false for it.
     */
    private boolean confirmExit() {
        if (!PhoneUtils.isPhoneNum(phoneEdit.getText().toString().trim())) {
            return false;
        } else return !StringUtils.isEmpty(phoneEdit.getText().toString().trim());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgv_back_title_layout:
                killSelf();
                break;
            case R.id.tv_bindphone_acti:
                // Trimmed the same way as in confirmExit, so the text that was checked is the text
                // sent; it is final so the callback can use it.
                final String phone = phoneEdit.getText().toString().trim();
                RequestParams2 params = new RequestParams2();
                params.addParam("phone", phone);
                HttpRequest request = new HttpRequest(
                        true, ApiUrls.CHECK_PHONE, params, new ResponseCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        if ("true".equals(baseResponse.getResult())) {
                            // getInstance receives the send-code URL and this phone before
                            // YZCodeActivity opens; its return value is not kept.
                            SmsCodeSender.getInstance(activity, ApiUrls.SEND_CODE, phone);
                            Bundle bundle = getData();
                            // "phone" is added to the bundle from getData so YZCodeActivity
                            // receives the number that was checked.
                            bundle.putString("phone", phone);
                            startActvity(YZCodeActivity.class, bundle);
                        } else {
                            // The "" + prefix turns the message into a String, so a null message
                            // shows as the text "null".
                            Toast.makeText(activity, "" + baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError() {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
                request.doNet();
                break;
        }
    }

    /**
     * Handled on the main thread; only action 34 closes this screen, and every other action is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void killAc(BindingEvent event) {
        switch (event.getAction()) {
            case 34:
                killSelf();
                break;
        }
    }
}
