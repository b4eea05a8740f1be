/*
 * Binds the user's live-course rows through the shared list adapter base and drives a per-row
 * button that requests a listening code. Each bind sizes the cover and shows whether the live has
 * ended, using its end time and the row type, and sets the button from the item's count. A click
 * sets the count to 60, redraws, starts a CountdownThread and sends the request. The thread writes
 * the remaining seconds into the item and posts message 1 each second, which the main-thread
 * handler turns into a redraw. The constructor and setData also show or hide YikaiboFragment's
 * static empty text and list view.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.zyh.sxylibrary.adapter.BaseListAdapter;
import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxylibrary.util.PreferenceUtil;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.dialog.LoginDialog;
import com.example.zyh.sxymiaocai.ui.entity.BaseResponse;
import com.example.zyh.sxymiaocai.ui.entity.MyLiveCourseEntity;
import com.example.zyh.sxymiaocai.ui.fragment.YikaiboFragment;
import com.example.zyh.sxymiaocai.utils.DateUtil;

import java.util.List;

/**
 * 我的，一开播列表适配器
 */

public class LiveCourseAdapter extends BaseListAdapter<MyLiveCourseEntity.DataBean.PageBean, BaseListAdapter.ViewHolder> {

    private Context context;
    private PreferenceUtil userPrefs;
    /**
     * Holds the most recent code dialog; each successful request replaces it.
     */
    private Dialog dialog;

    /**
     * Message 1 redraws the list so rows pick up counts changed by a CountdownThread; message 2
     * carries a Dialog in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                LiveCourseAdapter.this.notifyDataSetChanged();
            }else if(msg.what == 2){
                // This closes the dialog carried by the message. The dismiss is posted 3000 ms
                // after that dialog is shown.
                ((Dialog) msg.obj).dismiss();
            }
        }
    };
    private float screenWidth;

    @Override
    protected BaseViewHolder createViewHolder(View view) {
        return newViewHolder(view);
    }

    @Override
    public void initViews(int position, MyLiveCourseEntity.DataBean.PageBean t, ViewHolder holder) {
        // The cast holds because createViewHolder builds each holder through newViewHolder, which
        // returns a CourseYiboViewHolder.
        initViews(position, t, (CourseYiboViewHolder) holder);
    }

    public LiveCourseAdapter(Context context, List<MyLiveCourseEntity.DataBean.PageBean> datas) {
        super(context, datas);
        this.context = context;
        userPrefs=new PreferenceUtil(this.context);

        // YikaiboFragment.emptyText and listView are static fields that must already be set when
        // the adapter is built, since shownotices uses them here.
        shownotices(datas);
        // 根据屏幕宽度定义图片显示比例
        screenWidth=context.getResources().getDisplayMetrics().widthPixels;

    }

    /**
     * A null or empty list shows the wuyibo empty text and hides the list; any entries do the
     * opposite.
     */
    public  void shownotices(List<MyLiveCourseEntity.DataBean.PageBean> datas){
        if (datas!=null&& datas.size() != 0) {
            YikaiboFragment.emptyText.setVisibility(View.GONE);
            YikaiboFragment.listView.setVisibility(View.VISIBLE);
        }else {
            YikaiboFragment.emptyText.setText(R.string.wuyibo);
            YikaiboFragment.emptyText.setVisibility(View.VISIBLE);
            YikaiboFragment.listView.setVisibility(View.GONE);
        }
    }
    @Override
    public void setData(List<MyLiveCourseEntity.DataBean.PageBean> datas) {
        // Visibility is switched before the base stores the new data.
        shownotices(datas);
        super.setData(datas);
    }

    protected CourseYiboViewHolder newViewHolder(View view) {
        return new CourseYiboViewHolder(view);
    }

    /**
     * Runs on every bind, so cover size, button state and visibility are worked out again each
     * time a reused row shows another item.
     */
    public void initViews(int position,final MyLiveCourseEntity.DataBean.PageBean pageBean, CourseYiboViewHolder mHolder) {

        //图片宽为屏幕宽度的1/3，高为宽的2/3
        ViewGroup.LayoutParams params=mHolder.courseImage.getLayoutParams();
        float width=screenWidth/3f;
        params.width= (int) width;
        params.height= (int) (2*width/3);
        mHolder.courseImage.setLayoutParams(params);
        mHolder.chuoTingke.setTag(position);
        // The count stored on the item, not on the view, decides the button. At 0 it shows the
        // retry text and is enabled; at e.g. 42 it shows 42s后重新获取 and is disabled, so the
        // countdown follows the item across reused rows.
        if (pageBean.getCount() ==0 ){
        	mHolder.chuoTingke.setText("重新获取听课码");
            mHolder.chuoTingke.setClickable(true);
        }
        else {
        	mHolder.chuoTingke.setText(pageBean.getCount()+"s后重新获取");
            mHolder.chuoTingke.setClickable(false);
        }
        // Disabling is what stops clicks during the countdown, since setOnClickListener further
        // down makes the view clickable again.
        mHolder.chuoTingke.setEnabled(pageBean.getCount() == 0);
        mHolder.subjectName.setText(pageBean.getEduCourse().getName());
        mHolder.teacherName.setText(pageBean.getEduTeacher().getTeacherName());
        Glide.with(context).load(ApiUrls.imageBaseUrl+pageBean.getEduCourse().getLogo())
                .placeholder(R.drawable.img_logo)
                .error(R.drawable.load_failed).into(mHolder.courseImage);
        mHolder.courts.setText(pageBean.getEduCourts().getName());
        if (1==pageBean.getEduCourse().getIsPay()) {
        	mHolder.payIcon.setImageResource(R.drawable.mianfeihome);
            }
            else {
            	mHolder.payIcon.setImageResource(R.drawable.viphome);
            }
        // The live end time is parsed and compared with System.currentTimeMillis; the row counts
        // as ended when the current time is at or past it.
        long longcount=DateUtil.parseTime(pageBean.getEduCourse().getLiveEndTime());
        if(System.currentTimeMillis()>=longcount){
        	mHolder.videoOver.setVisibility(View.VISIBLE);
        	mHolder.yikaiboStatus.setVisibility(View.GONE);
        	mHolder.visibleLayout.setVisibility(View.GONE);
            // Type 0 rows show the online marker and hide the courts name; other types show the
            // courts name.
            if(pageBean.getType()==0){
            	mHolder.courts.setVisibility(View.GONE);
            	mHolder.online.setVisibility(View.VISIBLE);
            }else{
            	mHolder.courts.setVisibility(View.VISIBLE);
            	mHolder.online.setVisibility(View.GONE);
            }
        } else {
            mHolder.videoOver.setVisibility(View.GONE);
            mHolder.yikaiboStatus.setVisibility(View.VISIBLE);
            // While the live has not ended, visibleLayout shows only for rows whose type is not 0.
            if (pageBean.getType()==0){
                mHolder.courts.setVisibility(View.GONE);
                mHolder.online.setVisibility(View.VISIBLE);
            	mHolder.visibleLayout.setVisibility(View.GONE);

            }else{
            	mHolder.courts.setVisibility(View.VISIBLE);
            	mHolder.online.setVisibility(View.GONE);
            	mHolder.visibleLayout.setVisibility(View.VISIBLE);

            }
        }
        mHolder.startTime.setText(pageBean.getEduCourse().getLiveBeginTime()+"  开播");
        mHolder.chuoTingke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RequestParams2 params2=new RequestParams2();
                params2.addParam("course_id",pageBean.getCourseId());
                // User id, name and phone come from saved preferences under the keys uid, name and
                // phone.
                params2.addParam("user_id", userPrefs.getData("uid"));
                params2.addParam("type",pageBean.getType());
                params2.addParam("courts_id", pageBean.getCourtsId());
                params2.addParam("username",userPrefs.getData("name"));
                params2.addParam("mobile",userPrefs.getData("phone"));
                // Ignores clicks while a countdown runs, which also keeps a second thread from
                // starting for the same item.
                if (pageBean.getCount() != 0) {
                    return;
                }
                // The count is set and redrawn before the request, so the button turns off at once
                // and counts down whatever the request result is.
                pageBean.setCount(60);
                LiveCourseAdapter.this.notifyDataSetChanged();
                new CountdownThread(pageBean).start();
                HttpRequest httpRequest = new HttpRequest(true, ApiUrls.liveCodeUrl, params2, new ResponseCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {

                        // A message equal to the token-expired text opens the login dialog and
                        // skips the result check.
                        if ("token无效或已过期".equals(baseResponse.getMessage())) {

                            LoginDialog.popDialog(context);
                            return;
                        }
                        // Only a result equal to the string "true" shows the code dialog.
                        if ("true".equals(baseResponse.getResult())){
                            dialog = new Dialog(context, R.style.dialog);
                            dialog.setContentView(R.layout.dialog_huoqu_tingkema_fenyuan);

                            dialog.show();
                            // The message carries its own dialog reference, so that dialog still
                            // closes even after a later success replaces the dialog field.
                            handler.sendMessageDelayed(handler.obtainMessage(2, dialog),3000);
                        }

                    }
                    @Override
                    public void onFinish() {

                    }
                    @Override
                    public void onError() {
                        // A network error only shows a toast; the countdown already started keeps
                        // running.
                        Toast.makeText(context, R.string.netErr, Toast.LENGTH_SHORT).show();
                    }
                });
                httpRequest.doNet();
            }
        });

    }
    @Override
    public int setRootLayout() {
        return R.layout.item_lv_myyibo_frag;
    }

    /**
     * Counts one item down on a background thread, writing each value into the item and posting
     * message 1 so the main thread redraws.
     */
    class CountdownThread extends Thread{
    	
    	private MyLiveCourseEntity.DataBean.PageBean pageBean;
    	 public CountdownThread(MyLiveCourseEntity.DataBean.PageBean  pageBean) {
             this.pageBean = pageBean;
         }
    	
    	private int  remainingSeconds = 60;
    	@Override
    	public void run() {
    		super.run();
            // Each pass sleeps first, so the item reads 60 after one second, 59 after two and 0
            // after 61 seconds, when the loop ends. The redraw after the 0 write re-enables the
            // button.
            while (remainingSeconds >= 0) {
    			SystemClock.sleep(1000);
    			Message message = handler.obtainMessage();
    	       message.what=1;
    	       pageBean.setCount(remainingSeconds);
    	       message.obj = pageBean;
    	       handler.sendMessage(message);
    	       remainingSeconds--;
    		}    		
    	}
    	
    }
}
