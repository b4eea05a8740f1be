/*
 * Lets the user write or edit a consultation question: a question type chosen on another screen, a
 * title, a body and up to five attachments, each uploaded as soon as it is picked. When a question
 * id comes in the intent, the existing question's title, body, type and attachments are fetched
 * and filled in. Those attachments can be downloaded and opened by tapping their rows. Submitting
 * checks the inputs and sends the first selected type, the ids of the uploaded files and an
 * optional service id, then opens either the question list or payment, depending on the price. The
 * uploadFiles and selectedTypes lists are shared with their adapters, and the status passed in
 * decides whether the submit button or the cancel/start-new controls are shown.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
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
import com.example.zyh.sxymiaocai.ui.huanxin.dialog.ErrorDialog;
import com.example.zyh.sxymiaocai.ui.huanxin.adapter.AttachmentAdapter;
import com.example.zyh.sxymiaocai.ui.huanxin.adapter.AttachmentAdapter.OnFileItemRemoveListener;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.ApiResponse;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.NewSubmitQsEntity;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.QuestionDetailResponse;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.QuestionDetailResponse.QuestionDetail;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.QuestionDetailResponse.QuestionDetail.AttachmentInfo;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.TypeFilterEntity.DataBean.ChildTypesBean;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.UpFileEntity;
import com.example.zyh.sxymiaocai.ui.views.MeasureListView;
import com.example.zyh.sxymiaocai.ui.views.MyEditText;
import com.example.zyh.sxymiaocai.utils.FileOpener;
import com.example.zyh.sxymiaocai.utils.FilePathUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class QuestionActivity extends SXYBaseActivity implements View.OnClickListener {

    /**
     * Request codes for the two screens started for a result; onActivityResult uses them to choose
     * between the type result and the picked file.
     */
    public static final int REQUEST_SELECT_TYPE = 111;
    public static final int REQUEST_SELECT_FILE = 222;

    private ImageView backImage;
    private TextView titleText;

    private ImageView arrowImage;
    private TextView tipView;
    private EditText titleEdit;
    private MyEditText contentEdit;
    private TextView textCountView;
    private ImageView addFileImage;
    private MeasureListView fileListView;
    private Button submitButton;
    private TextView fileNumberView;
    private TagFlowLayout tagLayout;
    /**
     * Created in initDatas and passed to the attachment adapter as its data. An entry is added as
     * soon as its upload starts, before the server returns an id, and failed uploads stay in the
     * list until the user removes them.
     */
    private ArrayList<UpFileEntity> uploadFiles;
    private AttachmentAdapter fileAdapter;
    /**
     * Holds the chosen question types and backs typeAdapter, so each change must be followed by
     * typeAdapter.notifyDataChanged(). Only the first element is sent on submit.
     */
    private List<ChildTypesBean> selectedTypes = new ArrayList<>();

    /**
     * Field initializers run in declaration order, so selectedTypes is already created when it is
     * handed to the tag adapter here.
     */
    private TagAdapter<ChildTypesBean> typeAdapter = new TypeTagAdapter(
            selectedTypes);

    private int serviceId;
    /**
     * -1 means a new question. Any other value triggers loading the question's details and is sent
     * as qId on submit.
     */
    private int questionId = -1;
    private TextView cancelButton;
    private TextView startNewButton;
    private LinearLayout cancelStartNewLayout;
    /**
     * Read from the intent with a default of -1. A value of 0 gives a plain submit label, and any
     * value of 0 or below skips payment after a successful submit.
     */
    private double serverPrice;
    /**
     * 3 shows only the start-new control, 2 shows both cancel and start-new, and any other value
     * (including the -1 default) shows the normal submit button.
     */
    private int status;

    @Override
    public int setRootView() {
        return R.layout.activity_question;
    }

    @Override
    public void initViews() {
        backImage = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleText = (TextView) findViewById(R.id.tv_name_title_layout);

        tipView = (TextView) findViewById(R.id.tv_tishi);
        arrowImage = (ImageView) findViewById(R.id.jiantou_imgv_zixun);
        titleEdit = (EditText) findViewById(R.id.edt_title_zixun);
        contentEdit = (MyEditText) findViewById(R.id.edt_content_zixun);
        textCountView = (TextView) findViewById(R.id.tv_textnum_zixun);
        addFileImage = (ImageView) findViewById(R.id.add_upfile);
        fileListView = (MeasureListView) findViewById(R.id.lv_upfile);
        submitButton = (Button) findViewById(R.id.bt_zixun_submit);
        fileNumberView = (TextView) findViewById(R.id.upNumber);
        tagLayout = (TagFlowLayout) findViewById(R.id.tabflowlayout);
        cancelButton = (TextView) findViewById(R.id.cancle_q);
        startNewButton = (TextView) findViewById(R.id.start_new_q);
        cancelStartNewLayout = (LinearLayout) findViewById(R.id.layout_cancle_startnew);

        titleText.setText("我要咨询");

        backImage.setOnClickListener(this);
        arrowImage.setOnClickListener(this);
        addFileImage.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        tipView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        startNewButton.setOnClickListener(this);

        contentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter uses trimmed text and caps the shown number at 500, so 620
                // characters show "500/500". It only displays the count; input is not cut off
                // here.
                int length = contentEdit.getText().toString().trim().length();
                if (length > 500) {
                    length = 500;
                }

                textCountView.setText(length + "/500");
            }
        });

        // The dialog cannot be cancelled by back or by an outside touch, so its only exit is the
        // tv_iknow button. onClick handles that button by opening the question list and finishing.
        successDialog = new Dialog(activity, R.style.dialog);
        successDialog.setContentView(R.layout.dialog_submit_success);
        successDialog.findViewById(R.id.tv_iknow).setOnClickListener(this);
        successDialog.setCanceledOnTouchOutside(false);
        successDialog.setCancelable(false);
    }

    @Override
    public void initDatas() {
        super.initDatas();
        Intent intent = getIntent();
        serviceId = intent.getIntExtra("serviceId", -1);
        questionId = intent.getIntExtra("qid", -1);
        status = intent.getIntExtra("status", -1);
        serverPrice = intent.getDoubleExtra("serverPrice", -1);
        if (serverPrice == 0) {
            submitButton.setText("提交");
        } else {
            // For example, a price of 9.9 gives the label "提交(9.9元/次)"; the double is concatenated
            // as is.
            submitButton.setText("提交(" + serverPrice + "元/次)");
        }
        if (status == 3) {// 只能重新提问
            cancelButton.setVisibility(View.GONE);
            cancelStartNewLayout.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.GONE);
        } else if (status == 2) {// 可以取消和重新提问
            cancelButton.setVisibility(View.VISIBLE);
            cancelStartNewLayout.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.GONE);
        } else {
            cancelStartNewLayout.setVisibility(View.GONE);
            submitButton.setVisibility(View.VISIBLE);
        }

        // This same list object is given to the adapter and mutated by the removal listener,
        // confirmExit and onFilePicked, followed each time by setDatas or notifyDataSetChanged.
        uploadFiles = new ArrayList<>();
        fileAdapter = new AttachmentAdapter(activity, uploadFiles);
        fileListView.setAdapter(fileAdapter);
        fileAdapter.setOnFileItemRemoveListener(new OnFileItemRemoveListener() {

            @Override
            public void onFileItemRemoved(int position) {
                // Once the entry is removed from the list, its file id is no longer part of
                // fileIds on submit, and the remaining-slots text is refreshed.
                uploadFiles.remove(position);
                fileAdapter.setDatas(uploadFiles);
                upDateNotices();
            }
        });

        fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is used directly as an index into uploadFiles, the list the
                // adapter displays.
                UpFileEntity upFileEntity = uploadFiles.get(position);
                // 弹出文件浏览器
                openOrDownloadFile(upFileEntity);
            }
        });

        tagLayout.setAdapter(typeAdapter);

        // Shows the initial attachment notice; confirmExit then fills in an existing question only
        // when questionId is not -1.
        upDateNotices();
        confirmExit();
    }

    /**
     * Expects a non-null local path on the entry; openOrDownloadFile makes sure of this before
     * calling it.
     */
    private void openFile(UpFileEntity upFileEntity) {
        FileOpener opener = new FileOpener();
        String filepath = upFileEntity.getFilepath();
        File file = new File(filepath);
        opener.openFile(activity, file);
    }

    /**
     * An entry with a null or empty path exists only on the server, as with attachments loaded by
     * confirmExit. It is downloaded into the fujian folder under the app directory, and its path
     * is saved on the entry so later taps open it directly.
     */
    private void openOrDownloadFile(final UpFileEntity upFileEntity) {
        final String filepath = upFileEntity.getFilepath();
        if (filepath == null || "".equals(filepath)) {// filepath为null说明未下载，即下载文件

            final ProgressDialog progressDialog = new ProgressDialog(activity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.setMessage("文件加载中...");
            progressDialog.show();

            String url = upFileEntity.getUrl();
            FileDownloader.get().download(url, SXYApplication.miaoCaiDir + "fujian/",
                    new FileDownloader.DownloadCallback() {

                        @Override
                        public void onDownloadSuccess(String filepath) {
                            // All dialog changes are posted with runOnUiThread, so they run on the
                            // UI thread whatever thread the downloader calls back on.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.setProgress(100);
                                    progressDialog.cancel();
                                }
                            });
                            // 弹出文件浏览器
                            upFileEntity.setFilepath(filepath);
                            openFile(upFileEntity);
                        }

                        @Override
                        public void onDownloading(final int progress) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.setProgress(progress);
                                }
                            });
                        }

                        @Override
                        public void onDownloadFailed() {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    progressDialog.cancel();
                                    Toast.makeText(activity, "文件下载失败!", Toast.LENGTH_SHORT).show();

                                }
                            });

                        }
                    });

        } else {// 已下载，直接打开
            openFile(upFileEntity);
        }

    }

    /**
     * Despite its name, this loads the existing question's details when questionId is set and
     * fills the form. Errors are ignored, so on failure the form stays empty.
     */
    private void confirmExit() {
        if (questionId != -1) {
            RequestParams2 params = new RequestParams2();
            params.addParam("questionId", questionId);
            new HttpRequest(true, ApiUrls.QUESTION_DETAIL, params,
                    new ResponseCallback<QuestionDetailResponse>() {

                        @Override
                        public void onSuccess(QuestionDetailResponse t) {
                            if ("true".equals(t.getResult())) {
                                QuestionDetail data = t.getData();
                                if (data != null) {
                                    titleEdit.setText(data.getQuestionTitle());
                                    contentEdit.setText(data.getQcontent());
                                    // The question carries one type id and name, so selectedTypes
                                    // is replaced with a single type built from them, and the hint
                                    // is swapped for the tag layout.
                                    ChildTypesBean childTypesBean = new ChildTypesBean();
                                    childTypesBean.setId(data.getQsTypeId());
                                    childTypesBean.setTypeName(data.getQsTypeName());
                                    tipView.setVisibility(View.GONE);
                                    tagLayout.setVisibility(View.VISIBLE);
                                    selectedTypes.clear();
                                    selectedTypes.add(childTypesBean);
                                    typeAdapter.notifyDataChanged();
                                    List<AttachmentInfo> attachmentVos = data.getAttachmentVos();
                                    if (attachmentVos != null && attachmentVos.size() > 0) {
                                        // Server attachments are appended without clearing
                                        // uploadFiles. Each one gets its url, id, name and size,
                                        // but no local path, so tapping it starts a download.
                                        for (AttachmentInfo attachmentInfo : attachmentVos) {
                                            UpFileEntity fileEntity = new UpFileEntity();
                                            fileEntity.setUrl(attachmentInfo.getFileUrl());
                                            fileEntity.setFileId(attachmentInfo.getId());
                                            fileEntity.setFilename(attachmentInfo.getFileName());
                                            fileEntity.setFileLength(attachmentInfo.getFileSize());
                                            // 100 marks the file as already uploaded in the
                                            // progress display.
                                            fileEntity.setUpLoaded(100);
                                            uploadFiles.add(fileEntity);
                                            fileAdapter.setDatas(uploadFiles);
                                        }
                                        upDateNotices();
                                    }
                                }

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
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgv_back_title_layout:
                killSelf();
                break;
            case R.id.tv_iknow:
                startActvity(MyZiXunActivity.class, null);
                successDialog.cancel();
                killSelf();
                break;
            case R.id.jiantou_imgv_zixun:
            case R.id.tv_tishi:
                // Passes serviceId to the type screen; its answer comes back through
                // onActivityResult as REQUEST_SELECT_TYPE.
                Intent intent = new Intent(activity, QuestionTypeActivity.class);
                intent.putExtra("serviceId", serviceId);
                startActivityForResult(intent, REQUEST_SELECT_TYPE);
                break;
            case R.id.add_upfile:
                // Every entry in the list counts toward the limit of five, including server
                // attachments and failed uploads, until the user removes it.
                if (uploadFiles == null || uploadFiles.size() >= 5) {
                    Toast.makeText(activity, "亲，最多可上传5个附件哦", Toast.LENGTH_SHORT).show();
                } else {
                    // The picker accepts any MIME type. Type and size checks happen afterwards in
                    // onFilePicked.
                    Intent intentSelectFile = new Intent(Intent.ACTION_GET_CONTENT);
                    intentSelectFile.setType("*/*");
                    intentSelectFile.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(intentSelectFile, REQUEST_SELECT_FILE);
                }
                break;
            case R.id.bt_zixun_submit:
                submitQuestion();
                break;
            case R.id.cancle_q:
                cancelQuestion(questionId + "");
                break;
            case R.id.start_new_q:
                // Starting a new question uses the same submit path, which still sends qId when
                // questionId is set.
                submitQuestion();
                break;
            default:
                break;
        }
    }

    /**
     * Finishes the screen only when the result is "true". Any other server result leaves the
     * screen open with no message, and a network error shows a toast.
     */
    private void cancelQuestion(String qId) {
        RequestParams2 params = new RequestParams2();
        params.addParam("questionId", qId);
        new HttpRequest(true, ApiUrls.CANCEL_QUESTION, params, new ResponseCallback<BaseResponse>() {

            @Override
            public void onSuccess(BaseResponse t) {
                if ("true".equals(t.getResult())) {
                    killSelf();
                }
            }

            @Override
            public void onError() {
                Toast.makeText(activity, "网络错误!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {

            }
        }).doNet();
    }

    /**
     * Handles the submit response. The expired-token message is checked first and shows the login
     * dialog. On success, the screen goes to the question list or to payment; on failure, the
     * server code decides how the error is shown.
     */
    class SubmitListener extends ResponseCallback<NewSubmitQsEntity> {

        @Override
        public void onSuccess(NewSubmitQsEntity t) {
            if ("token无效或已过期".equals(t.getMessage())) {// 登录过期
                LoginDialog.popDialog(activity);
            } else if ("true".equals(t.getResult())) {
                // 提交成功后，进入到去支付页面,传入所需参数
                if (serverPrice <= 0) { // 价格小于等于0，跳转到问题列表
                    startActvity(MyZiXunActivity.class, null);
                    killSelf();
                    return;
                }
                NewSubmitQsEntity.DataBean data = t.getData();
                // If the server sends no data despite a "true" result, nothing is opened and the
                // screen stays.
                if (data != null) {
                    Bundle extras = new Bundle();
                    extras.putSerializable("data", data);
                    extras.putBoolean("isQsPage", true);
                    startActvity(PayConsultActivity.class, extras);
                    killSelf();
                }
            } else {
                // Code -1 shows the server message in an error dialog, code 0 shows a generic
                // toast, and code 1 only logs in debug builds.
                if (t.getCode() == -1) {
                    new ErrorDialog(activity, t.getMessage()).show();

                } else if (t.getCode() == 0) {
                    Toast.makeText(activity, "请求服务器失败!", Toast.LENGTH_SHORT).show();
                } else if (t.getCode() == 1) {
                    if (ApiUrls.DEBUG) {
                        System.out.println("请求服务器成功--------------");
                    }
                }
                if (ApiUrls.DEBUG) {
                    System.out.println("SubmitQuestionListener.onSuccess--------" + t.getMessage());
                }
            }
        }

        @Override
        public void onError() {
            Toast.makeText(activity, R.string.netErr, Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onFinish() {
            submitButton.setEnabled(true);
            submitButton.setClickable(true);
            submitDialog.dismiss();

        }

    }

    /**
     * A new progress dialog is created for each submit; successDialog is built once in initViews.
     */
    private ProgressDialog submitDialog;
    private Dialog successDialog;

    /**
     * Checks the inputs in order: type, then title, then body, and stops at the first failure with
     * a toast. The title is trimmed first and must be 5 to 20 characters, so "abcd" is rejected
     * and 20 characters pass.
     */
    private void submitQuestion() {

        String title = titleEdit.getText().toString().trim();
        String content = contentEdit.getText().toString().trim();
        if (selectedTypes == null || selectedTypes.size() == 0) {
            Toast.makeText(activity, "问题类型不可为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if ("".equals(title)) {
            Toast.makeText(activity, "标题不可为空", Toast.LENGTH_SHORT).show();
            return;
        } else if (title.length() < 5 || title.length() > 20) {
            Toast.makeText(activity, "请输入5~20个字符的标题", Toast.LENGTH_SHORT).show();
            return;
        }
        if ("".equals(content)) {
            Toast.makeText(activity, "问题描述不可为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // Disables the button until SubmitListener.onFinish re-enables it, so repeated taps do not
        // send duplicate submissions.
        submitButton.setClickable(false);
        submitButton.setEnabled(false);
        RequestParams2 params = new RequestParams2();

        String userId = prefs.getData("uid");
        if (questionId != -1) {
            params.addParam("qId", questionId);
        }
        params.addParam("userId", userId);
        params.addParam("title", title);
        params.addParam("content", content);
        // The server takes a single type id, so only the first selected type is sent.
        params.addParam("qesTypeId", selectedTypes.get(0).getId());
        if (uploadFiles != null && uploadFiles.size() > 0) {
            // 批量添加fileid
            StringBuilder s = new StringBuilder();
            for (UpFileEntity u : uploadFiles) {
                int fileId = u.getFileId();
                // A file whose id is -1 is skipped, so only that file is left out of fileIds.
                if (fileId == -1) {
                    continue;
                }
                s.append(fileId + ",");
            }
            if (s.length() > 0) {
                String fileIds = s.substring(0, s.length() - 1);
                params.addParam("fileIds", fileIds);
            }
        }

        // spId is sent only when the screen was opened with a serviceId.
        if (serviceId != -1) {
            params.addParam("spId", serviceId);
        }

        submitDialog = new ProgressDialog(activity);
        submitDialog.setMessage("正在提交问题...");
        // The dialog cannot be cancelled, which keeps the user on the form until the response
        // arrives and onFinish dismisses it.
        submitDialog.setCancelable(false);
        submitDialog.setCanceledOnTouchOutside(false);
        submitDialog.show();
        new HttpRequest(true, ApiUrls.SUBMIT_QUESTION, params, new SubmitListener()).doNet();

    }

    /**
     * With no attachments it shows a fixed string resource. Otherwise the remaining count is 5
     * minus the list size, so 2 files give "(共2个附件，还可上传3个附件)". The 5 must match the limit checked
     * in onClick.
     */
    public void upDateNotices() {
        if (uploadFiles == null || uploadFiles.size() == 0) {
            fileNumberView.setText(R.string.num_fujian_wenti);
        } else {
            int uploadFilesSize = uploadFiles.size();
            fileNumberView.setText("(共" + uploadFilesSize + "个附件，还可上传"
                    + (5 - uploadFilesSize) + "个附件)");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (intent == null)
            return;
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SELECT_TYPE:
                    onSelectedTypesResult(intent);
                    break;
                case REQUEST_SELECT_FILE:
                    onFilePicked(intent);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Replaces the whole selection with the returned list. An empty list shows the hint and hides
     * the tags (INVISIBLE keeps their space), and a missing extra leaves the selection untouched.
     */
    private void onSelectedTypesResult(Intent intent) {
        @SuppressWarnings("unchecked")
        List<ChildTypesBean> types = (List<ChildTypesBean>) intent
                .getSerializableExtra("selectType");
        if (types != null) {
            if (types.size() <= 0) {
                tipView.setVisibility(View.VISIBLE);
                tagLayout.setVisibility(View.INVISIBLE);
            } else {
                tipView.setVisibility(View.GONE);
                tagLayout.setVisibility(View.VISIBLE);
            }
            selectedTypes.clear();
            selectedTypes.addAll(types);
            typeAdapter.notifyDataChanged();
        }

    }

    private void onFilePicked(Intent intent) {
        if (intent == null)
            return;
        Uri data = intent.getData();
        if (data == null)
            return;

        String filepath = null;
        // Content URIs are resolved to a file path through FilePathUtil, and any other scheme uses
        // the URI path as is. A null or empty result stops here with a toast.
        if ("content".equalsIgnoreCase(data.getScheme())) {
            filepath = FilePathUtil.getRealPathFromUri(activity, data);
        } else {
            filepath = data.getPath();
        }

        if (filepath == null || "".equals(filepath)) {
            Toast.makeText(activity, "文件解析失败！", Toast.LENGTH_SHORT).show();
            return;
        }

        // 防重复选择（文件获取路径可能不太一致）
        int i = 0;
        // Duplicates are found by exact path match only. Server attachments that have not been
        // downloaded have no path, so they never match.
        while (i < uploadFiles.size()) {
            if (filepath.equals(uploadFiles.get(i).getFilepath())) {
                Toast.makeText(activity, "亲，您已上传过当前文件了哦", Toast.LENGTH_SHORT).show();
                return;
            }
            i++;
        }
        // The entity built from the path supplies the length and file type checked below.
        final UpFileEntity upFile = new UpFileEntity(filepath);
        boolean canUpload = true;
        long length = upFile.getFileLength();
        // 审查文件有效性
        switch (upFile.getFiletype()) {
            case IMAGE:
                // 最多能上传500K
                if (length > 1024 * 500) {
                    canUpload = false;

                    Toast.makeText(activity, "亲,最多只能上传500K的图片哦~", Toast.LENGTH_SHORT).show();
                    BitmapFactory.decodeFile(upFile.getFilepath());
                }
                break;
            case PDF:
                // 最多能上传5M
                if (length > 1024 * 1024 * 5) {
                    canUpload = false;
                    Toast.makeText(activity, "亲,最多只能上传5M的pdf文件哦~", Toast.LENGTH_SHORT).show();
                }
                break;
            case WORD:
                // 最多能上传5M
                if (length > 1024 * 1024 * 5) {
                    canUpload = false;
                    Toast.makeText(activity, "亲,最多只能上传5M的word文档哦~", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                canUpload = false;
                Toast.makeText(activity, "亲,只能上传图片、word文档、pdf文件哦~", Toast.LENGTH_SHORT).show();
                break;
        }
        if (!canUpload)
            return;

        // 上传文件
        RequestParams params = new RequestParams(ApiUrls.UPLOAD_FILE);
        // xUtils 3.8 sends a File as its path unless the body is multipart.
        params.setMultipart(true);
        params.addBodyParameter("upfile", new File(upFile.getFilepath()));
        params.addBodyParameter("userId", prefs.getData("uid"));
        params.addBodyParameter("type", "0");
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("文件加载中...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        Callback.ProgressCallback<String> callback = new Callback.ProgressCallback<String>() {

            /**
             * 开始上传
             */
            @Override
            public void onStarted() {
                // Progress starts at 0 so the row shows as in progress instead of done.
                upFile.setUpLoaded(0);
                fileAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFinished() {
                progressDialog.cancel();
            }

            @Override
            public void onWaiting() {

            }

            /**
             * 上传中的回调
             */
            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Percent is computed in long arithmetic before the int cast; for example, 256000
                // of 512000 bytes gives 50. The total reported by the upload replaces the stored
                // length.
                upFile.setUpLoaded((int) (current * 100 / total));
                upFile.setFileLength(total);
                fileAdapter.notifyDataSetChanged();
            }

            /**
             * 上传请求完成
             */
            @Override
            public void onSuccess(String result) {
                // The response is parsed with fastjson into ApiResponse before its code is read.
                ApiResponse apiResponse = JSON.parseObject(result, ApiResponse.class);
                // On code 200 the server id is stored and the row shows as done. Otherwise the
                // progress is set to -1 and the file id stays as it was.
                if (apiResponse.getCode() == 200) {
                    upFile.setFileId(apiResponse.getData().getId());
                    upFile.setUpLoaded(100);
                    fileAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(activity, "上传失败,请检查您的网络,建议在WIFI环境下上传", Toast.LENGTH_SHORT).show();
                    upFile.setUpLoaded(-1);
                    fileAdapter.notifyDataSetChanged();
                }
            }

            /**
             * 上传异常的回调
             */
            @Override
            public void onError(Throwable throwable, boolean b) {
                // A failed upload is marked with -1 and no message; the entry stays in the list
                // with its initial file id.
                upFile.setUpLoaded(-1);
                fileAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }
        };
        // The post is asynchronous, so the entry is added right after starting it. The callbacks
        // update this same object, which is in the adapter's list, so the row shows progress and
        // the final id.
        x.http().post(params, callback);
        uploadFiles.add(upFile);
        fileAdapter.setDatas(uploadFiles);
        upDateNotices();

    }

    /**
     * Shows each selected type as a tag with a delete icon. Removing a tag takes it out of
     * selectedTypes by its position, toggles the hint when the list becomes empty and refreshes
     * the tags.
     */
    class TypeTagAdapter extends TagAdapter<ChildTypesBean> {

        public TypeTagAdapter(List<ChildTypesBean> types) {
            super(types);
        }

        @Override
        public View getView(FlowLayout parent, final int position, ChildTypesBean t) {
            View inflate = activity.getLayoutInflater().inflate(R.layout.view_type_mytv, parent,
                    false);
            TextView textView = (TextView) inflate.findViewById(R.id.typename);
            ImageView delIcon = (ImageView) inflate.findViewById(R.id.del);

            textView.setText(t.getTypeName());
            delIcon.setOnClickListener(new View.OnClickListener() {// 删除当前已选的类型

                        @Override
                        public void onClick(View v) {
                            selectedTypes.remove(position);

                            if (selectedTypes.size() == 0) {
                                tipView.setVisibility(View.VISIBLE);
                                tagLayout.setVisibility(View.INVISIBLE);
                            } else {
                                tipView.setVisibility(View.GONE);
                                tagLayout.setVisibility(View.VISIBLE);
                            }

                            typeAdapter.notifyDataChanged();
                        }
                    });

            return inflate;
        }

    }

}
