/*
 * Runs a complaint form: it loads a list of complaint reasons from the server, lets the user pick
 * one, write a description, give a phone number and attach up to three screenshots, then posts
 * everything as one complaint. Screenshots are chosen with the system content picker, uploaded one
 * by one as soon as they are picked, and kept in uploadFiles with the server file id each upload
 * returns. The last entry of uploadFiles is always the add-image tile, so new uploads are inserted
 * just before it. At submit time the checked reason, the text, the phone and the joined file ids
 * are sent together with the service and question ids read from the launching bundle.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.ui.dialog.LoginDialog;
import com.example.zyh.sxymiaocai.ui.entity.BaseResponse;
import com.example.zyh.sxymiaocai.ui.huanxin.adapter.ComplaintListAdapter;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.ApiResponse;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.ComplaintResponse;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.UpFileEntity;
import com.example.zyh.sxymiaocai.ui.views.MeasureListView;
import com.example.zyh.sxymiaocai.ui.views.MyEditText;
import com.example.zyh.sxymiaocai.utils.FileOpener;
import com.example.zyh.sxymiaocai.utils.FilePathUtil;
import com.example.zyh.sxymiaocai.utils.PhoneUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Screen class whose initViews and initDatas hooks, run by the base activity, wire the views and
 * then start the reason request; onClick handles back, change teacher and submit.
 */
public class ComplaintActivity extends SXYBaseActivity implements View.OnClickListener {

    private ImageView backView;
    private TextView titleView;
    private TextView topNoticeView;
    private TextView changeTeacherView;
    private MeasureListView problemListView;
    private MyEditText complaintContent;
    private TextView contentCountView;
    private EditText phoneEdit;
    private TagFlowLayout imageFlowLayout;
    private LinearLayout noticeLayout;
    private Button submitButton;

    /**
     * Reason rows shown in problemListView; each row carries its own checked flag, and the list is
     * replaced wholesale when the reason request succeeds.
     */
    private List<ComplaintResponse.ComplaintData.ComplaintItem> complaintItems = new ArrayList<>();
    private ComplaintListAdapter problemAdapter;
    private List<UpFileEntity> uploadFiles = new ArrayList<>();//存放上传到服务器的图片信息实体类的集合
    /**
     * Renders uploadFiles in the flow layout. Position uploadFiles.size() - 1 is the add tile,
     * whose path holds a drawable id as text, so it is loaded with Integer.parseInt and shows no
     * remove icon; every other position loads an uploaded file path.
     */
    private TagAdapter<UpFileEntity> imageAdapter = new TagAdapter<UpFileEntity>(uploadFiles) {
        @Override
        public View getView(FlowLayout parent, int position, final UpFileEntity entity) {
            View item_img_view = LayoutInflater.from(activity).inflate(R.layout.item_tagflowlayout_problem, parent, false);
            ImageView imageView = (ImageView) item_img_view.findViewById(R.id.imgv_tag_problem);
            ImageView remove_img = (ImageView) item_img_view.findViewById(R.id.remove_img);
            if (position == uploadFiles.size() - 1) {
                remove_img.setVisibility(View.GONE);
                Glide.with(activity).load(Integer.parseInt(entity.getFilepath())).into(imageView);
            } else {
                remove_img.setVisibility(View.VISIBLE);
                Glide.with(activity).load(entity.getFilepath()).into(imageView);
            }

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With three uploads plus the add tile the list has size 4, so a fourth pick
                    // is refused here before the picker is opened.
                    if (position == uploadFiles.size() - 1) {
                        if (uploadFiles.size() >= 4) {
                            Toast.makeText(activity, "亲，最多可上传3张截图哦", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        checkImg();
                    } else {
                        //打开附件预览
                        openAttachment(entity);
                    }
                }
            });
            // Removing by position drops that upload and redraws; the add tile never reaches this
            // path because its remove icon is hidden.
            remove_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uploadFiles.remove(position);
                    imageAdapter.notifyDataChanged();
                }
            });
            return item_img_view;
        }
    };
    /**
     * Ids taken from the "sid" and "qid" bundle extras in initDatas and sent both with the reason
     * request and with the final submission.
     */
    private String serviceId;
    private String questionId;
    private HttpRequest complaintRequest;
    /**
     * Request code that onActivityResult matches to tell picker results apart from other results.
     */
    public static final int REQUEST_CODE_PICK_IMAGE = 111;

    @Override
    public void initViews() {
        backView = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleView = (TextView) findViewById(R.id.tv_name_title_layout);
        topNoticeView = (TextView) findViewById(R.id.top_notice);
        changeTeacherView = (TextView) findViewById(R.id.change_teacher);
        problemListView = (MeasureListView) findViewById(R.id.lv_problem);
        complaintContent = (MyEditText) findViewById(R.id.edt_content_tousu);
        contentCountView = (TextView) findViewById(R.id.tv_textnum_tousu);
        phoneEdit = (EditText) findViewById(R.id.phonenumg_tousu);
        imageFlowLayout = (TagFlowLayout) findViewById(R.id.taglayout_img_problem);
        noticeLayout = (LinearLayout) findViewById(R.id.ll_genghuan_tousu);
        submitButton = (Button) findViewById(R.id.submit);

        titleView.setText("投诉");
        backView.setOnClickListener(this);
        changeTeacherView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        complaintContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the trimmed length capped at 500, so 620 typed characters
                // still read "500/500"; the text itself is not cut here.
                int length = complaintContent.getText().toString().trim().length();
                length = length > 500 ? 500 : length;
                contentCountView.setText(length + "/500");
            }
        });
    }

    @Override
    public void initDatas() {
        super.initDatas();
        // getData must hold "qid" and "sid"; a missing key leaves the id null, and it is still
        // sent as a parameter.
        Bundle data = getData();
        questionId = data.getString("qid");
        serviceId = data.getString("sid");
        // The phone field is pre-filled only when a non-empty stored number exists, so the user
        // otherwise types one that complaint() checks with PhoneUtils.
        if (prefs.getData("phone") != null && !"".equals(prefs.getData("phone"))) {
            phoneEdit.setText(prefs.getData("phone"));
        }
        // The add tile has to be in uploadFiles before the adapter is attached, because the
        // adapter and the upload code both treat the last entry as that tile.
        UpFileEntity picAddUrl = new UpFileEntity();
        picAddUrl.setFilepath("2131165513");//添加图片按钮的资源id
        uploadFiles.add(picAddUrl);
        imageFlowLayout.setAdapter(imageAdapter);

        // Asks the server for the reasons that apply to this service and user;
        // ComplaintListCallback fills the list and sets the notice visibility.
        RequestParams2 params = new RequestParams2();
        params.addParam("serviceId", serviceId);
        params.addParam("userId", prefs.getData("uid"));
        complaintRequest = new HttpRequest(true, ApiUrls.COMPLAINT_REASONS, params, new ComplaintListCallback());
        complaintRequest.doNet();
    }

    /**
     * Opens an already uploaded screenshot from its local path through FileOpener for preview.
     */
    private void openAttachment(UpFileEntity entity) {
        FileOpener fileOpener = new FileOpener();
        String pathName = entity.getFilepath();
        File file = new File(pathName);
        fileOpener.openFile(activity, file);
    }

    /**
     * Shows or hides the notice bar and the change-teacher block together; the reason callback
     * passes true once the complaint count reaches 4.
     */
    public void showNotices(boolean dogNotice) {
        if (dogNotice) {
            noticeLayout.setVisibility(View.VISIBLE);
            topNoticeView.setVisibility(View.VISIBLE);
        } else {
            noticeLayout.setVisibility(View.GONE);
            topNoticeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back icon, change-teacher text and submit button register this listener in
        // initViews.
        switch (v.getId()) {
            case R.id.imgv_back_title_layout:
                killSelf();
                break;
            case R.id.change_teacher:
                Toast.makeText(activity, "开发中", Toast.LENGTH_SHORT).show();
                break;
            case R.id.submit:
                complaint();
                break;
        }
    }

    /**
     * Opens the image picker straight away when storage write access is already granted; otherwise
     * it asks for it with request code 14, and onRequestPermissionsResult opens the picker once
     * access is given.
     */
    public void checkImg() {
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
        } else {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 14);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @android.support.annotation.NonNull String[] permissions, @android.support.annotation.NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 14 matches the request made in checkImg; a grant opens the same image picker.
        if (requestCode == 14) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
            } else {
                // When the user denied with "don't ask again", no dialog will appear, so the app's
                // system settings page is opened to let the permission be enabled by hand.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Toast.makeText(activity, "读写手机存储权限未打开", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final String uri;
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PICK_IMAGE) {
            Uri sourceUri = data.getData();
            // A content Uri is resolved to a file path through FilePathUtil, while a file Uri
            // already carries the path; the upload needs a real File.
            if ("content".equalsIgnoreCase(sourceUri.getScheme())) {
                uri = FilePathUtil.getRealPathFromUri(activity, sourceUri);
            } else {
                uri = sourceUri.getPath();
            }

            // An empty or null path means the picked item could not be mapped to a file, so
            // nothing is uploaded.
            if (uri == null || "".equals(uri)) {
                Toast.makeText(activity, "文件解析失败！", Toast.LENGTH_SHORT).show();
                return;
            }
            // Compares against every stored path, so picking the same screenshot twice is refused
            // before a second upload starts.
            for (UpFileEntity item : uploadFiles) {
                if (uri.equals(item.getFilepath())) {
                    Toast.makeText(activity, "亲，您已上传过当前截图了哦", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // The entity built from the path supplies the file type and length checks below;
            // anything not typed as an image is rejected with a toast.
            final UpFileEntity upFile = new UpFileEntity(uri);
            //判断文件类型
            if (upFile.getFiletype() == (UpFileEntity.Type.IMAGE)) {
                //上传
                long fileLength = upFile.getFileLength();
                // The limit is 500 * 1024 = 512000 bytes, so a 512001-byte image is refused and a
                // 512000-byte one is uploaded.
                if (fileLength > 500 * 1024) {
                    Toast.makeText(activity, "亲,最多只能上传500K的附件哦~", Toast.LENGTH_SHORT).show();
                } else {//上传到服务器
                    RequestParams queryParams = new RequestParams(ApiUrls.UPLOAD_FILE);
                    queryParams.setMultipart(true);

                    queryParams.addBodyParameter("upfile", new File(upFile.getFilepath()));
                    queryParams.addBodyParameter("userId", prefs.getData("uid"));
                    // Sends the file as a multipart body with the user id and a type flag of 1,
                    // which the inline note marks as a screenshot.
                    queryParams.addBodyParameter("type", "1");//上传文件类型：[1]截图
                    x.http().post(queryParams, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            ApiResponse apiResponse = JSON.parseObject(result, ApiResponse.class);
                            if (apiResponse.getCode() == 200) {
                                upFile.setFileId(apiResponse.getData().getId());
                                // Only a reply with code 200 keeps the upload; the returned id is
                                // stored on the entity and it is inserted at size - 1, just before
                                // the add tile, so the tile stays last.
                                uploadFiles.add(uploadFiles.size() - 1, upFile);
                                imageAdapter.notifyDataChanged();
                            } else {
                                Toast.makeText(activity, "文件上传失败!", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            Toast.makeText(activity, "文件上传失败!", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCancelled(Callback.CancelledException cex) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    });
                }
            } else {
                Toast.makeText(activity, "请选择图片文件！", Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }

    public void complaint() {
        // -10010 marks that no reason is checked yet; the loop overwrites it with the id of the
        // last checked row, so a single-selection list yields that row's id.
        int complaintId = -10010;
        for (ComplaintResponse.ComplaintData.ComplaintItem item : complaintItems) {
            if (item.isChecked()) {
                complaintId = item.getId();
            }
        }
        if (complaintId == -10010) {
            Toast.makeText(activity, "请选择投诉原因", Toast.LENGTH_SHORT).show();
            return;
        }
        String content = complaintContent.getText().toString().trim();
        // The description is required, at least 10 characters after trimming, only when the chosen
        // reason is the last row of the list; for other reasons it may be empty.
        if (complaintId == complaintItems.get(complaintItems.size() - 1).getId()) {
            if (content == null || "".equals(content)) {
                Toast.makeText(activity, "请填写投诉描述", Toast.LENGTH_SHORT).show();
                return;
            } else if (content.length() < 10) {
                Toast.makeText(activity, "请输入10个文字以上的描述", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        String phone = phoneEdit.getText().toString().trim();
        // An invalid phone stops submission before any request is built.
        if (!PhoneUtils.isPhoneNum(phone)) {
            Toast.makeText(activity, "请填写正确手机号码", Toast.LENGTH_SHORT).show();
            return;
        }

        RequestParams2 params = new RequestParams2();
        // More than one entry means at least one upload besides the add tile; ids are joined with
        // commas and the loop stops at the first entry whose file id is -1.
        if (uploadFiles.size() > 1) {
            StringBuilder imgPaths = new StringBuilder();
            for (UpFileEntity entity : uploadFiles) {
                int fileId = entity.getFileId();
                if (fileId == -1) {
                    break;
                } else {
                    imgPaths.append(fileId + ",");
                }
            }
            // The trailing comma is cut off, so ids 5 and 9 build "5,9," and are sent as "5,9".
            params.addParam("fileIds", imgPaths.substring(0, imgPaths.length() - 1));
        }
        params.addParam("userId", prefs.getData("uid"));
        params.addParam("serviceId", serviceId);
        params.addParam("questionId", questionId);
        params.addParam("complaintId", complaintId);
        params.addParam("complaintDescribe", content);
        params.addParam("contactPhone", phone);
        HttpRequest request = new HttpRequest(true,
                ApiUrls.SUBMIT_COMPLAINT,
                params,
                new ResponseCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        // An expired-token reply is detected by its exact message text and shows
                        // the login dialog instead of a result.
                        if ("token无效或已过期".equals(baseResponse.getMessage())) {
                            LoginDialog.popDialog(activity);
                        } else if ("true".equals(baseResponse.getResult())) {
                            // On success a dialog that cannot be dismissed by back or an outside
                            // tap confirms the complaint, so the user must press OK.
                            final Dialog dialog = new Dialog(activity, R.style.dialog);
                            dialog.setContentView(R.layout.dialog_pingjia_finish_zixun);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setCancelable(false);
                            dialog.show();
                            TextView finish_text = (TextView) dialog.findViewById(R.id.tv_success_zixun_dialog);
                            Button button_ok = (Button) dialog.findViewById(R.id.bt_success_dialog_zixun);
                            button_ok.setText("确认");
                            finish_text.setText(R.string.success_tousu_content);

                            // OK dismisses the dialog and then closes this screen with killSelf.
                            button_ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    dialog.dismiss();
                                    killSelf();
                                }
                            });
                        }
                    }

                    @Override
                    public void onError() {
                        Toast.makeText(activity, "连接服务器失败!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {

                    }
                });
        request.doNet();
    }

    @Override
    public int setRootView() {
        return R.layout.activity_complaint;
    }

    /**
     * Handles the reason list reply; it runs only on a "true" result and leaves the screen as it
     * was otherwise.
     */
    class ComplaintListCallback extends ResponseCallback<ComplaintResponse> {
        @Override
        public void onSuccess(ComplaintResponse complaintResponse) {
            if ("true".equals(complaintResponse.getResult())) {
                // A null list from the server becomes an empty list so the adapter and the click
                // handler never work on null.
                complaintItems = complaintResponse.getData().getDcList();
                if (complaintItems == null) {
                    complaintItems = new ArrayList<>();
                }
                // The adapter is created once and later replies only hand it the new list.
                if (problemAdapter == null) {
                    problemAdapter = new ComplaintListAdapter(complaintItems, activity);
                    problemListView.setAdapter(problemAdapter);
                } else {
                    problemAdapter.setDatas(complaintItems);
                }
                // The first reason is checked by default, so complaint() finds a selection unless
                // the list is empty.
                if (!complaintItems.isEmpty()) {
                    complaintItems.get(0).setChecked(true);
                }
                // Gives single-choice behaviour: every row is cleared, the tapped one is checked
                // and the adapter is refreshed.
                problemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        for (ComplaintResponse.ComplaintData.ComplaintItem item : complaintItems) {
                            item.setChecked(false);
                        }
                        complaintItems.get(position).setChecked(true);
                        problemAdapter.setDatas(complaintItems);
                    }
                });
                // A complaint count below 4 hides the notices; 4 or more shows them.
                if (complaintResponse.getData().getComplaintNum() < 4) {
                    showNotices(false);
                } else {
                    showNotices(true);
                }
            }
        }

        @Override
        public void onError() {
            // A failed reason request only shows the network error text and leaves the list empty.
            Toast.makeText(activity, R.string.netErr, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish() {

        }
    }

}
