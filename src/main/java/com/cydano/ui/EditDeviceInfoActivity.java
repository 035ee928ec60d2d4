/*
 * Shows and edits one device passed in the launching intent: its picture, its name, a text summary
 * of its state and firmware, and a firmware upgrade button. initView reads the device first, then
 * binds views in findView, then sizes and fills the picture, because both later steps read
 * curDevice and the picture step needs deviceIconView bound. Name edits go through the StateButton
 * listener, which sends a rename command, stores the name locally and starts one device list
 * refresh. Picked pictures come back in onActivityResult and are saved under the device serial. A
 * few string conversion helpers sit alongside.
 */
package com.cydano.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydano.bean.LKDeviceInfo;
import com.cydano.eguanjia.R;
import com.cydano.protocol.JCmdProvider;
import com.cydano.protocol.TRDeviceManager;
import com.cydano.task.RefreshDevListTask;
import com.cydano.utils.BitmapUtils;
import com.cydano.utils.FileUtils;
import com.cydano.utils.PicturePicker;
import com.cydano.utils.ScreenUtils;
import com.cydano.widget.State;
import com.cydano.widget.StateButton;
import com.cydano.widget.StateChangeListener;

public class EditDeviceInfoActivity extends TitleActivity {
	private EditText mDeviceTextView;
	private PicturePicker pickPhotoHelper;
	private ImageView deviceIconView;
	/**
	 * Path of the last picture returned by the picker, null until a result arrives.
	 */
	private String devPicUrl = null;
	private LKDeviceInfo curDevice;
	private TextView descriptTv;
	private StateButton editName;
	/**
	 * Preferences file "DEV", where saved names are keyed by the device serial.
	 */
	private SharedPreferences mSharedPreferences;

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setCustomTitle(R.string.device_property);
		View view = getLayoutInflater().inflate(R.layout.activity_edit_device,
				content_Frame, false);
		// Must be set before findView and settingImage, which both dereference curDevice.
		curDevice = (LKDeviceInfo) getIntent().getSerializableExtra("device");
		mSharedPreferences = getSharedPreferences("DEV", MODE_PRIVATE);
		addContentView(view);
		findView(view);
		pickPhotoHelper = PicturePicker.init(this);
		settingImage();
	}

	@SuppressLint("NewApi")
	private void settingImage() {
		// The cast assumes the image view sits in a FrameLayout.
		android.widget.FrameLayout.LayoutParams parames = (FrameLayout.LayoutParams) deviceIconView
				.getLayoutParams();
		parames.width = ScreenUtils.getRectOfScreen(this).x
				- getResources().getDimensionPixelSize(R.dimen.distance_20);
		// Height keeps a 3:2 ratio; e.g. a width of 1040 px gives 1040 * 2 / 3 = 693 px after
		// integer division.
		parames.height = parames.width * 2 / 3;
		deviceIconView.setLayoutParams(parames);
		Bitmap mBitmap = BitmapUtils.getDevBitmap(curDevice);
		// Without a stored device picture, a default drawable is set as the background rather than
		// as the image source.
		if (mBitmap != null) {
			deviceIconView.setImageBitmap(mBitmap);
		} else {
			Drawable mDrawable = ContextCompat.getDrawable(
					getApplicationContext(), R.drawable.custom_room);
			deviceIconView.setBackground(mDrawable);
		}
	}

	private void findView(View view) {
		((TextView) getView(view, R.id.edit_device_activity_property))
				.setCompoundDrawablePadding(getResources()
						.getDimensionPixelOffset(R.dimen.distance_10));
		descriptTv = getView(view, R.id.dev_des);
		descriptTv.setText(getDevDes(curDevice));
		getView(view, R.id.edit_device_activity_selectimg).setOnClickListener(
				listener);
		editName = getView(view,
				R.id.edit_device_activity_edit_device_name);
		// Off shows the edit icon and on shows the submit icon; switching on opens the field for
		// typing, switching off validates and saves.
		editName.setStateOffIcon(R.drawable.edit_device_name)
				.setStateOnIcon(R.drawable.submit_device_name)
				.setStateListener(new StateChangeListener() {
					@Override
					public void on(View v) {
						mDeviceTextView.setFocusableInTouchMode(true);
						mDeviceTextView.requestFocus();
						mDeviceTextView.selectAll();
						InputMethodManager inputManager =
						(InputMethodManager)EditDeviceInfoActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(mDeviceTextView, 0);

					}

					@Override
					public void off(View v) {
						// An empty name only shows a notice; nothing is sent or stored.
						if (mDeviceTextView.getText().length() == 0) {
							toast(R.string.notify_no_name);
						} else {
							// The literal "!ENAME#" is rejected and the button is put back to ON
							// so editing continues.
							if(mDeviceTextView.getText().toString().equals("!ENAME#")){
								toast(R.string.error_name);
								editName.setState(State.ON);
							}else{
							submitDeviceName(mDeviceTextView.getText().toString());
							// The name is also kept locally under the device serial; commit writes
							// synchronously.
							mSharedPreferences.edit().putString(curDevice.getStrSN(),
									mDeviceTextView.getText().toString()).commit();


							// Locks the field again so a touch no longer edits it until edit mode
							// is entered.
							mDeviceTextView.setFocusableInTouchMode(false);
							mDeviceTextView.clearFocus();
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(mDeviceTextView.getWindowToken(),0); //强制隐藏键盘
						}
						}
					}
				});
		// These views are bound after the listener is built; the listener reads mDeviceTextView
		// only when it fires, so this order works.
		deviceIconView = getView(view,
				R.id.edit_device_activity_deviceimg);
		mDeviceTextView = getView(view,
				R.id.edit_device_activity_device_name);
		mDeviceTextView.setText(curDevice.getStrDevName());
		mDeviceTextView.setOnClickListener(listener);
		getView(view, R.id.update_device_firmware).setOnClickListener(listener);
	}

	/**
	 * Keeps chars 0 to 255 as they are and replaces every other char with its UTF-8 bytes, each
	 * written as a full-width colon plus uppercase hex; e.g. '中' becomes "：E4：B8：AD".
	 */
	public static String toUtf8String(String s){
		StringBuffer sb = new StringBuffer();
		for (int i=0;i<s.length();i++){

			char c = s.charAt(i);
			if (c >= 0 && c <= 255){
				sb.append(c);
			}else{
				byte[] b;
				try{
					b = Character.toString(c).getBytes("utf-8");
				} catch (Exception ex){
					System.err.println(ex);
					b = new byte[0];
				}
				for (int j=0;j < b.length;j++){
					int k = b[j];
					// Turns the signed byte into 0 to 255 before hex formatting.
					if (k < 0) k += 256;
					sb.append("：" + Integer.toHexString(k).toUpperCase());
				}
			}
		}
		return sb.toString();
	}
	/**
	 * 16进制字符传转换成字符串
	 */
	public static String hexStringToString(String str){
		if (str == null || str.equals("")) {
			return null;
		}
		// Spaces are dropped, then each pair of hex digits becomes one byte; e.g. "48 69" gives
		// 0x48 0x69, decoded as UTF-8 to "Hi". An odd last digit is ignored, and a pair that fails
		// to parse leaves a zero byte.
		str = str.replace(" ","");
		byte[] baKeyword = new byte[str.length()/2];
		for(int i = 0; i < baKeyword.length; i++){
			try{
				baKeyword[i] = (byte)(0xff& Integer.parseInt(str.substring(i*2, i*2+2),16));
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		try{
			str = new String(baKeyword,"UTF-8");
		}catch(Exception e1){
			e1.printStackTrace();
		}
		return str;
	}
	/**
	 * Hex of the string's bytes in the platform default charset, lowercase and unpadded, so byte
	 * 0x0A becomes "a"; negative bytes print as two digits, e.g. -1 gives "ff".
	 */
	public static String strTo16(String s) {
		String str = "";
		for (int i = 0; i < s.getBytes().length; i++) {
			str += String.format("%x",s.getBytes()[i]);
		}
		return str;
	}
	/**
	 * Joins each char's binary form without padding or separators; e.g. "A" gives "1000001".
	 */
	public String StrToBinstr(String str) {
		char[] strChar=str.toCharArray();
		String result="";
		for(int i=0;i <strChar.length;i++){
			result +=Integer.toBinaryString(strChar[i]);
		}
		return result;
	}
	/**
	 * Builds the summary as label and value pairs separated by blank lines: edition, online state,
	 * serial, current version and newer firmware.
	 */
	private CharSequence getDevDes(LKDeviceInfo device) {
		StringBuilder sb = new StringBuilder();
		int hasNewVersion = device.getFwType();// 0代表没有，1代表WiFi的，2代表MCU的
		// Stays the "no" string when the firmware type is 0.
		String version = getString(R.string.no);
		switch (hasNewVersion) {
		case 1:
			version = device.getFwVersion() + getString(R.string.fwtype_wifi);
			break;
		case 2:
			version = device.getFwVersion() + getString(R.string.fwtype_cpu);
			break;
		case 0:
			break;
		// Any other type still shows the version, with the unknown suffix.
		default:
			version = device.getFwVersion()
					+ getString(R.string.fwtype_unknown);
			break;
		}
		String edition;
		// Three edition codes are shown as other model names; any other edition is shown
		// unchanged.
		if (device.getStrEdition().equals("CS-1TEK0")){
			edition = "EKYKX-D03U";
		}else if (device.getStrEdition().equals("CS-1TEK1")){
			edition = "EKYKX-E04U";
		}
		else if (device.getStrEdition().equals("CS-1C1")){
			edition = "EKYKX-E05U";
		}
		else
			edition = device.getStrEdition();
		sb.append(getString(R.string.dev_edition))
				.append(edition)
				.append("\n\n")
				.append(getString(R.string.work_state))
				.append(device.getStConnect() == 1 ? getString(R.string.online)
						: getString(R.string.offline))
				.append("\n\n")
				.append(getString(R.string.signal))
				.append(device.getStrSN())
				.append("\n\n")
				.append(getString(R.string.dev_version))
				.append(device.getStrVersion())
				.append("\n\n")
				.append(getString(R.string.dev_news_version))
				.append(version);
		return sb.toString();
	}

	/**
	 * Sends the rename as a JSON command addressed by the device index, then asks the refresh task
	 * for a single device list refresh.
	 */
	protected void submitDeviceName(String name) {
		String cmd = JCmdProvider.cmdSetDevName(curDevice.getStrIndex(),name);
		TRDeviceManager.getInstance().dmiJsonCommand(cmd);
		RefreshDevListTask.getInstance(this).setMaxRefreshTimes(1).startTime();

	}

	private void showPickDialog() {
		pickPhotoHelper.showPickDialog();
	}

	@Override
	protected void viewClick(View v) {
		super.viewClick(v);
		switch (v.getId()) {
		case R.id.edit_device_activity_device_name:
			// Tapping the field enters edit mode and also sets the button ON, so its next press
			// submits the name; taps while the field already has focus do nothing here.
			if(!(mDeviceTextView.isFocused())){
				mDeviceTextView.setFocusableInTouchMode(true);
				mDeviceTextView.requestFocus();
				mDeviceTextView.selectAll();
				editName.setState(State.ON);
				InputMethodManager imm =
						(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(v, 0);
			}

			break;
		case R.id.edit_device_activity_selectimg:
			showPickDialog();
			break;
		case R.id.update_device_firmware:
			// Only types 1 and 2 send an upgrade command; type 0 reports nothing to upgrade and
			// any other value reports failure.
			if (curDevice.getFwType() == 1 || curDevice.getFwType() == 2) {
				String cmd = JCmdProvider.cmdDoUpgradeFw(curDevice.getStrIndex());
				TRDeviceManager.getInstance().dmiJsonCommand(cmd);
				toast(getString(R.string.fw_to_upgrade_start));
			} else if (curDevice.getFwType() == 0) {
				toast(getString(R.string.fw_to_upgrade_none));
			} else {
				toast(getString(R.string.fw_to_upgrade_failed));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		devPicUrl = pickPhotoHelper
				.onActivityResult(requestCode, resultCode, data);
		// Work continues only when the picker returns a non-empty path.
		if (!TextUtils.isEmpty(devPicUrl)) {
			// The picture is named after the serial, falling back to the device id; with neither,
			// the picture is dropped with a notice.
			String picName = curDevice.getStrSN();
			if (TextUtils.isEmpty(picName)) {
				picName = curDevice.getId();
				if (TextUtils.isEmpty(picName)) {
					toast(R.string.cannot_get_info_form_device);
					return;
				}
			}
			Bitmap mBitmap = BitmapUtils.saveDevIcon(devPicUrl, picName);
			if (mBitmap != null) {
				deviceIconView.setImageBitmap(mBitmap);
				// After a successful save the cache is cleared and one device list refresh is
				// started.
				FileUtils.clearCache();
				RefreshDevListTask.getInstance(this).setMaxRefreshTimes(1)
						.startTime();
			}
		}
	}
}
