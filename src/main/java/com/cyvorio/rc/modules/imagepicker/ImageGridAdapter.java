/*
 * Shows the picker's image list as a grid of square cells, each a quarter of the screen wide and
 * carrying a number badge. setImages swaps in the list and asks the grid to redraw, and getView
 * binds each cell by loading its thumbnail from a local path and showing its selection number.
 * Taps on a badge go through MultiSelectListener to the ChoseImageListener, which decides the
 * selection; the adapter never changes a bean itself.
 */
package com.cyvorio.rc.modules.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.student.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ImageGridAdapter extends BaseAdapter {

    private int itemSize;
    private LayoutInflater inflater;
    private ArrayList<ImageBean> images = null;
    private DisplayImageOptions displayOptions = null;
    private ChoseImageListener choseListener = null;

    public ImageGridAdapter(Context context, DisplayImageOptions options) {
        inflater = LayoutInflater.from(context);
        displayOptions = options;
        // The context must be an Activity because of this cast; on a screen 1080 pixels wide, each
        // cell is 270 pixels square.
        itemSize = UIUtils.getScreenWidth((Activity) context) / 4;
    }

    public int getCount() {
        if (this.images == null) return 0;
        return this.images.size();
    }

    public ImageBean getImage(int position) {
        // Returns null instead of throwing when the list is null or the position is out of range.
        try {
            return this.images.get(position);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Object getItem(int position) {
        return getImage(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public void setImages(ArrayList<ImageBean> datas) {
        // The previous list is emptied before it is dropped, so any caller still holding it sees
        // it cleared.
        if (this.images != null) {
            this.images.clear();
            this.images = null;
        }
        this.images = datas;
        notifyDataSetChanged();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.multi_images_picker_grid_item, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.imgQueue);
            holder.selectTag = (TextView) convertView.findViewById(R.id.cb_select_tag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled cell may still carry the listener for its old position, so that listener
            // is removed before rebinding.
            holder.selectTag.setOnClickListener(null);
        }
        holder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(itemSize, itemSize));
        try {
            // The path stored as the ImageView tag lets a recycled cell skip reloading when it
            // already shows this image.
            if (!this.images.get(position).getPath().equals(holder.imageView.getTag())) {
                holder.imageView.setTag(this.images.get(position).getPath());
                ImageLoader.getInstance().displayImage("file://" + this.images.get(position).getPath(), holder.imageView, displayOptions);
            }

            // A selected image shows a filled badge whose text is the bean's selectNumber, while
            // an unselected one shows an empty check circle.
            if (this.images.get(position).isSelected()) {
                holder.selectTag.setBackgroundResource(R.drawable.bg_circle_image_select);
                holder.selectTag.setText("" + this.images.get(position).getSelectNumber());
            } else {
                holder.selectTag.setBackgroundResource(R.drawable.multi_img_picker_check_off);
                holder.selectTag.setText("");
            }

            holder.selectTag.setOnClickListener(new MultiSelectListener(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    public void setChoseImageListener(ChoseImageListener listener) {
        this.choseListener = listener;
    }

    private class MultiSelectListener implements View.OnClickListener {

        private int position = -1;

        public MultiSelectListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Nothing happens without a listener or when the position no longer maps to an image,
            // and the listener's boolean result is not used here.
            if (choseListener == null) return;
            ImageBean bean = getImage(position);
            if (bean == null) return;
            if (bean.isSelected()) {
                if (choseListener.onDeselectImage(getImage(position))) {
                }
            } else {
                if (choseListener.onSelectImage(getImage(position))) {
                }
            }
        }
    }

    public class ViewHolder {
        ImageView imageView;
        TextView selectTag;
    }
}
