/*
 * Checks a remote JSON endpoint for a newer app version, shows the result in a custom dialog and,
 * on confirmation, downloads the APK on a background thread and hands it to the system installer.
 * Control runs from showUpgradeInfoDialog to showDownloadDialog to DownloadApkThread. The thread's
 * progress and completion messages go through mHandler, which updates the progress bar and finally
 * calls installApk. The version response fills str_file_url and str_file_name, which the dialog,
 * the thread and the installer all share. cancelUpdate is written by the download dialog's button
 * and read by the download loop.
 */
package com.cydano.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.cydano.eguanjia.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONObject;

public class UpgradeManager {

	// 下载中
	private static final int DOWNLOAD = 1;
	// 下载结束
	private static final int DOWNLOAD_FINISH = 2;
	// 下载保存路径
	private String mSavePath;
	// 记录进度条数量
	private int progress;
	// 是否取消更新
	private boolean cancelUpdate = false;

	/**
	 * Version from the response; after parsing it has its first character dropped, so "v1.2.3"
	 * becomes "1.2.3".
	 */
	private String str_ver;
	private String str_desc;
	/**
	 * APK download URL. Null means no update is offered, and the confirm button then only closes
	 * the dialog.
	 */
	private String str_file_url;
	/**
	 * Built from app_file_name plus the unshortened version. The thread uses it to write the
	 * download and installApk uses it to find the file.
	 */
	private String str_file_name;

	/**
	 * Both dialogs, the Volley queue and the installer intent are built from this context, so it
	 * must be able to host dialogs.
	 */
	private Context mContext;
	// 下载对话框
	private AlertDialog mDownloadDialog;
	// 进度条
	private ProgressBar mProgressBar;
	// 进度
	private TextView mProgressText;

	public UpgradeManager(Context context) {
		mContext = context;
	}

	/**
	 * The dialog appears at once and is filled in only when the query answers. A confirm click
	 * before that sees str_file_url from an earlier call, or null.
	 */
	public void showUpgradeInfoDialog() {
		final AlertDialog upgrade_info;
		upgrade_info = new AlertDialog.Builder(mContext).create();
		upgrade_info.show();
		Window window = upgrade_info.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// Called after show() so the custom layout replaces the content AlertDialog installs when
		// it is first shown.
		window.setContentView(R.layout.alert_style_upgrade);
		TextView title = (TextView) window.findViewById(R.id.check_title);
		title.setText(R.string.upgrade_title);
		final TextView app_version = (TextView) window.findViewById(R.id.text_version);
		final TextView app_desc = (TextView) window.findViewById(R.id.text_desc);
		final Button btn_confirm = (Button) window.findViewById(R.id.checkButton);
		final Button btn_exit = (Button) window.findViewById(R.id.upgrade_cancel);
		// Each call creates a new queue for a single request, and both callbacks stop it.
		final RequestQueue mQueue = Volley.newRequestQueue(mContext);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				"http://www.vendor.example/app_service/man_3rd/A001/version_query.php?os=android", null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						mQueue.stop();
						try {
							int flag = 0;
							str_ver = response.getString("new_version");// 最新版本号
							str_desc = response.getString("desc_text");// 更新内容
							str_file_url = response.getString("file_url");// 下载地址
							// 存储的文件名称
							str_file_name = mContext.getString(R.string.app_file_name) + "." + str_ver + ".apk";
							str_ver = str_ver.substring(1);
							String[] str_seg1 = str_ver.split("\\.");
							String[] str_seg2 = getVersionName().split("\\.");
							// Segments are compared numerically from left to right and the first
							// difference decides. Remote 1.10.0 against installed 1.9.5 sets flag
							// at index 1; 1.2.0 against 1.3.0 breaks with flag 0. Versions without
							// exactly three dot-separated parts leave flag 0, so no update is
							// offered.
							if (str_seg1.length == 3 && str_seg2.length == 3) {
								for (int i = 0; i < 3; i++) {
									if (Integer.parseInt(str_seg1[i]) > Integer.parseInt(str_seg2[i])) {
										flag = 1;
										break;
									} else if (Integer.parseInt(str_seg1[i]) < Integer.parseInt(str_seg2[i])) {
										break;
									}
								}
							}

							if (flag == 0) {// 无需更新
								app_version.setText(mContext.getString(R.string.upgrade_none_new));
								app_desc.setText("");
								btn_confirm.setText(mContext.getString(R.string.upgrade_exit));
								// Clearing the URL turns the confirm button into a plain close.
								str_file_url = null;
							} else {
								app_version.setText(mContext.getString(R.string.upgrade_new) + str_ver);
								app_desc.setText(mContext.getString(R.string.upgrade_desc) + str_desc);
								btn_confirm.setText(mContext.getString(R.string.upgrade_exec));
							}
						} catch (Exception e) {
							// A missing key, a null installed version or a non-numeric segment
							// ends up here, and the dialog texts stay as first shown.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mQueue.stop();
						// Only the version text changes; str_file_url keeps its previous value.
						app_version.setText(mContext.getString(R.string.The_network_is_unavailable));
					}
				});
		mQueue.add(jsonObjectRequest);

		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				upgrade_info.dismiss();
				// Opens the download only when the response offered an update.
				if (str_file_url != null) {
					showDownloadDialog();
				}
			}
		});

		btn_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				upgrade_info.dismiss();
			}
		});
	}

	/**
	 * 显示下载对话框
	 */
	private void showDownloadDialog() {
		// 构造软件下载对话框
		mDownloadDialog = new AlertDialog.Builder(mContext).create();
		// Uses the same show-then-setContentView order as the upgrade dialog, and also keeps the
		// screen on while downloading.
		mDownloadDialog.show();
		Window window = mDownloadDialog.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.setContentView(R.layout.alert_style_progress);
		window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		TextView title = (TextView) window.findViewById(R.id.check_title);
		title.setText(R.string.title_download_progress);
		mProgressBar = (ProgressBar) window.findViewById(R.id.progressBar);
		mProgressText = (TextView) window.findViewById(R.id.text_progress);
		// Values are whole percentages computed by the download thread.
		mProgressBar.setMax(100);
		Button btn_confirm = (Button) window.findViewById(R.id.checkButton);
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The thread sees this flag only after its current write, then leaves the loop
				// without sending DOWNLOAD_FINISH, so nothing is installed.
				mDownloadDialog.dismiss();
				// 设置取消状态
				cancelUpdate = true;
			}
		});
		// 下载文件
		downloadApk();
	}

	/**
	 * 下载apk文件
	 */
	private void downloadApk() {
		// 启动新线程下载软件
		new DownloadApkThread().start();
	}

	/**
	 * 下载文件线程
	 * 
	 */
	private class DownloadApkThread extends Thread {
		/**
		 * Runs off the main thread, so progress and the install step are passed to mHandler as
		 * messages rather than done here.
		 */
		@Override
		public void run() {
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			// When external storage is not mounted, nothing is downloaded and the thread only
			// dismisses the dialog.
			try {
				// 判断SD卡是否存在，并且是否具有读写权限
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					// 获得存储卡的路径
					mSavePath = FileUtils.getApkFile("apk/");
					URL url = new URL(str_file_url);
					// 创建连接
					conn = (HttpURLConnection) url.openConnection();
					conn.connect();
					// 获取文件大小
					int length = conn.getContentLength();
					// 创建输入流
					is = conn.getInputStream();
					File apkFile = new File(mSavePath, str_file_name);
					fos = new FileOutputStream(apkFile);
					// count holds the bytes written so far. Progress is count/length as a whole
					// percent, so 51200 of 204800 bytes gives 25.
					int count = 0;
					byte[] buf = new byte[1024];
					// 写入到文件中
					do {
						int numread = is.read(buf);
						// Math.max stops the -1 end-of-stream result from lowering count.
						count += Math.max(numread, 0);
						// 计算进度条位置
						progress = (int) (((float) count / length) * 100);
						// 更新进度
						mHandler.sendEmptyMessage(DOWNLOAD);
						// A DOWNLOAD message with the final percentage is sent before this end
						// check, so the bar is updated just before installation starts.
						if (numread <= 0) {
							// 下载完成 安装APK
							mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
							break;
						}
						// 写入文件
						fos.write(buf, 0, numread);
					} while (!cancelUpdate);// 点击取消就停止下载
					fos.close();
					is.close();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Closes the streams on the exception paths as well; a failed close is ignored.
				try {
					if (fos != null) {
						fos.close();
					}
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
			// 取消下载对话框显示
			mDownloadDialog.dismiss();
		}
	}

	/**
	 * 获取版本名称
	 * 
	 * @return 当前版本名称
	 */
	private String getVersionName() {
		// Returns null if the package lookup fails, which makes the caller's split throw.
		String versionName = null;
		try {
			PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 安装APK文件
	 */
	private void installApk() {
		// Looks in the directory and under the name the download thread used, so a download must
		// have run first.
		File apkfile = new File(mSavePath, str_file_name);
		if (!apkfile.exists()) {
			return;
		}
		// 仅安装与当前应用包名和签名一致的APK
		if (!isSignedAsCurrentApp(apkfile)) {
			// A mismatching file is deleted so it does not stay in the download folder.
			apkfile.delete();
			return;
		}
		// 通过Intent安装APK文件
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
		// The app's process ends straight after the installer is started.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * 校验APK的包名和签名是否与当前应用一致
	 */
	private boolean isSignedAsCurrentApp(File apkFile) {
		PackageManager pm = mContext.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		// getPackageArchiveInfo returns null for an unreadable archive, and that case is rejected
		// here.
		if (archive == null || !mContext.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the Signature entries in order, so both the number of signers
			// and their order must match the installed app.
			return archive.signatures != null && archive.signatures.length > 0
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this manager, and
	 * handleMessage runs there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 下载中
			case DOWNLOAD:
				System.out.println(progress);
				// 设置进度条
				mProgressBar.setProgress(progress);
				// 百分比
				mProgressText.setText("下载进度 " + String.format("%d%%", progress));
				break;
			// 下载结束
			case DOWNLOAD_FINISH:
				// 安装文件
				installApk();
				break;
			default:
				break;
			}
		}
	};
}
