/*
 * Runs a withdrawal screen: it fetches the user's selected bank card and monthly incomes, lets the
 * user tick months, and keeps a running count and total of the ticked amounts. initDatas builds
 * both requests and onResume resends them with the current user id, so both must exist before
 * onResume runs. The item click, the select-all box and a non-empty income reply edit checkedCount
 * and totalAmount, then call refreshSummary, which sets the next button and summary text. Pressing
 * next checks the card's minimum, calls the withdraw service and passes card, total and ticked ids
 * onward.
 */
package com.example.zyh.sxymiaocai.share;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.ui.entity.BaseResponse;
import com.example.zyh.sxymiaocai.utils.NumberMasker;

import java.util.ArrayList;
import java.util.List;

public class TixianActivity extends SXYBaseActivity implements View.OnClickListener {
    /**
     * Built once by loadBankCard and loadIncomeList and reused by onResume, which replaces only
     * the userId parameter before resending.
     */
    private HttpRequest bankRequest,incomeRequest;
    private ImageView backButton;
    private RelativeLayout cardInfoLayout;
    private TextView titleView, cardNameView,cardNumberView,
            presentView,  checkedSummary;

    private ImageView cardImage;

    private ImageView noUseImage;

    private ListView incomeListView;
    private LinearLayout bottomLayout;
    private CheckBox selectAllBox;
    private MonthlyWithdrawAdapter incomeAdapter;
    /**
     * Null when the server reports no selected card; this object is what the next screen receives
     * under cardinfo.
     */
    private GetCheckedBankEntity.DataBean selectedCard;
    private List<MonthlyIncomeResponse.MonthlyIncome> incomeList;
    private TextView nextButton,emptyView;
    /**
     * minWithdraw comes from the selected card and stays 0 until a card arrives; totalAmount is
     * the sum of ticked monthly amounts, kept in step with checkedCount.
     */
    private double minWithdraw,totalAmount;
    private int checkedCount;
    /**
     * Both flags are set together by the card reply; hasCard gates the next button and hasBankCard
     * chooses between selecting and adding a card.
     */
    private boolean hasCard,hasBankCard;
    private ExplainDialog tipDialog;

    @Override
    public void initViews() {
        backButton = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleView = (TextView) findViewById(R.id.tv_name_title_layout);
        presentView = (TextView) findViewById(R.id.presentation);
        cardInfoLayout = (RelativeLayout) findViewById(R.id.card_info_layout);
        cardImage=(ImageView)findViewById(R.id.imgv_card);
        cardNameView = (TextView) findViewById(R.id.card_name);
        cardNumberView=(TextView)findViewById(R.id.card_number);
        noUseImage = (ImageView) findViewById(R.id.imgv_nouse);
        incomeListView=(ListView)findViewById(R.id.lv_month);
        bottomLayout=(LinearLayout)findViewById(R.id.bottom_layout);
        selectAllBox=(CheckBox)findViewById(R.id.cb_select_all);
        checkedSummary=(TextView)findViewById(R.id.tv_checked);
        nextButton=(TextView)findViewById(R.id.next_tip);
        emptyView=(TextView)findViewById(R.id.tv_nolist);


        titleView.setText("申请提现");

        cardInfoLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        presentView.setOnClickListener(this);

        incomeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Flips the tapped month and adjusts the running count and total in place rather
                // than re-summing; for example, ticking months of 120.50 and 80 from nothing gives
                // 2 and 200.50, and unticking the first leaves 1 and 80.00.
                MonthlyIncomeResponse.MonthlyIncome temp=incomeList.get(i);
                if(temp.isChecked()){
                    temp.setChecked(false);
                    totalAmount=totalAmount-temp.getIncomeAmount();
                    checkedCount--;
                }else{
                    temp.setChecked(true);
                    checkedCount++;
                    totalAmount=totalAmount+temp.getIncomeAmount();

                }
                // The select-all box mirrors whether every month is now ticked.
                if(checkedCount==incomeList.size()){
                    selectAllBox.setChecked(true);
                }else{
                    selectAllBox.setChecked(false);
                }
                incomeAdapter.setDatas(incomeList);
                refreshSummary();
            }
        });


        //响应全选框
        selectAllBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click has already toggled the box before this listener runs, so this is its
                // new state.
                boolean isSelected=selectAllBox.isChecked();
                // With no months loaded the click changes no counters, though the box keeps its
                // toggled state.
                if(null==incomeList || incomeList.size()<=0){
                    return; //数据为空不响应
                }
                if(isSelected){
                    //选择全选
                    for(MonthlyIncomeResponse.MonthlyIncome temp:incomeList){
                        // Only unticked months are added, so earlier ticks are not counted twice;
                        // with 50 and 30 ticked out of 50, 30 and 20, select-all adds just the 20,
                        // giving 100 and a count of 3.
                        if(!temp.isChecked()){
                            temp.setChecked(true);
                            checkedCount++;
                            totalAmount+=temp.getIncomeAmount();
                        }
                        incomeAdapter.setDatas(incomeList);
                    }

                }else{
                    //取消全选
                    for(MonthlyIncomeResponse.MonthlyIncome temp:incomeList){
                        temp.setChecked(false);
                    }
                    // Unticking everything resets both counters outright instead of subtracting
                    // each amount.
                    checkedCount=0;
                    totalAmount=0;
                }
                incomeAdapter.setDatas(incomeList);
                refreshSummary();
            }
        });
    }

    @Override
    public void initDatas() {
        super.initDatas();
        loadBankCard();
        loadIncomeList();
        tipDialog=new ExplainDialog(activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only userId is replaced, so a change of user between visits is picked up while the other
        // parameters stay as first built.
        bankRequest.replaceParam("userId", prefs.getData("uid"));
        bankRequest.doNet();
        incomeRequest.replaceParam("userId",prefs.getData("uid"));
        incomeRequest.doNet();
    }

    //加载月收入
    private void loadIncomeList(){
        RequestParams2 params=new RequestParams2();
        params.addParam("userId",prefs.getData("uid"));
        incomeRequest=new HttpRequest(true, ApiUrls.incomeUrl, params, new ResponseCallback<MonthlyIncomeResponse>() {
            @Override
            public void onSuccess(MonthlyIncomeResponse result) {
                // Any result other than the string "true" leaves the list, counters and views as
                // they were.
                if("true".equals(result.getResult())){
                    incomeList=result.getData();
                    // Each reply ticks all of its months anew, so earlier ticks are discarded and
                    // counting restarts from zero.
                    checkedCount=0;
                    totalAmount=0;
                    if(null!=incomeList && incomeList.size()>0){
                        incomeListView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.VISIBLE);
                        // Every month arrives ticked, so the total starts as the sum of all
                        // amounts; months of 120.50 and 80 start at 2 and 200.50.
                        selectAllBox.setChecked(true);
                        for(MonthlyIncomeResponse.MonthlyIncome temp:incomeList){
                            temp.setChecked(true);
                            checkedCount++;
                            totalAmount+=temp.getIncomeAmount();
                        }
                        // The adapter is created on the first non-empty reply and reused after
                        // that; it stays null while every reply has been empty.
                        if(null==incomeAdapter){
                            incomeAdapter=new MonthlyWithdrawAdapter(activity,incomeList);
                            incomeListView.setAdapter(incomeAdapter);
                        }else{
                            incomeAdapter.setDatas(incomeList);
                        }
                        refreshSummary();
                    }else{
                        //没数据
                        incomeListView.setVisibility(View.GONE);
                        // With no months, the counters stay at zero and the bottom bar holding the
                        // next button is hidden.
                        bottomLayout.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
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



    //加载银行卡
    private void loadBankCard(){
        RequestParams2 params=new RequestParams2();
        params.addParam("userId",prefs.getData("uid"));
        bankRequest=new HttpRequest(true, ApiUrls.checkedBankUrl, params, new ResponseCallback<GetCheckedBankEntity>() {
            @Override
            public void onSuccess(GetCheckedBankEntity result) {
                if("true".equals(result.getResult())){
                    // A true result with null data means there is no selected card, which turns
                    // the card area into an add prompt.
                    selectedCard=result.getData();
                    if(null==selectedCard){
                        cardNameView.setText("点击添加银行卡");
                        cardNumberView.setVisibility(View.GONE);
                        cardImage.setImageResource(R.drawable.icon_yhk);
                        hasCard=false;
                        hasBankCard=false;
                        //没有选中的就直接提示用户添加银行卡
                    }else{
                        cardNumberView.setVisibility(View.VISIBLE);
                        cardNumberView.setText(NumberMasker.resetBankIdNums(selectedCard.getBankCard(),'*'));
                        cardNameView.setText(selectedCard.getBank());
                        Glide.with(activity).load(selectedCard.getIconUrl()).into(cardImage);
                        hasCard=true;
                        hasBankCard=true;
                        // The card's lower limit becomes the minimum that next compares against
                        // totalAmount.
                        minWithdraw=selectedCard.getLowerWithDraw();
                    }
                    // hasCard may have changed even when the income list has not, so the button
                    // state is recomputed here.
                    refreshSummary();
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

    private void refreshSummary(){
        // Needs both a card and at least one ticked month; three ticked months with no card still
        // leave the button grey and disabled.
        if(hasCard && checkedCount>0){
            nextButton.setClickable(true);
            nextButton.setEnabled(true);
            nextButton.setBackgroundColor(getResources().getColor(R.color.org));
        }else{
            nextButton.setClickable(false);
            nextButton.setEnabled(false);
            nextButton.setBackgroundColor(Color.rgb(206,206,206));

        }
        // Renders as "3个月, ¥200.50" with both numbers in the accent colour; %.2f rounds the double
        // total to two decimals.
        String summary="<font color='#FF8156'>"+checkedCount+"</font>个月, ¥<font color='#FF8156'>"+ String.format("%.2f",totalAmount)+"</font>";
        checkedSummary.setText(Html.fromHtml(summary));
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.card_info_layout:
                // With a card the user goes to choose among cards, otherwise to add one; onResume
                // reloads the selected card on return.
                if(hasBankCard)
                    startActvity(SelectCardActivity.class,null);
                //已有银行卡
                else
                    startActvity(AddCardActivity.class,null); //没有银行卡
                break;
            case R.id.next_tip:
                // Compares against the client-side total; with a minimum of 100 and 80.00 ticked,
                // the toast shows and no request is sent.
                if(totalAmount<minWithdraw){
                    Toast.makeText(activity,"亲，最低提现金额为"+minWithdraw+"哦~",Toast.LENGTH_SHORT).show();
                }else{
                    //执行提现操作
                    nextButton.setClickable(false);
                    // Disabled while the request runs so repeated taps do not send it twice;
                    // onFinish turns it back on.
                    nextButton.setEnabled(false);
                    // Built without parameters; its reply only decides whether to move on, and the
                    // ids and amount are gathered locally afterwards.
                    new HttpRequest(true, ApiUrls.withdrawUrl, new ResponseCallback<BaseResponse>() {
                        @Override
                        public void onSuccess(BaseResponse result) {
                            if("true".equals(result.getResult())){
                                ArrayList<Integer> idArray=new ArrayList<>();
                                double totalSum=0;
                                // The amount passed on is re-summed from the ticked months rather
                                // than taken from totalAmount, and ids are collected in list
                                // order.
                                for(MonthlyIncomeResponse.MonthlyIncome temp:incomeList)
                                    if(temp.isChecked()){
                                        totalSum+=temp.getIncomeAmount();
                                        int id=temp.getId();
                                        idArray.add(id);
                                    }
                                Bundle bundle=new Bundle();
                                // The next screen receives the card under cardinfo, the re-summed
                                // total under totalmoney and the ticked month ids under checkids.
                                bundle.putSerializable("cardinfo",selectedCard);
                                bundle.putDouble("totalmoney",totalSum);
                                bundle.putIntegerArrayList("checkids",idArray);
                                startActvity(StartTiXianActivity.class,bundle);
                            }else{
                                Toast.makeText(activity,result.getMessage(),Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError() {

                        }

                        @Override
                        public void onFinish() {
                            // Reverses the disable that was applied before the request was sent.
                            nextButton.setClickable(true);
                            nextButton.setEnabled(true);
                        }
                    }).doNet();
                }
                break;
            case R.id.imgv_back_title_layout:
                killSelf();
                break;
            case R.id.presentation:
                tipDialog.show();
                break;
        }
    }

    /**
     * Shows a dialog that neither back nor an outside touch can dismiss; its confirm button closes
     * this screen and then cancels the dialog.
     */
    private void showSuccessDialog() {
        final Dialog dialog = new Dialog(activity, R.style.dialog);
        dialog.setContentView(R.layout.dialog_tixian);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        View confirm = dialog.findViewById(R.id.confirm);
        dialog.show();
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                killSelf();
                dialog.cancel();
            }
        });
    }

    @Override
    public int setRootView() {
        return R.layout.activity_tixian;
    }
}
