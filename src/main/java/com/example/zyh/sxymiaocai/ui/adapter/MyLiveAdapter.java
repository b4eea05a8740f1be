/*
 * Shows the user's enrolled live courses and handles requests for a listening code. The
 * constructor and setData both call shownotices, which switches the static emptyText and listView
 * fields of WeikaiboFragment, so those fields must be set before the adapter is built. Clicking
 * the code button disables it, starts a CountdownThread and posts the request. The thread writes
 * the remaining seconds into the bean's count and posts message 1, and the handler then redraws
 * the list on its own thread so rebinding shows the countdown. A successful request shows a dialog
 * that message 2 closes three seconds later.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.zyh.sxylibrary.adapter.BaseListAdapter;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.activity.SelectTingkeActivity;
import com.example.zyh.sxymiaocai.ui.dialog.LoginDialog;
import com.example.zyh.sxymiaocai.ui.entity.BaseResponse;
import com.example.zyh.sxymiaocai.ui.entity.MyLiveCourseEntity;
import com.example.zyh.sxymiaocai.ui.fragment.WeikaiboFragment;
import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxylibrary.util.PreferenceUtil;

import java.util.List;

/**
 * 我的直播
 */

public class MyLiveAdapter extends BaseListAdapter {

    private Context context;
    private float screenWidth;
    private PreferenceUtil sharedData;
    private Dialog dialog;
    /**
     * Built with no Looper argument, this Handler binds to the thread that creates the adapter,
     * which must therefore have a Looper; message 1 redraws the list, and message 2 closes the
     * current dialog.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                notifyDataSetChanged();
            } else if (msg.what == 2) {
                // Message 2 is only sent right after onSuccess assigns dialog, so the field is set
                // by the time it arrives.
                dialog.dismiss();
            }
        }
    };
    public MyLiveAdapter(Context context,List list) {
        super(context,list);
        this.context = context;
        sharedData=new PreferenceUtil(this.context);
        shownotices(list);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
    }

    public void shownotices(List<MyLiveCourseEntity.DataBean.PageBean> mDatas) {

        // A null or empty list shows the wuweibo text and hides the list view; any other list does
        // the reverse.
        if (mDatas == null || mDatas.size() == 0) {
            WeikaiboFragment.emptyText.setText(R.string.wuweibo);
            WeikaiboFragment.emptyText.setVisibility(View.VISIBLE);
            WeikaiboFragment.listView.setVisibility(View.GONE);
        } else {
            WeikaiboFragment.emptyText.setVisibility(View.GONE);
            WeikaiboFragment.listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected BaseListAdapter.ViewHolder createViewHolder(View view) {
        return newViewHolder(view);
    }

    protected CourseViewHolder newViewHolder(View view) {
        return new CourseViewHolder(view);
    }

    @Override
    public int setRootLayout() {
        return R.layout.item_lv_myzhibo_frag;
    }

    @Override
    public void setData(List mDatas) {
        // The empty state is switched before the base adapter receives the new list; the cast is
        // unchecked.
        shownotices((List<MyLiveCourseEntity.DataBean.PageBean>) mDatas);
        super.setData(mDatas);
    }

    @Override
    public void initViews(int position, Object item, ViewHolder holder) {
        initViews(position, (MyLiveCourseEntity.DataBean.PageBean) item, (CourseViewHolder) holder);
    }

    public void initViews(final int position,final MyLiveCourseEntity.DataBean.PageBean bean,final CourseViewHolder holder) {

        ViewGroup.LayoutParams pl = holder.courseImage.getLayoutParams();
        float h1 = screenWidth;
        float h2 = h1 / 3;
        pl.width = (int) h2;
        pl.height = (int) (h2 * 2 / 3);
        holder.courseImage.setLayoutParams(pl);
        holder.chuoTingke.setTag(position);
        // count lives on the bean, so the countdown survives rebinding: 0 enables the button with
        // 重新获取听课码 (get the listening code again), and 42 disables it with the text 42s后重新获取.
        if (bean.getCount() == 0) {
            holder.chuoTingke.setEnabled(true);
            holder.chuoTingke.setClickable(true);
            holder.chuoTingke.setText("重新获取听课码");
        } else {
            holder.chuoTingke.setEnabled(false);
            holder.chuoTingke.setClickable(false);
            holder.chuoTingke.setText(bean.getCount() + "s后重新获取");
        }

        holder.modifyTingke.setTag(position);

        holder.subjectName.setText(bean.getEduCourse().getName());
        holder.teacherName.setText(bean.getEduTeacher().getTeacherName());
        Glide.with(context).load(ApiUrls.IMAGE_BASE_URL + bean.getEduCourse().getLogo()).
                placeholder(R.drawable.img_logo).error(R.drawable.load_failed).into(holder.courseImage);
        holder.courts.setText(bean.getEduCourts().getName());

        // Type 0 shows the online marker and hides the courts name and the code button; any other
        // type shows both and hides the online marker.
        if (bean.getType() == 0) {
            holder.courts.setVisibility(View.GONE);
            holder.online.setVisibility(View.VISIBLE);
            holder.chuoTingke.setVisibility(View.GONE);
        } else {
            holder.courts.setVisibility(View.VISIBLE);
            holder.online.setVisibility(View.GONE);
            holder.chuoTingke.setVisibility(View.VISIBLE);

        }

        // isPay equal to 1 shows the free icon; any other value shows the VIP icon.
        if (1 == bean.getEduCourse().getIsPay()) {
            holder.payIcon.setImageResource(R.drawable.mianfeihome);
        } else {
            holder.payIcon.setImageResource(R.drawable.viphome);
        }

        holder.startTime.setText(bean.getEduCourse().getLiveBeginTime() + "  开播");

        holder.chuoTingke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once because the first countdown update, which disables the button
                // by rebinding, arrives only after a one-second sleep.
                holder.chuoTingke.setEnabled(false);
                holder.chuoTingke.setClickable(false);
                // A new thread is started for each click and holds the bean rather than the
                // holder, so its updates follow the data even if the row view is rebound to
                // another item.
                final CountdownThread countdownthread = new CountdownThread(bean);
                countdownthread.start();
                RequestParams2 params = new RequestParams2();
                params.addParam("course_id", bean.getCourseId());
                params.addParam("user_id", sharedData.getData("uid"));
                params.addParam("type", bean.getType());
                params.addParam("courts_id", bean.getCourtsId());
                params.addParam("username", sharedData.getData("name"));
                params.addParam("mobile", sharedData.getData("phone"));

                new HttpRequest(true, ApiUrls.GET_LISTEN_CODE_URL, params, new ResponseCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        // Only onError stops the countdown; an expired token or a result other
                        // than true leaves it running to 0.
                        if ("token无效或已过期".equals(baseResponse.getMessage())) {
                            LoginDialog.popDialog(context);
                        } else {
                            if ("true".equals(baseResponse.getResult())) {
                                // Each success creates a new Dialog and stores it in the shared
                                // field; the delayed message 2 dismisses whichever dialog that
                                // field holds 3000 ms later.
                                dialog = new Dialog(context, R.style.dialog);
                                dialog.setContentView(R.layout.dialog_huoqu_tingkema_fenyuan);
                                dialog.show();
                                handler.sendEmptyMessageDelayed(2, 3000);
                            }
                        }
                    }

                    @Override
                    public void onError() {
                        // On a network error the countdown is stopped, count is set to 0 and the
                        // button is enabled again, so the user can retry at once.
                        countdownthread.interrupt();
                        bean.setCount(0);
                        holder.chuoTingke.setEnabled(true);
                        holder.chuoTingke.setClickable(true);
                        Toast.makeText(context, R.string.netErr, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {

                    }
                }).doNet();

            }
        });

        // isRegMethod is compared as the strings true and false; any other value, including null,
        // leaves the button's visibility as it was from an earlier bind.
        if ("true".equals(bean.getEduCourse().getIsRegMethod())) {
            holder.modifyTingke.setVisibility(View.GONE);
        } else if ("false".equals(bean.getEduCourse().getIsRegMethod())) {
            holder.modifyTingke.setVisibility(View.VISIBLE);
        }

        holder.modifyTingke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The course id reaches the next screen through preferences, stored as a string
                // under live_courseId, not through the Intent.
                sharedData.saveData("live_courseId", bean.getCourseId() + "");
                Intent intent = new Intent(context, SelectTingkeActivity.class);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Runs off the main thread and never touches views; each step only updates the bean and posts
     * message 1 to the handler.
     */
    class CountdownThread extends Thread {
        /**
         * The loop writes 60 down to 0 into the bean, one value per second, which is 61 updates
         * over about 61 seconds; the final 0 re-enables the button on the next rebind.
         */
        private int seconds = 60;
        private MyLiveCourseEntity.DataBean.PageBean page;

        public CountdownThread(MyLiveCourseEntity.DataBean.PageBean page) {
            this.page = page;
        }

        @Override
        public void run() {
            super.run();
            while (true) {
                if (seconds >= 0) {
                    // SystemClock.sleep ignores interruptions and restores the interrupt flag when
                    // it returns, so an interrupt during the wait is seen by the check after the
                    // second has passed.
                    SystemClock.sleep(1000);
                    // Interrupted by a failed request: its 0 must stay.
                    if (isInterrupted()) {
                        break;
                    }
                    Message msg = handler.obtainMessage();
                    page.setCount(seconds);
                    msg.what = 1;
                    msg.obj = page;
                    handler.sendMessage(msg);
                    seconds--;
                } else {
                    break;
                }
            }
        }
    }
}
