/*
 * Lists the user's bank cards. initDatas only builds the list request through confirmExit, and
 * onResume refreshes the uid and sends that request. The list therefore reloads every time the
 * page returns to the front, for example after AddCardActivity closes. A tap on a row calls
 * deleteCard, which posts the card id and uid to the choose-card endpoint and closes the page on
 * success. A long press opens a confirm dialog whose confirm button calls removeCard, which posts
 * to the delete endpoint and drops the card locally. The cards list and the adapter are shared by
 * all these paths.
 */
package com.example.zyh.sxymiaocai.share;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.ui.entity.BaseResponse;
import com.example.zyh.sxymiaocai.ui.views.MeasureListView;

import java.util.List;

/**
 * 类描述:选择银行卡页面
 */

public class SelectCardActivity extends SXYBaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleText;
    private ScrollView scrollView;
    private MeasureListView cardListView;
    private LinearLayout addLayout;

    @Override
    public void initViews() {
        backButton = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleText = (TextView) findViewById(R.id.tv_name_title_layout);
        cardListView = (MeasureListView) findViewById(R.id.lv_bank_card);
        addLayout = (LinearLayout) findViewById(R.id.add_layout);
        scrollView = (ScrollView) findViewById(R.id.scroll_view_select_card);
        titleText.setText("选择银行卡");
        backButton.setOnClickListener(this);
        addLayout.setOnClickListener(this);
        // position indexes cards, the same list last given to the adapter, so the row and the card
        // line up only while those two stay in sync.
        cardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BankCardResponse.BankCard card = cards.get(position);
                deleteCard(card.getId());
            }
        });
        cardListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                final BankCardResponse.BankCard card = cards.get(position);
                // A new dialog is built for each long press. It can't be cancelled by back or by
                // an outside touch, so only its two buttons close it.
                final Dialog dialog = new Dialog(activity, R.style.dialog);
                dialog.setContentView(R.layout.dialog_delete);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                View mQueding = dialog.findViewById(R.id.confirm);
                View mQuxiao = dialog.findViewById(R.id.cancle);
                TextView mxiaolianmsg = (TextView) dialog.findViewById(R.id.msg);
                mxiaolianmsg.setText("              是否删除?             ");
                dialog.show();
                mQueding.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeCard(card);
                        dialog.cancel();
                    }
                });
                mQuxiao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                // Returning true consumes the long press, so the item click listener does not also
                // fire and select the card.
                return true;
            }
        });
    }

    /**
     * Replaced on each successful list load and changed in place by removeCard.
     */
    private List<BankCardResponse.BankCard> cards;
    private BankCardAdapter adapter;
    private HttpRequest cardListRequest;

    @Override
    public void initDatas() {
        super.initDatas();
        confirmExit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume depends on initDatas having created cardListRequest first. replaceParam sets
        // the current uid before every send, so one request object is reused across resumes.
        cardListRequest.replaceParam("userId", prefs.getData("uid"));
        cardListRequest.doNet();
    }

    private void removeCard(final BankCardResponse.BankCard card) {
        RequestParams2 params = new RequestParams2();
        params.addParam("id", card.getId());
        new HttpRequest(true, ApiUrls.DELETE_BANK_CARD, params, new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                if ("true".equals(response.getResult())) {
                    // Removes by equals from the local list, then hands the list back to the
                    // adapter to redraw, without reloading from the server.
                    cards.remove(card);
                    adapter.setDatas(cards);
                } else {
                    Toast.makeText(activity, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError() {
                Toast.makeText(activity, "请求服务器失败!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {

            }
        }).doNet();
    }

    /**
     * Builds the card-list request but doesn't send it; onResume sends it.
     */
    private void confirmExit() {
        RequestParams2 params = new RequestParams2();
        params.addParam("userId", prefs.getData("uid"));
        cardListRequest = new HttpRequest(true, ApiUrls.BANK_CARD_LIST, params, new ResponseCallback<BankCardResponse>() {
            @Override
            public void onSuccess(BankCardResponse response) {
                if ("true".equals(response.getResult())) {
                    cards = response.getData();
                    // Only a non-empty list reaches the adapter. The adapter is created on the
                    // first such list and then reused through setDatas.
                    if (cards != null && cards.size() > 0) {
                        if (adapter == null) {
                            adapter = new BankCardAdapter(activity, cards);
                            cardListView.setAdapter(adapter);
                        } else {
                            adapter.setDatas(cards);
                        }
                    }
                }
            }

            @Override
            public void onError() {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Sends both the card id and the uid. On success it closes this page; on failure it shows the
     * server's message and stays open.
     */
    private void deleteCard(int id) {
        RequestParams2 params = new RequestParams2();
        params.addParam("id", id);
        params.addParam("userId", prefs.getData("uid"));
        new HttpRequest(true, ApiUrls.CHOOSE_BANK_CARD, params, new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                if ("true".equals(response.getResult())) {
                    killSelf();
                } else {
                    Toast.makeText(activity, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError() {
                Toast.makeText(activity, "请求服务器失败!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {

            }
        }).doNet();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgv_back_title_layout:
                this.killSelf();
                break;
            case R.id.add_layout:
                // When the user comes back from this page, onResume reloads the list, so a newly
                // added card appears.
                startActvity(AddCardActivity.class, null);
                break;
        }
    }

    @Override
    public int setRootView() {
        return R.layout.activity_select_card;
    }
}
