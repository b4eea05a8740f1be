/*
 * Drives the consultation home screen: a banner, the user's balance, badges for pending
 * consultations and unread chat messages, a grid of question types, a grid of service specials and
 * a paged expert list, with taps routed to other screens. initDatas builds the two reusable
 * requests, shows any home response cached on disk, then works out the city. A location fix is
 * reverse-geocoded, and if the city differs from the saved one a dialog offers to switch, but only
 * once a set interval has passed. Refresh reissues both requests at page 1, while load more
 * advances pageNum for the expert list only. The home response is saved to disk on success and
 * reloaded from disk on error, and a bus event refreshes the unread badge.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bumptech.glide.Glide;
import com.example.zyh.sxylibrary.base.BaseFragment;
import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxylibrary.util.PreferenceUtil;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYApplication;
import com.example.zyh.sxymiaocai.event.BindingEvent;
import com.example.zyh.sxymiaocai.ui.activity.MainActivity;
import com.example.zyh.sxymiaocai.ui.activity.WebViewActivity;
import com.example.zyh.sxymiaocai.ui.dialog.LoginDialog;
import com.example.zyh.sxymiaocai.ui.entity.GeocodeResponse;
import com.example.zyh.sxymiaocai.ui.entity.SelectEntity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.ConsultingActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.ExpertDetailActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.FindTeacherActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.MyBillActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.MyZiXunActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.QuestionActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.RechargeActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.adapter.CheckTypeAdapter;
import com.example.zyh.sxymiaocai.ui.huanxin.adapter.ExpertListAdapter;
import com.example.zyh.sxymiaocai.ui.huanxin.adapter.HotConsultAdapter;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.ConsultInfoResponse;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.ExpertListResponse;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.SimpleResponse;
import com.example.zyh.sxymiaocai.ui.views.MeasureGridView;
import com.example.zyh.sxymiaocai.ui.views.MeasureListView;
import com.example.zyh.sxymiaocai.utils.ContactLoader;
import com.example.zyh.sxymiaocai.utils.DataStore;
import com.example.zyh.sxymiaocai.utils.GpsConverter;
import com.hyphenate.chat.EMClient;
import com.youth.banner.Banner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 咨询界面
 */
public class ConsultFragment extends BaseFragment implements
        OnClickListener, OnRefreshListener, OnLoadMoreListener {

    private RelativeLayout beginConsultLayout;

    private ImageView beginConsultIcon;
    /**
     * Its visibility doubles as a flag: onClick reads it to decide whether the consult entries
     * open ConsultingActivity or show the notice popup.
     */
    private TextView unreadConsultCount;//未读咨询数
    private RelativeLayout goConsultLayout;
    private RelativeLayout findTeacherLayout;
    private RelativeLayout findTeacherNewLayout;
    private ImageView findTeacherNewIcon;
    private MeasureGridView hotTypeGrid;
    private MeasureListView hotTeacherList;
    private TextView balanceText;
    private TextView rechargeText;

    private Banner banner;

    private RelativeLayout myZixunLayout;

    private ImageView myZixunIcon;

    private RelativeLayout consultingLayout;

    private ImageView consultingIcon;

    private RelativeLayout toBeConfirmLayout;

    private ImageView toBeConfirmIcon;

    private RelativeLayout toBeEvaluatedLayout;

    private ImageView toBeEvaluatedIcon;
    /**
     * Shows the chat client's unread message count. Like unreadConsultCount, onClick also reads
     * its visibility as a flag.
     */
    private TextView unreadMsgNumber;
    private MeasureGridView checkTypeGrid;

    private CheckTypeAdapter serviceAdapter;

    private HotConsultAdapter typesAdapter;

    private ExpertListAdapter expertAdapter;

    /**
     * Holds every expert page loaded so far. Page 1 replaces it and later pages append to it, and
     * the item click listener reads it when tapped.
     */
    private List<ExpertListResponse.ExpertProfile> expertList;

    private List<ConsultInfoResponse.ConsultInfoData.ConsultBanner> banners;

    /**
     * Rebuilt on every initBanner call from the current banner entries.
     */
    private List<String> bannerUrls;

    private PreferenceUtil cache;

    private ScrollView scrollView;

    private SwipeToLoadLayout swipeLayout;

    /**
     * Built once in losdDatasInit and reused: each refresh only replaces its parameters before
     * sending.
     */
    private HttpRequest homeRequest;

    /**
     * Reused the same way for refresh and load more, so its areaName and pageNum parameters carry
     * over between calls until replaced or removed.
     */
    private HttpRequest expertRequest;
    /**
     * Shared by onRefresh, onLoadMore and ExpertListCallback: it is reset to 1 on refresh,
     * incremented before a load more, and decremented again when that load fails.
     */
    private int pageNum = 1;

    /**
     * Serves both as the home request URL and as the file name under which the home response is
     * stored and read back by DataStore.
     */
    private String cacheKey = ApiUrls.CONSULT_HOME_URL;
    /**
     * Points to the most recent notice popup. The delayed dismiss in showNoticePopup reads this
     * field when it fires.
     */
    private PopupWindow noticePopup;

    @Override
    public int setRootView() {
        return R.layout.fragment_consult;
    }

    @Override
    public void initViews() {
        // Every view is looked up here, so initViews must run before anything that touches these
        // fields.
        swipeLayout = rootView.findViewById(R.id.swipe_layout);
        scrollView = rootView.findViewById(R.id.swipe_target);

        banner = rootView.findViewById(R.id.banner);
        beginConsultLayout = rootView.findViewById(R.id.beging_consult);
        beginConsultIcon = rootView.findViewById(R.id.imgv_beging_consult);
        unreadConsultCount = rootView.findViewById(R.id.unread_count_consult);

        goConsultLayout = rootView.findViewById(R.id.go_consult);
        findTeacherLayout = rootView.findViewById(R.id.find_teacher);
        hotTypeGrid = rootView.findViewById(R.id.hot_type);
        hotTeacherList = rootView.findViewById(R.id.hot_teacher);
        balanceText = rootView.findViewById(R.id.balance);
        rechargeText = rootView.findViewById(R.id.recharge);
        findTeacherNewLayout = rootView.findViewById(R.id.find_teacher_new);
        findTeacherNewIcon = rootView.findViewById(R.id.imgv_find_teacher_new);

        myZixunLayout = rootView.findViewById(R.id.my_zixun_new);
        myZixunIcon = rootView.findViewById(R.id.imgv_my_zixun_new);
        consultingLayout = rootView.findViewById(R.id.consulting);
        consultingIcon = rootView.findViewById(R.id.imgv_consulting);
        toBeConfirmLayout = rootView.findViewById(R.id.to_be_confirm);
        toBeConfirmIcon = rootView.findViewById(R.id.imgv_to_be_confirm);
        toBeEvaluatedLayout = rootView.findViewById(R.id.to_be_evaluated);
        toBeEvaluatedIcon = rootView.findViewById(R.id.imgv_to_be_evaluated);
        unreadMsgNumber = rootView.findViewById(R.id.unread_msg_number);
        checkTypeGrid = rootView.findViewById(R.id.check_type);

        beginConsultLayout.setOnClickListener(this);
        findTeacherLayout.setOnClickListener(this);
        balanceText.setOnClickListener(this);
        rechargeText.setOnClickListener(this);
        goConsultLayout.setOnClickListener(this);
        findTeacherNewLayout.setOnClickListener(this);
        myZixunLayout.setOnClickListener(this);
        consultingLayout.setOnClickListener(this);
        toBeConfirmLayout.setOnClickListener(this);
        toBeEvaluatedLayout.setOnClickListener(this);
        swipeLayout.useDefaultHeaderAndFooter();
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        // Registration is needed for receive to get BindingEvent posts, and it is balanced by
        // unregister in onDestroy.
        EventBus.getDefault().register(this);

        // Sizes the banner to the full screen width with a 3:1 ratio. For example, a 1080 px wide
        // screen gives a 1080 x 360 banner.
        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = layoutParams.width / 3;
        banner.setLayoutParams(layoutParams);
    }

    @Override
    public void initDatas() {
        // cache must exist before the next calls, since both read the saved uid and the cached
        // file path through it.
        cache = new PreferenceUtil(activity);

        // The requests are created before anything else so that onRefresh can reuse them.
        losdDatasInit();
        // Cached data is shown first so the screen is filled before any network reply arrives.
        loadCachedHomeData();
        ContactLoader.getContactData(cache);

        // Any exception from the city and location flow is printed and dropped, so initDatas
        // always completes.
        try {
            checkCityAndLocate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Location starts only if all three permissions are granted. If any one is missing, the user
     * sees a toast and no location is requested.
     */
    private void checkLocationPermission() {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            requestLocation();
        } else {
            Toast.makeText(activity, "没有权限,请手动开启定位权限", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Set in requestLocation. onDestroy and both listeners use it to remove updates.
     */
    private LocationManager locationManager;
    /**
     * Set by whichever listener fires first. Once it is set, later callbacks only remove updates,
     * so the listeners trigger geocoding once per fragment instance.
     */
    private Location lastLocation;

    /**
     * Asks for the best enabled provider for fine accuracy at low power. It uses that provider's
     * last known fix at once if there is one; otherwise it registers both the network and GPS
     * listeners and waits.
     */
    private void requestLocation() {
        // 获取系统地理位置管理器
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // 设置查询条件
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        // 获取最佳服务对象
        String provider = locationManager.getBestProvider(criteria, true);
        // When neither fine nor coarse location is granted, any registered listeners are removed
        // and no location is read.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (locationManager != null) {
                locationManager.removeUpdates(networkListener);
                locationManager.removeUpdates(gpsListener);
            }
            return;
        }
        Location lastKnownLocation = locationManager.getLastKnownLocation(provider);
        if (lastKnownLocation != null) {
            updateVersion(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude());
        } else {
            System.out.println("获取位置信息失败!");
            // Requests updates at most every 100,000 ms (100 s) and for moves of at least 1 metre.
            // The first fix from either provider ends both listeners.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 100 * 1000, 1, networkListener);
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 100 * 1000, 1, gpsListener);
        }
    }

    /**
     * Appended as the key parameter of the geocoder request built in updateVersion.
     */
    public final static String baiduApiKey = "YOUR_BAIDU_API_KEY";

    /**
     * Converts the fix with Convert_GCJ02_To_BD09 and sends the converted coordinates, latitude
     * then longitude, to the geocoder. The reply is parsed with fastjson, and a city that differs
     * from the saved one may raise showCityDialog. The method is synchronized on the fragment.
     */
    public synchronized void updateVersion(double latitude, double longitude) {

        GpsConverter gpsConverter = new GpsConverter();
        gpsConverter.Convert_GCJ02_To_BD09(latitude, longitude);

        String url = ApiUrls.GEOCODER_URL + "?" +
                "output=json&location=" + gpsConverter.getLat() + "," + gpsConverter.getLng() + "&key=" +
                baiduApiKey;
        // A new client is built for each call, and enqueue runs the request off the calling
        // thread.
        Request request = new Request.Builder().url(url).build();
        OkHttpClient client = new OkHttpClient.Builder().build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // onResponse runs on an OkHttp worker thread, so the dialog logic below is posted
                // to the UI thread.
                String res = response.body().string();
                GeocodeResponse geocodeResponse = JSON.parseObject(res, GeocodeResponse.class);
                if ("OK".equalsIgnoreCase(geocodeResponse.getStatus())) {
                    GeocodeResponse.GeocodeResult result = geocodeResponse.getResult();
                    if (result != null) {
                        final String city = result.getAddressComponent().getCity();
                        String oldCity = cache.getData("city");
                        // The detected city is always stored as currentcity, whether or not it
                        // matches the saved city.
                        cache.saveData("currentcity", city + "");
                        // A match counts when the names are equal or the detected name contains
                        // the saved one. For example, a saved "杭州" matches a detected "杭州市", so no
                        // dialog appears.
                        if (city.equals(oldCity) || city.contains(oldCity)) {

                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // The default interval is 6 hours, which is 21,600,000 ms.
                                    long intervalTime = 6 * 60 * 60 * 1000;

                                    String time = cache.getData("LOCA_TIME");
                                    // Only when the flag is on does a stored value in seconds
                                    // override the default. For example, "3600" gives 3,600,000
                                    // ms, while an empty or unparsable value keeps 6 hours.
                                    if (ApiUrls.locationIntervalEnabled) {
                                        String secondStr = cache.getData("location_interval_time");
                                        if ("".equals(secondStr)) {
                                            intervalTime = 6 * 60 * 60 * 1000;
                                        } else {
                                            try {
                                                long secends = Long.parseLong(secondStr);
                                                intervalTime = secends * 1000;
                                            } catch (Exception e) {
                                                intervalTime = 6 * 60 * 60 * 1000;
                                            }
                                        }
                                    }

                                    // With no stored timestamp the dialog shows at once. With one,
                                    // it shows only if enough time has passed: at the default
                                    // interval, a check 7 hours after the last one shows the
                                    // dialog, and a check 5 hours after does not.
                                    if (time != null && !"".equals(time)) {
                                        long lastTime = Long.parseLong(time);
                                        long currentTime = System.currentTimeMillis();
                                        long distanceTime = currentTime - lastTime;
                                        if (distanceTime >= intervalTime) {
                                            showCityDialog(city);
                                        }
                                    } else {
                                        showCityDialog(city);
                                    }
                                    // The timestamp is refreshed on every differing result, even
                                    // when no dialog was shown. Repeated mismatches therefore keep
                                    // pushing the next dialog out.
                                    cache.saveData("LOCA_TIME", System.currentTimeMillis() + "");

                                }
                            });
                        }

                    }
                }


            }
        });

    }

    /**
     * Built on the first showCityDialog call and reused afterwards.
     */
    private Dialog locationDialog;

    private void showCityDialog(final String city) {
        if (city == null || "".equals(city)) return;
        // The text and the confirm action are set up only when the dialog is first built. Later
        // calls reuse it and keep the city from that first call.
        if (locationDialog == null) {
            locationDialog = new Dialog(activity, R.style.dialog);
            locationDialog.setContentView(R.layout.layout_dialog_location);
            // The dialog cannot be closed by back or by touching outside it, so only the two
            // buttons dismiss it.
            locationDialog.setCancelable(false);
            locationDialog.setCanceledOnTouchOutside(false);
            TextView showLocationText = (TextView) locationDialog.findViewById(R.id.tv_location);
            TextView cancleText = (TextView) locationDialog.findViewById(R.id.tv_cancle);
            TextView confrimText = (TextView) locationDialog.findViewById(R.id.tv_confirm);

            showLocationText.setText("您当前的定位城市是" + city + ",是否切换到" + city + "？");

            cancleText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    locationDialog.cancel();
                }
            });
            confrimText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The saved city is what updateVersion compares against and what onRefresh
                    // sends as areaName.
                    cache.saveData("city", city);

                    // The host activity must be a MainActivity; any other host makes this cast
                    // throw a ClassCastException.
                    TextView locationTextTop = ((MainActivity) getActivity()).locationText;
                    // Names longer than 4 characters are cut; a 7-character name shows its first 4
                    // characters followed by "...".
                    locationTextTop.setText(city.length() > 4 ? city.substring(0, 4) + "..." : city);

                    locationDialog.cancel();
                }
            });
        }
        // show is called only when the dialog is not already on screen.
        if (locationDialog != null) {
            if (!locationDialog.isShowing()) {
                locationDialog.show();
            }
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 10010 is handled, and only the first grant result is checked.
        if (requestCode == 10010) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestLocation();
            } else {
                Toast.makeText(activity, "获取位置权限失败，请手动开启", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Leaves the badge unchanged unless a uid is saved and the chat client is connected.
     */
    private void refreshUnreadCount() {
        String uid = cache.getData("uid");
        if (uid == null || "".equals(uid)) return;

        if (!EMClient.getInstance().isConnected()) {
            return;
        }

        int unreadMessageCount = EMClient.getInstance().chatManager().getUnreadMessageCount();

        // 0 hides the badge, 42 shows "42", and 150 shows "99+".
        if (unreadMessageCount > 0) {
            unreadMsgNumber.setVisibility(View.VISIBLE);
            if (unreadMessageCount < 100) {
                unreadMsgNumber.setText(unreadMessageCount + "");
            } else {
                unreadMsgNumber.setText("99+");
            }
        } else {
            unreadMsgNumber.setVisibility(View.GONE);
        }

    }

    /**
     * 公告
     */
    private void showNoticePopup(String notice) {

        View contentView = LayoutInflater.from(activity).inflate(
                R.layout.center_pop_notice, null);

        noticePopup = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        noticePopup.setBackgroundDrawable(new BitmapDrawable());

        noticePopup.setFocusable(true);
        TextView noticeText = (TextView) contentView
                .findViewById(R.id.notice_home);
        // An empty notice keeps the layout's own text. The click paths pass "", so they show that
        // default text.
        if (!"".equals(notice)) {
            noticeText.setText(notice);
        }
        noticePopup.showAtLocation(contentView, Gravity.CENTER, 0, 0);

        // The Handler binds to the looper of the calling thread. When it fires, it dismisses
        // whatever popup noticePopup holds at that moment.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                noticePopup.dismiss();
            }
        };
        handler.sendEmptyMessageDelayed(1, 3000);

    }

    /**
     * The home request carries the saved userId. The expert request carries recommend=1 and the
     * current pageNum, and onRefresh later adds or removes areaName on it.
     */
    public void losdDatasInit() {

        RequestParams2 params1 = new RequestParams2();
        params1.addParam("userId", cache.getData("uid"));
        homeRequest = new HttpRequest(true, cacheKey, params1, new HomeDataCallback());
        RequestParams2 params2 = new RequestParams2();
        params2.addParam("recommend", 1);
        params2.addParam("pageNum", pageNum);
        expertRequest = new HttpRequest(true, ApiUrls.EXPERT_LIST_URL, params2, new ExpertListCallback());
    }


    /**
     * 初始化banner图片
     *
     * @param banners
     */
    public void initBanner(List<ConsultInfoResponse.ConsultInfoData.ConsultBanner> banners) {
        // Banners are turned into a plain list of image URLs, and the Glide-based loader loads
        // each one.
        bannerUrls = new ArrayList<String>();
        for (ConsultInfoResponse.ConsultInfoData.ConsultBanner consultBanner : banners) {
            bannerUrls.add(consultBanner.getBannerUrl());

        }
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        banner.setImages(bannerUrls);
        //banner设置方法全部调用完毕时最后调用
        banner.start();
    }

    /**
     * 初始化gridview数据
     *
     * @param types
     */
    public void initTypesGrid(final List<ConsultInfoResponse.ConsultInfoData.QuestionType> types) {

        // The "更多" tile is appended to the end of the list passed in, which is the same list the
        // adapter shows. With 5 types, the tile ends up at position 5.
        if (types != null) {
            ConsultInfoResponse.ConsultInfoData.QuestionType type = new ConsultInfoResponse.ConsultInfoData.QuestionType();
            type.setIconUrl("2131165546");
            type.setTypeName("更多");
            types.add(types.size(), type);
        }

        if (typesAdapter == null) {
            typesAdapter = new HotConsultAdapter(activity, types);
            hotTypeGrid.setAdapter(typesAdapter);
        } else {
            typesAdapter.setDatas(types);
        }
        // The listener is reset on every call. The last position opens FindTeacherActivity with an
        // empty bundle, and any other position passes its typeid and typeName.
        hotTypeGrid.setOnItemClickListener((parent, view, position, id) -> {

            int typeId = types.get(position).getId();
            Bundle bundle = new Bundle();
            if (position != types.size() - 1) {
                bundle.putInt("typeid", typeId);
                bundle.putString("typeName", types.get(position).getTypeName());
            }

            startActvity(FindTeacherActivity.class, bundle);
        });
    }

    /**
     * 处理eventbus 消息
     *
     * @param bindingEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(BindingEvent bindingEvent) {
        if (bindingEvent.getAction() == 37) {
            refreshUnreadCount();
        }
    }

    /**
     * Without a saved uid none of this runs. For a logged-in user it resumes the banner, checks
     * for a red packet, shows the refresh spinner and updates the unread badge.
     */
    @Override
    public void onResume() {
        super.onResume();
        String uid = cache.getData("uid");
        if (uid == null || "".equals(uid)) return;
        banner.startAutoPlay();
        loadRedPacket();
        swipeLayout.setRefreshing(true);
        refreshUnreadCount();

    }

    /**
     * On first run, when no city is saved, this stores "全国" as the default and shows a full-screen
     * cover. Location starts once that cover is dismissed, or at once when the cover is not shown.
     * Otherwise, runtime permissions are checked from API 23 (M) on, and location is requested
     * directly below that.
     */
    private void checkCityAndLocate() {
        String city = cache.getData("city");

        if (city == null || "".equals(city)) {
            cache.saveData("city", "全国");

            View contentView = LayoutInflater.from(activity).inflate(
                    R.layout.layout_cover_pop, null);
            // -1 is MATCH_PARENT, so the cover fills the window in both directions.
            PopupWindow popupWindow = new PopupWindow(-1, -1);
            popupWindow.setContentView(contentView);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // When the fragment is visible, the cover is shown and the window is dimmed to 0.3
            // alpha. Otherwise the cover is skipped and location starts at once through
            // onCoverDismissed.
            if (getUserVisibleHint()) {
                popupWindow.showAtLocation(contentView, Gravity.TOP, 0, 0);
                backgroundAlpha(0.3f);
            } else {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                onCoverDismissed();
            }

            TextView iknow = (TextView) contentView.findViewById(R.id.tv_iknow);
            View cancle = contentView.findViewById(R.id.view_cancle);

            // Dismissing the cover with either button fires this listener, which restores the
            // alpha and starts location.
            popupWindow.setOnDismissListener(this::onCoverDismissed);
            iknow.setOnClickListener(view -> onIknowClick(popupWindow, view));
            cancle.setOnClickListener(view -> onCancelClick(popupWindow, view));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 版本判断。
                checkLocationPermission();
            } else {
                requestLocation();
            }
        }
    }

    /**
     * Restores full window alpha, then takes the same API-level branch as checkCityAndLocate.
     */
    private void onCoverDismissed() {
        backgroundAlpha(1f);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 版本判断。
            checkLocationPermission();
        } else {
            requestLocation();
        }
    }

    /**
     * Both cover buttons only dismiss the popup; the dismiss listener does the rest.
     */
    private static void onIknowClick(PopupWindow popupWindow, View view) {
        popupWindow.dismiss();
    }

    private static void onCancelClick(PopupWindow popupWindow, View view) {
        popupWindow.dismiss();
    }

    /**
     * Changes the alpha of the whole host activity window: 0.3 while the cover shows, 1
     * afterwards.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration in initViews, and removing both listeners stops location
        // callbacks once the fragment is gone.
        EventBus.getDefault().unregister(this);
        if (locationManager != null) {
            locationManager.removeUpdates(gpsListener);
            locationManager.removeUpdates(networkListener);
        }
    }

    /**
     * Geocodes the first fix it receives and then removes both listeners. It shares lastLocation
     * with gpsListener, so whichever listener fires first decides the fix.
     */
    LocationListener networkListener = new LocationListener() {
        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        // 当位置改变时触发
        @Override
        public void onLocationChanged(Location location) {
            if (lastLocation == null) {
                lastLocation = location;
                updateVersion(lastLocation.getLatitude(), lastLocation
                        .getLongitude());
                locationManager.removeUpdates(gpsListener);
                locationManager.removeUpdates(networkListener);
            } else {
                locationManager.removeUpdates(gpsListener);
                locationManager.removeUpdates(networkListener);
            }

        }

        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    };

    /**
     * Behaves exactly like networkListener and shares lastLocation with it, so a fix from either
     * provider ends both.
     */
    LocationListener gpsListener = new LocationListener() {
        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        // 当位置改变时触发
        @Override
        public void onLocationChanged(Location location) {

            if (lastLocation == null) {
                lastLocation = location;

                updateVersion(lastLocation.getLatitude(), lastLocation
                        .getLongitude());

                locationManager.removeUpdates(gpsListener);
                locationManager.removeUpdates(networkListener);
            } else {
                locationManager.removeUpdates(gpsListener);
                locationManager.removeUpdates(networkListener);
            }

        }

        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    };

    /**
     * 领取红包
     */
    private void loadRedPacket() {
        // Posts the saved userId. When the result is "true", the returned data is used as the
        // image URL for a one-off dialog.
        RequestParams2 params = new RequestParams2();
        params.addParam("userId", cache.getData("uid"));
        HttpRequest packRequest = new HttpRequest(true, ApiUrls.RED_PACKET_URL, params, new ResponseCallback<SimpleResponse>() {
            @Override
            public void onSuccess(SimpleResponse response) {
                if ("true".equals(response.getResult())) {
                    String data = response.getData();
                    // A Java null and the literal text "null" both mean there is nothing to show.
                    if (data == null || "null".equals(data)) return;
                    final Dialog dialog = new Dialog(activity, R.style.dialog_tehui);
                    dialog.setContentView(R.layout.consult_first_dialog);
                    ImageView redPacket = (ImageView) dialog.findViewById(R.id.imgv_red_packet);
                    ImageView close = (ImageView) dialog.findViewById(R.id.imgv_close);
                    Glide.with(activity).load(response.getData()).into(redPacket);
                    // Tapping the image opens FindTeacherActivity and closes the dialog; the close
                    // icon only closes it.
                    redPacket.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActvity(FindTeacherActivity.class, null);
                            dialog.cancel();
                        }
                    });
                    close.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                    dialog.show();

                }
            }

            @Override
            public void onError() {

            }

            @Override
            public void onFinish() {

            }
        });
        packRequest.doNet();
    }

    // 停止循环播放
    @Override
    public void onStop() {
        super.onStop();
        // Pairs with startAutoPlay in onResume, so the banner does not cycle while the fragment is
        // stopped.
        banner.stopAutoPlay();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.beging_consult:
                // ConsultingActivity opens only while the pending-consult badge is visible;
                // otherwise the default notice popup appears.
                if (unreadConsultCount.getVisibility() == View.VISIBLE) {
                    startActvity(ConsultingActivity.class, null);
                } else {
                    showNoticePopup("");
                }
                break;
            case R.id.go_consult:
                startActvity(QuestionActivity.class, null);
                break;
            case R.id.find_teacher_new:
                startActvity(FindTeacherActivity.class, null);
                break;
            case R.id.find_teacher:
                startActvity(FindTeacherActivity.class, null);
                break;
            case R.id.balance:
                startActvity(MyBillActivity.class, null);
                break;
            case R.id.recharge:
                startActvity(RechargeActivity.class, null);
                break;
            case R.id.my_zixun_new:
                startActvity(MyZiXunActivity.class, null);
                break;
            case R.id.consulting:
                // This entry also opens ConsultingActivity when only the chat unread badge is
                // visible.
                if (unreadConsultCount.getVisibility() == View.VISIBLE
                        || unreadMsgNumber.getVisibility() == View.VISIBLE) {
                    startActvity(ConsultingActivity.class, null);
                } else {
                    showNoticePopup("");
                }
                break;
            case R.id.to_be_confirm:
                // to_be_confirm and to_be_evaluated both open MyZiXunActivity and differ only in
                // the int passed under "parameter".
                Bundle to_confirm = new Bundle();
                to_confirm.putInt("parameter", 2);
                startActvity(MyZiXunActivity.class, to_confirm);
                break;
            case R.id.to_be_evaluated:
                Bundle to_evaluate = new Bundle();
                to_evaluate.putInt("parameter", 5);
                startActvity(MyZiXunActivity.class, to_evaluate);
                break;

        }
    }

    @Override
    public void onRefresh() {
        // Refresh always starts the expert list over from page 1. The home request is sent again
        // with the current uid.
        pageNum = 1;
        String city = cache.getData("city");
        if (city != null && !"".equals(city)) {
            // The saved city becomes the expert filter. With no city, the parameter is removed
            // rather than sent empty.
            expertRequest.replaceParam("areaName", city);
        } else {
            expertRequest.removeParam("areaName");
        }
        homeRequest.replaceParam("pageNum", pageNum);
        homeRequest.replaceParam("userId", cache.getData("uid"));
        homeRequest.doNet();
        //专家列表
        expertRequest.replaceParam("pageNum", pageNum);
        expertRequest.doNet();
    }

    @Override
    public void onLoadMore() {

        // Only the expert list pages. pageNum is raised before the call, and
        // ExpertListCallback.onError lowers it again: if loading page 3 fails, pageNum returns to
        // 2.
        pageNum = pageNum + 1;
        expertRequest.replaceParam("pageNum", pageNum);
        expertRequest.doNet();

    }

    private void loadCachedHomeData() {

        // Reads the file named cacheKey under the app directory. A parse or display failure is
        // swallowed and leaves the views as they were.
        if (DataStore.isFileExits(SXYApplication.miaoCaiDir, cacheKey)) {
            String jsonString = DataStore.getData(SXYApplication.miaoCaiDir, cacheKey);
            try {
                ConsultInfoResponse response = JSON.parseObject(jsonString, ConsultInfoResponse.class);
                showHomeData(response);
            } catch (Exception ignored) {

            }

        }
    }

    /**
     * Fills the banner, balance, pending-consult badge, notice and both grids from one response.
     * The balance is also saved to the cache under "balance".
     */
    private void showHomeData(ConsultInfoResponse result) {
        ConsultInfoResponse.ConsultInfoData consultInfo = result.getData();
        banners = consultInfo.getBanners();
        initBanner(banners);
        String balance = consultInfo.getBalance();
        cache.saveData("balance", balance);
        balanceText.setText(balance + "元");

        int queCount = consultInfo.getQueCount();
        // 120 shows "99+", 0 or less hides the badge, and 7 shows "7".
        if (queCount > 99) {
            unreadConsultCount.setVisibility(View.VISIBLE);
            unreadConsultCount.setText("99+");
        } else {
            if (queCount <= 0) {
                unreadConsultCount.setVisibility(View.GONE);
            } else {
                unreadConsultCount.setVisibility(View.VISIBLE);
                unreadConsultCount.setText(queCount + "");
            }
        }

        //公告;
        String notice = result.getData().getUserFreeAlert();
        // A notice that is not blank after trimming is shown as a timed popup.
        if (!"".equals(notice.trim())) {
            showNoticePopup(notice);
        }

        initTypesGrid(consultInfo.getQuestionTypes());
        initServiceSpecials(consultInfo.getServiceSpecials());
    }

    private void initServiceSpecials(final List<ConsultInfoResponse.ConsultInfoData.ServiceSpecial> specials) {
        // A null list leaves the grid as it was.
        if (specials == null) return;
        if (serviceAdapter == null) {
            serviceAdapter = new CheckTypeAdapter(activity, specials);
            checkTypeGrid.setAdapter(serviceAdapter);
        } else {
            serviceAdapter.setDatas(specials);
        }
        checkTypeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ConsultInfoResponse.ConsultInfoData.ServiceSpecial serviceSpecial = specials.get(position);
                SelectEntity.SEntity sEntity = new SelectEntity.SEntity();
                // String concatenation turns a null title or URL into the text "null" rather than
                // a null value.
                sEntity.setName("" + serviceSpecial.getTitle());
                sEntity.setWebUrl("" + serviceSpecial.getApiUrl());
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("entity", sEntity);
                startActivity(intent);
            }
        });
    }

    /**
     * Handles the home request reply. A token message forces re-login; otherwise a "true" result
     * is shown and saved to disk, and failures fall back to the cached copy.
     */
    class HomeDataCallback extends ResponseCallback<ConsultInfoResponse> {

        @Override
        public void onSuccess(ConsultInfoResponse result) {
            // This exact message opens the login dialog and restarts MainActivity with "tuichu"
            // set to "yes"; nothing is shown or saved in that case.
            if ("token无效或已过期".equals(result.getMessage())) {
                LoginDialog.popDialog(activity);
                Intent intent = new Intent(activity, MainActivity.class);
                intent.putExtra("tuichu", "yes");
                startActivity(intent);
            } else {
                if ("true".equals(result.getResult())) {
                    // The cache stores the re-serialized response, the same type
                    // loadCachedHomeData parses, taken before showHomeData appends "更多".
                    String jsonString = JSON.toJSONString(result);
                    showHomeData(result);
                    DataStore.saveData(SXYApplication.miaoCaiDir, cacheKey, jsonString);

                }
            }
        }

        @Override
        public void onError() {
            // A failed request falls back to whatever was last saved to disk.
            loadCachedHomeData();
        }

        @Override
        public void onFinish() {
            // Stops both spinners, because a refresh drives this request while onResume turns on
            // the refresh spinner.
            swipeLayout.setRefreshing(false);
            swipeLayout.setLoadingMore(false);
        }
    }

    /**
     * Handles the expert list reply, replacing or extending expertList depending on pageNum.
     */
    class ExpertListCallback extends ResponseCallback<ExpertListResponse> {

        @Override
        public void onSuccess(ExpertListResponse result) {
            if ("true".equals(result.getResult())) {

                List<ExpertListResponse.ExpertProfile> data = result.getData();
                // Page 1, or no list yet, replaces the list. For example, after two loaded pages a
                // refresh returns the list to page 1's items only.
                if (pageNum == 1 || expertList == null) {
                    expertList = data;
                } else {
                    // A null later page leaves the list unchanged.
                    if (data != null) {
                        expertList.addAll(data);
                    }
                }

                if (expertAdapter == null) {
                    expertAdapter = new ExpertListAdapter(activity, expertList);
                    hotTeacherList.setAdapter(expertAdapter);
                } else {
                    expertAdapter.setDatas(expertList);
                }

                // The listener reads expertList when tapped, so it sees pages appended after it
                // was set.
                hotTeacherList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int arg2, long arg3) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("expertid", expertList.get(arg2).getId());
                        startActvity(ExpertDetailActivity.class, bundle);
                    }
                });

            }
        }

        @Override
        public void onError() {
            // Undoes the increment from onLoadMore, and never drops below page 1.
            if (pageNum > 1) {
                pageNum--;
            }
        }

        @Override
        public void onFinish() {
            // Only the load-more spinner is stopped here; HomeDataCallback stops the refresh
            // spinner.
            swipeLayout.setLoadingMore(false);
        }
    }
}
