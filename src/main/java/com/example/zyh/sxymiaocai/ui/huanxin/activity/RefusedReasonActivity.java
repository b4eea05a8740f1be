/*
 * Fetches one question's detail from the server and shows its title and refusal reason. The qid
 * extra is sent as questionId. A single callback handles the reply: it checks for an expired login
 * first, then for success, and otherwise shows the server's message.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.ui.dialog.LoginDialog;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.QuestionDetailResponse;

/**
 * Shows why the expert refused a question (extra qid), read from the question's detail.
 */
public class RefusedReasonActivity extends SXYBaseActivity {

    private ImageView backImage;
    private TextView titleText;
    private TextView questionTitleText;
    private TextView reasonText;

    @Override
    public int setRootView() {
        return R.layout.activity_refused_reason;
    }

    @Override
    public void initViews() {
        backImage = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleText = (TextView) findViewById(R.id.tv_name_title_layout);
        questionTitleText = (TextView) findViewById(R.id.tv_question_refused_reason);
        reasonText = (TextView) findViewById(R.id.tv_reason_refused_reason);
        titleText.setText("拒绝原因");
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                killSelf();
            }
        });
    }

    @Override
    public void initDatas() {
        super.initDatas();
        RequestParams2 params = new RequestParams2();
        // A missing qid extra is sent as -1.
        params.addParam("questionId", getIntent().getIntExtra("qid", -1));
        new HttpRequest(true, ApiUrls.QUESTION_DETAIL, params, new ResponseCallback<QuestionDetailResponse>() {
            @Override
            public void onSuccess(QuestionDetailResponse response) {
                // Checked before result so an expired token opens the login dialog instead of
                // showing the message as an error.
                if ("token无效或已过期".equals(response.getMessage())) {
                    LoginDialog.popDialog(activity);
                } else if ("true".equals(response.getResult()) && response.getData() != null) {
                    QuestionDetailResponse.QuestionDetail detail = response.getData();
                    questionTitleText.setText(detail.getQuestionTitle());
                    reasonText.setText(detail.getRefuseReason());
                } else {
                    Toast.makeText(activity, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError() {
                // A network failure leaves both text views empty and shows a fixed error text.
                Toast.makeText(activity, R.string.netErr, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
            }
        }).doNet();
    }
}
