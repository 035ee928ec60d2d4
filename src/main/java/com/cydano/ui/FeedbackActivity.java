/*
 * Sends user feedback by email: the user types text and may attach one picked image, which a tap
 * picks and a long press clears. The title bar's right button hides the keyboard and, for
 * non-blank text, runs SendEmailTask. That task checks the network, shows a waiting dialog, sends
 * in the background and clears the form on success. selectedImagePath is shared by picking,
 * clearing and sending, so it decides whether an attachment goes out.
 */
package com.cydano.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.cydano.eguanjia.R;
import com.cydano.task.UserTask;
import com.cydano.utils.BitmapUtils;
import com.cydano.utils.DialogFactory;
import com.cydano.utils.EmailSender;
import com.cydano.utils.NetUtils;
import com.cydano.utils.PicturePicker;

public class FeedbackActivity extends TitleActivity implements
		View.OnLongClickListener {
	private ImageView imageView;
	private EditText editText;
	private PicturePicker photoHelper = PicturePicker.init(this);
	private String selectedImagePath = null;
	private InputMethodManager imm;

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);

		setCustomTitle(R.string.feedback);
		setMButtonText(R.string.send);
		View view = getLayoutInflater().inflate(R.layout.feedback,
				content_Frame, false);
		addContentView(view);

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		editText = getView(view, R.id.mfeedback_edit);
		imageView = getView(view, R.id.fb_img_select);
		imageView.setOnClickListener(listener);

		imageView.setOnLongClickListener(this);
	}

	@Override
	protected void viewClick(View v) {

		super.viewClick(v);
		switch (v.getId()) {
		case R.id.bt_right:
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); // 强制隐藏键盘
			checkContentAndSend();
			break;
		case R.id.fb_img_select:
			selectPhoto();
			break;
		}
	}

	private void checkContentAndSend() {
		String content = editText.getText().toString().trim();
		// Text that is blank after trimming is ignored without any message.
		if (!TextUtils.isEmpty(content)) {
			// Parameters are passed in order: text first, then the image path, which may be null.
			new SendEmailTask()
					.ReadyAndexecute(new String[] { content, selectedImagePath });
		}
	}

	private void selectPhoto() {
		photoHelper.selectImage();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case PicturePicker.PICK_SYSTEM_PHOTO:
			// A cancelled pick keeps the previous image and path.
			if (resultCode == RESULT_OK) {
				getPicAndPath(data);
			}
			break;
		}
	}

	private void getPicAndPath(Intent data) {
		Uri uri = data.getData();
		selectedImagePath = photoHelper.getPath(uri);
		Bitmap bitmap = BitmapFactory.decodeFile(selectedImagePath);
		// When decoding fails the path is cleared too, so an unreadable file is never attached.
		if (bitmap == null) { // 选中的文件不是可读的图片，不附带图片
			imageView.setImageResource(R.drawable.add_picture_selector);
			selectedImagePath = null;
			return;
		}
		// Only the 80x80 preview is scaled; the file at the kept path is attached unchanged.
		bitmap = Bitmap.createScaledBitmap(bitmap, 80, 80, true);

		int degree = BitmapUtils.readPictureDegree(selectedImagePath);
		if (degree != 0) { // 旋转照片角度，防止头像横着显示
			bitmap = BitmapUtils.rotateBitmap(bitmap, degree);
		}
		imageView.setImageBitmap(bitmap);
	}

	/**
	 * Returns a status string that onPostExecute compares; any exception from the sender maps to
	 * failure.
	 */
	private String doSendmail(String content, String filePath) {
		EmailSender sender = new EmailSender();
		sender.setProperties("smtp.exmail.qq.com", "465");
		try {
			sender.setMessage("feedback-sender@mail.example", getResources().getString(R.string.app_name), content);
			if (filePath != null) {
				sender.addAttachment(filePath);
			}
			sender.setReceiver(new String[] { "feedback-inbox@mail.example" });
			sender.sendEmail("smtp.exmail.qq.com", "feedback-sender@mail.example", "YOUR_SMTP_PASSWORD");
			return "success";
		} catch (Exception e) {
			e.printStackTrace();
			return "failure";
		}
	}

	private class SendEmailTask extends UserTask<String, Integer, String> {

		private AlertDialog ad = null;

		@Override
		protected boolean beforeExecute() {
			boolean result;
			if (NetUtils.isNetworkConnected(FeedbackActivity.this)) {
				result = true;
			} else {
				toast(R.string.The_network_is_unavailable);
				result = false;
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			ad = DialogFactory.showWaitDailog(FeedbackActivity.this, R.string.sending);
		}

		@Override
		protected String doInBackground(String... params) {
			return doSendmail(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			if (ad != null) {
				ad.dismiss();
			}
			// Success clears the text, preview and path so the next send starts fresh. Failure
			// keeps them so the user can retry.
			if (result.equals("success")) {
				editText.setText("");
				toast(R.string.send_success);
				imageView.setImageResource(R.drawable.add_picture_selector);
				selectedImagePath = null;
			} else {
				toast(R.string.send_fail);
			}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		if (v.getId() == R.id.fb_img_select) {
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.add_picture_selector));
			selectedImagePath = null;
		}
		// Returning true consumes the long press, so no click, and no picker, follows it.
		return true;
	}
}
