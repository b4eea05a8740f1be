/*
 * Runs two password flows on one screen: recovering a forgotten password, where the user types a
 * phone number and repeats the new password, and resetting a known one, where the old password is
 * needed and the phone comes from stored preferences. initDatas picks the mode from the launch
 * bundle and shows or hides the matching fields, and isResetMode then steers CheckNull, onClick
 * and doUpdatePwd. Confirming runs the empty checks, a phone check and a 6–16 length check in
 * onClick. doUpdatePwd then checks again for its mode, encrypts the passwords with DesCipher,
 * Base64-encodes them and posts them with the SMS code. killSelf runs only when the server result
 * is "true", and onDestroy cancels any running code countdown.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.example.zyh.sxymiaocai.utils.Base64Utils;
import com.example.zyh.sxymiaocai.utils.CustomTextCountdown;
import com.example.zyh.sxylibrary.util.DesCipher;
import com.example.zyh.sxymiaocai.utils.PhoneUtils;
import com.example.zyh.sxymiaocai.utils.SmsCodeSender;

/**
 * 找回密码或重置密码
 */
public class GetPwdActivity extends SXYBaseActivity implements View.OnClickListener{

    private TextView titleText;//标题
    private ImageView backIcon;//返回键
    private EditText phoneEdit;//手机号码
    private EditText codeEdit;//验证码
    private EditText newPwdEdit;//新密码
    private EditText confirmPwdEdit;//确认密码
    private EditText oldPwdEdit;//原密码
    private TextView getCodeText;//获取验证码
    private TextView confirmText;//确认
    private TextView phoneHintText;//重置密码的时候，验证码发送的目标手机号码提示
    private ImageView toggleNewPwdIcon;//切换新密码是否可见
    private ImageView toggleOldPwdIcon;//切换旧密码是否可见
    private ImageView toggleConfirmPwdIcon;//切换确认密码是否可见
    /**
     * False selects the recovery layout and checks, true the reset layout; initDatas sets it on
     * every launch, and doUpdatePwd receives it as a parameter.
     */
    private boolean isResetMode = false;//是否初始化重置密码功能
    private FrameLayout oldPwdFrame;//旧密码的布局
    private FrameLayout confirmFrame;//确认密码的布局
    //各个控件之间的分割线
    private View line1;
    private View line2;
    private View line3;
    /**
     * Null until the get-code button passes the phone check; onDestroy cancels it only if it was
     * created.
     */
    private CustomTextCountdown downTimer;

    /**
     * 初始化控件
     */
    @Override
    public void initViews() {
        backIcon = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleText = (TextView) findViewById(R.id.tv_name_title_layout);
        phoneEdit = (EditText) findViewById(R.id.edt_phone_getpwd_acti);
        codeEdit = (EditText) findViewById(R.id.edt_yzm_getpwd_acti);
        getCodeText = (TextView) findViewById(R.id.huoqu_yzm_getpwd_acti);
        newPwdEdit = (EditText) findViewById(R.id.edt_newpwd_getpwd_acti);
        toggleNewPwdIcon = (ImageView) findViewById(R.id.see_newpwd_getpwd_acti);
        confirmPwdEdit = (EditText) findViewById(R.id.edt_confirm_newpwd_getpwd_acti);
        toggleConfirmPwdIcon = (ImageView) findViewById(R.id.see_confirm_newpwd_getpwd_acti);
        oldPwdFrame = (FrameLayout) findViewById(R.id.frame_oldpwd);
        confirmFrame = (FrameLayout) findViewById(R.id.frame_confirm);
        oldPwdEdit = (EditText) findViewById(R.id.edt_oldpwd);
        toggleOldPwdIcon = (ImageView) findViewById(R.id.imgv_oldpwd);
        confirmText = (TextView) findViewById(R.id.tv_confirm_getpwd_acti);
        phoneHintText = (TextView) findViewById(R.id.tv_phone_getpwd_acti);
        line1 = findViewById(R.id.view_line_get_pwd_acti);
        line2 = findViewById(R.id.view_line_old_pwd_acti);
        line3 = findViewById(R.id.view_line_confirm_pwd_acti);

        // All six click targets share the one onClick, which tells them apart by view id, so a new
        // clickable view needs both a listener here and a case there.
        backIcon.setOnClickListener(this);
        confirmText.setOnClickListener(this);
        getCodeText.setOnClickListener(this);
        toggleNewPwdIcon.setOnClickListener(this);
        toggleConfirmPwdIcon.setOnClickListener(this);
        toggleOldPwdIcon.setOnClickListener(this);
    }

    /**
     *初始化数据
     */
    @Override
    public void initDatas() {
        // The fields changed below are found in initViews, so this must run after it.
        super.initDatas();
        //获取启动页面传递过来的参数,判断是初始化找回密码还是初始化重置密码的界面
        Bundle fromIntent = getData();
        // Only a bundle whose from value equals ZhanghaologinFragment opens recovery; a missing
        // bundle or any other source falls to reset mode.
        if (fromIntent != null && "ZhanghaologinFragment".equals(fromIntent.get("from"))) {
            //找回密码
            isResetMode = false;
            titleText.setText("找回密码");
            // Recovery shows the phone and confirm rows with their divider lines and hides the
            // old-password row and the masked phone hint; the reset branch below is the exact
            // mirror.
            phoneEdit.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);
            confirmFrame.setVisibility(View.VISIBLE);
            line3.setVisibility(View.VISIBLE);
            oldPwdFrame.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            phoneHintText.setVisibility(View.GONE);
            phoneEdit.setText(""+fromIntent.getString("phone"));

        } else {
            //重置密码
            isResetMode = true;
            titleText.setText("重置密码");
            phoneEdit.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            confirmFrame.setVisibility(View.GONE);
            line3.setVisibility(View.GONE);
            oldPwdFrame.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            phoneHintText.setVisibility(View.VISIBLE);
            // The hidden phoneEdit still gets the stored number, so CheckNull and the phone check
            // on confirm pass in reset mode; when nothing is stored the field stays empty and
            // confirm stops at the phone check.
            String phone = SharedPrefs.getData("phone");//获取登录用户的验证码发送目标手机号码
            if (phone != null) {
                phoneEdit.setText(phone);
                char[] phoneChars = phone.toCharArray();
                // Indices 3 to 6 become stars, for example 12345678901 shows as 123****8901; a
                // number of three digits or fewer is left unmasked, and one of five digits loses
                // its last two.
                for(int i = 0; i < phoneChars.length; i++){
                    if(i >= 3 && i < 7){
                        phoneChars[i] = '*';//第四位到第七位数字替换成星号
                    }
                }
                String phoneHintString = String.copyValueOf(phoneChars);
                phoneHintText.setText(phoneHintString);
            }
        }
    }
    //输入内容的空检查
    public boolean CheckNull() {
        // Fields are checked top to bottom and only the first empty one is shaken and reported;
        // the old password counts only in reset mode and the confirm field only in recovery mode,
        // matching which rows are visible.
        if (EditTextUtils.isNull(phoneEdit)) {
            shakeEdit(phoneEdit);
            Toast.makeText(activity, R.string.phone_not_null, Toast.LENGTH_SHORT).show();
            return false;
        } else if (EditTextUtils.isNull(codeEdit)) {
            shakeEdit(codeEdit);
            Toast.makeText(activity, R.string.yzm_not_null, Toast.LENGTH_SHORT).show();
            return false;
        } else if (EditTextUtils.isNull(oldPwdEdit) && isResetMode) {
            shakeEdit(oldPwdEdit);
            Toast.makeText(activity, R.string.old_pwd_not_null, Toast.LENGTH_SHORT).show();
            return false;
        } else if (EditTextUtils.isNull(newPwdEdit)) {
            shakeEdit(newPwdEdit);
            Toast.makeText(activity, R.string.new_pwd_not_null, Toast.LENGTH_SHORT).show();
            return false;
        } else if (EditTextUtils.isNull(confirmPwdEdit) && !isResetMode) {
            shakeEdit(confirmPwdEdit);
            Toast.makeText(activity, R.string.new_pwd_not_null, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }
    //输入框抖动动画
    private void shakeEdit(EditText editText) {
        // The shake animation is loaded on each call and applied only to the given field.
        Animation shakeAnim = AnimationUtils.loadAnimation(activity, R.anim.shake);
        editText.startAnimation(shakeAnim);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        switch (viewId){
            case R.id.imgv_oldpwd:
                //切换旧密码是否可见
                if ("不可见".equals(toggleOldPwdIcon.getContentDescription())) {
                    toggleOldPwdIcon.setImageResource(R.drawable.see);
                    toggleOldPwdIcon.setContentDescription("可见");
                    oldPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    toggleOldPwdIcon.setImageResource(R.drawable.unsee);
                    toggleOldPwdIcon.setContentDescription("不可见");
                    // Masking needs the password variation combined with the text class; the class
                    // alone, as in the branch above, shows the characters.
                    oldPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                break;
            case R.id.see_newpwd_getpwd_acti:
                //切换新密码是否可见
                if ("不可见".equals(toggleNewPwdIcon.getContentDescription())) {
                    toggleNewPwdIcon.setImageResource(R.drawable.see);
                    toggleNewPwdIcon.setContentDescription("可见");
                    newPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    toggleNewPwdIcon.setImageResource(R.drawable.unsee);
                    toggleNewPwdIcon.setContentDescription("不可见");
                    newPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                break;
            case R.id.see_confirm_newpwd_getpwd_acti: //确认密码切换
                if ("不可见".equals(toggleConfirmPwdIcon.getContentDescription())) {
                    toggleConfirmPwdIcon.setImageResource(R.drawable.see);
                    toggleConfirmPwdIcon.setContentDescription("可见");
                    confirmPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    toggleConfirmPwdIcon.setImageResource(R.drawable.unsee);
                    toggleConfirmPwdIcon.setContentDescription("不可见");
                    confirmPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                break;
            case R.id.huoqu_yzm_getpwd_acti:
                //获取验证码
                if (!PhoneUtils.isPhoneNum(phoneEdit.getText().toString().trim())) {
                    Toast.makeText(activity, "请输入正确手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }

                String phone = phoneEdit.getText().toString().trim();

                // Counts down 60 seconds in 1 second steps on the get-code text; the timer is kept
                // in downTimer so onDestroy can cancel it.
                downTimer = CustomTextCountdown.getInstance(60 * 1000L, 1000L, getCodeText);
                downTimer.start();

                //发送验证码
                SmsCodeSender.getInstance(activity, ApiUrls.SEND_CODE_URL, phone);
                break;
            case R.id.tv_confirm_getpwd_acti:
                //确认
                //空检查
                if (!CheckNull()) {
                    return;
                } else {
                    //判断输入的手机是否合法
                    if (!PhoneUtils.isPhoneNum(phoneEdit.getText().toString().trim())) {
                        Toast.makeText(activity, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Length is taken after trim, so surrounding spaces do not count: 5 characters
                    // are rejected, 6 through 16 accepted, 17 rejected.
                    String newpwd = newPwdEdit.getText().toString().trim();
                    //判断新密码的长度
                    if (newpwd.length() < 6) {
                        Toast.makeText(activity, "请输入大于或等于6位的密码", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (newpwd.length() > 16) {
                        Toast.makeText(activity, "亲，密码不可超过16位哦~", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // doUpdatePwd repeats the length check and adds the mode-specific checks
                    // before any request is sent.
                    doUpdatePwd(isResetMode);
                }
                break;
            case R.id.imgv_back_title_layout:
                //返回
                killSelf();
                break;
        }
    }


    /**
     * 修改用户的密码请求
     */
    public void doUpdatePwd(boolean isResetMode) {
        // Reset mode validates both passwords to 6–16 characters and sends them to the
        // change-password URL with the user id; recovery mode instead requires the two
        // new-password fields to match and sends only phone, new password and code.
        if (isResetMode) {
            //旧密码和新密码的格式检查
            String oldpwd = oldPwdEdit.getText().toString().trim();
            String newpwd = newPwdEdit.getText().toString().trim();
            if (oldpwd.length() < 6 || oldpwd.length() > 16) {
                Toast.makeText(activity, "原密码格式错误，请输入6-16位密码", Toast.LENGTH_SHORT).show();
                return;
            } else if (newpwd.length() < 6 || newpwd.length() > 16) {
                Toast.makeText(activity, "新密码格式错误，请输入6-16位密码", Toast.LENGTH_SHORT).show();
                return;
            }
            // 更新旧密码
            String uid = SharedPrefs.getData("uid");
            RequestParams2 mParams = new RequestParams2();
            // Each password is turned into bytes with the platform default charset, encrypted by
            // DesCipher and then Base64-encoded, so the request carries text rather than raw
            // cipher bytes.
            String base64Oldpwd = Base64Utils.encode(DesCipher.encrypt(oldpwd.getBytes()));
            String base64Newpwd = Base64Utils.encode(DesCipher.encrypt(newpwd.getBytes()));
            String yzm = codeEdit.getText().toString().trim();

            // mobile comes from the hidden phone field, which initDatas filled from stored
            // preferences in this mode.
            mParams.addParam("mobile", phoneEdit.getText().toString().trim());
            mParams.addParam("user_id", uid);
            mParams.addParam("old_password", base64Oldpwd);
            mParams.addParam("password", base64Newpwd);
            mParams.addParam("randnum", yzm);
            HttpRequest request = new HttpRequest(true, ApiUrls.CHANGE_PASSWORD_URL, mParams, new ResponseCallback<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse data) {
                    Toast.makeText(activity, data.getMessage(), Toast.LENGTH_SHORT).show();
                    // The server message is shown whatever the outcome; only a result string equal
                    // to true calls killSelf, so on failure the user can correct the input and
                    // confirm again.
                    if ("true".equals(data.getResult())) {
                        killSelf();
                    }
                }

                @Override
                public void onError() {
                    // A network failure leaves the screen open with the entered values intact.
                    Toast.makeText(activity, R.string.netErr, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinish() {
                }
            });
            request.doNet();
        } else {
            //找回密码
            //判断新密码的长度
            String pwd = newPwdEdit.getText().toString().trim();
            // Length is checked before the two entries are compared, so a too-short password
            // reports the format error even when both entries match.
            if (pwd.length() < 6 || pwd.length() > 16) {
                Toast.makeText(activity, "新密码格式错误，请输入6-16位密码", Toast.LENGTH_SHORT).show();
                return;
            }
            //判断两次输入的新密码是否一样
            if (!pwd.equals(confirmPwdEdit.getText().toString().trim())) {
                Toast.makeText(activity, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
                return;
            }

            // 此处是找回密码的操作
            RequestParams2 mParams = new RequestParams2();
            mParams.addParam("mobile", phoneEdit.getText().toString().trim());
            // Only the new password is encrypted here, through the same DesCipher then Base64
            // steps as in reset mode.
            String base64pwd = Base64Utils.encode(DesCipher.encrypt(pwd.getBytes()));
            String yzm = codeEdit.getText().toString().trim();
            mParams.addParam("password", base64pwd);
            mParams.addParam("randnum", yzm);
            HttpRequest request = new HttpRequest(true, ApiUrls.FIND_PASSWORD_URL, mParams, new ResponseCallback<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse data) {
                    Toast.makeText(activity, data.getMessage(), Toast.LENGTH_SHORT).show();
                    if ("true".equals(data.getResult())) {
                        killSelf();
                    }
                }

                @Override
                public void onError() {
                    Toast.makeText(activity, R.string.netErr, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinish() {
                }
            });
            request.doNet();
        }
    }

    /**
     * 设置布局文件
     */
    @Override
    public int setRootView() {
        return R.layout.activity_get_pwd;
    }

    @Override
    protected void onDestroy() {
        // downTimer exists only after a code was requested, hence the null check; it is cancelled
        // before super.onDestroy so it is not left running once the screen is gone.
        if (downTimer != null) {
            downTimer.cancel();
        }
        super.onDestroy();
    }
}
