/*
 * Shows and edits a per-day energy-saving temperature schedule for one device as a stepped line
 * chart. Each day's schedule is fetched from the device as a Base64 byte array, one byte per time
 * slot holding the temperature in half-degree units. While no data has arrived, a handler retries
 * every 500 ms behind a waiting dialog. Tapping the chart selects the run of equal slots around
 * the touch and opens a temperature dialog. Its result is written back into curArray and pushed to
 * the device, and the save buttons push curArray to one or several chosen days through a weekday
 * bit mask.
 */
package com.cydano.ui;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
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

public class EnergysavingSettingsActivity extends BaseActivity {
    private LineChartData lineData;
    private static float ratio = 0.25f;// x 轴上每个数据点的间隔
    private LineChartView chart;
    /**
     * Axis label arrays; hours.length sets the x range and the number of initial points, and
     * temps.length sets the y range.
     */
    public String[] hours;

    public String[] temps;
    private LKDeviceInfo curDevice;
    private byte[] monArray = null;
    private byte[] tueArray = null;
    private byte[] wedArray = null;
    private byte[] thuArray = null;
    private byte[] friArray = null;
    private byte[] satArray = null;
    private byte[] sunArray = null;
    /**
     * Slot bytes of the day currently shown, in half-degree units; dialogs edit this array and
     * save sends it.
     */
    private byte[] curArray;
    private TextView weekText;
    private String[] weeks;
    /**
     * Day index 0..6 into weeks; getEnergySavingDataBy and the bit masks shift it by one, so index
     * 6 becomes device weekday 0.
     */
    private int currentDay = 0;

    /**
     * The picked list position becomes the current day directly, so the list order must match the
     * 0..6 indexing used everywhere else.
     */
    private DialogListListener weekListListener = new DialogListListener() {

        @Override
        public void itemAction(int position, Object object) {
            weekText.setText((CharSequence) object);
            currentDay = position;
            getDataAndChange(currentDay);
        }
    };

    /**
     * Kept between calls so the week-choose dialog reopens with the last selection; while null,
     * save targets only the current day.
     */
    private List<WeekSaveModel> mModelList = null;
    private PopChooseListener saveListListener = new PopChooseListener() {

        @Override
        public void chooseAction(List<WeekSaveModel> modelList) {
            mModelList = modelList;
            save();
        }
    };

    protected TempSetListener setTempListener = new TempSetListener() {

        @Override
        public void dispatchTempSet(int start, int end, float temp) {
            // Replaces slots start..end inclusive, sends the new schedule for the current day,
            // then refetches the day from the device to redraw it.
            float[] tempf = byteArray2FloatArray(curArray);
            for (int i = start; i <= end; i++) {
                // Doubling stores half-degree units, e.g. 21.5 becomes 43; the byte cast later
                // truncates, so 21.3 becomes 42 and reads back as 21.0.
                tempf[i] = 2 * temp;
            }
            curArray = floatArray2ByteArray(tempf);

            setEnergySavingData(curArray);

            getDataAndChange(currentDay);
            // Clears the selection flag so the next chart tap can open the dialog again.
            isHandle = false;
        }
    };
    /**
     * True while the chart reports a selected point; a chart click is ignored then, so a point
     * selection does not also open the temperature dialog.
     */
    private boolean isHandle = false;
    private LineChartOnValueSelectListener touchListener = new LineChartOnValueSelectListener() {

        @Override
        public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
            isHandle = true;
        }

        @Override
        public void onValueDeselected() {
            isHandle = false;
        }
    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_energy_saving);
        findView();
        getRes();

    }

    private void getRes() {
        weeks = getResources().getStringArray(R.array.week);
        weekText.setText(weeks[0]);
    }

    private void findView() {
        curDevice = (LKDeviceInfo) getIntent().getSerializableExtra("device");
        hours = getResources().getStringArray(R.array.day_array);
        temps = getResources().getStringArray(R.array.temp_array);
        chart = getView(R.id.chart);
        chart.setValueSelectionEnabled(true);
        chart.setOnValueTouchListener(touchListener);
        chart.setOnClickListener(listener);
        generateInitialLineData();

        getView(R.id.energy_back).setOnClickListener(listener);
        getView(R.id.week_more_bt).setOnClickListener(listener);
        getView(R.id.save_more_bt).setOnClickListener(listener);
        weekText = getView(R.id.week_day_tv);
        weekText.setOnClickListener(listener);
        getView(R.id.save_bt).setOnClickListener(listener);
        getView(R.id.previous_bt).setOnClickListener(listener);
        getView(R.id.next_bt).setOnClickListener(listener);
        getDataAndChange(currentDay);

    }

    /**
     * Fetches the day's bytes synchronously; on data it draws them, and otherwise it keeps the
     * waiting dialog up and queues a retry of the same day through sHandler.
     */
    void getDataAndChange(int day) {
        // A retry still pending for the day shown before is dropped, so it cannot load that day
        // under this one.
        sHandler.removeMessages(0);
        curArray = getEnergySavingDataBy(day);
        if (curArray != null && curArray.length > 0) {
            dimissWaitingDialog();
            generateLineData(getPointList(byteArray2FloatArray(curArray)));
        } else {
            showWaitingDialog();
            Message m = sHandler.obtainMessage();
            m.what = 0;
            // arg1 carries the day that was asked for; a later request drops this retry.
            m.arg1 = day;
            // Each retry calls back into this method, so polling continues every 500 ms until the
            // device returns a non-empty array or another day is requested.
            sHandler.sendMessageDelayed(m, 500);
        }
    }

    /**
     * Null whenever no waiting dialog is shown, so showWaitingDialog creates at most one while
     * retries repeat.
     */
    private AlertDialog waitingDialog;

    private void dimissWaitingDialog() {
        if (waitingDialog != null) {
            waitingDialog.dismiss();
        }
        waitingDialog = null;
    }

    private void showWaitingDialog() {
        if (waitingDialog == null) {
            waitingDialog = DialogFactory.showWaitDailog(this, R.string.loading);
        }
    }

    /**
     * 缓存当天的数据
     *
     * @param cur 当天的数据
     * @param day 星期
     */
    void setMapArray(byte[] cur, int day) {
        switch (day) {
            case 0:
                monArray = cur;
                break;
            case 1:
                tueArray = cur;
                break;
            case 2:
                wedArray = cur;
                break;
            case 3:
                thuArray = cur;
                break;
            case 4:
                friArray = cur;
                break;
            case 5:
                satArray = cur;
                break;
            case 6:
                sunArray = cur;
                break;
            default:
                break;
        }

    }

    /**
     * Index 0 maps to monArray and 6 to sunArray; any other index falls back to curArray.
     */
    byte[] getMapArrayBy(int day) {
        switch (day) {
            case 0:
                return monArray;
            case 1:
                return tueArray;
            case 2:
                return wedArray;
            case 3:
                return thuArray;
            case 4:
                return friArray;
            case 5:
                return satArray;
            case 6:
                return sunArray;
            default:
                return curArray;
        }

    }

    /**
     * Builds the single line and both axes once, with flat points at y 0; generateLineData later
     * replaces only that line's values.
     */
    private void generateInitialLineData() {

        int xValueLen = hours.length;
        int yValueLen = temps.length;
        List<AxisValue> axisValues = new ArrayList<>();
        List<AxisValue> yAxisValues = new ArrayList<>();
        List<PointValue> values = new ArrayList<>();
        int i = 0;
        for (; i < xValueLen; i++) {
            values.add(new PointValue(i, 0));
            axisValues.add(new AxisValue(i).setLabel(hours[i]));
        }
        for (i = 0; i < yValueLen; i++) {
            // Y labels are placed from 5 upward, one unit per label, so a temperature value lines
            // up with the label at the same number.
            yAxisValues.add(new AxisValue(i + 5).setLabel(temps[i]));
        }

        Line line = new Line(values);
        line.setHasLabels(false);
        line.setHasLabelsOnlyForSelected(true);
        line.setPointRadius(4);
        line.setStrokeWidth(2);
        line.setColor(ChartUtils.COLOR_LINE).setSquare(true);

        List<Line> lines = new ArrayList<>();
        lines.add(line);

        lineData = new LineChartData(lines);

        lineData.setAxisXBottom(new Axis(axisValues).setLineColor(Color.WHITE).setHasLines(true)
                .setTextColor(Color.BLACK));
        lineData.setAxisYLeft(new Axis(yAxisValues).setLineColor(Color.WHITE).setHasSeparationLine(false)
                .setTextColor(Color.BLACK).setMaxLabelChars(3).setHasLines(true));

        chart.setLineChartData(lineData);

        // For build-up animation you have to disable viewport recalculation.
        chart.setViewportCalculationEnabled(false);

        // And set initial max viewport and current viewport- remember to set
        // viewports after data.
        Viewport v = new Viewport(0, yValueLen * 1.2f, xValueLen, 5);

        // Using the same viewport as both maximum and current view fixes the visible range,
        // together with zoom disabled below.
        chart.setMaximumViewport(v);
        chart.setCurrentViewport(v);

        // 禁用缩放
        chart.setZoomEnabled(false);
    }

    /**
     * Reuses the existing line so the axes stay; the target of each point is set to its own
     * position before the animation starts.
     */
    private void generateLineData(List<PointValue> pList) {
        // Cancel last animation if not finished.
        chart.cancelDataAnimation();

        // Modify data targets

        Line line = lineData.getLines().get(0);// The chart has only one line.
        List<PointValue> values = new ArrayList<PointValue>();
        for (PointValue value : pList) {
            value.setTarget(value.getX(), value.getY());
            values.add(value);
        }

        line.setValues(values);

        // Start new data animation with 300ms duration;
        chart.startDataAnimation(300);
    }

    private byte[] getEnergySavingDataBy(int weekday) {
        // Shifts the 0..6 index by one modulo 7, e.g. index 0 is sent as 1 and index 6 as 0.
        weekday = (weekday + 1) % 7;
        String str = JCmdProvider.getSaveModeParam(curDevice.getStrIndex(), weekday);
        String json = TRDeviceManager.getInstance().dmiJsonCommand(str);
        BaseResult r = JsonParse.getEntity(json, BaseResult.class);

        // retData is a Base64 string of the slot bytes. No reply or no retData means the device has
        // not answered yet, and null sends getDataAndChange to its retry.
        if (r == null || r.getRetData() == null) {
            return null;
        }
        // NO_WRAP matches the flag used when encoding in setEnergySavingData.
        return Base64.decode(r.getRetData().toString(), Base64.NO_WRAP);

    }

    /**
     * The day argument is a bit mask, so one command can write the same slots to several weekdays.
     */
    private void setEnergySavingData(byte[] data, int day) {
        if (data != null) {
            String d = Base64.encodeToString(data, Base64.NO_WRAP);
            String str = JCmdProvider.setSaveModeParam(curDevice.getStrIndex(), day, d);
            TRDeviceManager.getInstance().dmiJsonCommand(str);
        }
    }

    private void setEnergySavingData(byte[] data) {
        // One bit for the shown day, e.g. currentDay 6 gives 1 << 0 = 1 and currentDay 2 gives 1
        // << 3 = 8.
        int dayMask = 1 << ((currentDay + 1) % 7);
        setEnergySavingData(data, dayMask);
    }

    @Override
    protected void viewClick(View v) {
        switch (v.getId()) {
            case R.id.chart:
                PointValue pt = chart.getPreTouchPos();
                // Times 4 undoes ratio 0.25, turning the touch x into a slot index, then clamps it
                // into curArray.
                int tx = Math.round(pt.getX() * 4);
                if (tx > curArray.length - 1) {
                    tx = curArray.length - 1;
                } else if (tx < 0) {
                    tx = 0;
                }
                int s, e;
                s = e = 0;
                // Widens left and right from tx while bytes equal curArray[tx]. Example:
                // [40,40,44,44,44,40] with touch x 0.6 gives tx 2, s 2, e 4.
                for (int k = tx; k >= 0; k--) {
                    if (curArray[k] == curArray[tx]) {
                        s = k;
                    } else {
                        break;
                    }
                }
                for (int k = tx; k < curArray.length; k++) {
                    if (curArray[k] == curArray[tx]) {
                        e = k;
                    } else {
                        break;
                    }
                }

                // Converts the half-degree byte back to degrees for the dialog, e.g. 44 shows as
                // 22.0.
                float coef = 1/2.0f;
                if (!isHandle) {
                   DialogFactory.showSetTempDialog(this, s , e, curArray[tx] * coef, setTempListener);
                }
                break;
            case R.id.energy_back:
                // Pending retries are removed before the activity finishes.
                release();
                AppManager.getAppManager().finishActivity();
                break;
            case R.id.week_more_bt:
            case R.id.week_day_tv:
                DialogFactory.showWeekList(this, weekText, weekListListener);
                break;
            case R.id.save_bt:
            case R.id.save_more_bt:
                // The anchor view, the last selection and the current day go to the dialog;
                // saveListListener receives the chosen list.
                DialogFactory.showWeekChooseList(this, getView(R.id.save_bt), mModelList, currentDay, saveListListener);
                break;
            case R.id.previous_bt:
                changeDay(-1);
                break;
            case R.id.next_bt:
                changeDay(1);
                break;
        }
    }

    private void save() {
        if (mModelList != null) {
            int dayMask = 0;
            for (WeekSaveModel m : mModelList) {
                if (m.isChoose()) {
                    // Uses the same index shift as the single-day mask, so choosing indices 0 and
                    // 6 gives bits 2 and 1, mask 3.
                    dayMask = dayMask | (1 << ((m.getIndex() + 1) % 7));
                }
            }
            setEnergySavingData(curArray, dayMask);
        } else {
            setEnergySavingData(curArray);
        }
    }

    private void changeDay(int i) {
        currentDay += i;
        // Out-of-range steps are undone, so the day does not wrap around: 6 plus 1 stays 6.
        if (currentDay < 0 || currentDay > 6) {
            currentDay -= i;
            return;
        }
        weekText.setText(weeks[currentDay]);
        getDataAndChange(currentDay);
    }

    /**
     * Builds a step shape from the slots. Example: [40,40,44,44] gives (0,20), (0.5,20), (0.5,22),
     * (1.0,22). Null or empty input gives null.
     */
    private List<PointValue> getPointList(float[] source) {
        if (source == null) {
            return null;
        }
        int count = source.length;
        if (count == 0) {
            return null;
        }
        List<PointValue> r = new ArrayList<PointValue>();
        // Division by 2 turns half-degree units into degrees for the y value and the label.
        float pre = source[0] / 2.0f;
        PointValue sp = new PointValue(0, pre);
        sp.setLabel(String.format("%.1f ", pre) + getResources().getString(R.string.unit_temperature));
        r.add(sp);
        for (int i = 1; i < count; i++) {
            float cur = source[i] / 2.0f;
            // A change adds two points at the same x, first at the old level and then at the new
            // one, which draws the vertical step.
            if (cur != pre) {

                PointValue pp = new PointValue(i * ratio, pre);
                pp.setLabel(String.format("%.1f ", pre) + getResources().getString(R.string.unit_temperature));
                r.add(pp);

                PointValue cp = new PointValue(i * ratio, cur);
                cp.setLabel(String.format("%.1f ", cur) + getResources().getString(R.string.unit_temperature));
                r.add(cp);
            }
            // Closes the last run at the slot's end edge, (count)*ratio; a single-slot array
            // yields only the start point.
            if (i == count - 1) {
                PointValue lp = new PointValue((i + 1) * ratio, cur);
                lp.setLabel(String.format("%.1f ", cur) + getResources().getString(R.string.unit_temperature));
                r.add(lp);
            }
            pre = cur;
        }
        return r;
    }

    /**
     * Each signed byte is widened unchanged, so values stay in half-degree units.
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
            // The narrowing cast drops any fractional part.
            r[i] = (byte) sarray[i];
        }
        return r;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        isHandle = false;
        // Pending retries are removed after the default back handling.
        release();
    }

    /**
     * Nulling sHandler after removing its messages stops further retries from this activity.
     */
    private void release() {
        if (sHandler != null) {
            sHandler.removeMessages(0);
            sHandler = null;
        }
    }

    /**
     * Handles retry messages on the thread the activity was created on, reloading the day stored
     * in arg1.
     */
    Handler sHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    getDataAndChange(msg.arg1);
                    break;

                default:
                    break;
            }
        }
    };
}
