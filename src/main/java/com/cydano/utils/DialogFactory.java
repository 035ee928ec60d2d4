/*
 * Builds and shows the app's dialogs and drop-down popups. They are a share-text prompt, an
 * upgrade check that fetches a JSON version record over the network, two-button confirm dialogs, a
 * waiting dialog, single-choice lists, a multi-select week list, and two editors that pair a value
 * wheel with start and end time wheels. Every AlertDialog here is shown first, then given its
 * custom layout through its window. Most button and item handlers call the caller's callback, when
 * one was given, and then close the dialog or popup. List picks come back as a position plus its
 * string. The class holds no state: every method is static and the constructor is private.
 */
package com.cydano.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.talvefen.sdk.util.AndroidUtil;
import com.cydano.adapter.WeekChooseAdapter;
import com.cydano.bean.WeekSaveModel;
import com.cydano.commom.ToastUtilts;
import com.cydano.eguanjia.R;
import com.cydano.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 自定义对话框工厂
 *
 */
public class DialogFactory {

    private DialogFactory() {
    }


    /**
     * 显示分享对话框
     * @param context
     * @param dispatchString
     */
    public static void showShareAlert(final Context context,final DispatchString dispatchString) {
        // show() must come before setContentView, because showing runs the dialog's onCreate,
        // which installs the stock alert layout and would replace content set earlier. The same
        // order is kept for every AlertDialog in this class.
        final AlertDialog ad = new AlertDialog.Builder(context).create();
        ad.show();
        final Window window = ad.getWindow();
        // An AlertDialog sets FLAG_ALT_FOCUSABLE_IM when its built-in content has no text field.
        // Clearing it lets the soft keyboard open for the EditText in the custom layout.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setContentView(R.layout.alert_style_share);
        TextView title = (TextView) window.findViewById(R.id.check_title);
        title.setText(R.string.share_title);
        final EditText check_content = (EditText) window.findViewById(R.id.check_content);
        Button check = (Button) window.findViewById(R.id.checkButton);
        Button exit = (Button) window.findViewById(R.id.share_cancel);
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = check_content.getText().toString().trim();
                // Empty or all-blank input is ignored and the dialog stays open, so the callback
                // never receives an empty string.
                if (TextUtils.isEmpty(content)) {
                    return;
                } else {
                    // The keyboard is hidden before the callback and before dismiss, while the
                    // EditText is still attached to the window.
                    AndroidUtil.hideSoftInput(context, check_content);
                    if (dispatchString != null) {
                        dispatchString.dispatch(content);
                    }
                    ad.dismiss();
                }
            }
        });
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
    }

    /**
     * 显示检查升级对话框
     * @param context
     * @param dispatchString
     */
    public static void showUpgradeAlert(final Context context,final DispatchString dispatchString) {
        final AlertDialog ad = new AlertDialog.Builder(context).create();
        ad.show();
        final Window window = ad.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setContentView(R.layout.alert_style_upgrade);
        TextView title = (TextView) window.findViewById(R.id.check_title);
        title.setText(R.string.upgrade_title);

        final TextView app_version = (TextView) window.findViewById(R.id.text_version);
        final TextView app_desc = (TextView) window.findViewById(R.id.text_desc);
        Button btn_confirm = (Button) window.findViewById(R.id.checkButton);
        Button btn_exit = (Button) window.findViewById(R.id.upgrade_cancel);

        // This is an array so the anonymous listener can write into it. Only slot 0 is used. It
        // stays null until a response arrives, and a confirm click before that only closes.
        final String file_url[] = new String[2];

        // One queue per opening, stopped once the answer or the error is in.
        final RequestQueue mQueue = Volley.newRequestQueue(context);

        String url = "https://www.vendor.example/app_service/man_3rd/A001/version_query.php?os=android";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("liblinkon", "onResponse: " + response.toString());
                        // Stopping before parsing means the queue is stopped even when the parsing
                        // below throws.
                        mQueue.stop();

                        // A missing key, a non-numeric version segment or an unknown package name
                        // all land in the catch, which only prints the trace. The labels then keep
                        // their layout text, and file_url[0] stays set if it was read before the
                        // failure.
                        try {
                            String str_ver, str_desc;
                            str_ver = response.getString("new_version");
                            str_desc = response.getString("desc_text");
                            file_url[0] = response.getString("file_url");

                            // Get local version
                            PackageManager pm = context.getPackageManager();
                            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);

                            // The versions are compared number by number, a missing one counting
                            // as 0. The server value must carry a "V" prefix, which the local
                            // versionName does not.
                            String[] seg_new = str_ver.substring(1).split("\\."), seg_old = info.versionName.split("\\.");
                            // Example: server "V1.2.10" against local "1.2.9" gives segments
                            // [1,2,10] and [1,2,9]. The first two are equal and 10 > 9 makes cmp
                            // 1. "V1.3" against "1.3.0" pads the shorter one with 0 and ends at
                            // cmp 0.
                            int cmp = 0;
                            for (int i = 0; cmp == 0 && i < Math.max(seg_new.length, seg_old.length); i++) {
                                cmp = Integer.compare(i < seg_new.length ? Integer.parseInt(seg_new[i]) : 0,
                                        i < seg_old.length ? Integer.parseInt(seg_old[i]) : 0);
                            }
                            // Only a strictly newer server version shows the upgrade texts. An
                            // equal or older one shows R.string.upgrade_none_new, clears the
                            // description and relabels the confirm button with
                            // R.string.upgrade_exit.
                            if (cmp > 0) {
                                app_version.setText(context.getString(R.string.upgrade_new) + str_ver);
                                app_desc.setText(context.getString(R.string.upgrade_desc) + str_desc);
                                btn_confirm.setText(context.getString(R.string.upgrade_exec));
                            } else {
                                app_version.setText(context.getString(R.string.upgrade_none_new));
                                app_desc.setText("");
                                btn_confirm.setText(context.getString(R.string.upgrade_exit));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only the version label changes. file_url[0] stays null, so confirm
                // just closes the dialog.
                mQueue.stop();
                app_version.setText(context.getString(R.string.The_network_is_unavailable));
            }
        });

        // Volley delivers both callbacks on the main thread, so they may set the captured views
        // directly. The dialog and its buttons are already usable before any answer arrives.
        mQueue.add(jsonObjectRequest);

        // The click dispatches whatever file_url[0] holds, whether or not a newer version was
        // found, unless no answer came, and then closes the dialog.
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dispatchString != null && file_url[0] != null) {
                    dispatchString.dispatch(file_url[0]);
                }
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

    /**
     * 创建左右两个按钮的圆角对话框
     *
     * @param context   上下文
     * @param msg       提示信息
     * @param leftStr   左侧按钮文字(为int表示字符串id,其他类型表示变量)
     * @param rightStr  右侧按钮文字(为int表示字符串id,其他类型表示变量)
     * @param listener
     */
    private static AlertDialog creatRoundCornerDialog(Context context, Object
            msg, Object leftStr, Object rightStr, DialogCommonClickListener listener) {
        // The dialog is returned already showing, so callers get it only to dismiss or inspect it.
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.round_dailog_layout);
        TextView content = getView(window, R.id.round_corner_contet);
        TextView leftbt = getView(window, R.id.bt_left);
        TextView rightbt = getView(window, R.id.bt_right);
        //设置文字
        setText(content, msg);
        // Button labels and message follow setText's rule: an Integer is a string resource id,
        // anything else must be a CharSequence, and none may be null.
        setText(leftbt, leftStr);
        setText(rightbt, rightStr);
        //设置监听
        setLeftListener(alertDialog, leftbt, listener);
        setRightListener(alertDialog, rightbt, listener);
        return alertDialog;
    }

    /**
     * 创建左右两个按钮的圆角对话框
     *
     * @param context   上下文
     * @param msg       提示信息
     * @param leftStr   左侧按钮文字(为int表示字符串id,其他类型表示变量)
     * @param rightStr  右侧按钮文字(为int表示字符串id,其他类型表示变量)
     * @param listener
     */
    public static AlertDialog showRoundCornerDialog(Context context, Object
            msg, Object leftStr, Object rightStr, DialogCommonClickListener listener) {
        return creatRoundCornerDialog(context, msg, leftStr, rightStr, listener);
    }


    /**
     * 创建左右两个按钮的圆角对话框
     *
     * @param context   上下文
     * @param msg       提示信息
     * @param leftStr   左侧按钮文字(为int表示字符串id,其他类型表示变量)
     * @param rightStr  右侧按钮文字(为int表示字符串id,其他类型表示变量)
     * @param listener
     */
    private static AlertDialog creatRoundCornerDialog(Context context, Object
            msg, Object leftStr, Object rightStr, DialogLeftClickListener listener,DialogRightClickListener rlistener) {
        // Same as the overload above, but each button has its own listener, and either may be
        // null. Which overload runs is chosen by the static types of the listener arguments.
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.round_dailog_layout);
        TextView content = getView(window, R.id.round_corner_contet);
        TextView leftbt = getView(window, R.id.bt_left);
        TextView rightbt = getView(window, R.id.bt_right);
        //设置文字
        setText(content, msg);
        setText(leftbt, leftStr);
        setText(rightbt, rightStr);
        //设置监听
        setLeftListener(alertDialog, leftbt, listener);
        setRightListener(alertDialog, rightbt, rlistener);
        return alertDialog;
    }

    /**
     * 创建左右两个按钮的圆角对话框
     *
     * @param context   上下文
     * @param msg       提示信息
     * @param leftStr   左侧按钮文字(为int表示字符串id,其他类型表示变量)
     * @param rightStr  右侧按钮文字(为int表示字符串id,其他类型表示变量)
     * @param listener
     */
    public static AlertDialog showRoundCornerDialog(Context context, Object
            msg, Object leftStr, Object rightStr, DialogLeftClickListener listener,DialogRightClickListener rlistener) {
        return creatRoundCornerDialog(context, msg, leftStr, rightStr, listener,rlistener);
    }

    /**
     * 显示等待对话框
     * @param context
     * @param hintStr 提示文字
     * @return
     */
    public static AlertDialog showWaitDailog(Context context, Object hintStr) {
        // The dialog has no buttons or handlers, so it stays until the caller dismisses the
        // returned dialog or the user cancels it.
        AlertDialog ad = new AlertDialog.Builder(context).create();
        ad.show();
        final Window window = ad.getWindow();
        window.setContentView(R.layout.ing_show);
        TextView hint = getView(window, R.id.show_hint);
        setText(hint, hintStr);
        return ad;
    }


    /**
     * 通过Window获取view
     *
     * @param parent Window
     * @param viewId view的id
     * @param <T>    view的类型
     * @return 返回viewId对应的控件
     */
    private static <T extends View> T getView(Window parent, int viewId) {
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the result is assigned; an id not in the layout gives null.
        return (T) parent.findViewById(viewId);
    }

    /**
     * 在parent中查找viewId对应的view控件
     *
     * @param parent parent
     * @param viewId view的id
     * @param <T>    view的类型
     * @return viewId对应的view控件
     */
    private static <T extends View> T getView(View parent, int viewId) {
        // Same unchecked cast, but it searches a view's own hierarchy. It is used for inflated
        // popup content, which has no Window.
        return (T) parent.findViewById(viewId);
    }

    /**
     * 设置控件内容
     *
     * @param tv       控件引用
     * @param strOrsId 控件的内容(int表示字符串资源id,其他值表示字符串)
     */
    private static void setText(TextView tv, Object strOrsId) {
        // A CharSequence is shown as is, and an Integer is taken as a string resource id, such as
        // R.string.pick_pic autoboxed by a caller. Any other type leaves the text unchanged. Null
        // must not be passed, since getClass() is called on it.
        if (strOrsId instanceof CharSequence) {
            tv.setText((CharSequence) strOrsId);
        } else if (strOrsId.getClass() == Integer.class) {
            tv.setText((Integer) strOrsId);
        }
    }


    /**
     * 给按钮添加事件监听
     *
     * @param dialog 按钮所在的Dialog
     * @param v      按钮的引用
     * @param l      事件接口
     */
    private static void setLeftListener(final AlertDialog dialog, View v, final DialogCommonClickListener l) {
        // The listener runs before dismiss, so it still sees the dialog open. A null listener
        // makes the button a plain close button.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (l != null) {
                    l.onLeftClick(v);
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * 给按钮添加事件监听
     *
     * @param dialog 按钮所在的Dialog
     * @param v      按钮的引用
     * @param l      事件接口
     */
    private static void setRightListener(final AlertDialog dialog, View v, final DialogCommonClickListener l) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (l != null) {
                    l.onRightClick(v);
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * 给按钮添加事件监听
     *
     * @param dialog 按钮所在的Dialog
     * @param v      按钮的引用
     * @param l      事件接口
     */
    private static void setLeftListener(final AlertDialog dialog, View v, final DialogLeftClickListener l) {
        // Overload for DialogLeftClickListener, chosen by the argument's static type. It keeps the
        // same order: callback first, then dismiss.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (l != null) {
                    l.onLeftClick(v);
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * 给按钮添加事件监听
     *
     * @param dialog 按钮所在的Dialog
     * @param v      按钮的引用
     * @param l      事件接口
     */
    private static void setRightListener(final AlertDialog dialog, View v, final DialogRightClickListener l) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (l != null) {
                    l.onRightClick(v);
                }
                dialog.dismiss();
            }
        });
    }


    /**
     * 显示选择对话框 Builder
     *
     * @param context              上下文
     * @param list                 选择内容
     * @param title                对话框标题(为int表示字符串id,其他类型表示变量)
     * @param dialogListListeners Listeners
     */
    public static void showPickListDialog(Context context, final String[] list, Object title, final DialogListListener dialogListListeners
    ) {
        final AlertDialog ad = new AlertDialog.Builder(context).create();
        ad.show();
        final Window window = ad.getWindow();
        window.setContentView(R.layout.alert_style_list);
        // The title follows setText's rule: an Integer is a string resource id, anything else must
        // be a CharSequence.
        setText(getView(window, R.id.alert_list_title), title);
        ListView lv = (ListView) window.findViewById(R.id.alert_listview);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (dialogListListeners != null) {
                    // position indexes the same array the adapter shows, so list[position] is the
                    // tapped label.
                    dialogListListeners.itemAction(position, list[position]);
                }
                // cancel() rather than dismiss() also fires any cancel listener set on the dialog.
                // It runs only after the callback.
                ad.cancel();
            }
        });
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.simple_item, R.id.simple_item_tv, list);
        lv.setAdapter(adapter);
    }


    /**
     * 选择图片来源
     *
     * @param context
     * @param dialogListListeners
     */
    public static void showPickPhotoDialog(Context context, DialogListListener dialogListListeners
    ) {
        // Labels come from the pick_photo array resource; the listener gets the chosen index and
        // label.
        String[] pick_photo = context.getResources().getStringArray(R.array.pick_photo);
        showPickListDialog(context, pick_photo, R.string.pick_pic, dialogListListeners);
    }


    /**
     * 显示共享列表
     *
     * @param context
     * @param anchor
     * @param dialogListListeners
     */
    public static PopupWindow showShareList(Context context, View anchor, final DialogListListener dialogListListeners) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_week, null);
        // Height is given as 0 and replaced just below. setWindowLayoutMode keeps the explicit
        // width when its width argument is 0, and sizes the height to the content.
        final PopupWindow popupWindow = new PopupWindow(contentView, context.getResources().getDimensionPixelOffset(R.dimen.pop_width_2), 0);
        // On older platform versions a PopupWindow closes on an outside touch or the back key only
        // when it has a background, hence the transparent one.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setWindowLayoutMode(0, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        ListView mListView = getView(contentView, R.id.pop_listview);
        final String[] list = context.getResources().getStringArray(R.array.share_array);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.simple_item, R.id.simple_item_tv, list);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unlike showWeekList, this popup closes before the callback runs.
                popupWindow.dismiss();
                if (dialogListListeners != null) {
                    dialogListListeners.itemAction(position, list[position]);
                }
            }
        });
        // The popup is shown below the anchor and also returned, so the caller can dismiss it
        // early.
        popupWindow.showAsDropDown(anchor);

        return popupWindow;
    }


    /**
     * 显示一周列表
     *
     * @param context
     * @param anchor
     * @param dialogListListeners
     */
    public static PopupWindow showWeekList(Context context, View anchor, final DialogListListener dialogListListeners) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_week, null);
        // Fixed width and height come from pop_width and pop_height, unlike the content-sized
        // share list.
        final PopupWindow popupWindow = new PopupWindow(contentView, context.getResources().getDimensionPixelOffset(R.dimen.pop_width), context.getResources().getDimensionPixelOffset(R.dimen.pop_height));
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        ListView mListView = getView(contentView, R.id.pop_listview);
        final String[] list = context.getResources().getStringArray(R.array.week);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.simple_item, R.id.simple_item_tv, list);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (dialogListListeners != null) {
                    // Callback first, then dismiss.
                    dialogListListeners.itemAction(position, list[position]);
                }
                popupWindow.dismiss();
            }
        });
        popupWindow.showAsDropDown(anchor);

        return popupWindow;
    }

    /**
     * 显示一周多选列表
     *
     * @param context
     * @param anchor
     * @param dialogListListeners
     */
    public static void showWeekChooseList(Context context, View anchor, List<WeekSaveModel> modelList, int target, final PopChooseListener dialogListListeners) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_week_choose, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, context.getResources().getDimensionPixelOffset(R.dimen.pop_width), context.getResources().getDimensionPixelOffset(R.dimen.pop_height));
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        ListView mListView = getView(contentView, R.id.p_c_listview);
        Button sure = getView(contentView, R.id.pop_save_sure);
        String[] list = context.getResources().getStringArray(R.array.week);
        final List<WeekSaveModel> weekList;
        // With no saved list, a fresh one is built from the week array. Otherwise the caller's own
        // list is reused, so the toggles below change the caller's objects even if the popup
        // closes without the save button.
        if (modelList == null) {
            weekList = getList(list, target);
        } else {
            weekList = changeList(modelList, target);
        }
        final WeekChooseAdapter adapter = new WeekChooseAdapter(weekList, context);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap flips the row's flag in place; nothing is reported until the save button
                // is pressed.
                WeekSaveModel m = weekList.get(position);
                m.setChoose(!m.isChoose());
                adapter.notifyDataSetChanged();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogListListeners != null) {
                    // Passes the same list object that was toggled, with every row and its flag,
                    // not only the chosen rows.
                    dialogListListeners.chooseAction(weekList);
                }
                popupWindow.dismiss();
            }
        });
        // Nothing is returned. The popup closes through the save button or an outside touch.
        popupWindow.showAsDropDown(anchor);
    }


    /**
     * 获取默认列表
     *
     * @param list   列表
     * @param target 当前选中项
     * @return
     */
    private static List<WeekSaveModel> getList(String[] list, int target) {
        // Builds one model per label, with its index equal to its array position, and checks only
        // the row at target. Example: target 2 checks the third label; -1 or a target past the end
        // checks none.
        List<WeekSaveModel> l = new ArrayList<WeekSaveModel>();
        WeekSaveModel w;
        for (int i = 0, j = list.length; i < j; i++) {
            w = new WeekSaveModel();
            if (i == target) {
                w.setChoose(true);
            } else {
                w.setChoose(false);
            }
            w.setName(list[i]);
            w.setIndex(i);
            l.add(w);
        }
        return l;
    }


    /**
     * 将目标项设为选中
     *
     * @param modelList 列表
     * @param target    当前选中项
     * @return
     */
    private static List<WeekSaveModel> changeList(List<WeekSaveModel> modelList, int target) {
        // Only the target row is set to chosen; every other flag keeps its saved value and none is
        // cleared. A target out of range leaves the list unchanged. The same list is returned, not
        // a copy.
        for (int i = 0, j = modelList.size(); i < j; i++) {
            if (i == target) {
                modelList.get(i).setChoose(true);
            }
        }
        return modelList;
    }


    /**
     * Callback for a single string result: the trimmed share text, or the file_url from the
     * version query.
     */
    public interface DispatchString {
        public void dispatch(String content);
    }


    /**
     * 显示加热设置
     *
     * @param context
     */
    public static void showSetTempDialog(Context context, int s_pos, int e_pos, float temp, final TempSetListener listener) {
        AlertDialog ad = new AlertDialog.Builder(context).create();
        ad.show();
        final Window window = ad.getWindow();
        window.setContentView(R.layout.set_temp_dialog);
        final WheelView w = getView(window, R.id.mtemp_selector);
        final WheelView s = getView(window, R.id.mstarttime_selector);
        final WheelView e = getView(window, R.id.mendtime_selector);

        final List<String> witems = new ArrayList<String>();
        // 0.5 is exact in binary, so the float steps do not drift. The list holds 61 labels, "5.0"
        // through "35.0".
        for (float i = 5.0f; i <= 35.0f; i += 0.5f) {
            witems.add(String.valueOf(i));
        }
        w.setItems(witems);

        final List<String> sitems = new ArrayList<String>();
        // 96 start times, from "00:00" to "23:45".
        for (int i = 0; i < 1440; i += 15) {
            sitems.add(intMinutesToString(i));
        }
        s.setItems(sitems);

        final List<String> eitems = new ArrayList<String>();
        // 96 end times, from "00:15" to "24:00". So index p means a start at p*15 minutes and an
        // end at (p+1)*15 minutes, and equal indexes mean a 15-minute slot.
        for (int i = 15; i <= 1440; i += 15) {
            eitems.add(intMinutesToString(i));
        }
        e.setItems(eitems);

        // The temperature is found by its label, so it must lie on the 0.5 grid. 20.5 gives "20.5"
        // at index 31, while 20.3 is not found and gives -1.
        w.selectIndex(witems.indexOf(String.valueOf(temp)));
        // s_pos and e_pos are wheel indexes as described above, not minutes.
        s.selectIndex(s_pos);
        e.selectIndex(e_pos);

        // Keeps the end index at or above the start index. Moving start past end drags end to the
        // same index, and moving end below start drags start down with it. Example: start moved to
        // 40 while end is 30 sets end to 40.
        s.setOnWheelItemSelectedListener(new SelectListener() {
            @Override
            public void onWheelItemChanged(WheelView wheelView, int position) {
                if (e.getSelectedPosition() < position) {
                    e.selectIndex(position);
                }
            }
        });
        e.setOnWheelItemSelectedListener(new SelectListener() {
            @Override
            public void onWheelItemChanged(WheelView wheelView, int position) {
                if (s.getSelectedPosition() > position) {
                    s.selectIndex(position);
                }
            }
        });
        final AlertDialog finalAd = ad;
        getView(window, R.id.m_save_temp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If end is still before start, for instance from e_pos < s_pos passed in and
                // never touched, a toast is shown and the dialog stays open.
                if (e.getSelectedPosition() < s.getSelectedPosition()) {
                    ToastUtilts.t(R.string.start_time_cannot_before_end_time);
                } else {
                    if (listener != null) {
                        // Reports the two indexes and the temperature parsed back from its label;
                        // for example, index 31 gives 20.5f.
                        listener.dispatchTempSet(s.getSelectedPosition(), e.getSelectedPosition(), Float.parseFloat(witems.get(w.getSelectedPosition())));
                    }
                    finalAd.dismiss();
                }
            }
        });
        getView(window, R.id.m_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalAd.dismiss();
            }
        });
    }


    /**
     * 显示 fa 时间器 DIALOG
     *
     * @param context
     */
    public static void showFATimerSetDialog(final Context context, int s_pos, int e_pos, byte index, final TempSetListener listener) {
        AlertDialog ad = new AlertDialog.Builder(context).create();
        ad.show();
        final Window window = ad.getWindow();
        window.setContentView(R.layout.set_fa_timerm_dialog);
        final WheelView w = getView(window, R.id.mtemp_selector);
        final WheelView s = getView(window, R.id.mstarttime_selector);
        final WheelView e = getView(window, R.id.mendtime_selector);

        final List<String> witems = new ArrayList<String>();
        // The five labels are picked by index, which is both the initial selection and, as a
        // float, the value reported on save.
        witems.add("关闭");
        witems.add("低速");
        witems.add("中速");
        witems.add("高速");
        witems.add("自动");
        w.setItems(witems);

        final List<String> sitems = new ArrayList<String>();
        for (int i = 0; i < 1440; i += 15) {
            sitems.add(intMinutesToString(i));
        }
        s.setItems(sitems);

        final List<String> eitems = new ArrayList<String>();
        for (int i = 15; i <= 1440; i += 15) {
            eitems.add(intMinutesToString(i));
        }
        e.setItems(eitems);

        // index must be 0 to 4 to select one of the labels above.
        w.selectIndex(index);
        s.selectIndex(s_pos);
        e.selectIndex(e_pos);

        // Same start/end coupling as in showSetTempDialog.
        s.setOnWheelItemSelectedListener(new SelectListener() {
            @Override
            public void onWheelItemChanged(WheelView wheelView, int position) {
                if (e.getSelectedPosition() < position) {
                    e.selectIndex(position);
                }
            }
        });
        e.setOnWheelItemSelectedListener(new SelectListener() {
            @Override
            public void onWheelItemChanged(WheelView wheelView, int position) {
                if (s.getSelectedPosition() > position) {
                    s.selectIndex(position);
                }
            }
        });
        final AlertDialog finalAd = ad;
        getView(window, R.id.m_save_fa_timer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (e.getSelectedPosition() < s.getSelectedPosition()) {
                    ToastUtilts.t(R.string.start_time_cannot_before_end_time);
                } else {
                    if (listener != null) {
                        // The label's position is sent as a float, e.g. the third label gives
                        // 2.0f, because the listener interface is shared with the temperature
                        // dialog.
                        listener.dispatchTempSet(s.getSelectedPosition(), e.getSelectedPosition(), w.getSelectedPosition() * 1.0f);
                    }
                    finalAd.dismiss();
                }
            }
        });
        getView(window, R.id.m_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalAd.dismiss();
            }
        });
    }

    /**
     * 时间转换
     *
     * @param minutes
     * @return
     */
    private static String intMinutesToString(int minutes) {
        // Callers pass only multiples of 15, so below 60 the minute part is always two digits: 0
        // gives "00:00" and 45 gives "00:45".
        if (minutes < 60) {
            return "00:" + (minutes == 0 ? "00" : minutes);
        } else {
            // Example: 75 gives hours 1 and lminutes 15, so "01:15"; 1440 gives "24:00".
            int hours = minutes / 60;
            int lminutes = minutes % 60;
            String hour = "";
            String minute = "";
            if (hours < 10) {
                hour = "0" + hours;
            } else {
                // hour is still "" here, so this only turns the number into a string.
                hour = hours + hour;
            }
            if (lminutes < 10) {
                minute = "0" + lminutes;
            } else {
                minute = lminutes + minute;
            }

            return hour + ":" + minute;
        }

    }

    /**
     * A no-op base for WheelView's two callbacks, so the dialogs override only onWheelItemChanged.
     */
    private static class SelectListener implements WheelView.OnWheelItemSelectedListener {

        @Override
        public void onWheelItemChanged(WheelView wheelView, int position) {

        }

        @Override
        public void onWheelItemSelected(WheelView wheelView, int position) {

        }
    }
}
