/*
 * Shows one device's live state and sends control commands for it. The device object arrives in
 * the launching intent and fills the views through setData. It is then replaced each time the
 * RefreshDevTask listener delivers a newer copy, and that task runs between onResume and onPause.
 * User actions (wheel drag, power, lock, mode tabs, heating toggles) each send a JSON command
 * through TRDeviceManager, and the next refresh brings back the device's reported state. Sharing
 * posts a "share_device" event on EventManager, and the outcome comes back through onEvent, which
 * closes the wait dialog.
 */
package com.cydano.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvefen.sdk.util.LogUtil;
import com.cydano.bean.LKDeviceInfo;
import com.cydano.commom.EventManager;
import com.cydano.eguanjia.AppManager;
import com.cydano.eguanjia.R;
import com.cydano.protocol.JCmdProvider;
import com.cydano.protocol.TRDeviceManager;
import com.cydano.task.RefreshDevTask;
import com.cydano.utils.BaseEffects;
import com.cydano.utils.BitmapUtils;
import com.cydano.utils.DeviceUtils;
import com.cydano.utils.DialogFactory;
import com.cydano.utils.DialogListListener;
import com.cydano.utils.FlipH;
import com.cydano.utils.FlipHH;
import com.cydano.utils.FlipHHo;
import com.cydano.utils.FlipHo;
import com.cydano.utils.GlobalCfg;
import com.cydano.utils.IntentHelper;
import com.cydano.widget.ScaleView;
import com.cydano.widget.ShowHumidityView;
import com.cydano.widget.ShowTempView;
import com.cydano.widget.State;
import com.cydano.widget.StateButton;
import com.cydano.widget.StateButtonGroup;
import com.cydano.widget.StateChangeListener;
import com.cydano.widget.StateTButton;
import com.cydano.widget.TempWheelView;

/**
 * Registered as an EventManager listener in initView and removed in onDestroy, so share results
 * reach onEvent only while this screen exists.
 */
public class ControlDeviceActivityLKC extends BaseActivity implements
		EventManager.EventListener {

	private ImageButton shareBt;
	/**
	 * Wait dialog shown while a share request is outstanding; onEvent dismisses it on any incoming
	 * event.
	 */
	private AlertDialog shareDialog;

	private TempWheelView mCenterWheelView;
	private ScaleView markView;

	private FlipHo tempAnimOut;
	private FlipHHo humidityAnimOut;
	private FlipH tempAnimIn;
	private FlipHH humidityAnimIn;
	private RelativeLayout tempRLayout, humidityRLayout;

	/**
	 * Set while the wheel is being dragged so that setData does not overwrite the wheel position
	 * with a refreshed device value; cleared on the final change of the gesture.
	 */
	private boolean isMoving = false;
	/**
	 * True when the last device snapshot reported power 0; drives the disabling of the wheel and
	 * the work-mode buttons.
	 */
	private boolean isPoweroff = false;
	private String[] runModeStr, workModeStr, windSpeedStr, humiIndics;
	private RefreshDevTask refreshTask;

	private StateButton powerBt, lockBt, humidityBt;
	private StateButtonGroup groupControl, groupChild; // groupChild控制风速 模式等调用
	private StateTButton controlTempBt, controlColdBt, controlWindBt, // 控制
			energySaveBt, constantTempBt, leaveHomeBt, // 设置
			heatAcBtn, heatGroundBtn;

	private TextView center_temp, center_humidity, // 中间的两个值
			center_humi_indication; // 湿度指示符

	private ShowHumidityView center_HumityView;
	private ShowTempView showtemptv;

	/**
	 * Latest device snapshot, first taken from the intent extra "device" and then replaced by each
	 * refresh; its string index addresses every command sent from this screen.
	 */
	private LKDeviceInfo curDevice;

	/**
	 * Sends the value unchanged; the wheel listener passes twice the wheel value.
	 */
	private void setTemp(float temp) {
		TRDeviceManager.getInstance().dmiJsonCommand(
				JCmdProvider.cmdSetTemp(curDevice.getStrIndex(), temp));
	}

	private TempWheelView.AngleValueChangeListener valueChangeListener = new TempWheelView.AngleValueChangeListener() {

		@Override
		public void valueChange(float curAngle, boolean isLast) {

			// Each move updates the floating readout and the scale and marks a drag as in
			// progress.
			showtemptv.showTempValue(String.valueOf(curAngle));
			showtemptv.dismiss();
			markView.show();
			markView.dismiss();
			isMoving = true;

			// Only the last change of a gesture sends a command, so one drag produces one request.
			// The wheel shows half the device value, so a wheel value of 22.5 is sent as 45,
			// matching the division by 2 in setData.
			if (isLast) {
				isMoving = false;
				setTemp(curAngle * 2);
			}

		}
	};

	@Override
	protected void initView(Bundle savedInstanceState) {
		// findView must run first because it reads curDevice from the intent and loads the string
		// arrays that setData indexes into; the refresh task is created only after the first
		// display.
		setContentView(R.layout.activity_device_control_lkc);
		findView();
		setData(curDevice);
		doRefresh();
		EventManager.getDefault().register(this);
	}

	private void doRefresh() {
		// The listener replaces curDevice and redraws; onResume restarts the task, while onPause
		// and onDestroy stop it.
		refreshTask = RefreshDevTask.init(curDevice.getStrIndex());
		refreshTask.setListener(new RefreshDevTask.RefreshDevListener() {

			@Override
			public void refresh(LKDeviceInfo devInfo) {
				curDevice = devInfo;
				setData(curDevice);
			}

		});
	}

	private void findView() {

		// Read before anything else because initTitleView and initBottom use it.
		curDevice = (LKDeviceInfo) getIntent().getSerializableExtra("device");

		initTitleView();

		mCenterWheelView = getView(R.id.center_temp_control_wheel);
		center_HumityView = getView(R.id.center_show_humidity_view);
		mCenterWheelView.setValueChangeListener(valueChangeListener);
		showtemptv = getView(R.id.activity_device_control_showtemptv);

		markView = getView(R.id.right_mark_view);
		markView.setListener(fineTuningListener);

		powerBt = getView(R.id.activity_device_control_power);
		// Vibration is on whenever the global flag is nonzero.
		powerBt.setNeedVibrate(GlobalCfg.getInstance().getFlagVibrate() != 0);
		lockBt = getView(R.id.activity_device_control_locked);
		lockBt.setNeedVibrate(GlobalCfg.getInstance().getFlagVibrate() != 0);
		humidityBt = getView(R.id.activity_device_control_humidity);
		humidityBt.setNeedVibrate(false);
		setListener();
		powerBt.setStateOffIcon(R.drawable.power_off).setStateOnIcon(
				R.drawable.power_on);
		lockBt.setStateOffIcon(R.drawable.device_lock_nomal).setStateOnIcon(
				R.drawable.device_lock_press);
		humidityBt
				.setStateOffIcon(R.drawable.device_windset_nomal)
				.setStateOnIcon(R.drawable.device_windset_press);
		humidityBt.setStateListener(humidityStateListener);

		getView(R.id.activity_device_control_energy).setOnClickListener(
				listener);

		tempRLayout = getView(R.id.temp_layout_rl);
		humidityRLayout = getView(R.id.humidity_layout_rl);
		// The humidity panel starts hidden; the humidity button flips between the two panels.
		humidityRLayout.setVisibility(View.INVISIBLE);

		center_humi_indication = getView(R.id.indication_humi);
		center_humidity = getView(R.id.center_humidity);
		center_humidity.setCompoundDrawablePadding(getResources()
				.getDimensionPixelOffset(R.dimen.distance_5)); // 为图标添加一段距离
		center_temp = getView(R.id.center_temp);

		// for lkc 隐藏为LKC 定制的数值
		getView(R.id.under_control_lb).setVisibility(View.GONE);

		initAnim();
		initBottom();
		// Loaded last, but before setData runs from initView, which indexes into these arrays.
		getStr();

	}

	private void setListener() {
		powerBt.setStateListener(new StateChangeListener() {

			@Override
			public void on(View btn) {
				// The wheel is enabled at once, before a refresh confirms the new power state.
				changePowerState(1);
				mCenterWheelView.setDisable(false);
			}

			@Override
			public void off(View btn) {
				changePowerState(0);
				mCenterWheelView.setDisable(true);
			}
		});
		lockBt.setStateListener(new StateChangeListener() {

			@Override
			public void on(View btn) {
				changeLockState(1);
			}

			@Override
			public void off(View btn) {
				changeLockState(0);
			}
		});
	}

	protected void changeLockState(int state) {
		TRDeviceManager.getInstance().dmiJsonCommand(
				JCmdProvider.cmdSetDevLocked(curDevice.getStrIndex(), state));
	}

	protected void changePowerState(int state) {
		TRDeviceManager.getInstance().dmiJsonCommand(
				JCmdProvider.cmdSetDevPower(curDevice.getStrIndex(), state));
	}

	private void getStr() {
		workModeStr = getResources().getStringArray(R.array.state_child_one);
		runModeStr = getResources().getStringArray(R.array.state_child_two);
		windSpeedStr = getResources().getStringArray(R.array.state_child_three);
		humiIndics = getResources().getStringArray(R.array.humi_indis);
	}

	/**
	 * Does nothing for a null snapshot.
	 */
	private void setData(LKDeviceInfo info) {

		if (info != null) {

			// the current value
			if (!isMoving)
				mCenterWheelView.setTempValue(info.getValExprTemp() / 2f);
			center_HumityView.setDegress(info.getEqTemperature(),
					info.getEqHumidity());
			// eqDesc values above 0 map to index eqDesc-1, and 0 or below map to 0; for example 3
			// picks humiIndics[2].
			center_humi_indication.setText(humiIndics[(info.getEqDesc() > 0 ? info
					.getEqDesc() - 1 : 0)]);
			String tempStr = (info.getValTemp() / 2f)
					+ getString(R.string.temp_symbol);
			// Shrinks to 70% the two characters just before the final character of the string.
			center_temp.setText(markText(tempStr, tempStr.length() - 3,
					tempStr.length() - 1, 0.7f));
			// Humidity is cast to int and only the trailing percent sign is shrunk to 80%.
			String humiStr = (int) info.getValRH() + "%";
			center_humidity.setText(markText(humiStr, humiStr.length() - 1,
					humiStr.length(), 0.8f));

			// bottom btn
			controlTempBt.setText(workModeStr[info.getValWorkMode()]);
			// The child row shows the list for whichever top tab is selected, with the current
			// value from getCurIndex as the selected text.
			String[] strs = getCurStrs();
			groupChild.setChildText(strs, strs[getCurIndex(info)]);

			// top left tab
			powerBt.setState(info.getStPower() == 1 ? State.ON : State.OFF);
			lockBt.setState(info.getStLock() == 1 ? State.ON : State.OFF);

			// 工作模式状态值变换
			int valRunIndex = info.getValRunMode();
			if (valRunIndex == 4) { // 地暖状态
				heatAcBtn.setState(State.OFF);
				heatGroundBtn.setState(State.ON);
				valRunIndex = 1;
			} else if (valRunIndex == 5) {// 空调
				heatAcBtn.setState(State.ON);
				heatGroundBtn.setState(State.OFF);
				valRunIndex = 1;
			} else if (valRunIndex == 0) {// 全开
				heatAcBtn.setState(State.ON);
				heatGroundBtn.setState(State.ON);
				valRunIndex = 1;
			} else if(valRunIndex == 1){
				heatAcBtn.setState(State.OFF);
				heatGroundBtn.setState(State.OFF);
				valRunIndex = 0;// 状态值1 显示为第0项
			} else{
				heatAcBtn.setState(State.OFF);
				heatGroundBtn.setState(State.OFF);
			}

			// Only AC editions show the run-mode and fan tabs (initBottom hides them otherwise),
			// so their labels are set only for those. Fan speed uses the low four bits, e.g. 0x23
			// gives index 3.
			if (DeviceUtils.isAC(info.getStrEdition())) {
				controlColdBt.setText(runModeStr[valRunIndex]);
				controlWindBt
						.setText(windSpeedStr[info.getValFanSpeed() & 0xF]);
			}
			// Power 0 disables the wheel and the three work-mode buttons; any other value enables
			// them.
			isPoweroff = info.getStPower() == 0 ? true : false;
			mCenterWheelView.setDisable(isPoweroff);
			energySaveBt.setDisable(isPoweroff);
			leaveHomeBt.setDisable(isPoweroff);
			constantTempBt.setDisable(isPoweroff);
		}
	}
	
	/**
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 */
	public static int getLocalVersion(Context ctx) {
		// Returns the installed versionCode, or 0 when the package lookup throws
		// NameNotFoundException.
		int localVersion = 0;
		try {
			PackageInfo packageInfo = ctx.getApplicationContext()
					.getPackageManager()
					.getPackageInfo(ctx.getPackageName(), 0);
			localVersion = packageInfo.versionCode;
			LogUtil.d("本软件的版本号：" + localVersion);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return localVersion;
	}

	/**
	 * Picks the string list for the selected top tab, falling back to work modes for unknown
	 * indices; it must stay in step with getCurIndex.
	 */
	private String[] getCurStrs() {
		String[] strs = null;
		int type = groupControl.getSelectedIndex();
		switch (type) {
		case 0:// 设置
			strs = workModeStr;
			break;
		case 1:
			// 制冷
			strs = runModeStr;
			break;
		case 2:
			// 通风
			strs = windSpeedStr;
			break;
		default:
			strs = workModeStr;
			break;
		}
		return strs;
	}

	/**
	 * For the run-mode tab, 0 and 1 are swapped and values above 2 fold to 1, matching setData:
	 * run mode 1 is entry 0, modes 0, 4 and 5 are entry 1, and 2 stays 2.
	 */
	private int getCurIndex(LKDeviceInfo info) {
		int index = 0;
		int type = groupControl.getSelectedIndex();
		switch (type) {
		case 0:// 设置
			index = info.getValWorkMode();

			break;
		case 1:
			// 制冷
			index = info.getValRunMode();
			if (index == 1)
				index = 0;
			else if (index == 0)
				index = 1;
			else if (index > 2)
				index = 1;
			break;
		case 2:
			// 风速
			index = info.getValFanSpeed() & 0xF;
			break;
		default:
			// 设置
			index = info.getValWorkMode();
			break;
		}

		return index;
	}

	/**
	 * Switching on flips the temperature panel out and, through tempAnimOut's afterAnim, the
	 * humidity panel in; off does the reverse. clearAnimation first stops any flip still running
	 * on that panel.
	 */
	private StateChangeListener humidityStateListener = new StateChangeListener() {

		@Override
		public void on(View btn) {
			tempRLayout.clearAnimation();
			tempAnimOut.start(tempRLayout);
		}

		@Override
		public void off(View btn) {
			humidityRLayout.clearAnimation();
			humidityAnimOut.start(humidityRLayout);
		}
	};

	/**
	 * Applies a relative text size to the characters from start (inclusive) to end (exclusive).
	 */
	private SpannableStringBuilder markText(String str, int start, int end,
			float proportion) {
		SpannableStringBuilder style = new SpannableStringBuilder(str);
		style.setSpan(new RelativeSizeSpan(proportion), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return style;
	}

	private void initBottom() {
		groupControl = getView(R.id.control_layout);
		groupChild = getView(R.id.under_control_ll);

		energySaveBt = getView(R.id.activity_device_energy_save);
		constantTempBt = getView(R.id.activity_device_constant_temp);
		leaveHomeBt = getView(R.id.activity_device_leave_home);

		heatAcBtn = getView(R.id.heat_ac);
		heatGroundBtn = getView(R.id.heat_ground);

		controlTempBt = getView(R.id.activity_device_temp_c);
		controlColdBt = getView(R.id.activity_device_cold_c);
		controlWindBt = getView(R.id.activity_device_wind_c);

		if (!DeviceUtils.isAC(curDevice.getStrEdition())) {
			((RelativeLayout) controlColdBt.getParent())
					.setVisibility(View.GONE);
			((RelativeLayout) controlWindBt.getParent())
					.setVisibility(View.GONE);
		}

		// Starting states are constant temperature ON and energy save and leave home OFF. Each of
		// the three sends changeMode with a fixed value (energy save 1, constant temperature 0,
		// leave home 2), and switching off sends nothing.
		energySaveBt.setStateOffIcon(R.drawable.device_state_off)
				.setStateOnIcon(R.drawable.device_state_on)
				.setState(State.OFF);
		// Which command that value goes to depends on which string list the button's current text
		// belongs to; see changeMode.
		energySaveBt.setStateListener(new StateChangeListener() {
			@Override
			public void on(View btn) {
				ChangeControlLayoutText(btn);
				changeMode(((StateTButton) btn).getText().toString(), 1);
			}

			@Override
			public void off(View btn) {
			}
		});

		constantTempBt.setStateOffIcon(R.drawable.device_state_off)
				.setStateOnIcon(R.drawable.device_state_on).setState(State.ON);
		constantTempBt.setStateListener(new StateChangeListener() {
			@Override
			public void on(View btn) {
				ChangeControlLayoutText(btn);
				changeMode(((StateTButton) btn).getText().toString(), 0);
			}

			@Override
			public void off(View btn) {
			}
		});

		leaveHomeBt.setStateOffIcon(R.drawable.device_state_off)
				.setStateOnIcon(R.drawable.device_state_on)
				.setState(State.OFF);
		leaveHomeBt.setStateListener(new StateChangeListener() {
			@Override
			public void on(View btn) {
				ChangeControlLayoutText(btn);
				changeMode(((StateTButton) btn).getText().toString(), 2);
			}

			@Override
			public void off(View btn) {
			}
		});

		heatAcBtn.setStateOffIcon(R.drawable.device_state_off)
				.setStateOnIcon(R.drawable.device_state_on)
				.setState(State.OFF);
		// Turning AC heating on selects the energy-save slot and sends run mode 0 when ground
		// heating is also on, else 5. Turning it off sends 4 only while ground heating is on; if
		// both end up off, nothing is sent.
		heatAcBtn.setStateListener(new StateChangeListener() {
			@Override
			public void on(View btn) {
				energySaveBt.setState(State.ON);
				leaveHomeBt.setState(State.OFF);
				constantTempBt.setState(State.OFF);
				int mode = 0;
				if (heatGroundBtn.getState() == State.OFF)
					mode = 5;

				TRDeviceManager.getInstance().dmiJsonCommand(
						JCmdProvider.cmdSetDevRunMode(curDevice.getStrIndex(),
								mode));
			}

			@Override
			public void off(View btn) {
				if (heatGroundBtn.getState() != State.OFF) {
					int mode = 4;
					TRDeviceManager.getInstance().dmiJsonCommand(
							JCmdProvider.cmdSetDevRunMode(
									curDevice.getStrIndex(), mode));
				}
			}

		});

		heatGroundBtn.setStateOffIcon(R.drawable.device_state_off)
				.setStateOnIcon(R.drawable.device_state_on)
				.setState(State.OFF);
		// Mirrors heatAcBtn: on sends 0 if AC heating is also on, else 4; off sends 5 only while
		// AC heating is still on.
		heatGroundBtn.setStateListener(new StateChangeListener() {
			@Override
			public void on(View btn) {
				energySaveBt.setState(State.ON);
				leaveHomeBt.setState(State.OFF);
				constantTempBt.setState(State.OFF);
				int mode = 0;
				if (heatAcBtn.getState() == State.OFF)
					mode = 4;
				TRDeviceManager.getInstance().dmiJsonCommand(
						JCmdProvider.cmdSetDevRunMode(curDevice.getStrIndex(),
								mode));
			}

			@Override
			public void off(View btn) {
				if (heatAcBtn.getState() != State.OFF) {
					int mode = 5;
					TRDeviceManager.getInstance().dmiJsonCommand(
							JCmdProvider.cmdSetDevRunMode(
									curDevice.getStrIndex(), mode));
				}
			}

		});

		controlTempBt.setStateOffIcon(R.drawable.mode_temp_nomal)
				.setDrawLeft(true).setStateOnIcon(R.drawable.mode_temp_press)
				.setState(State.ON);
		// Tapping an already selected tab forces it back ON, so a tab cannot be deselected; on()
		// loads that tab's list into the child row.
		controlTempBt.setStateListener(new StateChangeListener() {
			@Override
			public void on(View btn) {
				changeBottomLayoutText(R.array.state_child_one, btn);
			}

			@Override
			public void off(View btn) {
				controlTempBt.setState(State.ON);
			}
		});
		controlColdBt.setStateOffIcon(R.drawable.mode_cold_nomal)
				.setStateOnIcon(R.drawable.mode_cold_press).setDrawLeft(true)
				.setState(State.OFF);
		controlColdBt.setStateListener(new StateChangeListener() {
			@Override
			public void on(View btn) {
				changeBottomLayoutText(R.array.state_child_two, btn);
			}

			@Override
			public void off(View btn) {
				controlColdBt.setState(State.ON);
			}
		});
		controlWindBt.setStateOffIcon(R.drawable.mode_wind_nomal)
				.setDrawLeft(true).setStateOnIcon(R.drawable.mode_wind_press)
				.setState(State.OFF);
		controlWindBt.setStateListener(new StateChangeListener() {
			@Override
			public void on(View btn) {
				changeBottomLayoutText(R.array.state_child_three, btn);
			}

			@Override
			public void off(View btn) {
				controlWindBt.setState(State.ON);
			}
		});

	}

	/**
	 * The list that contains the text decides the command. Work modes are checked first, so a text
	 * present in several lists goes to the work-mode command, and a text in no list sends nothing.
	 * For run modes, 0 and 1 are swapped to undo the display mapping: value 0 sends run mode 1 and
	 * clears both heating toggles, value 1 sends run mode 0 and sets both on, and 2 is sent as is
	 * with both cleared.
	 */
	private void changeMode(String text, int value) {
		if (isContain(workModeStr, text)) {
			TRDeviceManager.getInstance().dmiJsonCommand(
					JCmdProvider.cmdSetDevWorkMode(curDevice.getStrIndex(),
							value));
			
		} else if (isContain(runModeStr, text)) {
			if (value == 0)
				value = 1;
			else if (value == 1)
				value = 0;

			if (value == 0) {
				heatAcBtn.setState(State.ON);
				heatGroundBtn.setState(State.ON);
			} else {
				heatAcBtn.setState(State.OFF);
				heatGroundBtn.setState(State.OFF);
			}

			TRDeviceManager.getInstance().dmiJsonCommand(
					JCmdProvider.cmdSetDevRunMode(curDevice.getStrIndex(),
							value));
		} else if (isContain(windSpeedStr, text)) {
			TRDeviceManager.getInstance().dmiJsonCommand(
					JCmdProvider.cmdSetDevWindSpeed(curDevice.getStrIndex(),
							value));
		}
	}

	/**
	 * Linear search with equals; strs must be non-null.
	 */
	private boolean isContain(String[] strs, String text) {
		for (int i = 0, length = strs.length; i < length; i++) {
			if (strs[i].equals(text))
				return true;
		}
		return false;
	}

	private void ChangeControlLayoutText(View btn) {
		groupControl.changeSelectTabText(((StateTButton) btn).getText()
				.toString()); // 设置选择后的text
	}

	/**
	 * The hint label is shown only for the run-mode list on 2-in-1 editions and hidden in every
	 * other case.
	 */
	private void changeBottomLayoutText(int arrayResId, View btn) {
		groupChild.setChildText(getResources().getStringArray(arrayResId),
				((StateTButton) btn).getText().toString());
		if(arrayResId==R.array.state_child_two&&DeviceUtils.is2in1(curDevice.getStrEdition())){
			
			// for LKC 定制 显示提示信息
			getView(R.id.under_control_lb).setVisibility(View.VISIBLE);
		}else	//其他情况全部隐藏提示信息
			getView(R.id.under_control_lb).setVisibility(View.GONE);
	}

	/**
	 * Each out animation's afterAnim swaps the two panels' visibility and starts the opposite in
	 * animation, so a flip always runs out and then in.
	 */
	private void initAnim() {
		tempAnimIn = new FlipH();
		tempAnimOut = new FlipHo();
		humidityAnimIn = new FlipHH();
		humidityAnimOut = new FlipHHo();

		tempAnimOut.setAnimListener(new BaseEffects.AnimListener() {

			@Override
			public void afterAnim() {
				humidityRLayout.setVisibility(View.VISIBLE);
				tempRLayout.setVisibility(View.INVISIBLE);
				humidityRLayout.clearAnimation();
				humidityAnimIn.start(humidityRLayout);
			}
		});

		humidityAnimOut.setAnimListener(new BaseEffects.AnimListener() {

			@Override
			public void afterAnim() {
				humidityRLayout.setVisibility(View.INVISIBLE);
				tempRLayout.setVisibility(View.VISIBLE);
				tempRLayout.clearAnimation();
				tempAnimIn.start(tempRLayout);
			}
		});
	}

	private void initTitleView() {
		// init view
		shareBt = getView(R.id.ibt_right);
		shareBt.setImageResource(R.drawable.share);
		shareBt.setVisibility(View.VISIBLE);
		shareBt.setOnClickListener(listener);
		getView(R.id.ibt_left).setOnClickListener(listener);
		getView(R.id.bt_right).setOnClickListener(listener);

		// 设置标题
		if (curDevice.getStrDevName() != null) {
			String titleStr = curDevice.getStrDevName();
			if (!TextUtils.isEmpty(titleStr)) {
				((TextView) getView(R.id.tv_title)).setText(titleStr);
			}
		}
	}

	@Override
	protected void viewClick(View v) {
		switch (v.getId()) {
		// Opens the energy-saving settings screen carrying the current device snapshot.
		case R.id.activity_device_control_energy:

			IntentHelper.jumpAndCarryDevice(this,
					EnergysavingSettingsActivity.class, curDevice);

			Log.e("ffffff", curDevice.toString());
			break;
		case R.id.ibt_left:
			AppManager.getAppManager().finishActivity();
			break;
		case R.id.bt_right:
		// Both right-side title buttons share the device.
		case R.id.ibt_right:

			shareDevice();
			break;
		}
	}

	private void shareDevice() {
		// Link type 1 cannot be shared, and an empty device ID does nothing. The payload joins the
		// ID and the entered text with '&', so ID A1 and text abc give "A1&abc"; the result
		// returns through onEvent.
		if (curDevice.getLinkType() == 1)
			toast(R.string.unsupport_share);
		else if (!TextUtils.isEmpty(curDevice.getDevID())) {
			DialogFactory.showShareAlert(this, new DialogFactory.DispatchString() {
				@Override
				public void dispatch(String text) {
					shareDialog = DialogFactory.showWaitDailog(
							ControlDeviceActivityLKC.this, R.string.sharing);
					EventManager
							.getDefault()
							.post("share_device",
									curDevice.getDevID() + "&" + text);
					Log.e("LSHARE", "dispatch: share posted");
				}
			});
		}
	}

	private DialogListListener shareListListener = new DialogListListener() {
		@Override
		public void itemAction(int position, Object data) {
			// Position 0 shares the device, position 1 the screen picture, and other positions do
			// nothing.
			switch (position) {
			case 0:
				shareDevice();
				break;
			case 1:
				sharePicture();
				break;
			default:
				break;
			}
		}
	};

	private void sharePicture() {
		// Captures the window's decor view as a bitmap; when that returns null, the bedroom
		// drawable is decoded instead.
		Bitmap shareBitmap = BitmapUtils.getBitmapFromView(getWindow()
				.getDecorView());
		Log.e("SharePIC", "sharePicture0");
		if (shareBitmap == null) {
			Log.e("SharePIC", "sharePicture1");
			BitmapFactory.decodeResource(getResources(), R.drawable.bedroom);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts polling with the current index only if it is not already running; onPause stops
		// it.
		if (!refreshTask.isRunning()) {
			refreshTask.restart(curDevice.getStrIndex());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		refreshTask.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops polling and drops the task, then releases the wheel and humidity views before
		// unregistering from events.
		refreshTask.stop();
		refreshTask = null;
		mCenterWheelView.onDestroy();
		center_HumityView.onDestroy();
		EventManager.getDefault().unRegister(this);
	}

	// 精准调温
	private ScaleView.ScrollValueChangeListener fineTuningListener = new ScaleView.ScrollValueChangeListener() {

		@Override
		public void setValue(float value) {
			// Scale movement is multiplied by -10 and added to the wheel angle; for example, a
			// value of 0.5 rotates the wheel by -5.
			mCenterWheelView.increaseAngle(-10 * value);
		}

	};

	@Override
	public void onEvent(String eventName, Object param) {
		// Any event dismisses the wait dialog, including ones unrelated to sharing.
		if (shareDialog != null)
			shareDialog.dismiss();

		if (eventName.equals("share_device_failed")) {
			// The code string "20023" maps to the no-permission message; any other code is
			// appended in parentheses to the failure text, e.g. "(123)".
			if (param.equals("20023")) {
				toast(R.string.share_no_permission);
			} else {
				toast(getString(R.string.share_failed) + "(" + param + ")");
			}
		} else if (eventName.equals("share_device_success")) {
			toast(R.string.share_success);
		} else if (eventName.equals("share_device_repeat")) {
			toast(R.string.share_repeat);
		}
	}

}
