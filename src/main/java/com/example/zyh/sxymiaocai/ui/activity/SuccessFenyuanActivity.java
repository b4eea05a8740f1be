/*
 * Enrollment form that signs the user up for a course at one court, identified by courtId.
 * initDatas builds two reusable requests without sending them: ipRequest looks up courts by the
 * device's local IP, and enrollRequest joins the court. onResume refreshes the IP and sends
 * ipRequest, whose callback fills the court views with the first result unless a court is already
 * set. A BindingEvent with action 12 overrides that choice. The submit button validates name and
 * phone, patches enrollRequest and sends it; on success a dialog shows for three seconds, and its
 * dismissal finishes this screen and opens FenyuanResultActivity.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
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
import com.example.zyh.sxymiaocai.ui.entity.PageQueryResponse;
import com.example.zyh.sxymiaocai.utils.NetworkUtils;
import com.example.zyh.sxymiaocai.utils.PhoneUtils;
import com.example.zyh.sxymiaocai.utils.TextViewUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 报名去分院上课
 */
public class SuccessFenyuanActivity extends SXYBaseActivity implements View.OnClickListener {

    private TextView selectFenyuanView;
    private Button getCodeButton;
    private TextView recommendView;
    private TextView fenyuanNameView;
    private TextView userView;
    private TextView addressView;
    private EditText phoneEdit;
    private EditText nameEdit;
    /**
     * A value of 0 means no court is known yet. It is set by FenyuanInfoCallback or by an
     * action-12 event, and a non-zero value stops the callback from replacing the user's pick.
     */
    private int courtId = 0;
    private TextView titleText;
    private ImageView backButton;
    /**
     * Built once in confirmExit; onClick swaps in the current court, phone and name with
     * replaceParam before each send.
     */
    private HttpRequest enrollRequest;
    private HttpRequest ipRequest;
    /**
     * Assigned only in EnrollCallback on success; dismissHandler dereferences it, so message 1
     * must be sent only after that assignment.
     */
    private Dialog dialog;
    /**
     * Handles message 1, posted 3000 ms after the success dialog opens. Cancelling the dialog
     * fires its dismiss listener, which finishes the screen and opens the result page.
     */
    private Handler dismissHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    dialog.cancel();
                    break;
            }
        }
    };


    @Override
    public int setRootView() {
        return R.layout.activity_successfenyuan;
    }

    @Override
    public void initViews() {
        backButton = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleText = (TextView) findViewById(R.id.tv_name_title_layout);
        selectFenyuanView = (TextView) findViewById(R.id.tv_select_fenyuan_acti);
        getCodeButton = (Button) findViewById(R.id.bt_huoqu_tingkema_fenyuan);
        recommendView = (TextView) findViewById(R.id.tv_tuijian_visible_fenyuan);
        fenyuanNameView = (TextView) findViewById(R.id.tv_fenyuan_name_select);
        userView = (TextView) findViewById(R.id.tv_fenyuan_user_acti);
        addressView = (TextView) findViewById(R.id.tv_fenyuan_adress_acti);
        nameEdit = (EditText) findViewById(R.id.edt_name_fenyuan_acti);
        phoneEdit = (EditText) findViewById(R.id.edt_phone_fenyuan_acti);
        titleText.setText("报名去分院上课");
        backButton.setOnClickListener(this);
        selectFenyuanView.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        //设置姓名不超过十个字符
        nameEdit.addTextChangedListener(new TextWatcher() {
            // Holds the full text after each change; afterTextChanged measures it.
            private CharSequence temp;
            private int editStart;
            private int editEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = nameEdit.getSelectionStart();
                editEnd = nameEdit.getSelectionEnd();
                // Above 10 characters, one character before the cursor is removed. For example,
                // typing an 11th character at the end leaves the cursor at 11, so delete(10, 11)
                // drops it and 10 remain.
                if (temp.length() > 10) {
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    nameEdit.setText(s);
                    nameEdit.setSelection(tempSelection);
                }
             }
        });
    }


    @Override
    public void initDatas() {
        super.initDatas();
        RequestParams2 params = new RequestParams2();
        // The IP read here only seeds the parameter; onResume replaces it before each send.
        String ip = NetworkUtils.getLocalIp(activity);
        params.addParam("ipaddress", ip);
        // Built but not sent here; the first lookup goes out from onResume.
        ipRequest = new HttpRequest(true, ApiUrls.COURTS_BY_IP, params, new FenyuanInfoCallback());
        confirmExit();
    }

    /**
     * 确定加入
     */
    private void confirmExit() {
        RequestParams2 params = new RequestParams2();
        // course_id and user_id come from prefs at build time and are never replaced, and type is
        // fixed at 1; only courts_id, username and mobile are overwritten in onClick.
        params.addParam("course_id", prefs.getData("live_courseId"));
        params.addParam("user_id", prefs.getData("uid"));
        params.addParam("type", 1);
        params.addParam("courts_id", courtId);
        params.addParam("username", nameEdit.getText().toString().trim());
        params.addParam("mobile", phoneEdit.getText().toString().trim());
        enrollRequest = new HttpRequest(true, ApiUrls.JOIN_COURT, params, new EnrollCallback());
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BindingEvent event) {
        // Action 12 carries a picked court's name, contact line, address and id, and other actions
        // are ignored. Hiding recommendView and setting a non-zero courtId keeps later lookups
        // from overwriting the pick.
        if (event.getAction() == 12) {
            fenyuanNameView.setText(event.getData());
            userView.setText(event.getTwo_data());
            addressView.setText(event.getThree_data());
            recommendView.setVisibility(View.GONE);
            courtId = event.getCourId();
        }
    }


    private void shake(EditText editText) {
        Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
        editText.startAnimation(shake);
    }

    /**
     * 验证信息是否填写完整
     */
    private boolean checkInput() {
        // The name is checked before the phone, and the first empty field shakes and shows a
        // toast, so only one problem is reported per tap.
        if (EditTextUtils.isNull(nameEdit)) {
            shake(nameEdit);
            Toast.makeText(activity, R.string.enter_name, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (EditTextUtils.isNull(phoneEdit)) {
            shake(phoneEdit);
            Toast.makeText(activity, R.string.phone_not_null, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgv_back_title_layout:
                killSelf();
                break;
            case R.id.tv_select_fenyuan_acti:
                startActivity(new Intent(activity, FenyuanSelectActivity.class));
                break;
            case R.id.bt_huoqu_tingkema_fenyuan:
                if (!checkInput()) {
                    return;
                }
                //手机号码验证
                boolean isPhone = PhoneUtils.isPhoneNum(phoneEdit.getText().toString().trim());
                // Runs only after checkInput, so the format test never sees an empty number.
                if (!isPhone) {
                    Toast.makeText(activity, "手机号码格式错误", Toast.LENGTH_SHORT).show();
                    return;
                }
                String phone = phoneEdit.getText().toString().trim();
                String name = nameEdit.getText().toString().trim();
                // These overwrite the placeholders confirmExit added, so each send carries the
                // form's current values and the court chosen at that moment.
                enrollRequest.replaceParam("courts_id", courtId);
                enrollRequest.replaceParam("mobile", phone);
                enrollRequest.replaceParam("username", name);
                enrollRequest.doNet();
                break;
            default:
                break;
        }
    }

    /**
     * 每次回到页面时重新设置ip地址并请求分院信息
     */
    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on first display and on every return, such as back from
        // FenyuanSelectActivity, so the IP is read again before each lookup.
        String ip = NetworkUtils.getLocalIp(activity);
        ipRequest.replaceParam("ipaddress", ip);
        ipRequest.doNet();
    }

    /**
     * 为了获取对应分院的信息的回调结果
     */
    class FenyuanInfoCallback extends ResponseCallback<PageQueryResponse> {

        @Override
        public void onSuccess(PageQueryResponse response) {
            String message = response.getMessage();
            // An expired-token message opens the login dialog and skips everything else.
            if ("token无效或已过期".equals(message)) {
                LoginDialog.popDialog(activity);
                return;
            }
            String result = response.getResult();
            if ("true".equals(result)) {
                // Defaults are applied only when isNull reports the views empty or no court is
                // set, and only the first entry of the returned page is used.
                if (TextViewUtils.isNull(userView, fenyuanNameView, addressView) || courtId == 0) {
                    // The contact line reads moveName, a colon and a space, then moveMobile.
                    userView.setText(response.getData().getPage().get(0).getMoveName() + ": " + response.getData().getPage().get(0).getMoveMobile());
                    fenyuanNameView.setText(response.getData().getPage().get(0).getName());
                    addressView.setText(response.getData().getPage().get(0).getAddress());
                    courtId = response.getData().getPage().get(0).getId();
                }
            }
        }

        @Override
        public void onError() {
            Toast.makeText(activity, R.string.netErr, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish() {

        }
    }

    /**
     * 确定加入课程的回调结果：
     */
    class EnrollCallback extends ResponseCallback<BaseResponse> {
        @Override
        public void onSuccess(BaseResponse response) {
            String message = response.getMessage();
            if ("token无效或已过期".equals(message)) {
                LoginDialog.popDialog(activity);
                return;
            }
            String result = response.getResult();
            // On success, an action-15 BindingEvent is posted for other subscribers before the
            // confirmation dialog opens; any other result shows the server's message as a toast.
            if ("true".equals(result)) {
                //加入成功
                EventBus.getDefault().post(new BindingEvent(15, "success fenyuan"));
                dialog = new Dialog(activity, R.style.dialog);
                dialog.setContentView(R.layout.dialog_huoqu_tingkema_fenyuan);
                dialog.show();
                // After 3000 ms, message 1 cancels the dialog; the dismiss listener below also
                // runs if the user closes it sooner.
                dismissHandler.sendEmptyMessageDelayed(1, 3000);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Whichever way the dialog closes, this screen is finished and
                        // FenyuanResultActivity is opened with no extras.
                        killSelf();
                        startActvity(FenyuanResultActivity.class, null);
                    }
                });
            } else {
                //加入失败
                Toast.makeText(activity, response.getMessage(), Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onError() {
            // A network failure gets a generic toast, and the entered name and phone stay in place
            // for another try.
            Toast.makeText(activity, R.string.netErr, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish() {

        }
    }
}
