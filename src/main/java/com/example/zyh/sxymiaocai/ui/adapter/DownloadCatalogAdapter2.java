/*
 * Binds catalog rows in the download list. Each row shows "第 n 节" and the point name, plus a
 * status icon. The icon comes from the state DownLoadManager reports for that item's course id and
 * point id, and it is queried on every bind, so a row shows the state as of its latest rebind.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.content.Context;
import android.view.View;

import com.example.zyh.sxylibrary.adapter.BaseListAdapter;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.download.DownLoadManager;
import com.example.zyh.sxymiaocai.ui.entity.CatalogEntity;

import java.util.List;

public class DownloadCatalogAdapter2 extends BaseListAdapter<CatalogEntity.CatalogData.CatalogItem, PlaybackHolder> {
   /**
    * Manager instance created per adapter in the constructor and used only for state lookups.
    */
   private DownLoadManager downloadManager;

    public DownloadCatalogAdapter2(Context context, List datas) {
        super(context, datas);
        downloadManager = new DownLoadManager();
    }

    @Override
    protected PlaybackHolder createHolder(View view) {
        return new PlaybackHolder(view);
    }



    @Override
    public void initViews(int position, CatalogEntity.CatalogData.CatalogItem data, PlaybackHolder holder) {

        holder.jieText.setText("第 "+(position+1) +" 节 ");
        holder.endText.setText(data.getKPointName());
        // 查询当前专辑下指定章节的下载状态，-1 表示未下载
        int stateById = downloadManager.getStateById(data.getCourseId(), data.getKId());
        // A state of -1 hides the icon but keeps its space. A state of 116 shows icon_duihou, and
        // any other state shows icon_xiazai.
        if(stateById == -1){
            holder.downloadStatusIcon.setVisibility(View.INVISIBLE);
        }else {
            if(stateById == 116){//已经装载
                holder.downloadStatusIcon.setVisibility(View.VISIBLE);
                holder.downloadStatusIcon.setImageResource(R.drawable.icon_duihou);
            }else {//有状态  没有完成状态
                holder.downloadStatusIcon.setVisibility(View.VISIBLE);
                holder.downloadStatusIcon.setImageResource(R.drawable.icon_xiazai);
            }


        }

    }



    @Override
    public int setRootLayout() {
        return R.layout.item_lv_course_download_pop;
    }
}
