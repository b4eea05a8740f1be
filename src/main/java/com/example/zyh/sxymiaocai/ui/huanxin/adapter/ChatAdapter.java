/*
 * Renders one chat message per row of a conversation and leaves the list plumbing to
 * BaseListAdapter. setRootLayout names the row layout, createHolder builds a ChatViewHolder, and
 * the generic initViews casts its arguments and passes them to the typed overload. Each row is
 * drawn either as the local user's message or as the other party's, with the two profile objects
 * given to the constructor supplying names and avatars.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.adapter;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;
import com.example.zyh.sxylibrary.adapter.BaseListAdapter;
import com.example.zyh.sxylibrary.util.PreferenceUtil;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.ChatDetailEntity;
import com.example.zyh.sxymiaocai.glide.GlideCircleTransform;

import java.util.List;

/**
 * 对话列表的adapter
 */
public class ChatAdapter extends BaseListAdapter {
    /**
     * Read on every bind to get the stored phone number of the signed-in user.
     */
    private PreferenceUtil preferenceUtil;
    private ChatDetailEntity.ChatContent.UserInfo userInfo;
    private ChatDetailEntity.ChatContent.SpInfo spInfo;

    /**
     * 创建ViewHolder
     *
     * @param item_view item的布局
     * @return
     */
    @Override
    protected BaseHolder createHolder(View item_view) {
        return createChatViewHolder(item_view);
    }

    @Override
    public void initViews(int position, Object data, ViewHolder holder) {
        // The list passed to the constructor must hold ChatMessage items, and createHolder must
        // yield ChatViewHolder, or these casts throw ClassCastException.
        initViews(position, (ChatDetailEntity.ChatContent.ChatMessage) data, (ChatViewHolder) holder);
    }


    public ChatAdapter(Context context, List<ChatDetailEntity.ChatContent.ChatMessage> lv, ChatDetailEntity.ChatContent.SpInfo spInfo, ChatDetailEntity.ChatContent.UserInfo userInfo) {
        super(context, lv);
        preferenceUtil = new PreferenceUtil(context);
        this.userInfo = userInfo;
        this.spInfo = spInfo;
    }

    protected ChatViewHolder createChatViewHolder(View item_view) {
        return new ChatViewHolder(item_view);
    }

    /**
     * 控制lv的 item布局
     *
     * @param position
     * @param item     对应数据
     * @param holder
     */
    public void initViews(int position, ChatDetailEntity.ChatContent.ChatMessage item, ChatViewHolder holder) {
        String fromUser = item.getFromUser();
        // A message counts as the local user's when its sender equals the phone number stored
        // under the "phone" preference. Such rows are labelled "我" and use the user's own avatar
        // without the circle transform.
        if (preferenceUtil.getData("phone").equals(fromUser)) {
            holder.nameView.setText("我");
            Glide.with(context).load(userInfo.getAvatar()).placeholder(R.drawable.head).error(R.drawable.head).into(holder.avatarView);
        } else {
            String username = spInfo.getUsername();
            // A null or empty username falls back to the other party's mobile number.
            if (username != null && !"".equals(username))
                holder.nameView.setText(username);
            else holder.nameView.setText(spInfo.getMobile());
            Glide.with(context).load(spInfo.getAvatar()).placeholder(R.drawable.head).error(R.drawable.head)
                    .transform(new GlideCircleTransform(context)).into(holder.avatarView);
        }
        holder.timeView.setText(item.getCreateTime());
        holder.contentView.setText(item.getMsg());

    }

    @Override
    public int setRootLayout() {
        return R.layout.item_lv_detail_zixun_acti;
    }
}
