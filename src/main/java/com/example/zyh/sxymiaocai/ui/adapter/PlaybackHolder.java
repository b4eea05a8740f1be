/*
 * Holds the views of one on-demand playback row: the section-name text, a second text view and the
 * download-status image. The constructor looks each one up once by id in the row's root view so
 * the adapter can fill them directly.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zyh.sxylibrary.adapter.BaseListAdapter;
import com.example.zyh.sxymiaocai.R;

/**
 * 点播列表对应的ViewHolder
 */

class PlaybackHolder extends BaseListAdapter.ViewHolder {
    TextView jieText; // 小节名
    TextView endText;
    ImageView downloadStatusIcon; // 下载状态图

    public PlaybackHolder(View rootView) {
        super(rootView);
        jieText = (TextView) rootView.findViewById(R.id.tv_jie);
        endText = (TextView) rootView.findViewById(R.id.tv_jieshu_item_dianbo);
        downloadStatusIcon = (ImageView) rootView.findViewById(R.id.down_status);
    }
}
