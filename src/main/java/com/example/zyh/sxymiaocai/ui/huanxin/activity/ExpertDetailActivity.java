/*
 * Shows one expert's profile, loaded by the id in the launching bundle, and lets the user follow
 * or unfollow the expert, open all reviews, start a consultation and share the profile. initDatas
 * builds the detail request and the dialogs. In this class only onResume sends that request, with
 * the current "uid" swapped in, and its callback fills every view and stores the result in
 * expertDetail. Following and the consult button read expertDetail and do nothing until it has
 * loaded. Sharing is a chain: a share-info request first, then a platform board whose choice
 * builds the message.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.event.BindingEvent;
import com.example.zyh.sxymiaocai.glide.GlideCircleTransform;
import com.example.zyh.sxymiaocai.share.ShareResponse;
import com.example.zyh.sxymiaocai.ui.dialog.LoginDialog;
import com.example.zyh.sxymiaocai.ui.huanxin.dialog.ErrorDialog;
import com.example.zyh.sxymiaocai.ui.huanxin.adapter.ExpertReviewAdapter;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.ConsultDetailResponse;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.ConsultStatusResponse;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.MessageResultEntity;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.QuestionTypeResponse;
import com.example.zyh.sxymiaocai.ui.views.MeasureListView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles every click through one switch on view ids; each listener registered in initViews and
 * initDatas points back to this activity.
 */
public class ExpertDetailActivity extends SXYBaseActivity implements View.OnClickListener {

    /**
     * Full expert name from the last detail load, kept uncut so shares can use it in their titles.
     */
    String username;
    private ScrollView scrollView;
    private ImageView backImage;
    private TextView titleText;
    private ImageView headImage;
    private TextView nameText;
    private TextView jobTitleText;
    private TextView attentionText;
    private TextView officeText;
    private LinearLayout introLayout;
    private TextView yearNumText;
    private TextView consultCountText;
    private TextView praiseText;
    private TextView introText;
    private TextView showAllText;
    private TextView seeAllText;
    private MeasureListView commentList;
    private TextView noCommentText;
    private Button consultButton;
    private ProgressDialog progressDialog;
    private HttpRequest expertRequest;
    /**
     * Null until the first successful detail load; toggleAttention writes the new focus state back
     * into it.
     */
    private ConsultDetailResponse.ConsultDetailData expertDetail;
    private Dialog successDialog;
    /**
     * Read from the bundle, with -1 when the key is absent.
     */
    private int qId;
    private ExpertReviewAdapter questionAdapter;
    private List<ConsultDetailResponse.ConsultDetailData.ConsultFeedback> questions;
    /**
     * Read from the bundle in initDatas; sent as "id" for detail and follow requests and appended
     * to share links.
     */
    int expertId;
    /**
     * Replaced by the avatar address on each detail load, and loaded again by Glide as a bitmap
     * for share thumbnails.
     */
    String avatarUrl="";
    private ImageView shareImage;
    private HttpRequest shareRequest;
    private ShareAction shareAction;
    ShareListener shareListener;


    @Override
    public void initViews() {
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        backImage = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleText = (TextView) findViewById(R.id.tv_name_title_layout);
        headImage = (ImageView) findViewById(R.id.imgv_teacher_head);
        nameText = (TextView) findViewById(R.id.tv_teacher_name);
        jobTitleText = (TextView) findViewById(R.id.tv_teacher_title);
        attentionText = (TextView) findViewById(R.id.tv_teacher_attention);
        officeText = (TextView) findViewById(R.id.tv_teacher_office);
        introLayout = (LinearLayout) findViewById(R.id.layout_indroduce);
        yearNumText = (TextView) findViewById(R.id.year_num);
        consultCountText = (TextView) findViewById(R.id.cousult_count);
        praiseText = (TextView) findViewById(R.id.praise);
        introText = (TextView) findViewById(R.id.jianjie_content);
        showAllText = (TextView) findViewById(R.id.tv_show_all);
        seeAllText = (TextView) findViewById(R.id.see_all);
        commentList = (MeasureListView) findViewById(R.id.lv_pingjia);
        consultButton = (Button) findViewById(R.id.consult_now_expertdetail);
        noCommentText = (TextView) findViewById(R.id.no_pingjia);
        shareImage = (ImageView) findViewById(R.id.imgv_share_expert);

        titleText.setText("详细资料");
        backImage.setOnClickListener(this);
        showAllText.setOnClickListener(this);
        seeAllText.setOnClickListener(this);
        attentionText.setOnClickListener(this);
        consultButton.setOnClickListener(this);
        shareImage.setOnClickListener(this);

        // Posted so the scroll runs after the first layout pass, when the ScrollView knows its
        // child's height.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                //  ScrollView滑动到顶部
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    @Override
    public void initDatas() {
        super.initDatas();

        Bundle bundle = getData();
        // Bundle.getInt returns 0 when "expertid" is missing, so that id would be sent to the
        // server.
        expertId = bundle.getInt("expertid");
        qId = bundle.getInt("qid", -1);

        // Must exist before loadExpertDetail, which shows it at once; it is not cancelable, so the
        // user waits until a request's onFinish closes it.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        loadExpertDetail(expertId);

        // Built once here and shown only by SubmitQuestionListener on success. It cannot be
        // cancelled, so its tv_iknow button, routed to onClick, is the only way out.
        successDialog = new Dialog(activity, R.style.dialog);
        successDialog.setContentView(R.layout.dialog_submit_success);
        TextView iknowText = (TextView) successDialog.findViewById(R.id.tv_iknow);
        iknowText.setOnClickListener(this);
        successDialog.setCanceledOnTouchOutside(false);
        successDialog.setCancelable(false);
    }

    /**
     * Shows the progress dialog and builds expertRequest, but does not send it; onResume sends it
     * and depends on this method having set the field first.
     */
    public void loadExpertDetail(int expertId) {

        progressDialog.show();

        RequestParams2 params = new RequestParams2();
        params.addParam("id", expertId);
        // Sends the current user id so the server can report whether this user follows the expert.
        params.addParam("userId", prefs.getData("uid"));

        expertRequest = new HttpRequest(true, ApiUrls.expertDetail, params, new ResponseCallback<ConsultDetailResponse>() {

            @Override
            public void onSuccess(ConsultDetailResponse response) {
                // An expired token brings up the login dialog and leaves the views unchanged;
                // onFinish still closes the progress dialog.
                if ("token无效或已过期".equals(response.getMessage())) {
                    LoginDialog.popDialog(activity);
                    return;
                }
                // Any result other than "true" leaves the views as they were.
                if ("true".equals(response.getResult())) {
                    expertDetail = response.getData();

                    avatarUrl=expertDetail.getAvatar();
                    Glide.with(activity).load(avatarUrl)
                            .placeholder(R.drawable.head).error(R.drawable.head)
                            .transform(new GlideCircleTransform(activity)).into(headImage);
                    username = expertDetail.getUsername();
                    // Names longer than five characters are cut and marked, e.g. "ABCDEFG" shows
                    // as "ABCDE...". A null name leaves the previous text.
                    if (username != null) {
                        if (username.length() > 5) {
                            nameText.setText(username.substring(0, 5)+"...");
                        } else {
                            nameText.setText(username);
                        }
                    }
                    jobTitleText.setText(expertDetail.getLevel());
                    // Adding "" compares the state as text whatever its type, so only a value that
                    // prints as 1 counts as followed.
                    if ("1".equals("" + expertDetail.getFocusState())) {
                        //关注
                        attentionText.setSelected(true);
                    } else {
                        //待关注
                        attentionText.setSelected(false);
                    }

                    // Each value gets a one-character unit so formatShowText can size the number
                    // and the unit apart, e.g. 12 becomes "12年".
                    formatShowText(expertDetail.getYearJob() + "年", yearNumText);
                    formatShowText(expertDetail.getServiceNums() + "次", consultCountText);
                    formatShowText(expertDetail.getFeedbackPercent() + "%", praiseText);
                    officeText.setText(expertDetail.getServiceName());
                    // Builds the intro from the description line, then an optional service-area
                    // line and an optional specialty line. Each list is joined by "、" and closed
                    // by "。"; ranges A and B give "服务区域: A、B。" and a line break. A null or empty
                    // list skips its line.
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(expertDetail.getServiceDescription() + "\r\n");
                    List<String> serviceRange = expertDetail.getServiceRange();
                    if (serviceRange != null && serviceRange.size() > 0) {
                        buffer.append("服务区域: ");
                        for (int i = 0; i < serviceRange.size(); i++) {
                            if (serviceRange.size() - 1 > i) {
                                buffer.append(serviceRange.get(i) + "、");
                            } else {
                                buffer.append(serviceRange.get(i) + "。\r\n");
                            }
                        }
                    }
                    List<String> questionRange = expertDetail.getQuestionRange();
                    if (questionRange != null && questionRange.size() > 0) {
                        buffer.append("擅长领域: ");
                        for (int i = 0; i < questionRange.size(); i++) {
                            if (questionRange.size() - 1 > i) {
                                buffer.append(questionRange.get(i) + "、");
                            } else {
                                buffer.append(questionRange.get(i) + "。");
                            }
                        }
                    }
                    introText.setText(buffer.toString());
                    // A zero price shows the plain label. Otherwise the price is appended as
                    // concatenated, e.g. 20.0 gives "立即咨询 (20.0元/次)".
                    if (expertDetail.getTotalPrice() == 0.0) {
                        consultButton.setText("立即咨询");
                    } else {
                        consultButton.setText("立即咨询 (" + expertDetail.getTotalPrice() + "元/次)");
                    }

                    questions = expertDetail.getQuestionVos();
                    // The empty-review label depends only on this list; the adapter still receives
                    // the list, even when it is null.
                    if (questions == null || questions.size() == 0) {
                        noCommentText.setVisibility(View.VISIBLE);
                    } else {
                        noCommentText.setVisibility(View.GONE);
                    }
                    // Created on the first load; later reloads from onResume pass the new list to
                    // the same adapter.
                    if (questionAdapter == null) {
                        questionAdapter = new ExpertReviewAdapter(activity, questions);
                        commentList.setAdapter(questionAdapter);
                    } else {
                        questionAdapter.setDatas(questions);
                    }
                }

            }

            @Override
            public void onError() {
                Toast.makeText(ExpertDetailActivity.this, "网络错误!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                // Runs after success and error alike, so the dialog shown in loadExpertDetail is
                // closed and the scroll is reset after new content may have moved it.
                progressDialog.cancel();
                scrollView.smoothScrollTo(0, 0);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the user id on each resume, so a login made on another screen shows in the
        // follow state when the user comes back.
        expertRequest.replaceParam("userId", prefs.getData("uid"));
        expertRequest.doNet();

    }

    @Override
    public int setRootView() {
        return R.layout.activity_expert_detail;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgv_back_title_layout:
                killSelf();
                break;
            case R.id.imgv_share_expert:
                // Disabled until the share-info request finishes, so repeated taps cannot start
                // parallel requests; confirmExit's onFinish turns it back on.
                shareImage.setClickable(false);
                shareImage.setEnabled(false);
                confirmExit();
                break;
            case R.id.tv_show_all:
                // The selected state is the expanded flag: selected shows up to 100 lines,
                // unselected shows six.
                if (showAllText.isSelected()) {
                    introText.setMaxLines(6);
                    showAllText.setSelected(false);
                } else {
                    introText.setMaxLines(100);
                    showAllText.setSelected(true);
                }
                break;
            case R.id.see_all:
                Bundle bundle = new Bundle();
                bundle.putInt("expertid", expertId);
                startActvity(PingjiaConsultActivity.class, bundle);
                break;
            case R.id.tv_teacher_attention:
                toggleAttention();
                break;
            case R.id.consult_now_expertdetail:
                // details not loaded yet
                if (expertDetail == null) {
                    break;
                }
                // Passes the service id and price that the question screen reads; checkAndConsult
                // sends the same extras after its server check.
                Intent intent = new Intent(activity, QuestionActivity.class);
                intent.putExtra("serviceId", expertDetail.getId());
                intent.putExtra("serverPrice", expertDetail.getTotalPrice());
                startActivity(intent);
                break;
            case R.id.tv_iknow:
                // Opens the consultation list and closes this screen, leaving the success dialog
                // behind with it.
                startActvity(MyZiXunActivity.class, null);
                killSelf();
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server for share text and a link, with type "1" and the current user, then passes
     * them to shareToPlatforms. A "false" result shows the server message and a network error
     * shows netErr; in both cases no board opens.
     */
    private void confirmExit() {
        RequestParams2 params = new RequestParams2();
        params.addParam("userId", prefs.getData("uid"));
        params.addParam("type", "1");

        shareRequest = new HttpRequest(true, ApiUrls.shareInfo, params, new ResponseCallback<ShareResponse>() {

            @Override
            public void onSuccess(ShareResponse response) {
                if ("true".equals(response.getResult())) {
                    String url = response.getData().getUrl();
                    String title = response.getData().getTitle();
                    String content = response.getData().getContent();
                    shareToPlatforms(title, content, url);
                } else {
                    Toast.makeText(activity, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError() {
                Toast.makeText(activity, R.string.netErr, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                // Re-enables the share icon on every outcome, undoing the disable done in onClick.
                shareImage.setClickable(true);
                shareImage.setEnabled(true);
            }

        });
        shareRequest.doNet();
    }

    /**
     * Opens a share board limited to WeChat friends, WeChat Moments and Sina Weibo; the message is
     * built only after the user picks one.
     */
    private void shareToPlatforms(final String title,final String content,final String url) {
        shareListener = new ShareListener(this);
        shareAction = new ShareAction(activity).setDisplayList(
                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, final SHARE_MEDIA share_media) {
                        if (share_media == SHARE_MEDIA.SINA) {
                            // Sina gets plain text: title, expert name, a newline, the content,
                            // then the link. The expert id is added after "&", so the link is
                            // expected to already carry a query string.
                            new ShareAction(activity).withText(title + username+"\n" +content+ url + "&servicePersonalId=" + expertId)
                                    .setPlatform(share_media)
                                    .setCallback(shareListener)
                                    .share();
                        } else  {
                            // WeChat targets get a web card, so the avatar is fetched as a bitmap
                            // first and the share is sent from Glide's callback once the image is
                            // ready.
                            Glide.with(activity).load(avatarUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    // Uses the same link as the Sina branch, with
                                    // "&servicePersonalId=" and the expert id appended.
                                    UMWeb web = new UMWeb(url + "&servicePersonalId=" + expertId);
                                    web.setTitle(title + username);//标题
                                    web.setDescription(content);//描述
                                    UMImage image = new UMImage(activity, resource);
                                    web.setThumb(image);
                                    new ShareAction(activity)
                                            .withMedia(web)
                                            .setPlatform(share_media)
                                            .setCallback(shareListener)
                                            .share();
                                }
                            });
                        }
                    }
                });
        shareAction.open();
    }

    /**
     * Receives platform results and holds the activity only through a WeakReference, so a pending
     * share callback does not keep a finished activity reachable.
     */
    class ShareListener implements UMShareListener {
        private WeakReference<ExpertDetailActivity> activityRef;

        public ShareListener(ExpertDetailActivity activity) {
            activityRef = new WeakReference<>(activity);
        }


        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            // Only failures give feedback, with one toast per platform; start, result and cancel
            // do nothing.
            if (share_media == SHARE_MEDIA.WEIXIN) {
                Toast.makeText(activityRef.get(), "微信好友分享失败", Toast.LENGTH_SHORT).show();
            } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                Toast.makeText(activityRef.get(), "微信朋友圈分享失败", Toast.LENGTH_SHORT).show();
            } else if (share_media == SHARE_MEDIA.SINA) {
                Toast.makeText(activityRef.get(), "新浪微博分享失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            if (share_media == SHARE_MEDIA.WEIXIN) {

            } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {

            } else if (share_media == SHARE_MEDIA.SINA) {

            }
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to UMShareAPI, which the share SDK uses to deliver platform
        // callbacks to ShareListener after the platform app returns.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share SDK's resources for this activity when it is destroyed.
        UMShareAPI.get(this).release();
    }

    /**
     * Asks the server whether this user may consult the given service and opens the question
     * screen only when allowed. A "false" result or code -1 shows the server message in an
     * ErrorDialog; network errors show nothing.
     */
    private void checkAndConsult(final ConsultDetailResponse.ConsultDetailData expertDetail) {
        final RequestParams2 params = new RequestParams2();
        params.addParam("userId", prefs.getData("uid"));
        params.addParam("spId", expertDetail.getId());

        HttpRequest request = new HttpRequest(true, ApiUrls.consultCheck, params, new ResponseCallback<MessageResultEntity>() {

            @Override
            public void onSuccess(MessageResultEntity result) {
                if ("false".equals(result.getResult()) || result.getCode() == -1) {
                    ErrorDialog errorDialog = new ErrorDialog(activity, result.getMessage());
                    errorDialog.show();
                } else {
                    Intent intent = new Intent(activity, QuestionActivity.class);
                    intent.putExtra("serviceId", expertDetail.getId());
                    intent.putExtra("serverPrice", expertDetail.getTotalPrice());
                    startActivity(intent);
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
    }

    /**
     * Callback for submitQuestion. On success it shows the success dialog and posts a sticky
     * BindingEvent, which EventBus keeps so that subscribers registering later still receive it.
     */
    class SubmitQuestionListener extends ResponseCallback<QuestionTypeResponse> {

        @Override
        public void onSuccess(QuestionTypeResponse response) {
            if ("true".equals(response.getResult())) {
                successDialog.show();
                EventBus.getDefault().postSticky(new BindingEvent(36));
            } else {
                if (ApiUrls.debug) {
                    System.out.println("SubmitQuestionListener.onSuccess--------" + response.getMessage());
                }
            }
        }

        @Override
        public void onError() {
            Toast.makeText(activity, R.string.netErr, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish() {
            // Closes the progress dialog that submitQuestion showed, on success and on failure.
            progressDialog.cancel();
        }

    }

    /**
     * Sends the expert id as "spId" and the question id as "qId"; the progress dialog shown here
     * is closed by SubmitQuestionListener.onFinish.
     */
    private void submitQuestion(int expertId, int id) {
        progressDialog.show();

        RequestParams2 params = new RequestParams2();
        params.addParam("spId", expertId);
        params.addParam("qId", id);
        params.addParam("userId", prefs.getData("uid"));

        HttpRequest request = new HttpRequest(true, ApiUrls.submitQuestion, params, new SubmitQuestionListener());
        request.doNet();
    }

    private void toggleAttention() {
        // details not loaded yet
        if (expertDetail == null) {
            return;
        }
        RequestParams2 params = new RequestParams2();
        params.addParam("id", expertId);
        // Sends the current focus state rather than the wanted one, and the server decides the new
        // state.
        params.addParam("focusState", expertDetail.getFocusState());
        params.addParam("userId", prefs.getData("uid"));

        HttpRequest medicineRequest = new HttpRequest(true, ApiUrls.focusExpert, params, new ResponseCallback<ConsultStatusResponse>() {

            @Override
            public void onSuccess(ConsultStatusResponse response) {
                if ("token无效或已过期".equals(response.getMessage())) {
                    LoginDialog.popDialog(activity);
                    return;
                }
                String message = response.getMessage();
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();

                // The new state is taken from the message text: only the exact add-success message
                // marks the expert as followed, and any other successful message counts as
                // unfollowed. expertDetail is updated so the next toggle sends the new state.
                if ("true".equals(response.getResult())) {
                    if ("添加关注成功".equals(message)) {
                        attentionText.setSelected(true);
                        expertDetail.setFocusState(1);
                    } else {
                        attentionText.setSelected(false);
                        expertDetail.setFocusState(0);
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
        medicineRequest.doNet();
    }

    // number part in a large font, trailing unit character in a smaller one
    public void formatShowText(String text, TextView textView) {
        int textLength = text.length();
        // Every character except the last is treated as the number. For "98%" (length 3), indices
        // 0 to 2 get the 50-pixel span and index 2 to 3 gets the 34-pixel span, since
        // AbsoluteSizeSpan(int) sizes in pixels. The text needs at least one character; each
        // caller appends a unit.
        int setNumberSize = textLength - 1;
        SpannableString styledText = new SpannableString(text);
        styledText.setSpan(new AbsoluteSizeSpan(50), 0, setNumberSize, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        styledText.setSpan(new AbsoluteSizeSpan(34), setNumberSize, textLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(styledText);
    }
}
