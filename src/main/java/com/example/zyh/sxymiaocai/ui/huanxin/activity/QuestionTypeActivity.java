/*
 * Shows a two-level list of question types for the service id passed in the launching intent, lets
 * the user pick one child type, and hands it back to the caller as a result. initViews wires the
 * title bar and the submit click. initDatas binds the adapter to typeList, starts the request, and
 * installs a select listener that keeps a single selected flag across every group. On submit,
 * onClick collects the selected children from the same typeList and returns them under
 * "selectType" with RESULT_OK. typeList is shared by the adapter, the listener and the submit
 * scan, so a successful response replaces it and hands it to the adapter through setDatas.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.ui.dialog.LoginDialog;
import com.example.zyh.sxymiaocai.ui.huanxin.adapter.TypeFilterAdapter;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.TypeFilterEntity;

import java.util.ArrayList;
import java.util.List;

public class QuestionTypeActivity extends SXYBaseActivity implements View.OnClickListener {

    private ImageView backImage;
    private TextView titleView;
    private ListView typeListView;
    private TextView submitView;
    private TextView noNetView;
    private TypeFilterAdapter adapter;
    /**
     * Starts empty so that the adapter and the submit scan have a non-null list before the
     * response arrives.
     */
    private List<TypeFilterEntity.DataBean> typeList = new ArrayList<>();

    @Override
    public void initViews() {
        backImage = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleView = (TextView) findViewById(R.id.tv_name_title_layout);
        submitView = (TextView) findViewById(R.id.submit_question_type);
        typeListView = (ListView) findViewById(R.id.lv_question_type);
        noNetView = (TextView) findViewById(R.id.tv_no_net_type_question_acti);

        titleView.setText("问题类型");
        backImage.setOnClickListener(this);
        submitView.setOnClickListener(this);

    }

    @Override
    public void initDatas() {
        super.initDatas();

        Intent intent = getIntent();
        // If the extra is missing, -1 is sent as spId.
        int serviceId = intent.getIntExtra("serviceId", -1);
        // The adapter is built over the still-empty list before the request, so the screen shows
        // an empty list until onSuccess calls setDatas.
        adapter = new TypeFilterAdapter(activity, typeList);
        typeListView.setAdapter(adapter);

        RequestParams2 params = new RequestParams2();
        params.addParam("spId", serviceId);
        new HttpRequest(true, ApiUrls.QUESTION_TYPES, params, new ResponseCallback<TypeFilterEntity>() {
            @Override
            public void onSuccess(TypeFilterEntity response) {
                // The expiry message is checked before the result flag. When it matches, a login
                // dialog opens and the list stays as it was.
                if ("token无效或已过期".equals(response.getMessage())) {
                    LoginDialog.popDialog(activity);
                    return;
                }
                // Only a result string of exactly "true" replaces the list. Any other result
                // leaves the old list on screen.
                if (response != null && "true".equals(response.getResult())) {
                    typeList = response.getData();
                    adapter.setDatas(typeList);
                }
            }

            @Override
            public void onError() {
                // On failure the no-network text replaces both the list and the submit button, so
                // nothing can be submitted from this screen.
                noNetView.setVisibility(View.VISIBLE);
                typeListView.setVisibility(View.GONE);
                submitView.setVisibility(View.GONE);
            }

            @Override
            public void onFinish() {

            }
        }).doNet();

        adapter.setOnTypeSelectListener(new TypeFilterAdapter.OnTypeSelectListener() {
            @Override
            public void onTypeSelect(TypeFilterEntity.DataBean.ChildTypesBean childTypesBean) {
                // only one child type may be selected across all groups
                for (TypeFilterEntity.DataBean dataBean: typeList) {
                    List<TypeFilterEntity.DataBean.ChildTypesBean> childTypes = dataBean.getChildTypes();
                    for (TypeFilterEntity.DataBean.ChildTypesBean child: childTypes) {
                        child.setSelected(false);
                    }
                }
                // Example: groups A{a1,a2} and B{b1}, with a2 selected. Picking b1 first clears
                // a1, a2 and b1, then sets b1, which leaves exactly one flag true.
                childTypesBean.setSelected(true);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public int setRootView() {
        return R.layout.activity_question_type;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgv_back_title_layout:
                killSelf();
                break;

            case R.id.submit_question_type:
                // An ArrayList is used because it is Serializable, so it can go into the result
                // intent as one extra.
                ArrayList<TypeFilterEntity.DataBean.ChildTypesBean> selectType = new ArrayList<>();
                for (TypeFilterEntity.DataBean dataBean: typeList) {
                    List<TypeFilterEntity.DataBean.ChildTypesBean> childTypes = dataBean.getChildTypes();
                    for (TypeFilterEntity.DataBean.ChildTypesBean child: childTypes) {
                        if (child.isSelected()) {
                            selectType.add(child);
                            // The break stops at the first selected child in each group, so at
                            // most one child per group is collected. With the exclusive listener
                            // above, that means one child overall.
                            break;
                        }
                    }
                }
                // The list is empty when nothing was picked or when the types never loaded. In
                // that case a toast asks for a choice and the screen stays open.
                if (selectType.size() < 1) {
                    Toast.makeText(activity, "请选择一种问题类型", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The intent only carries the result to the caller through setResult.
                // QuestionActivity is not started here.
                Intent intent = new Intent(activity, QuestionActivity.class);
                intent.putExtra("selectType", selectType);
                setResult(Activity.RESULT_OK, intent);
                killSelf();
                break;
        }
    }
}
