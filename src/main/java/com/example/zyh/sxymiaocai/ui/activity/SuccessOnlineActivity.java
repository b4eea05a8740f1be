/*
 * Screen shown after a user signs up for a live course, which enrolls the user and then shows the
 * course's summary and live status. On start, if the intent's "flag" extra is "fromMyLive", it
 * only loads course details. Otherwise it first sends an enrollment request. A "true" enrollment
 * result posts a BindingEvent and then loads details, while any other result closes the screen.
 * Both requests read the course id and user id from prefs keys "live_courseId" and "uid" each
 * time, so those must be stored before this screen opens.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxylibrary.util.TimeUtils;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.event.BindingEvent;
import com.example.zyh.sxymiaocai.ui.dialog.LoginDialog;
import com.example.zyh.sxymiaocai.ui.entity.BaseResponse;
import com.example.zyh.sxymiaocai.ui.entity.CourseDetailResponse2;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles its own clicks for the back button, the change link and the whole course card.
 */
public class SuccessOnlineActivity extends SXYBaseActivity implements View.OnClickListener{

    private ImageView backButton;
    private TextView modifyTingkeView,nameText,timeText,statusText,teacherText,titleText;
    private FrameLayout visibilityLayout;
    private HttpRequest enrollRequest;
    private HttpRequest detailRequest;
    private ImageView courseImage,payImage;
    private float screenWidth;
    private RelativeLayout rootLayout;
    @Override
    public void initViews() {
        backButton = (ImageView) findViewById(R.id.imgv_back_successonline_acti);
        modifyTingkeView = (TextView) findViewById(R.id.tv_modify_tingke_acti);
        visibilityLayout = (FrameLayout) findViewById(R.id.fl_shifou_visible_onlinesuccess);
        titleText = (TextView) findViewById(R.id.title_issuccess_online_acti);
        timeText = (TextView) findViewById(R.id.tv_time_kaibo_online_acti);
        statusText = (TextView) findViewById(R.id.tv_isplaying_online_acti);
        courseImage = (ImageView) findViewById(R.id.imgv_course_suconline_acti);
        payImage = (ImageView) findViewById(R.id.imgv_ispay_online_acti);
        nameText = (TextView) findViewById(R.id.tv_timu_suconline_acti);
        teacherText = (TextView) findViewById(R.id.tv_teacher_name_online_acti);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_success_online_acti);

        backButton.setOnClickListener(this);
        modifyTingkeView.setOnClickListener(this);
        rootLayout.setOnClickListener(this);

        // Kept as a float so the divisions below keep their fractions until the final int cast.
        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;

        // 课程图片宽为屏幕的三分之一，宽高比 3:2
        ViewGroup.LayoutParams params = courseImage.getLayoutParams();
        // For a 1080 px wide screen this gives 360 px wide and 240 px high.
        params.width = (int) (screenWidth / 3f);
        params.height = (int) (screenWidth / 3f * 2 / 3f);
        courseImage.setLayoutParams(params);
    }


    @Override
    public void initDatas() {
        super.initDatas();

        // 从我的直播进入时只加载课程信息，否则先报名
        String flag = getIntent().getStringExtra("flag");
        // The "fromMyLive" entry skips enrollment and goes straight to the detail request; any
        // other or missing flag enrolls first.
        if(flag!=null && "fromMyLive".equals(flag)){
            confirmExit();
        }else{
            RequestParams2 params2 = new RequestParams2();
            String liveCourseId = prefs.getData("live_courseId");
            String uid = prefs.getData("uid");

            params2.addParam("course_id", liveCourseId);
            params2.addParam("user_id", uid);
            params2.addParam("type", 0);

            // The enrollment result is handled by EnrollCallback, which is what chains on to the
            // detail request.
            enrollRequest = new HttpRequest(true, ApiUrls.LIVE_ENROLL_URL, params2, new EnrollCallback());
            enrollRequest.doNet();
        }
    }

    /**
     * 获取报名课程的信息
     */
    private void confirmExit() {
        RequestParams2 detailParam = new RequestParams2();
        detailParam.addParam("course_id",prefs.getData("live_courseId"));
        detailParam.addParam("user_id",prefs.getData("uid"));

        detailRequest = new HttpRequest(true, ApiUrls.LIVE_COURSE_INFO_URL, detailParam,new CourseDetailCallback());
        detailRequest.doNet();
    }

    /**
     * 报名的 回调
     */
    class EnrollCallback extends ResponseCallback<BaseResponse>{
        @Override
        public void onSuccess(BaseResponse response) {
            // Only a message exactly equal to this token-expired text opens the login dialog
            // instead. Every other reply shows the server message as a toast before branching on
            // the result.
            if(!"token无效或已过期".equals(response.getMessage())) {
                Toast.makeText(activity, response.getMessage(), Toast.LENGTH_SHORT).show();
                if ("true".equals(response.getResult())) {
                    // Posted on the default bus before the detail load starts, so subscribers hear
                    // of the enrollment even if the detail request later fails.
                    EventBus.getDefault().post(new BindingEvent(14,"success online"));
                    confirmExit();
                } else {
                    // Any result other than "true" closes the screen, so the detail request never
                    // runs.
                    finish();
                }
            }else{
                LoginDialog.popDialog(activity);
            }
        }

        @Override
        public void onError() {
            // On a network failure the screen stays open with its views unfilled.
            Toast.makeText(activity,"数据加载失败",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish() {

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgv_back_successonline_acti:
                killSelf();
                break;
            case R.id.tv_modify_tingke_acti:
                // Closes this screen and then opens SelectTingkeActivity.
                killSelf();
                startActivity(new Intent(activity,SelectTingkeActivity.class));
                break;
            case R.id.rl_success_online_acti:
                Bundle bundle = new Bundle();
                // Requires the stored course id to be a numeric string, since it is parsed to an
                // int for the detail screen.
                bundle.putInt("course_id",Integer.parseInt(prefs.getData("live_courseId")));
                startActvity(LiveCourseDetailActivity.class,bundle);
                break;
        }
    }

    @Override
    public int setRootView() {
        return R.layout.activity_successonline;
    }

    class CourseDetailCallback extends ResponseCallback<CourseDetailResponse2>{
        @Override
        public void onSuccess(CourseDetailResponse2 response) {
            // When the result is not "true", nothing is updated and no message is shown.
            if ("true".equals(response.getResult())) {
                // Every field comes from the first entry of the page list, so the list must hold
                // at least one course.
                nameText.setText(response.getData().getPage().get(0).getName());
                timeText.setText(response.getData().getPage().get(0).getLiveBeginTime() + " 开播");
                teacherText.setText(response.getData().getPage().get(0).getEduTeacher().getTeacherName());

                long kaibotime = TimeUtils.getTimeZhiDing(response.getData().getPage().get(0).getLiveBeginTime().toString());
                long jieshutime = TimeUtils.getTimeZhiDing(response.getData().getPage().get(0).getLiveEndTime().toString());
                // The current time comes from the server's response rather than the device clock,
                // so all three values are compared on the same source.
                long nowtime = TimeUtils.getTimeZhiDing(response.getData().getPage().get(0).getCurrentTime().toString());

                // The ended case is tested first, so now equal to the end time counts as ended.
                // With a start of 10:00, an end of 11:00 and now 10:30, the first two tests fail
                // and the live branch runs. Now exactly 10:00 is live.
                if (nowtime >= jieshutime) {
                    statusText.setText("已结束");
                    titleText.setText("直播已结束!");
                    visibilityLayout.setVisibility(View.GONE);
                } else if (nowtime < kaibotime) {
                    statusText.setText("未开播");
                    titleText.setText("报名成功!");
                    // Values of isRegMethod other than "true" or "false" leave the layout's
                    // visibility as it was.
                    if ("true".equals(response.getData().getPage().get(0).getIsRegMethod())) {
                        visibilityLayout.setVisibility(View.GONE);
                    } else if ("false".equals(response.getData().getPage().get(0).getIsRegMethod())) {
                        visibilityLayout.setVisibility(View.VISIBLE);
                    }
                } else if (nowtime >= kaibotime && nowtime < jieshutime) {
                    statusText.setText("正在直播");
                    titleText.setText("报名成功!");
                    visibilityLayout.setVisibility(View.GONE);
                }

                // The logo path is appended to the image base URL. The placeholder shows while
                // loading and load_failed shows on error.
                Glide.with(activity).load(ApiUrls.IMAGE_BASE_URL + response.getData().getPage().get(0).getLogo()).
                        placeholder(R.drawable.img_logo).error(R.drawable.load_failed).into(courseImage);

                // An isPay of exactly 1 shows the mianfeihome drawable; any other value shows
                // viphome.
                if(1 == response.getData().getPage().get(0).getIsPay()){
                    payImage.setImageResource(R.drawable.mianfeihome);
                }else{
                    payImage.setImageResource(R.drawable.viphome);
                }
            }
        }

        @Override
        public void onError() {
            Toast.makeText(activity,"数据加载失败",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish() {

        }
    }
}
