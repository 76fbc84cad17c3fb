/*
 * Runs two background network jobs on the framework's "srv_io_handler_network" I/O handler, so
 * both methods return before any request finishes. refreshConfig downloads the online
 * configuration from OnlineServices' config URL. Only a result that reports itself available is
 * applied: it is stored through the inherited updateConfig, then its switch section is parsed into
 * the SwitchInfo singleton. requestConfig sends a "deleteTransferNotice" transaction for one
 * notice id and ignores the response.
 */
package com.cyvorio.rc.base.services.config;

import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.service.action.IOHandlerService;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.base.bean.StudentOnlineConfigInfo;
import com.cyvorio.rc.base.bean.SwitchInfo;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.modules.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class OnlineConfigServiceImpl extends com.cyvorio.rc.commons.services.config.OnlineConfigServiceImpl {

    @Override
    public void refreshConfig() {
        LogUtil.debug("jdoe", "loadConfig");
        IOHandlerService service = (IOHandlerService) BaseApp.getAppContext().getSystemService("srv_io_handler_network");
        service.post(new Runnable() {
            @Override
            public void run() {
                StudentOnlineConfigInfo result = new DataAcquirer<StudentOnlineConfigInfo>()
                        .get(OnlineServices.getOnlineConfigUrl(), new StudentOnlineConfigInfo());
                LogUtil.log("OnlineConfigServiceImpl", "result.isAvailable(): " + result.isAvailable());
                // An unavailable result changes nothing, so the previously applied configuration
                // and switches stay in effect.
                if (result.isAvailable()) {
                    updateConfig(result);
                    // Runs after updateConfig, so the switches are parsed only from a
                    // configuration that has already been stored.
                    SwitchInfo.getInstance().parseSwitches(result.switchConfig);
                }
            }
        });
    }

    @Override
    public void requestConfig(final String noticeId) {
        IOHandlerService service = (IOHandlerService) BaseApp.getAppContext().getSystemService("srv_io_handler_network");
        service.post(new Thread() {
            @Override
            public void run() {
                super.run();
                String url = OnlineServices.getTransactionUrl();
                JSONObject jsonObject = null;
                try {
                    // The transaction fields are added on top of the device-info JSON, so one
                    // request carries both.
                    jsonObject = OnlineServices.getDeviceInfoJson();
                    jsonObject.put("transaction", "deleteTransferNotice");
                    jsonObject.put("token", Utils.getLoginUserId());
                    jsonObject.put("noticeID", noticeId);
                } catch (Exception e) {

                }
                ArrayList<KeyValuePair> pairList = new ArrayList<KeyValuePair>();
                // If getDeviceInfoJson throws, jsonObject stays null and the "data" field is sent
                // as an empty string.
                pairList.add(new KeyValuePair("data", jsonObject != null ? jsonObject.toString() : ""));
                // The BaseObject response is discarded, so the caller never learns whether the
                // deletion succeeded.
                new DataAcquirer<BaseObject>().post(url, null, pairList, new BaseObject());
            }
        });
    }
}
