/*
 * Applies a loaded bitmap to a sprite's texture only if the load's data string still equals the
 * sprite's imageUrl, so results for any other URL are dropped.
 */
package com.cyvorio.rc.modules.tranining.map.render.node;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.solsabex.framework.imageloader.base.ImageLoaderListener;

class IconSpriteLoadListener implements ImageLoaderListener {

     IconSprite sprite;

    @Override
    public void onLoadComplete(String url, Bitmap bitmap, Object data) {
        if (data instanceof String &&
                !TextUtils.isEmpty(sprite.imageUrl) &&
                sprite.imageUrl.equals(data)) {
            // 换图后保持原来的宽高
            int width = sprite.getTexture().getWidth();
            int height = sprite.getTexture().getHeight();
            sprite.getTexture().setBitmap(bitmap);
            sprite.getTexture().setSize(width, height);
        }
    }

    @Override
    public void onProgressUpdate(String s, View view, int i, int i1) {

    }
}
