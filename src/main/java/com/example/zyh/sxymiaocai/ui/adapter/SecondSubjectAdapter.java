/*
 * Lists second-level subjects. Each row shows the subject name, colored by its selected flag, and
 * a TagFlowLayout of its third-level subjects built by ThirdSubjectTagAdapter. A tag tap is
 * reported to the registered OnThirdItemClickListener as the row position and the tag index, so
 * the receiver can find the item at both levels in its own data.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.example.zyh.sxylibrary.adapter.CommonAdapter;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.entity.SecondSubjectListEntity;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

public class SecondSubjectAdapter
        extends CommonAdapter<SecondSubjectListEntity.SecondSubject, SecondSubjectViewHolder> {

    /**
     * Overwritten on every initViews call, so it holds only the third-level list of the row bound
     * last. Each row's tag adapter gets its own reference at bind time.
     */
    private List<SecondSubjectListEntity.SecondSubject.ThirdSubject> thirdSubs;
    private OnThirdItemClickListener thirdItemListener;

    /**
     * May be set or replaced at any time. Tag clicks read the field when they happen, so taps
     * before a listener is set are ignored.
     */
    public void setOnThirdItemClickListener(OnThirdItemClickListener listener) {
        this.thirdItemListener = listener;
    }

    public SecondSubjectAdapter(Context context, List<SecondSubjectListEntity.SecondSubject> listData) {
        super(context, listData);
    }

    @Override
    protected SecondSubjectViewHolder createHolder(View itemRoot) {
        return new SecondSubjectViewHolder(itemRoot);
    }

    @Override
    public void initViews(final int position, SecondSubjectListEntity.SecondSubject item, SecondSubjectViewHolder holder) {
        holder.subjectName.setText(item.getSubjectName().toString().trim());
        // A selected row uses the same highlight color as a selected tag in
        // ThirdSubjectTagAdapter.
        if (item.isSecond_selected()) {
            holder.subjectName.setTextColor(Color.rgb(0xff, 0x82, 0x56));
        } else {
            holder.subjectName.setTextColor(Color.rgb(114, 73, 60));
        }
        thirdSubs = item.getThirdSub();
        // A null or empty third-level list hides the tag area with GONE, so the row collapses to
        // the name alone.
        if (thirdSubs != null && thirdSubs.size() != 0) {
            holder.thirdTags.setVisibility(View.VISIBLE);
            // A new tag adapter is made on every bind, since the holder may have shown another
            // subject's tags before.
            holder.thirdTags.setAdapter(new ThirdSubjectTagAdapter(thirdSubs, context));
            holder.thirdTags.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int i, FlowLayout flowLayout) {
                    if (thirdItemListener != null) {
                        thirdItemListener.onThirdItemClick(position, i);
                    }
                    return false;
                }
            });
        } else {
            holder.thirdTags.setVisibility(View.GONE);
        }
    }

    @Override
    public int setRootLayout() {
        return R.layout.item_lv_second_fenlei;
    }

    public interface OnThirdItemClickListener {
        void onThirdItemClick(int secondPosition, int thirdPosition);
    }
}
