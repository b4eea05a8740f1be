/*
 * Lets the user write a course comment of at most 50 characters, give a one-to-five star grade and
 * send both to the server. A rating listener keeps the grade at one star or more and shows a word
 * for each level, and a text watcher shows the live character count and trims input past the
 * limit. Submitting checks for non-blank text and sends user id, course id, trimmed content and a
 * whole-number grade. CommentSubmitCallback then either asks for login again, reports success and
 * closes, or shows an error.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.ui.dialog.LoginDialog;
import com.example.zyh.sxymiaocai.ui.entity.BaseResponse;

public class CommentDianboActivity extends SXYBaseActivity implements View.OnClickListener{
    private ImageView backImage;
    private EditText contentEdit;
    private TextView countText;
    private TextView submitText;
    private RatingBar ratingBar;
    private TextView levelText;
    /**
     * Read in initDatas with getInt under the key courseId and sent as course_id.
     */
    private int courseId;
    private HttpRequest request;

    @Override
    public void initViews() {
        backImage = (ImageView) findViewById(R.id.imgv_back_comment_acti);
        contentEdit = (EditText) findViewById(R.id.edt_comemt_acti);
        countText = (TextView) findViewById(R.id.tv_num_comment_acti);
        submitText = (TextView) findViewById(R.id.tv_fabiao_comment_acti);
        ratingBar = (RatingBar) findViewById(R.id.ratingbar_dengji_dianbo_acti);
        levelText = (TextView) findViewById(R.id.tv_dengji_dianbo_acti);
        backImage.setOnClickListener(this);
        submitText.setOnClickListener(this);
        contentEdit.setOnClickListener(this);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Only user drags are handled; the setRating(1) call below is reported with
                // fromUser false, so it does not re-enter this branch.
                if(fromUser){
                    switch ((int)rating){
                        case 0:
                            // Dragging to zero stars snaps back to one, so after the user touches
                            // the bar the grade sent is at least 1.
                            CommentDianboActivity.this.ratingBar.setRating(1);
                            levelText.setText("非常差");
                            break;
                        case 1:
                            levelText.setText("非常差");
                            break;
                        case 2:
                            levelText.setText("差");
                            break;
                        case 3:
                            levelText.setText("一般");
                            break;
                        case 4:
                            levelText.setText("好");
                            break;
                        case 5:
                            levelText.setText("非常好");
                            break;
                    }
                }
            }
        });
        contentEdit.addTextChangedListener(new TextWatcher() {
            // Text after the latest change, captured in onTextChanged and checked against the 50
            // character limit.
            private CharSequence lastText;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                lastText = charSequence;
            }
            @Override
            public void afterTextChanged(Editable editable) {
                countText.setText(editable.length()+"");
                selectionStart = contentEdit.getSelectionStart();
                selectionEnd = contentEdit.getSelectionEnd();
                // A change that leaves more than 50 characters removes the one character left of
                // the cursor, so typing a 51st character brings the length back to 50; setText
                // then runs this watcher again, which refreshes the count to the shortened length.
                if(lastText.length() > 50){
                    //获取光标左边那个位置
                    editable.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;
                    contentEdit.setText(editable);
                    contentEdit.setSelection(tempSelection);
                }
            }
        });
    }

    @Override
    public void initDatas() {
        super.initDatas();
        // Focus is moved onto the submit text so the comment field does not hold focus when the
        // screen opens; onResume repeats this.
        submitText.setFocusable(true);
        submitText.requestFocus();
        courseId = getData().getInt("courseId");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.imgv_back_comment_acti:
                killSelf();
                break;
            case R.id.tv_fabiao_comment_acti:
                // Blank or whitespace-only text is rejected before any request is built.
                if(contentEdit.getText().toString().trim().length() == 0){
                    Toast.makeText(activity,"评论内容不能为空" , Toast.LENGTH_SHORT).show();
                    break;
                }
                RequestParams2 requestParams2 = new RequestParams2();
                requestParams2.addParam("user_id" , prefs.getData("uid"));
                requestParams2.addParam("course_id" , courseId);
                requestParams2.addParam("content" , contentEdit.getText().toString().trim());
                // The float rating is truncated to an int, so for example 3.5 would be sent as 3.
                requestParams2.addParam("grade" , (int)ratingBar.getRating());
                request = new HttpRequest(true , ApiUrls.SUBMIT_COMMENT ,  requestParams2 , new CommentSubmitCallback());
                request.doNet();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        submitText.setFocusable(true);
        submitText.requestFocus();
    }

    @Override
    public int setRootView() {
        return R.layout.activity_comment_dianbo;
    }

    class CommentSubmitCallback extends ResponseCallback<BaseResponse>{

        @Override
        public void onSuccess(BaseResponse data) {
            // An invalid or expired token is detected by comparing the server's message text, and
            // the login dialog is shown instead of any other outcome.
            if("token无效或已过期".equals(data.getMessage())){
                LoginDialog.popDialog(activity);
                return;
            }
            // The field is checked again because it may have been cleared while the request ran;
            // then the empty warning shows and the screen stays open.
            if(contentEdit.getText().toString().trim().length() == 0){
                Toast.makeText(activity,"评论内容不能为空" , Toast.LENGTH_SHORT).show();
                return;
            }
            // Only a result equal to the string true closes the screen; any other result leaves it
            // open without a message.
            if("true".equals(data.getResult())){
                Toast.makeText(activity , "发表成功" , Toast.LENGTH_SHORT).show();
                killSelf();
            }
        }

        @Override
        public void onError() {
            // A failed request only shows a toast; the typed comment stays so the user can send it
            // again.
            Toast.makeText(activity ,"发表评论失败" , Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish() {

        }
    }
}
