/*
 * Shows a filter popup that lists parent types with child options through a TeacherFilterAdapter
 * and reports which children the user selected. setDatas stores the list and gives it to the
 * adapter, and the selected flags on the child beans are the only selection state. Complete
 * gathers the selected children, tags each with its parent id, passes them to the complete
 * listener and dismisses. Because every dismissal runs notifyDismiss, the dismiss listener then
 * receives the same set again. Reset clears the flags and redraws, and tapping the background view
 * closes the popup.
 */
package com.example.zyh.sxymiaocai.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.share.TeacherFilterAdapter;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.TypeFilterEntity;
import com.example.zyh.sxymiaocai.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareIncomeFilterPopup extends PopupWindow implements View.OnClickListener {
    private ListView typeListView;
    private LinearLayout bottomLayout;
    private TextView resetView, completeView;
    private TextView backgroundView;
    private LayoutInflater inflater;
    private float screenHeight;
    private int popupHeight;
    private TeacherFilterAdapter adapter;
    private OnShareFilterCompleteListener completeListener;
    private OnShareFilterDismissListener dismissListener;
    private Context context;
    /**
     * The same list is handed to the adapter. Complete, reset and dismiss all read or clear the
     * selected flags on its child beans.
     */
    private List<TypeFilterEntity.DataBean> datas;

    public ShareIncomeFilterPopup(Context context) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        this.context = context;
        inflater = LayoutInflater.from(context);
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        // Fills the screen below the status bar, less a 45 value passed through
        // DensityUtils.dip2px. For example, a 1920 px screen with a 72 px status bar and a dip2px
        // result of 135 gives 1713 px.
        popupHeight = (int) (screenHeight - getStatusBarHeight() - DensityUtils.dip2px(context, 45));
        View contentView = inflater.inflate(R.layout.layout_pop_share_income_filter, null);
        typeListView = ((ListView) contentView.findViewById(R.id.lv_type));
        bottomLayout = ((LinearLayout) contentView.findViewById(R.id.bottom_layout));
        resetView = ((TextView) contentView.findViewById(R.id.reset));
        completeView = ((TextView) contentView.findViewById(R.id.complete));
        backgroundView = ((TextView) contentView.findViewById(R.id.tv_type_zb_bg));

        setContentView(contentView);
        // Focusable lets the popup take key input, so the back key can close it. The empty
        // BitmapDrawable gives the window a non-null but blank background.
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
        setHeight(popupHeight);

        resetView.setOnClickListener(this);
        completeView.setOnClickListener(this);
        backgroundView.setOnClickListener(this);

        // Runs on every dismissal: after complete, after a background tap, and when the popup is
        // closed from outside this class.
        setOnDismissListener(() -> notifyDismiss());
    }

    /**
     * Walks every parent and its child list, skipping null lists and null children, and collects
     * the selected children. For example, parent id 7 with children A selected and B not yields
     * [A], with A's type set to 7. The walk is skipped when no dismiss listener is set. With null
     * datas the listener gets an empty list.
     */
    private void notifyDismiss() {
        if (dismissListener != null) {
            ArrayList<TypeFilterEntity.DataBean.ChildTypesBean> list = new ArrayList<>();
            if (datas != null) {
                for (TypeFilterEntity.DataBean bean : datas) {
                    int typeId = bean.getId();
                    List<TypeFilterEntity.DataBean.ChildTypesBean> childTypes = bean.getChildTypes();
                    if (childTypes != null) {
                        for (TypeFilterEntity.DataBean.ChildTypesBean childTypes1 : childTypes) {
                            if (childTypes1 != null) {
                                if (childTypes1 != null) {
                                    if (childTypes1.isSelected()) {
                                        // Writes the parent id onto the child bean itself, so the
                                        // caller can tell which parent a selection came from.
                                        childTypes1.setType(typeId);
                                        list.add(childTypes1);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            dismissListener.onDissMiss(list);
        }
    }

    /**
     * The first call creates the adapter and attaches it. Later calls reuse that adapter with the
     * new list. Reset relies on this method having run at least once.
     */
    public void setDatas(List<TypeFilterEntity.DataBean> datas) {
        this.datas=datas;
        if (adapter == null) {
            adapter = new TeacherFilterAdapter(context, datas);
            typeListView.setAdapter(adapter);
        } else {
            adapter.setDatas(datas);
        }
    }

    public void setOnCompleteListener(OnShareFilterCompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    public void setOnDissMissListener(OnShareFilterDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.complete:
                // Builds the same parent-stamped selection as notifyDismiss.
                ArrayList<TypeFilterEntity.DataBean.ChildTypesBean> list = new ArrayList<>();
                if (datas != null) {
                    for (TypeFilterEntity.DataBean bean : datas) {
                        int typeId = bean.getId();
                        List<TypeFilterEntity.DataBean.ChildTypesBean> childTypes = bean.getChildTypes();
                        if (childTypes != null) {
                            for (TypeFilterEntity.DataBean.ChildTypesBean childTypes1 : childTypes) {
                                if (childTypes1 != null) {
                                    if (childTypes1 != null) {
                                        if (childTypes1.isSelected()) {
                                            childTypes1.setType(typeId);
                                            list.add(childTypes1);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                if (completeListener != null) {
                    completeListener.onCompleteClick(list);
                }
                // Dismissing also fires notifyDismiss, so after complete both listeners are called
                // in that order.
                dismiss();
                break;
            case R.id.reset:
                if (datas != null) {
                    for (TypeFilterEntity.DataBean bean : datas) {
                        List<TypeFilterEntity.DataBean.ChildTypesBean> childTypes = bean.getChildTypes();
                        if (childTypes != null) {
                            for (TypeFilterEntity.DataBean.ChildTypesBean childTypes1 : childTypes) {
                                if (childTypes1 != null) {
                                    childTypes1.setSelected(false);
                                }
                            }
                        }
                    }
                }
                // Passes the same list back to the adapter so the cleared flags are redrawn. The
                // popup stays open.
                adapter.setDatas(datas);
                break;
            case R.id.tv_type_zb_bg:
                dismiss();
                break;
        }
    }

    /**
     * Looks up the platform's status_bar_height dimension. It returns 0 when the resource id is
     * not found.
     */
    private int getStatusBarHeight() {
        Resources resources = context.getResources();
        int identifier = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = 0;
        if (identifier > 0) {
            height = context.getResources().getDimensionPixelSize(identifier);
        }
        return height;
    }

    public  interface OnShareFilterCompleteListener {
        void onCompleteClick(List<TypeFilterEntity.DataBean.ChildTypesBean> data);
    }

    public  interface OnShareFilterDismissListener {
        void onDissMiss(List<TypeFilterEntity.DataBean.ChildTypesBean> data);
    }
}
