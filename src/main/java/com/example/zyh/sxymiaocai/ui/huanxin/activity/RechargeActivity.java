/*
 * A balance top-up screen. It loads the preset recharge prices into a grid and shows up to two
 * bonus lines for the chosen price. On confirm it passes the amount, the price id and an optional
 * invitation code to BuyCardResultActivity. Data flows from confirmExit's request into moneyList
 * and a new RechargeAdapter. onClick later reads the adapter's selectedPosition and
 * getZidingyiMoney. Grid clicks, the adapter's input callback and focus changes on the custom
 * field all move the adapter's selection. paySuccess finishes the activity when a delivered
 * BindingEvent has action 25 and data "true".
 */
package com.example.zyh.sxymiaocai.ui.huanxin.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.event.BindingEvent;
import com.example.zyh.sxymiaocai.ui.activity.BuyCardResultActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.adapter.RechargeAdapter;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.PriceListResponse;
import com.example.zyh.sxymiaocai.ui.views.MeasureGridView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RechargeActivity extends SXYBaseActivity implements View.OnClickListener, RechargeAdapter.OnInputMoneyListener {

    private ImageView backImage;
    private TextView titleView;
    private EditText invitationEdit;
    private MeasureGridView moneyGrid;
    private TextView sendCashView;
    private TextView sendVipView;
    private TextView tipView;
    private Button confirmButton;

    private RechargeAdapter moneyAdapter;
    private HttpRequest request;
    /**
     * Starts empty so the size checks in the click handlers work before the prices load. A
     * successful response replaces it.
     */
    private List<PriceListResponse.PriceItem> moneyList = new ArrayList<>();
    private EditText customMoneyEdit;
    /**
     * Holds the last clicked grid position. In onClick, a position below moneyList.size() reads a
     * preset price, and any other position takes the custom-amount path.
     */
    private int selectedPosition = 0;

    @Override
    public void initViews() {
        backImage = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleView = (TextView) findViewById(R.id.tv_name_title_layout);
        invitationEdit = (EditText) findViewById(R.id.invitation_code);
        moneyGrid = (MeasureGridView) findViewById(R.id.money_grid);
        sendCashView = (TextView) findViewById(R.id.send_cash);
        tipView = (TextView) findViewById(R.id.title_activity);
        sendVipView = (TextView) findViewById(R.id.send_vip);
        confirmButton = (Button) findViewById(R.id.recharge_confirm);
        customMoneyEdit = (EditText) findViewById(R.id.custom_money);

        titleView.setText("余额充值");
        backImage.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // The transparent selector hides the grid's own press highlight, so the only marking is
        // what the adapter draws through selectPos.
        moneyGrid.setSelector(new ColorDrawable(0));
        customMoneyEdit.setVisibility(View.GONE);
        customMoneyEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Gaining focus clears the preset selection (-1). Losing focus always moves the
                // selection back to position 0, not to the previously chosen cell.
                if (b) {
                    if (moneyAdapter!=null) {
                        moneyAdapter.selectPos(-1);
                    }
                } else {
                    if (moneyAdapter!=null) {
                        moneyAdapter.selectPos(0);
                    }
                }
            }
        });
    }

    @Override
    public void initDatas() {
        super.initDatas();
        // Sends the price-list request (type 0). The grid gets its adapter only when that request
        // succeeds.
        confirmExit();
        moneyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Bonus lines are refreshed only for preset indexes. A click past the list still
                // records the position and updates the adapter.
                if (moneyList.size() > i) {
                    showBackStrs(i);
                }
                selectedPosition = i;
                moneyAdapter.selectPos(selectedPosition);
            }
        });
    }

    private void confirmExit() {
        RequestParams2 params = new RequestParams2();
        params.addParam("type", 0);
        request = new HttpRequest(true, ApiUrls.RECHARGE_PRICES, params, new ResponseCallback<PriceListResponse>() {
            @Override
            public void onSuccess(PriceListResponse response) {
                if ("true".equals(response.getResult())) {
                    // Each success builds a new adapter over the new list and shows the bonus
                    // lines for position 0, so the list must not be empty. The input listener is
                    // attached to that new adapter.
                    moneyList = response.getData();
                    moneyAdapter = new RechargeAdapter(activity, moneyList);
                    moneyGrid.setAdapter(moneyAdapter);
                    showBackStrs(0);
                    moneyAdapter.setOnInputMoneyListener(RechargeActivity.this);
                }
            }

            @Override
            public void onError() {
                Toast.makeText(activity, "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {

            }
        });
        request.doNet();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paySuccess(BindingEvent event) {
        // Only action 25 with the data string "true" finishes the activity. Every other event is
        // ignored.
        if (event.getAction() == 25) {
            if ("true".equals(event.getData())) {
                activity.finish();
            }
        }
    }

    private void showBackStrs(int position) {
        // position must be below moneyList.size(). Grid clicks check this, and the load path uses
        // 0.
        List<String> backStrs = moneyList.get(position).getBackStrs();
        // With two or more strings, the first two are shown and the rest are ignored. With one
        // string, only the cash line and the tip are shown. With a null or empty list, the cash
        // line, the VIP line and the tip are all hidden.
        if (backStrs!=null && backStrs.size()>=2) {
            sendCashView.setVisibility(View.VISIBLE);
            sendVipView.setVisibility(View.VISIBLE);
            sendCashView.setText(backStrs.get(0));
            sendVipView.setText(backStrs.get(1));
            tipView.setVisibility(View.VISIBLE);
        } else if (backStrs!=null && backStrs.size()==1) {
            sendCashView.setVisibility(View.VISIBLE);
            sendVipView.setVisibility(View.GONE);
            sendCashView.setText(backStrs.get(0));
            tipView.setVisibility(View.VISIBLE);
        } else {
            sendCashView.setVisibility(View.GONE);
            sendVipView.setVisibility(View.GONE);
            tipView.setVisibility(View.GONE);
        }
    }

    @Override
    public int setRootView() {
        return R.layout.activity_recharge;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgv_back_title_layout:
                killSelf();
                break;
            case R.id.recharge_confirm:
                Bundle bundle = new Bundle();

                customMoneyEdit.getText().toString().trim();
                // The branch is chosen by the activity's last grid click, but the price and id are
                // read at the adapter's own selectedPosition, which focus changes also move.
                if (selectedPosition < moneyList.size()) {
                    if (moneyList == null) {
                        return;
                    }
                    if (moneyAdapter == null) {
                        return;
                    }
                    double rechargeMoney = moneyList.get(moneyAdapter.selectedPosition).getAppPrice();
                    int id = moneyList.get(moneyAdapter.selectedPosition).getId();
                    bundle.putDouble("money", rechargeMoney);
                    bundle.putInt("id", id);
                } else {
                    // custom amount: at least 10, capped at 10000
                    if (moneyAdapter == null) {
                        return;
                    }
                    String zidingyi = moneyAdapter.getZidingyiMoney();

                    // Empty input gets the same minimum-amount toast as a value below 10.
                    if ("".equals(zidingyi)) {
                        Toast.makeText(activity, "自定义最小金额为 10~", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // parseInt expects digits only, and any other text throws
                    // NumberFormatException. For example, "50" becomes 50.
                    int myMoney = Integer.parseInt(zidingyi);
                    if (myMoney < 10) {
                        Toast.makeText(activity, "自定义最小金额为 10~", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Example: 25000 is sent as 10000.0 and 500 as 500.0. The custom path puts no
                    // "id" into the bundle.
                    bundle.putDouble("money", myMoney>10000 ? 10000 : myMoney);
                }

                String yaoqingcode = invitationEdit.getText().toString().trim();
                // The invitation code is added only when the trimmed text is non-empty.
                if (!"".equals(yaoqingcode)) {
                    bundle.putString("recommendCode", yaoqingcode);
                }
                // Always false on this screen. The same bundle keys are filled by both the preset
                // path and the custom path.
                bundle.putBoolean("isbuycard", false);
                startActvity(BuyCardResultActivity.class,bundle);

                break;
        }
    }

    @Override
    public void onInputMoney(int position) {
        showBackStrs(position);
    }
}
