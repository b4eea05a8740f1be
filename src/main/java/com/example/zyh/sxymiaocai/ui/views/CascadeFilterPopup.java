/*
 * Shows a full-width popup with up to three filter sections for areas, service levels and price
 * ranges. Each section is a title above a TagFlowLayout of tags. Callers call resetPopWindow to
 * hide every section, then call initFirst, initSecond or initThird for each section they want.
 * Each of those methods stores its list and title and builds a tag adapter. The selection state
 * lives in the entity objects' own selected flags, which tag clicks toggle and the adapters read
 * when they redraw. The reset button clears those flags and rebuilds the shown sections, while the
 * complete button gathers the selections, passes them to the listener and closes the popup.
 */
package com.example.zyh.sxymiaocai.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.ConsultResponse.ConsultOptions.DicArea;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.ConsultResponse.ConsultOptions.PriceRange;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.ConsultResponse.ConsultOptions.ServiceLevel;
import com.example.zyh.sxymiaocai.utils.DensityUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选器弹出窗口
 */
public class CascadeFilterPopup extends PopupWindow implements View.OnClickListener{

    private Context context;
    private float screenHeight;
    private int popupHeight;
    private View contentView;

    private TextView firstTitleView;
    private TagFlowLayout firstFlowLayout;
    private TextView secondTitleView;
    private TagFlowLayout secondFlowLayout;
    private TextView thirdTitleView;
    private TagFlowLayout thirdFlowLayout;
    private TextView resetView;
    private TextView completeView;
    private OnServerCompleteListener completeListener;

    /**
     * The titles are kept so the reset button can call the init methods again with the same text;
     * resetPopWindow leaves them unchanged.
     */
    private String firstTitle;
    private String secondTitle;
    private String thirdTitle;
    /**
     * These lists are held by reference, so selection flags set here change the caller's objects.
     * Null marks a section that has not been initialized since the last resetPopWindow, and both
     * buttons skip such sections.
     */
    private List<DicArea> areaOptions;
    private List<ServiceLevel> typeOptions;
    private List<PriceRange> priceOptions;

    public CascadeFilterPopup(Context context) {
        super(ListPopupWindow.MATCH_PARENT, ListPopupWindow.MATCH_PARENT);
        this.context = context;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        // The popup height is the screen height minus the status bar and the pixel value from
        // dip2px(context, 83). For example, a 1920-pixel screen with a 60-pixel status bar and 249
        // from dip2px gives 1920 - 60 - 249 = 1611. The cast truncates the float toward zero.
        popupHeight = (int) (screenHeight - getStatusBarHeight() - DensityUtils.dip2px(context, 83));
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_pop_type, null);
        firstTitleView = contentView.findViewById(R.id.title_one);
        firstFlowLayout = contentView.findViewById(R.id.flowlayout_one);
        secondTitleView = contentView.findViewById(R.id.title_two);
        secondFlowLayout = contentView.findViewById(R.id.flowlayout_two);
        thirdTitleView = contentView.findViewById(R.id.title_three);
        thirdFlowLayout = contentView.findViewById(R.id.flowlayout_three);
        resetView = contentView.findViewById(R.id.reset);
        completeView = contentView.findViewById(R.id.complete);
        setContentView(contentView);
        // The popup is focusable, so it takes key input such as the back key while it is shown.
        setFocusable(true);
        // A drawable with no bitmap draws nothing but gives the window a non-null background,
        // which PopupWindow uses to handle outside touches on older platform versions.
        setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
        // This replaces the MATCH_PARENT height passed to super with the computed height; the
        // width stays MATCH_PARENT.
        setHeight(popupHeight);
        resetView.setOnClickListener(this);
        completeView.setOnClickListener(this);
    }

    public void setOnCompleteListener(OnServerCompleteListener completeListener){
        this.completeListener = completeListener;
    }

    /**
     * 初始化第一个筛选条件
     */
    public void initFirst(String title, List<DicArea> areaList){
        // The section is shown again here in case resetPopWindow hid it.
        firstTitleView.setVisibility(View.VISIBLE);
        firstFlowLayout.setVisibility(View.VISIBLE);
        firstTitleView.setText(title);
        this.areaOptions = areaList;
        this.firstTitle = title;
        // Each call builds a new adapter over the same list. Each tag's selected look comes from
        // its item's isSelected flag, so every redraw follows the current flags.
        TagAdapter<DicArea> adapter = new TagAdapter<DicArea>(areaList) {
            @Override
            public View getView(FlowLayout parent, int position, DicArea dicArea) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_flowlayout, null);
                TextView textView = (TextView) view.findViewById(R.id.tv_flowlayout);
                textView.setText(dicArea.getAreaName());
                if (dicArea.isSelected()){
                    textView.setSelected(true);
                } else {
                    textView.setSelected(false);
                }
                return view;
            }
        };
        firstFlowLayout.setAdapter(adapter);
        firstFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Area tags allow several picks: a tap flips only the tapped item's flag, and
                // notifyDataChanged then redraws all tags from the flags.
                if (areaList.get(position).isSelected()){
                    areaList.get(position).setSelected(false);
                } else {
                    areaList.get(position).setSelected(true);
                }
                adapter.notifyDataChanged();
                return false;
            }
        });
    }

    /**
     * 初始化第二个筛选条件
     */
    public void initSecond(String title, List<ServiceLevel> typeList){
        secondTitleView.setVisibility(View.VISIBLE);
        secondFlowLayout.setVisibility(View.VISIBLE);
        secondTitleView.setText(title);
        this.typeOptions = typeList;
        this.secondTitle = title;
        TagAdapter<ServiceLevel> adapter = new TagAdapter<ServiceLevel>(typeList) {
            @Override
            public View getView(FlowLayout parent, int position, ServiceLevel serviceLevel) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_flowlayout, null);
                TextView textView = (TextView) view.findViewById(R.id.tv_flowlayout);
                textView.setText(serviceLevel.getName());
                if (serviceLevel.isSelected()){
                    textView.setSelected(true);
                } else {
                    textView.setSelected(false);
                }
                return view;
            }
        };
        secondFlowLayout.setAdapter(adapter);
        secondFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Only one level can be selected, and it can be cleared: every other level is
                // unset and the tapped one is flipped. For example, with B selected, tapping A
                // leaves only A selected, and tapping A again leaves none.
                for (int i = 0; i < typeList.size(); i++){
                    if (i != position){
                        typeList.get(i).setSelected(false);
                    } else {
                        if (typeList.get(position).isSelected()){
                            typeList.get(position).setSelected(false);
                        } else {
                            typeList.get(position).setSelected(true);
                        }
                    }
                }
                adapter.notifyDataChanged();
                return false;
            }
        });
    }

    /**
     * 初始化第三个筛选条件
     */
    public void initThird(String title, List<PriceRange> priceList){
        thirdTitleView.setVisibility(View.VISIBLE);
        thirdFlowLayout.setVisibility(View.VISIBLE);
        thirdTitleView.setText(title);
        this.priceOptions = priceList;
        this.thirdTitle = title;
        TagAdapter<PriceRange> adapter = new TagAdapter<PriceRange>(priceList) {
            @Override
            public View getView(FlowLayout parent, int position, PriceRange priceRange) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_flowlayout, null);
                TextView textView = (TextView) view.findViewById(R.id.tv_flowlayout);
                // The label joins both bounds with a hyphen, so a start of 100 and an end of 200
                // shows as 100-200.
                textView.setText(priceRange.getStartPrice() + "-" + priceRange.getEndPrice());
                if (priceRange.isSelected()){
                    textView.setSelected(true);
                } else {
                    textView.setSelected(false);
                }
                return view;
            }
        };
        thirdFlowLayout.setAdapter(adapter);
        thirdFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Price ranges follow the same rule as service levels: a tap clears the others and
                // flips the tapped one, so at most one range stays selected.
                for (int i = 0; i < priceList.size(); i++){
                    if (i != position){
                        priceList.get(i).setSelected(false);
                    } else {
                        if (priceList.get(position).isSelected()){
                            priceList.get(position).setSelected(false);
                        } else {
                            priceList.get(position).setSelected(true);
                        }
                    }
                }
                adapter.notifyDataChanged();
                return false;
            }
        });
    }

    /**
     * 重置popwindow
     */
    public void resetPopWindow(){
        // All sections are hidden and the lists dropped, so the next init calls decide which
        // sections show. Titles and adapters remain until those calls replace them.
        firstTitleView.setVisibility(View.GONE);
        firstFlowLayout.setVisibility(View.GONE);
        secondTitleView.setVisibility(View.GONE);
        secondFlowLayout.setVisibility(View.GONE);
        thirdTitleView.setVisibility(View.GONE);
        thirdFlowLayout.setVisibility(View.GONE);
        areaOptions = null;
        typeOptions = null;
        priceOptions = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.reset:
                // Reset clears every flag in each initialized section, then runs its init method
                // again. That rebuilds the adapter, so all tags redraw unselected; the popup stays
                // open.
                if (areaOptions != null){
                    for (DicArea d: areaOptions){
                        d.setSelected(false);
                    }
                    initFirst(firstTitle, areaOptions);
                }
                if (typeOptions != null){
                    for (ServiceLevel q: typeOptions){
                        q.setSelected(false);
                    }
                    initSecond(secondTitle, typeOptions);
                }
                if (priceOptions != null){
                    for (PriceRange q: priceOptions){
                        q.setSelected(false);
                    }
                    initThird(thirdTitle, priceOptions);
                }
                break;
            case R.id.complete:
                // Areas can have several picks, gathered in list order into a new list that is
                // empty rather than null when nothing is chosen.
                List<DicArea> dicAreaList = new ArrayList<>();
                if (areaOptions != null){
                    for (DicArea dicArea: areaOptions){
                        if (dicArea.isSelected()){
                            dicAreaList.add(dicArea);
                        }
                    }
                }
                // The click handlers keep at most one level and one range selected, so the first
                // selected item found is taken, or null if there is none.
                ServiceLevel serviceLevel = null;
                if (typeOptions != null){
                    for (ServiceLevel level: typeOptions){
                        if (level.isSelected()){
                            serviceLevel = level;
                            break;
                        }
                    }
                }
                PriceRange priceRange = null;
                if (priceOptions != null){
                    for (PriceRange range: priceOptions){
                        if (range.isSelected()){
                            priceRange = range;
                            break;
                        }
                    }
                }
                // The listener is called without a null check, so setOnCompleteListener must be
                // called before complete is tapped; the popup then closes.
                completeListener.onServerCompleteClick(dicAreaList, serviceLevel, priceRange);
                dismiss();
                break;
        }
    }

    /**
     * 获取状态栏高度
     */
    private int getStatusBarHeight() {
        int result = 0;
        // This looks up the platform dimen named status_bar_height. getIdentifier returns 0 when
        // it is missing, which leaves the height at 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 筛选完成监听
     */
    public interface OnServerCompleteListener {
        /**
         * 筛选的条件点击完成
         * @param areas 区域列表
         * @param type 选中的类型
         * @param priceRange 价格区间
         */
        void onServerCompleteClick(List<DicArea> areas, ServiceLevel type, PriceRange priceRange);
    }

}
