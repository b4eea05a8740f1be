/*
 * Shows one teacher's profile and a paged list of their courses, lets a logged-in user follow or
 * unfollow the teacher, and shares the teacher page to WeChat, WeChat Moments or Sina Weibo.
 * initViews wires the views and listeners. initDatas reads the teacher id from the previous screen
 * and fires an info request and a first course-page request. Pull-up load-more reuses the course
 * request with the next page number, and start_bak lets a failed or empty page roll back. A share
 * tap builds the share board. The board sends the chosen platform's content, and ShareListener
 * reports each successful share to the server.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bumptech.glide.Glide;
import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.glide.GlideCircleTransform;
import com.example.zyh.sxymiaocai.ui.adapter.CaseListAdapter;
import com.example.zyh.sxymiaocai.ui.dialog.LoginDialog;
import com.example.zyh.sxymiaocai.ui.entity.BaseResponse;
import com.example.zyh.sxymiaocai.ui.entity.CourseListResponse2;
import com.example.zyh.sxymiaocai.ui.entity.TeacherInfoResponse;
import com.example.zyh.sxymiaocai.ui.views.MeasureListView;
import com.example.zyh.sxymiaocai.ui.views.MyScrollView;
import com.example.zyh.sxymiaocai.utils.DeviceInfo;
import com.example.zyh.sxymiaocai.utils.ShareCodeLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TeacherDetailActivity extends SXYBaseActivity implements View.OnClickListener , OnLoadMoreListener {

    /**
     * follow_button's selected state stands for "already following" and decides whether a tap
     * sends the cancel or the follow request; expand's selected state means the biography is fully
     * shown.
     */
    private TextView expand,follow_button,fansText,fieldText,gradeText,headCourseTitle,nameText;
    private MeasureListView lv;
    private TextView tv_jianjie;
    private ImageView imgv_back,share,headImage;
    /**
     * r1 fetches course pages and is reused for every page by swapping its "start" param; r2
     * fetches the teacher info once.
     */
    private HttpRequest r1,r2;
    private CaseListAdapter adapter;
    /**
     * start is the page number being requested, start_bak the last page that actually returned
     * courses, and id the teacher id taken from the incoming bundle.
     */
    private int start=1,id,start_bak=1;
    /**
     * Accumulates every loaded page in order; the adapter and the item click handler both index
     * into this same list by row position.
     */
    private List<CourseListResponse2.DataBean.PageBean> list=new ArrayList<>();
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * share_code is the invitation code appended to shared links; picUrl is filled in when teacher
     * info arrives and reused as the share thumbnail.
     */
    private String share_code,picUrl = "";
    private MyScrollView scrollView;
    private View line;
    private ShareAction shareAction;
    private UMShareListener shareListener;
    /**
     * Platform code sent with the share record: 2 for WeChat, 3 for Moments, 4 for Weibo, and any
     * other platform keeps the previous value (0 at start).
     */
    private int platform = 0;

    @Override
    public int setRootView() {
        return R.layout.activity_teacher_deteil;
    }

    @Override
    public void initViews() {
        expand= (TextView) findViewById(R.id.tv_zhankai_detail_acti);
        lv= (MeasureListView) findViewById(R.id.lv_teacher_detail_acti);
        tv_jianjie= (TextView) findViewById(R.id.tv_jianjie_detail_acti);
        imgv_back= (ImageView) findViewById(R.id.imgv_back_teacher_detail_acti);
        follow_button= (TextView) findViewById(R.id.imgv_guanzhu_teacher_detail_acti);
        headImage= (ImageView) findViewById(R.id.imgv_head_teacher_detail);
        nameText = (TextView) findViewById(R.id.tv_name_teacher_detail);
        fansText = (TextView) findViewById(R.id.tv_fensi_number_detail);
        fieldText = (TextView) findViewById(R.id.tv_shanchang_field_detail);
        gradeText = (TextView) findViewById(R.id.tv_grade_detail);
        share= (ImageView) findViewById(R.id.imgv_share_teacher_detail_acti);
        swipeToLoadLayout= (SwipeToLoadLayout) findViewById(R.id.loadmore_course_teacher_detail_acti);
        headCourseTitle= (TextView) findViewById(R.id.tv_course_teacher_detail_acti_head);
        scrollView= (MyScrollView) findViewById(R.id.swipe_target);
        line=findViewById(R.id.view_line_head_fixed);
        scrollView.setV1(headCourseTitle,line);
        expand.setOnClickListener(this);
        imgv_back.setOnClickListener(this);
        follow_button.setOnClickListener(this);
        share.setOnClickListener(this);
        lv.setFocusable(false);

        // Only load-more is used here; refreshing is switched off so no pull-down indicator shows
        // on entry, and pulling up calls onLoadMore.
        swipeToLoadLayout.useDefaultHeaderAndFooter();
        swipeToLoadLayout.setOnLoadMoreListener(this);
        swipeToLoadLayout.setRefreshing(false);
    }

    @Override
    public void initDatas() {
        super.initDatas();
        //获取上个界面数据
        Bundle bundle=getData();
        RequestParams2 params1=new RequestParams2();
        RequestParams2 params2=new RequestParams2();
        // user_id is added only when a non-empty uid is stored, so guests still get the profile
        // and courses, just without it.
        if (prefs.getData("uid")!=null&&!"".equals(prefs.getData("uid"))){
            params1.addParam("user_id",prefs.getData("uid"));
            params2.addParam("user_id",prefs.getData("uid"));
        }
        // Bundle.getInt yields 0 when the previous screen did not put "teacher_id".
        id=bundle.getInt("teacher_id");
        params1.addParam("teacherId", id);
        params2.addParam("teacherId",id);
        // Only the course request is paged; the first page is 1, matching start_bak so a failed
        // first load rolls back to 1.
        params2.addParam("start",start);
        r1=new HttpRequest(true, ApiUrls.TEACHER_COURSES,params2,new CourseListCallback());
        r2=new HttpRequest(true,ApiUrls.TEACHER_INFO,params1,new TeacherInfoCallback());
        // Both requests run independently and each updates its own views, so neither depends on
        // which response comes first.
        r2.doNet();
        r1.doNet();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so a code fetched meanwhile is picked up; the share board reads
        // prefs again at click time as well.
        share_code = prefs.getData("shareCode");
        if ((share_code == null) || ("".equals(share_code))) {
            //未获取到code时重新获取一次
            ShareCodeLoader.getShareCode();
        }
    }

    @Override
    public void onLoadMore() {
        //上拉加载更多调用方法
        start++;
        // Example: after page 1 loads, start=start_bak=1; pulling up asks for page 2, and if it
        // comes back empty or fails, start returns to 1 so the next pull asks for page 2 again.
        r1.replaceParam("start",start);
        r1.doNet();
    }


    //老师课程列表请求回调
    class CourseListCallback extends ResponseCallback<CourseListResponse2> {
        @Override
        public void onError() {
            // A failed request undoes the increment made in onLoadMore.
            start=start_bak;
        }

        @Override
        public void onFinish() {
            // Both indicators are cleared here so the footer stops spinning whichever way the
            // request ended.
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }

        @Override
        public void onSuccess(final CourseListResponse2 t) {
            // The server reports success as the string "true"; anything else is treated like an
            // error and rolls start back.
            if ("true".equals(t.getResult())){
                if (t.getData().getPage().size()==0){
                    start=start_bak;
                }else {
                    // A non-empty page commits the page number, and its items are appended after
                    // earlier pages.
                    start_bak=start;
                    for (int i=0;i<t.getData().getPage().size();i++){
                        list.add(t.getData().getPage().get(i));
                    }
                    // The adapter is created on the first non-empty page; later pages hand the
                    // same growing list back through setData.
                    if (adapter==null){
                        adapter=new CaseListAdapter(activity,list);
                        lv.setAdapter(adapter);
                    }else {
                        adapter.setData(list);
                    }
                    // The click handler is reattached on each successful page; it reads list at
                    // click time, so rows from every loaded page resolve correctly.
                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            //课程类型
                            String course_type = list.get(position).getSellType();
                            //跳转到点播课程详情
                            if ("COURSE".equals(course_type)){
                                // course_wangqi and is_free_course travel through prefs, not the
                                // bundle; only course_id is put in the bundle.
                                prefs.saveData("course_wangqi", "no");
                                Bundle bundle = new Bundle();
                                bundle.putInt("course_id", list.get(position).getId());
                                //课程是否免费
                                if (1 == list.get(position).getIsPay()){
                                    //课程免费
                                    prefs.saveData("is_free_course", "yes");
                                }else {
                                    //课程不免费
                                    prefs.saveData("is_free_course", "no");
                                }
                                startActvity(DianboCourseDetailActivity.class, bundle);
                                //跳转到往期授课详情
                            }else if ("LECTURECOURSE".equals(course_type)){
                                prefs.saveData("course_wangqi", "yes");
                                Bundle bundle = new Bundle();
                                bundle.putInt("course_id", list.get(position).getId());
                                //课程是否免费
                                if (1 == list.get(position).getIsPay()){
                                    //课程免费
                                    prefs.saveData("is_free_course", "yes");
                                }else {
                                    //课程不免费
                                    prefs.saveData("is_free_course", "no");
                                }
                                startActvity(DianboCourseDetailActivity.class, bundle);
                                //跳转到直播课程详情
                            }else if ("LECTURELIVE".equals(course_type) || "LIVE".equals(course_type)) {
                                // Live courses get only course_id; the prefs flags are left as
                                // they were.
                                Bundle bundle = new Bundle();
                                bundle.putInt("course_id", list.get(position).getId());
                                startActvity(LiveCourseDetailActivity.class, bundle);
                            }
                        }
                    });
                }
            }else {
                start=start_bak;
            }
        }
    }

    //老师详情请求回调
    class TeacherInfoCallback extends ResponseCallback<TeacherInfoResponse>{

        @Override
        public void onError() {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onSuccess(TeacherInfoResponse t) {
            // Only the first entry of the returned page is used; when its isNotAttention field is
            // "true" the button is shown as already followed.
            if ("true".equals(t.getData().getPage().get(0).getIsNotAttention())){
                follow_button.setSelected(true);
                follow_button.setText("已关注");
            }else {
                follow_button.setSelected(false);
                follow_button.setText("加关注");
            }
            nameText.setText(t.getData().getPage().get(0).getTeacherName());
            fansText.setText("粉丝 "+t.getData().getPage().get(0).getFansCount());
            fieldText.setText(t.getData().getPage().get(0).getIsGoodField().trim());
            tv_jianjie.setText(t.getData().getPage().get(0).getCareer().trim());
            gradeText.setText(t.getData().getPage().get(0).getEduTeacherStar().getIsStarName());

            // Saved so the share board can use the same image as the WeChat thumbnail.
            picUrl = ApiUrls.IMAGE_HOST + t.getData().getPage().get(0).getPicPath();
            // Shows a placeholder until the image loads, then crops it to a circle.
            Glide.with(activity).load(picUrl).placeholder(R.drawable.teacher_zhan).transform(
                    new GlideCircleTransform(activity)
            ).into(headImage);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgv_share_teacher_detail_acti:
                // confirmExit must run first: it creates shareAction, which is null until then,
                // and rebuilds board and listener on every tap.
                confirmExit();
                shareAction.open();
                break;
            case R.id.tv_zhankai_detail_acti:
                // Collapsed shows two lines of biography and expanded removes the limit; the
                // button text flips between the two states.
                if (expand.isSelected()){
                    expand.setSelected(false);
                    expand.setText("展开");
                    tv_jianjie.setMaxLines(2);
                    tv_jianjie.requestLayout();
                }else {
                    expand.setSelected(true);
                    expand.setText("收起");
                    tv_jianjie.setMaxLines(Integer.MAX_VALUE);
                    tv_jianjie.requestLayout();
                }
                break;
            case R.id.imgv_back_teacher_detail_acti:
                killSelf();
                break;
            case R.id.imgv_guanzhu_teacher_detail_acti:
                // Following needs a stored non-empty uid; otherwise the login screen opens and no
                // request is sent.
                if (prefs.getData("uid")!=null&&!"".equals(prefs.getData("uid"))){
                    // Selected means the user already follows, so the tap cancels: CANCEL_FOLLOW
                    // with cancel=0, while the other branch sends FOLLOW with cancel=1.
                    if (follow_button.isSelected()){
                        RequestParams2 params2=new RequestParams2();
                        params2.addParam("userid",prefs.getData("uid"));
                        params2.addParam("teacherid",id);
                        params2.addParam("type",1);
                        params2.addParam("cancel",0);
                        HttpRequest r2=new HttpRequest(true, ApiUrls.CANCEL_FOLLOW,params2,new ResponseCallback<BaseResponse>() {
                            @Override
                            public void onError() {

                            }

                            @Override
                            public void onFinish() {

                            }

                            @Override
                            public void onSuccess(BaseResponse t) {
                                // That server message means the login token is invalid or expired;
                                // the login dialog pops and the button is left unchanged.
                                if ("token无效或已过期".equals(t.getMessage())) {
                                    LoginDialog.popDialog(activity);
                                }
                                else {
                                    if ("true".equals(t.getResult())) {
                                        // The button flips only after the server returns "true",
                                        // so a failed call leaves the shown state as it was.
                                        follow_button.setSelected(false);
                                        follow_button.setText("加关注");
                                        Toast.makeText(activity, "取消关注成功", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
                        r2.doNet();
                    }else {
                        RequestParams2 params2=new RequestParams2();
                        params2.addParam("userid",prefs.getData("uid"));
                        params2.addParam("teacherid",id);
                        params2.addParam("type",1);
                        params2.addParam("cancel",1);
                        HttpRequest r2=new HttpRequest(true, ApiUrls.FOLLOW,params2,new ResponseCallback<BaseResponse>() {
                            @Override
                            public void onError() {

                            }

                            @Override
                            public void onFinish() {

                            }

                            @Override
                            public void onSuccess(BaseResponse t) {
                                if ("token无效或已过期".equals(t.getMessage())) {
                                    LoginDialog.popDialog(activity);
                                }
                                else {
                                    if ("true".equals(t.getResult())) {
                                        // Same flow as cancelling, in reverse: the button shows
                                        // "followed" only after the server confirms.
                                        follow_button.setSelected(true);
                                        follow_button.setText("已关注");
                                        Toast.makeText(activity, "关注成功", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
                        r2.doNet();
                    }
                }else {
                    Intent i=new Intent(activity, LoginActivity.class);
                    startActivity(i);
                }
                break;
        }
    }

    //微信、微博分享回调
    private class ShareListener implements UMShareListener {

        /**
         * onError uses the activity through this reference as the Toast context.
         */
        private WeakReference<TeacherDetailActivity> mActivity;

        private ShareListener(TeacherDetailActivity activity) {
            mActivity = new WeakReference<TeacherDetailActivity>(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
            //分享开始的回调
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Maps the SDK platform to the numeric code sent in the share record below.
            if (platform == SHARE_MEDIA.WEIXIN) {
                TeacherDetailActivity.this.platform = 2;
            } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                TeacherDetailActivity.this.platform = 3;
            } else if (platform == SHARE_MEDIA.SINA) {
                TeacherDetailActivity.this.platform = 4;
            }
            // Records the share: type 2 with the teacher id as directId, and the link without the
            // invitation code.
            RequestParams2 params = new RequestParams2();
            params.addParam("imei", DeviceInfo.getIMEI());
            params.addParam("type", 2);
            params.addParam("directId", id);
            params.addParam("link", ApiUrls.TEACHER_SHARE_URL + id);
            params.addParam("platform", TeacherDetailActivity.this.platform);
            params.addParam("verson", DeviceInfo.getVersion());
            // The record's response is ignored; the request is sent and nothing on screen changes.
            HttpRequest request = new HttpRequest(true, ApiUrls.SHARE_RECORD, params, new ResponseCallback<BaseResponse>() {

                @Override
                public void onSuccess(BaseResponse t) {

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

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Shows a failure toast for the three offered platforms; other platforms show nothing.
            if (platform == SHARE_MEDIA.WEIXIN) {
                Toast.makeText(mActivity.get(), "微信好友分享失败", Toast.LENGTH_SHORT).show();
            } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                Toast.makeText(mActivity.get(), "微信朋友圈分享失败", Toast.LENGTH_SHORT).show();
            } else if (platform == SHARE_MEDIA.SINA) {
                Toast.makeText(mActivity.get(), "新浪微博分享失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // Cancelling a share does nothing on any platform.
            if (platform == SHARE_MEDIA.WEIXIN) {
            } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            } else if (platform == SHARE_MEDIA.SINA) {
            }
        }
    }

    //分享功能
    private void confirmExit() {
        // The listener is created before the board so both share branches below can pass it as
        // their callback.
        shareListener = new ShareListener(this);

        // The board offers the three platforms; its click callback builds the actual share for the
        // one chosen.
        shareAction = new ShareAction(activity).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // Read at click time so a code that ShareCodeLoader brought in after
                        // onResume is still used.
                        share_code = prefs.getData("shareCode");
                        // Weibo gets plain text with the link appended; WeChat and Moments get a
                        // web card. Example: teacher id 15 gives TEACHER_SHARE_URL +
                        // "15?invitCode=" + the code.
                        if (share_media == SHARE_MEDIA.SINA) {
                            new ShareAction(activity)
                                    .withText("我们期待已久的“" + nameText.getText().toString().trim() + "”老师来示例课堂讲课啦，快来围观~~" + ApiUrls.TEACHER_SHARE_URL + id + "?invitCode=" + share_code)
                                    .setPlatform(share_media)
                                    .setCallback(shareListener)
                                    .share();
                        } else {
                            UMWeb web = new UMWeb(ApiUrls.TEACHER_SHARE_URL + id + "?invitCode=" + share_code);
                            // picUrl is set only once teacher info has loaded.
                            UMImage image = new UMImage(activity, picUrl);
                            image.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩
                            web.setTitle("示例课堂-"+nameText.getText().toString().trim());//标题
                            web.setDescription("我们期待已久的“"+nameText.getText().toString().trim()+"”老师来示例课堂讲课啦，快来围观~~");
                            web.setThumb(image);  //缩略图
                            new ShareAction(activity).withMedia(web)
                                    .setPlatform(share_media)
                                    .setCallback(shareListener)
                                    .share();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the share SDK so it receives what the screens it launched
        // return.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share SDK's resources tied to this activity when it is destroyed.
        UMShareAPI.get(this).release();
    }
}
