/*
 * Runs a consultation chat screen on top of EaseChatFragment. On each resume it fetches the
 * question's detail into questionInfo: the fetched title replaces the header text, and the other
 * fields fill the question popup. Clicks open that popup or a menu popup whose items, routed back
 * through the same onClick, start FileActivity, ComplaintActivity or QuestionActivity with ids
 * read from com.hyphenate.easeui.d.getInstance(). Shared request codes join extend-menu clicks and
 * the bubble long click to onActivityResult, which sends videos or files or copies, deletes or
 * recalls the long-pressed message. ChatRowTypeProvider maps call and recall attributes to custom
 * rows, and tapping an end-consulting bubble opens one of two rating screens.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYApplication;
import com.example.zyh.sxymiaocai.ui.activity.MainActivity;
import com.example.zyh.sxymiaocai.ui.entity.BaseResponse;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.ComplaintActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.ContextMenuActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.FileActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.ImageGridActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.PingjiaConsultActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.PingjiaFinishChatActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.QuestionActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.VideoCallActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.VoiceCallActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.ZixunActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.QuestionDetailResponse;
import com.example.zyh.sxymiaocai.ui.widget.CallMessageRow;
import com.example.zyh.sxymiaocai.ui.widget.RecallMessageRow;
import com.example.zyh.sxymiaocai.utils.DensityUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EasyUtils;
import com.hyphenate.util.PathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class ChatFragment extends EaseChatFragment implements View.OnClickListener, EaseChatFragment.b_2 {

    /**
     * The request and result constants share values in pairs: REQUEST_IMAGE_GRID and RESULT_VIDEO
     * are both 11, and REQUEST_FILE and RESULT_FILE are both 12. onExtendMenuItemClick starts
     * ImageGridActivity or the file picker under 11 or 12, and onActivityResult switches on those
     * same numbers as RESULT_VIDEO and RESULT_FILE. Changing one constant of a pair on its own
     * breaks that chain.
     */
    private static final int REQUEST_IMAGE_GRID = 11;
    private static final int REQUEST_FILE = 12;
    private static final int REQUEST_VOICE_CALL = 13;
    private static final int REQUEST_VIDEO_CALL = 14;
    private static final int REQUEST_OTHER = 20;
    private static final int RESULT_VIDEO = 11;
    private static final int RESULT_FILE = 12;
    /**
     * Must stay 14 while onActivityResult tests the literal 14 for the context-menu result.
     */
    private static final int RESULT_CONTEXT_MENU = 14;
    private static final int RESULT_CHAT = 15;

    private PopupWindow popupWindow;

    private PopupWindow menuPopup;
    private PopupWindow consultDetailPopup;

    /**
     * Null until loadDatas succeeds with a non-null payload; onClick reads it to fill the question
     * popup.
     */
    private QuestionDetailResponse.QuestionDetail questionInfo;

    /**
     * Row type values returned by ChatRowTypeProvider, where 0 means no custom row.
     */
    private static final int VOICE_CALL_SENT_ROW = 1;
    private static final int VOICE_CALL_RECEIVED_ROW = 2;
    private static final int VIDEO_CALL_SENT_ROW = 3;
    private static final int VIDEO_CALL_RECEIVED_ROW = 4;
    private static final int RECALL_ROW = 9;

    @Override
    public void onResume() {
        super.onResume();
        // The fetch repeats on every resume, so questionInfo and the header title are refreshed
        // each time the fragment returns to the foreground.
        loadDatas();
    }

    public void loadDatas() {
        RequestParams2 requestParams = new RequestParams2();
        requestParams.addParam("questionId", com.hyphenate.easeui.d.getInstance().getQuestionId());

        new HttpRequest(true, ApiUrls.QUESTION_DETAIL, requestParams, new ResponseCallback<QuestionDetailResponse>() {
            @Override
            public void onSuccess(QuestionDetailResponse obj) {
                // Only a result of exactly "true" counts, and comparing from the literal side also
                // copes with a null result. A success with null data changes nothing.
                if ("true".equals(obj.getResult())) {
                    questionInfo = obj.getData();
                    if (questionInfo != null) {
                        J.setText(questionInfo.getQuestionTitle());
                    }
                }
            }

            // On failure questionInfo stays as it was, and the header keeps the question text that
            // a() set.
            @Override
            public void onError() {

            }

            @Override
            public void onFinish() {

            }
        }).doNet();
    }

    @Override
    protected void a() {
        // The helper is registered before super.a() runs, so it is already in place during the
        // base setup.
        setChatFragmentHelper(this);
        super.a();

        a.setRightLayoutVisibility(View.INVISIBLE);
        a.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When this chat is the only activity in its task, MainActivity is started first,
                // so going back from the chat still leaves the user inside the app.
                if (EasyUtils.isSingleActivity(getActivity())) {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    startActivity(intent);
                }
                onBackPressed();
            }
        });


        // A null nick would be concatenated as the text "null".
        a.setTitle(com.hyphenate.easeui.d.getInstance().getServiceNick() + "专家");


        H.setOnClickListener(this);
        I.setOnClickListener(this);


        J.setTextColor(getResources().getColor(R.color.org));
        // This is the initial header text; a successful loadDatas later replaces it with the
        // fetched question title.
        J.setText(com.hyphenate.easeui.d.getInstance().getQuestion());

        // The static ZixunActivity.isOver is read only when a() runs. When it is true, k_3 is
        // hidden and j is recoloured.
        if (ZixunActivity.isOver) {
            k_3.setVisibility(View.INVISIBLE);
            j.setBackgroundColor(getResources().getColor(R.color.line));
        } else {
            k_3.setVisibility(View.VISIBLE);
        }

        L.setOnClickListener(this);

    }

    private int getStatusBarHeight() {
        int result = 0;
        // The platform's status_bar_height dimension is looked up by name. An identifier of 0
        // means it was not found, and the method then returns 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.consult_question_layout:
                View consultQuestionDetailView = LayoutInflater.from(getContext()).inflate(R.layout.layout_pop_consult_detial, null);
                // A new PopupWindow is built on every click and replaces the earlier reference in
                // consultDetailPopup.
                consultDetailPopup = new PopupWindow(consultQuestionDetailView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                // A background drawable together with outside touchability lets a tap outside
                // close the window; on older platform versions a PopupWindow without a background
                // does not react to outside touches.
                consultDetailPopup.setBackgroundDrawable(new BitmapDrawable());
                consultDetailPopup.setTouchable(true);
                consultDetailPopup.setOutsideTouchable(true);
                TextView tv_consult_titile = (TextView) consultQuestionDetailView.findViewById(R.id.tv_consult_titile);
                TextView tv_consult_type = (TextView) consultQuestionDetailView.findViewById(R.id.tv_consult_type);
                TextView tv_consult_detail = (TextView) consultQuestionDetailView.findViewById(R.id.tv_consult_detail);
                tv_consult_titile.setTextColor(getResources().getColor(R.color.org));
                // Before loadDatas has succeeded, questionInfo is null and the three views keep
                // their layout text.
                if (questionInfo != null) {
                    tv_consult_titile.setText(questionInfo.getQuestionTitle());
                    tv_consult_type.setText(questionInfo.getQsTypeName());
                    tv_consult_detail.setText(questionInfo.getQcontent());
                }

                if (consultDetailPopup.isShowing()) {
                    consultDetailPopup.dismiss();
                } else {
                    // From Android N on, the window is placed at an absolute position: x is 0 and
                    // y is the status bar height plus 45 dp as converted by DensityUtils.dip2px.
                    // Earlier versions anchor it below H instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        consultDetailPopup.showAtLocation(H, Gravity.NO_GRAVITY, 0, getStatusBarHeight() + DensityUtils.dip2px(getContext(), 45.0F));
                    } else {
                        consultDetailPopup.showAsDropDown(H);
                    }
                    // K is shown while the popup is up and hidden again by the dismiss listener
                    // set below, however the popup closes.
                    K.setVisibility(View.VISIBLE);
                }

                // Tapping the title inside the popup toggles it. Re-showing here always uses
                // showAsDropDown(H), on every platform version.
                tv_consult_titile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (consultDetailPopup.isShowing()) {
                            consultDetailPopup.dismiss();
                        } else {
                            consultDetailPopup.showAsDropDown(H);
                            K.setVisibility(View.VISIBLE);
                        }
                    }
                });


                consultDetailPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        K.setVisibility(View.GONE);
                    }
                });
                break;

            case R.id.imgv_menu_chat_frag:
                View view = LayoutInflater.from(getContext()).inflate(R.layout.chat_pop_menu, null);
                // The fourth argument makes the menu focusable, so it takes input and closes on a
                // back press or an outside tap.
                menuPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                menuPopup.setTouchable(true);

                menuPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
                TextView attachment = (TextView) view.findViewById(R.id.attachment);
                TextView  tousu = (TextView) view.findViewById(R.id.tousu);
                TextView  new_consult_again = (TextView) view.findViewById(R.id.new_consult_again);
                // The items use this fragment as their listener, so their clicks come back into
                // this same switch under their own ids.
                attachment.setOnClickListener(this);
                tousu.setOnClickListener(this);
                new_consult_again.setOnClickListener(this);

                menuPopup.showAsDropDown(H, 0, 0);
                break;
            case R.id.attachment:
                // FileActivity gets qid as a String, while the new-question cases below pass it as
                // an int.
                Intent intent1= new Intent(SXYApplication.appContext2, FileActivity.class);
                intent1.putExtra("qid", com.hyphenate.easeui.d.getInstance().getQuestionId());
                startActivity(intent1);
                if (menuPopup != null && menuPopup.isShowing()) {
                    menuPopup.dismiss();
                }
                break;
            case R.id.tousu:
                // ComplaintActivity receives both ids inside a Bundle stored under the key data,
                // not as separate extras.
                Bundle tbundle=new Bundle();
                tbundle.putString("sid",com.hyphenate.easeui.d.getInstance().getServiceId());
                tbundle.putString("qid",com.hyphenate.easeui.d.getInstance().getQuestionId());
                Intent intent2= new Intent(SXYApplication.appContext2, ComplaintActivity.class);
                intent2.putExtra("data",tbundle);
                startActivity(intent2);
                if (menuPopup != null && menuPopup.isShowing()) {
                    menuPopup.dismiss();
                }
                break;

            case R.id.new_consult_again:
                Intent intent3= new Intent(getContext(), QuestionActivity.class);
                // Integer.parseInt throws NumberFormatException when the question id is null or
                // not a decimal integer, and then the screen is not started.
                intent3.putExtra("qid", Integer.parseInt(com.hyphenate.easeui.d.getInstance().getQuestionId()));
                startActivity(intent3);
                if (menuPopup != null && menuPopup.isShowing()) {
                    menuPopup.dismiss();
                }
                break;

            case R.id.tv_start_new_q:
                Intent intent4 = new Intent(getActivity(), QuestionActivity.class);
                intent4.putExtra("qid", Integer.parseInt(com.hyphenate.easeui.d.getInstance().getQuestionId()));
                startActivity(intent4);
                break;
        }
    }


    @Override
    protected void b() {
        super.b();

        // The video item is registered with id 11, the value that onExtendMenuItemClick treats as
        // REQUEST_IMAGE_GRID, so choosing it opens ImageGridActivity; its result then comes back
        // here as RESULT_VIDEO.
        k_3.registerExtendMenuItem(R.string.attach_video, R.drawable.icon_videoo, RESULT_VIDEO, F);
        k_3.registerExtendMenuItem(R.string.attach_file, R.drawable.icon_file, RESULT_FILE, F);

        int chatType = h;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 14 is RESULT_CONTEXT_MENU, the request used by the bubble long click. The menu returns 1
        // to copy, 2 to delete and RECALL_RESULT to recall, all acting on y. This runs whatever the
        // resultCode, and 14 has no case in the switch below.
        if (requestCode == 14) {
            switch (resultCode) {
                case 1:// 复制消息
                    // The cast assumes y has a text body; the copied clip has no label.
                    n.setPrimaryClip(ClipData
                            .newPlainText(null, ((EMTextMessageBody) y.getBody()).getMessage()));
                    break;
                case 2:// 删除消息
                    l_2.removeMessage(y.getMsgId());
                    j.refresh();
                    break;
                case ContextMenuActivity.RECALL_RESULT:// 撤回消息：原处换成撤回提示
                    // The notice has an empty text body and takes y's timestamp, so it stands at
                    // the original's time. Its message_recall attribute is what
                    // ChatRowTypeProvider checks to draw it as a RecallMessageRow. The original is
                    // removed before the notice is inserted, and j is then refreshed.
                    EMMessage recallNotice = EMMessage.createTxtSendMessage("", i);
                    recallNotice.setMsgTime(y.getMsgTime());
                    recallNotice.setAttribute("message_recall", true);
                    l_2.removeMessage(y.getMsgId());
                    l_2.insertMessage(recallNotice);
                    j.refresh();
                    break;

                default:
                    break;
            }
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RESULT_VIDEO: //发送视频
                    if (data != null) {
                        // A missing dur extra becomes 0.
                        int duration = data.getIntExtra("dur", 0);
                        String videoPath = data.getStringExtra("path");
                        // The thumbnail is written into PathUtil's image path, under a name made
                        // of thvideo followed by the current time in milliseconds.
                        File file = new File(PathUtil.getInstance().getImagePath(), "thvideo" + System.currentTimeMillis());
                        try {
                            FileOutputStream fos = new FileOutputStream(file);
                            try {
                                // createVideoThumbnail returns null when it cannot read a frame.
                                // compress on null then throws, the catch below prints the
                                // exception and no video is sent.
                                Bitmap ThumbBitmap = ThumbnailUtils.createVideoThumbnail(videoPath, 3);
                                ThumbBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            } finally {
                                // The stream is closed whether or not compress succeeds.
                                fos.close();
                            }
                            // Reached only if writing the thumbnail threw nothing; any exception
                            // skips the send.
                            a(videoPath, file.getAbsolutePath(), duration);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    break;
                case RESULT_FILE: //发送文件
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            // Only a non-null Uri from the picker is passed to b.
                            b(uri);
                        }
                    }
                    break;
                case RESULT_CHAT: {
                    if (null != data) {
                        // The username extra is handed to a with false; nothing happens when data
                        // is null.
                        a(data.getStringExtra("username"), false);
                    }
                } break;
                default:
                    break;
            }

        }
    }

    @Override
    public com.hyphenate.easeui.widget.a.k onSetCustomChatRowProvider() {
        // A new provider is returned on each call; it keeps no state of its own.
        return new ChatRowTypeProvider();
    }

    @Override
    public void onAvatarClick(String username) {
    }

    @Override
    public void onAvatarLongClick(String username) {


    }

    @Override
    public boolean onMessageBubbleClick(EMMessage message) {

        // The two-argument getStringAttribute returns the default "" when the attribute is absent,
        // so ordinary messages skip this block; the match ignores case.
        if ("endConsulting".equalsIgnoreCase(message.getStringAttribute("endConsulting", ""))) {
            k_3.setVisibility(View.INVISIBLE);
            // When ZixunActivity.isEvaluate is false, the finish-chat rating screen opens with
            // both ids as String extras and the method returns true. Otherwise
            // PingjiaConsultActivity opens with the service id parsed to an int under expertid in
            // a data Bundle, and the method still returns false.
            if (!ZixunActivity.isEvaluate) {
                Intent intent = new Intent(SXYApplication.appContext2, PingjiaFinishChatActivity.class);
                String spId = com.hyphenate.easeui.d.getInstance().getServiceId();
                String qesId = com.hyphenate.easeui.d.getInstance().getQuestionId();

                intent.putExtra("spId", spId);
                intent.putExtra("qesId", qesId);
                startActivity(intent);
                return true;

            } else {

                Intent intent = new Intent(getContext(), PingjiaConsultActivity.class);
                Bundle bundle = new Bundle();
                // parseInt throws NumberFormatException for a null or non-numeric service id.
                bundle.putInt("expertid", Integer.parseInt(com.hyphenate.easeui.d.getInstance().getServiceId()));
                intent.putExtra("data", bundle);
                startActivity(intent);

            }
        }
        return false;
    }

    private void finishConsulting() {
        RequestParams2 requestParams = new RequestParams2();
        requestParams.addParam("questionId", com.hyphenate.easeui.d.getInstance().getQuestionId());
        new HttpRequest(true, ApiUrls.END_CONSULTING, requestParams, new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse obj) {
                if ("true".equals(obj.getResult())) {
                    getActivity().finish();
                }
            }

            @Override
            public void onError() {

            }

            @Override
            public void onFinish() {

            }
        }).doNet();

    }


    @Override
    public void onMessageBubbleLongClick(EMMessage message) {
        try {
            // Messages whose flag attribute is "auto" get no context menu. If reading the
            // attribute throws HyphenateException, the exception is only printed and the menu
            // still opens.
            if ("auto".equals(message.getStringAttribute("flag"))) return;
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
        // chat type 3 is a chat room
        startActivityForResult((new Intent(getActivity(), ContextMenuActivity.class)).putExtra("message", message)
                        .putExtra("ischatroom", h == 3),
                RESULT_CONTEXT_MENU);
    }

    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        switch (itemId) {
            case REQUEST_IMAGE_GRID: {
                startActivityForResult(new Intent(getActivity(), ImageGridActivity.class)
                        , REQUEST_IMAGE_GRID);
            }
            break;
            case REQUEST_FILE:
                openFilePicker();
                break;
            case REQUEST_VOICE_CALL:
                startVoiceCall();
                break;
            case REQUEST_VIDEO_CALL:
                startVideoCall();
                break;

            default:
                break;
        }
        // The method returns false whichever item was handled.
        return false;
    }

    /**
     * 发送文件
     */
    protected void openFilePicker() {
        // CATEGORY_OPENABLE limits choices to content that can be opened as a stream. The pick
        // returns under REQUEST_FILE, which onActivityResult handles as RESULT_FILE.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, REQUEST_FILE);
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
        super.onCmdMessageReceived(messages);
    }

    /**
     * make a voice call
     */
    protected void startVoiceCall() {
        // Without a server connection only a toast is shown. isComingCall false starts the call
        // screen as an outgoing call, and the extend menu is hidden only when that screen starts.
        if (!EMClient.getInstance().isConnected()) {
            Toast.makeText(getActivity(), R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
        } else {
            startActivity(new Intent(getActivity(), VoiceCallActivity.class).putExtra("username", i)
                    .putExtra("isComingCall", false));
            k_3.hideExtendMenuContainer();
        }
    }

    /**
     * make a video call
     */
    protected void startVideoCall() {
        if (!EMClient.getInstance().isConnected())
            Toast.makeText(getActivity(), R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
        else {
            startActivity(new Intent(getActivity(), VideoCallActivity.class).putExtra("username", i)
                    .putExtra("isComingCall", false));
            k_3.hideExtendMenuContainer();
        }
    }

    /**
     * chat row provider
     */
    private final class ChatRowTypeProvider implements com.hyphenate.easeui.widget.a.k {

        @Override
        public int getCustomChatRowType(EMMessage message) {

            // Attributes are tested in the order voice, video, recall, so a message flagged both
            // as a voice and a video call gets a voice row. Any direction other than RECEIVE
            // counts as sent. Non-text messages, and text messages with none of these flags, get
            // 0.
            if (message.getType() == EMMessage.Type.TXT) {
                if (message.getBooleanAttribute("is_voice_call", false)) {
                    return message.direct() == EMMessage.Direct.RECEIVE ? VOICE_CALL_RECEIVED_ROW : VOICE_CALL_SENT_ROW;
                } else if (message.getBooleanAttribute("is_video_call", false)) {
                    return message.direct() == EMMessage.Direct.RECEIVE ? VIDEO_CALL_RECEIVED_ROW : VIDEO_CALL_SENT_ROW;
                } else if (message.getBooleanAttribute("message_recall", false)) {
                    return RECALL_ROW;
                }
            }
            return 0;
        }

        @Override
        public com.hyphenate.easeui.widget.a.a_2 getCustomChatRow(EMMessage message, int postion, BaseAdapter adapter) {
            // This mirrors getCustomChatRowType: types 1 to 4 share CallMessageRow, type 9 uses
            // RecallMessageRow, and type 0 goes with null.
            if (message.getType() == EMMessage.Type.TXT) {
                if (message.getBooleanAttribute("is_voice_call", false)
                        || message.getBooleanAttribute("is_video_call", false)) {
                    return new CallMessageRow(getActivity(), message, postion, adapter);
                } else if (message.getBooleanAttribute("message_recall", false)) {
                    return new RecallMessageRow(getActivity(), message, postion, adapter);
                }
            }
            return null;
        }

        @Override
        public int getCustomChatRowTypeCount() {
            // 11 is larger than every type value returned above, which are 0 to 4 and 9.
            return 9 + 2;
        }

    }

    @Override
    public void onEnterToChatDetails() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // Popups still showing are dismissed so that none outlives the fragment.
        if (consultDetailPopup != null && consultDetailPopup.isShowing()) {
            consultDetailPopup.dismiss();
        }
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
        }
    }

    @Override
    public void onSetMessageAttributes(EMMessage message) {
    }

}
