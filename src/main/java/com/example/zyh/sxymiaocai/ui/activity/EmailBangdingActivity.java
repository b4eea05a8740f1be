/*
 * Binds an email address to the signed-in account. A text watcher switches the bind button between
 * selected and unselected backgrounds depending on whether the field holds non-blank text.
 * Pressing the button shakes an empty field, rejects addresses PhoneUtils.checkEmail refuses, then
 * sends user id, email and stored phone to ApiUrls.BIND_EMAIL. EmailBindCallback handles the
 * reply: on success it stores the email in prefs, posts a BindingEvent carrying it and closes the
 * screen.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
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
import com.example.zyh.sxymiaocai.event.BindingEvent;
import com.example.zyh.sxymiaocai.ui.dialog.LoginDialog;
import com.example.zyh.sxymiaocai.ui.entity.BaseResponse;
import com.example.zyh.sxymiaocai.utils.PhoneUtils;

import org.greenrobot.eventbus.EventBus;

public class EmailBangdingActivity extends SXYBaseActivity implements View.OnClickListener{
    private ImageView backImage;
    private TextView titleText;
    private EditText emailEdit;
    private Button bindButton;
    private HttpRequest request;

    @Override
    public void initViews() {
        backImage = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleText = (TextView) findViewById(R.id.tv_name_title_layout);
        emailEdit = (EditText) findViewById(R.id.edt_email_address_acti);
        bindButton = (Button) findViewById(R.id.bt_bangding_email_acti);
        titleText.setText("绑定邮箱");
        backImage.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Whitespace-only input counts as empty here, so the button only looks active once
                // real text is present; clicks are still handled either way.
                if("".equals(emailEdit.getText().toString().trim())){
                    bindButton.setBackgroundResource(R.drawable.jihuo_btbg_unselect);
                }else{
                    bindButton.setBackgroundResource(R.drawable.jihuo_btbg_select);
                }
            }
        });
    }

    @Override
    public void initDatas() {
        super.initDatas();
    }

    private void shakeView(EditText editText) {
        editText.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.shake));
    }

    /**
     * Returns false and shakes the field when EditTextUtils.isNull reports it empty, so onClick
     * stops before checking the format.
     */
    private boolean confirmExit(){
        if(EditTextUtils.isNull(emailEdit)){
            shakeView(emailEdit);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.imgv_back_title_layout:
                killSelf();
                break;
            case R.id.bt_bangding_email_acti:
                if(!confirmExit()){
                    return;
                }
                // The format check runs only after the emptiness check; a non-empty but invalid
                // address gets a toast instead of a shake.
                if(!PhoneUtils.checkEmail(emailEdit.getText().toString().trim())){
                    Toast.makeText(activity,"请输入正确的邮箱地址",Toast.LENGTH_SHORT).show();
                    return;
                }
                //网络请求
                String email = emailEdit.getText().toString().trim();
                RequestParams2 requestParams2 = new RequestParams2();
                requestParams2.addParam("user_id" , prefs.getData("uid"));
                requestParams2.addParam("email" , email);
                requestParams2.addParam("phone" , prefs.getData("phone"));
                // The trimmed email goes to the callback, so the value saved on success is exactly
                // what was sent even if the field changes while the request runs.
                request = new HttpRequest(true , ApiUrls.BIND_EMAIL , requestParams2 , new EmailBindCallback(email));
                request.doNet();
                break;
        }
    }

    @Override
    public int setRootView() {
        return R.layout.activity_emailbangding;
    }

    private class EmailBindCallback extends ResponseCallback<BaseResponse>{
        private final String email;

        EmailBindCallback(String email) {
            this.email = email;
        }

        @Override
        public void onSuccess(BaseResponse data) {
            // The token check comes first, so an expired session shows the login dialog and saves
            // nothing.
            if("token无效或已过期".equals(data.getMessage())){
                LoginDialog.popDialog(activity);
                return;
            }
            // Any result other than the string true leaves the screen open with no message and the
            // stored email unchanged.
            if("true".equals(data.getResult())){
                prefs.saveData("email" , email);
                // The email is saved to prefs before the event is posted, so a subscriber reading
                // prefs on receipt already sees the new address.
                EventBus.getDefault().post(new BindingEvent(10,email));
                killSelf();
            }
        }

        @Override
        public void onError() {
            // Failure shows the shared network error string and keeps the screen and typed address
            // for another try.
            Toast.makeText(activity , R.string.netErr , Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish() {

        }
    }
}
