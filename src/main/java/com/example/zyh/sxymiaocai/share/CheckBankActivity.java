/*
 * Lists the banks the server allows and returns the one the user taps to the calling screen. When
 * the caller passes a "bankid" extra, the matching bank in the loaded list is flagged as checked.
 * The list is fetched once, in initDatas. A tap puts the whole serializable bank object into the
 * result intent and closes the screen.
 */
package com.example.zyh.sxymiaocai.share;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;

import java.util.List;

//选择银行页面

public class CheckBankActivity extends SXYBaseActivity implements AdapterView.OnItemClickListener{
    private ImageView backImage;
    private TextView titleView;
    private ListView bankList;
    private TextView emptyView;
    private List<GetCanUseBankEntity.DataBean> banks;
    /**
     * -1 means the caller had no bank selected. In that case no item is flagged.
     */
    private int checkedBankId;
    private BankListAdapter adapter;

    @Override
    public void initViews() {
        backImage = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleView = (TextView) findViewById(R.id.tv_name_title_layout);
        bankList = (ListView) findViewById(R.id.lv_bank);
        emptyView = (TextView) findViewById(R.id.tv_no_bank);
        titleView.setText("选择银行");

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                killSelf();
            }
        });
        bankList.setOnItemClickListener(this);
    }

    @Override
    public int setRootView() {
        return R.layout.activity_check_bank;
    }

    @Override
    public void initDatas() {
        super.initDatas();
        checkedBankId =  getIntent().getIntExtra("bankid",-1);//拿选择的银行
        confirmExit();
    }
    //加载可用银行列表
    private void confirmExit() {
        HttpRequest haveCardRequest = new HttpRequest(true, ApiUrls.CAN_USE_BANKS, new ResponseCallback<GetCanUseBankEntity>() {
            @Override
            public void onSuccess(GetCanUseBankEntity response) {
                if ("true".equals(response.getResult())){
                    banks = response.getData();
                    // A null or empty list shows the empty-state text. The code below still
                    // creates or updates the adapter with that null or empty list.
                    if (banks == null || banks.size()==0){
                        emptyView.setVisibility(View.VISIBLE);
                    }else {
                        emptyView.setVisibility(View.GONE);
                        //如果选择过银行，进行标记,see上边参数
                        if (checkedBankId!=-1){
                            // Only the first bank whose id matches is flagged, because the loop
                            // breaks there. Ids are compared as ints.
                            for (GetCanUseBankEntity.DataBean bean : banks) {
                                if (bean.getId() == checkedBankId){
                                    bean.setChecked(true);
                                    break;
                                }
                            }
                        }
                    }
                    // The adapter is created on the first load and attached once. Any later load
                    // swaps in data through setDatas instead of creating a new adapter.
                    if (adapter == null){
                        adapter = new BankListAdapter(activity, banks);
                        bankList.setAdapter(adapter);
                    }else {
                        adapter.setDatas(banks);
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
        haveCardRequest.doNet();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes banks directly, which works because this ListView has no header
        // views. The bean goes back with its checked flag as currently set.
        GetCanUseBankEntity.DataBean bank = banks.get(position);
        Intent intent = new Intent(activity,AddCardActivity.class);
        //序列化,银行放在意图
        intent.putExtra("checkedBank",bank);
        //返回界面,param1:结果码resultCode,param2:意图
        setResult(111,intent);
        killSelf();
    }
}
