/*
 * Offers the separate consultant server app: the button opens it when its package is installed, or
 * otherwise starts a download, and the finished download is then installed. The download runs
 * through AppDownloadManager and reports back as a BindingEvent handled on the main thread. That
 * handler records the apk path in file and calls checkInstallPermission. On API 26 and above,
 * installation waits for the unknown-sources permission, going through the settings screen and
 * onActivityResult until it is granted or the user refuses. The shared
 * VersionUpdateService.isDownloading flag blocks a second download tap, and this class clears it
 * when a download ends.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.download.appdownload.AppDownloadManager;
import com.example.zyh.sxymiaocai.event.BindingEvent;
import com.example.zyh.sxymiaocai.ui.service.VersionUpdateService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppliacationConsultantActivity extends SXYBaseActivity implements View.OnClickListener{

	private ImageView imgv_back_title_layout;
	private TextView tv_name_title_layout;
	private Button download_app;
	private ImageView imgv_background;
	/**
	 * Request code that links openInstallSettings to the check in onActivityResult.
	 */
	private static int INSTALL_REQUEST_CODE = 1001;
	/**本地apk文件*/
	private File file;

	@Override
	public int setRootView() {
		return R.layout.activity_appliacation_consultant;
	}

	@Override
	public void initViews() {
		
		imgv_back_title_layout = (ImageView) findViewById(R.id.imgv_back_title_layout);
		tv_name_title_layout = (TextView) findViewById(R.id.tv_name_title_layout);
		download_app = (Button) findViewById(R.id.download_app);
		imgv_background = (ImageView) findViewById(R.id.imgv_background);

		tv_name_title_layout.setText("咨询师权益");
		imgv_back_title_layout.setOnClickListener(this);
		download_app.setOnClickListener(this);
	}

	@Override
	public void initDatas() {
		super.initDatas();
		Glide.with(activity).load(ApiUrls.CONSULTANT_BACKGROUND).into(imgv_background);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so the label updates after the user installs the app and comes
		// back.
		if(isAppInstalled(this, "com.example.miaocai.consultationserver")){
			download_app.setText("打开服务端");
		}else{
			download_app.setText("下载服务端");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回
		case R.id.imgv_back_title_layout:
			killSelf();
			break;
		//下载app
		case R.id.download_app:
			if(isAppInstalled(this, "com.example.miaocai.consultationserver")){
				//跳转
				startActivityForPackage(this,"com.example.miaocai.consultationserver");
			}else{
				// Reads the shared flag, so a tap during a running download only shows a toast.
				if(VersionUpdateService.isDownloading){
					Toast.makeText(activity, "服务端app正在下载", Toast.LENGTH_SHORT).show();
					return;
				}
				//下载
				confirmExit();
			}
			break;
		}
	}
	

	/**
	 * 判断程序是否安装
	 * @param mContext
	 * @param packageName 包名
	 * @return
	 */
	public boolean isAppInstalled(Context mContext,String packageName){  
	       // Builds a list of every installed package name and checks membership, so the cost
	       // grows with the number of installed apps.
	       final PackageManager packageManager = mContext.getPackageManager(); // 获取packagemanager   
	       List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息   
	       List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名   
	       // 从pinfo中将包名字逐一取出，压入pName list中   
	       if(pinfo != null){   
	           for(int i = 0; i < pinfo.size(); i++){   
	               pName.add(pinfo.get(i).packageName);   
	           }   
	       }   
	       return pName.contains(packageName);// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE   
	}  
	
	/** 
	 * 通过包名,打开第三方APP 
	 * @param mContext 
	 * @param packageName 
	 */  
	public static void startActivityForPackage(Context mContext, String packageName){  
	    Intent localIntent = mContext.getPackageManager().getLaunchIntentForPackage(packageName); // 获取启动Intent   
	    mContext.startActivity(localIntent);
	}
	
	
	/**
	 * 下载服务端app
	 */
	private void confirmExit() {
		// Starts downloading b.apk from the API host under the local name server.apk; the result
		// arrives later through downloadAction.
		AppDownloadManager.getInstance().init(activity).downloadUrl(ApiUrls.HOST + "files/app/b.apk").update("server.apk");
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void downloadAction(BindingEvent bindingEvent){
		// Action 39 is handled as a failed download and 40 as a success whose data is the local
		// apk path; other actions are ignored.
		switch (bindingEvent.getAction()) {
		case 39:
			Toast.makeText(activity, "服务端下载失败!", Toast.LENGTH_SHORT).show();
			VersionUpdateService.isDownloading = false;
			break;
		case 40:
			try {
				Toast.makeText(activity, "服务端下载成功!", Toast.LENGTH_SHORT).show();
				VersionUpdateService.isDownloading = false;
				String d = bindingEvent.getData();
				file = new File(d);
				//安装app
				checkInstallPermission();
			} catch (Exception e) {
				
			}
			break;

		default:
			break;
		}
	}
	
	
	
	
	/**
	 * 安装app
	 */
	private void installApk() {
		 Intent intent = new Intent(Intent.ACTION_VIEW);
		// From API 24 on, the apk is passed as a content URI from the app's FileProvider with a
		// read grant. Older versions pass a plain file URI and start the installer in a new task.
		if (Build.VERSION.SDK_INT >= 24) {
			 intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			 Uri uriForFile = FileProvider.getUriForFile(activity, "com.example.zyh.sxymiaocai.fileProvider", file);
			 intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
		} else {
			intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		//启动安装界面
		startActivity(intent);
	}
	
	/**
     * 检查是否申请了安装apk的权限
     */
    private void checkInstallPermission() {
        // Below API 26 no per-app permission is checked and the installer opens directly.
        if (Build.VERSION.SDK_INT >= 26) {
            boolean b = getPackageManager().canRequestPackageInstalls();
            if (!b) {
                new AlertDialog.Builder(this)
                        .setTitle("请开启未知来源权限")
                        .setMessage("应用需要打开安装未知来源应用权限，请去设置中开启权限")
                        .setCancelable(false)
                        .setNegativeButton("取消",new DialogInterface.OnClickListener() {
                        	
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								Toast.makeText(activity, "您拒绝了权限，无法升级使用！", Toast.LENGTH_SHORT).show();
								// Refusing closes this activity as well as the dialog.
								finish();
							}
						})
                        .setPositiveButton("去设置",new DialogInterface.OnClickListener() {
                        	
							@Override
							@RequiresApi(api = Build.VERSION_CODES.O)
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								openInstallSettings();
							}
						})
                        .create()
                        .show();
            } else {
                installApk();
            }
        } else {
            installApk();
        }
    }
    
    /**
     * 显示“安装未知来源”设置界面
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
	private void openInstallSettings() {
    	Uri uri = Uri.parse("package:" + getPackageName());
		Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,uri);
		startActivityForResult(intent, INSTALL_REQUEST_CODE);
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// An OK or cancelled result from the settings request re-runs the check. The dialog
    	// reappears while the permission is still off, and installation starts once it is on.
    	if (resultCode == RESULT_OK || resultCode == RESULT_CANCELED){
    		if(requestCode == INSTALL_REQUEST_CODE){
    			checkInstallPermission();
    		}
    	}
    }

}
