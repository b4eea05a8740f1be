/*
 * Loads a service provider's profile (avatar, level name, name, service count) from SP_INFO using
 * the spId extra, then collects a star rating, optional labels and a text comment, and posts them
 * to COMMIT_FEEDBACK. The provider request stores feedbackLabels, and each user rating change
 * reads it to fill the three toggleable label views. Label selection lives in each TextView's
 * selected flag, which commitEvaluation reads to build the label string. Both requests share one
 * non-cancelable progress dialog that each request's finish callback hides. On a successful submit
 * the screen opens MyZiXunActivity and closes itself; the complaint link instead opens
 * ComplaintActivity with the same two ids.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.glide.GlideCircleTransform;
import com.example.zyh.sxymiaocai.ui.dialog.LoginDialog;
import com.example.zyh.sxymiaocai.ui.entity.BaseResponse;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.ConsultSpResponse;
import com.example.zyh.sxymiaocai.ui.views.MyEditText;

import java.util.List;

/**
 * The activity is its own click and rating listener; initViews registers this instance on the back
 * image, submit button, complaint text, the three label rows and the rating bar.
 */
public class PingjiaFinishChatActivity extends SXYBaseActivity implements View.OnClickListener,
        RatingBar.OnRatingBarChangeListener {

    private ImageView backImage;
    private TextView titleText;
    private ImageView spAvatarImage;
    private TextView spNameText;
    private TextView levelText;
    private TextView consultCountText;
    private TextView complaintText;
    private RatingBar ratingBar;
    private TextView reasonText;
    private LinearLayout selectReasonLayout;
    private RelativeLayout responseLayout;
    private TextView responseText;
    private ImageView responseCheck;
    private RelativeLayout goodServiceLayout;
    private TextView goodServiceText;
    private ImageView goodServiceCheck;
    private RelativeLayout professionalLayout;
    private TextView professionalText;
    private ImageView professionalCheck;
    private MyEditText contentEdit;
    private Button commitButton;

    /**
     * spId and qesId come from intent extras in initDatas and are sent unchanged with both
     * requests and the complaint screen; they are null if the extras are absent.
     */
    private String spId;
    private String qesId;
    /**
     * Shared by the provider load and the submit, with only its message changed between them.
     */
    private ProgressDialog progressDialog;
    /**
     * Null until the provider request succeeds; fillLabels reads index 0, 1 or 2, so a rating
     * given before the data arrives leaves the labels untouched.
     */
    private List<ConsultSpResponse.SpInfo.SpLabelLevel> feedbackLabels;

    @Override
    public void initViews() {
        backImage = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleText = (TextView) findViewById(R.id.tv_name_title_layout);
        spAvatarImage = (ImageView) findViewById(R.id.imgv_head_fuwuren_pingjia_acti);
        spNameText = (TextView) findViewById(R.id.tv_name_fuwuren_pingjia_acti);
        levelText = (TextView) findViewById(R.id.tv_title_fuwuren_pingjia_acti);
        consultCountText = (TextView) findViewById(R.id.number_consult_count);
        complaintText = (TextView) findViewById(R.id.tousu_pingjia);
        ratingBar = (RatingBar) findViewById(R.id.ratingbar_pingjia);
        reasonText = (TextView) findViewById(R.id.reason_pingjia);
        selectReasonLayout = (LinearLayout) findViewById(R.id.layout_select_reason);
        responseLayout = (RelativeLayout) findViewById(R.id.layout_response);
        responseText = (TextView) findViewById(R.id.tv_response);
        responseCheck = (ImageView) findViewById(R.id.ischeck_response);
        goodServiceLayout = (RelativeLayout) findViewById(R.id.layout_good_service);
        goodServiceText = (TextView) findViewById(R.id.tv_good_service);
        goodServiceCheck = (ImageView) findViewById(R.id.ischeck_good_service);
        professionalLayout = (RelativeLayout) findViewById(R.id.layout_professional);
        professionalText = (TextView) findViewById(R.id.tv_professional);
        professionalCheck = (ImageView) findViewById(R.id.ischeck_professional);
        contentEdit = (MyEditText) findViewById(R.id.edt_content_pingjia_acti);
        commitButton = (Button) findViewById(R.id.bt_commit_pingjia_acti);

        titleText.setText("服务评价");

        backImage.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        complaintText.setOnClickListener(this);
        responseLayout.setOnClickListener(this);
        goodServiceLayout.setOnClickListener(this);
        professionalLayout.setOnClickListener(this);
        ratingBar.setOnRatingBarChangeListener(this);
    }

    @Override
    public void initDatas() {
        super.initDatas();
        Intent intent = getIntent();
        spId = intent.getStringExtra("spId");
        qesId = intent.getStringExtra("qesId");
        // The dialog must exist before confirmExit runs, because that method shows it immediately.
        progressDialog = new ProgressDialog(activity);
        // Neither back nor an outside touch dismisses it, so the user waits for the request's
        // finish callback.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        confirmExit();
    }

    /**
     * Shows the loading dialog and asks SP_INFO for the provider identified by spId; the view
     * updates happen only in the success callback.
     */
    private void confirmExit() {
        progressDialog.setMessage("数据加载中...");
        progressDialog.show();
        RequestParams2 requestParams2 = new RequestParams2();
        requestParams2.addParam("spId", spId);
        HttpRequest httpRequest = new HttpRequest(true, ApiUrls.SP_INFO
                , requestParams2, new ResponseCallback<ConsultSpResponse>() {
            @Override
            public void onSuccess(ConsultSpResponse response) {
                // An expired token is detected by an exact match on the server message; the login
                // dialog is shown and no provider field is filled.
                if ("token无效或已过期".equals(response.getMessage())) {
                    LoginDialog.popDialog(PingjiaFinishChatActivity.this.activity);
                } else {
                    // The result flag arrives as the string "true", not a boolean.
                    if ("true".equals(response.getResult())) {
                        ConsultSpResponse.SpInfo spInfo = response.getData();
                        //加载图像
                        Glide.with(PingjiaFinishChatActivity.this.activity).load(spInfo.getSpAvatar())
                                .placeholder(R.drawable.head).error(R.drawable.head)
                                .transform(new GlideCircleTransform(activity))
                                .into(spAvatarImage);
                        levelText.setText(spInfo.getLevelName());
                        spNameText.setText(spInfo.getSpName());
                        // Appending an empty string makes the count a String, so setText shows the
                        // number instead of treating a numeric value as a string resource id.
                        consultCountText.setText(spInfo.getSpServiceNums() + "");
                        // Kept for fillLabels, which picks one entry of this list per rating band.
                        feedbackLabels = spInfo.getFeedbackLabels();
                    }
                }
            }
            @Override
            public void onError() {
                Toast.makeText(activity, "网络错误!", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onFinish() {
                // Hides the dialog whether the request succeeded or failed.
                progressDialog.cancel();
            }
        });
        httpRequest.doNet();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgv_back_title_layout:
                this.killSelf();
                break;
            case R.id.bt_commit_pingjia_acti:
                commitEvaluation();
                break;
            // The complaint screen receives spId and qesId under the shorter keys sid and qid.
            case R.id.tousu_pingjia://投诉
                Bundle bundle = new Bundle();
                bundle.putString("sid", spId);
                bundle.putString("qid", qesId);
                startActvity(ComplaintActivity.class, bundle);
                break;
            case R.id.layout_response:
                // A row whose label text is blank does nothing when tapped; labels stay blank
                // until fillLabels gives them text from the server.
                if ("".equals(responseText.getText().toString().trim())) {
                    return;
                }
                // The TextView's selected flag is the checkbox state: it is toggled here together
                // with the check icon, and commitEvaluation reads it.
                if (responseText.isSelected()) {
                    responseCheck.setVisibility(View.INVISIBLE);
                    responseText.setSelected(false);
                } else {
                    responseCheck.setVisibility(View.VISIBLE);
                    responseText.setSelected(true);
                }
                break;
            case R.id.layout_good_service:
                if ("".equals(goodServiceText.getText().toString().trim())) {
                    return;
                }
                if (goodServiceText.isSelected()) {
                    goodServiceCheck.setVisibility(View.INVISIBLE);
                    goodServiceText.setSelected(false);
                } else {
                    goodServiceCheck.setVisibility(View.VISIBLE);
                    goodServiceText.setSelected(true);
                }
                break;
            case R.id.layout_professional:
                if ("".equals(professionalText.getText().toString().trim())) {
                    return;
                }
                if (professionalText.isSelected()) {
                    professionalCheck.setVisibility(View.INVISIBLE);
                    professionalText.setSelected(false);
                } else {
                    professionalCheck.setVisibility(View.VISIBLE);
                    professionalText.setSelected(true);
                }
                break;
        }
    }

    /**
     * 提交评价信息
     */
    private void commitEvaluation() {
        RequestParams2 requestParams2 = new RequestParams2();
        //要提交的信息
        int starNums = (int) ratingBar.getRating();
        // Stars map to a three-step satisfaction level: 1 or 2 gives 1, 3 or 4 gives 2, 5 gives 3;
        // with 0 stars no level parameter is added at all.
        switch (starNums) {
            case 1:
            case 2:
                requestParams2.addParam("level", 1);//满意度
                break;
            case 3:
            case 4:
                requestParams2.addParam("level", 2);//满意度
                break;
            case 5:
                requestParams2.addParam("level", 3);//满意度
                break;
        }
        String contentStr = contentEdit.getText().toString().trim();
        int length = contentStr.length();
        requestParams2.addParam("starNums", starNums);//评分
        requestParams2.addParam("qesId", qesId);//资讯的id
        requestParams2.addParam("spId", spId);//id
        requestParams2.addParam("fbDes", contentStr);
        // Each selected label is followed by a comma: with the first and third selected and texts
        // A and C the result is "A,C,"; with none selected it is an empty string.
        StringBuilder labelStr = new StringBuilder();
        if (responseText.isSelected()) {
            labelStr.append(responseText.getText().toString().trim() + ",");
        }
        if (goodServiceText.isSelected()) {
            labelStr.append(goodServiceText.getText().toString().trim() + ",");
        }
        if (professionalText.isSelected()) {
            labelStr.append(professionalText.getText().toString().trim() + ",");
        }
        // The dialog is shown only after all parameters have been read from the views.
        progressDialog.setMessage("正在提交...");
        progressDialog.show();
        requestParams2.addParam("labelStr", labelStr.toString());
        HttpRequest httpRequest = new HttpRequest(true, ApiUrls.COMMIT_FEEDBACK, requestParams2
                , new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                // On success the list screen opens with no bundle and this screen closes, so back
                // does not return to the rating form.
                if ("true".equals(response.getResult())) {
                    startActvity(MyZiXunActivity.class, null);
                    killSelf();
                } else {
                    // A rejected submit produces no user-visible message; the server text is only
                    // printed when DEBUG is set.
                    if (ApiUrls.DEBUG) {
                        System.out.println("PingjiaFinishChatActivity.onSuccess-----"
                                + response.getMessage());
                    }
                }
            }
            @Override
            public void onError() {
                Toast.makeText(activity, "网络错误!", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onFinish() {
                progressDialog.cancel();
            }
        });
        httpRequest.doNet();
    }

    @Override
    public int setRootView() {
        return R.layout.activity_pingjia_finish_chat;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        contentEdit.setVisibility(View.VISIBLE);
        commitButton.setVisibility(View.VISIBLE);
        selectReasonLayout.setVisibility(View.VISIBLE);
        if (fromUser) {
            // The float is truncated and written back, snapping a partial rating such as 3.5 to 3;
            // that programmatic setRating call reports fromUser as false, so it does not repeat
            // this switch.
            switch ((int) rating) {
                case 5:
                    ratingBar.setRating(5);
                    reasonText.setText("非常满意,无可挑剔");
                    // Ratings map to label sets: 5 uses entry 2, 3 and 4 use entry 1, and 0 to 2
                    // use entry 0.
                    fillLabels(2);
                    break;
                case 4:
                    ratingBar.setRating(4);
                    reasonText.setText("比较满意,仍可改善");
                    fillLabels(1);
                    break;
                case 3:
                    ratingBar.setRating(3);
                    reasonText.setText("一般,还需改善");
                    fillLabels(1);
                    break;
                case 2:
                    ratingBar.setRating(2);
                    reasonText.setText("不满意,比较差");
                    fillLabels(0);
                    break;
                case 1:
                    ratingBar.setRating(1);
                    reasonText.setText("非常不满意,各方面都很差");
                    fillLabels(0);
                    break;
                // A rating of zero shows the same reason text and labels as one star.
                case 0:
                    ratingBar.setRating(0);
                    reasonText.setText("非常不满意,各方面都很差");
                    fillLabels(0);
                    break;
            }
        }
    }

    /**
     * Replaces the three label texts with the set at index i and clears any earlier selection; it
     * assumes the list holds an entry at that index, and List.get throws if it does not.
     */
    private void fillLabels(int i) {
        if (feedbackLabels != null) {
            ConsultSpResponse.SpInfo.SpLabelLevel labels = feedbackLabels.get(i);
            String rightStr = labels.getLableOne();
            String midStr = labels.getLabelTwo();
            String leftStr = labels.getLabelThree();
            // Clearing the selected flags keeps labels picked under a previous rating band out of
            // the submitted label string.
            responseText.setSelected(false);
            goodServiceText.setSelected(false);
            professionalText.setSelected(false);
            //复选框隐藏
            responseCheck.setVisibility(View.INVISIBLE);
            professionalCheck.setVisibility(View.INVISIBLE);
            goodServiceCheck.setVisibility(View.INVISIBLE);
            // The first server label goes to the response row, the second to the good-service row
            // and the third to the professional row.
            responseText.setText(rightStr);
            goodServiceText.setText(midStr);
            professionalText.setText(leftStr);
            updateLabelVisibility(responseText,goodServiceText,professionalText);
        }
    }

    /**
     * Hides each label whose trimmed text is blank and shows the rest; INVISIBLE keeps the hidden
     * label's space in the layout.
     */
    private void updateLabelVisibility(TextView... tvLabels) {
        for (TextView textView : tvLabels) {
            String str = textView.getText().toString().trim();
            if (!"".equals(str)) {
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.INVISIBLE);
            }
        }

    }
}
