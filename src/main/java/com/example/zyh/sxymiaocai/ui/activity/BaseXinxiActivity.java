/*
 * Shows the user's nickname and avatar and lets the user change both. initDatas reads the stored
 * name, img and phone. Tapping the name opens a dialog whose confirm button checks the trimmed
 * text and posts it, and UpdateNameCallback applies it locally only on a "true" result. Tapping
 * the avatar opens a bottom popup offering camera or album; each checks runtime permissions first
 * and, if any are missing, continues in onRequestPermissionsResult. Camera and album results pass
 * through onActivityResult into cropImage, and the crop result reaches saveCroppedImage, which
 * writes the bitmap to a file, stores its file URI, uploads it with pushImg and redraws the
 * avatar.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxylibrary.util.EditTextUtils;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYApplication;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.glide.GlideCircleTransform;
import com.example.zyh.sxymiaocai.ui.dialog.LoginDialog;
import com.example.zyh.sxymiaocai.ui.entity.BaseResponse;
import com.example.zyh.sxymiaocai.utils.Base64Utils;
import com.example.zyh.sxymiaocai.utils.BitmapUtils;
import com.example.zyh.sxymiaocai.utils.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 基本信息
 */
public class BaseXinxiActivity extends SXYBaseActivity implements View.OnClickListener {

    /**
     * These three request codes are compared in onActivityResult to tell which step returned, so
     * they must stay distinct from one another; 0x000078 is 120.
     */
    private static final int REQUEST_PICK = 0x000078;
    private static final int REQUEST_CAPTURE = 10;
    private static final int REQUEST_CROP = 30;
    private ImageView backIcon;
    private TextView titleText;
    private ImageView headImage;
    private TextView nameText;
    private FrameLayout rootLayout;
    private PopupWindow avatarPopup;
    /**
     * Camera output file in SXYApplication.miaoCaiDir named after phone, for example phone "123"
     * gives 123.png; handleCaptureResult rebuilds the same path if this is null.
     */
    private File photoFile;
    /**
     * Set by cropImage; when a crop result has no extras, saveCroppedImage decodes the crop output
     * file only if this is non-empty.
     */
    private String cropPath;
    /**
     * Stays empty until initDatas reads the stored phone; it is also the base name of the photo
     * file and of the saved avatar file.
     */
    private String phone = "";
    private String imgUrl;
    private BitmapFactory.Options decodeOptions;
    private EditText nameEdit;
    private TextView confirmButton;
    private com.example.zyh.sxylibrary.net.HttpRequest netRequest;
    /**
     * Kept as a field so UpdateNameCallback can dismiss the dialog once the server accepts the new
     * name.
     */
    private Dialog nameDialog;

    @Override
    public int setRootView() {
        return R.layout.activity_basexinxi;
    }

    @Override
    public void initViews() {
        backIcon = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleText = (TextView) findViewById(R.id.tv_name_title_layout);
        headImage = (ImageView) findViewById(R.id.imgv_head_xinxi_acti);
        nameText = (TextView) findViewById(R.id.tv_name_xinxi_acti);
        rootLayout = (FrameLayout) findViewById(R.id.fl_xinxi);
        titleText.setText("基本信息");
        backIcon.setOnClickListener(this);
        nameText.setOnClickListener(this);
        headImage.setOnClickListener(this);
    }

    @Override
    public void initDatas() {
        super.initDatas();
        nameText.setText(prefs.getData("name"));
        imgUrl = prefs.getData("img");
        if (ApiUrls.DEFAULT_IMG.equals(imgUrl)){
            Glide.with(activity).load(R.drawable.head).into(headImage);
        }else {
            // Memory and disk caching are both off, so an avatar file re-saved under the same
            // phone-based name is decoded again instead of coming back from a cache.
            Glide.with(activity)
                    .load(imgUrl) //传递URL
                    .asBitmap()
                    .placeholder(R.drawable.head) //占位图路径
                    .override(70, 70) //控制图片尺寸
                    .skipMemoryCache(true) //取消内存缓存
                    .diskCacheStrategy(DiskCacheStrategy.NONE) //禁止Glide硬盘缓存
                    .transform(new GlideCircleTransform(activity)) //切成圆形的图片
                    .into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // The SimpleTarget sets the bitmap itself, so the 70x70 circular
                            // result replaces the placeholder directly on headImage.
                            headImage.setImageBitmap(resource);
                        }
                    });
        }
        phone = prefs.getData("phone");
        // inSampleSize 2 keeps every second pixel in each direction, so a 1000x800 image would
        // decode as 500x400; RGB_565 uses 2 bytes per pixel and has no alpha.
        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = 2;
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
    }

    /**
     * Plays R.anim.shake on the given field as feedback when the name check fails.
     */
    private void shakeView(EditText editText) {
        Animation shakeAnim = AnimationUtils.loadAnimation(activity, R.anim.shake);
        editText.startAnimation(shakeAnim);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgv_back_title_layout:
                killSelf();
                break;
            case R.id.imgv_head_xinxi_acti:
                // A new popup is built on every avatar tap; it spans the full width and is as tall
                // as its content.
                avatarPopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                avatarPopup.setFocusable(true);
                avatarPopup.setTouchable(true);
                // A non-null background drawable, even one holding no bitmap, is what lets a
                // focusable PopupWindow close on an outside touch or back press on older platform
                // versions.
                avatarPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
                View view = getLayoutInflater().inflate(R.layout.touxiang_huoqu_popwindow_xinxi, null);
                avatarPopup.setContentView(view);
                // Dims the whole window to 40% while the popup shows. The dismiss listener
                // restores alpha 1, so every way of closing the popup (cancel, a choice, an
                // outside touch) undoes the dimming.
                backgroundAlpha(0.4f);
                avatarPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1f);
                    }
                });
                avatarPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
                TextView camera = (TextView) view.findViewById(R.id.tv_pai_xiangji_pop);
                TextView album = (TextView) view.findViewById(R.id.tv_xuan_xiangce_pop);
                TextView cancle = (TextView) view.findViewById(R.id.tv_cancle_huoqu_head);
                cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        avatarPopup.dismiss();
                    }
                });
                camera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Despite the variable names, the first check is for CAMERA and the second
                        // is for WRITE_EXTERNAL_STORAGE; the camera opens only when both are
                        // granted.
                        int checkReadPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
                        int checkCallPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (checkReadPermission == PackageManager.PERMISSION_GRANTED && checkCallPermission == PackageManager.PERMISSION_GRANTED) {
                            openCamera();
                        } else {
                            // The order of this array fixes the indexes in
                            // onRequestPermissionsResult for code 11: index 0 is CAMERA and index
                            // 1 is storage.
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);
                        }
                        // The popup closes whether the camera opened or permissions were
                        // requested.
                        avatarPopup.dismiss();
                    }
                });
                album.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Picking from the album needs only the storage permission; a missing
                        // grant goes through request code 14.
                        int checkWritePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (checkWritePermission == PackageManager.PERMISSION_GRANTED) {
                            // The picked image's Uri comes back in data.getData() under
                            // REQUEST_PICK and is passed straight to cropImage.
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            startActivityForResult(intent, REQUEST_PICK);
                        } else {
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 14);
                        }
                        avatarPopup.dismiss();
                    }
                });
                break;
            case R.id.tv_name_xinxi_acti:
                nameDialog = new Dialog(activity, R.style.dialog);
                nameDialog.setContentView(R.layout.dialog_modify_name_xinxi);
                nameDialog.show();
                nameEdit = (EditText) nameDialog.findViewById(R.id.edt_name_dialog_xinxi);
                confirmButton = (TextView) nameDialog.findViewById(R.id.tv_confirm_modifyname_dialog);
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When EditTextUtils.isNull returns true, the field shakes and no request
                        // is sent.
                        if (EditTextUtils.isNull(nameEdit)) {
                            shakeView(nameEdit);
                            return;
                        }
                        String s = nameEdit.getText().toString().trim();
                        // The trimmed length must be 1 to 7 chars: "  Tom " trims to "Tom" (3) and
                        // passes, while "abcdefgh" (8) is rejected with a toast and the dialog
                        // stays open.
                        if (s.length() == 0||s.length()>7) {
                            Toast.makeText(BaseXinxiActivity.this, "请输入1~7个字符的昵称！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        RequestParams2 params = new RequestParams2();
                        // user_id is filled from the stored uid and uid from the stored uuid;
                        // pushImg uses the same pairing.
                        params.addParam("user_id", prefs.getData("uid"));
                        params.addParam("uid", prefs.getData("uuid"));
                        // The nickname is read from the field again here and handed to
                        // UpdateNameCallback, so the name that gets saved is the one sent.
                        params.addParam("nickname", nameEdit.getText().toString().trim());
                        UpdateNameCallback nameCallback = new UpdateNameCallback();
                        nameCallback.nickname = s;
                        netRequest = new com.example.zyh.sxylibrary.net.HttpRequest(
                                true, ApiUrls.UPDATE_NICKNAME, params, nameCallback);
                        netRequest.doNet();
                    }
                });
                break;
        }
    }

    /**
     * Inner class so it can reach nameText, prefs and nameDialog. The expired-token message opens
     * the login dialog and stops. A "true" result updates the label and the stored name, then
     * closes the dialog. Any other result changes nothing and leaves the dialog open.
     */
    class UpdateNameCallback extends ResponseCallback<BaseResponse> {

        /**
         * The trimmed nickname that passed the length check, set before the request is sent.
         */
        String nickname;

        @Override
        public void onSuccess(BaseResponse baseResponse) {
            if ("token无效或已过期".equals(baseResponse.getMessage())) {
                LoginDialog.popDialog(activity);
                return;
            }
            if ("true".equals(baseResponse.getResult())) {
                nameText.setText(nickname);
                prefs.saveData("name", nickname);
                nameDialog.dismiss();
            }
        }

        @Override
        public void onError() {
            // Only a toast is shown, so the dialog stays open and the user can confirm again.
            Toast.makeText(activity, "修改昵称失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish() {
        }
    }

    /**
     * Sets the whole window's alpha: 0.4 while the avatar popup is up and 1 to restore it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 11 comes from the camera choice (camera and storage) and code 14 from the album
        // choice (storage only).
        switch (requestCode) {
            case 11:
                //从摄像头拍摄，进入此if
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    // The toasts name whichever grant is missing; the last branch covers both
                    // missing and shows two toasts.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(activity, "读写手机存储权限未打开", Toast.LENGTH_SHORT).show();
                    } else if (grantResults.length > 0 && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(activity, "相机拍照权限未打开", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, "相机拍照权限未打开", Toast.LENGTH_SHORT).show();
                        Toast.makeText(activity, "读写手机存储权限未打开", Toast.LENGTH_SHORT).show();
                    }
                    //如果未授权，进入此else;
                    Intent localIntent = new Intent();
                    localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Whichever toast branch ran, a denial for code 11 ends by opening this app's
                    // details page in system settings, addressed by a package: URI built from
                    // getPackageName().
                    localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(localIntent);
                }
                break;
            case 14:
                //从相册中选择，进入此if
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, REQUEST_PICK);
                } else {
                    boolean shouldShowStorageRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    //用户选择了禁止不再询问
                    if (!shouldShowStorageRationale) {
                        Toast.makeText(activity, "读写手机存储权限未打开", Toast.LENGTH_SHORT).show();
                        Intent localIntent = new Intent();
                        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(localIntent);
                    }
                }
                break;
        }
    }

    /**
     * judge if the device has a camera.
     */
    private boolean confirmExit() {
        // Returns true if either a back camera (FEATURE_CAMERA) or a front camera exists. On false
        // it has already shown a toast, so callers only need to return.
        PackageManager packageManager = this.getPackageManager();
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA) && !packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            Toast.makeText(BaseXinxiActivity.this, "没有找到相机", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * use camera to take pictures
     */
    private void openCamera() {
        if (!confirmExit()) {
            return;
        }
        try {
            // The output path depends only on miaoCaiDir and phone, which is why
            // handleCaptureResult can rebuild it.
            photoFile = new File(SXYApplication.miaoCaiDir, phone + ".png");
            Uri photoUri = Uri.fromFile(photoFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // With EXTRA_OUTPUT set, the camera writes the full image to photoFile, and the next
            // step reads that file rather than the result intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, REQUEST_CAPTURE);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "打开相机失败,请稍后重试!", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is dispatched, so cancelling any step returns silently. Capture and pick
        // both lead into cropImage, and only the crop result leads to saving.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CROP) {//裁剪完成
                handleCropResult(resultCode, data);
            } else if (requestCode == REQUEST_CAPTURE) {//照相完成
                handleCaptureResult(resultCode, data);
            } else if (requestCode == REQUEST_PICK) {//相册选择完成
                // For a pick result, data.getData() is the chosen image's content Uri.
                cropImage(data.getData());
            }
        }
    }

    /**
     * process the result of camera
     *
     * @param resultCode
     * @param data
     */
    private void handleCaptureResult(int resultCode, Intent data) {
        if (resultCode == RESULT_CANCELED) {
            Toast.makeText(BaseXinxiActivity.this, "take photo canceled", Toast.LENGTH_SHORT).show();
        } else if (resultCode == RESULT_OK) {
            // The rebuilt file has the same name openCamera used, so the photo the camera just
            // wrote is found.
            if (photoFile == null) {
                photoFile = new File(SXYApplication.miaoCaiDir, phone + ".png");
            }
            cropImage(android.net.Uri.fromFile(photoFile));
        } else {
            Toast.makeText(BaseXinxiActivity.this, "take photo failed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * cut picture
     */
    private void cropImage(Uri uri) {
        // Asks the system crop activity for a 1:1 square scaled to 150x150. It also requests the
        // bitmap back in the "data" extra (return-data) and writes it to test.png through the
        // output Uri, so saveCroppedImage can read it either way.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);// 输出图片大小
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        cropPath = "file:///" + SXYApplication.miaoCaiDir + "test.png";
        intent.putExtra("output", Uri.parse(cropPath));
        startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * process the result of crop
     *
     * @param resultCode
     * @param data
     */
    private void handleCropResult(int resultCode, Intent data) {
        if (resultCode == RESULT_CANCELED) {
            Toast.makeText(BaseXinxiActivity.this, "取消剪裁", Toast.LENGTH_SHORT).show();
        } else if (resultCode == RESULT_OK) {
            try {
                // When the result has no data nothing is saved, but the popup is still dismissed.
                if (data != null) {
                    saveCroppedImage(data);
                }
                if (avatarPopup != null) {
                    avatarPopup.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(BaseXinxiActivity.this, "头像保存失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(BaseXinxiActivity.this, "照片拍摄失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void saveCroppedImage(Intent data) {
        // The bitmap in the "data" extra is used first. test.png in miaoCaiDir is decoded instead
        // when that extra is missing, or when there are no extras and cropPath was set.
        Bitmap bmap = null;
        Bundle extras = data.getExtras();
        if (extras != null) {
            bmap = extras.getParcelable("data");
            if (bmap == null) {
                bmap = BitmapFactory.decodeFile(SXYApplication.miaoCaiDir + "test.png");
            }
        } else {
            if (cropPath != null && !cropPath.equals("")) {
                bmap = BitmapFactory.decodeFile(SXYApplication.miaoCaiDir + "test.png");
            }
        }
        File file = ImageUtils.saveMyBitmap(bmap, phone);
        imgUrl = "file:///"+file.getAbsolutePath();
        prefs.saveData("img", imgUrl);
        pushImg(file);
        // Same circular 70x70 load as initDatas, with caches off so the newly written file is
        // decoded again.
        Glide.with(activity)
                .load(imgUrl) //传递URL
                .asBitmap()
                .placeholder(R.drawable.head) //占位图路径
                .override(70, 70) //控制图片尺寸
                .skipMemoryCache(true) //取消内存缓存
                .diskCacheStrategy(DiskCacheStrategy.NONE) //禁止Glide硬盘缓存
                .transform(new GlideCircleTransform(activity)) //切成圆形的图片
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        headImage.setImageBitmap(resource);
                    }
                });
    }

    /**
     * Sends the avatar inline as a Base64 PNG in the "filePath" parameter. An expired token opens
     * the login dialog. On success the returned data replaces the stored "img". Errors show a
     * toast and leave the local file URI stored.
     */
    public void pushImg(final File file) {
        RequestParams2 params = new RequestParams2();
        params.addParam("user_id", prefs.getData("uid"));
        params.addParam("uid", prefs.getData("uuid"));
        // The saved file is decoded again with BitmapUtils.decodebitmap before encoding; if that
        // returns null, convertIconToString sends an empty string.
        params.addParam("filePath", convertIconToString(BitmapUtils.decodebitmap(file.getAbsolutePath())));
        com.example.zyh.sxylibrary.net.HttpRequest
                httpRequest = new com.example.zyh.sxylibrary.net.HttpRequest(true, ApiUrls.UPLOAD_HEAD_IMG, params, new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                if ("token无效或已过期".equals(baseResponse.getMessage())){
                    LoginDialog.popDialog(activity);
                    return;
                }
                if ("true".equals(baseResponse.getResult())) {
                    String img = baseResponse.getData();
                    prefs.saveData("img", img);
                }
            }

            @Override
            public void onError() {
                Toast.makeText(activity, "上传头像失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
            }
        });
        httpRequest.doNet();
    }

    /**
     * Returns "" for a null bitmap; otherwise it compresses the bitmap to PNG in memory and
     * returns Base64Utils.encode of those bytes. PNG is lossless, so the quality value 100 has no
     * effect on the output.
     */
    public String convertIconToString(Bitmap bitmap)
    {
        if (bitmap == null)
            return "";
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] appicon = baos.toByteArray();// 转为byte数组
        return Base64Utils.encode(appicon);

    }
}
