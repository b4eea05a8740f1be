/*
 * Builds a filter popup with up to three titled tag groups, each shown as a TagFlowLayout of
 * child-type beans. Each initFirst, initSecond and initThird call makes its section visible,
 * remembers the list and title, and binds an adapter. Tapping a tag flips the selected flag on the
 * caller's bean. resetPopWindow hides every section and forgets the lists, so callers run it
 * before setting up only the sections they need. Reset clears every flag and rebuilds the
 * sections. Complete collects the selected beans from the first, second and third lists in that
 * order, passes them to the listener and dismisses.
 */
package com.example.zyh.sxymiaocai.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.TypeFilterEntity;
import com.example.zyh.sxymiaocai.utils.DensityUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class TypeFilterPopup extends PopupWindow implements View.OnClickListener {
    private OnTypeFilterCompleteListener completeListener;
    private float screenHeight;
    private int popupHeight;
    private View contentView;
    private Context context;
    private TextView titleOne, titleTwo, titleThree, resetView, completeView;
    private TagFlowLayout flowLayoutOne;
    private TagFlowLayout flowLayoutTwo;
    private TagFlowLayout flowLayoutThree;
    private List<TypeFilterEntity.DataBean.ChildTypesBean> firstList, thirdList, secondList;
    private String firstTitle,secondTitle,thirdTitle;

    public TypeFilterPopup(Context context) {
        // The MATCH_PARENT height is replaced by setHeight below.
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.context = context;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        // Screen height minus the status bar, minus a 90 value passed through DensityUtils.dip2px.
        // For example, 1920 − 72 − 270 = 1578 px when dip2px returns 270.
        popupHeight = (int) (screenHeight - getStatusBarHeight() - DensityUtils.dip2px(context, 90));

        contentView = LayoutInflater.from(context).inflate(R.layout.layout_pop_type, null);
        titleOne = contentView.findViewById(R.id.title_one);
        flowLayoutOne = contentView.findViewById(R.id.flowlayout_one);
        titleTwo = contentView.findViewById(R.id.title_two);
        flowLayoutTwo = contentView.findViewById(R.id.flowlayout_two);
        titleThree = contentView.findViewById(R.id.title_three);
        flowLayoutThree = contentView.findViewById(R.id.flowlayout_three);
        resetView = contentView.findViewById(R.id.reset);
        completeView = contentView.findViewById(R.id.complete);

        setContentView(contentView);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
        setHeight(popupHeight);

        resetView.setOnClickListener(this);
        completeView.setOnClickListener(this);
    }

    public void setOnCompleteListener(OnTypeFilterCompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    /**
     * Keeps the list and title so reset can rebuild this section later. The list is not copied, so
     * tag clicks change the caller's beans, and selections persist while those beans are reused.
     */
    public void initFirst(String title, final List<TypeFilterEntity.DataBean.ChildTypesBean> list) {
        titleOne.setVisibility(View.VISIBLE);
        flowLayoutOne.setVisibility(View.VISIBLE);
        titleOne.setText(title);
        firstList=list;
        firstTitle=title;
        // Each tag view is inflated fresh, and its selected state mirrors the bean's isSelected
        // flag.
        final TagAdapter<TypeFilterEntity.DataBean.ChildTypesBean> adapter = new TagAdapter<TypeFilterEntity.DataBean.ChildTypesBean>(list) {
            @Override
            public View getView(FlowLayout parent, int position, TypeFilterEntity.DataBean.ChildTypesBean bean) {
                View tagView = LayoutInflater.from(context).inflate(R.layout.item_flowlayout, null);
                TextView textView = tagView.findViewById(R.id.tv_flowlayout);
                textView.setText(bean.getTypeName());
                if (bean.isSelected()) {
                    textView.setSelected(true);
                } else {
                    textView.setSelected(false);
                }
                return tagView;
            }
        };
        flowLayoutOne.setAdapter(adapter);
        // Flips the flag on the bean at the clicked position, then notifies the adapter so every
        // tag is redrawn with its current state.
        flowLayoutOne.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (list.get(position).isSelected()) {
                    list.get(position).setSelected(false);
                } else {
                    list.get(position).setSelected(true);
                }
                adapter.notifyDataChanged();
                return false;
            }
        });
    }

    /**
     * Same as initFirst, for the second section.
     */
    public void initSecond(String title, final List<TypeFilterEntity.DataBean.ChildTypesBean> list) {
        titleTwo.setVisibility(View.VISIBLE);
        flowLayoutTwo.setVisibility(View.VISIBLE);
        titleTwo.setText(title);
        secondList=list;
        secondTitle=title;
        final TagAdapter<TypeFilterEntity.DataBean.ChildTypesBean> adapter = new TagAdapter<TypeFilterEntity.DataBean.ChildTypesBean>(list) {
            @Override
            public View getView(FlowLayout parent, int position, TypeFilterEntity.DataBean.ChildTypesBean bean) {
                View tagView = LayoutInflater.from(context).inflate(R.layout.item_flowlayout, null);
                TextView textView = tagView.findViewById(R.id.tv_flowlayout);
                textView.setText(bean.getTypeName());
                if (bean.isSelected()) {
                    textView.setSelected(true);
                } else {
                    textView.setSelected(false);
                }
                return tagView;
            }
        };
        flowLayoutTwo.setAdapter(adapter);
        flowLayoutTwo.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (list.get(position).isSelected()) {
                    list.get(position).setSelected(false);
                } else {
                    list.get(position).setSelected(true);
                }
                adapter.notifyDataChanged();
                return false;
            }
        });
    }

    /**
     * Same as initFirst, for the third section.
     */
    public void initThird(String title, final List<TypeFilterEntity.DataBean.ChildTypesBean> list) {
        titleThree.setVisibility(View.VISIBLE);
        flowLayoutThree.setVisibility(View.VISIBLE);
        titleThree.setText(title);
        thirdList=list;
        thirdTitle=title;
        final TagAdapter<TypeFilterEntity.DataBean.ChildTypesBean> adapter = new TagAdapter<TypeFilterEntity.DataBean.ChildTypesBean>(list) {
            @Override
            public View getView(FlowLayout parent, int position, TypeFilterEntity.DataBean.ChildTypesBean bean) {
                View tagView = LayoutInflater.from(context).inflate(R.layout.item_flowlayout, null);
                TextView textView = tagView.findViewById(R.id.tv_flowlayout);
                textView.setText(bean.getTypeName());
                if (bean.isSelected()) {
                    textView.setSelected(true);
                } else {
                    textView.setSelected(false);
                }
                return tagView;
            }
        };
        flowLayoutThree.setAdapter(adapter);
        flowLayoutThree.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (list.get(position).isSelected()) {
                    list.get(position).setSelected(false);
                } else {
                    list.get(position).setSelected(true);
                }
                adapter.notifyDataChanged();
                return false;
            }
        });
    }

    /**
     * Hides all three sections and drops their lists. The bean flags and stored titles are left
     * unchanged.
     */
    public void resetPopWindow() {
        titleOne.setVisibility(View.GONE);
        flowLayoutOne.setVisibility(View.GONE);
        titleTwo.setVisibility(View.GONE);
        flowLayoutTwo.setVisibility(View.GONE);
        titleThree.setVisibility(View.GONE);
        flowLayoutThree.setVisibility(View.GONE);
        firstList = null;
        secondList = null;
        thirdList=null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clears the flags in each remembered list, then calls the matching init method again.
            // The tags are redrawn unselected, and the popup stays open.
            case R.id.reset:
                if(firstList!=null){
                    for (TypeFilterEntity.DataBean.ChildTypesBean bean:firstList){
                      bean.setSelected(false);
                    }
                    initFirst(firstTitle,firstList);
                }


                if(secondList!=null){
                    for (TypeFilterEntity.DataBean.ChildTypesBean bean:secondList){
                        bean.setSelected(false);
                    }
                    initSecond(secondTitle,secondList);
                }

                if(thirdList!=null){
                    for (TypeFilterEntity.DataBean.ChildTypesBean bean:thirdList){
                        bean.setSelected(false);
                    }
                    initThird(thirdTitle,thirdList);
                }
                break;
            case R.id.complete:
                // The result is in section order. Only beans that are still selected are included.
                // A bean that appears in two lists would be added twice.
                List<TypeFilterEntity.DataBean.ChildTypesBean> list = new ArrayList<>();
                if(firstList!=null){
                    for (TypeFilterEntity.DataBean.ChildTypesBean bean:firstList){
                        if(bean.isSelected()){
                            list.add(bean);
                        }
                    }
                }

                if(secondList!=null){
                    for (TypeFilterEntity.DataBean.ChildTypesBean bean:secondList){
                        if(bean.isSelected()){
                            list.add(bean);
                        }
                    }
                }

                if(thirdList!=null){
                    for (TypeFilterEntity.DataBean.ChildTypesBean bean:thirdList){
                        if(bean.isSelected()){
                            list.add(bean);
                        }
                    }
                }
                // Expects setOnCompleteListener to have been called before the complete button is
                // tapped.
                completeListener.onCompleteClick(list);
                dismiss();
                break;
        }
    }

    /**
     * Returns the platform's status_bar_height dimension in pixels, or 0 when the resource id is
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

    /**
     * Receives the selected beans when complete is tapped, just before the popup dismisses.
     */
    public interface OnTypeFilterCompleteListener {
        void onCompleteClick(List<TypeFilterEntity.DataBean.ChildTypesBean> list);
    }
}
