/*
 * Lets the user edit a device's weekly timer, where each day is a byte array holding one mode per
 * 15-minute slot, drawn as a stepped line over 24 hours. getDataAndChange fetches the chosen day
 * with a JSON command and Base64-decodes the reply. The bytes go through byteArray2FloatArray and
 * getPointList into generateLineData. With no reply it shows a waiting dialog and retries every
 * 500 ms through sHandler. A chart tap finds the run of equal slots under the finger and opens a
 * mode dialog; setOKListener rewrites that run, sends the array and refetches. Screen days run 0 =
 * Monday to 6 = Sunday, while the device uses (day + 1) % 7.
 */
package com.cydano.ui;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.cydano.bean.BaseResult;
import com.cydano.bean.LKDeviceInfo;
import com.cydano.bean.WeekSaveModel;
import com.cydano.chart.Axis;
import com.cydano.chart.AxisValue;
import com.cydano.chart.ChartUtils;
import com.cydano.chart.Line;
import com.cydano.chart.LineChartData;
import com.cydano.chart.LineChartOnValueSelectListener;
import com.cydano.chart.LineChartView;
import com.cydano.chart.PointValue;
import com.cydano.chart.Viewport;
import com.cydano.eguanjia.AppManager;
import com.cydano.eguanjia.R;
import com.cydano.protocol.JCmdProvider;
import com.cydano.protocol.TRDeviceManager;
import com.cydano.utils.DialogFactory;
import com.cydano.utils.DialogListListener;
import com.cydano.utils.JsonParse;
import com.cydano.utils.PopChooseListener;
import com.cydano.utils.TempSetListener;

import java.util.ArrayList;
import java.util.List;

/**
 * <每个单位代表15分钟，故一个小时是四个单位>
 */
public class FATimerSettingActivity extends BaseActivity{
	private AlertDialog waitingDialog;
	private TextView weekText;
	private LineChartView chart;
	private LineChartData lineData;
	/**
	 * One chart x unit is one hour, so slot i is drawn at x = i * 0.25; slot 34 lands at 8.5,
	 * which is 8:30.
	 */
	private static float ratio = 1F/4F;// 每个单位代表 15 分钟
	private LKDeviceInfo curDevice;
	private String[] weeks;
	/**
	 * The array being charted and edited. Each fetch replaces it, and it stays null until the
	 * first reply arrives.
	 */
	private byte[] curArray;// 当前显示的数组
	public String[] hours;
	public String[] modes;

	/**
	 * Per-day arrays, read and written only through setMapArray and getMapArrayBy.
	 */
	private byte[] monArray = null;
	private byte[] tueArray = null;
	private byte[] wedArray = null;
	private byte[] thuArray = null;
	private byte[] friArray = null;
	private byte[] satArray = null;
	private byte[] sunArray = null;

	private int currentDay = 0;// 记录当前日期 从0 - 6 : 周一到周天

	@Override
	protected void initView(Bundle savedInstanceState) {
		// findView must run before getRes, because getRes writes into weekText, which findView
		// assigns.
		setContentView(R.layout.activity_energy_saving);
		findView();
		getRes();
	}

	private void getRes() {
		weeks = getResources().getStringArray(R.array.week);
		weekText.setText(weeks[0]);
	}

	private void findView() {
		curDevice = (LKDeviceInfo)getIntent().getSerializableExtra("device");
		hours = this.getResources().getStringArray(R.array.day_array);
		modes = this.getResources().getStringArray(R.array.fa_timer_mode);
		chart = getView(R.id.chart);
		chart.setValueSelectionEnabled(true);
		chart.setOnValueTouchListener(touchListener);
		chart.setOnClickListener(listener);
		// Needs hours and modes loaded just above. It must also come before getDataAndChange,
		// since generateLineData reuses the line this creates.
		generateInitialLineData();
		getView(R.id.energy_back).setOnClickListener(listener);
		getView(R.id.week_more_bt).setOnClickListener(listener);
		getView(R.id.save_more_bt).setOnClickListener(listener);
		weekText = getView(R.id.week_day_tv);
		weekText.setOnClickListener(listener);
		getView(R.id.save_bt).setOnClickListener(listener);
		getView(R.id.previous_bt).setOnClickListener(listener);// 前一天
		getView(R.id.next_bt).setOnClickListener(listener);// 下一天
		((TextView)this.getView(R.id.energy_tv_title)).setText("定时设置");
		getDataAndChange(currentDay);
	}

	/**
	 * <从设备获取数据，取不到时500ms后重试>
	 * 
	 * @param day
	 */
	void getDataAndChange(int day) {
		sHandler.removeMessages(0);// 丢弃前一天未完成的重试
		curArray = getEnergySavingDataBy(day);
		// An empty reply is treated the same as no reply and triggers a retry.
		if (curArray != null && curArray.length > 0) {
			dimissWaitingDialog();
			generateLineData(getPointList(byteArray2FloatArray(curArray)));
		} else {
			showWaitingDialog();
			// The retry carries the day in arg1, so sHandler refetches that same day even if
			// currentDay has changed since.
			Message m = sHandler.obtainMessage();
			m.what = 0;
			m.arg1 = day;
			sHandler.sendMessageDelayed(m, 500);
		}
	}

	private void dimissWaitingDialog() {
		if(waitingDialog != null){
			waitingDialog.dismiss();
		}
		waitingDialog = null;
    }

	private void showWaitingDialog() {
		// Only one dialog is created however many 500 ms retries run; dimissWaitingDialog nulls
		// the field so the next wait creates a fresh one.
		if(waitingDialog == null){
			waitingDialog = DialogFactory.showWaitDailog(this, R.string.loading);
		}
	}

	/**
	 * <保存数组到缓存中>
	 * 
	 * @param cur
	 * @param day
	 */
	void setMapArray(byte[] cur, int day){
		// Values outside 0-6 store nothing.
		switch (day) {
		case 0:// Mon
			monArray = cur;
			break;
		case 1:// Tue
			tueArray = cur;
			break;
		case 2:// Wed
			wedArray = cur;
			break;
		case 3:// Thu
			thuArray = cur;
			break;
		case 4:// Fri
			friArray = cur;
			break;
		case 5:// Sat
			satArray = cur;
			break;
		case 6:// Sun
			sunArray = cur;
			break;
		}
	}

	/**
	 * <从缓存中取得数组>
	 * 
	 * @param day
	 */
	byte[] getMapArrayBy(int day){
		byte[] arr;
		switch (day) {
		case 0:// Mon
			arr = monArray;
			break;
		case 1:// Tue
			arr = tueArray;
			break;
		case 2:// Wed
			arr = wedArray;
			break;
		case 3:// Thu
			arr = thuArray;
			break;
		case 4:// Fri
			arr = friArray;
			break;
		case 5:// Sat
			arr = satArray;
			break;
		case 6:// Sun
			arr = sunArray;
			break;
		default:
			// Any day outside 0-6 falls back to the array on screen.
			arr = curArray;
			break;
		}
		return arr;
	}

	/**
	 * 初始化空的线性图
	 */
	private void generateInitialLineData() {
		int xValueLen = hours.length;
		int yValueLen = modes.length;
		List<AxisValue> axisValues = new ArrayList<AxisValue>();
		List<AxisValue> yAxisValues = new ArrayList<AxisValue>();
		List<PointValue> values = new ArrayList<PointValue>();
		int i;
		// One x point per hour label, all at y = 0, so the chart has a flat line before data
		// arrives.
		for (i = 0; i < xValueLen; i++) {
			values.add(new PointValue(i, 0));
			axisValues.add(new AxisValue(i).setLabel(hours[i]));
		}
		for (i = 0; i < yValueLen; i++) {
			// Mode labels sit at y = i + 5, so the first label is at 5, the bottom edge of the
			// viewport below.
			yAxisValues.add(new AxisValue(i + 5).setLabel(modes[i]));
		}
		Log.e("LKC_TEST", "generateInitialLineData: " + Integer.toString(yAxisValues.size())
				+ ",  " + Integer.toString(modes.length));

		Line line = new Line(values);
		line.setHasLabels(false);
		line.setHasLabelsOnlyForSelected(true);
		line.setPointRadius(4);
		line.setStrokeWidth(2);
		line.setColor(ChartUtils.COLOR_LINE).setSquare(true);

		// 生成 Line的数据
		List<Line> lines = new ArrayList<Line>();
		lines.add(line);
		lineData = new LineChartData(lines);
		lineData.setAxisXBottom(new Axis(axisValues).setLineColor(Color.WHITE)
				.setHasLines(true).setTextColor(Color.BLACK));

		lineData.setAxisYLeft(new Axis(yAxisValues).setLineColor(Color.WHITE)
				.setHasSeparationLine(false).setTextColor(Color.BLACK)
				.setMaxLabelChars(3).setHasLines(true));

		chart.setLineChartData(lineData);

		// For build-up animation you have to disable viewport recalculation.
		chart.setViewportCalculationEnabled(false);

		// And set initial max viewport and current viewport- remember to set
		// viewports after data.
		Viewport v = new Viewport(0, yValueLen * 1.55f, xValueLen, 5);
		chart.setMaximumViewport(v);
		chart.setCurrentViewport(v);
		chart.setZoomEnabled(false);
	}

	private void generateLineData(List<PointValue> pList) {
		// Cancel last animation if not finished.
		chart.cancelDataAnimation();
		// Replaces the points of the single line built by generateInitialLineData instead of
		// creating a new line. Each point's target is set to its own coordinates.
		Line line = lineData.getLines().get(0);
		List<PointValue> values = new ArrayList<PointValue>();
		for (PointValue value : pList) {
			value.setTarget(value.getX(), value.getY());
			values.add(value);
		}
		line.setValues(values);

		// Start new data animation with 300ms duration;
		chart.startDataAnimation(300);
	}

	private byte[] getEnergySavingDataBy(int weekday){
		// Converts the screen day to the device day: Monday 0 becomes 1, and Sunday 6 becomes 0.
		int i = (weekday + 1) % 7;
		String cmd = JCmdProvider.getSaveModeParam(this.curDevice.getStrIndex(), i);
		String result = TRDeviceManager.getInstance().dmiJsonCommand(cmd);
		BaseResult r = JsonParse.getEntity(result, BaseResult.class);
		// Returns null in this case, and the caller treats null as a cue to retry.
		if (r == null || r.getRetData() == null) {// 设备未应答，由 getDataAndChange 重试
			return null;
		}
		return Base64.decode(r.getRetData().toString(), Base64.NO_WRAP);
	}
	/**
	 * <向设备发送修改数据的请求>
	 * 
	 * @param data
	 * @param day
	 */
	private void setEnergySavingData(byte[] data, int day){
		// Here day is a bit mask of device days, not an index. Null data sends nothing.
		if(data != null){
			String d = Base64.encodeToString(data, Base64.NO_WRAP);
			String cmd = JCmdProvider.setSaveModeParam(this.curDevice.getStrIndex(), day, d);
			TRDeviceManager.getInstance().dmiJsonCommand(cmd);
		}
	}

	private void setEnergySavingData(byte[] data){
		// Monday (currentDay 0) gives 1 << 1 = 2; Sunday (6) gives 1 << 0 = 1.
		int dayMask = 1 << ((currentDay + 1) % 7);// 设备端周日为第0位
		setEnergySavingData(data, dayMask);
	}

	@Override
	protected void viewClick(View v) {
		switch (v.getId()) {
		case R.id.week_day_tv:
		case R.id.week_more_bt:
			DialogFactory.showWeekList(FATimerSettingActivity.this, weekText, weekListListener);
			break;
		case R.id.save_bt:// 直接保存
		case R.id.save_more_bt:// 保存多天
			// Neither save button writes directly; the write happens in saveListListener once days
			// are chosen.
			DialogFactory.showWeekChooseList(FATimerSettingActivity.this,
					getView(R.id.save_bt), mModelList, currentDay, saveListListener);
			break;
		case R.id.previous_bt:// 前一天
			changeDay(-1);
			break;
		case R.id.next_bt:// 后一天
			changeDay(1);
			break;
		case R.id.energy_back:
			// Stops pending retries before the screen closes.
			release();
			AppManager.getAppManager().finishActivity();
			break;
		case R.id.chart:
			PointValue pt = chart.getPreTouchPos();// 选择点对象

			// 折线图上一个单位表示1小时，数组中一个元素表示15分钟
			// 数组下标 = 横坐标 * 4
			int tx = Math.round(pt.getX() * (1 / ratio));
			if (tx > curArray.length - 1) {
				tx = curArray.length - 1;
			} else if (tx < 0) {
				tx = 0;
			}

			int s = 0, e = 0;

			// 找同一段的开始位置，向左
			for (int k = tx; k >= 0; k--) {
				if (curArray[k] != curArray[tx]) {
					break;
				}
				// 起始位置
				s = k;
			}
			// 找同一段的结束位置，向右
			for (int k = tx; k < curArray.length; k++) {
				if (curArray[k] != curArray[tx]) {
					break;
				}
				// 找到了相同的，并查看下一个
				e = k;
			}
			// 选中折线上的点时不弹出设置窗口
			if (!isHandle) {
				DialogFactory.showFATimerSetDialog(this, s, e,
						curArray[tx], setOKListener);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * <保存多天的设置>
	 */
	private void save() {
		// Without a chosen list only the current day is saved. Otherwise the chosen days are ORed
		// into one mask: Monday and Wednesday set bits 1 and 3, giving 10.
		if(mModelList != null){
			int dayMask = 0;
			for (WeekSaveModel model: mModelList){
				if(model.isChoose()){
					dayMask |= 1 << ((model.getIndex() + 1) % 7);
				}
			}
			setEnergySavingData(curArray, dayMask);
		}else {
			setEnergySavingData(curArray);
		}
	}

	/**
	 * <显示指定的一天>
	 * 
	 * @param i
	 */
	private void changeDay(int i) {
		currentDay += i;
		// No wraparound: Previous on Monday or Next on Sunday undoes the step and leaves the
		// screen unchanged.
		if (currentDay < 0 || currentDay > 6) {
			currentDay -= i;
		} else {
			weekText.setText(weeks[currentDay]);
			getDataAndChange(currentDay);
		}
	}

	/**
	 * 点保存：点击保存，会弹出星期选择，用户可以设置多天
	 */
	private List<WeekSaveModel> mModelList = null;
	private PopChooseListener saveListListener = new PopChooseListener() {

		@Override
		public void chooseAction(List<WeekSaveModel> modelList) {
			// save reads mModelList, so it must be stored before the call.
			mModelList = modelList;
			save();
		}

	};

	private DialogListListener weekListListener = new DialogListListener() {

		@Override
		public void itemAction(int postion, Object object) {
			weekText.setText((CharSequence)object);
			// The list position is used directly as currentDay, so the list order must match the
			// weeks array.
			currentDay = postion;
			getDataAndChange(currentDay);
		}
	};

	/**
	 * <监听 模式设置>
	 */
	protected TempSetListener setOKListener = new TempSetListener() {
		@Override
		public void dispatchTempSet(int start, int end, float temp) {
			Log.e("LKC_TEST", "dispatchTempSet: " + Float.toString(temp));
			float[] tempf = byteArray2FloatArray(curArray);
			// The range is inclusive at both ends. The float goes back to byte by a cast, which
			// drops any fraction.
			for (int i = start; i <= end; i++) {
				tempf[i] = temp;
			}
			curArray = floatArray2ByteArray(tempf);
			setEnergySavingData(curArray);// 更新数据到设备
			// Refetches rather than redrawing locally, so the chart shows what the device returns
			// after the write.
			getDataAndChange(currentDay);// 更新图到到手机端
			isHandle = false;
		}
	};
	/**
	 * True while a chart point is selected; it keeps a chart tap from opening the mode dialog.
	 */
	private boolean isHandle = false;// 是否正选中折线上的点
	private LineChartOnValueSelectListener touchListener = new LineChartOnValueSelectListener() {

		@Override
		public void onValueSelected(int lineIndex, int pointIndex,
				PointValue value) {
			isHandle = true;
		}

		@Override
		public void onValueDeselected() {
			isHandle = false;
		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.isHandle = false;
		release();
	}

	private void release() {
		// Drops pending retries and the handler itself.
		if(sHandler != null){
			sHandler.removeMessages(0);
			sHandler = null;
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * retries run there.
	 */
	Handler sHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				getDataAndChange(msg.arg1);
			}
		};
	};

	/**
	 * <把每15分钟一个的模式数组转成折线图的点，x轴为一天的24小时，y轴为模式（加6偏移）>
	 * 
	 * @param source
	 * @return
	 */
	private List<PointValue> getPointList(float[] source) {
		// A mode change at slot i adds two points at x = i/4, one at the old height and one at the
		// new, drawing a vertical step. Input [0,0,2,2] gives (0,6), (0.5,6), (0.5,8), (1,8). Null
		// or empty input returns null, and a single slot yields only the start point.
		List<PointValue> r = null;
		if (source != null) {
			int count = source.length;
			if (count != 0) {
				r = new ArrayList<PointValue>();
				float pre = source[0] + 6, cur;
				PointValue sp = new PointValue(0, pre);
				sp.setLabel(getMode(pre));
				r.add(sp);
				for (int i = 1; i < count; i++) {
					cur = source[i] + 6;
					if (cur != pre) {
						// 连接点变化前的点与上一个点
						PointValue pp = new PointValue(ratio * i,
								pre);
						pp.setLabel(getMode(pre));
						r.add(pp);
						// 连接点变化前的点与下一个点
						PointValue cp = new PointValue(ratio * i,
								cur);
						cp.setLabel(getMode(cur));
						r.add(cp);
					}
					if (i == count - 1) {// 链接最后一段
						// ++i places the closing point at count/4 (24 for 96 slots) and also ends
						// the loop.
						PointValue lp = new PointValue((++i) * ratio,
								cur);
						lp.setLabel(getMode(cur));
						r.add(lp);
					}
					pre = cur;
				}
			}
		}
		return r;
	}

	private String getMode(float val) {
		// Removes the +6 plot offset: 0 is off, 1 low, 2 medium, 3 high, and any other value is
		// auto.
		return val - 6 == 0 ? "关闭" : val - 6 == 1 ? "低速"
				: val - 6 == 2 ? "中速" : val - 6 == 3 ? "高速" : "自动";
	}

	/**
	 * <将模型的byte[]转为float[]对象，方便sdk操作>
	 * 
	 * @param sarray
	 * @return
	 */
	private float[] byteArray2FloatArray(byte[] sarray) {
		float[] r = new float[sarray.length];
		int l = sarray.length;
		for (int i = 0; i < l; i++) {
			r[i] = sarray[i];
		}
		return r;
	}
	
	private byte[] floatArray2ByteArray(float[] sarray) {
		byte[] r = new byte[sarray.length];
		int l = sarray.length;
		for (int i = 0; i < l; i++) {
			// The cast truncates toward zero, so 2.7 becomes 2.
			r[i] = (byte)sarray[i];
		}
		return r;
	}
}
