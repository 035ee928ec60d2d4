/*
 * Lets an activity pick an image from the gallery or the camera, runs it through the system crop
 * activity and returns the saved crop's path. showPickDialog offers both sources; every step is
 * started with the activity under PICK_SYSTEM_PHOTO, PICK_TACK_PHOTO or CUTCLIP, so the activity
 * must pass its results on to onActivityResult here. The camera's output file name is held in this
 * object between request and result, so the same instance has to receive it.
 */
package com.cydano.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import com.cydano.commom.ToastUtilts;
import com.cydano.eguanjia.R;

import java.io.File;

/**
 * 图片选取操作类
 * 
 */
public class PicturePicker {

	public static final String IMAGE_SUBFIX = ".png";
	public static final String ICON_TYPE = ".png";
	public static final String INTENT_IMAGE_PATH = "INTENT_IMAGE_PATH";
	public static final String INTENT_IMAGE_URI = "INTENT_IMAGE_URI";
	public static final String INTENT_CROP_X = "INTENT_CROP_X";
	public static final String INTENT_CROP_Y = "INTENT_CROP_Y";
	public static final int PICK_SYSTEM_PHOTO = 0;
	public static final int PICK_TACK_PHOTO = 1;
	public static final int CUTCLIP = 2;
	/**
	 * NONE is compared with the result code, not a request code: a result of 3 ends
	 * onActivityResult at once with null.
	 */
	public static final int NONE = 3;
	/**
	 * Chooses the crop aspect ratio, 3:2 when true and 1:1 when false; it must be set before the
	 * crop is launched.
	 */
	private boolean isRectagle = true;

	private Activity act;
	
	

	public void setRectagle(boolean isRectagle) {
		this.isRectagle = isRectagle;
	}

	private PicturePicker(Activity act) {
		this.act = act;
	}
	
	public static PicturePicker init(Activity act) {
		return new PicturePicker(act);
	}

	/**
	 * 选择图片
	 */
	public void selectImage() {
		Intent in = new Intent();
		in.setType("image/*");
		in.setAction(Intent.ACTION_PICK);
		act.startActivityForResult(in, PICK_SYSTEM_PHOTO);
	}

	/**
	 * 照相
	 */
	private String fileName = "";

	public void initCamera() {
		Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Each capture is named by the current time in milliseconds plus .png, inside the cache
		// folder.
		fileName = FileUtils.getApkFile("cache/") + System.currentTimeMillis() + IMAGE_SUBFIX;
		Uri fileUri = Uri.fromFile(new File(fileName));
		in.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		act.startActivityForResult(in, PICK_TACK_PHOTO);
	}

	private Uri fileUri;

	@SuppressWarnings("deprecation")
	public String getPath(Uri uri) {
		String path = null;
		String[] projection = { MediaStore.Images.Media.DATA };
		CursorLoader loader = new CursorLoader(act, uri, projection, null,
				null, null);
		Cursor cursor = loader.loadInBackground();
		if (cursor != null) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			if (cursor.moveToFirst()) {
				path = cursor.getString(column_index);
			}
			cursor.close();
		}
		if (path == null) {
			path = uri.toString().substring(7, uri.toString().length());
		}
		return path;
	}

	/**
	 * Only the crop result yields a path; a camera or gallery result starts the crop and returns
	 * null, and the path arrives on the later CUTCLIP call.
	 */
	public String onActivityResult(int requestCode, int resultCode, Intent data) {
		String imgPath = null;
		if (resultCode == NONE) {
			return imgPath;
		}
		/** 使用照相功能返回的图片 */
		if (requestCode == PICK_TACK_PHOTO) {
			if (resultCode == Activity.RESULT_OK) {
				// An empty name means initCamera was not called on this instance.
				if (TextUtils.isEmpty(fileName)) {
					return imgPath;
				}
				startPhotoZoom(Uri.fromFile(new File(fileName)));
			} else if (resultCode == Activity.RESULT_CANCELED) {
				ToastUtilts.t(R.string.cancel_save_pic);
			}
		}
		// Checked after the camera branch because a capture with EXTRA_OUTPUT may return no data
		// intent, yet its crop must still start.
		if (data == null) {
			return imgPath;
		}
		/** 使用系统相册功能返回的图片 */
		if (requestCode == PICK_SYSTEM_PHOTO) {
			if (resultCode == Activity.RESULT_OK) {
				startPhotoZoom(data.getData());
			} else if (resultCode == Activity.RESULT_CANCELED) {
				ToastUtilts.t(R.string.cancel_save_pic);
				return imgPath;
			}
		}
		if (requestCode == CUTCLIP && resultCode == Activity.RESULT_OK) {
			imgPath = getCutClipPath(data);
		} else if (requestCode == CUTCLIP && resultCode == Activity.RESULT_CANCELED) {
			ToastUtilts.t(R.string.cancel_save_pic);
		}
		return imgPath;
	}

	private String getCutClipPath(Intent data) {
		Bundle extras = data.getExtras();
		String imagePath = null;
		if (extras != null) {
			// A missing extras bundle gives null; otherwise saveBitmap's return value becomes the
			// path.
			Bitmap photo = extras.getParcelable("data");
			imagePath = BitmapUtils.saveBitmap("clip_temp", photo);
		}
		return imagePath;
	}

	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		// 照片的原始资源地址
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的图片裁剪管理视图快上可裁剪
		intent.putExtra("crop", "true");
		if (isRectagle) {
			// aspectX aspectY 是宽高的比例
			intent.putExtra("aspectX", 3);
			intent.putExtra("aspectY", 2);
		} else {
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
		}
		// outputX,outputY 是裁剪图片宽高
		intent.putExtra("outputX", dp2px(80));
		intent.putExtra("outputY", dp2px(80));
		// return-data makes the crop activity send the bitmap back in the result intent, where
		// getCutClipPath reads it under "data".
		intent.putExtra("return-data", true);
		act.startActivityForResult(intent, CUTCLIP);
	}

	/**
	 * dp 单位转 px
	 */
	private int dp2px(int dp) {
		// Uses scaledDensity, which includes the user's font scale, and rounds half up: 80 dp at
		// scale 1.5 gives (int)(120.5) = 120 px.
		float scale = act.getResources().getDisplayMetrics().scaledDensity;
		return (int) (dp * scale + 0.5f);
	}
	
	public AlertDialog showPickDialog() {
		AlertDialog alertDialog = new AlertDialog.Builder(act)
				.create();
		// The dialog is shown before setContentView so the custom layout replaces its content;
		// screen width, transparent background and bottom gravity make it a full-width bottom
		// sheet.
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.select_pic_layout);
		window.setLayout(window.getContext().getResources()
				.getDisplayMetrics().widthPixels,
				LayoutParams.WRAP_CONTENT);

		window.getDecorView().setBackgroundColor(Color.parseColor("#00000000"));
		window.setGravity(Gravity.BOTTOM);
		// 添加动画
		window.setWindowAnimations(R.style.dialog_up_down_animation);
		// 点击窗口外部消失
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		alertDialog.setCanceledOnTouchOutside(true);
		window.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		window.findViewById(R.id.btn_pick_photo).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each source button starts its request before dismissing, leaving the result to
				// onActivityResult.
				selectImage();
				alertDialog.dismiss();
			}
		});
		window.findViewById(R.id.btn_take_photo).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initCamera();
				alertDialog.dismiss();
			}
		});
		return alertDialog;
	}
}
