/*
 * Holds the avatar, sender name, time and text views of one chat row, looked up once from the item
 * layout so that ChatAdapter can fill them directly on each bind.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zyh.sxylibrary.adapter.BaseListAdapter;
import com.example.zyh.sxymiaocai.R;

class ChatViewHolder extends BaseListAdapter.BaseHolder {
    /**
     * The fields are package-private because ChatAdapter, in the same package, writes to them.
     */
    ImageView avatarView;
    TextView nameView;
    TextView timeView;
    TextView contentView;

    public ChatViewHolder(View itemView) {
        super(itemView);
        this.avatarView = (ImageView) itemView.findViewById(R.id.imgv_head_detail_zixun_item);
        this.nameView = (TextView) itemView.findViewById(R.id.tv_name_detail_zixun_item);
        this.timeView = (TextView) itemView.findViewById(R.id.tv_time_detail_zixun_item);
        this.contentView = (TextView) itemView.findViewById(R.id.tv_content_detail_zixun_item);
    }
}
