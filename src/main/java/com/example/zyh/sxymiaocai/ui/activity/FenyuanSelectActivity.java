/*
 * Lets the user pick a province and a city from two drop-down popups, then pick one fenyuan record
 * from a paged, pull-to-refresh list loaded for that city, and posts the choice as a BindingEvent.
 * initDatas starts the province, city and fenyuan requests. Picking a province reloads cities
 * through cityRequest's parentId, and each city result writes a city id into fenyuanRequest's
 * cityId. The paging fields pageNumber, lastPageNumber, isRefreshing and isEmptyShown are shared
 * by onRefresh, onLoadMore and FenyuanCallback, which also records the tapped row for the confirm
 * button.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.event.BindingEvent;
import com.example.zyh.sxymiaocai.ui.adapter.DistrictAdapter;
import com.example.zyh.sxymiaocai.ui.adapter.DistrictSelectAdapter;
import com.example.zyh.sxymiaocai.ui.adapter.FenyuanSelectAdapter;
import com.example.zyh.sxymiaocai.ui.dialog.LoginDialog;
import com.example.zyh.sxymiaocai.ui.entity.AreaListResponse;
import com.example.zyh.sxymiaocai.ui.entity.CityResponse;
import com.example.zyh.sxymiaocai.ui.entity.PageResponse;
import com.example.zyh.sxymiaocai.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FenyuanSelectActivity extends SXYBaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {

    private TextView provinceText;
    private TextView cityText;
    private ListView fenyuanListView;
    private TextView confirmButton;
    private TextView titleNameText;
    private ImageView titleBackImage;
    private View anchorView;
    private PopupWindow provincePopup;
    private PopupWindow cityPopup;
    private ListView provinceListView;
    private ListView cityListView;
    /**
     * Read once in initDatas and used only to derive popupHeight.
     */
    private float screenHeight;//屏幕高度

    private DistrictAdapter provinceAdapter;
    private DistrictSelectAdapter cityAdapter;

    private FenyuanSelectAdapter fenyuanAdapter;
    /**
     * Accumulates every loaded page and is shared with fenyuanAdapter; it is cleared only when a
     * page-1 result arrives, so load-more appends to it.
     */
    private List<PageResponse.PageData.PageRecord> fenyuanList = new ArrayList<>();

    /**
     * Cap for both popups, set to two thirds of the screen height; a popup is only this tall when
     * its rows would not fit.
     */
    private int popupHeight;//popup的高

    private HttpRequest provinceRequest;

    private HttpRequest cityRequest;

    private HttpRequest fenyuanRequest;

    /**
     * This field and the three below are filled by a list item click and read only by the confirm
     * button.
     */
    private String selectedName = "";

    private String selectedContact = "";

    private String selectedAddress = "";

    private int selectedId;

    /**
     * Page number sent as "start" in the current fenyuan request; it is rolled back to
     * lastPageNumber when a page comes back empty or fails.
     */
    private int pageNumber = 1;

    /**
     * Last page number that returned rows. For example, if page 3 is requested and comes back
     * empty, pageNumber returns to 2, so the next load-more asks for 3 again.
     */
    private int lastPageNumber = 1;

    /**
     * True while the pending request is for page 1, whose result replaces the list instead of
     * extending it.
     */
    private boolean isRefreshing = true;

    /**
     * True once a row has been tapped since the last onRefresh; the confirm button posts only
     * while it is set.
     */
    private boolean select = false;

    /**
     * Whether the empty or error message currently stands in place of the list; a failed or empty
     * load-more keeps the view as it is when this is false.
     */
    private boolean isEmptyShown = true;

    private SwipeToLoadLayout refreshLayout;

    private TextView emptyText;

    @Override
    public void initViews() {

        titleBackImage = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleNameText = (TextView) findViewById(R.id.tv_name_title_layout);
        provinceText = (TextView) findViewById(R.id.tv_sheng_fenyuan_select);
        cityText = (TextView) findViewById(R.id.tv_shi_fenyuan_select);
        fenyuanListView = (ListView) findViewById(R.id.swipe_target);
        confirmButton = (TextView) findViewById(R.id.tv_confirm_select_fenyuan);
        anchorView = findViewById(R.id.view_fenyuanselect_acti);
        refreshLayout = (SwipeToLoadLayout) findViewById(R.id.refresh_fenyuan_list_acti);
        emptyText = (TextView) findViewById(R.id.tv_wufenyuan_select_acti);

        titleNameText.setText("选择分院");

        titleBackImage.setOnClickListener(this);
        provinceText.setOnClickListener(this);
        cityText.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        refreshLayout.useDefaultHeaderAndFooter();
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
    }

    @Override
    public void initDatas() {

        super.initDatas();

        screenHeight = this.getResources().getDisplayMetrics().heightPixels;
        // For example, a 1920 px screen gives a 1280 px popup.
        popupHeight = (int) (screenHeight * 2.0 / 3.0);

        provinceRequest = new HttpRequest(true, ApiUrls.PROVINCE_LIST_URL, new ProvinceCallback());
        provinceRequest.doNet();

        // Cities start loading with parentId 2 before any province is picked; CityCallback then
        // sets the city label and fenyuanRequest's cityId from the first result.
        RequestParams2 params = new RequestParams2();
        params.addParam("parentId", 2);
        cityRequest = new HttpRequest(true, ApiUrls.CITY_LIST_URL, params, new CityCallback());
        cityRequest.doNet();

        provincePopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        provincePopup.setFocusable(true);
        provincePopup.setTouchable(true);
        // A non-null background drawable lets the focusable popup close on outside touches and
        // back presses, which runs its dismiss listener.
        provincePopup.setBackgroundDrawable(new BitmapDrawable(this.getResources(), (Bitmap) null));
        provinceListView = (ListView) getLayoutInflater().inflate(R.layout.pop_sanjiliandong, null);
        provincePopup.setContentView(provinceListView);
        provincePopup.setHeight(popupHeight);
        // Closing the province popup, whether by item click or outside touch, undoes the dimming
        // and highlight that the province click applied.
        provincePopup.setOnDismissListener(() -> resetProvinceText());

        cityPopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cityPopup.setFocusable(true);
        cityPopup.setTouchable(true);
        cityPopup.setBackgroundDrawable(new BitmapDrawable(this.getResources(), (Bitmap) null));
        cityListView = (ListView) getLayoutInflater().inflate(R.layout.pop_sanjiliandong, null);
        cityPopup.setContentView(cityListView);
        cityPopup.setHeight(popupHeight);
        // Same restore as resetProvinceText, but for the city label.
        cityPopup.setOnDismissListener(() -> confirmExit());

        // The first fenyuan request uses cityId 33 and page 1; CityCallback later replaces cityId
        // with the city it selects.
        String id = sharedPrefs.getData("live_courseId");
        RequestParams2 params2 = new RequestParams2();
        params2.addParam("cityId", 33);
        params2.addParam("start", pageNumber);
        params2.addParam("course_id", id);
        fenyuanRequest = new HttpRequest(true, ApiUrls.FENYUAN_LIST_URL, params2, new FenyuanCallback());
        fenyuanRequest.doNet();
    }

    /**
     * Returns the window to full opacity and the province label to grey and unselected.
     */
    private void resetProvinceText() {

        backgroundAlpha(1.0f);
        provinceText.setSelected(false);
        provinceText.setTextColor(Color.rgb(153, 153, 153));
    }

    private void confirmExit() {

        backgroundAlpha(1.0f);
        cityText.setSelected(false);
        cityText.setTextColor(Color.rgb(153, 153, 153));
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Shows the refresh state each time the screen comes to the front; onRefresh, registered
        // as the layout's refresh listener, is the method that resets paging and refetches.
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void onRefresh() {

        // Resets both page counters so FenyuanCallback clears the list and shows page 1; select is
        // dropped because the rebuilt rows all come back unselected.
        isRefreshing = true;
        pageNumber = 1;
        lastPageNumber = 1;
        fenyuanRequest.replaceParam("start", pageNumber);
        fenyuanRequest.doNet();
        select = false;
    }

    @Override
    public void onLoadMore() {

        // Requests the next page to be appended; if it comes back empty or fails, FenyuanCallback
        // rolls pageNumber back.
        isRefreshing = false;
        pageNumber++;
        fenyuanRequest.replaceParam("start", pageNumber);
        fenyuanRequest.doNet();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.imgv_back_title_layout:

                killSelf();
                break;

            case R.id.tv_sheng_fenyuan_select:

                provinceText.setTextColor(Color.rgb(255, 130, 86));
                provinceText.setSelected(true);
                // Each opening also refetches provinces, so ProvinceCallback rebuilds the adapter
                // and recomputes the popup height every time.
                provincePopup.showAsDropDown(anchorView);
                provinceRequest.doNet();
                // Dims the activity window while a popup is open; the popup's dismiss listener
                // restores 1.0.
                backgroundAlpha(0.4f);
                break;

            case R.id.tv_shi_fenyuan_select:

                cityText.setTextColor(Color.rgb(255, 130, 86));
                cityText.setSelected(true);
                cityPopup.showAsDropDown(anchorView);
                backgroundAlpha(0.4f);
                break;

            case R.id.tv_confirm_select_fenyuan:
                // Posts the stored selection to EventBus subscribers and closes the screen;
                // without a tapped row it only shows a toast.
                if (select) {
                    EventBus.getDefault().post(new BindingEvent(12, selectedName, selectedContact, selectedAddress, selectedId));
                    select = false;
                    killSelf();
                } else {
                    Toast.makeText(activity, "您还没有选择分院", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    //设置屏幕背景透明度
    public void backgroundAlpha(float bgAlpha) {

        // Changes the alpha of the whole activity window, from 0.0 (transparent) to 1.0 (opaque).
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public int setRootView() {

        return R.layout.activity_fenyuanselect;
    }

    //省份回调
    class ProvinceCallback extends ResponseCallback<AreaListResponse> {

        @Override
        public void onFinish() {

        }

        @Override
        public void onSuccess(AreaListResponse areaResponse) {

            if ("true".equals(areaResponse.getResult())) {
                // Rows are treated as 50 dp high. At 3x density that is 150 px each, so 30
                // provinces need 4500 px and are capped at popupHeight, while 5 need 750 px and
                // use WRAP_CONTENT.
                if (areaResponse.getData().getPage().size() * DensityUtils.dip2px(activity, 50) > popupHeight) {
                    provincePopup.setHeight(popupHeight);
                } else {
                    provincePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                provinceAdapter = new DistrictAdapter(activity, areaResponse.getData().getPage());
                provinceListView.setAdapter(provinceAdapter);

                // Tapping a province shows its name and reloads cities with its id as parentId;
                // CityCallback then picks that province's first city.
                provinceListView.setOnItemClickListener((parent, view, position, id) -> {
                    provinceText.setText(areaResponse.getData().getPage().get(position).getAreaName());
                    int id1 = areaResponse.getData().getPage().get(position).getId();
                    cityRequest.replaceParam("parentId", id1);
                    cityRequest.doNet();

                    provincePopup.dismiss();
                });
            }
        }

        @Override
        public void onError() {

        }
    }

    //分院回调
    class FenyuanCallback extends ResponseCallback<PageResponse> {

        @Override
        public void onFinish() {

            // Stops both indicators whichever of refresh or load-more started the request.
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoadingMore(false);
        }

        @Override
        public void onSuccess(PageResponse pageResponse) {

            if ("true".equals(pageResponse.getResult())) {
                // An empty page leaves pageNumber at the last page that had rows. On page 1 it
                // shows the empty message; on load-more it keeps whatever is already shown.
                if (pageResponse.getData().getPage().size() == 0) {
                    pageNumber = lastPageNumber;
                    if (isRefreshing) {
                        isEmptyShown = true;
                        emptyText.setText("亲，目前还没有相关分院哦，请查看其它分院");
                        emptyText.setVisibility(View.VISIBLE);
                        fenyuanListView.setVisibility(View.GONE);
                    } else {
                        if (isEmptyShown) {
                            emptyText.setText("亲，目前还没有相关分院哦，请查看其它分院");
                            emptyText.setVisibility(View.VISIBLE);
                            fenyuanListView.setVisibility(View.GONE);
                        } else {
                            emptyText.setVisibility(View.GONE);
                            fenyuanListView.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // A page with rows becomes the new rollback point and brings the list back
                    // into view.
                    lastPageNumber = pageNumber;
                    isEmptyShown = false;
                    emptyText.setVisibility(View.GONE);
                    fenyuanListView.setVisibility(View.VISIBLE);
                }

                // Runs after the empty check, so an empty page-1 result still clears the old rows
                // from the list.
                if (isRefreshing) {
                    fenyuanList.clear();
                }

                for (int i = 0; i < pageResponse.getData().getPage().size(); i++) {
                    // New rows always start unselected, even if the server object carried a flag.
                    pageResponse.getData().getPage().get(i).setSelect_fenyuan(false);
                    fenyuanList.add(pageResponse.getData().getPage().get(i));
                }

                // The adapter is created once around fenyuanList; later pages only hand the same
                // list back through setData.
                if (fenyuanAdapter == null) {

                    fenyuanAdapter = new FenyuanSelectAdapter(activity, fenyuanList);

                    fenyuanListView.setAdapter(fenyuanAdapter);
                } else {

                    fenyuanAdapter.setData(fenyuanList);
                }

                // Single selection: every row is cleared before the tapped one is marked. The
                // contact joins two fields with a colon, so "A" and "123" give "A:123".
                fenyuanListView.setOnItemClickListener((parent, view, position, id) -> {

                    for (PageResponse.PageData.PageRecord pageRecord : fenyuanList) {

                        pageRecord.setSelect_fenyuan(false);
                    }

                    fenyuanList.get(position).setSelect_fenyuan(true);

                    select = true;
                    selectedName = fenyuanList.get(position).getName();

                    selectedContact = fenyuanList.get(position).getMoveName() + ":" + fenyuanList.get(position).getMoveMobile();

                    selectedAddress = fenyuanList.get(position).getAddress();

                    selectedId = fenyuanList.get(position).getId();

                    fenyuanAdapter.notifyDataSetChanged();
                });
            } else {
                // A result other than "true" changes no views and only undoes the page increment.
                pageNumber = lastPageNumber;
            }
        }

        @Override
        public void onError() {

            // A failed load-more while rows are visible leaves the list as it is; a failed
            // refresh, or a failure while the empty message shows, replaces the list with a
            // network message.
            pageNumber = lastPageNumber;
            if (!isRefreshing && !isEmptyShown) {
                return;
            }
            fenyuanListView.setVisibility(View.GONE);
            emptyText.setText("您的网络开小差了，请检查网络");
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    //城市回调
    class CityCallback extends ResponseCallback<CityResponse> {

        @Override
        public void onFinish() {

        }

        @Override
        public void onSuccess(CityResponse cityResponse) {
            // An expired-token message opens the login dialog and skips the city list entirely.
            if ("token无效或已过期".equals(cityResponse.getMessage())) {
                LoginDialog.popDialog(activity);
                return;
            }

            if ("true".equals(cityResponse.getResult())) {

                //设置popup弹出的高度
                if (cityResponse.getData().getPage().size() * DensityUtils.dip2px(activity, 50) > popupHeight) {
                    cityPopup.setHeight(popupHeight);
                } else {
                    cityPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                }

                // Selects the first city by default and starts a refresh for it; an empty city
                // list leaves the city label and cityId as they were.
                if (!cityResponse.getData().getPage().isEmpty()) {
                    cityText.setText(cityResponse.getData().getPage().get(0).getAreaName());

                    fenyuanRequest.replaceParam("cityId", cityResponse.getData().getPage().get(0).getId());

                    refreshLayout.setRefreshing(true);
                }

                cityAdapter = new DistrictSelectAdapter(activity, cityResponse.getData().getPage());
                cityListView.setAdapter(cityAdapter);

                // Picking a city resets "start" to page 1 and fetches straight away, marking the
                // request as a refresh so the list is replaced.
                cityListView.setOnItemClickListener((parent, view, position, id) -> {

                    cityText.setText(cityResponse.getData().getPage().get(position).getAreaName());
                    fenyuanRequest.replaceParam("cityId", cityResponse.getData().getPage().get(position).getId());
                    pageNumber = 1;
                    fenyuanRequest.replaceParam("start", pageNumber);

                    refreshLayout.setRefreshing(true);

                    isRefreshing = true;
                    fenyuanRequest.doNet();
                    cityPopup.dismiss();
                });
            }
        }

        @Override
        public void onError() {

        }
    }
}
