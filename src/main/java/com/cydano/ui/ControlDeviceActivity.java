/*
 * Drives the control screen for one device passed in the launching intent: it draws temperature,
 * humidity and state from an LKDeviceInfo and turns user input into JSON commands sent through
 * TRDeviceManager. initView reads the device, binds the views and fills them once. It then creates
 * a RefreshDevTask whose callback replaces curDevice and calls setData again; onResume and onPause
 * restart and stop that task. A four-tab bar chooses what six shared bottom buttons mean, and
 * every handler reads groupControl's selected index to pick the command and bit layout. Share
 * requests go out over EventManager, and the outcome comes back through onEvent, which also closes
 * the wait dialog.
 */
package com.cydano.ui;

import android.app.AlertDialog;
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

import com.cydano.bean.LKDeviceInfo;
import com.cydano.commom.EventManager;
import com.cydano.eguanjia.AppManager;
import com.cydano.eguanjia.R;
import com.cydano.protocol.JCmdProvider;
import com.cydano.protocol.TRDeviceManager;
import com.cydano.task.RefreshDevTask;
import com.cydano.utils.BaseEffects;
import com.cydano.utils.BitmapUtils;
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
 * 设备控制界面
 */
public class ControlDeviceActivity extends BaseActivity implements EventManager.EventListener {

	//右上角分享按钮
	private ImageButton shareBt;
	//设备控制
	private TempWheelView mCenterWheelView;
	//设备中间湿度视图
	private ShowHumidityView center_HumityView;
	//基本设置按钮 
	private StateButton powerBt, humidityBt, lockBt;
	//手动调整温度值滚轮条
	private ScaleView markView;
	//底部控制按钮组
	private StateButtonGroup groupControl;
	//底部控制按钮
	private StateTButton tabScence, tabMode, tabFan, tabStatus; 
	//底部上排按钮 
	private StateTButton btn_t0, btn_t1, btn_t2, btn_t3;
	//底部下排按钮  
	private StateTButton btn_b0, btn_b1;
	 
	//设备中间温度值视图
	private ShowTempView showtemptv;
	//设备中间温度UI
	private RelativeLayout tempRLayout;
	//设备中间湿度UI
	private RelativeLayout humidityRLayout;
	//湿度值注释
	private TextView center_humi_indication;
	//湿度值信息
	private TextView center_humidity;
	//温度值信息
	private TextView center_temp;
	//温度值动画进入视图
	private FlipH tempAnimIn;
	//温度值动画离开视图
	private FlipHo tempAnimOut;
	//湿度值动画进入视图
	private FlipHH humidityAnimIn;
	//湿度值动画离开视图
	private FlipHHo humidityAnimOut;

	//当前设备详情
	private LKDeviceInfo curDevice;
	
	//滚轮是否正在转动
	private boolean isMoving = false;
	//设备当前是否关闭(开关为Poweroff)
	private boolean isPoweroff = false;
	
	
	//String串数组(快速获取比较)
	private String[] ScenceStr;
	/**
	 * Label arrays for the mode, fan and status tabs; getStr loads them together with ScenceStr,
	 * and getCurStrs picks one of them by tab index.
	 */
	private String[] ModeStr;
	private String[] FanSpeedStr;
	private String[] statusStr;
	//湿度指示值字符串
	private String[] humiIndics;
	
	/**
	 * Wait dialog shown while a share request is pending; onEvent dismisses it when a reply event
	 * arrives.
	 */
	private AlertDialog shareDialog;
	
	/**
	 * Polling task created in doRefresh; its lifetime follows onResume, onPause and onDestroy.
	 */
	private RefreshDevTask refreshTask;
	
	/**
	 * 中间显示滚轮旋转改变的回调方法
	 */
	private TempWheelView.AngleValueChangeListener valueChangeListener = new TempWheelView.AngleValueChangeListener() {

		@Override
		public void valueChange(float curAngle, boolean isLast) {
			//刷新温度显示
			showtemptv.showTempValue(String.valueOf(curAngle));
			//显示右侧细调的高亮bar
			markView.show();
			markView.dismiss();
			//标记滚轮正在转动
			isMoving = true;
			//滚动结束时发送设定温度
			if (isLast) {
				// Clearing isMoving before sending lets the next refresh move the wheel again;
				// while it is true, setData leaves the wheel alone so a poll cannot move it during
				// a drag.
				isMoving = false;
				// The device value is twice the wheel value, the inverse of the /2f in setData, so
				// a wheel value of 25.5 is sent as 51.
				setTemp(curAngle*2); 
			}
		}
	};
	
	/**
	 * 向设备发送设定温度
	 * @param temp 设备温度
	 */
	private void setTemp(float temp) {
		// Addresses the device by curDevice's string index, so this must not run before findView
		// has set curDevice.
		TRDeviceManager.getInstance()
		.dmiJsonCommand(JCmdProvider.cmdSetTemp(curDevice.getStrIndex(),temp));
	}
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_device_control);
		// Order matters: findView loads curDevice and the label arrays that setData indexes, and
		// doRefresh needs curDevice's index, so both must come after it.
		findView();
		setData(curDevice);
		doRefresh();
		//注册事件监听
		EventManager.getDefault().register(this);
	}

	private void doRefresh() {
		// The listener replaces curDevice before redrawing, so command builders and the
		// updateTabChild methods then read the newest values.
		refreshTask = RefreshDevTask.init(curDevice.getStrIndex());
		refreshTask.setListener(new RefreshDevTask.RefreshDevListener() {
			@Override
			public void refresh(LKDeviceInfo devInfo) {
				curDevice = devInfo;
				setData(devInfo);
			}
		});
	}

	/**
	 * 初始化界面控件
	 */
	private void findView() {
		// Must come first: initTitleView, setData and every command builder dereference curDevice,
		// which is only set here from the "device" extra.
		curDevice = (LKDeviceInfo) getIntent().getSerializableExtra("device");
		initTitleView(); 

		mCenterWheelView = getView(R.id.center_temp_control_wheel);
		center_HumityView = getView(R.id.center_show_humidity_view);
		//设置 mCenterWheelView 回调监听
		mCenterWheelView.setValueChangeListener(valueChangeListener);
		//温度显示视图
		showtemptv = getView(R.id.activity_device_control_showtemptv);
		//设置手动调试温度滑动杆
		markView = getView(R.id.right_mark_view);
		markView.setListener(fineTuningListener);

		powerBt = getView(R.id.activity_device_control_power);
		// Power and lock vibrate on press only when the global vibrate flag is non-zero; the
		// humidity toggle never vibrates.
		powerBt.setNeedVibrate(GlobalCfg.getInstance().getFlagVibrate() != 0);
		lockBt = getView(R.id.activity_device_control_locked);
		lockBt.setNeedVibrate(GlobalCfg.getInstance().getFlagVibrate() != 0);
		humidityBt = getView(R.id.activity_device_control_humidity);
		humidityBt.setNeedVibrate(false);
		setListener();

		powerBt.setStateOffIcon(R.drawable.power_off).setStateOnIcon(R.drawable.power_on);
		lockBt.setStateOffIcon(R.drawable.device_lock_nomal).setStateOnIcon(R.drawable.device_lock_press);
		humidityBt.setStateOffIcon(R.drawable.device_windset_nomal).setStateOnIcon(R.drawable.device_windset_press);
		// The humidity button only swaps the centre view between temperature and humidity; it
		// sends no command.
		humidityBt.setStateListener(humidityStateListener);
		getView(R.id.activity_device_control_energy).setOnClickListener(listener);

		//更换设备温度和滚轮显示视图
		tempRLayout = getView(R.id.temp_layout_rl);
		humidityRLayout = getView(R.id.humidity_layout_rl);
		// The temperature view starts visible and the humidity view hidden; the flip animations in
		// initAnim swap these two visibilities.
		humidityRLayout.setVisibility(View.INVISIBLE);

		center_humi_indication = getView(R.id.indication_humi);
		center_humidity = getView(R.id.center_humidity);
		center_humidity.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.distance_5));
		center_temp = getView(R.id.center_temp);

		initAnim();
		initBottom();
		// Loaded last, but still before initView calls setData, which reads humiIndics and the tab
		// labels.
		getStr(); 
	}

	private void setListener() {
		//开关属性,开关机,和解锁上锁
		powerBt.setStateListener(new StateChangeListener() {
			@Override
			public void on(View v) {
				// Sends power 1 and re-enables the wheel; isPoweroff also decides, on the next
				// updateBottomLayout, whether the six bottom buttons are disabled.
				changePowerState(1);
				isPoweroff = false;
				mCenterWheelView.setDisable(false); 
			}
			@Override
			public void off(View v) {
				changePowerState(0);
				isPoweroff = true;
				mCenterWheelView.setDisable(true);
			}
		});
		lockBt.setStateListener(new StateChangeListener() {
			@Override
			public void on(View v) {
				// Lock is sent as 1 for on and 0 for off; nothing else on screen changes here
				// besides the button itself.
				changeLockState(1);
			}
			@Override
			public void off(View v) {
				changeLockState(0);
			}
		});
	}

	/**
	 * Both helpers only send a command; the buttons are re-synced from device state on the next
	 * refresh through setData.
	 */
	protected void changeLockState(int state) {
		TRDeviceManager.getInstance().dmiJsonCommand(JCmdProvider.cmdSetDevLocked(curDevice.getStrIndex(), state));		
	}
	protected void changePowerState(int state) {
		TRDeviceManager.getInstance().dmiJsonCommand(JCmdProvider.cmdSetDevPower(curDevice.getStrIndex(), state));		
	}

	/**
	 * 加载String值
	 */
	private void getStr(){
		ScenceStr = getResources().getStringArray(R.array.ctrl_tab_0);
		ModeStr = getResources().getStringArray(R.array.ctrl_tab_1);
		FanSpeedStr = getResources().getStringArray(R.array.ctrl_tab_2);
		statusStr = getResources().getStringArray(R.array.ctrl_tab_3);
		humiIndics = getResources().getStringArray(R.array.humi_indis); 
	}

	private void setData(LKDeviceInfo dev) {
		// A null device leaves every view untouched.
		if(dev != null){ 
			if(!isMoving){
				// The expected temperature is stored doubled, so 51 shows as 25.5. This is skipped
				// while isMoving, so a refresh does not fight a drag in progress.
				mCenterWheelView.setTempValue(dev.getValExprTemp()/2f);
			}
			center_HumityView.setDegress(dev.getEqTemperature(),dev.getEqHumidity()); 
			// getEqDesc is used 1-based: 3 picks humiIndics[2], and 0 or any negative value falls
			// back to the first entry.
			center_humi_indication.setText(humiIndics[dev.getEqDesc()>0?dev.getEqDesc()-1:0]);

			// The actual temperature is halved too: 51 becomes "25.5" plus the symbol string. The
			// span shrinks to 70% the two characters that end just before the last one, which is
			// ".5" when the symbol is a single character.
			String wenDu = dev.getValTemp()/2f+getString(R.string.temp_symbol);
			center_temp.setText(markText(wenDu,  wenDu.length()-3, wenDu.length()-1, 0.7f));

			// Humidity is truncated to an int, so 45.7 gives "45%", and only the percent sign is
			// drawn at 80%.
			String shiDu = (int) dev.getValRH()+"%";
			center_humidity.setText(markText(shiDu, shiDu.length()-1,shiDu.length(), 0.8f)); 
			 
			getCurStrs();
			
			//开关按钮状态设置
			powerBt.setState(dev.getStPower()==1?State.ON:State.OFF); 
			//锁定按钮
			lockBt.setState(dev.getStLock()==1?State.ON:State.OFF); 
			// Only a power value of 0 counts as off for disabling the wheel and bottom buttons,
			// while the power button shows ON only for exactly 1.
			isPoweroff = dev.getStPower()==0?true:false;
			mCenterWheelView.setDisable(isPoweroff);
			//更新底部控制栏显示
			updateBottomLayout();
		}
	}
	 
	/**
	 * 获取当前选中标签对应的按钮文字
	 */
	private String[] getCurStrs(){
		// Maps tab index 0 to 3 to its label array; any other index falls back to the scene
		// labels.
		int curIndex = groupControl.getSelectedIndex();
		String[] Txt;
		switch(curIndex){
		case 0:
			Txt = ScenceStr;
			break;
		case 1:
			Txt = ModeStr;
			break;
		case 2:
			Txt = FanSpeedStr;
			break;
		case 3:
			Txt = statusStr;
			break;
		default:
			Txt = ScenceStr;
			break;
		}
		return Txt;
	}

	/**
	 * 获取当前选中标签对应的设备值
	 * @param dev
	 * @return
	 */
	private int getCurIndex(LKDeviceInfo dev) {
		// Returns the raw device value behind tabs 0 to 2; the status tab and unknown indexes fall
		// back to the work mode.
		int curIndex = groupControl.getSelectedIndex();
		int flag;
		switch(curIndex){
		case 0:
			flag = dev.getValWorkMode();
			break;
		case 1:
			flag = dev.getValRunMode();
			break;
		case 2:
			flag = dev.getValFanSpeed();
			break;
		default:
			flag = dev.getValWorkMode();
			break;
		}
		return flag; 
	}

	/**
	 * 返回指定区间文字按比例缩放的SpannableStringBuilder
	 */
	private SpannableStringBuilder markText(String sourceText, int start,
			int end, float proportion) { 
		// start is inclusive and end exclusive, and SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted
		// at either edge from taking the size. Indexes outside the string make setSpan throw.
		SpannableStringBuilder spanBuilder = new SpannableStringBuilder(sourceText); 
		RelativeSizeSpan sizeSpan = new RelativeSizeSpan(proportion); 
		spanBuilder.setSpan(sizeSpan, start, end,  
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		return spanBuilder; 
	}

	/**
	 * 初始化底部控制栏,多选和单选设置
	 */
	private void initBottom() {
		groupControl = getView(R.id.control_layout);
		tabScence = getView(R.id.activity_device_scence);
		tabMode = getView(R.id.activity_device_mode);
		tabFan = getView(R.id.activity_device_fan);
		tabStatus = getView(R.id.activity_device_status);
		 
		btn_t0 = getView(R.id.btn_t0);
		btn_t1 = getView(R.id.btn_t1);
		btn_t2 = getView(R.id.btn_t2);
		btn_t3 = getView(R.id.btn_t3);
		
		btn_b0 = getView(R.id.btn_b0);
		btn_b1 = getView(R.id.btn_b1); 
		
		// The scene tab starts selected, matching getCurStrs and updateBottomLayout, which default
		// to index 0.
		tabScence.setStateOffIcon(R.drawable.ctrl_scence)
		.setDrawLeft(true)
		.setStateOnIcon(R.drawable.ctrl_scence_sel).setState(State.ON);
		tabScence.setStateListener(new StateChangeListener() {
			@Override
			public void on(View v) {
				tabMode.setState(State.OFF);
				tabFan.setState(State.OFF);
				tabStatus.setState(State.OFF);
				updateBottomLayout();
			}
			@Override
			public void off(View v) {
				// Turning a selected tab off just turns it back on, so the four tabs act like
				// radio buttons: one always stays selected, and choosing another clears the rest
				// before redrawing.
				tabScence.setState(State.ON);
			}
		});
		
		tabMode.setStateOffIcon(R.drawable.ctrl_run)
		.setDrawLeft(true)
		.setStateOnIcon(R.drawable.ctrl_run_sel).setState(State.OFF);
		tabMode.setStateListener(new StateChangeListener() { 
			@Override
			public void on(View v) {
				tabScence.setState(State.OFF);
				tabFan.setState(State.OFF);
				tabStatus.setState(State.OFF);
				updateBottomLayout();
			}
			@Override
			public void off(View v) {
				tabMode.setState(State.ON);
			}
		});
		
		tabFan.setStateOffIcon(R.drawable.ctrl_fan)
		.setDrawLeft(true)
		.setStateOnIcon(R.drawable.ctrl_fan_sel).setState(State.OFF);
		tabFan.setStateListener(new StateChangeListener() {
			@Override
			public void on(View v) {
				tabScence.setState(State.OFF);
				tabMode.setState(State.OFF);
				tabStatus.setState(State.OFF);
				updateBottomLayout();
			}
			@Override
			public void off(View v) {
				tabFan.setState(State.ON);
			}
		});
		
		tabStatus.setStateOffIcon(R.drawable.ctrl_status)
		.setStateOnIcon(R.drawable.ctrl_status_sel)
		.setDrawLeft(true)
		.setState(State.OFF);
		tabStatus.setStateListener(new StateChangeListener() {
			@Override
			public void on(View v) {
				tabScence.setState(State.OFF);
				tabMode.setState(State.OFF);
				tabFan.setState(State.OFF);
				updateBottomLayout();
			}
			@Override
			public void off(View v) {
				tabStatus.setState(State.ON);
			}
		});

		/******************底部按钮设置*****************/
		btn_t0.setStateOffIcon(R.drawable.device_state_off)
		.setStateOnIcon(R.drawable.device_state_on)
		.setState(State.OFF);
		btn_t0.setStateListener(new StateChangeListener() {
			@Override
			public void on(View v) {
				// Meaning depends on the tab: on scene it toggles bit 0 of the work mode, on mode
				// it selects run mode 0, and on fan it selects speed 0; other tabs do nothing. on
				// and off run the same code, so every press resends.
				int curIndex = groupControl.getSelectedIndex(); 
				switch(curIndex){
				case 0:
					changeScence();
					break;
				case 1: 
					changeRunMode(0);
					break;
				case 2: 
					changeFanSpeed(0);
					break;
				default:  
					break;
				}
			}
			@Override
			public void off(View v) {
				int curIndex = groupControl.getSelectedIndex(); 
				switch(curIndex){
				case 0:
					changeScence();
					break;
				case 1: 
					changeRunMode(0);
					break;
				case 2: 
					changeFanSpeed(0);
					break;
				default:  
					break;
				}
			}
		});
		 
		btn_t1.setStateOffIcon(R.drawable.device_state_off)
		.setStateOnIcon(R.drawable.device_state_on)
		.setState(State.OFF);
		btn_t1.setStateListener(new StateChangeListener() {
			@Override
			public void on(View v) {
				// Same pattern as btn_t0: bit 1 of the scene mask, run mode 1, fan speed 1.
				int curIndex = groupControl.getSelectedIndex(); 
				switch(curIndex){
				case 0:
					changeScence();
					break;
				case 1: 
					changeRunMode(1);
					break;
				case 2: 
					changeFanSpeed(1);
					break;
				default: 
					break;
				}
			}
			@Override
			public void off(View v) {
				int curIndex = groupControl.getSelectedIndex(); 
				switch(curIndex){
				case 0:
					changeScence();
					break;
				case 1:
					changeRunMode(1);
					break;
				case 2:
					changeFanSpeed(1);
					break;
				default:
					break;
				}
			}
		});
		
		btn_t2.setStateOffIcon(R.drawable.device_state_off)
		.setStateOnIcon(R.drawable.device_state_on)
		.setState(State.OFF);
		btn_t2.setStateListener(new StateChangeListener() {
			@Override
			public void on(View v) {
				// Third top button: scene bit 2, run mode 4 (not 2), fan speed 2.
				int curIndex = groupControl.getSelectedIndex(); 
				switch(curIndex){
				case 0:
					changeScence();
					break;
				case 1:
					changeRunMode(4);
					break;
				case 2:
					changeFanSpeed(2);
					break;
				default:  
					break;
				}
			}
			@Override
			public void off(View v) {
				int curIndex = groupControl.getSelectedIndex(); 
				switch(curIndex){
				case 0:
					changeScence();
					break;
				case 1:
					changeRunMode(4);
					break;
				case 2:
					changeFanSpeed(2);
					break;
				default:  
					break;
				}
			}
		});
		btn_t3.setStateOffIcon(R.drawable.device_state_off)
		.setStateOnIcon(R.drawable.device_state_on)
		.setState(State.OFF);
		btn_t3.setStateListener(new StateChangeListener() {
			@Override
			public void on(View v) {
				// The fourth top button acts only on the fan tab, as speed 3; updateTabChild0 and
				// updateTabChild1 hide its cell.
				int curIndex = groupControl.getSelectedIndex(); 
				switch(curIndex){
				case 2:
					changeFanSpeed(3);
					break;
				default:  
					break;
				}
			}
			@Override
			public void off(View v) {
				int curIndex = groupControl.getSelectedIndex(); 
				switch(curIndex){
				case 2:
					changeFanSpeed(3);
					break;
				default:  
					break;
				}
			}
		});
		
		btn_b0.setStateOffIcon(R.drawable.device_state_off)
		.setStateOnIcon(R.drawable.device_state_on)
		.setState(State.OFF);
		btn_b0.setStateListener(new StateChangeListener() {
			@Override
			public void on(View v) {
				// On the mode tab the lower buttons pick run modes 2 and 3. On the fan tab they
				// pass 4 and 5, which leave the speed buttons as they are while changeFanSpeed
				// resends the direction bits read from b0 and b1.
				int curIndex = groupControl.getSelectedIndex(); 
				switch(curIndex){
				case 1:
					changeRunMode(2);
					break;
				case 2:
					changeFanSpeed(4);
					break;
				default:  
					break;
				}
			}
			@Override
			public void off(View v) {
				int curIndex = groupControl.getSelectedIndex(); 
				switch(curIndex){
				case 1:
					changeRunMode(2);
					break;
				case 2:
					changeFanSpeed(4);
					break;
				default:  
					break;
				}
			} 
		});
		 
		btn_b1.setStateOffIcon(R.drawable.device_state_off)
		.setStateOnIcon(R.drawable.device_state_on)
		.setState(State.OFF);
		btn_b1.setStateListener(new StateChangeListener() { 
			@Override
			public void on(View v) {
				int curIndex = groupControl.getSelectedIndex(); 
				switch(curIndex){
				case 1:
					changeRunMode(3);
					break;
				case 2:
					changeFanSpeed(5);
					break;
				default:  
					break;
				}
			}
			@Override
			public void off(View v) {
				int curIndex = groupControl.getSelectedIndex(); 
				switch(curIndex){
				case 1:
					changeRunMode(3);
					break;
				case 2:
					changeFanSpeed(5);
					break;
				default:  
					break;
				}
			}
		});
	}
	
	private void changeScence() {
		
		// Builds the work-mode mask from the three top buttons: t0 adds 1, t1 adds 2 and t2 adds
		// 4, so t0 and t2 on gives 5. updateTabChild0 decodes the same bits.
		int flag = (btn_t0.getState()==State.ON?1:0)+(btn_t1.getState()==State.ON?2:0)
				+(btn_t2.getState()==State.ON?4:0);
		 
		TRDeviceManager.getInstance()
		.dmiJsonCommand(
				JCmdProvider.cmdSetDevWorkMode(curDevice.getStrIndex(), flag));	
	}
	 
	private void changeRunMode(int flag) {
		//更新选择按钮
		updateBtnRunMode(flag);
		
		TRDeviceManager.getInstance()
		.dmiJsonCommand(
				JCmdProvider.cmdSetDevRunMode(curDevice.getStrIndex(), flag));
	}
	
	/**
	 * Speeds 0 to 3 first update the top buttons; for 4 and 5, updateBtnFanspeed changes nothing.
	 * The low nibble is then taken from whichever top button is ON, checking t0 first.
	 */
	private void changeFanSpeed(int flag) {
		//更新选择按钮
		updateBtnFanspeed(flag);
		
		//低4位代表风速
		if(btn_t0.getState()==State.ON){
			flag = 0;
		} else if(btn_t1.getState()==State.ON){
			flag = 1;
		} else if(btn_t2.getState()==State.ON){
			flag = 2;
		} else if(btn_t3.getState()==State.ON){
			flag = 3;
		}
		
		//高4位代表风向 上下,左右两个bit,
		flag+=((btn_b0.getState()==State.ON?1:0)+(btn_b1.getState()==State.ON?2:0)<<4);
		
		// The direction bits are summed before shifting, because + binds tighter than <<: speed 2
		// with b0 and b1 both on gives 2 + (3<<4) = 50, and with only b0 on it gives 18.
		TRDeviceManager.getInstance().dmiJsonCommand(
				JCmdProvider.cmdSetDevWindSpeed(curDevice.getStrIndex(), flag));
	}
	
	private boolean isContain(String[] strs, String value) {
		// Linear search with equals on each element: a null element throws, and a null value never
		// matches.
		for(String s: strs){
			if(s.equals(value))
				return true;
		}
		return false;
	}
	
	/**
	 * 更新底部栏控制按钮显示
	 */
	private void updateBottomLayout() {
		// Fills the buttons for the selected tab first, then applies isPoweroff to all six, so the
		// power-off lock holds whichever tab is showing.
		int curIndex = groupControl.getSelectedIndex();
		switch(curIndex){
		case 0:
			updateTabChild0();
			break;
		case 1:
			updateTabChild1();
			break;
		case 2:
			updateTabChild2();
			break;
		case 3:
			updateTabChild3();
			break;
		default: 
			updateTabChild0();
			break;
		}
		
		//所有底部控制按钮在指定状态时都禁用需要添加在此处
		btn_t0.setDisable(isPoweroff);
		btn_t1.setDisable(isPoweroff);
		btn_t2.setDisable(isPoweroff);
		btn_t3.setDisable(isPoweroff);
		btn_b0.setDisable(isPoweroff);
		btn_b1.setDisable(isPoweroff); 
	}
	/**
	 * 更新 运行模式的显示
	 */
	private void updateBtnRunMode(int val) {
		//运行模式
		switch(val){
		// Exactly one of five buttons ends ON and btn_t3 is not touched; any value other than 0 to
		// 4 shows as mode 0.
		case 0:
			btn_t0.setState(State.ON);
			btn_t1.setState(State.OFF);
			btn_t2.setState(State.OFF);
			btn_b0.setState(State.OFF); 
			btn_b1.setState(State.OFF);
			break;
		case 1:
			btn_t0.setState(State.OFF);
			btn_t1.setState(State.ON);
			btn_t2.setState(State.OFF);
			btn_b0.setState(State.OFF); 
			btn_b1.setState(State.OFF);
			break;
		case 2:
			btn_t0.setState(State.OFF);
			btn_t1.setState(State.OFF);
			btn_t2.setState(State.OFF);
			btn_b0.setState(State.ON); 
			btn_b1.setState(State.OFF);
			break;
		case 3:
			btn_t0.setState(State.OFF);
			btn_t1.setState(State.OFF);
			btn_t2.setState(State.OFF);
			btn_b0.setState(State.OFF); 
			btn_b1.setState(State.ON);
			break;
		case 4:
			btn_t0.setState(State.OFF);
			btn_t1.setState(State.OFF);
			btn_t2.setState(State.ON);
			btn_b0.setState(State.OFF); 
			btn_b1.setState(State.OFF);
			break;
		default:
			btn_t0.setState(State.ON);
			btn_t1.setState(State.OFF);
			btn_t2.setState(State.OFF);
			btn_b0.setState(State.OFF); 
			btn_b1.setState(State.OFF);
			break;
		} 
	}

	/**
	 * 更新风速T按钮的显示
	 */
	private void updateBtnFanspeed(int val) {
		// Values outside 0 to 3 match no case and leave all four buttons as they were, which is
		// what happens for the direction codes 4 and 5 passed from changeFanSpeed.
		switch(val){
		case 0:
			btn_t0.setState(State.ON);
			btn_t1.setState(State.OFF);
			btn_t2.setState(State.OFF);
			btn_t3.setState(State.OFF);
			break;
		case 1:
			btn_t0.setState(State.OFF);
			btn_t1.setState(State.ON);
			btn_t2.setState(State.OFF);
			btn_t3.setState(State.OFF);
			break;
		case 2:
			btn_t0.setState(State.OFF);
			btn_t1.setState(State.OFF);
			btn_t2.setState(State.ON);
			btn_t3.setState(State.OFF);
			break;
		case 3:
			btn_t0.setState(State.OFF);
			btn_t1.setState(State.OFF);
			btn_t2.setState(State.OFF);
			btn_t3.setState(State.ON);
			break;
		} 
	} 

	private void updateTabChild0(){
		// Needs at least three entries in the scene labels; a shorter array throws here.
		String[] Txts = getCurStrs(); 
		btn_t0.setText(Txts[0]);
		btn_t1.setText(Txts[1]);
		btn_t2.setText(Txts[2]);

		//隐藏t3按钮
		findViewById(R.id.rl_t3).setVisibility(View.GONE);
		//显示下方布局
		findViewById(R.id.under_control_msg).setVisibility(View.GONE);
		findViewById(R.id.under_control_t).setVisibility(View.VISIBLE);
		findViewById(R.id.under_control_b).setVisibility(View.GONE);
		
		findViewById(R.id.under_control_ll).forceLayout();
		// Each top button mirrors one work-mode bit, so a value of 6 turns t1 and t2 on and t0
		// off.
		int val = curDevice.getValWorkMode();
		if((val&0x01) != 0){
			btn_t0.setState(State.ON);	
		} else {
			btn_t0.setState(State.OFF);
		}
		if((val&0x02) != 0){
			btn_t1.setState(State.ON);	
		} else {
			btn_t1.setState(State.OFF);
		} 
		if((val&0x04) != 0){
			btn_t2.setState(State.ON);	
		} else {
			btn_t2.setState(State.OFF);
		}
	}

	private void updateTabChild1(){
		// The mode tab needs five labels: three on the top row and two on the bottom row, with the
		// fourth top cell hidden.
		String[] Txts = getCurStrs(); 
		btn_t0.setText(Txts[0]);
		btn_t1.setText(Txts[1]);
		btn_t2.setText(Txts[2]); 
		btn_b0.setText(Txts[3]);
		btn_b1.setText(Txts[4]);

		//隐藏t3按钮
		findViewById(R.id.rl_t3).setVisibility(View.GONE);
		//显示下方布局
		findViewById(R.id.under_control_msg).setVisibility(View.GONE);
		findViewById(R.id.under_control_t).setVisibility(View.VISIBLE);
		findViewById(R.id.under_control_b).setVisibility(View.VISIBLE);
		findViewById(R.id.under_control_ll).forceLayout();

		// Run mode values map to buttons as 0 to t0, 1 to t1, 4 to t2, 2 to b0 and 3 to b1, the
		// same codes the button listeners send.
		int val = curDevice.getValRunMode();
		updateBtnRunMode(val); 
	}

	private void updateTabChild2(){
		// The fan tab needs six labels and is the only tab that shows the fourth top button.
		String[] Txts = getCurStrs(); 
		btn_t0.setText(Txts[0]);
		btn_t1.setText(Txts[1]);
		btn_t2.setText(Txts[2]);
		btn_t3.setText(Txts[3]);
		btn_b0.setText(Txts[4]);
		btn_b1.setText(Txts[5]);

		//显示按钮
		//显示下方布局
		findViewById(R.id.under_control_msg).setVisibility(View.GONE);
		findViewById(R.id.under_control_t).setVisibility(View.VISIBLE);
		findViewById(R.id.under_control_b).setVisibility(View.VISIBLE);
		findViewById(R.id.rl_t3).setVisibility(View.VISIBLE);
		findViewById(R.id.under_control_ll).forceLayout();

		int val = curDevice.getValFanSpeed();
		// The low nibble is the speed and the upper bits the direction: 0x23 gives speed 3 and
		// direction 2, so t3 and b1 turn on and b0 turns off.
		int fanspeed = val&0x0F;
		int fandir = (val>>4);

		updateBtnFanspeed(fanspeed);
		//高4位代表风向
		if((fandir&0x01) != 0){
			btn_b0.setState(State.ON);	
		} else {
			btn_b0.setState(State.OFF);
		} 
		if((fandir&0x02) != 0){
			btn_b1.setState(State.ON);	
		} else {
			btn_b1.setState(State.OFF);
		}

	}
	private void updateTabChild3(){
		//设备状态 
		getCurStrs(); 
		((TextView)getView(R.id.status_motor)).setText("");
		((TextView)getView(R.id.status_ice)).setText("");
		// Texts are cleared and default icons set first; both icons are then overwritten below
		// from getStHost.
		getView(R.id.status_motor).setBackgroundDrawable(getResources().getDrawable(R.drawable.status_motor_on));
		getView(R.id.status_ice).setBackgroundDrawable(getResources().getDrawable(R.drawable.status_ice_off));
		//显示状态信息
		findViewById(R.id.under_control_msg).setVisibility(View.VISIBLE);
		//隐藏下方布局
		findViewById(R.id.under_control_t).setVisibility(View.GONE);
		findViewById(R.id.under_control_b).setVisibility(View.GONE);
		findViewById(R.id.under_control_ll).forceLayout();
		 
		int status = curDevice.getStHost();
		int errorcode = curDevice.getStError();
		// Any positive error code switches to the error style. The text is the high byte as two
		// hex digits, a dash, then the low byte in decimal, so 786 (0x0312) prints 03-18.
		if(errorcode>0) {
			findViewById(R.id.status_msg_type).setBackgroundDrawable(getResources().getDrawable(R.drawable.status_error));
			findViewById(R.id.status_errormsg).setBackgroundDrawable(getResources().getDrawable(R.drawable.status_error_msgbg));
			((TextView)getView(R.id.status_errormsg)).setText(getResources().getText(R.string.error_code)+
					String.format("%02X-%d", errorcode/256, (errorcode&0xff)));
		} else {
			findViewById(R.id.status_msg_type).setBackgroundDrawable(getResources().getDrawable(R.drawable.status_normal));
			findViewById(R.id.status_errormsg).setBackgroundDrawable(getResources().getDrawable(R.drawable.status_error_msgbg_no));
			((TextView)getView(R.id.status_errormsg)).setText(getResources().getText(R.string.no_error));
		}
		//bit1为电机状态, bit0为结冰状态
		if((status&0x02) != 0){
			getView(R.id.status_motor).setBackgroundDrawable(getResources().getDrawable(R.drawable.status_motor_on));
		} else {
			getView(R.id.status_motor).setBackgroundDrawable(getResources().getDrawable(R.drawable.status_motor_off));
		} 
		if((status&0x01) != 0){
			getView(R.id.status_ice).setBackgroundDrawable(getResources().getDrawable(R.drawable.status_ice_on));
		} else {
			getView(R.id.status_ice).setBackgroundDrawable(getResources().getDrawable(R.drawable.status_ice_off));
		} 
	}

	/**
	 * 手动细调的回调方法
	 */
	private ScaleView.ScrollValueChangeListener fineTuningListener = new ScaleView.ScrollValueChangeListener() {
		@Override
		public void setValue(float fineTuningVal) {
			// Moves the wheel by ten times the scale value in the opposite direction, so 0.5 turns
			// it by -5.
			mCenterWheelView.increaseAngle(-fineTuningVal*10);
		}
	};

	/**
	 * 初始化湿度和温度切换动画
	 */
	private void initAnim() {
		tempAnimIn = new FlipH();
		tempAnimOut = new FlipHo();
		humidityAnimIn = new FlipHH();
		humidityAnimOut = new FlipHHo();
		// Each out animation hands off to the other layout's in animation when it ends, so a swap
		// is two chained flips and the visibilities change only after the first half.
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

	/**
	 * 湿度状态改变的监听器
	 */
	private StateChangeListener humidityStateListener = new StateChangeListener() {
		@Override
		public void on(View v) {
			// Switching to humidity only plays the temperature out-flip here; initAnim's end
			// callback then brings the humidity layout in. clearAnimation drops any earlier
			// animation still attached.
			tempRLayout.clearAnimation();
			tempAnimOut.start(tempRLayout);
		}
		@Override
		public void off(View v) {
			humidityRLayout.clearAnimation();
			humidityAnimOut.start(humidityRLayout);
		}
	};
	
	 
	private void initTitleView() {
		shareBt = getView(R.id.ibt_right);
		shareBt.setImageResource(R.drawable.share);
		shareBt.setVisibility(View.VISIBLE);
		// Both the image and the text right-hand buttons route to shareDevice through viewClick.
		shareBt.setOnClickListener(listener);
		getView(R.id.ibt_left).setOnClickListener(listener);
		getView(R.id.bt_right).setOnClickListener(listener);
		
		String titleStr = curDevice.getStrDevName();
		// An empty device name keeps the layout's default title.
		if(!TextUtils.isEmpty(titleStr))
			((TextView) getView(R.id.tv_title)).setText(titleStr);
	}

	@Override
	protected void viewClick(View v) {
		switch (v.getId()) {
		case R.id.activity_device_control_energy:
			IntentHelper.jumpAndCarryDevice(this,
					EnergysavingSettingsActivity.class,
					curDevice); 
			break;
		case R.id.ibt_left:
			AppManager.getAppManager().finishActivity();
			break;
		case R.id.bt_right:
		case R.id.ibt_right:
			shareDevice();
			break;
		default:
			break;
		}
	}
	/**
	 * 启动share列表,获取分享的用户名,开始请求
	 */
	private void shareDevice(){
		// Link type 1 devices cannot be shared; other devices need a non-empty device ID, or the
		// tap does nothing.
		if(curDevice.getLinkType() == 1){
			toast(R.string.unsupport_share);
		} else {
			if(!TextUtils.isEmpty(curDevice.getDevID())){
				DialogFactory.showShareAlert(ControlDeviceActivity.this, 
						new DialogFactory.DispatchString() {
					@Override
					public void dispatch(String username) {
						// The wait dialog is kept so onEvent can close it; the posted payload is
						// the device ID and the user name joined by '&'.
						shareDialog = DialogFactory.showWaitDailog(
								ControlDeviceActivity.this,
								R.string.sharing);
						//包含DEVID和用户名
						EventManager.getDefault().post("share_device",
								curDevice.getDevID()+"&"+username);							
						Log.e("LSHARE", "dispatch: share posted");
					}
				});
			}
		} 
	}
	/**
	 * 分享图片
	 */
	private void sharePicture(){
		Bitmap bi;
		// Captures the window's decor view, falling back to the bedroom drawable when the capture
		// yields null.
		bi = BitmapUtils.getBitmapFromView(this.getWindow().getDecorView());
		Log.e("SharePIC", "sharePicture0");
		if(bi == null){
			Log.e("SharePIC", "sharePicture1");
			bi = BitmapFactory.decodeResource(this.getResources(), R.drawable.bedroom);
		} 
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//重启刷新任务
		if(refreshTask != null && !refreshTask.isRunning()){
			// Restarts with the current curDevice index, which a refresh may have replaced, and
			// only when the task is not already running.
			refreshTask.restart(curDevice.getStrIndex());
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		//停止刷新任务
		if(refreshTask != null){
			// Polling stops while the screen is not in the foreground; onResume restarts it.
			refreshTask.stop();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		//destroy刷新任务
		if(refreshTask != null){
			refreshTask.stop();
		}
		// Nulling the field makes any later onResume or onPause skip the task.
		refreshTask = null;
		
		// The two custom views get their own teardown; unregistering afterwards stops further
		// onEvent calls to this activity.
		mCenterWheelView.onDestroy();
		center_HumityView.onDestroy();
		//取消注册消息总线
		EventManager.getDefault().unRegister(this);
	}
	@Override
	public void onEvent(String action, Object data) {
		// Every incoming event closes the pending share dialog before the action is checked.
		if(shareDialog!=null) {
			shareDialog.dismiss();
		}
		if(action.equals("share_device_failed")
				){ 
			// "20023" is shown as a permission error; any other failure shows the generic message
			// with the data appended in brackets, for example (500).
			if(data.equals("20023")){
				toast(R.string.share_no_permission);
			} else {
				toast(getString(R.string.share_failed)+"("+data+")");
			}
		} else if(action.equals("share_device_success")){
			toast(R.string.share_success);
		} else if(action.equals("share_device_repeat")){
			toast(R.string.share_repeat); 
		}  
	}

	 
}
