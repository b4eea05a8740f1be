/*
 * Shows one recommended article in a WebView and offers a popup menu for sharing it and for adding
 * it to or removing it from the user's collection. initDatas takes the article id, URL and collect
 * status from the launching bundle, builds the popup, loads the page and reports a click. The
 * popup's collect item sends collect or cancelCollect to the same endpoint with status 1 or 0, and
 * their callbacks flip the item's selected state, which from then on is the only record of whether
 * the article is collected. Sharing builds a fresh ShareAction per tap, and ShareListener reports
 * each successful share to the server with a platform code.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.ui.dialog.LoginDialog;
import com.example.zyh.sxymiaocai.ui.entity.BaseResponse;
import com.example.zyh.sxymiaocai.utils.DensityUtils;
import com.example.zyh.sxymiaocai.utils.DeviceInfo;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.lang.ref.WeakReference;

public class YueduDetailActivity extends SXYBaseActivity implements
		View.OnClickListener {
	private TextView titleText;
	private ImageView imgBack;
	private ImageView menuButton;
	private WebView webView;
	private TextView noNetText;
	private PopupWindow menuPopup;
	private TextView collectButton;
	private UMShareListener shareListener;
	private ShareAction shareAction;
	/**
	 * Platform code sent with the share report: 2, 3 or 4 for the three handled media, 0 until the
	 * first successful share.
	 */
	private int sharePlatform = 0;
	private HttpRequest collectRequest;
	private HttpRequest uncollectRequest;
	private String articleUrl = "";
	private int articleId = 0;
	/**
	 * Collect state from the bundle; it is read once, when the popup is built, and not updated
	 * afterwards.
	 */
	private int collectStatus = 0;

	@Override
	public int setRootView() {
		return R.layout.activity_yuedudetail;
	}

	@Override
	public void initViews() {
		imgBack = (ImageView) findViewById(R.id.imgv_back_title_layout);
		titleText = (TextView) findViewById(R.id.tv_name_title_layout);
		menuButton = (ImageView) findViewById(R.id.imgv_menu_yuedu_detail_acti);
		webView = (WebView) findViewById(R.id.webview_yuedu_detail_acti);
		noNetText = (TextView) findViewById(R.id.tv_no_net_yuedu_detail_acti);
		titleText.setText("推荐阅读");
		imgBack.setOnClickListener(this);
		menuButton.setOnClickListener(this);
	}

	@Override
	public void initDatas() {
		super.initDatas();
		// Keys match those YueDuListActivity puts into its bundle; Bundle.getInt returns 0 for a
		// missing key.
		Bundle data = getData();
		articleId = data.getInt("id_yuedu");
		articleUrl = data.getString("url_yuedu");
		collectStatus = data.getInt("status_yuedu");
		// The popup is built here rather than in initViews because it reads collectStatus, which
		// is only set on the lines above.
		confirmExit();
		webView.setScrollBarStyle(0);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(articleUrl);
		webView.setWebViewClient(new WebViewClient() {
			// Every link and redirect is loaded into this same WebView instead of leaving the app.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);// 当加载的网页需要重定向的时候就会回调这个函数告知我们应用程序
				return true;// 返回true,代表事件已处理,事件流到此终止
			}

			// A new page starting hides any earlier error text, so a later successful load
			// restores the view.
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				noNetText.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
			}

			// A load error swaps the WebView for the no-network text until the next page starts.
			@Override
			public void onReceivedError(WebView view, int errorCode, String description,
										String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				noNetText.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
			}
		});
		upClickCount();

	}

	/* 点击次数 */
	public void upClickCount() {
		// Fire-and-forget: the callbacks are empty, so the outcome of the click report never
		// changes the screen.
		RequestParams2 params2 = new RequestParams2();
		params2.addParam("id", articleId);

		HttpRequest clickCount = new HttpRequest(true,
				ApiUrls.ARTICLE_CLICK_COUNT_URL,
				params2,
				new ResponseCallback<BaseResponse>() {
					@Override
					public void onFinish() {
					}

					@Override
					public void onSuccess(BaseResponse baseResponse) {
					}

					@Override
					public void onError() {
					}
				});
		clickCount.doNet();
	}


	private void confirmExit() {
		// Wrap-content popup made focusable so it takes key and touch events while shown.
		menuPopup = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		menuPopup.setFocusable(true);
		menuPopup.setTouchable(true);
		// On older platform versions, PopupWindow needs a background drawable to handle outside
		// touches and the back key; an empty bitmap drawable supplies one without drawing
		// anything.
		menuPopup.setBackgroundDrawable(new BitmapDrawable(getResources(),
				(Bitmap) null));
		LinearLayout ll = (LinearLayout) LayoutInflater.from(activity).inflate(
				R.layout.pop_menu_yuedu, null);
		menuPopup.setContentView(ll);
		TextView share = (TextView) ll.findViewById(R.id.share_pop_yuedu_detail);
		collectButton = (TextView) ll
				.findViewById(R.id.shoucang_pop_yuedu_detail);

		// Status 1 marks the item selected and 0 unselected; any other value leaves its default
		// state.
		if (1 == collectStatus) {
			collectButton.setSelected(true);
		} else if (0 == collectStatus) {
			collectButton.setSelected(false);
		}

		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// share2 has to run before open() because it is what creates shareAction.
				menuPopup.dismiss();
				share2();
				shareAction.open();
			}
		});

		collectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuPopup.dismiss();
				// Without a non-empty stored uid the tap opens LoginActivity instead, since both
				// collect requests send that uid.
				if (prefs.getData("uid") != null
						&& !"".equals(prefs.getData("uid"))) {
					// Selected means collected, so a tap on a selected item cancels and a tap on
					// an unselected one collects.
					if (collectButton.isSelected()) {
						cancelCollect();
					} else {
						collect();
					}
				} else {
					Intent intent = new Intent(activity, LoginActivity.class);
					startActivity(intent);
				}
			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imgv_back_title_layout:
				killSelf();
				break;
			case R.id.imgv_menu_yuedu_detail_acti:
				// Shifts the popup up by 10 dp so it overlaps the bottom of the menu button;
				// dip2px converts that to pixels for the device density.
				int popHeight = DensityUtils.dip2px(activity, 10.0F);
				menuPopup.showAsDropDown(menuButton, 0, -popHeight);
				break;
		}
	}

	private void cancelCollect() {
		RequestParams2 params2 = new RequestParams2();
		// Same endpoint as collect(); only status differs, 0 here for removal.
		params2.addParam("commendid", articleId);
		params2.addParam("userid", prefs.getData("uid"));
		params2.addParam("status", 0);
		uncollectRequest = new HttpRequest(true,
				ApiUrls.COLLECT_URL,
				params2,
				new UncollectCallback());
		uncollectRequest.doNet();
	}

	//取消收藏
	class UncollectCallback extends ResponseCallback<BaseResponse> {
		@Override
		public void onFinish() {
		}

		@Override
		public void onError() {
		}

		@Override
		public void onSuccess(BaseResponse baseResponse) {
			// This exact server message is treated as an expired login: the login dialog opens and
			// the selected state stays as it was.
			if ("token无效或已过期".equals(baseResponse.getMessage())) {
				LoginDialog.popDialog(activity);
			} else {
				// The item is only deselected on a "true" result, so a rejected or failed request
				// leaves the visible state unchanged.
				if ("true".equals(baseResponse.getResult())) {
					collectButton.setSelected(false);
					Toast.makeText(activity, "取消收藏成功",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	private void collect() {
		RequestParams2 params2 = new RequestParams2();
		params2.addParam("commendid", articleId);
		params2.addParam("userid", prefs.getData("uid"));
		params2.addParam("status", 1);
		collectRequest = new HttpRequest(true,
				ApiUrls.COLLECT_URL,
				params2,
				new CollectCallback());
		collectRequest.doNet();
	}

	//收藏
	class CollectCallback extends ResponseCallback<BaseResponse> {
		@Override
		public void onFinish() {
		}

		@Override
		public void onError() {
		}

		@Override
		public void onSuccess(BaseResponse baseResponse) {
			// Mirrors UncollectCallback: a "true" result selects the item, and the expired-token
			// message opens the login dialog.
			if ("token无效或已过期".equals(baseResponse.getMessage())) {
				LoginDialog.popDialog(activity);
			} else {
				if ("true".equals(baseResponse.getResult())) {
					collectButton.setSelected(true);
					Toast.makeText(activity, "收藏成功",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	private void share2() {

		// A new listener and share board are created on each share tap, replacing the previous
		// ones.
		shareListener = new ShareListener(this);
		shareAction = new ShareAction(activity).setDisplayList(SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE,
				SHARE_MEDIA.SINA)
				.setShareboardclickCallback(new ShareBoardlistener() {
					@Override
					public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
						// SINA gets plain text: the prefix, the trimmed page title (fixed in
						// initViews) and the URL run together. The other options send a web card
						// with that title, the URL as description and the launcher icon as
						// thumbnail.
						if (share_media == SHARE_MEDIA.SINA) {
							new ShareAction(activity).withText("共享财税-" + titleText.getText().toString().trim() + articleUrl)
									.setPlatform(share_media)
									.setCallback(shareListener)
									.share();
						} else {
							UMWeb web = new UMWeb(articleUrl);
							web.setTitle("共享财税-" + titleText.getText().toString().trim());//标题
							web.setDescription(articleUrl);//描述
							web.setThumb(new UMImage(activity, R.mipmap.ic_launcher));
							new ShareAction(activity).withMedia(web)
									.setPlatform(share_media)
									.setCallback(shareListener)
									.share();
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results of screens started by the share library on to it.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the share library's hold on this activity after it is destroyed.
		UMShareAPI.get(this).release();
	}

	private class ShareListener implements UMShareListener {

		/**
		 * Only the error toasts use this reference; onResult reads the outer activity's fields
		 * directly.
		 */
		private WeakReference<YueduDetailActivity> activityWeakReference;

		public ShareListener(YueduDetailActivity activity) {
			activityWeakReference = new WeakReference<YueduDetailActivity>(activity);
		}

		@Override
		public void onStart(SHARE_MEDIA share_media) {

		}

		@Override
		public void onResult(SHARE_MEDIA share_media) {
			// Media other than the three checked keep whatever code sharePlatform already holds.
			if (share_media == SHARE_MEDIA.WEIXIN) {
				sharePlatform = 2;
			} else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
				sharePlatform = 3;
			} else if (share_media == SHARE_MEDIA.SINA) {
				sharePlatform = 4;
			}
			RequestParams2 params = new RequestParams2();
			params.addParam("imei", DeviceInfo.getIMEI());
			// The report sends the device IMEI and version, a fixed type of 4, the article URL and
			// the platform code; its callbacks are empty, so it never affects the screen.
			params.addParam("type", 4);
			params.addParam("link", articleUrl);
			params.addParam("platform", sharePlatform);
			params.addParam("verson", DeviceInfo.getVersion());
			HttpRequest shareRequest = new HttpRequest(true,
					ApiUrls.SHARE_COUNT_URL,
					params,
					new ResponseCallback<BaseResponse>() {
						@Override
						public void onFinish() {
						}

						@Override
						public void onSuccess(BaseResponse baseResponse) {
						}

						@Override
						public void onError() {
						}
					});
			shareRequest.doNet();
		}

		@Override
		public void onError(SHARE_MEDIA share_media, Throwable throwable) {
			// Failures show a toast per platform; other media fail silently, and onCancel does
			// nothing.
			if (share_media == SHARE_MEDIA.WEIXIN) {
				Toast.makeText(activityWeakReference.get(), "微信好友分享失败", Toast.LENGTH_SHORT).show();
			} else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
				Toast.makeText(activityWeakReference.get(), "微信朋友圈分享失败", Toast.LENGTH_SHORT).show();
			} else if (share_media == SHARE_MEDIA.SINA) {
				Toast.makeText(activityWeakReference.get(), "新浪微博分享失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA share_media) {
		}
	}
}
