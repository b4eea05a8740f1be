/*
 * Shows the user's orders under four tabs: all, paid, unpaid and cancelled. Each tab owns one
 * fragment inside frame_layout and one underline view. A tab click colours its own underline
 * orange and the other three white, then calls switchTab. switchTab hides every added fragment
 * except the target, then shows the target or adds it if it was never added. The all-orders
 * fragment is the only one added at start, and the others are added lazily on their first click.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zyh.sxylibrary.base.BaseFragment;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.ui.fragment.AllOrderFragment;
import com.example.zyh.sxymiaocai.ui.fragment.CancleOrderFragment;
import com.example.zyh.sxymiaocai.ui.fragment.InitOrderFragment;
import com.example.zyh.sxymiaocai.ui.fragment.SuccessOrderFragment;

/**
 * 我的订单界面
 */
public class MyOrderActivity extends SXYBaseActivity implements View.OnClickListener{

    private ImageView imgBack;
    private TextView titleText;

    private TextView allOrderTab;
    private TextView initOrderTab;
    private TextView successOrderTab;
    private TextView cancleOrderTab;

    private View allOrderLine;
    private View initOrderLine;
    private View successOrderLine;
    private View cancleOrderLine;

    private BaseFragment allOrderFragment;
    private BaseFragment successOrderFragment;
    private BaseFragment initOrderFragment;
    private BaseFragment cancleOrderFragment;

    /**
     * switchTab iterates this array to hide the other tabs, so every tab fragment must be in it.
     * It is filled in initDatas.
     */
    private BaseFragment[] orderFragments;

    @Override
    public void initViews() {

        imgBack = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleText = (TextView) findViewById(R.id.tv_name_title_layout);

        allOrderTab = (TextView) findViewById(R.id.all_order);
        initOrderTab = (TextView) findViewById(R.id.init_order);
        successOrderTab = (TextView) findViewById(R.id.success_order);
        cancleOrderTab = (TextView) findViewById(R.id.cancle_order);

        allOrderLine = findViewById(R.id.all_order_line);
        initOrderLine = findViewById(R.id.init_order_line);
        successOrderLine = findViewById(R.id.success_order_line);
        cancleOrderLine = findViewById(R.id.cancle_order_line);

        titleText.setText("我的订单");

        imgBack.setOnClickListener(this);
        allOrderTab.setOnClickListener(this);
        initOrderTab.setOnClickListener(this);
        successOrderTab.setOnClickListener(this);
        cancleOrderTab.setOnClickListener(this);


    }

    @Override
    public void initDatas() {
        super.initDatas();
        allOrderFragment = new AllOrderFragment();
        successOrderFragment = new SuccessOrderFragment();
        initOrderFragment = new InitOrderFragment();
        cancleOrderFragment = new CancleOrderFragment();
        // The array order only affects the order of hiding, not which fragment ends up visible.
        orderFragments = new BaseFragment[]{allOrderFragment, successOrderFragment, initOrderFragment, cancleOrderFragment};
        // The all-orders tab is visible first. Its underline colour at start comes from the
        // layout, not from code here.
        addFragment(R.id.frame_layout, allOrderFragment);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgv_back_title_layout:
                killSelf();
                break;
            case R.id.all_order:
                // Each tab case sets all four underline colours, so the result never depends on
                // which tab was active before.
                allOrderLine.setBackgroundColor(getResources().getColor(R.color.org));
                initOrderLine.setBackgroundColor(getResources().getColor(R.color.white));
                successOrderLine.setBackgroundColor(getResources().getColor(R.color.white));
                cancleOrderLine.setBackgroundColor(getResources().getColor(R.color.white));
                switchTab(allOrderFragment);
                break;
            case R.id.success_order:
                allOrderLine.setBackgroundColor(getResources().getColor(R.color.white));
                initOrderLine.setBackgroundColor(getResources().getColor(R.color.white));
                successOrderLine.setBackgroundColor(getResources().getColor(R.color.org));
                cancleOrderLine.setBackgroundColor(getResources().getColor(R.color.white));
                switchTab(successOrderFragment);
                break;
            case R.id.init_order:
                allOrderLine.setBackgroundColor(getResources().getColor(R.color.white));
                initOrderLine.setBackgroundColor(getResources().getColor(R.color.org));
                successOrderLine.setBackgroundColor(getResources().getColor(R.color.white));
                cancleOrderLine.setBackgroundColor(getResources().getColor(R.color.white));
                switchTab(initOrderFragment);
                break;
            case R.id.cancle_order:
                allOrderLine.setBackgroundColor(getResources().getColor(R.color.white));
                initOrderLine.setBackgroundColor(getResources().getColor(R.color.white));
                successOrderLine.setBackgroundColor(getResources().getColor(R.color.white));
                cancleOrderLine.setBackgroundColor(getResources().getColor(R.color.org));
                switchTab(cancleOrderFragment);
                break;
        }
    }

    /**
     * Example: at start only all-orders is added. Tapping paid hides all-orders and adds the paid
     * fragment. Tapping all again hides the paid fragment and shows all-orders. Any exception is
     * swallowed and printed only when ApiUrls.DEBUG is set.
     */
    private synchronized void switchTab(BaseFragment f){
        try {
            for (BaseFragment fragment : orderFragments) {
                // The identity check keeps the target from being hidden right before it is shown.
                if (fragment.isAdded() && f != fragment)
                    hideFragment(fragment);
            }
            if (f.isAdded())
                showFragment(f);
            else
                addFragment(R.id.frame_layout, f);
        } catch (Exception e){
            if (ApiUrls.DEBUG){
                System.out.println("MyOrderActivity-----------------------" + e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * The layout must provide frame_layout and all four tab and underline ids used above.
     */
    @Override
    public int setRootView() {
        return R.layout.activity_my_order;
    }
}
