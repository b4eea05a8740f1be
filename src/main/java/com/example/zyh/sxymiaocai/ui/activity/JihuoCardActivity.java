/*
 * Runs the membership-card activation screen, where the user enters a card code and password and
 * submits them to the activation API. Each field has a watcher that updates a filled flag, and the
 * submit button's background reflects whether both flags are set. Tapping submit first validates
 * the fields, then disables the button and posts the user id, code and password. On a "true"
 * result it stores the new membership state in prefs, replaces the shared expiry countdown where
 * needed, and closes the screen.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.example.zyh.sxymiaocai.SXYApplication;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.ui.dialog.LoginDialog;
import com.example.zyh.sxymiaocai.ui.entity.UserResponse2;
import com.example.zyh.sxymiaocai.utils.DateUtil;

public class JihuoCardActivity extends SXYBaseActivity implements View.OnClickListener{

    private ImageView backImage;
    private TextView titleText;
    private EditText cardCodeEdit;
    private EditText passwordEdit;
    private TextView submitButton;

    /**
     * Both flags start false and are only changed by the text watchers below; together they decide
     * the submit button's background.
     */
    private boolean cardCodeFilled = false;
    private boolean passwordFilled = false;

    @Override
    public void initViews() {
        backImage = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleText = (TextView) findViewById(R.id.tv_name_title_layout);
        cardCodeEdit = (EditText) findViewById(R.id.edt_zhongzhikahao_acti);
        passwordEdit = (EditText) findViewById(R.id.edt_chongzhimima_acti);
        submitButton = (TextView) findViewById(R.id.tv_jihuocard_acti);

        titleText.setText("激活会员卡");

        backImage.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        cardCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The field is re-read and trimmed, so input made only of spaces counts as empty,
                // e.g. "  " leaves the flag false.
                if(cardCodeEdit.getText().toString().trim().length()==0){
                    cardCodeFilled = false;
                }else{
                    cardCodeFilled = true;
                }
                // Both flags must be set for the selected background, so clearing either field
                // switches it back to the unselected one.
                changeColor(cardCodeFilled && passwordFilled);
            }
        });

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(passwordEdit.getText().toString().trim().length()==0){
                    passwordFilled = false;
                }else{
                    passwordFilled = true;
                }
                changeColor(cardCodeFilled && passwordFilled);
            }
        });

    }

    @Override
    public void initDatas() {
        super.initDatas();
    }

    /**
     * Only the background changes here; the button stays clickable either way, and onClick does
     * its own validation.
     */
    public void changeColor(boolean bool){
        if(bool){
            submitButton.setBackgroundResource(R.drawable.jihuo_btbg_select);
        }else{
            submitButton.setBackgroundResource(R.drawable.jihuo_btbg_unselect);
        }
    }

    @Override
    public int setRootView() {
        return R.layout.activity_jihuocard;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.imgv_back_title_layout:
                this.killSelf();
                break;
            case R.id.tv_jihuocard_acti:
                // Stops before any request is made when a field is empty; confirmExit has already
                // shaken the offending field.
                if(!confirmExit()){
                    return;
                }
                // Disabling the button while the request is pending prevents a second tap from
                // sending a duplicate activation; onFinish turns it back on.
                submitButton.setEnabled(false);
                submitButton.setClickable(false);
                RequestParams2 params = new RequestParams2();
                // The user id comes from the saved "uid" pref, while the code and password are
                // trimmed the same way the watchers trim them.
                params.addParam("user_id",prefs.getData("uid"));
                params.addParam("card_code",cardCodeEdit.getText().toString().trim());
                params.addParam("card_code_password",passwordEdit.getText().toString().trim());
                new HttpRequest(true, ApiUrls.ACTIVATE_CARD, params, new ResponseCallback<UserResponse2>() {
                    @Override
                    public void onSuccess(UserResponse2 data) {
                        // The token-invalid-or-expired message opens the login dialog instead of
                        // showing a toast, and nothing is saved.
                        if ("token无效或已过期".equals(data.getMessage())) {
                            LoginDialog.popDialog(activity);
                        } else {
                            Toast.makeText(activity, data.getMessage(), Toast.LENGTH_SHORT).show();
                            // The result is compared as the string "true", so any other value,
                            // including null, leaves prefs unchanged and keeps the screen open.
                            if("true".equals(data.getResult())){

                                UserResponse2.UserInfo.MemberRecord member = data.getData().getMemberRecord();
                                int memberType = member.getMemberType();
                                String endDateStr = "" + member.getEndDate();
                                // A type of 1 or below stores vip "1" without an end date; higher
                                // types store vip "2" and save the end date string under
                                // "vipdate".
                                if (memberType <= 1) {
                                    prefs.saveData("vip", "1");
                                } else {
                                    prefs.saveData("vip", "2");
                                    prefs.saveData("vipdate", endDateStr);
                                }
                                long now = System.currentTimeMillis();
                                long endDate = DateUtil.parseTime(endDateStr);
                                // Any running countdown is stopped first, even when no new one
                                // will start, so the old expiry no longer applies after
                                // activation.
                                if (SXYApplication.vipCountdown != null && SXYApplication.vipCountdown.isAlive()) {
                                    SXYApplication.vipCountdown.stop();
                                }
                                // Start the expiry countdown when the membership ends within a day
                                if (now < endDate) {
                                    long countdown = endDate - now;
                                    // The limit is 86,400,000 ms. For example, an end date two
                                    // hours ahead gives 7,200,000 ms and starts the thread, while
                                    // one two days ahead starts nothing.
                                    if (countdown <= 24 * 60 * 60 * 1000) {
                                        new SXYApplication.VipCountdownThread(countdown).start();
                                    }
                                }
                                // The screen closes only after a successful activation; on failure
                                // the user stays on it to correct the input.
                                killSelf();
                            }
                        }
                    }

                    @Override
                    public void onError() {
                        Toast.makeText(JihuoCardActivity.this, R.string.netErr, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {
                        // This runs after success or error, so the button is usable again whatever
                        // the outcome.
                        submitButton.setEnabled(true);
                        submitButton.setClickable(true);
                    }
                }).doNet();
                break;
        }
    }

    /**
     * Plays the shake animation on the given field as a visual cue that it needs input.
     */
    private void shakeView(EditText edit) {
        Animation shakeAnim = AnimationUtils.loadAnimation(activity, R.anim.shake);
        edit.startAnimation(shakeAnim);
    }

    /**
     * The card field is checked before the password, so when both are empty only the card field
     * shakes on that tap.
     */
    private boolean confirmExit()  {
        boolean isFine = true;
        if (EditTextUtils.isNull(cardCodeEdit))  {
            shakeView(cardCodeEdit);
            isFine = false;
        }
        else if (EditTextUtils.isNull(passwordEdit))  {
            shakeView(passwordEdit);
            isFine = false;
        }
        return isFine;
    }
}
