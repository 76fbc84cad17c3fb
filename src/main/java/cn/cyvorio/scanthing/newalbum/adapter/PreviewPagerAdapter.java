/*
 * Pages through photos full screen. Each page is a new zoomable ImageViewTouch that fills the
 * pager, fits the image to the screen and loads it from the photo's path. The view itself serves
 * as the page key, so destroyItem removes it and isViewFromObject compares by identity. A null
 * list gives zero pages.
 */
package cn.cyvorio.scanthing.newalbum.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.cyvorio.scanthing.newalbum.beans.PhotoInfos;
import cn.cyvorio.scanthing.utils.ImageUtils;
import cn.cyvorio.scanthing.widget.photoView.ImageViewTouch;
import cn.cyvorio.scanthing.widget.photoView.ImageViewTouchBase;

import java.util.List;

public class PreviewPagerAdapter extends PagerAdapter {

    private Context context;
    private List<PhotoInfos> photos;

    public PreviewPagerAdapter(Context context, List<PhotoInfos> photos) {
        this.context = context;
        this.photos = photos;
    }

    @Override
    public int getCount() {
        return photos == null ? 0 : photos.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoInfos photo = photos.get(position);
        // Views are not reused between pages; each call builds and loads a fresh one.
        ImageViewTouch imageView = new ImageViewTouch(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        ImageUtils.loadImage(photo.path, imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
