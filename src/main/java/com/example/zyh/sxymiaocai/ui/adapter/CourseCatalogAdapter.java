/*
 * Binds course catalog rows: each shows a 1-based section number with the point name. A marker
 * view's visibility is decided by stored preference flags and the item's free flag, and the
 * selected item is tinted. The flags is_free_course, uid and vip are read from PreferenceUtil on
 * every bind, so rebinding reflects any change to them.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.example.zyh.sxylibrary.adapter.BaseListAdapter;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.entity.CatalogEntity;
import com.example.zyh.sxylibrary.util.PreferenceUtil;

import java.util.List;

public class CourseCatalogAdapter extends BaseListAdapter<CatalogEntity.CatalogData.CatalogItem, DianboCatalogHolder> {

    /**
     * Preference store built from the adapter's context and read during each initViews call.
     */
    private  PreferenceUtil localStore;
    public CourseCatalogAdapter(Context context, List datas) {
        super(context, datas);
        localStore = new PreferenceUtil(context);
    }

    @Override
    protected DianboCatalogHolder createHolder(View view) {
        return new DianboCatalogHolder(view);
    }



    @Override
    public void initViews(int position, CatalogEntity.CatalogData.CatalogItem data, DianboCatalogHolder holder) {
        // Position 0 with the name "Intro" renders as "第 1 节  Intro".
        holder.dianboView.setText("第 "+(position+1)+" 节  "+data.getKPointName());
        // If is_free_course is "yes", the marker is hidden. If it is "no", the marker appears only
        // for items with isfree 1, and only when the user is logged out (uid null or empty) or
        // logged in with vip "1". All other users see it hidden.
        if ("yes".equals(localStore.getData("is_free_course"))){
            holder.catalogView.setVisibility(View.GONE);
        }else if ("no".equals(localStore.getData("is_free_course"))){

            if (localStore.getData("uid") == null || "".equals(localStore.getData("uid"))){
                if (1  == data.getIsfree()){
                    holder.catalogView.setVisibility(View.VISIBLE);
                }else {
                    holder.catalogView.setVisibility(View.GONE);
                }

            }else {
                if ("1".equals(localStore.getData("vip"))){
                    if (1  == data.getIsfree()){
                        holder.catalogView.setVisibility(View.VISIBLE);
                    }else {
                        holder.catalogView.setVisibility(View.GONE);
                    }
                }else {
                    holder.catalogView.setVisibility(View.GONE);
                }
            }
        }
        // A selected item is drawn in orange rgb(255,130,86); an unselected one is drawn in grey
        // rgb(78,78,78).
        if (data.isSelect()){
                holder.dianboView.setTextColor(Color.rgb(255,130,86));
            }else {
                holder.dianboView.setTextColor(Color.rgb(78,78,78));
            }
    }



    @Override
    public int setRootLayout() {
        return R.layout.item_course_mulu_dianbo;
    }
}
