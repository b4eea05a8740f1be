/*
 * Builds the consultation list: for each consult item it reads the matching chat conversation from
 * the EMClient chat SDK, fills the item's last-message preview, time and unread count, and sorts
 * the list. Both the constructor and setDatas pass the list through loadConversations before
 * storing it, so the SDK is queried on each data change rather than on each draw. getView then
 * renders rows from the enriched items. While loading, if no item has unread messages but the SDK
 * still reports unread ones, all conversations are marked read and a BindingEvent is posted on the
 * default EventBus.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.zyh.sxylibrary.util.DateUtils;
import com.example.zyh.sxymiaocai.event.BindingEvent;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.ConsultListEntity.ConsultItem;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.example.zyh.sxymiaocai.glide.GlideCircleTransform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ConsultingAdapter extends BaseAdapter{

    private Context context;
    private LayoutInflater inflater;
    private List<ConsultItem> items=new ArrayList<>();
    /**
     * Sum of the per-item unread counts from the latest loadConversations call; it is reset only
     * when a non-empty list is loaded.
     */
    private int unreadCount;
    private String placeholderText;

    public ConsultingAdapter(Context context, List<ConsultItem> items) {
        this.context=context;
        inflater=LayoutInflater.from(context);
        this.items=loadConversations(items);
    }

    /**
     * 加载环信会话消息，并设置相关属性
     */
    private List<ConsultItem> loadConversations(List<ConsultItem> conversationList){
        if(conversationList !=null&& conversationList.size()>0){
            unreadCount=0;
            for (ConsultItem item : conversationList) {
                // Messages are matched to an item by comparing this id, case-insensitively, with
                // each message's "questionId" string attribute.
                String questionId = String.valueOf(item.getQuestionId());
                // The conversation id is the concatenation of getTeacher() and the item's user id.
                String contactsId = com.hyphenate.easeui.d.getInstance().getTeacher() + item.getUserId();
                EMConversation conversation= EMClient.getInstance().chatManager().getConversation(contactsId);
                if(conversation!=null){
                    List<EMMessage> messages= conversation.getAllMessages();
                    //说明EM内存存储未达到数据库个数，此时需要读取数据库
                    if(messages!=null&&conversation.getAllMsgCount()>messages.size()){
                        // The older messages are loaded relative to the earliest message held in
                        // memory, and the count requested is exactly the number missing, e.g. 30
                        // stored and 20 in memory loads 10.
                        EMMessage firstMessage= messages.get(0);
                        if(firstMessage!=null) {
                            //加载数据库中尚未载入内存的消息
                            conversation.loadMoreMsgFromDB(firstMessage.getMsgId(), conversation.getAllMsgCount()- messages.size());
                        }
                    }

                    // Re-read after the possible database load so the search and the unread count
                    // see the full history.
                    List<EMMessage> allMessages = conversation.getAllMessages();

                    EMMessage lastMessage= findMessageByQuestion(allMessages,questionId);
                    if(lastMessage!=null) {
                        // The message type is taken from the text before the first colon of the
                        // body's string form; the limit of 2 keeps any colons in the content
                        // inside s[1].
                        String msg = lastMessage.getBody().toString();
                        String s[] = msg.split(":",2);
                        switch (s[0]) {
                            case "txt":
                                msg=s[1];
                                // Drops the first and last characters of the text after "txt:",
                                // e.g. a body string txt:"hi" becomes hi.
                                msg=msg.substring(1,msg.length()-1);
                                //如果内容中存在表情
                                if(msg.startsWith("[")&&msg.endsWith("]")){
                                    msg = "[表情]";
                                }
                                item.setLastMsg(msg);
                                break;
                            case "image":
                                msg="[图片]";
                                item.setLastMsg(msg);
                                break;
                            case "voice":
                                msg="[语音]";
                                item.setLastMsg(msg);
                                break;
                            case "video":
                                msg="[视频]";
                                item.setLastMsg(msg);
                                break;
                            case "normal file":
                                msg="[文件]";
                                item.setLastMsg(msg);
                                break;
                            default:
                                msg="未知消息类型";
                                item.setLastMsg(msg);
                                break;
                        }
                        // The time is set only when a matching message exists; otherwise the item
                        // keeps whatever time it had.
                        long lastTime = lastMessage.getMsgTime();
                        item.setLastMsgTime(lastTime);
                    }
                    // Counts only unread messages tagged with this item's question id, since one
                    // conversation can hold messages for several questions.
                    int count = 0;
                    if(allMessages!=null){
                        for (EMMessage message : allMessages) {
                            //未读状态
                            if (message.isUnread()) {
                                if (questionId.equalsIgnoreCase(message.getStringAttribute("questionId", ""))) {
                                    count++;
                                }
                            }
                            item.setCount(count);
                        }
                    }
                    unreadCount=unreadCount+count;
                }
            }
            int totalCount = EMClient.getInstance().chatManager().getUnreadMessageCount();
            // A total above zero with no per-question unread messages means the unread ones belong
            // to no listed question; marking everything read and posting the event keeps the badge
            // elsewhere in step.
            if(unreadCount==0&&totalCount>0){
                //重置消息数目
                EMClient.getInstance().chatManager().markAllConversationsAsRead();
                EventBus.getDefault().post(new BindingEvent(37));
            }
            // Order comes from ConsultItem's own comparison.
            Collections.sort(conversationList);
        }
        return conversationList;
    }

    public void setDatas(List<ConsultItem> items){
        this.items=loadConversations(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return items==null?0:items.size();
    }

    @Override
    public ConsultItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView=inflater.inflate(R.layout.item_lv_consulting, null);
            convertView.setTag(new ConsultingViewHolder(convertView));
        }
        bindItem(getItem(position),(ConsultingViewHolder)convertView.getTag(), position);
        return convertView;
    }

    private void bindItem(ConsultItem item, ConsultingViewHolder holder, int position) {
        int unreadCount = item.getCount();
        // Zero hides the badge, above 99 shows "99+", e.g. 150 shows 99+ and 7 shows 7.
        if(unreadCount==0){
            holder.unreadBadge.setVisibility(View.INVISIBLE);
        }else if(unreadCount>99){
            holder.unreadBadge.setVisibility(View.VISIBLE);
            holder.unreadBadge.setText("99+");
        }else{
            holder.unreadBadge.setVisibility(View.VISIBLE);
            holder.unreadBadge.setText(String.valueOf(unreadCount));
        }
        holder.lastMsgView.setText(item.getLastMsg());
        long lastTime=item.getLastMsgTime();
        // The time text is still set when the time is 0; it is only hidden.
        if(lastTime==0){
            holder.timeView.setVisibility(View.INVISIBLE);
        }else{
            holder.timeView.setVisibility(View.VISIBLE);
        }
        holder.timeView.setText(DateUtils.getTimestampString(new Date(lastTime)));
        String avatar=item.getAvatar();
        Glide.with(context)
                .load(avatar)
                .placeholder(R.drawable.head)
                .error(R.drawable.head)
                .transform(new GlideCircleTransform(context))
                .into(holder.avatarView);
        String username=item.getUsername();
        if(null!=username){
            int leng = username.length();//获取名字长度
            // Names longer than five characters are cut to five plus "...", e.g. "abcdefg" becomes
            // "abcde...".
            if(leng>5){
                holder.nameView.setText(username.substring(0,5)+"...");
            }else {
                holder.nameView.setText(username);
            }
        }else {
            holder.nameView.setText("");
        }
        holder.questionView.setText(item.getQuestionTitle());
        // The bottom divider is shown only when the list holds exactly one item.
        if(items.size()==1){
            holder.lastLine.setVisibility(View.VISIBLE);
        }else{
            holder.lastLine.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns the message nearest the end of the list whose "questionId" attribute equals qid,
     * ignoring case, or null when the list is null, empty or has no match.
     */
    private EMMessage findMessageByQuestion(List<EMMessage> messages,String qid){
        if(messages==null||messages.size()==0) return null;
        EMMessage[] lastMessage={null};
        // 倒序查找该问题的最新一条消息
        Collections.reverse(messages);
        for (EMMessage message : messages) {
            String questionId = message.getStringAttribute("questionId","");
            if (qid.equalsIgnoreCase(questionId)) {
                lastMessage[0] =message;
                break;
            }
        }
        return lastMessage[0];
    }

    protected class ConsultingViewHolder{
        private ImageView avatarView;
        private TextView nameView;
        private TextView questionView;
        private TextView timeView;
        private TextView lastMsgView;
        private TextView unreadBadge;
        private View lastLine;

        public ConsultingViewHolder(View v){
            this.avatarView=(ImageView)v.findViewById(R.id.imgv_head);
            this.nameView=(TextView)v.findViewById(R.id.tv_name);
            this.questionView=(TextView)v.findViewById(R.id.tv_question);
            this.timeView=(TextView)v.findViewById(R.id.tv_time);
            this.lastMsgView=(TextView)v.findViewById(R.id.tv_conversion);
            this.unreadBadge=(TextView)v.findViewById(R.id.white_point);
            this.lastLine=(View)v.findViewById(R.id.last_line);
        }
    }

}
