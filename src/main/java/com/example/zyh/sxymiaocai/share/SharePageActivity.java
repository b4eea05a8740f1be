/*
 * Loads sharing information for the current user, shows a QR code for the returned link and lets
 * the user send that link to WeChat friends, the WeChat circle or Sina Weibo through the Umeng
 * share SDK. initDatas builds one reusable HTTP request, and onResume sends it with the current
 * uid each time the screen comes forward. The request's success callback fills shareUrl,
 * shareTitle and shareDesc and creates or reuses a cached QR image file. Clicks are ignored until
 * the first request has finished, and the three share buttons pass through a one-second throttle
 * shared by every instance. Share failures reach the user through the single ShareCallback made in
 * initDatas, and onActivityResult and onDestroy hand results and cleanup back to the SDK.
 */
package com.example.zyh.sxymiaocai.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYApplication;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.utils.QrCodeUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class SharePageActivity extends SXYBaseActivity implements View
        .OnClickListener {

    private ImageView backImage;
    private TextView titleText;
    private ImageView codeImage;
    private ImageView wechatImage;
    private ImageView pyqImage;
    private ImageView weiboImage;
    private ImageView bgImage;

    /**
     * Built once in confirmExit and sent again on every onResume, so it must exist before the
     * first onResume runs.
     */
    private HttpRequest shareRequest;
    /**
     * Filled only by a successful response whose result is "true"; it stays null until then, which
     * the share buttons check before sharing.
     */
    private String shareUrl;
    private String shareTitle;
    private String shareDesc;
    /**
     * Set in onFinish and never cleared, so after the first request ends every later click is
     * accepted, even while a refresh from onResume is still running.
     */
    private boolean requestFinished = false;

    /**
     * Created once in initDatas and reused for every share, so all three platforms report errors
     * through the same listener.
     */
    private ShareCallback shareCallback;

    @Override
    public void initViews() {
        backImage = (ImageView) findViewById(R.id
                .imgv_back_title_layout);
        titleText = (TextView) findViewById(R.id
                .tv_name_title_layout);
        codeImage = (ImageView) findViewById(R.id
                .imgv_code);
        wechatImage = (ImageView) findViewById(R
                .id.share_wechat);
        pyqImage = (ImageView) findViewById(R
                .id.share_pyq);
        weiboImage = (ImageView) findViewById(R
                .id.share_weibo);
        bgImage = (ImageView) findViewById(R.id
                .imgv_bg);

        titleText.setText("分享赚钱");
        backImage.setOnClickListener(this);
        wechatImage.setOnClickListener(this);
        pyqImage.setOnClickListener(this);
        weiboImage.setOnClickListener(this);
    }

    @Override
    public void initDatas() {
        super.initDatas();
        confirmExit();
        shareCallback = new ShareCallback(this);

        Glide.with(activity).load(ApiUrls.SHARE_BG).into(bgImage);
    }

    /**
     * Builds the sharing-info request with the stored uid but does not send it; onResume is what
     * calls doNet.
     */
    private void confirmExit() {
        RequestParams2 params = new RequestParams2();
        params.addParam("userId", prefs.getData
                ("uid"));

        shareRequest = new HttpRequest(true,
                ApiUrls.SHARE_INFO, params, new
                ResponseCallback<ShareResponse>() {
                    @Override
                    public void onSuccess(ShareResponse response) {
                        // Any result other than the string "true" only shows the server message
                        // and leaves the share fields and QR image as they were.
                        if ("true".equals
                                (response.getResult())) {
                            shareUrl = response.getData().getUrl();
                            shareTitle = response.getData().getTitle();
                            shareDesc = response.getData().getContent();
                            // The QR image is cached per user under miaoCaiDir as uid +
                            // "qrImage.png"; once that file exists it is loaded as is, so a
                            // changed shareUrl does not produce a new image.
                            String imgPath = prefs.getData
                                    ("uid") + "qrImage.png";
                            File file = new File(SXYApplication
                                    .miaoCaiDir, imgPath);
                            if (file.exists()) {
                                Glide.with(activity)
                                        .load(file.getAbsolutePath
                                                ())
                                        .into(codeImage);
                            } else {
                                try {
                                    // The empty file is created first so createQRImage has a path
                                    // to write to; it is removed again below if generation reports
                                    // failure.
                                    file.createNewFile();
                                    Bitmap bitmap = BitmapFactory
                                            .decodeResource(
                                                    getResources(),
                                                    R.drawable
                                                            .erweima);
                                    // Encodes shareUrl into a 500 by 500 image, passing the
                                    // erweima drawable bitmap along, and writes it to the file;
                                    // the file is displayed only when this returns true.
                                    boolean result = QrCodeUtils
                                            .createQRImage(
                                                    shareUrl,
                                                    500, 500,
                                                    bitmap,
                                                    file
                                                            .getAbsolutePath
                                                                    ());
                                    if (result) {
                                        Glide.with(activity)
                                                .load(file
                                                        .getAbsolutePath
                                                                ())
                                                .into
                                                        (codeImage);
                                    } else {
                                        // Deleting the empty file means the next successful
                                        // response tries generation again instead of loading a
                                        // blank file.
                                        file.delete();
                                        Toast.makeText
                                                (activity,
                                                        "生成二维码失败!",
                                                        Toast
                                                                .LENGTH_SHORT)
                                                .show();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            Toast.makeText(activity,
                                    response
                                            .getMessage(),
                                    Toast
                                            .LENGTH_SHORT)
                                    .show();
                        }
                    }

                    @Override
                    public void onError() {

                    }

                    @Override
                    public void onFinish() {
                        requestFinished = true;
                    }
                });
    }

    /**
     * Returns a new bitmap stretched to exactly newWidth by newHeight with independent x and y
     * scale factors, so the aspect ratio is not kept; a 1000x500 source sized to 500x500 gets
     * factors 0.5 and 1.0.
     */
    public Bitmap setImgSize(Bitmap bitmap, int newWidth, int
            newHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                width, height, matrix, true);
        return resizeBitmap;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The uid is read again on each resume so the resent request follows whichever user is
        // currently stored.
        shareRequest.replaceParam("userId", prefs.getData
                ("uid"));
        shareRequest.doNet();
    }

    @Override
    public int setRootView() {
        return R.layout.activity_share_page;
    }

    @Override
    public void onClick(View view) {
        // Blocks every button, back included, until the first sharing-info request has finished.
        if (!requestFinished) return;
        switch (view.getId()) {
            case R.id.imgv_back_title_layout:
                killSelf();
                break;
            case R.id.share_wechat:
                // Here the URL is checked before the throttle, so a click rejected for a missing
                // URL does not start the one-second window.
                if (null == shareUrl || "".equals(shareUrl)) {
                    Toast.makeText(activity, "分享地址获取失败,请稍后重试!",
                            Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                if (isFastClick()) {
                    return;
                }
                // The launcher icon is decoded asynchronously as the link thumbnail; the share
                // itself starts only in onResourceReady, after the bitmap arrives.
                Glide.with(activity).load(R.mipmap
                        .ic_launcher)
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady
                                    (Bitmap bitmap,
                                     GlideAnimation<? super
                                             Bitmap>
                                             glideAnimation) {
                                UMWeb
                                        web = new UMWeb
                                        (shareUrl);
                                web.setTitle
                                        (shareTitle);
                                web
                                        .setDescription
                                                (shareDesc);
                                web.setThumb
                                        (new
                                                UMImage
                                                (activity,
                                                        bitmap));

                                // shareCallback receives the outcome; of its callbacks only
                                // onError gives the user feedback.
                                new ShareAction
                                        (activity)
                                        .withMedia
                                                (web)
                                        .setPlatform
                                                (SHARE_MEDIA
                                                        .WEIXIN)
                                        .setCallback
                                                (shareCallback)
                                        .share();
                            }
                        });
                break;
            case R.id.share_pyq:
                if (null == shareUrl || "".equals(shareUrl)) {
                    Toast.makeText(activity, "分享地址获取失败,请稍后重试!",
                            Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                if (isFastClick()) {
                    return;
                }
                // Same flow as the WeChat friends case, differing only in the target platform
                // WEIXIN_CIRCLE.
                Glide.with(activity).load(R.mipmap
                        .ic_launcher)
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady
                                    (Bitmap bitmap,
                                     GlideAnimation<? super
                                             Bitmap>
                                             glideAnimation) {
                                UMWeb
                                        umWeb = new UMWeb
                                        (shareUrl);
                                umWeb.setTitle
                                        (shareTitle);
                                umWeb.setDescription
                                        (shareDesc);
                                umWeb.setThumb
                                        (new
                                                UMImage
                                                (activity,
                                                        bitmap));
                                new ShareAction(activity)
                                        .withMedia
                                                (umWeb)
                                        .setPlatform(SHARE_MEDIA
                                                .WEIXIN_CIRCLE)
                                        .setCallback
                                                (shareCallback)
                                        .share();
                            }
                        });
                break;
            case R.id.share_weibo:
                // Unlike the WeChat cases the throttle runs first, so even a click rejected for a
                // missing URL starts the one-second window.
                if (isFastClick()) return;
                if (null == shareUrl || "".equals(shareUrl)) {
                    Toast.makeText(activity, "分享地址获取失败,请稍后重试!",
                            Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                // Weibo gets plain text rather than a web card; a newline follows the title but
                // nothing separates description and URL, so title "A", description "B" and URL "u"
                // give "A\nBu".
                new ShareAction(activity)
                        .withText(shareTitle + "\n" + shareDesc + shareUrl)
                        .setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(shareCallback)
                        .share();
                break;
        }
    }

    // 防止快速点击
    private static long lastClickTime;

    /**
     * Returns true when less than 1000 ms have passed since the last accepted click, without
     * moving that timestamp; otherwise it records the time and returns false. With an accepted
     * click at 0 ms, a click at 900 ms is rejected and one at 1000 ms is accepted. The timestamp
     * is static and the method synchronized, so the window is shared across instances and threads.
     */
    public static synchronized boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases what the share SDK holds for this activity.
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onActivityResult(int requestCode, int
            resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results so the share SDK receives the results of screens it started
        // during a share.
        UMShareAPI.get(this).onActivityResult(requestCode,
                resultCode, data);
    }

    /**
     * Holds the activity through a WeakReference so a pending share does not keep a finished
     * activity reachable; it maps each failing platform to its own toast.
     */
    private class ShareCallback implements UMShareListener {
        private WeakReference<SharePageActivity> activityRef;

        public ShareCallback(SharePageActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable
                throwable) {
            // Only the three platforms this screen uses get a message; an error from any other
            // platform passes silently.
            if (share_media == SHARE_MEDIA.WEIXIN) {
                Toast.makeText(activityRef.get(),
                        "微信好友分享失败", Toast
                                .LENGTH_SHORT)
                        .show();
            } else if (share_media == SHARE_MEDIA
                    .WEIXIN_CIRCLE) {
                Toast.makeText(activityRef.get(), "微信朋友圈分享失败",
                        Toast.LENGTH_SHORT).show();
            } else if (share_media == SHARE_MEDIA.SINA) {
                Toast.makeText(activityRef.get(), "新浪微博分享失败",
                        Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    }
}
