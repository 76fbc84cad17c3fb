/*
 * Gates an action on the user's power level (the value returned by manualService.getManual) and,
 * when it is too low, shows a help dialog. checkPowerLevel returns false at once and queues the
 * follow-up work on the network IO handler. That work fetches help info from
 * OnlineServices.getHelpInfoUrl("1") and, if the result is available and the fragment still has an
 * activity, builds and shows HelpPowerInfoDialog on the UI thread. Because the caller gets false
 * before any of this runs, it must not wait for the dialog.
 */
package com.example.rapid.arena.Util;

import android.app.Activity;

import com.example.rapid.arena.bean.GetHelpInfo;
import com.example.rapid.arena.dialog.HelpPowerInfoDialog;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.service.action.IOHandlerService;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;
import com.cyvorio.rc.commons.xutils.FrameDialog;

/**
 * 功能介绍：专门用于界面的处理
 */
public class ArenaUIFragmentHelper extends CommonUIFragmentHelper {

    /**
     * 功能介绍：
     * 构造函数
     *
     * @param fragment 要进行处理的界面
     */
    public ArenaUIFragmentHelper(BaseUIFragment<?> fragment) {
        super(fragment);
    }

    /**
     * Returns true when manualService is null or the power is at least costPower. Otherwise it
     * records an event, schedules the help dialog and returns false.
     */
    @Override
    public boolean checkPowerLevel(int costPower){
        if (manualService != null) {
            int powerLevel = manualService.getManual();

            // Equal values pass: with power 5 and cost 5 the check is skipped and true is
            // returned; with power 4 it fails.
            if (powerLevel < costPower) {
                umengService.onEvent("alert_tiredness"); //进行计数
                // The handler is looked up by name from the app context and cast; the lookup and
                // the cast must succeed before anything is posted.
                IOHandlerService lIOHandler = (IOHandlerService) BaseApp.getAppContext().getSystemService("srv_io_handler_network");
                lIOHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DataAcquirer<GetHelpInfo> getHelpInfoDataAcquirer = new DataAcquirer<>();
                        // The fetch happens inside the posted task, so the dialog depends on this
                        // result, which arrives only after checkPowerLevel has already returned
                        // false.
                        final GetHelpInfo mHelpInfo = getHelpInfoDataAcquirer.get(OnlineServices.getHelpInfoUrl("1"),new GetHelpInfo());
                        if(mHelpInfo.isAvailable()){
                            // The fragment may have lost its activity by the time the fetch
                            // finishes; in that case nothing is shown.
                            final Activity activity = getFragment().getActivity();
                            if(activity != null){
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // create may return null, and the null check below then
                                        // skips the dialog silently.
                                        HelpPowerInfoDialog helpPowerInfoDialog = FrameDialog.create(activity, HelpPowerInfoDialog.class,
                                                35);
                                        if(helpPowerInfoDialog != null){
                                            helpPowerInfoDialog.setAlign(13);
                                            helpPowerInfoDialog.setLowPowerMode(true);
                                            helpPowerInfoDialog.bindHelpInfo(mHelpInfo);
                                            helpPowerInfoDialog.show(null);
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
                //没有体力或者体力不足
                return false;
            }
            // Enough power: no event, no dialog.
            return true;
        }
        // With no manualService there is nothing to compare against, so every cost is allowed.
        return true;
    }
}
