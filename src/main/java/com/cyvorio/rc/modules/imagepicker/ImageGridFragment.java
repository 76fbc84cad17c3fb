package com.cyvorio.rc.modules.imagepicker;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;

import java.util.ArrayList;

/**
 * The grid of the image picker, four images a row: a tap on an image asks its listener for the
 * preview, a tap on its badge selects or deselects it through the same listener.
 */
public class ImageGridFragment extends BaseUIFragment<UIFragmentHelper> {

    /**
     * What the picker does with the grid's taps. The grid's adapter reports selection under the
     * ChoseImageListener names, which hand on to onImageSelected and onImageDeselected.
     */
    public interface ViewImageListener extends ChoseImageListener {
        void onPreviewRequested(int pos);

        boolean onImageSelected(ImageBean image);

        boolean onImageDeselected(ImageBean image);

        @Override
        default boolean onSelectImage(ImageBean image) {
            return onImageSelected(image);
        }

        @Override
        default boolean onDeselectImage(ImageBean image) {
            return onImageDeselected(image);
        }
    }

    private DisplayImageOptions displayOptions;
    private ViewImageListener viewImageListener;
    private ImageGridAdapter adapter;
    private ArrayList<ImageBean> images;

    public void setDisplayOptions(DisplayImageOptions options) {
        displayOptions = options;
    }

    public void setViewImageListener(ViewImageListener listener) {
        viewImageListener = listener;
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        GridView gridView = new GridView(getActivity());
        gridView.setNumColumns(4);
        adapter = new ImageGridAdapter(getActivity(), displayOptions);
        adapter.setChoseImageListener(viewImageListener);
        if (images != null) {
            adapter.setImages(images);
        }
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (viewImageListener != null) {
                    viewImageListener.onPreviewRequested(position);
                }
            }
        });
        return gridView;
    }

    /** Shows these images; kept until the grid exists if it doesn't yet. */
    public void setImages(ArrayList<ImageBean> images) {
        this.images = images;
        if (adapter != null) {
            adapter.setImages(images);
        }
    }

    /** Redraws the selection badges. */
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
