/*
 * Shows one consultation question, chosen by the qid extra: QUESTION_DETAIL supplies its title,
 * content, a single type tag and its attachments. typeList backs the tag adapter, and attachments
 * backs the list adapter; the detail callback fills both. Tapping an attachment opens its local
 * file, first downloading it to the app's attachment folder if no local path is known yet. A
 * status of 3 hides the cancel button; cancelling calls CANCEL_QUESTION and closes the screen on
 * success, while the start-new button opens QuestionActivity with the same id.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxylibrary.util.FileDownloader;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYApplication;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.ui.dialog.LoginDialog;
import com.example.zyh.sxymiaocai.ui.entity.BaseResponse;
import com.example.zyh.sxymiaocai.ui.huanxin.adapter.AttachmentAdapter;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.TypeFilterEntity;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.UpFileEntity;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.QuestionDetailResponse;
import com.example.zyh.sxymiaocai.ui.views.MeasureListView;
import com.example.zyh.sxymiaocai.utils.FileOpener;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 提问详情
 */
public class QDetailActivity extends SXYBaseActivity implements View.OnClickListener {

    private ImageView backImage;
    private TextView headerTitleText;
    private TagFlowLayout tagLayout;
    private TextView tipText;
    private ImageView arrowImage;
    private TextView questionTitleText;
    private TextView contentText;
    private TextView textNumText;
    private TextView upNumberText;
    private ImageView addFileImage;
    private MeasureListView attachmentList;
    private TextView cancelButton;
    private TextView startNewButton;

    /**
     * Set to -1 when the qid extra is missing, in which case confirmExit sends no request.
     */
    private int questionId;//提问ID
    private List<UpFileEntity> attachments;
    private AttachmentAdapter attachmentAdapter;
    private int status;//状态
    /**
     * The tag adapter wraps this same list instance, so clearing it, adding to it and calling
     * notifyDataChanged is how the shown tags change.
     */
    private List<TypeFilterEntity.DataBean.ChildTypesBean> typeList = new ArrayList<>();
    private TagAdapter<TypeFilterEntity.DataBean.ChildTypesBean> typeAdapter = new TagAdapter
            <TypeFilterEntity.DataBean.ChildTypesBean>(typeList) {
        // Inflates a fresh tag view for each position and shows only the type name.
        @Override
        public View getView(FlowLayout parent, int position, TypeFilterEntity.DataBean.ChildTypesBean t) {
            View view = activity.getLayoutInflater()
                    .inflate(R.layout.view_type_mytv, parent, false);
            TextView typename = (TextView) view.findViewById(R.id.typename);
            ImageView del = (ImageView) view.findViewById(R.id.del);
            String newType = t.getTypeName();
            typename.setText(newType);
            return view;
        }
    };

    @Override
    public int setRootView() {
        return R.layout.activity_qdetail;
    }

    @Override
    public void initViews() {
        backImage = (ImageView) findViewById(R.id.imgv_back_title_layout);
        headerTitleText = (TextView) findViewById(R.id.tv_name_title_layout);
        tagLayout = (TagFlowLayout) findViewById(R.id.tabflowlayout);
        tipText = (TextView) findViewById(R.id.tv_tishi);
        arrowImage = (ImageView) findViewById(R.id.jiantou_imgv_zixun);
        questionTitleText = (TextView) findViewById(R.id.tv_title);
        contentText = (TextView) findViewById(R.id.tv_content);
        textNumText = (TextView) findViewById(R.id.tv_textnum_zixun);
        upNumberText = (TextView) findViewById(R.id.upNumber);
        addFileImage = (ImageView) findViewById(R.id.add_upfile);
        attachmentList = (MeasureListView) findViewById(R.id.lv_upfile);
        cancelButton = (TextView) findViewById(R.id.cancle_q);
        startNewButton = (TextView) findViewById(R.id.start_new_q);
        headerTitleText.setText("咨询详情");

        backImage.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        startNewButton.setOnClickListener(this);

        arrowImage.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initDatas() {
        super.initDatas();
        Intent intent = getIntent();
        questionId = intent.getIntExtra("qid", -1);
        status = intent.getIntExtra("status", -1);
        if (status == 3) {
            //已经结束
            cancelButton.setVisibility(View.GONE);
        } else {
            //进行中
            cancelButton.setVisibility(View.VISIBLE);
        }
        // Starts the detail request; the type tag and attachment list are filled in its success
        // callback.
        confirmExit();
        attachments = new ArrayList<>();
        attachmentAdapter = new AttachmentAdapter(activity, attachments);
        attachmentList.setAdapter(attachmentAdapter);
        tagLayout.setAdapter(typeAdapter);
        attachmentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row position indexes straight into attachments, the list handed to the
                // adapter.
                UpFileEntity upFileEntity = attachments.get(position);
                openAttachment(upFileEntity);
            }
        });
    }

    //打开附件
    private void openAttachment(final UpFileEntity upFileEntity) {
        String filepath = upFileEntity.getFilepath();
        if (filepath != null && !"".equals(filepath)) {
            openFile(upFileEntity);
        } else {
            final ProgressDialog progressDialog = new ProgressDialog(this.activity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.setMessage("文件加载中...");
            progressDialog.show();
            String url = upFileEntity.getUrl();
            // Downloads go into the fujian folder under the application directory.
            String filePath = SXYApplication.appDir + "fujian/";
            FileDownloader.get().download(url, filePath, new FileDownloader.DownloadCallback() {
                @Override
                public void onDownloadSuccess(String filepath) {
                    // Every dialog update in these callbacks is posted with runOnUiThread, so it
                    // happens on the UI thread.
                    QDetailActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.setProgress(100);
                            progressDialog.cancel();
                        }
                    });
                    // Storing the downloaded path on the entity means later taps on the same row
                    // open the file without downloading again.
                    upFileEntity.setFilepath(filepath);
                    openFile(upFileEntity);
                }

                @Override
                public void onDownloading(final int progress) {
                    QDetailActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.setProgress(progress);
                        }
                    });
                }

                @Override
                public void onDownloadFailed() {
                    QDetailActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.cancel();
                            Toast.makeText(QDetailActivity.this.activity, "文件下载失败!"
                                    , Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }

    }

    /**
     * Wraps the entity's stored path in a File and hands it to FileOpener together with the
     * activity.
     */
    private void openFile(UpFileEntity upFileEntity) {
        //打开文件
        FileOpener fileOpener = new FileOpener();
        String filepath = upFileEntity.getFilepath();
        File file = new File(filepath);
        fileOpener.openFile(activity, file);
    }

    /**
     * Does nothing for the -1 default id; otherwise requests the question detail and fills the
     * screen from the response.
     */
    private void confirmExit() {
        if (questionId != -1) {
            RequestParams2 requestParams2 = new RequestParams2();
            requestParams2.addParam("questionId", questionId);
            HttpRequest httpRequest = new HttpRequest(true
                    , ApiUrls.QUESTION_DETAIL, requestParams2
                    , new ResponseCallback<QuestionDetailResponse>() {
                @Override
                public void onSuccess(QuestionDetailResponse response) {
                    // An expired token is recognised only by an exact message match; the login
                    // dialog is shown and nothing is filled.
                    if ("token无效或已过期".equals(response.getMessage())) {
                        LoginDialog.popDialog(QDetailActivity.this.activity);
                    } else {
                        if ("true".equals(response.getResult())) {
                            QuestionDetailResponse.QuestionDetail detail = response.getData();
                            if (detail != null) {
                                questionTitleText.setText(detail.getQuestionTitle());
                                contentText.setText(detail.getQcontent());
                                //填充类型
                                TypeFilterEntity.DataBean.ChildTypesBean bean
                                        = new TypeFilterEntity.DataBean.ChildTypesBean();
                                bean.setId(detail.getQsTypeId());
                                bean.setTypeName(detail.getQsTypeName());
                                //类型label
                                tipText.setVisibility(View.GONE);
                                tagLayout.setVisibility(View.VISIBLE);
                                typeList.clear();
                                typeList.add(bean);
                                typeAdapter.notifyDataChanged();
                                List<QuestionDetailResponse.QuestionDetail
                                        .AttachmentInfo> atts = detail.getAttachmentVos();
                                // Each server attachment becomes an entity with url, id, name and
                                // size, marked as fully loaded with 100; no local path is set, so
                                // the first tap downloads it.
                                if (atts != null && atts.size() > 0) {
                                    for (QuestionDetailResponse.QuestionDetail
                                            .AttachmentInfo attachmentInfo : atts) {
                                        //设置附件信息
                                        UpFileEntity upFileEntity = new UpFileEntity();
                                        upFileEntity.setUrl(attachmentInfo.getFileUrl());
                                        upFileEntity.setFileId(attachmentInfo.getId());
                                        upFileEntity.setFilename(attachmentInfo.getFileName());
                                        upFileEntity.setFileLength(attachmentInfo.getFileSize());
                                        upFileEntity.setUpLoaded(100);//标记附件已加载
                                        attachments.add(upFileEntity);
                                        //发通知
                                        attachmentAdapter.setDatas(attachments);
                                    }
                                }
                            }
                        }
                    }
                }
                // Detail request failures show no message and leave the screen unfilled.
                @Override
                public void onError() {
                }
                @Override
                public void onFinish() {
                }
            });
            httpRequest.doNet();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgv_back_title_layout:
                this.killSelf();
                break;
            case R.id.cancle_q:
                // The int id is sent as a string for the cancel request.
                cancelQuestion(questionId + "");
                break;
            case R.id.start_new_q:
                // The new question screen receives the current question id under the same qid key.
                Intent intent = new Intent(activity, QuestionActivity.class);
                intent.putExtra("qid", questionId);
                startActivity(intent);
                break;
        }
    }

    /**
     * Asks CANCEL_QUESTION to cancel the question; success closes the screen, while a rejection
     * hides the cancel button and shows the server message as a toast.
     */
    private void cancelQuestion(String questionId) {
        RequestParams2 requestParams2 = new RequestParams2();
        requestParams2.addParam("questionId", questionId);
        HttpRequest httpRequest = new HttpRequest(true
                , ApiUrls.CANCEL_QUESTION, requestParams2, new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                if ("true".equals(response.getResult())) {
                    killSelf();
                } else {
                    cancelButton.setVisibility(View.GONE);
                    Toast.makeText(QDetailActivity.this.activity, response.getMessage()
                            , Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError() {
                // Network failures only show a toast; the cancel button stays visible so the user
                // can try again.
                Toast.makeText(QDetailActivity.this.activity, "网络错误!"
                        , Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
            }
        });
        httpRequest.doNet();
    }
}
