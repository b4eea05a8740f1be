/*
 * Robolectric tests for the attachment screen of a question made by
 * QuestionTest.askExpertWithFiles, which returns the pay Intent whose data bundle carries the new
 * question's entity. openAttachments opens FileActivity with that question id as a string. row
 * binds a RecyclerView item the way the list would, so its texts and click listener can be used.
 * The tests check the per-kind counts, the kind filters, and that a tapped file is downloaded and
 * handed to a viewer.
 */
package com.example.zyh.sxymiaocai.consult;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.zyh.sxymiaocai.AppTestBase;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYApplication;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.FileActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.NewSubmitQsEntity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A question's attachments: listed by kind, and opened after download.
 */
public class AttachmentsTest extends AppTestBase {

    /** The row at the position, bound as the list binds it. */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // Creating and binding a holder directly gives a usable row without waiting for layout;
        // the unchecked cast lets bindViewHolder take the generic holder.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    static FileActivity openAttachments(String phone) throws Exception {
        Intent pay = QuestionTest.askExpertWithFiles(phone);
        NewSubmitQsEntity.DataBean data = (NewSubmitQsEntity.DataBean) pay.getBundleExtra("data").getSerializable("data");
        // setup runs create, start and resume, so loading has begun when the test starts waiting.
        return Robolectric.buildActivity(FileActivity.class,
                new Intent().putExtra("qid", String.valueOf(data.getQuestionId()))).setup().get();
    }

    @Test
    public void attachmentsAreCountedAndListedByKind() throws Exception {
        FileActivity files = openAttachments("13940400001");
        View root = files.getWindow().getDecorView();
        // The tabs read two files in all, one picture, one document and none of the other kind.
        waitUntil(() -> texts(root).containsAll(Arrays.asList("全部(2)", "图片(1)", "文档(1)", "其它(0)")));
        RecyclerView list = files.findViewById(R.id.recycleview_file);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(texts(row(list, 0)).containsAll(Arrays.asList("资产负债表.pdf", "我")));

        files.findViewById(R.id.img_show).performClick();
        // The picture filter leaves one item and switches the list to a grid layout.
        waitUntil(() -> list.getAdapter().getItemCount() == 1 && list.getLayoutManager() instanceof android.support.v7.widget.GridLayoutManager);
        files.findViewById(R.id.other_show).performClick();
        TextView none = files.findViewById(R.id.tvnodata);
        waitUntil(() -> none.getVisibility() == View.VISIBLE);
        assertEquals("亲，暂无上传其它附件哦~", none.getText().toString());
    }

    @Test
    public void tappedFileIsDownloadedIntoTheAppDirAndOpened() throws Exception {
        FileActivity files = openAttachments("13940400002");
        RecyclerView list = files.findViewById(R.id.recycleview_file);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        row(list, 0).performClick();
        Intent[] open = new Intent[1];
        // The array lets the lambda keep the Intent it found; each poll consumes one started
        // Intent until a view Intent comes up.
        waitUntil(() -> (open[0] = shadowOf(files).getNextStartedActivity()) != null && Intent.ACTION_VIEW.equals(open[0].getAction()));
        assertEquals("application/pdf", open[0].getType());
        // The file must land under the app's attachment folder with its own name.
        assertTrue(new File(SXYApplication.miaoCaiDir + "fujian/资产负债表.pdf").isFile());
    }
}
