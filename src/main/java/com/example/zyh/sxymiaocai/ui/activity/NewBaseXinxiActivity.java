/*
 * Edits the user's nickname and avatar. Tapping the name opens a dialog whose confirm button
 * checks for 1 to 7 characters and posts them, and NameUpdateCallback updates the label and prefs
 * when the result is "true". Tapping the avatar opens a bottom popup offering camera or gallery.
 * Each option first checks runtime permissions, and a missing permission routes through
 * onRequestPermissionsResult (codes 11 and 14). Camera and gallery results both go to
 * cropRawPhoto, which starts UCrop for a square crop. onActivityResult shows the cropped file and
 * pushImg uploads it.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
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

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.example.zyh.sxylibrary.net.HttpRequest;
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
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class NewBaseXinxiActivity extends SXYBaseActivity implements View.OnClickListener {

    public static final int REQUEST_CODE_EXTRA = 101;
    /**
     * Passed to startActivityForResult and matched in onActivityResult to tell camera results from
     * gallery results.
     */
    public static final int REQUEST_CODE_CAMERA = 201;
    public static final int REQUEST_CODE_GALLERY = 202;

    private ImageView backImage;
    private TextView titleText;
    private ImageView headImage;
    private TextView nameText;
    private FrameLayout contentLayout;
    private EditText nameEdit;
    private TextView confirmNameButton;
    private PopupWindow popupWindow;
    private Dialog nameDialog;

    //选择图片的封装过的options
    private BitmapFactory.Options bitmapOptions;
    /**
     * Holds only the most recent nickname request; each confirm tap replaces it.
     */
    private HttpRequest netRequest;
    //头像Uri
    private Uri cameraUri;
    /**
     * String form of whichever Uri was given to the camera, used by cropRawPhoto as a fallback
     * when it is passed a null Uri.
     */
    private String cameraUriString;
    /**
     * File Uri used below API 24; onActivityResult picks this or cameraUri by the same SDK check
     * used in confirmExit.
     */
    private Uri fileUri;
    /**
     * Read in initDatas and built into the camera file name, so confirmExit and cropRawPhoto
     * depend on initDatas having run.
     */
    private String phone;
    private File cameraFile;
    /**
     * Crop destination set in cropRawPhoto and read when the crop result arrives.
     */
    private File cropFile;

    @Override
    public void initViews() {
        backImage = (ImageView) findViewById(R.id.imgv_back_title_layout);
        titleText = (TextView) findViewById(R.id.tv_name_title_layout);
        headImage = (ImageView) findViewById(R.id.imgv_head_xinxi_acti);
        nameText = (TextView) findViewById(R.id.tv_name_xinxi_acti);
        contentLayout = (FrameLayout) findViewById(R.id.fl_xinxi);

        titleText.setText("基本信息");

        backImage.setOnClickListener(this);
        nameText.setOnClickListener(this);
        headImage.setOnClickListener(this);
    }

    @Override
    public void initDatas() {
        super.initDatas();
        // Needs initViews to have run first, since it writes into the views found there.
        nameText.setText(prefs.getData("name"));
        String imgUrl = prefs.getData("img");
        // The default URL loads the bundled drawable. Any other URL is loaded as a 70x70 circular
        // bitmap with memory and disk caching off, so each load fetches the image again.
        if (ApiUrls.defaultHeadUrl.equals(imgUrl)) {
            Glide.with(activity).load(R.drawable.head).into(headImage);
        } else {
            Glide.with(activity).load(imgUrl).asBitmap()
                    .placeholder(R.drawable.head)
                    .override(70, 70) //尺寸
                    .skipMemoryCache(true)
                    .diskCacheStrategy( DiskCacheStrategy.NONE )
                    .transform(new GlideCircleTransform(activity))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            headImage.setImageBitmap(bitmap);
                        }
                    });
        }

        phone = prefs.getData("phone");

        // inSampleSize 2 halves each dimension, so a 1000x800 image decodes to 500x400; RGB_565
        // uses 2 bytes per pixel.
        bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inSampleSize = 2;
        bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
    }


    private void shakeEditText(EditText editView) {
        Animation shakeAnim = AnimationUtils.loadAnimation(activity, R.anim.shake);
        editView.startAnimation(shakeAnim);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgv_back_title_layout:
                killSelf();
                break;

            case R.id.tv_name_xinxi_acti:
                //修改昵称的dialog
                nameDialog = new Dialog(activity, R.style.dialog);
                nameDialog.setContentView(R.layout.dialog_modify_name_xinxi);
                nameDialog.show();

                nameEdit = (EditText) nameDialog.findViewById(R.id.edt_name_dialog_xinxi);
                confirmNameButton = (TextView) nameDialog.findViewById(R.id.tv_confirm_modifyname_dialog);

                confirmNameButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Empty input shakes the field instead of showing a toast.
                        if (EditTextUtils.isNull(nameEdit)) {
                            shakeEditText(nameEdit);
                            return;
                        }

                        String nickname = nameEdit.getText().toString().trim();
                        // Length counts UTF-16 chars after trimming; for example, "  abcdefgh "
                        // trims to 8 chars and is rejected.
                        if (nickname.length() == 0 || nickname.length() > 7) {
                            Toast.makeText(NewBaseXinxiActivity.this, "请输入1~7个字符的昵称！", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        RequestParams2 params = new RequestParams2();
                        params.addParam("user_id",prefs.getData("uid"));
                        params.addParam("uid",prefs.getData("uuid"));
                        params.addParam("nickname",nameEdit.getText().toString().trim());
                        // The validated nickname is stored on the callback, so success applies the
                        // value that was sent, not whatever the field holds when the response
                        // arrives.
                        NameUpdateCallback nameCallback = new NameUpdateCallback();
                        nameCallback.nickname = nickname;
                        netRequest = new HttpRequest(true,ApiUrls.updateUserInfoUrl,params,nameCallback);

                        netRequest.doNet();
                    }
                });
                break;

            case R.id.imgv_head_xinxi_acti:
                //弹出popupwindow获取图片的来源
                popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                popupWindow.setFocusable(true);
                popupWindow.setTouchable(true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

                View view1 = getLayoutInflater().inflate(R.layout.touxiang_huoqu_popwindow_xinxi, null);
                popupWindow.setContentView(view1);
                // Dims the whole window to 40% while the popup is open; the dismiss listener
                // restores full opacity.
                backgroundAlpha(0.4f);
                //添加pop窗口关闭事件，窗口隐藏时设置透明度为1，相当于把背景弄亮
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1f);
                    }
                });
                popupWindow.showAtLocation(contentLayout, Gravity.BOTTOM, 0, 0);

                //popupWindow的三个按钮
                TextView paiButton = (TextView) view1.findViewById(R.id.tv_pai_xiangji_pop);
                TextView xuanButton = (TextView) view1.findViewById(R.id.tv_xuan_xiangce_pop);
                TextView cancleButton = (TextView) view1.findViewById(R.id.tv_cancle_huoqu_head);

                cancleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                    }
                });

                paiButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The camera path needs both CAMERA and storage write. If either is
                        // missing, both are requested under code 11. The popup closes in every
                        // case.
                        int cameraPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
                        int writePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (cameraPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED) {
                            confirmExit();
                        } else {
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);
                        }
                        popupWindow.dismiss();
                    }
                });

                xuanButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The gallery needs only storage access, requested under code 14.
                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            openGallery();
                        } else {
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 14);
                        }
                        popupWindow.dismiss();
                    }
                });
                break;
        }
    }


    private void confirmExit() {
        // hasCamera shows its own toast when it returns false.
        if (!hasCamera()) return;

        // The name depends on phone; if phone is null, Java string concatenation yields
        // "cameranull.jpg".
        cameraFile = new File(SXYApplication.miaoCaiDirRoot, "camera" + phone + ".jpg");
        //拍照后保存图片的位置
        if (!cameraFile.getParentFile().exists()) {
            cameraFile.getParentFile().mkdirs();//创建文件夹
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//跳转相机意图
        if (Build.VERSION.SDK_INT >= 24) {
            //7.0及以上,做适配
            cameraUri = FileProvider.getUriForFile(this, "com.example.zyh.sxymiaocai.fileProvider", cameraFile);
            cameraUriString = cameraUri.toString();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加读取权限
        } else {
            fileUri = Uri.fromFile(cameraFile);
            cameraUriString = fileUri.toString();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        }
        try {
            // If no app handles the capture intent, a toast is shown instead of crashing.
            startActivityForResult(intent, REQUEST_CODE_CAMERA);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(activity, "打开相机失败,请稍后重试!", Toast.LENGTH_SHORT).show();
        }
    }


    private void openGallery() {
        //打开选择图片的界面
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_CODE_GALLERY);
    }

    public void cropRawPhoto(Uri uri) {
        //启动裁剪意图
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
        options.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        options.setHideBottomControls(true);
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(100);
        options.setFreeStyleCropEnabled(false);
        options.setCompressionQuality(100);
        options.setCircleDimmedLayer(true);
        options.setShowCropGrid(false);

        //裁剪后保存到文件中
        FileUtils.createOrExistsDir(SXYApplication.miaoCaiDirRoot);
        // Each crop gets a new timestamped file, so earlier crops stay in the directory; a failed
        // createNewFile is only logged.
        cropFile = new File(SXYApplication.miaoCaiDirRoot, System.currentTimeMillis() + ".jpg");
        if (!cropFile.exists()) {
            try {
                cropFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        // The source is chosen in order: the passed Uri, then cameraUriString, then a file Uri
        // rebuilt from the phone-based camera path.
        if (uri == null && cameraUriString != null) {
            uri = Uri.parse(cameraUriString);
        }

        Uri sourceUri = uri == null ? Uri.fromFile(new File(SXYApplication.miaoCaiDirRoot, "camera" + phone + ".jpg")) : uri;
        Uri destinationUri = Uri.fromFile(cropFile);

        // A 1:1 ratio with a 200x200 cap gives a square avatar no larger than 200 pixels per side;
        // UCrop reports back through onActivityResult with UCrop.REQUEST_CROP.
        UCrop.of(sourceUri, destinationUri)
                .withAspectRatio(1, 1)
                .withMaxResultSize(200, 200)
                .withOptions(options)
                .start(this);

    }


    public void backgroundAlpha(float bgAlpha) {
        // Changing the window's alpha dims the entire activity window, not just one view.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 11:
                // Indexes follow the request array: [0] is CAMERA and [1] is storage write. When
                // both are granted the camera opens; otherwise the matching toast or toasts are
                // shown and the settings page opens.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    confirmExit();
                } else {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                            grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(activity,"读写手机存储权限未打开",Toast.LENGTH_SHORT).show();
                    } else if (grantResults.length > 0 && grantResults[1] == PackageManager.PERMISSION_GRANTED &&
                            grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(activity,"相机拍照权限未打开",Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity,"相机拍照权限未打开",Toast.LENGTH_SHORT).show();
                        Toast.makeText(activity,"读写手机存储权限未打开",Toast.LENGTH_SHORT).show();
                    }

                    // Opens this app's system details page so the user can grant permissions
                    // manually.
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(intent);
                }
                break;

            case 14:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                } else {
                    // If the system would still show a rationale, the denial returns silently;
                    // only otherwise does it toast and send the user to settings.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        return;
                    }
                    Toast.makeText(activity,"读写手机存储权限未打开",Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(intent);
                }
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A crop error is checked first, whatever the request code; cancelled results fall through
        // both branches and do nothing.
        if (resultCode == UCrop.RESULT_ERROR) {
            Toast.makeText(activity, "头像设置失败!", Toast.LENGTH_SHORT).show();
        } else if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CAMERA:
                    //拍照
                    if (Build.VERSION.SDK_INT >= 24) {
                        cropRawPhoto(cameraUri);
                    } else {
                        cropRawPhoto(fileUri);
                    }
                    break;

                case REQUEST_CODE_GALLERY:
                    if (ApiUrls.isDebug) {
                        LogUtils.i("onActivityResult: " + data.getData());
                    }
                    //选择相册(裁剪)
                    cropRawPhoto(data.getData());
                    break;

                case UCrop.REQUEST_CROP:
                    //显示图片
                    if (ApiUrls.isDebug) {
                        LogUtils.i("onActivityResult: " + UCrop.getOutput(data));
                    }
                    // cropFile is normally set by cropRawPhoto; if it is null, the output path
                    // reported by UCrop is used.
                    if (cropFile == null) {
                        cropFile = new File(UCrop.getOutput(data).getPath());
                    }
                    // The cropped image is shown at once, before the upload result is known.
                    Glide.with(this).load(cropFile).transform(new GlideCircleTransform(activity)).into(headImage);
                    //上传服务器
                    pushImg(cropFile);
                    break;
            }
        }
    }


    private boolean hasCamera() {
        PackageManager pm = getPackageManager();
        // Either a back or a front camera counts as having a camera.
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA) ||
                pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {//含有相机

        } else {
            Toast.makeText(this, "没有找到相机", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Sends the decoded image as Base64 PNG under "filePath". On success, the returned URL is
     * saved as "img", which initDatas reads. A network error shows a toast.
     */
    public void pushImg(File file) {
        RequestParams2 params = new RequestParams2();
        params.addParam("user_id",prefs.getData("uid"));
        params.addParam("uid",prefs.getData("uuid"));
        // The cropped JPEG is decoded and re-encoded as PNG; if decoding yields null,
        // convertIconToString sends an empty string.
        Bitmap bitmap = BitmapUtils.decodebitmap(file.getAbsolutePath());
        String filePath = convertIconToString(bitmap);
        params.addParam("filePath",filePath);
        new HttpRequest(true,ApiUrls.uploadHeadUrl,params,new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                // An expired-token message opens the login dialog and skips the result check.
                if ("token无效或已过期".equals(response.getMessage())) {
                    LoginDialog.popDialog(activity);
                    return;
                }
                if ("true".equals(response.getResult())) {
                    String img = response.getData();
                    //保存到本地
                    prefs.saveData("img",img);
                }
            }

            @Override
            public void onError() {
                Toast.makeText(activity, "上传头像失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {

            }
        }).doNet();
    }


    public String convertIconToString(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        // Quality 100 has no effect for PNG, which is lossless; the bytes are then Base64-encoded
        // for the request.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);// 转为png此处这里也可设置为jpeg图片
        byte[] appicon = baos.toByteArray();// 转为byte数组
        return Base64Utils.encode(appicon);
    }


    @Override
    public int setRootView() {
        return R.layout.activity_basexinxi;
    }


    /**
     * Shows and stores the nickname that was sent. The dialog stays open unless the result is
     * "true".
     */
    class NameUpdateCallback extends ResponseCallback<BaseResponse> {

        /**
         * Set before the request starts and read in onSuccess.
         */
        String nickname;

        @Override
        public void onSuccess(BaseResponse response) {
            // On an expired token the login dialog is shown and the nickname dialog stays open.
            if ("token无效或已过期".equals(response.getMessage())) {
                LoginDialog.popDialog(activity);
                return;
            }

            if ("true".equals(response.getResult())) {
                //成功
                nameText.setText(nickname);
                prefs.saveData("name",nickname);
                // Dismisses the dialog held in the field, which is the one most recently opened.
                nameDialog.dismiss();
            }
        }

        @Override
        public void onError() {
            Toast.makeText(activity, "修改昵称失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish() {

        }
    }



}
