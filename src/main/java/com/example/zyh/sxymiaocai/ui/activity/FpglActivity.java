/*
 * Lists the user's invoiceable orders page by page, lets them select some or all, and passes the
 * selection to KaiFaPiaoActivity. confirmExit builds and sends the first request and keeps the
 * HttpRequest, which onRefresh and onLoadMore resend with a new pageNum. The success callback
 * replaces the list on page 1 and appends later pages, then switches between the empty and list
 * states. Selection lives in each item's checked flag plus selectedCount and selectedPrice. Item
 * clicks and the two checkboxes recompute these; "check all" uses the server's totals, so it also
 * covers pages not yet loaded. A BindingEvent with action 45 starts a refresh through the swipe
 * layout.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.event.BindingEvent;
import com.example.zyh.sxymiaocai.share.ExplainDialog;
import com.example.zyh.sxymiaocai.ui.adapter.InvoiceSelectAdapter;
import com.example.zyh.sxymiaocai.ui.dialog.LoginDialog;
import com.example.zyh.sxymiaocai.ui.entity.InvoiceResponse;
import com.example.zyh.sxymiaocai.utils.CalcUtils;
import com.example.zyh.sxymiaocai.utils.DensityUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类描述：发票管理
 */
public class FpglActivity extends SXYBaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    private TextView titleView;
    private ImageView backButton;
    private ImageView menuButton;
    private PopupWindow popupWindow;
    private SwipeToLoadLayout swipeLayout;
    private LinearLayout bottomLayout;
    private CheckBox checkAllPageBox;
    private CheckBox checkAllBox;
    private ListView listView;
    private TextView nextButton;
    private TextView totalView;
    /**
     * totalCount is the server's count over all pages, not just the loaded ones; pageNum is
     * 1-based and names the page last requested.
     */
    private int totalCount, pageNum = 1, selectedCount;//已选中的发票数量
    /**
     * totalPrice is the server's sum over all pages and is used as-is when "check all" is on.
     */
    private double totalPrice, selectedPrice;//已选中的发票总额
    private ExplainDialog ruleDialog;
    /**
     * Set only in confirmExit; onRefresh and onLoadMore reuse it, so they need confirmExit to have
     * run first.
     */
    private HttpRequest netRequest;//网络请求框架
    private TextView emptyTipView;

    /**
     * Holds every page loaded so far; null until the first successful response.
     */
    private List<InvoiceResponse.InvoiceData.InvoiceItem> invoiceList;
    private InvoiceSelectAdapter invoiceAdapter;

    @Override
    public void initViews() {
        backButton = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleView = (TextView) findViewById(R.id.tv_name_title_layout);
        menuButton = (ImageView) findViewById(R.id.imgv_menu_xiaoxi_acti);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        checkAllPageBox = (CheckBox) findViewById(R.id.check_all_page);
        checkAllBox = (CheckBox) findViewById(R.id.check_all);
        listView = (ListView) findViewById(R.id.swipe_target);
        nextButton = (TextView) findViewById(R.id.next);
        totalView = (TextView) findViewById(R.id.tv_show_check);
        swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swipe_layout);
        emptyTipView = (TextView) findViewById(R.id.wu_fapiao);

        titleView.setText("发票管理");

        backButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        checkAllPageBox.setOnClickListener(this);
        checkAllBox.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        swipeLayout.useDefaultHeaderAndFooter();
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
    }

    @Override
    public void initDatas() {
        super.initDatas();
        ruleDialog = new ExplainDialog(activity, ApiUrls.INVOICE_RULE);
        ruleDialog.setTvTitle("开票规则");

        confirmExit();//获取数据

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Totals are rebuilt from every checked item on each click rather than adjusted by
                // the clicked one. For example, items of 10.5 and 20 checked give a count of 2 and
                // a price of 30.5, summed through CalcUtils.add.
                selectedCount = 0;
                selectedPrice = 0d;
                invoiceList.get(position).setChecked(!invoiceList.get(position).isChecked());
                for (InvoiceResponse.InvoiceData.InvoiceItem item : invoiceList) {
                    if (item.isChecked()) {
                        selectedPrice = CalcUtils.add(selectedPrice, item.getSumPrice());
                        selectedCount++;
                    }
                }
                invoiceAdapter.setDatas(invoiceList);

                if (selectedCount == 0) {
                    checkAllPageBox.setChecked(false);
                    checkAllBox.setChecked(false);
                } else {
                    // The page box means every loaded item is checked. The all box needs the count
                    // to equal the server total: with 25 in total and all 20 loaded items checked,
                    // the page box is set and the all box is cleared.
                    if (selectedCount == invoiceList.size()) {
                        checkAllPageBox.setChecked(true);
                    } else {
                        checkAllPageBox.setChecked(false);
                    }

                    if (selectedCount == totalCount) {
                        checkAllBox.setChecked(true);
                    } else {
                        checkAllBox.setChecked(false);
                    }
                }
                // Html.fromHtml renders the count and the amount in red; the amount is the
                // double's default text, such as "30.5".
                String str = "<font color='#FF0000'>" + selectedCount + "</font>项消费，共<font color='#FF0000'>" + selectedPrice + "</font>元";
                totalView.setText(Html.fromHtml(str));

                updateNextButton();
            }
        });

        // Before any data arrives this shows a count of 0 and an amount of 0.0.
        String str = "<font color='#FF0000'>" + selectedCount + "</font>项消费，共<font color='#FF0000'>" + selectedPrice + "</font>元";
        totalView.setText(Html.fromHtml(str));
    }

    /**
     * 接口请求
     */
    private void confirmExit() {
        // type stays "0"; pageNum and userId are replaced in place on later requests.
        RequestParams2 params = new RequestParams2();
        params.addParam("type", "0");
        params.addParam("pageNum", pageNum);
        params.addParam("userId", prefs.getData("uid"));

        netRequest = new HttpRequest(true, ApiUrls.INVOICE_LIST_URL, params, new ResponseCallback<InvoiceResponse>() {
            @Override
            public void onSuccess(InvoiceResponse invoiceResponse) {
                // Only this exact message text pops the login dialog, and the response is then
                // ignored.
                if ("token无效或已过期".equals(invoiceResponse.getMessage())) {
                    LoginDialog.popDialog(activity);
                    return;
                }
                if ("true".equals(invoiceResponse.getResult())) {
                    InvoiceResponse.InvoiceData data = invoiceResponse.getData();
                    if (data != null) {
                        totalCount = data.getInvoiceCount().getCountNum();
                        totalPrice = data.getInvoiceCount().getCountPrice();
                        List<InvoiceResponse.InvoiceData.InvoiceItem> tempList = data.getInvoiceList();
                        // Page 1 replaces the list and clears the page box and the running totals,
                        // so a refresh starts with nothing selected.
                        if (pageNum == 1) {
                            invoiceList = tempList;
                            checkAllPageBox.setChecked(false);
                            selectedCount = 0;
                            selectedPrice = 0d;
                            String str = "<font color='#FF0000'>" + selectedCount + "</font>项消费，共<font color='#FF0000'>" + selectedPrice + "</font>元";
                            totalView.setText(Html.fromHtml(str));
                        } else {
                            // A later page with a null list leaves the loaded list and its
                            // selection unchanged.
                            if (tempList != null) {
                                checkAllPageBox.setChecked(false);
                                invoiceList.addAll(tempList);
                            }
                        }

                        // The empty state disables both checkboxes and hides the bottom bar, so
                        // the selection handlers can't be reached without a list.
                        if (invoiceList == null || invoiceList.size() == 0) {
                            emptyTipView.setVisibility(View.VISIBLE);
                            emptyTipView.setText("亲,暂无可开票的订单~");
                            checkAllBox.setClickable(false);
                            checkAllBox.setEnabled(false);
                            checkAllPageBox.setClickable(false);
                            checkAllPageBox.setEnabled(false);
                            bottomLayout.setVisibility(View.GONE);
                            totalView.setVisibility(View.GONE);
                        } else {
                            emptyTipView.setVisibility(View.GONE);
                            checkAllBox.setClickable(true);
                            checkAllBox.setEnabled(true);
                            checkAllPageBox.setClickable(true);
                            checkAllPageBox.setEnabled(true);
                            bottomLayout.setVisibility(View.VISIBLE);
                            totalView.setVisibility(View.VISIBLE);

                            // While "check all" is on, newly appended items are checked too, and
                            // the label shows the server's totals rather than the loaded subset.
                            if (checkAllBox.isChecked()) {
                                selectedCount = 0;
                                selectedPrice = 0d;
                                for (InvoiceResponse.InvoiceData.InvoiceItem item : invoiceList) {
                                    item.setChecked(true);
                                }
                                checkAllPageBox.setChecked(true);
                                String str = "<font color='#FF0000'>" + totalCount + "</font>项消费，共<font color='#FF0000'>" + totalPrice + "</font>元";
                                totalView.setText(Html.fromHtml(str));
                            }
                        }
                        // Runs after every list change so the next button matches the current
                        // checked flags.
                        updateNextButton();

                        // The adapter is created on the first success and later only given the
                        // updated list.
                        if (invoiceAdapter == null) {
                            invoiceAdapter = new InvoiceSelectAdapter(activity, invoiceList);
                            listView.setAdapter(invoiceAdapter);
                        } else {
                            invoiceAdapter.setDatas(invoiceList);
                        }
                    }
                }
            }

            @Override
            public void onError() {
                // Undoes the increment made in onLoadMore, so the next load-more asks for the same
                // page. For example, a failed page 3 sets pageNum back to 2, and the retry
                // requests 3 again.
                if (pageNum > 1) {
                    pageNum--;
                }
                Toast.makeText(activity, "数据加载失败！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                // Both indicators are cleared whether the request came from refresh or load-more.
                swipeLayout.setRefreshing(false);
                swipeLayout.setLoadingMore(false);
            }
        });

        netRequest.doNet();
    }

    /**
     * 更新下一步按钮状态
     */
    private void updateNextButton() {
        // Next is enabled only when at least one loaded item is checked; a null or empty list
        // keeps it disabled.
        if (invoiceList != null && invoiceList.size() > 0) {
            boolean isChecked = false;
            for (InvoiceResponse.InvoiceData.InvoiceItem item : invoiceList) {
                if (item.isChecked()) {
                    isChecked = true;
                    break;
                }
            }

            if (isChecked) {
                nextButton.setClickable(true);
                nextButton.setEnabled(true);
                nextButton.setBackgroundResource(R.color.org);
            } else {
                nextButton.setClickable(false);
                nextButton.setEnabled(false);
                nextButton.setBackgroundResource(R.color.hui);
            }
        } else {
            nextButton.setClickable(false);
            nextButton.setEnabled(false);
            nextButton.setBackgroundResource(R.color.hui);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgv_back_title_layout://返回
                killSelf();
                break;
            case R.id.imgv_menu_xiaoxi_acti:
                showMenuPopup();
                break;
            case R.id.allread://开票历史
                startActvity(KaiPiaoHisActivity.class, null);
                popupWindow.dismiss();
                break;
            case R.id.bianji://开票规则
                ruleDialog.show();
                popupWindow.dismiss();
                break;
            case R.id.check_all_page:
                // The page box checks every loaded item, sums their prices, and sets the count to
                // the loaded size. The all box follows only when that size equals the server
                // total.
                if (checkAllPageBox.isChecked()) {
                    selectedCount = 0;
                    selectedPrice = 0d;
                    for (InvoiceResponse.InvoiceData.InvoiceItem item : invoiceList) {
                        item.setChecked(true);
                        selectedPrice = CalcUtils.add(selectedPrice, item.getSumPrice());
                    }
                    selectedCount = invoiceList.size();
                    if (selectedCount == totalCount) {
                        checkAllBox.setChecked(true);
                    } else {
                        checkAllBox.setChecked(false);
                    }
                } else {
                    for (InvoiceResponse.InvoiceData.InvoiceItem item : invoiceList) {
                        item.setChecked(false);
                    }
                    selectedCount = 0;
                    selectedPrice = 0d;
                    checkAllBox.setChecked(false);
                }
                invoiceAdapter.setDatas(invoiceList);

                String str = "<font color='#FF0000'>" + selectedCount + "</font>项消费，共<font color='#FF0000'>" + selectedPrice + "</font>元";
                totalView.setText(Html.fromHtml(str));

                updateNextButton();
                break;
            case R.id.check_all:
                // The all box checks the loaded items but takes the count and price from the
                // server's totals, covering pages not yet loaded.
                if (checkAllBox.isChecked()) {
                    for (InvoiceResponse.InvoiceData.InvoiceItem item : invoiceList) {
                        item.setChecked(true);
                    }
                    selectedCount = totalCount;
                    selectedPrice = totalPrice;
                    checkAllPageBox.setChecked(true);
                } else {
                    for (InvoiceResponse.InvoiceData.InvoiceItem item : invoiceList) {
                        item.setChecked(false);
                    }
                    checkAllPageBox.setChecked(false);
                    selectedCount = 0;
                    selectedPrice = 0d;
                }
                invoiceAdapter.setDatas(invoiceList);

                str = "<font color='#FF0000'>" + selectedCount + "</font>项消费，共<font color='#FF0000'>" + selectedPrice + "</font>元";
                totalView.setText(Html.fromHtml(str));

                updateNextButton();
                break;
            case R.id.next:
                Bundle bundle = new Bundle();
                // With "check all" on, only a flag and the total price are passed, with no ids.
                // Otherwise the ids of checked loaded items are joined with commas and the
                // trailing comma is dropped, so ids 7 and 9 become "7,9".
                if (checkAllBox.isChecked()) {
                    bundle.putBoolean("isCheckAll", true);
                    bundle.putString("price", totalPrice + "");
                } else {
                    StringBuffer buffer = new StringBuffer();
                    for (InvoiceResponse.InvoiceData.InvoiceItem item : invoiceList) {
                        if (item.isChecked()) {
                            buffer.append(item.getId() + ",");
                        }
                    }
                    String ids = buffer.toString();
                    // Relies on at least one checked item, which updateNextButton guarantees
                    // before next can be clicked.
                    bundle.putString("ids", ids.substring(0, ids.length() - 1));
                    bundle.putString("price", selectedPrice + "");
                }
                startActvity(KaiFaPiaoActivity.class, bundle);
                break;
        }
    }

    /**
     * 开票成功后调用订单列表接口
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void kaiPiaoSuccess(BindingEvent event) {
        //45：开票成功事件
        if (event.getAction() == 45) {
            // Putting the swipe layout into the refreshing state reloads from page 1, which also
            // clears the current selection.
            swipeLayout.setRefreshing(true);
        }
    }

    /**
     * 类描述：弹出右上角  弹窗  并设置里面的控件点击事件
     */
    private void showMenuPopup() {
        // A new popup is inflated on every menu tap. Its two items route back into onClick, which
        // dismisses whichever popup popupWindow last pointed to.
        View popuwindow = getLayoutInflater().inflate(R.layout.msg_pop_menu, null);
        popupWindow = new PopupWindow(popuwindow, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        TextView qbyd = (TextView) popuwindow.findViewById(R.id.allread);
        TextView bianji = (TextView) popuwindow.findViewById(R.id.bianji);
        qbyd.setText("开票历史");
        bianji.setText("开票规则");
        qbyd.setOnClickListener(this);
        bianji.setOnClickListener(this);
        // Shifts the popup 10dp up so it overlaps the bottom of the menu button.
        int dp = DensityUtils.dip2px(activity, 10f);
        popupWindow.showAsDropDown(menuButton, 0, -dp);
    }

    @Override
    public void onRefresh() {
        // userId is read again from prefs as well as pageNum, so each refresh uses the stored uid.
        pageNum = 1;
        netRequest.replaceParam("pageNum", pageNum);
        netRequest.replaceParam("userId", prefs.getData("uid"));

        netRequest.doNet();
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request is sent; onError rolls it back on failure.
        pageNum++;
        netRequest.replaceParam("pageNum", pageNum);
        netRequest.replaceParam("userId", prefs.getData("uid"));

        netRequest.doNet();
    }

    @Override
    public int setRootView() {
        return R.layout.activity_fpgl;
    }
}
