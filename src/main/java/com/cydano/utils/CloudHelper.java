/*
 * Sends a list of bound devices onward: it turns the list into a JSON command, passes it to the
 * shared device manager, and then starts the refresh task.
 */
package com.cydano.utils;

import com.cydano.bean.LKDeviceInfo;
import com.cydano.protocol.JCmdProvider;
import com.cydano.protocol.TRDeviceManager;
import com.cydano.task.RefreshDevListTask;
import com.cydano.ui.MainActivity;

import java.util.List;

public class CloudHelper {

    /**
     * 更新云端绑定设备
     * @param list
     * @param context
     */
    public static void handleBindList(List<LKDeviceInfo> list, MainActivity context){
        String json = JCmdProvider.cmdUpdateDevList(list);
        TRDeviceManager.getInstance().dmiJsonCommand(json);
        // Caps the refresh task at four runs and passes 1000L to startTime. The command above has
        // already been sent when this runs.
        RefreshDevListTask.getInstance(context).setMaxRefreshTimes(4).startTime(1000L);

    }

}
