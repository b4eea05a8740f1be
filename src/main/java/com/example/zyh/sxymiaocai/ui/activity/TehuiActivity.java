/*
 * Lists the user's discounted courses, fetched from the course-list endpoint on each refresh, with
 * a footer showing how many days remain. initDatas builds the request from the stored uid and vip
 * flag. onRefresh, started on every resume, resends that request unchanged, and TehuiCallback
 * replaces the whole course list each time. Tapping a course stores two flags in prefs and opens
 * the course detail screen. Load-more is turned off, so the list is never paged.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.ui.adapter.TehuiAdapter;
import com.example.zyh.sxymiaocai.ui.entity.TehuiResponse;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 特惠课Activity
 */
public class TehuiActivity extends SXYBaseActivity implements View.OnClickListener, OnRefreshListener {

    private TehuiAdapter adapter;
    /**
     * Replaced wholesale by each successful response, and item clicks index into it.
     */
    private List<TehuiResponse.TehuiData.TehuiCourse> courses;
    private View footerView;
    private HttpRequest netRequest;

    private ImageView backImage;
    private TextView titleText, netNoneText;
    private ListView courseList;
    private LinearLayout emptyLayout;
    private TextView buyNowButton;
    private SwipeToLoadLayout swipeLayout;
    private TextView daysLeftText;

    @Override
    public void initViews() {
        backImage = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleText = (TextView) findViewById(R.id.tv_name_title_layout);
        courseList = (ListView) findViewById(R.id.swipe_target);
        emptyLayout = (LinearLayout) findViewById(R.id.no_tehui);
        buyNowButton = (TextView) findViewById(R.id.tehui_buy_now);
        swipeLayout = (SwipeToLoadLayout) findViewById(R.id.tehui_swipe_layout);
        netNoneText = (TextView) findViewById(R.id.tehui_netnone);

        // The footer is added as non-selectable, so it produces no item clicks and every clicked
        // position falls within courses.
        footerView = getLayoutInflater().inflate(R.layout.tehui_foot_view, courseList, false);
        daysLeftText = (TextView) footerView.findViewById(R.id.tehui_days);
        courseList.addFooterView(footerView, null, false);

        titleText.setText("我的特惠课");

        backImage.setOnClickListener(this);
        buyNowButton.setOnClickListener(this);

        swipeLayout.useDefaultHeaderAndFooter();
        swipeLayout.setLoadMoreEnabled(false);
        swipeLayout.setOnRefreshListener(this);

        courseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TehuiResponse.TehuiData.TehuiCourse course = courses.get(position);
                Bundle bundle = new Bundle();
                bundle.putInt("course_id", course.getId());
                // Both flags are saved before the detail screen starts. A sell type of "COURSE"
                // stores course_wangqi "no", and any other sell type stores "yes".
                prefs.saveData("is_free_course", "yes");
                if("COURSE".equals(course.getEduCourse().getSellType())){
                    prefs.saveData("course_wangqi", "no");
                }else{
                    prefs.saveData("course_wangqi", "yes");
                }
                startActvity(DianboCourseDetailActivity.class, bundle);
            }
        });
    }

    @Override
    public void initDatas() {
        super.initDatas();
        // The buy-now button appears only when the stored isTeHui value is "true".
        if("true".equals(prefs.getData("isTeHui"))){
            buyNowButton.setVisibility(View.VISIBLE);
        }else{
            buyNowButton.setVisibility(View.GONE);
        }
        RequestParams2 params = new RequestParams2();
        params.addParam("user_id", prefs.getData("uid"));
        params.addParam("visitorType", "");
        // Members send isVip "1". Everyone else sends "2" and has the days-left footer hidden,
        // matching getTimeForEnd returning an empty string for them.
        if("1".equals(prefs.getData("vip"))){
            params.addParam("isVip", "1");
        }else{
            params.addParam("isVip", "2");
            footerView.setVisibility(View.GONE);
        }
        netRequest = new HttpRequest(true, ApiUrls.TEHUI_COURSE_LIST, params, new TehuiCallback());
        netRequest.doNet();
    }

    @Override
    protected void onResume() {
        // Starting the refresh state makes the layout call onRefresh, which reloads the list on
        // each return to the screen.
        swipeLayout.setRefreshing(true);
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgv_back_title_layout:
                finish();
                break;
            case R.id.tehui_buy_now:
                startActivity(new Intent(this.activity, TeHuiCourseActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Resends the request built in initDatas with its params unchanged.
        netRequest.doNet();
    }

    @Override
    public int setRootView() {
        return R.layout.activity_tehui;
    }

    class TehuiCallback extends ResponseCallback<TehuiResponse> {

        @Override
        public void onSuccess(TehuiResponse entity) {
            // The network-error text is hidden on any response. A result other than "true" leaves
            // the previous list and views as they were.
            netNoneText.setVisibility(View.GONE);
            if("true".equals(entity.getResult())){
                courses = entity.getData().getPage();
                if(courses == null || courses.size() == 0){
                    emptyLayout.setVisibility(View.VISIBLE);
                    courseList.setVisibility(View.GONE);
                }else{
                    // The days-left footer uses the end date of the first course only.
                    String endTime = courses.get(0).getEndDate();
                    daysLeftText.setText(getTimeForEnd(endTime));
                    emptyLayout.setVisibility(View.GONE);
                    courseList.setVisibility(View.VISIBLE);
                    if(adapter == null){
                        adapter = new TehuiAdapter(activity, courses);
                        courseList.setAdapter(adapter);
                    }else{
                        adapter.setData(courses);
                    }
                }
            }
        }

        @Override
        public void onError() {
            // On failure both the list and the empty layout are hidden, so only the network-error
            // text shows.
            emptyLayout.setVisibility(View.GONE);
            courseList.setVisibility(View.GONE);
            netNoneText.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFinish() {
            swipeLayout.setRefreshing(false);
        }

        /**
         * Turns an end date into a days-later label for the footer. Non-members and a null or
         * empty date get an empty string. A date already past, or one that fails to parse, gets
         * the one-day label.
         */
        public String getTimeForEnd(String endTime){
            if(!"1".equals(prefs.getData("vip"))){
                return "";
            }
            if(endTime == null || "".equals(endTime)){
                return "";
            }else{
                String result = "";
                long currentTime = System.currentTimeMillis();
                // The date is parsed in the device's default time zone.
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    long endMS = df.parse(endTime).getTime();
                    if(endMS < currentTime){
                        result = "1天后";
                    }else{
                        // Remaining time is converted to seconds, then to fractional days. A
                        // partial day rounds up, and only that rounded value is capped at 30. For
                        // example, 2.5 days left is 216000 s, which gives 2.5; days is 2, so the
                        // label reads 3. 45.2 days rounds to 46 and shows as 30. Exactly 45.0 days
                        // skips the rounding branch and shows 45.
                        long diff = (endMS - currentTime)/1000;
                        float day = diff * 1.0f/(24*60*60);
                        int days = (int) day;

                        if(day > days){
                            days ++;
                            if(days <= 30){
                                result = days + "天后";
                            }else{
                                result = "30天后";
                            }

                        }else{
                            result = days + "天后";
                        }
                    }
                } catch (ParseException e) {
                    result = "1天后";
                    e.printStackTrace();
                }
                return result;
            }
        }
    }
}
