/*
 * Lists the user's miao-bi income records in a pull-to-refresh, load-more list and offers a
 * sign-in. loadRecords builds one reusable request. Its callback replaces or extends the shared
 * records list, and when the list is empty it shows the empty text and the sign-in button.
 * onRefresh and onLoadMore re-send that request with an updated page. A successful sign-in shows a
 * dialog with the amount earned, posts a BindingEvent and re-sends the list request.
 */
package com.example.zyh.sxymiaocai.ui.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxylibrary.base.BaseFragment;
import com.example.zyh.sxylibrary.util.PreferenceUtil;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.event.BindingEvent;
import com.example.zyh.sxymiaocai.ui.adapter.BillAdapter;
import com.example.zyh.sxymiaocai.ui.entity.BaseResponse;
import com.example.zyh.sxymiaocai.ui.entity.ExchangeListResult;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GetMiaoBiFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    private SwipeToLoadLayout swipeLayout;
    private ListView listView;
    private PreferenceUtil prefs;
    private HttpRequest recordRequest;
    /**
     * 1-based page sent as "pageNum"; a failed load-more steps it back by one.
     */
    private int pageNum = 1;
    /**
     * Page 1 replaces this list; later pages are appended to it, or become it if it is still null.
     */
    private List<ExchangeListResult.BillItem> records;
    private BillAdapter recordAdapter;
    private TextView noIncomeView;
    private TextView signInView;

    @Override
    public int setRootView() {
        return R.layout.fragment_get_miao_bi;
    }

    @Override
    public void initViews() {
        swipeLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.swipe_layout);
        listView = (ListView) rootView.findViewById(R.id.swipe_target);
        noIncomeView = (TextView) rootView.findViewById(R.id.tv_no_income);
        signInView = (TextView) rootView.findViewById(R.id.tv_sign_in);
        swipeLayout.useDefaultHeaderAndFooter();
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        signInView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
    }

    @Override
    public void initDatas() {
        prefs = new PreferenceUtil(activity);
        // Only builds the request and sends nothing, so prefs and recordRequest exist before
        // onRefresh or onLoadMore needs them.
        loadRecords();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the refresh indicator on every resume; the request itself goes out from onRefresh.
        swipeLayout.setRefreshing(true);
    }

    private void loadRecords() {
        RequestParams2 params = new RequestParams2();
        // onRefresh and onLoadMore replace this user id before each send, so a later login change
        // is picked up.
        params.addParam("userId", prefs.getData("uid"));
        params.addParam("pageNum", pageNum);
        recordRequest = new HttpRequest(true, ApiUrls.MIAOBI_INCOME_URL, params, new ResponseCallback<ExchangeListResult>() {
            @Override
            public void onSuccess(ExchangeListResult response) {
                if ("true".equals(response.getResult())) {
                    List<ExchangeListResult.BillItem> data = response.getData();
                    // E.g. with page 1 loaded and load-more returning 10 items for page 2, those
                    // 10 are appended; a null page 2 leaves the list unchanged unless it was still
                    // null.
                    if (pageNum == 1) {
                        records = data;
                    } else {
                        if (records == null) {
                            records = data;
                        } else if (data != null) {
                            records.addAll(data);
                        }
                    }
                    // The sign-in button is only shown together with the empty-list text, so it
                    // appears only when there are no income records.
                    if (records == null || records.size() == 0) {
                        noIncomeView.setVisibility(View.VISIBLE);
                        signInView.setVisibility(View.VISIBLE);
                    } else {
                        noIncomeView.setVisibility(View.GONE);
                        signInView.setVisibility(View.GONE);
                    }
                    if (recordAdapter == null) {
                        recordAdapter = new BillAdapter(activity, records);
                        listView.setAdapter(recordAdapter);
                    } else {
                        recordAdapter.setDatas(records);
                    }
                }
            }

            @Override
            public void onError() {
                // A failed request for page 3 sets pageNum back to 2, so the next load-more asks
                // for 3 again; page 1 stays at 1.
                if (pageNum > 1) {
                    pageNum--;
                }
                Toast.makeText(activity, "网络错误!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                // Stops both indicators, whichever of refresh or load-more issued the request.
                swipeLayout.setRefreshing(false);
                swipeLayout.setLoadingMore(false);
            }
        });
    }

    @Override
    public void onRefresh() {
        pageNum = 1;
        recordRequest.replaceParam("pageNum", pageNum);
        recordRequest.replaceParam("userId", prefs.getData("uid"));
        recordRequest.doNet();
    }

    @Override
    public void onLoadMore() {
        pageNum++;
        recordRequest.replaceParam("pageNum", pageNum);
        recordRequest.replaceParam("userId", prefs.getData("uid"));
        recordRequest.doNet();
    }

    private void signIn() {
        // Disabled until the request finishes, so repeated taps do not send several sign-ins at
        // once.
        signInView.setEnabled(false);
        signInView.setClickable(false);
        RequestParams2 params = new RequestParams2();
        params.addParam("userId", prefs.getData("uid"));
        new HttpRequest(true, ApiUrls.SIGN_IN_URL, params, new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                if ("true".equals(response.getResult())) {
                    showSignDialog(response.getData());
                    EventBus.getDefault().post(new BindingEvent(43));
                    // Re-sends the income request with its current parameters so the list can show
                    // the new entry.
                    recordRequest.doNet();
                } else {
                    Toast.makeText(activity, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError() {
                Toast.makeText(activity, "网络错误!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                signInView.setEnabled(true);
                signInView.setClickable(true);
            }
        }).doNet();
    }

    private void showSignDialog(String income) {
        final Dialog dialog = new Dialog(activity,
                R.style.signdialog);
        dialog.setContentView(R.layout.layout_dialog_sign_in);
        // The dialog can't be closed by the back key or an outside tap; only the close image
        // dismisses it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        ImageView canle = (ImageView) dialog.findViewById(R.id.imgv_cancle);
        TextView introduce = (TextView)dialog.findViewById(R.id.introduce);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Stretches the dialog to the full screen width while keeping its existing height
        // attribute.
        dialog.getWindow().setLayout(dm.widthPixels, dialog.getWindow().getAttributes().height);
        canle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // The spans index into this string. Characters 0-3 are the fixed prefix, the last two are
        // the suffix, and everything between is the income. E.g. income "5" gives a 7-character
        // string, so the bold, colored, size-40 spans cover index 4 up to 5, which is just "5".
        String content = "本次获得" + income + "瞄币";
        SpannableStringBuilder style = new SpannableStringBuilder(content);
        ForegroundColorSpan sp = new ForegroundColorSpan(Color.rgb(164, 135, 84));
        ForegroundColorSpan sp1 = new ForegroundColorSpan(Color.rgb(255, 129, 86));
        StyleSpan sp2 = new StyleSpan(Typeface.BOLD);
        style.setSpan(sp, 0, 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.rgb(164, 135, 84)), content.length() - 2, content.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        style.setSpan(sp2, 4, content.length() - 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        style.setSpan(sp1, 4, content.length() - 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        style.setSpan(new AbsoluteSizeSpan(40), 4, content.length() - 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        introduce.setText(style);
        dialog.show();
    }
}
