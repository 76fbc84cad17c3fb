/*
 * Downloads a file over HTTP on a background thread and then, back on the main thread, either
 * opens the system package installer on the saved file or shows a failure toast. doInBackground
 * returns the written File or null. onPostExecute reads that single value to choose between the
 * two outcomes, and tips is the only state the two share.
 */
package com.cyvorio.rc.modules.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an apk (execute(url, localPath)) and opens the package installer on it. tips is the
 * text of the download, shown again if the download fails.
 */
public class PackageUpdateTask extends AsyncTask<String, Integer, File> {

    private final String tips;

    public PackageUpdateTask(String tips) {
        this.tips = tips;
    }

    @Override
    protected File doInBackground(String... params) {
        // Callers pass the URL first and the local path second. The File is made before the try so
        // that the catch can delete a partly written file.
        File target = new File(params[1]);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(params[0]).openConnection();
            // Any status other than 200 yields null, which onPostExecute turns into the failure
            // toast; no file is created or touched.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            return target;
        } catch (Exception e) {
            e.printStackTrace();
            target.delete();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(File file) {
        if (file == null) {
            ToastUtils.showShortToast(BaseApp.getAppContext(), tips + "失败");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // The context is the application context, not an activity, so a new task is required to
        // start an activity from it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApp.getAppContext().startActivity(intent);
    }
}
