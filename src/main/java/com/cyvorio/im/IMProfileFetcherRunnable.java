/*
 * Requests one user's profile from the server with a synchronous post and reports the result to a
 * callback on the UI thread. The request body is the service's base parameters plus a one-item
 * username list.
 */
package com.cyvorio.im;

import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.im.database.OnlineIMProfileInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IMProfileFetcherRunnable implements Runnable {
    private String username;
    private IMProfileFetcherCallback callback;
    private IMService imService;

    public IMProfileFetcherRunnable(String username, IMProfileFetcherCallback callback) {
        this.username = username;
        this.callback = callback;
        // The IM service is looked up from the app context under the service_im name, so it must
        // be registered there before this runs.
        this.imService = (IMService) BaseApp.getAppContext().getSystemService("service_im");
    }

    @Override
    public void run() {
        String url = imService.getProfileUrl();
        JSONObject jsonObject = null;
        try {
            jsonObject = imService.buildRequestParams();
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(username);
            jsonObject.put("easemobUsernameList", jsonArray);
        } catch (JSONException e) {
            // A put failure is only logged, and the body is then sent without the username list.
            e.printStackTrace();
        }
        DataAcquirer<OnlineIMProfileInfo> acquirer = new DataAcquirer<OnlineIMProfileInfo>();
        final OnlineIMProfileInfo info = acquirer.post(url,
                jsonObject.toString(), new OnlineIMProfileInfo());
        // Success needs an available response that contains this username; an available response
        // without it, or any unavailable one, reports failure.
        if (info.isAvailable()) {
            if (!info.profiles.containsKey(username)) {
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onProfileFetchFailed();
                    }
                });

            } else {
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onProfileFetched(info.profiles.get(username));
                    }
                });
            }
        } else {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onProfileFetchFailed();
                }
            });
        }
    }
}
