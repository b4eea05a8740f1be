/*
 * A reason-entry screen with a single-choice answer list, a free-text box and a live character
 * counter. initViews wires the title bar, the commit and back clicks, and a TextWatcher that
 * updates the counter after each edit. The inner callback handles a QuestionSelectEntity response.
 * On a "true" result it takes the response list, checks its first item, records that item's id in
 * selectedId, and installs an item click listener that moves the single check.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.adapter.QuestionTypeAdapter;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.QuestionSelectEntity;
import com.example.zyh.sxymiaocai.ui.views.MeasureListView;
import com.example.zyh.sxymiaocai.ui.views.MyEditText;

import java.util.ArrayList;
import java.util.List;

public class ReasonUnagreeEndActivity extends SXYBaseActivity implements View.OnClickListener {

    private ImageView backImage;
    private TextView titleView;
    private MeasureListView answerListView;
    private TextView countView;
    private MyEditText contentEdit;
    private Button commitButton;

    private HttpRequest request;
    private QuestionTypeAdapter answerAdapter;
    private List<QuestionSelectEntity.QuestionItem> answerList = new ArrayList<>();
    /**
     * Holds 0 until a successful response sets it to the first item's id. Each later row click
     * overwrites it.
     */
    private int selectedId = 0;

    @Override
    public void initViews() {
        backImage = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleView = (TextView) findViewById(R.id.tv_name_title_layout);
        answerListView = (MeasureListView) findViewById(R.id.lv_reason_unagree_acti);
        countView = (TextView) findViewById(R.id.tv_num_content_unagree_acti);
        contentEdit = (MyEditText) findViewById(R.id.edt_content_unagree_acti);
        commitButton = (Button) findViewById(R.id.bt_commit_reason_unagree_acti);

        titleView.setText("原因填写");
        backImage.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter measures trimmed text, so leading and trailing spaces are not
                // counted. For example, "  abc " shows 3/200.
                int length = contentEdit.getText().toString().trim().length();
                // The shown count is capped at 200, so a 250-character entry still displays
                // 200/200.
                int count = length > 200 ? 200 : length;
                countView.setText(count+"/200");
            }
        });
    }

    @Override
    public void initDatas() {
        super.initDatas();
    }

    @Override
    public int setRootView() {
        return R.layout.activity_reason_unagree_end;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Commit does the same as back here: the branch sends nothing and only closes the
            // screen.
            case R.id.bt_commit_reason_unagree_acti:
                killSelf();
                break;

            case R.id.imgv_back_title_layout:
                killSelf();
                break;
        }
    }

    class QuestionSelectCallback extends ResponseCallback<QuestionSelectEntity> {

        @Override
        public void onSuccess(QuestionSelectEntity response) {
            if ("true".equals(response.getResult())) {
                answerList = response.getData();
                // The data list must hold at least one item, because get(0) is read directly. The
                // first item is checked by default, so a selection exists before any click.
                answerList.get(0).setChecked(true);
                selectedId = answerList.get(0).getId();
                answerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // All items are cleared before the clicked one is checked, which keeps
                        // exactly one checked. The position indexes answerList directly, so the
                        // list rows must be in the same order as answerList.
                        for (QuestionSelectEntity.QuestionItem item: answerList) {
                            item.setChecked(false);
                        }
                        answerList.get(position).setChecked(true);
                        selectedId = answerList.get(position).getId();
                        answerAdapter.notifyDataSetChanged();
                    }
                });
            }
        }

        @Override
        public void onError() {
            // On failure a network toast is shown, and the list and selectedId stay unchanged.
            Toast.makeText(activity, R.string.netErr, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish() {

        }
    }
}
