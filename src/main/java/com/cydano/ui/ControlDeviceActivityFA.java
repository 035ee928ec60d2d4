/*
 * Runs the control screen for one fresh-air device. It decodes the device's Base64
 * extended-parameter block into a local slot table and renders temperature, humidity, air-quality
 * readings, filter life and power/lock state from it. User changes go back to the device through
 * TRDeviceManager commands. All reads and writes pass through devDatas, and devTimer holds a
 * per-slot countdown so a value the user just changed survives the next few refreshes. initView
 * reads the device from the intent, decodes and renders once, then starts RefreshDevTask, whose
 * callback repeats that decode-and-render cycle; the lifecycle methods restart and stop the task,
 * and sharing results arrive through onEvent.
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
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.cydano.bean.LKDeviceInfo;
import com.cydano.commom.EventManager;
import com.cydano.eguanjia.AppManager;
import com.cydano.eguanjia.R;
import com.cydano.protocol.JCmdProvider;
import com.cydano.protocol.TRDeviceManager;
import com.cydano.task.RefreshDevTask;
import com.cydano.utils.BitmapUtils;
import com.cydano.utils.DialogFactory;
import com.cydano.utils.DialogListListener;
import com.cydano.utils.GlobalCfg;
import com.cydano.utils.IntentHelper;
import com.cydano.widget.ShowFAView;
import com.cydano.widget.State;
import com.cydano.widget.StateButton;
import com.cydano.widget.StateButtonGroup;
import com.cydano.widget.StateChangeListener;
import com.cydano.widget.StateTButton;

//管家--新风
public class ControlDeviceActivityFA extends BaseActivity implements EventManager.EventListener {

    private RelativeLayout tempRLayout;
	private TextView center_fa_desc;
    private TextView center_fa_temp, center_fa_humidity;

    private TextView aq_pm2d5, aq_co2, aq_voc;
    private TextView center_fa_filter_time;

    private AlertDialog shareDialog;
    private ShowFAView showFAView;
    /**
     * Number of refresh cycles a locally written value is protected from device data;
     * setWrapperValue loads it into devTimer and devWrapperRD counts it down.
     */
    private final byte timeout = 10;
   
    /**
     * Label inside the settings dialog, assigned each time showEKFASetting opens; the filter-reset
     * dialog updates it and is only reachable from that settings dialog, so it is set by then.
     */
    TextView tv_filter_rest = null;

   //控制按钮
    private StateButton powerBt, lockBt;
    /**
     * Mirrors bit 0x01 of slot 0: the power button listener sets it on a tap and setData
     * recomputes it on every render.
     */
    private boolean isPoweroff = false;

    //底部菜单
    private StateButtonGroup groupControl;
    /**
     * Tab buttons of the bottom panel; their listeners make them behave as a radio group whose
     * selection decides which panel updateBottomLayout shows.
     */
    private StateTButton tabScence, tabFan, tabStatus;
    /**
     * Work-mode buttons that send modes 0, 1 and 2.
     */
    private StateTButton btn_g30, btn_g31, btn_g32;
    /**
     * Fan-speed buttons: g40, g41 and g42 send speeds 1, 2 and 3, and g43 sends 0.
     */
    private StateTButton btn_g40, btn_g41, btn_g42, btn_g43;
    private StateButtonGroup modeGroup, fanGroup;
    private LinearLayout msgLayout;
 
    /**
     * Slot indices into devDatas and devTimer. Slots 0 to 8 are one-byte values read through a
     * 7-bit mask, and slots 9 to 16 are 16-bit values read through a 15-bit mask. Slot 0 packs
     * power in bit 0x01 and lock in bit 0x02.
     */
    private final byte i_ctrl_pwr_st = 0x00;
    private final byte i_ctrl_workmode = 0x01;
    private final byte i_val_curr_temp = 0x02;
    private final byte i_val_curr_humi = 0x03;
    private final byte i_val_err_code = 0x04;
    private final byte i_st_air_qua = 0x05;
    /**
     * Sensor switch mask as built by the settings dialog: 0x01 for PM2.5, 0x02 for CO2 and 0x04
     * for VOC.
     */
    private final byte i_ctrl_aqi_mask = 0x06;
    private final byte i_speed_fan_curr = 0x07;
    private final byte i_speed_fan_manu = 0x08;
    private final byte i_val_curr_pm2d5 = 0x09;
    private final byte i_val_curr_co2 = 0x0a;
    private final byte i_val_curr_voc = 0x0b;
    /**
     * Filter total and remaining time; setData turns their ratio into the percentage label.
     */
    private final byte i_flt_time_total = 0x0c;
    private final byte i_flt_time_remain = 0x0d;
    /**
     * Per-sensor thresholds; updateAirQValue colours readings against them and the settings dialog
     * edits them.
     */
    private final byte i_val_exp_pm2d5 = 0x0e;
    private final byte i_val_exp_co2 = 0x0f;
    private final byte i_val_exp_voc = 0x10;

    /**
     * Opens the settings dialog; its own listener resets it to OFF, so it behaves like a push
     * button.
     */
    private StateButton humidityBt;
    private ImageButton shareBtn;

    private RefreshDevTask refreshTask;

    /**
     * device params
     */
    private LKDeviceInfo curDevice;

    /**
     * The order of calls matters: findView reads curDevice from the intent, devWrapperRD decodes
     * that device's block, and setData renders the table. The refresh task and event registration
     * come last.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_device_control_ekfa);
        findView();
        devWrapperRD();
        setData(curDevice);
        doRefresh();
        EventManager.getDefault().register(this);
    }

    /**
     * Creates the periodic refresh task for this device's index. Each callback replaces curDevice,
     * decodes it into devDatas while respecting devTimer, and re-renders.
     */
    private void doRefresh() {
        refreshTask = RefreshDevTask.init(curDevice.getStrIndex());
        refreshTask.setListener(new RefreshDevTask.RefreshDevListener() {
            @Override
            public void refresh(LKDeviceInfo devInfo) {
                curDevice = devInfo;
                Log.e("LKC_TEST","refresh: TIMER REFRESH");
                // devWrapperRD reads curDevice, so the field must be replaced before this call.
                devWrapperRD();
                setData(devInfo);
            }
        });
    }

    /**
     * find view and attach listeners
     */

    private void findView() {
        
        // Must run first, because initTitleView and every later decode use curDevice.
        curDevice = (LKDeviceInfo) getIntent().getSerializableExtra("device");
        initTitleView();

        showFAView = getView(R.id.center_fa_display);
        powerBt = getView(R.id.activity_device_control_power);
        // Vibration follows the global setting for power and lock; the settings button never
        // vibrates.
        powerBt.setNeedVibrate(GlobalCfg.getInstance().getFlagVibrate()!=0);

        lockBt = getView(R.id.activity_device_control_locked);
        lockBt.setNeedVibrate(GlobalCfg.getInstance().getFlagVibrate()!=0);

        humidityBt = getView(R.id.activity_device_control_humidity);
        humidityBt.setNeedVibrate(false);
        setListener();

        powerBt.setStateOffIcon(R.drawable.power_off).setStateOnIcon(R.drawable.power_on);
        lockBt.setStateOffIcon(R.drawable.device_lock_nomal).setStateOnIcon(R.drawable.device_lock_press);
        humidityBt.setStateOffIcon(R.drawable.control_fa_settings).setStateOnIcon(R.drawable.control_fa_settings);

        // A tap is routed through viewClick to the timer settings screen.
        getView(R.id.activity_device_control_energy).setOnClickListener(this.listener);
        
        tempRLayout = getView(R.id.fa_layout_rl);
      
        center_fa_desc = getView(R.id.center_fa_desc);
        
        center_fa_temp = getView(R.id.center_fa_temp);
        center_fa_temp.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.distance_4));
        center_fa_humidity = getView(R.id.center_fa_humidity);
        center_fa_humidity.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.distance_4));
        
		aq_pm2d5 = getView(R.id.tv_aq_pm2d5);
		aq_co2 = getView(R.id.tv_aq_co2);
		aq_voc = getView(R.id.tv_aq_voc);
        
        center_fa_filter_time = getView(R.id.center_fa_flt_time);

        initBottom();
    }
   
    /**
     * Power and lock change a local bit and send a command. The settings button only opens the
     * dialog.
     */
    private void setListener() {
        powerBt.setStateListener(new StateChangeListener() {
            @Override
            public void on(View v) {
                changePowerState(1);
                isPoweroff = false;
            }

            @Override
            public void off(View v) {
                changePowerState(0);
                isPoweroff = true;
            }
        });
        lockBt.setStateListener(new StateChangeListener() {
            @Override
            public void on(View v) {
                changeLockState(1);
            }

            @Override
            public void off(View v) {
                changeLockState(0);
            }
        });
        humidityBt.setStateListener(new StateChangeListener() {
            @Override
            public void on(View v) {
                // Flips straight back to OFF so the next tap fires on() again.
                humidityBt.setState(State.OFF);
                showSettingDlg();
            }

            @Override
            public void off(View v) {
            }
        });
    }

    private void showSettingDlg() {
        showEKFASetting();
    }
	
	/**
	 * Sets (flag > 0) or clears bit 0x02 of slot 0 locally, which also arms its countdown, then
	 * sends the lock command. For example, 0x01 with flag 1 becomes 0x03, and 0x03 & 0xfd gives
	 * 0x01.
	 */
	protected void changeLockState(int flag) {
		
		Log.e("LKC_TEST","changeLockState: " + Integer.toString(flag));
		
		if (flag > 0) {
			setWrapperValue(i_ctrl_pwr_st, (getWrapperValue(i_ctrl_pwr_st) | 0x02));
		} else {
			setWrapperValue(i_ctrl_pwr_st, (getWrapperValue(i_ctrl_pwr_st) & 0xfd));
		}
		
		TRDeviceManager.getInstance().dmiJsonCommand(
                JCmdProvider.cmdSetDevLocked(curDevice.getStrIndex(), flag));
		
	}
	/**
	 * Same pattern for bit 0x01: 0x02 | 0x01 gives 0x03 on power-on, and 0x03 & 0xfe gives 0x02 on
	 * power-off. The armed countdown keeps the next refreshes from flipping the button back.
	 */
	protected void changePowerState(int flag) {
		
		if (flag > 0) {
			setWrapperValue(i_ctrl_pwr_st, (getWrapperValue(i_ctrl_pwr_st) | 0x01));
		} else {
			setWrapperValue(i_ctrl_pwr_st, (getWrapperValue(i_ctrl_pwr_st) & 0xfe));
		}
		
		TRDeviceManager.getInstance().dmiJsonCommand(
                JCmdProvider.cmdSetDevPower(curDevice.getStrIndex(), flag));
	}
	
  /**
     * set data
     *
     * @param device
     */
    private void setData(LKDeviceInfo device) {
        // Returns quietly on null. The values shown come from devDatas, not from the argument
        // itself.
        if (device == null) return;

        // The raw value is halved, so 51 gives "25.5"; the 7-bit mask limits the raw value to
        // 0..127, which shows as 0.0..63.5.
        String degreeDescription = Float.toString(getWrapperValue(i_val_curr_temp)/(float)2.0);

		center_fa_temp.setText(degreeDescription);
        center_fa_humidity.setText(Integer.toString(getWrapperValue(i_val_curr_humi))+"%");
        
        if ((getWrapperValue(i_ctrl_pwr_st) & 0x01) == 0) {
        	isPoweroff = true;
        } else {
        	isPoweroff = false;
        }
        
        // Power and lock states are redrawn from bits 0x01 and 0x02 of the same slot on every
        // render.
        powerBt.setState((getWrapperValue(i_ctrl_pwr_st) & 0x01)==1 ? State.ON : State.OFF);
        
        lockBt.setState((getWrapperValue(i_ctrl_pwr_st) & 0x02) >  0 ? State.ON : State.OFF);
        
        // Values 0 and 1 select the first two labels and colours; any other value falls through to
        // the third, red one.
        int air_q = getWrapperValue(i_st_air_qua);
        
        if (air_q == 0) {
        	center_fa_desc.setText("优");
        	center_fa_desc.setTextColor(getResources().getColor(R.color.main_green));
        } else if (air_q == 1){
        	center_fa_desc.setText("良");
        	center_fa_desc.setTextColor(getResources().getColor(R.color.main_orange));
        } else {
        	center_fa_desc.setText("差");
        	center_fa_desc.setTextColor(getResources().getColor(R.color.main_red));
        }
        
        // Defaults to 100% when the total is 0, which avoids a division by zero. Otherwise this is
        // an integer percent: 1500 remaining of 2000 gives 75. Both values are at most 0x7fff, so
        // the product fits in an int.
        int flt_rest = 100;
        if (getWrapperValue(i_flt_time_total) != 0) {
        	flt_rest = getWrapperValue(i_flt_time_remain) * 100 /getWrapperValue(i_flt_time_total);
        }
        
        center_fa_filter_time.setText("滤网剩余" + Integer.toString(flt_rest) + "%");
        
        updateAirQValue();
        
        updateBottomLayout();
    }

    /**
     * Returns the text with characters in [start, end) scaled by porportion.
     * SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is inserted at its edges.
     * start and end must lie within the text.
     */
    private SpannableStringBuilder markText(String text, int start, int end, float porportion) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(porportion);
        builder.setSpan(sizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * control layout
     */
    private void initBottom() {
        // Binds the tab buttons, mode and fan buttons and the three panels, then wires their
        // listeners.
        groupControl = getView(R.id.control_layout);
        tabScence = getView(R.id.activity_device_scence);
        tabFan = getView(R.id.activity_device_fan);
        tabStatus = getView(R.id.activity_device_status);
        
        btn_g40 = getView(R.id.activity_fa_btn_g40);
        btn_g41 = getView(R.id.activity_fa_btn_g41);
        btn_g42 = getView(R.id.activity_fa_btn_g42);
        btn_g43 = getView(R.id.activity_fa_btn_g43);

        
        btn_g30 = getView(R.id.activity_fa_btn_g30);
        btn_g31 = getView(R.id.activity_fa_btn_g31);
        btn_g32 = getView(R.id.activity_fa_btn_g32);
        
        modeGroup = getView(R.id.under_control_pos3);
        fanGroup	= getView(R.id.under_control_pos4);
        msgLayout = getView(R.id.under_control_msg);

        // The scene tab starts selected. Each tab's on() clears the other two and redraws the
        // panel, and its off() turns itself back on, so tapping the selected tab never leaves no
        // tab selected.
        tabScence.setStateOffIcon(R.drawable.ctrl_scence).setDrawLeft(true).setStateOnIcon(R.drawable.ctrl_scence_sel).setState(State.ON);
        tabScence.setStateListener(new StateChangeListener() {
            @Override
            public void on(View v) {
                tabFan.setState(State.OFF);
                tabStatus.setState(State.OFF);
                updateBottomLayout();
            }

            @Override
            public void off(View v) {
                tabScence.setState(State.ON);
            }
        });
        tabFan.setStateOffIcon(R.drawable.ctrl_fan).setDrawLeft(true).setStateOnIcon(R.drawable.ctrl_fan_sel).setState(State.OFF);
        tabFan.setStateListener(new StateChangeListener() {
            @Override
            public void on(View v) {
                tabScence.setState(State.OFF);
                tabStatus.setState(State.OFF);
                updateBottomLayout();
            }

            @Override
            public void off(View v) {
                tabFan.setState(State.ON);
            }
        });
        tabStatus.setStateOffIcon(R.drawable.ctrl_status).setStateOnIcon(R.drawable.ctrl_status_sel).setDrawLeft(true).setState(State.OFF);
        tabStatus.setStateListener(new StateChangeListener() {
            @Override
            public void on(View v) {
                tabScence.setState(State.OFF);
                tabFan.setState(State.OFF);
                updateBottomLayout();
            }

            @Override
            public void off(View v) {
                tabStatus.setState(State.ON);
            }
        });
        
        // Mode buttons send their mode when turned on, and off() does nothing. updateTabChild0
        // then resets all three states from the stored mode.
        btn_g30.setStateOffIcon(R.drawable.device_state_off).setStateOnIcon(R.drawable.device_state_on).setState(State.OFF);
        btn_g30.setStateListener(new StateChangeListener() {
            @Override
            public void on(View v) {
            	changeScence(0);
            }
            @Override
            public void off(View v) {

            }
        });
        
        btn_g31.setStateOffIcon(R.drawable.device_state_off).setStateOnIcon(R.drawable.device_state_on).setState(State.OFF);
        btn_g31.setStateListener(new StateChangeListener() {
            @Override
            public void on(View v) {
            	changeScence(1);
            }
            @Override
            public void off(View v) {

            }
        });
        
        btn_g32.setStateOffIcon(R.drawable.device_state_off).setStateOnIcon(R.drawable.device_state_on).setState(State.OFF);
        btn_g32.setStateListener(new StateChangeListener() {
            @Override
            public void on(View v) {
            	changeScence(2);
            }
            @Override
            public void off(View v) {

            }
        });

        
        // Speed values here must stay in step with the checks in updateTabChild1.
        btn_g40.setStateOffIcon(R.drawable.device_state_off).setStateOnIcon(R.drawable.device_state_on).setState(State.OFF);
        btn_g40.setStateListener(new StateChangeListener() {
            @Override
            public void on(View v) {
            	changeFanSpeed(1);
            }
            @Override
            public void off(View v) {

            }
        });

        btn_g41.setStateOffIcon(R.drawable.device_state_off).setStateOnIcon(R.drawable.device_state_on).setState(State.OFF);
        btn_g41.setStateListener(new StateChangeListener() {
            @Override
            public void on(View v) {
            	changeFanSpeed(2);
            }
            @Override
            public void off(View v) {

            }
        });
        
        btn_g42.setStateOffIcon(R.drawable.device_state_off).setStateOnIcon(R.drawable.device_state_on).setState(State.OFF);
        btn_g42.setStateListener(new StateChangeListener() {
            @Override
            public void on(View v) {
            	changeFanSpeed(3);
            }
            @Override
            public void off(View v) {

            }
        });
        
        btn_g43.setStateOffIcon(R.drawable.device_state_off).setStateOnIcon(R.drawable.device_state_on).setState(State.OFF);
        btn_g43.setStateListener(new StateChangeListener() {
            @Override
            public void on(View v) {
            	changeFanSpeed(0);
            }
            @Override
            public void off(View v) {

            }
        });
        

    }
    
    /**
     * Stores the mode locally and arms its countdown, redraws the mode buttons so only the chosen
     * one is lit, then sends the command.
     */
    private void changeScence(int grp) {
    	setWrapperValue(i_ctrl_workmode, grp);
        updateTabChild0();
        
  		TRDeviceManager.getInstance().dmiJsonCommand(
                  JCmdProvider.cmdSetDevWorkMode(curDevice.getStrIndex(), grp));
    }
    
    /**
     * Writes both the manual and the current speed, so updateTabChild1, which reads the current
     * speed, shows the choice before the device reports it.
     */
    private void changeFanSpeed(int grp) {
        setWrapperValue(i_speed_fan_manu, grp);
        setWrapperValue(i_speed_fan_curr, grp);
        updateTabChild1();
        TRDeviceManager.getInstance().dmiJsonCommand(
                JCmdProvider.cmdSetDevWindSpeed(curDevice.getStrIndex(), grp));
    }
    
    /**
     * Each label has three lines: name, value and unit, and the span enlarges only the middle one.
     * For PM2.5 = 35 the text is "PM2.5\n35\nug/m3": start 6 skips "PM2.5\n" and end length-6
     * stops before "\nug/m3". CO2 uses 4 at both ends for "CO2\n" and "\nppm", and VOC uses 4 and
     * 6.
     */
    private void updateAirQValue() {

    	String pm2d5 = "PM2.5\n" + Integer.toString(getWrapperValue(i_val_curr_pm2d5)) + "\nug/m3";
    	String co2 =  "CO2\n" + Integer.toString(getWrapperValue(i_val_curr_co2)) + "\nppm";
    	String voc = "VOC\n" + Integer.toString(getWrapperValue(i_val_curr_voc)) + "\nug/m3";

    	aq_pm2d5.setText(markText(pm2d5, 6, pm2d5.length()-6, (float)1.5));
    	aq_co2.setText(markText(co2, 4, co2.length()-4, (float)1.5));
    	aq_voc.setText(markText(voc, 4, voc.length()-6, (float)1.5));
        
        // A reading at or below its threshold is green, above twice the threshold red, and
        // otherwise blue. With threshold 75, readings of 60, 100 and 151 show green, blue and red.
        // A threshold of 0 makes every non-zero reading red.
        int pvalue = getWrapperValue(i_val_curr_pm2d5);
        int pmgrp2d5 = getWrapperValue(i_val_exp_pm2d5);
        if (pvalue <= pmgrp2d5) {
        	aq_pm2d5.setTextColor(getResources().getColor(R.color.main_green));
        } else if (pvalue > pmgrp2d5*2) {
        	aq_pm2d5.setTextColor(getResources().getColor(R.color.main_red));
        } else {
        	aq_pm2d5.setTextColor(getResources().getColor(R.color.main_blue));
        }

        int co2val = getWrapperValue(i_val_curr_co2);
        int co2grp = getWrapperValue(i_val_exp_co2);
        if (co2val <= co2grp) {
        	aq_co2.setTextColor(getResources().getColor(R.color.main_green));
        } else if (co2val > co2grp*2) {
        	aq_co2.setTextColor(getResources().getColor(R.color.main_red));
        } else {
        	aq_co2.setTextColor(getResources().getColor(R.color.main_blue));
        }
        
        int vocval = getWrapperValue(i_val_curr_voc);
        int vocgrp = getWrapperValue(i_val_exp_voc);
        if (vocval <= vocgrp) {
        	aq_voc.setTextColor(getResources().getColor(R.color.main_green));
        } else if (vocval > vocgrp*2) {
        	aq_voc.setTextColor(getResources().getColor(R.color.main_red));
        } else {
        	aq_voc.setTextColor(getResources().getColor(R.color.main_blue));
        }

    }

    /**
     * Index 0, 1 or 2 picks the mode, fan or status panel; any other index falls back to the mode
     * panel.
     */
    private void updateBottomLayout() {
        int curIndex = groupControl.getSelectedIndex();
        switch (curIndex) {
            case 0:
                updateTabChild0();
                break;
            case 1:
                updateTabChild1();
                break;
            case 2:
                updateTabChild2();
                break;
            default:
                updateTabChild0();
                break;
        }
    }

    /**
     * Shows only the mode row and lights the button that matches the stored mode. A mode outside
     * 0..2 leaves all three off.
     */
    private void updateTabChild0() {
        modeGroup.setVisibility(View.VISIBLE);
        fanGroup.setVisibility(View.GONE);
        msgLayout.setVisibility(View.GONE);
        // Child visibilities just changed, so the container is marked for a fresh layout pass.
        getView(R.id.fa_setting_layout).forceLayout();
        
        int nw_modecode = getWrapperValue(i_ctrl_workmode);
        if (nw_modecode == 0) {
        	btn_g30.setState(State.ON);
        } else {
        	btn_g30.setState(State.OFF);
        }
        
        if (nw_modecode == 1) {
        	btn_g31.setState(State.ON);
        } else {
        	btn_g31.setState(State.OFF);
        }

        if (nw_modecode == 2) {
        	btn_g32.setState(State.ON);
        } else {
        	btn_g32.setState(State.OFF);
        }
    }
    
    /**
     * Shows only the fan row and lights the button that matches the current speed, using the
     * mapping 1, 2, 3 and 0 for g40 to g43.
     */
    private void updateTabChild1() {
    	
        modeGroup.setVisibility(View.GONE);
        fanGroup.setVisibility(View.VISIBLE);
        msgLayout.setVisibility(View.GONE);
        
        getView(R.id.fa_setting_layout).forceLayout();
        
        int fan_mode = getWrapperValue(i_speed_fan_curr);
        
        if (fan_mode == 1) {
        	btn_g40.setState(State.ON);
        } else {
        	btn_g40.setState(State.OFF);
        }
        
        if (fan_mode == 2) {
        	btn_g41.setState(State.ON);
        } else {
        	btn_g41.setState(State.OFF);
        }
        
        if (fan_mode == 3) {
        	btn_g42.setState(State.ON);
        } else {
        	btn_g42.setState(State.OFF);
        }
        
        if (fan_mode == 0) {
        	btn_g43.setState(State.ON);
        } else {
        	btn_g43.setState(State.OFF);
        }
    	
    }
    
    /**
     * Shows only the status panel. Error code 0 gets the normal icon and message, and any other
     * code gets the error style plus the numeric code.
     */
    private void updateTabChild2() {
        modeGroup.setVisibility(View.GONE);
        fanGroup.setVisibility(View.GONE);
        msgLayout.setVisibility(View.VISIBLE);
        
        getView(R.id.fa_setting_layout).forceLayout();
        
        int errcode = getWrapperValue(i_val_err_code);
        if (errcode == 0) {
            findViewById(R.id.status_msg_type).setBackgroundResource(R.drawable.status_normal);
            findViewById(R.id.status_errormsg).setBackgroundResource(R.drawable.status_error_msgbg_no);
            ((TextView) getView(R.id.status_errormsg)).setText("无故障");
            
        } else {
            findViewById(R.id.status_msg_type).setBackgroundResource(R.drawable.status_error);
            findViewById(R.id.status_errormsg).setBackgroundResource(R.drawable.status_error_msgbg);
            ((TextView) getView(R.id.status_errormsg)).setText("故障码:" + Integer.toString(errcode));
        }
    }
    
    private void updateTabChild3() {
    	

    }


    /**
     * titleView action
     */

    private void initTitleView() {
        // Reads curDevice, so findView must set it first. The title is replaced only when the
        // device name is non-empty.
        shareBtn = getView(R.id.ibt_right);
        shareBtn.setImageResource(R.drawable.share);
        shareBtn.setVisibility(View.VISIBLE);
        shareBtn.setOnClickListener(listener);

        getView(R.id.ibt_left).setOnClickListener(listener);
        getView(R.id.bt_right).setOnClickListener(listener);

        String titleStr = curDevice.getStrDevName();
        if (!TextUtils.isEmpty(titleStr)) {
            ((TextView) getView(R.id.tv_title)).setText(titleStr);
        }
    }

    /**
     * The energy button opens the timer screen with the device attached, either right title button
     * starts a share, and the left one closes this screen.
     */
    @Override
    protected void viewClick(View v) {
        switch (v.getId()) {
        	
        	case R.id.activity_device_control_energy:
            	IntentHelper.jumpAndCarryDevice(ControlDeviceActivityFA.this, FATimerSettingActivity.class, curDevice);
            break;
            
        	case R.id.ibt_right:
        	case R.id.bt_right:
                shareDevice();
                break;
            case R.id.ibt_left:
                AppManager.getAppManager().finishActivity();
                break;
        }
    }

    /**
     * List position 0 shares the device and position 1 captures a screenshot.
     */
    private DialogListListener shareListListener = new DialogListListener() {
        @Override
        public void itemAction(int position, Object object) {
            switch (position) {
                case 0:
                    shareDevice();
                    break;
                case 1:
                    sharePicture();
                    break;
            }
        }
    };

    /**
     * Link type 1 only gets an unsupported toast. Otherwise, when the device id is non-empty, the
     * share alert's text is posted on "share_device" as "<devID>&<content>". The wait dialog stays
     * up until onEvent receives a reply tag.
     */
    private void shareDevice() {
        if (curDevice.getLinkType() == 1) {
            toast(R.string.unsupport_share);
        } else if (!TextUtils.isEmpty(curDevice.getDevID())) {
                DialogFactory.showShareAlert(this, new DialogFactory.DispatchString() {
                    @Override
                    public void dispatch(String content) {
                        shareDialog = DialogFactory.showWaitDailog(ControlDeviceActivityFA.this, R.string.sharing);
                        EventManager.getDefault().post("share_device", curDevice.getDevID() + "&" + content);
                        Log.e("LSHARE", "dispatch: share posted");
                    }
                });

        }
    }

    private void sharePicture() {
        Bitmap b = BitmapUtils.getBitmapFromView(getWindow().getDecorView());
        Log.e("SharePIC", "sharePicture0");
        if (b == null){
            Log.e("SharePIC", "sharePicture1");
            b = BitmapFactory.decodeResource(getResources(), R.drawable.bedroom);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts only a stopped task, such as after onPause, for the current device index.
        if (refreshTask != null && !refreshTask.isRunning()) {
            refreshTask.restart(curDevice.getStrIndex());
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (refreshTask != null) {
            refreshTask.stop();
        }
    }

    /**
     * Stops and drops the refresh task, releases the display view and unregisters from
     * EventManager, so no callbacks reach this destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (refreshTask != null) {
            refreshTask.stop();
        }
        refreshTask = null;
        showFAView.onDestroy();
        EventManager.getDefault().unRegister(this);
    }

    /**
     * Any received tag first closes the wait dialog. For a failure, one specific code string maps
     * to the no-permission message, and any other code is shown in parentheses after the failure
     * text.
     */
    @Override
    public void onEvent(String tag, Object data) {
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
        if (tag.equals("share_device_failed")) {
            if (data.equals("20023")) {
                toast(R.string.share_no_permission);
            } else {
                toast(getString(R.string.share_failed) + "(" + data + ")");
            }
        } else if (tag.equals("share_device_success")) {
            toast(R.string.share_success);
        } else if (tag.equals("share_device_repeat")) {
            toast(R.string.share_repeat);
        }
    }
    
    /**
     * Local copy of the device's parameter block, indexed by the slot constants, with 17 of its 20
     * entries used. Entries may carry a top flag bit (0x80 or 0x8000), which getWrapperValue
     * strips.
     */
    private int[] devDatas = new int[20];
    // countdown per value; while non-zero, refreshes from the device do not overwrite the local value
    private byte[] devTimer = new byte[20];
    
    /**
     * Every local write also arms that slot's countdown at 10. devWrapperRD decrements before it
     * checks, so the next nine refreshes keep this value and the tenth takes the device's value
     * again.
     */
    public void setWrapperValue(byte pos, int value) {
    	devTimer[pos] = timeout;
    	devDatas[pos] = value;
    }
    
    /**
     * Masks off the flag bit and any sign extension. Byte slots are stored sign-extended from the
     * decoded bytes, so a raw 0xC8 stored as -56 reads as 0x48, which is 72.
     */
    public int getWrapperValue(byte pos) {
    	
    	if (pos < 9)
    		return (devDatas[pos] & 0x7f);
    	else
    		return devDatas[pos] & 0x7fff;
    }
    
    /**
     * Decodes the Base64 block and counts every armed timer down by one. Then, only when the block
     * has at least 26 bytes, it copies the slots whose timer is 0. Bytes 0..8 fill slots 0..8, and
     * bytes 9..24 hold eight little-endian 16-bit values: slot 9+i takes its low byte from 9+2i
     * and its high byte from 10+2i.
     */
    public void devWrapperRD() {
    	int i;
        byte[] d = Base64.decode(curDevice.getValExtParam(), Base64.NO_WRAP);
        
        for (i = 0; i < devTimer.length; i++) {
        	if (devTimer[i] > 0) {
        		devTimer[i] -= 1;
        	}
        }
        
        // A shorter block leaves devDatas unchanged, although the timers above have still ticked.
        if (d.length > 25) {
        	for (i = 0; i < 9; i++) {
        		if (devTimer[i] == 0)
        			devDatas[i] = d[i];
        		else {
                    Log.e("LKC_TEST","devWrapperRD: " + Integer.toString(i) + "," + Integer.toString(devDatas[i]));
        		}
        	}
        	
        	for (i = 0; i < 8; i++) {
        		if (devTimer[i+9] == 0) {
        		// Example: bytes 0xF4 and 0x01 at positions 9 and 10 give 0x01F4, which is 500,
        		// for slot 9.
        		devDatas[i+9] = convByteToShort(d[i*2+10], d[i*2+9]);
        		} else {
                    Log.e("LKC_TEST","devWrapperRD: " + Integer.toString(i+9) + "," + Integer.toString(devDatas[i+9]));
        		}
        	}
        }
    }
    
    /**
     * Sets the top bit of the switch mask and of the three thresholds just before devWrapperWR
     * packs them; getWrapperValue hides these bits on read. devTimer is left untouched.
     */
    public void devUpdateParam() {
    	devDatas[i_ctrl_aqi_mask] |= 0x80;
    	devDatas[i_val_exp_pm2d5] |= 0x8000;
    	devDatas[i_val_exp_co2] |= 0x8000;
    	devDatas[i_val_exp_voc] |= 0x8000;
    	
    }
    
    /**
     * Packs all 17 slots into the same 26-byte layout that devWrapperRD reads, leaving byte 25 at
     * 0, and sends it as the extended parameter. Only the low 8 or 16 bits of each slot go out.
     * Example: a PM2.5 threshold of 75 with 0x8000 set is 0x804B, written as 0x4B at byte 19 and
     * 0x80 at byte 20.
     */
    public void devWrapperWR() {
    	
    	int i;
    	
    	byte[] d = new byte[26];
    	for (i = 0; i < 9; i++) {
    		d[i] = (byte)devDatas[i];
    	}
    	
    	for (i = 0; i < 8; i++) {
    		d[i*2+9] = getLowByte((short) devDatas[i+9]);
    		d[i*2+10] = getHighByte((short) devDatas[i+9]);
    	}
    	
    	for (i = 0; i < d.length; i++) {
    		Log.e("LKC_TEST","devWrapperWR, " +Integer.toString(i) + "," + Byte.toString(d[i]));
    	}
    	
    	// NO_WRAP matches the decode in devWrapperRD.
    	String val = Base64.encodeToString(d, Base64.NO_WRAP);
    	
    	TRDeviceManager.getInstance().dmiJsonCommand(
               JCmdProvider.setExtParam(curDevice.getStrIndex(), val));
    }
    
    /**
     * The low byte is masked to 0..255 so its sign does not spread, and the high byte is moved
     * into bits 8..15. High 0x01 and low (byte)0xF4 give 256 | 244 = 500. A high byte of 0x80 or
     * more yields a negative short.
     */
    public static short convByteToShort(byte hig, byte low) {
    	short val = low;
    	val &= 0xff;
    	return (short) (hig*256 & 0xff00 | val);
    }
    public static byte getHighByte(short val) 
    {
        return (byte) ((val >> 8) & 0xff);
    }
    
    public static byte getLowByte(short val) 
    {
        return (byte) (val & 0xff);
    }
  	
    //设置新风工作参数
    public void showEKFASetting() {
        // The custom layout replaces the window content after show(), so the dialog is built from
        // a bare AlertDialog.
        final AlertDialog ad = new AlertDialog.Builder(this).create();
        ad.show();

        Window window = ad.getWindow();
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText fields bring up the soft keyboard
        // inside an AlertDialog.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setContentView(R.layout.dlg_ekfa_setting);
        
        ((TextView) window.findViewById(R.id.check_title)).setText("设置新风工作参数");


        final Button bot_ok = (Button) window.findViewById(R.id.checkButton);
        final Button top_exit = (Button) window.findViewById(R.id.top_cancel);
        final Button bot_exit = (Button) window.findViewById(R.id.bot_cancel);

        Button btn_resetflt = (Button) window.findViewById(R.id.btn_fa_filter_reset);
        
        final Switch sw_pm2d5 = (Switch) window.findViewById(R.id.switch_fa_pm2d5);
        final Switch sw_pco2 = (Switch) window.findViewById(R.id.switch_fa_co2);
        final Switch sw_voc = (Switch) window.findViewById(R.id.switch_fa_voc);

        // Each switch mirrors one bit of the mask: 0x01, 0x02 and 0x04.
        int switchFlag = getWrapperValue(i_ctrl_aqi_mask);
        
        if ((switchFlag & 0x01) > 0) {
        	sw_pm2d5.setChecked(true);
        } else {
        	sw_pm2d5.setChecked(false);
        }

        if ((switchFlag & 0x02) > 0) {
        	sw_pco2.setChecked(true);
        } else {
        	sw_pco2.setChecked(false);
        }

        if ((switchFlag & 0x04) > 0) {
        	sw_voc.setChecked(true);
        } else {
        	sw_voc.setChecked(false);
        }
        
        final EditText et_pm2d5 = (EditText) window.findViewById(R.id.et_fa_pm2d5_th); 
        final EditText et_co2 = (EditText) window.findViewById(R.id.et_fa_co2_th);
        final EditText et_voc = (EditText) window.findViewById(R.id.et_fa_voc_th);
        
        // Fields start with the current thresholds, with the flag bit already removed by
        // getWrapperValue.
        et_pm2d5.setText(Integer.toString(getWrapperValue(i_val_exp_pm2d5)));
        et_co2.setText(Integer.toString(getWrapperValue(i_val_exp_co2)));
        et_voc.setText(Integer.toString(getWrapperValue(i_val_exp_voc)));
        
        tv_filter_rest = (TextView) window.findViewById(R.id.tv_fa_filter_rest);
        tv_filter_rest.setText(Integer.toString(getWrapperValue(i_flt_time_remain)) + " (小时)");
        
        bot_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
            	// parseInt throws on empty or non-numeric input: the dialog then stays open and
            	// nothing is stored or sent.
            	int pm2d5, co2, voc;
            	try {
            		pm2d5 = Integer.parseInt(et_pm2d5.getText().toString());
            		co2 = Integer.parseInt(et_co2.getText().toString());
            		voc = Integer.parseInt(et_voc.getText().toString());
            	} catch (NumberFormatException e) {
            		toast("请输入阈值");
            		return;
            	}
            	// Values are stored through setWrapperValue, so the next nine refreshes keep them
            	// instead of the device's older values.
            	int val = pm2d5;
            	Log.e("LKC_TEST", "SSS:  " +  Integer.toString(val));
            	setWrapperValue(i_val_exp_pm2d5, val);
            	
            	val = co2;
            	Log.e("LKC_TEST", "SSS:  " +  Integer.toString(val));
            	setWrapperValue(i_val_exp_co2, val);
            	
            	val = voc;
            	Log.e("LKC_TEST", "SSS:  " +  Integer.toString(val));
            	setWrapperValue(i_val_exp_voc, val);

            	// The mask is rebuilt from scratch, so PM2.5 and VOC checked with CO2 unchecked
            	// gives 0x05.
            	val = 0;
            	
            	if (sw_pm2d5.isChecked()) {
            		val |= 0x01;
            	}
            	
            	if (sw_pco2.isChecked()) {
            		val |= 0x02;
            	}
            	
            	if (sw_voc.isChecked()) {
            		val |= 0x04;
            	}
            	
            	Log.e("LKC_TEST", "SSS:  " +  Integer.toString(val));
            	setWrapperValue(i_ctrl_aqi_mask, val);
            	
            	// Flag bits are added after the new values are stored and before the block is
            	// packed and sent. The dialog closes only after a send.
            	devUpdateParam();
            	devWrapperWR();
            	
            	ad.dismiss();
            }
        });
        top_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
        bot_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
        
        btn_resetflt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	showResetFltAlert();
            }
        });

        
    }
    
    /**
     * Offers three filter-life presets. Each one writes the same value to total and remaining,
     * arms both countdowns, sends the whole block and updates the settings dialog's remaining-time
     * label. That label shows the value through getWrapperValue's 15-bit mask. This dialog opens
     * only from the settings dialog, so tv_filter_rest is already set.
     */
    public void showResetFltAlert() {
    	
        final AlertDialog ad = new AlertDialog.Builder(this).create();
        ad.show();

        Window window = ad.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setContentView(R.layout.dlg_ekfa_fltlife_rst);
        
        final Button btn_2000, btn_3000, btn_4000, btn_exit;
        
        btn_2000 = (Button) window.findViewById(R.id.btn_fltlife_2000);
        btn_3000 = (Button) window.findViewById(R.id.btn_fltlife_3000);
        btn_4000 = (Button) window.findViewById(R.id.btn_fltlife_4000);
        btn_exit = (Button) window.findViewById(R.id.btn_fltlife_cancel);

        btn_2000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	devDatas[i_flt_time_total] = 34768;
            	devDatas[i_flt_time_remain] = 34768;
            	
            	devTimer[i_flt_time_total] = timeout;
            	devTimer[i_flt_time_remain] = timeout;
            	
            	devWrapperWR();
                tv_filter_rest.setText(Integer.toString(getWrapperValue(i_flt_time_remain)) + " (小时)");
            	ad.dismiss();
            }
        });
        
        btn_3000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	devDatas[i_flt_time_total] = 35768;
            	devDatas[i_flt_time_remain] = 35768;
            	
            	devTimer[i_flt_time_total] = timeout;
            	devTimer[i_flt_time_remain] = timeout;
            	
            	devWrapperWR();
                tv_filter_rest.setText(Integer.toString(getWrapperValue(i_flt_time_remain)) + " (小时)");
            	ad.dismiss();
            }
        });
        
        btn_4000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	devDatas[i_flt_time_total] = 36768;
            	devDatas[i_flt_time_remain] = 36768;
            	
            	devTimer[i_flt_time_total] = timeout;
            	devTimer[i_flt_time_remain] = timeout;
            	
            	devWrapperWR();
                tv_filter_rest.setText(Integer.toString(getWrapperValue(i_flt_time_remain)) + " (小时)");
            	ad.dismiss();
            }
        });
        
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	ad.dismiss();
            }
        });
    }

	
}
