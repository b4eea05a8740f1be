/*
 * Shows a full-width popup that lists category groups in a ListView through TypeFilterAdapter2,
 * with reset and complete buttons below. setDatas stores the groups and feeds them to the adapter.
 * The selection lives in the selected flags of each group's child entries. Reset clears every
 * child flag and gives the same list back to the adapter. Complete collects the selected children
 * from all groups, passes them to the listener and closes the popup.
 */
package com.example.zyh.sxymiaocai.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.huanxin.adapter.TypeFilterAdapter2;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.TypeFilterEntity;
import com.example.zyh.sxymiaocai.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类筛选弹窗
 */
public class TypeFilterPopup2 extends PopupWindow implements View.OnClickListener{

    private Context context;
    private LayoutInflater inflater;
    private List<TypeFilterEntity.DataBean> types;
    private ListView listView;
    private TextView resetView;
    private TextView completeView;
    private LinearLayout bottomLayout;
    private float screenHeight;
    private int popupHeight;
    private TypeFilterAdapter2 adapter;
    private OnCompleteListener completeListener;

    public TypeFilterPopup2(Context context) {
        super(ListPopupWindow.MATCH_PARENT, ListPopupWindow.MATCH_PARENT);
        this.context = context;
        inflater = LayoutInflater.from(context);
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        // The height rule matches the cascade popup: screen height minus the status bar minus the
        // pixel value from dip2px(context, 83).
        popupHeight = (int) (screenHeight - getStatusBarHeight() - DensityUtils.dip2px(context, 83));
        View view = inflater.inflate(R.layout.layout_pop_teacher_filter, null);
        listView = view.findViewById(R.id.lv_type);
        bottomLayout = view.findViewById(R.id.bottom_layout);
        resetView = view.findViewById(R.id.reset);
        completeView = view.findViewById(R.id.complete);
        setContentView(view);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
        setHeight(popupHeight);
        resetView.setOnClickListener(this);
        completeView.setOnClickListener(this);
    }

    /**
     * 设置数据
     * @param datas 分类列表
     */
    public void setDatas(List<TypeFilterEntity.DataBean> datas){
        // The adapter is created and attached only on the first call; later calls pass the new
        // list to that same adapter.
        this.types = datas;
        if (adapter == null){
            adapter = new TypeFilterAdapter2(context, datas);
            listView.setAdapter(adapter);
        } else {
            adapter.setDatas(datas);
        }
    }

    /**
     * 完成筛选监听
     * @param listener 监听接口
     */
    public void setOnCompleteListener(OnCompleteListener listener){
        this.completeListener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.reset:
                // A null group list, null child lists and null child entries are skipped. After
                // the flags are cleared, adapter.setDatas with the same list refreshes the view,
                // and the popup stays open.
                if (types != null){
                    for (TypeFilterEntity.DataBean t: types){
                        List<TypeFilterEntity.DataBean.ChildTypesBean> list = t.getChildTypes();
                        if (list != null){
                            for (TypeFilterEntity.DataBean.ChildTypesBean l: list){
                                if (l != null){
                                    l.setSelected(false);
                                }
                            }
                        }
                    }
                }
                if (adapter != null){
                    adapter.setDatas(types);
                }
                break;
            case R.id.complete:
                // Selected children are gathered group by group in list order, so the result can
                // hold picks from several groups. It is empty, not null, when nothing is selected
                // or setDatas was never called.
                List<TypeFilterEntity.DataBean.ChildTypesBean> selectedList = new ArrayList<>();
                if (types != null){
                    for (TypeFilterEntity.DataBean t: types){
                        List<TypeFilterEntity.DataBean.ChildTypesBean> list = t.getChildTypes();
                        if (list != null){
                            for (TypeFilterEntity.DataBean.ChildTypesBean l: list){
                                if (l != null && l != null){
                                    if (l.isSelected()){
                                        selectedList.add(l);
                                    }
                                }
                            }
                        }
                    }
                }
                // The listener is called without a null check, so setOnCompleteListener must be
                // called before complete is tapped; the popup closes afterwards.
                completeListener.onCompleteClick(selectedList);
                dismiss();
                break;
        }
    }

    /**
     * 获取状态栏高度
     */
    private int getStatusBarHeight() {
        int result = 0;
        // This returns 0 when the platform has no status_bar_height dimen, because getIdentifier
        // then yields 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 筛选完成监听
     */
    public interface OnCompleteListener {
        void onCompleteClick(List<TypeFilterEntity.DataBean.ChildTypesBean> list);
    }

}
