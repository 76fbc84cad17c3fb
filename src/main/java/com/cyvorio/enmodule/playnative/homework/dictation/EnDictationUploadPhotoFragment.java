package com.cyvorio.enmodule.playnative.homework.dictation;

import com.cyvorio.rc.modules.homework.listen.CnDictationUploadPhotoFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The English dictation's photo upload page: the app's dictation photo upload page (compress,
 * upload); the uploaded addresses go back to the dictation, which hands them in with the words
 * heard.
 */
public class EnDictationUploadPhotoFragment extends CnDictationUploadPhotoFragment {

    private OnUploadFinishListener uploadFinishListener;

    @Override
    public void setUploadFinishListener(OnUploadFinishListener uploadFinishListener) {
        this.uploadFinishListener = uploadFinishListener;
    }

    /**
     * Where the app's page hands in the uploaded photos, this one hands them back.
     */
    @Override
    public void loadData(int action, int type, Object... params) {
        List<String> urls = new ArrayList<>();
        try {
            JSONArray pictures = new JSONArray(new JSONObject(buildRequestJson(false)).getString("picUrl"));
            for (int i = 0; i < pictures.length(); i++) {
                urls.add(pictures.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        finish();
        if (uploadFinishListener != null) {
            uploadFinishListener.onUploadFinish(urls);
        }
    }
}
