/*
 * Loads every image path in the device's external media store on a background thread and hands the
 * list to the loader framework. deliverResult passes each result through setLoadedImages, which
 * caches it, delivers it while the loader is started and empties the list it replaces. Starting
 * again reuses a non-empty cached list and queries again only when content changed or nothing is
 * cached. Reset, cancel and stop empty lists or cancel work.
 */
package com.cyvorio.rc.modules.imagepicker;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.content.AsyncTaskLoader;

import java.util.ArrayList;
import java.util.Collections;

public class ImagesLoader extends AsyncTaskLoader {
    private ArrayList<ImageBean> loadedImages = null;

    public ImagesLoader(Context context) {
        super(context);
    }
    public ArrayList<ImageBean> queryImages() {
        ArrayList<ImageBean> imageBeans = new ArrayList<ImageBean>();
        // Rows come sorted by _ID ascending and are reversed at the end, so the highest _ID comes
        // first; each bean is marked local and unselected.
        Cursor imageCursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA, BaseColumns._ID}, null, null, BaseColumns._ID);
        if ((imageCursor != null) && (imageCursor.getCount() > 0)) {
            while (imageCursor.moveToNext()) {
                String path = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                imageBeans.add(new ImageBean(path, false, true));
            }
        }
        if (imageCursor != null) imageCursor.close();
        Collections.reverse(imageBeans);
        return imageBeans;
    }

    @Override
    public void deliverResult(Object data) {
        setLoadedImages((ArrayList<ImageBean>) data);
    }
    @Override
    public Object loadInBackground() {
        return this.queryImages();
    }
    public void setLoadedImages(ArrayList<ImageBean> images) {
        // After a reset, the result is emptied and discarded rather than delivered.
        if (isReset()) {
            if (images != null) {
                images.clear();
            }
            return;
        }

        ArrayList<ImageBean> oldImages = loadedImages;
        loadedImages = images;
        if (isStarted()) {
            super.deliverResult(images);
        }
        // The replaced list is cleared only when it is a different object, so redelivering the
        // cached list keeps it intact.
        if (oldImages != null && oldImages != loadedImages) {
            oldImages.clear();
        }
    }
    @Override
    protected void onStartLoading() {
        if (loadedImages != null && loadedImages.size() > 0) {
            setLoadedImages(loadedImages);
        }

        if (takeContentChanged() || loadedImages == null) {
            forceLoad();
        }
    }
    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        if (loadedImages != null) {
            loadedImages.clear();
            loadedImages = null;
        }
    }
    @Override
    protected void onStopLoading() {
        cancelLoad();
    }
    @Override
    public void onCanceled(Object images) {
        releaseImages((ArrayList<ImageBean>) images);
    }
    public void releaseImages(ArrayList<ImageBean> images) {
        if (images != null) {
            images.clear();
        }
    }
}
