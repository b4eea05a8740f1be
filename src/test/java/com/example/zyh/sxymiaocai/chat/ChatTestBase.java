package com.example.zyh.sxymiaocai.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.AppTestBase;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.PingjiaFinishChatActivity;
import com.example.zyh.sxymiaocai.stub.ChatApi;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the consultation and chat tests: a logged-in user (also on the IM stand-in), questions asked
 * over the API and moved on by the expert's side (the stand-in's test calls), messages from the expert.
 */
public abstract class ChatTestBase extends AppTestBase {
    protected int userId;

    /** Logs in as the app does: the session, then the IM account (the IM stand-in starts with no chats). */
    protected void login(String phone) throws Exception {
        userId = loginAs(phone);
        EMClient.getInstance().logout(true);
        EMClient.getInstance().login("user" + userId, "sxy123456", null);
    }

    /** Asks a question of the given type over the API, as QuestionActivity submits it: free ones join the queue,
     *  ones put to an expert (spId) wait for payment. */
    protected int ask(String title, int typeId, int... spId) throws Exception {
        FormBody.Builder form = new FormBody.Builder().add("userId", String.valueOf(userId)).add("title", title)
                .add("content", title + "，请专家解答。").add("qesTypeId", String.valueOf(typeId));
        for (int sp : spId) {
            form.add("spId", String.valueOf(sp));
        }
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(ApiUrls.SUBMIT_QUESTION)
                .header("miao-token", prefs().getData("token")).post(form.build()).build()).execute()) {
            return JSON.parseObject(r.body().string()).getJSONObject("data").getIntValue("questionId");
        }
    }

    /** A question the expert has taken on. */
    protected int ongoing(String title, int expertId) throws Exception {
        int qid = ask(title, 102);
        ChatApi.accept(server, userId, qid, expertId);
        return qid;
    }

    /** A text from the expert arriving in the chat of the question. */
    protected static EMMessage receive(int expertId, int qid, String text) {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setFrom("teacher" + expertId);
        message.addBody(new EMTextMessageBody(text));
        message.setAttribute("questionId", String.valueOf(qid));
        EMClient.getInstance().chatManager().getConversation("teacher" + expertId, true).insertMessage(message);
        return message;
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** The intent of a screen started with startActvity(screen, bundle). */
    protected static Intent withData(Bundle data) {
        return new Intent().putExtra("data", data);
    }

    /** The next screen the activity started, checked to be of the given class. */
    protected static Intent next(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The content of the popup shown last. */
    protected static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The texts of each row of a list, bound through its adapter. */
    protected static List<List<String>> rows(ListView list) {
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    /** The visible view under root showing exactly this text. */
    protected static View withText(View root, String text) {
        if (root.getVisibility() == View.VISIBLE && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens the end-of-chat rating, waits for the expert's info, gives the stars and ticks the labels. */
    protected static PingjiaFinishChatActivity rate(Intent intent, int stars, String... labels) throws Exception {
        PingjiaFinishChatActivity rate = open(PingjiaFinishChatActivity.class, intent);
        TextView name = rate.findViewById(R.id.tv_name_fuwuren_pingjia_acti);
        waitUntil(() -> name.getText().length() > 0);
        // the rating bar reports a touch as a change from the user
        RatingBar bar = rate.findViewById(R.id.ratingbar_pingjia);
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, stars, true);
        for (String label : labels) {
            ((View) withText(rate.findViewById(R.id.layout_select_reason), label).getParent()).performClick();
        }
        return rate;
    }
}
