/*
 * Settings screen that stores a location interval typed by the user and sets up the WeChat API to
 * handle WeChat login responses. initDatas creates and registers the API. onResp turns denied or
 * cancelled logins into a failure toast and reads the auth code from a successful one.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 设置Activity
 */
public class TestSettingAcitvity extends SXYBaseActivity implements View.OnClickListener, IWXAPIEventHandler {
    /**
     * Compared against the response type in onResp to decide whether the response is read as a
     * SendAuth response.
     */
    private static final int MODE_PRIMARY = 1;
    private static final int MODE_SECONDARY = 2;

    private ImageView backImage;
    private IWXAPI wxApi;
    private TextView titleText, confirmButton;
    private EditText intervalInput;

    @Override
    public void initViews() {
        backImage = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleText = (TextView) findViewById(R.id.tv_name_title_layout);
        intervalInput = (EditText) findViewById(R.id.edt_location_time);
        confirmButton = (TextView) findViewById(R.id.confirm);
        backImage.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void initDatas() {
        super.initDatas();
        initWxApi();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgv_back_title_layout://关闭
                killSelf();
                break;
            case R.id.confirm://设置定位间隔时间
                // The text is stored as a trimmed string with no parsing here, so empty text is
                // saved too.
                prefs.saveData("location_interval_time", intervalInput.getText().toString().trim());
                Toast.makeText(this.activity, "设置成功", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    public int setRootView() {
        return R.layout.activity_test_setting_acitvity;
    }

    private void initWxApi() {
        // Created and registered from initDatas, so wxApi is set only after that call.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    public void WXLog(View view) {
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // A denied or cancelled login shows a failure toast. A successful response whose type
        // equals MODE_PRIMARY is cast to SendAuth.Resp to read its auth code. Other codes are
        // ignored.
        switch (baseResp.errCode){
            case BaseResp.ErrCode.ERR_AUTH_DENIED://鉴权失败
            case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消
                Toast.makeText(activity, "登陆失败", Toast.LENGTH_SHORT).show();
                break;
            case BaseResp.ErrCode.ERR_OK://正确返回
                if(MODE_PRIMARY == baseResp.getType()){
                    String code = ((SendAuth.Resp)baseResp).code;
                }
                break;
            default:
                break;
        }
    }
}
