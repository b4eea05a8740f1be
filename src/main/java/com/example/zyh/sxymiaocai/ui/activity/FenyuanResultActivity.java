/*
 * Shows the result page after a sign-up for a live course at a branch campus, and lets the user
 * ask for a listening code to be sent. initDatas starts two requests, both keyed by the stored
 * user id and live course id: one for the course details and one for the listener's details.
 * LiveInfoCallback fills the course views and picks the status texts by comparing the server's
 * current time with the live start and end times. StudentInfoCallback fills the listener and
 * branch views and stores courtsId, which the listening-code request in onClick then sends. The
 * code dialog, its delayed-dismiss handler and the countdown timer are shared state that onDestroy
 * tears down.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.example.zyh.sxymiaocai.ui.dialog.LoginDialog;
import com.example.zyh.sxymiaocai.ui.entity.BaseResponse;
import com.example.zyh.sxymiaocai.ui.entity.ListenerInfoResponse;
import com.example.zyh.sxymiaocai.ui.entity.CourseDetailResponse2;
import com.example.zyh.sxymiaocai.utils.CustomTextCountdown;
import com.example.zyh.sxymiaocai.utils.DateUtil;

/*
* 分院报名成功页面
* */
public class FenyuanResultActivity extends SXYBaseActivity implements View.OnClickListener{

    private ImageView backImage;
    private TextView modifyTingkeText,fetchCodeText,notifyText,titleText,studentNameText,studentPhoneText,startTimeText,
    courseNameText,teacherNameText,locationText,courtsPhoneText,courtsAddressText,playingStatusText;
    private ImageView courseImage,payStatusImage;
    private HttpRequest liveInfoRequest,studentInfoRequest;//直播信息请求、听课人信息请求
    private RelativeLayout resultLayout;//直播详情布局
    private LinearLayout visibilityLayout;//听课信息显示/隐藏布局
    /**
     * Stays 0 until StudentInfoCallback stores the branch id, so a code request sent before that
     * response arrives carries 0.
     */
    private int courtsId = 0;//分院id
    /**
     * A new dialog is created on each successful code request; the handler and onDestroy both
     * close whichever dialog is held here.
     */
    private Dialog codeDialog;
    private CountDownTimer countDownTimer;
    private float screenWidth;

    /**
     * Handles only message 0x01, which closes the code dialog; any other message code is ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler dismissHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                case 0x01:
                    codeDialog.dismiss();
                    break;

                default:
                    break;

            }

        }
    };

    @Override
    public void initViews() {
        backImage = (ImageView) findViewById(R.id.imgv_back_fenyuanresult_acti);
        modifyTingkeText = (TextView) findViewById(R.id.tv_modify_tingke_fenyuan);
        fetchCodeText = (TextView) findViewById(R.id.tv_chuo_tingke_acti);
        notifyText = (TextView) findViewById(R.id.tv_notify);
        titleText = (TextView) findViewById(R.id.tv_title_success_fenyuan_acti);
        studentNameText = (TextView) findViewById(R.id.tv_name_student_fenyuan_acti);
        studentPhoneText = (TextView) findViewById(R.id.tv_phone_student_fenyuan_acti);
        startTimeText = (TextView) findViewById(R.id.tv_time_starttime_fenyuan);
        courseImage = (ImageView) findViewById(R.id.imgv_course_fenyuanresult_acti);
        payStatusImage = (ImageView) findViewById(R.id.imgv_ispay_fenyuan_acti);
        courseNameText = (TextView) findViewById(R.id.tv_timu_fenyuan_result);
        teacherNameText = (TextView) findViewById(R.id.tv_teacher_name_fenyuan_acti);
        locationText = (TextView) findViewById(R.id.tv_location_fenyuan_acti);
        courtsPhoneText = (TextView) findViewById(R.id.tv_courts_phone_fenyuan_acti);
        courtsAddressText = (TextView) findViewById(R.id.tv_courts_adress_fenyuan_acti);
        resultLayout = (RelativeLayout) findViewById(R.id.rl_fenyuan_result_acti);
        visibilityLayout = (LinearLayout) findViewById(R.id.ll_shifou_visible_fenyuanresult);
        playingStatusText = (TextView) findViewById(R.id.tv_isplaying_fenyuan_acti);
        backImage.setOnClickListener(this);
        fetchCodeText.setOnClickListener(this);
        modifyTingkeText.setOnClickListener(this);
        resultLayout.setOnClickListener(this);
        //设置图片自适应
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels ;
        ViewGroup.LayoutParams params = courseImage.getLayoutParams();
        float width = screenWidth / 3 ;
        params.width = (int) width;
        int height = (int) (width * 2 / 3) ;
        params.height = height;
        courseImage.setLayoutParams(params);

    }

    @Override
    public void initDatas(){
        super.initDatas();
        //两个网络请求
        requestCourseAndListenerInfo();

    }

    //听课人信息及直播课详情请求
    private void requestCourseAndListenerInfo() {
        RequestParams2 params1 = new RequestParams2();
        RequestParams2 params2 = new RequestParams2();
        params2.addParam("user_id", prefs.getData("uid"));
        params2.addParam("course_id", prefs.getData("live_courseId"));
        params1.addParam("course_id", prefs.getData("live_courseId"));
        params1.addParam("user_id", prefs.getData("uid"));
        liveInfoRequest = new HttpRequest(true, ApiUrls.LIVE_INFO_URL, params1,new LiveInfoCallback());
        studentInfoRequest = new HttpRequest(true, ApiUrls.LISTENER_INFO_URL, params2, new StudentInfoCallback());
        liveInfoRequest.doNet();
        studentInfoRequest.doNet();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if(liveInfoRequest != null){
            liveInfoRequest.doNet();
        }
        if(studentInfoRequest != null){
            studentInfoRequest.doNet();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        	case R.id.imgv_back_fenyuanresult_acti://左上角返回箭头

                killSelf();
                break;
            // Closes this page before opening the listener selection page, so going back from that
            // page does not return here.
            case R.id.tv_modify_tingke_fenyuan:
                //修改听课人（听课码获取方式）
                killSelf();
                startActivity(new Intent(activity, SelectTingkeActivity.class));
                break;
            case R.id.tv_chuo_tingke_acti:
                //点我获取听课码
                TextView tv = (TextView) v;
                RequestParams2 params = new RequestParams2();
                params.addParam("course_id", prefs.getData("live_courseId"));
                params.addParam("user_id", prefs.getData("uid"));
                params.addParam("type", 1);
                params.addParam("courts_id", courtsId);
                params.addParam("username", prefs.getData("name"));
                params.addParam("mobile", prefs.getData("phone"));
                // Starts a 60 s countdown with 1 s ticks on the button before the request is sent,
                // so it runs whatever the response is. When it ends, the button shows "重新获取听课码".
                // The returned timer is kept so onDestroy can cancel it.
                countDownTimer=CustomTextCountdown.getInstance(1 * 60 * 1000L, 1 * 1000L,tv, "重新获取听课码").start();
                HttpRequest request = new HttpRequest(true, ApiUrls.SEND_LISTEN_CODE_URL, params, new ResponseCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        // The expired-token message is checked before the result flag, so an
                        // expired session opens the login dialog and shows no code dialog.
                        if ("token无效或已过期".equals(response.getMessage())) {
                            LoginDialog.popDialog(activity);
                        } else if ("true".equals(response.getResult())) {
                            codeDialog = new Dialog(activity, R.style.dialog);
                            codeDialog.setContentView(R.layout.dialog_huoqu_tingkema_fenyuan);
                            codeDialog.show();
                            //3秒时间后要关闭
                            dismissHandler.sendEmptyMessageDelayed(0x01, 3000);
                        }

                    }

                    @Override
                    public void onFinish() {

                    }

					@Override
					public void onError() {
						Toast.makeText(activity, R.string.netErr, Toast.LENGTH_SHORT).show();
					}
                });
                request.doNet();
                break;
            case R.id.rl_fenyuan_result_acti:
            	//跳到直播详情页面
            	Bundle bundle = new Bundle();
				// The stored course id is a string; Integer.parseInt throws NumberFormatException
				// if it is not numeric.
				bundle.putInt("course_id", Integer.parseInt(prefs.getData("live_courseId")));
            	startActvity(LiveCourseDetailActivity.class, bundle);
            	break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(countDownTimer!=null){
            countDownTimer.cancel();
        }
        dismissHandler.removeMessages(0x01);
        if(codeDialog!=null&&codeDialog.isShowing()){
            codeDialog.dismiss();
        }
    }

    @Override
    public int setRootView() {
        return R.layout.activity_fenyuanresult;
    }
    //直播信息回调
    class LiveInfoCallback extends ResponseCallback<CourseDetailResponse2>{

        @Override
        public void onSuccess(CourseDetailResponse2 response) {

            if("true".equals(response.getResult())){
                // Only the first item of the page list is read; an empty list would throw here.
                CourseDetailResponse2.CourseDetailData.CourseDetailItem item = response.getData().getPage().get(0);
                courseNameText.setText(item.getName());
                //设置开播时间
                startTimeText.setText(item.getLiveBeginTime() + " " + "开播");
                //老师名字
                teacherNameText.setText(item.getEduTeacher().getTeacherName());
                courseNameText.setText(item.getName());//直播课名称
                Glide.with(activity).load(ApiUrls.IMAGE_BASE_URL + item.getLogo().trim()).placeholder(R.drawable.img_logo).error(R.drawable.load_failed).into(courseImage);//直播课图片
                //isPay为1时显示免费标识
                if(1==item.getIsPay()){

                    payStatusImage.setImageResource(R.drawable.mianfeihome);
                }else {
                    payStatusImage.setImageResource(R.drawable.viphome);
                }
                //当前时间
                long currentTime = DateUtil.parseTime(item.getCurrentTime());
                //直播开始时间
                long startTime = DateUtil.parseTime(item.getLiveBeginTime());
                //直播结束时间
                long endTime = DateUtil.parseTime(item.getLiveEndTime());
                // The branches are checked in order: ended first, then not started, then live.
                // Example: start 1000, end 5000, current 3000 fails the first two tests and shows
                // "正在直播". A current time of exactly 5000 counts as ended.
                if(currentTime>=endTime){
                    playingStatusText.setText("已结束");
                    titleText.setText("直播已结束!");
                    notifyText.setVisibility(View.GONE);
                    visibilityLayout.setVisibility(View.GONE);//整个听课信息隐藏
                }else if(currentTime<startTime){
                    playingStatusText.setText("未开播");
                    titleText.setText("报名成功!");
                    notifyText.setVisibility(View.VISIBLE);
                    visibilityLayout.setVisibility(View.VISIBLE);//整个听课信息显示
                    //true 隐藏修改听课人入口，false 显示
                    String isRegMethod = response.getData().getPage().get(0).getIsRegMethod();
                    if ("true".equals(isRegMethod)) {
                        modifyTingkeText.setVisibility(View.GONE);
                    } else if ("false".equals(isRegMethod)) {
                        modifyTingkeText.setVisibility(View.VISIBLE);
                    }
                }else if(currentTime>=startTime&&currentTime<endTime){
                    playingStatusText.setText("正在直播");
                    titleText.setText("报名成功!");
                    notifyText.setVisibility(View.VISIBLE);
                    visibilityLayout.setVisibility(View.VISIBLE);//整个听课信息显示
                    modifyTingkeText.setVisibility(View.GONE);
                }




            }

        }

        @Override
        public void onFinish() {
        }
		@Override
		public void onError() {
			// A network error only shows a toast, and the views keep their current content.
			Toast.makeText(activity, R.string.netErr, Toast.LENGTH_SHORT).show();
		}
    }

    //听课人信息回调
    private class StudentInfoCallback extends ResponseCallback<ListenerInfoResponse> {
        @Override
        public void onSuccess(ListenerInfoResponse response) {
            // As in the code request, the expired-token check comes first and opens the login
            // dialog.
            if ("token无效或已过期".equals(response.getMessage())) {
                // token失效返回登录界面
                LoginDialog.popDialog(activity);
            } else if ("true".equals(response.getResult())) {
                ListenerInfoResponse.ListenerInfoData.ListenerInfoPage item = response.getData().getPage().get(0);

                studentNameText.setText("听课人姓名：" + item.getUsername());
                studentPhoneText.setText("听课码接收手机号：" + item.getMobile());
                // The branch name, contact line and address all come from the branch object nested
                // in the first page item. The contact line is the contact name and mobile joined
                // by a full-width colon.
                locationText.setText(item.getEduCourts().getName());//填写分院名称
                courtsPhoneText.setText(item.getEduCourts().getMoveName() + "：" + item.getEduCourts().getMoveMobile());//填写电话
                courtsAddressText.setText(item.getEduCourts().getAddress());
                //保存分院对象id
                courtsId = item.getCourtsId();

            }
        }

        /**
         * Errors from the listener request are ignored: no toast is shown and courtsId keeps its
         * previous value.
         */
        @Override
        public void onError() {

        }

        @Override
        public void onFinish() {

        }
    }
}
