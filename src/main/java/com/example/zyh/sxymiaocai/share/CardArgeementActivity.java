/*
 * Shows the bank card binding and unbinding service agreement, fetched from the server when the
 * screen opens. Tapping agree returns result code 123 to the caller and closes the screen; back
 * closes it without a result.
 */
package com.example.zyh.sxymiaocai.share;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.ui.entity.BaseResponse;

//银行卡绑定及解绑服务协议页面
public class CardArgeementActivity extends SXYBaseActivity implements View.OnClickListener {
    private ImageView backImage;
    private TextView titleView;
    private TextView contentView;
    private Button agreeButton;
    private TextView agreementView;
    private HttpRequest agreementRequest;

    @Override
    public void initViews() {
        backImage = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleView = (TextView) findViewById(R.id.tv_name_title_layout);
        contentView = (TextView) findViewById(R.id.tv_wuggdetail_acti);
        agreeButton = (Button) findViewById(R.id.agree);
        agreementView = (TextView) findViewById(R.id.tv_xieyi);
        titleView.setText("银行卡绑定及解绑服务协定");

        backImage.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
    }

    @Override
    public void initDatas() {
        super.initDatas();
        // The request has no parameters. When the result is "true", the response's data string
        // becomes the text of the tv_xieyi view. Any other result changes nothing on screen, and
        // only a network error shows a toast.
        agreementRequest = new HttpRequest(true, ApiUrls.CARD_AGREEMENT, new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                if ("true".equals(response.getResult())){
                    agreementView.setText(response.getData());//设置服务协定
                }
            }

            @Override
            public void onError() {
                Toast.makeText(activity,"请求服务器失败!",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {

            }
        });
        agreementRequest.doNet();
    }

    @Override
    public int setRootView() {
        return R.layout.activity_card_argeement;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgv_back_title_layout:
                killSelf();
                break;
            case R.id.agree:
                // AddCardActivity ticks its agreement box when it receives this code. Leaving
                // through the back image sets no result, so the box stays as it was.
                setResult(123);
                killSelf();
                break;
        }
    }
}
