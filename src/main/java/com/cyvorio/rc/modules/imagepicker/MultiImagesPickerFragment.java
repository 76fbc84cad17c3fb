/*
 * Lets the user pick up to a limit of images from the device gallery and hands the choice to an
 * OnImageSelectedListener. On view creation it sets up the image loader, places an
 * ImageGridFragment in the content area and starts loader 0. The loader's results are merged with
 * any preselected images and pushed into the grid. The grid and the preview pager both call back
 * into onImageSelected, onImageDeselected and onPreviewRequested, which edit the shared
 * selectedImages list, renumber it and refresh the grid and the confirm bar. The confirm button
 * delivers selectedImages to the listener and closes the fragment.
 */
package com.cyvorio.rc.modules.imagepicker;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.base.utils.DirContext;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.student.R;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** 系统相册列表 */

public class MultiImagesPickerFragment extends BaseUIFragment<UIFragmentHelper>
		implements LoaderManager.LoaderCallbacks<ArrayList<ImageBean>>, ImageGridFragment.ViewImageListener {
	/**
	 * Selected images in selection order; each one's position plus one is the number shown on it.
	 * The list passed in the "images" argument may replace it.
	 */
	private List<ImageBean> selectedImages = new ArrayList<ImageBean>();
	/**
	 * Upper bound on selectedImages, read from the "limit" argument in onViewCreatedImpl; it falls
	 * back to maxCount, so 9 when no argument is given.
	 */
	private int limit;
	private final int maxCount = 9;

	private RelativeLayout bottomContainer;
	private TextView confirmButton;

	/**
	 * Built once by initImageLoader and shared with both the grid and the preview pager.
	 */
	private DisplayImageOptions displayOptions = null;
	private OnImageSelectedListener selectedListener;
	/**
	 * Latest list from the loader; the preview pager receives it in full.
	 */
	private ArrayList<ImageBean> images = null;

	public void setOnImageSelectedListener(OnImageSelectedListener listener) {
		selectedListener = listener;
	}

	@Override
	public void onLoadFinished(Loader<ArrayList<ImageBean>> arg0, ArrayList<ImageBean> arg1) {
		onImagesLoaded(arg0, arg1);

	}

	@Override
	public void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		this.setSlideable(true);
		// Preselected images passed in the "images" argument become the starting selection, so the
		// grid can show them as already chosen.
		if (getArguments() != null && getArguments().getSerializable("images") != null) {
			List<ImageBean> beans = (List<ImageBean>) getArguments().getSerializable("images");
			if (beans != null) {
				selectedImages = beans;
			}
		}

	}

	@Override
	public View onCreateViewImpl(Bundle savedInstanceState) {
		return View.inflate(getActivity(), R.layout.multi_images_picker_main, null);
	}

	@Override
	public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
		super.onViewCreatedImpl(view, savedInstanceState);
		getTitleBar().setTitle("请选择图片");
		getUIFragmentHelper().getBoxTitleBar().setBackgroundColor(Color.BLACK);
		limit = getArguments() != null ? getArguments().getInt("limit", maxCount) : maxCount;

		bottomContainer = (RelativeLayout) view.findViewById(R.id.images_picker_bottom_container);
		confirmButton = (TextView) view.findViewById(R.id.images_picker_confirm);
		// Stays disabled until updateConfirmButton sees at least one selection.
		confirmButton.setEnabled(false);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, the click does nothing and the fragment stays open.
				if (selectedListener != null) {
					selectedListener.onImagesSelected(selectedImages);
					finish();
				}
			}
		});

		// Must run before the grid is created, because it fills displayOptions, which is handed to
		// the grid.
		this.initImageLoader();
		ImageGridFragment listFragment = (ImageGridFragment) ImageGridFragment
				.newFragment(getActivity(), ImageGridFragment.class);
		listFragment.setAnimationType(AnimType.ANIM_NONE);
		listFragment.setDisplayOptions(displayOptions);
		listFragment.setViewImageListener(this);
		FragmentManager manager = getFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.images_picker_content, listFragment);
		transaction.commit();
		// 初始化Loader
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public void onDestroyViewImpl() {
		super.onDestroyViewImpl();
		// Dropping loader 0 here means the next onViewCreatedImpl goes through onCreateLoader
		// again and reloads the gallery.
		getLoaderManager().destroyLoader(0);
	}

	@Override
	public Loader<ArrayList<ImageBean>> onCreateLoader(int id, Bundle args) {
		// The loading view stays up until showImages calls showContent.
		getUIFragmentHelper().getBoxLoadingView().showLoading();
		return new ImagesLoader(getActivity());
	}

	public void onImagesLoaded(Loader<ArrayList<ImageBean>> loader, ArrayList<ImageBean> data) {

		this.images = data;
		// 处理已经选中的图片
		for (int i = 0; i < this.selectedImages.size(); i++) {
			// Each preselected image found in the loaded list (by equals) replaces the loaded
			// element at the same index, so the grid shows the object that carries the selected
			// flag and number. For example, if data holds A,B,C and the selection holds an equal
			// B', data becomes A,B',C.
			ImageBean image = this.selectedImages.get(i);
			if (data.contains(image)) {
				int pos = data.indexOf(image);
				data.remove(pos);
				data.add(pos, image);
			}
		}

		showImages(data);
	}

	@Override
	public void onLoaderReset(Loader<ArrayList<ImageBean>> loader) {
		// A reset passes null, which takes the empty-view path.
		showImages((ArrayList<ImageBean>) null);
	}

	private void showImages(ArrayList<ImageBean> images) {
		showContent();
		// A null or empty list shows the empty view and leaves the confirm bar as it is.
		if (images != null && !images.isEmpty()) {
			FragmentManager manager = getFragmentManager();
			Fragment content = manager.findFragmentById(R.id.images_picker_content);
			if (content instanceof ImageGridFragment)
				((ImageGridFragment) content).setImages(images);
			updateConfirmButton();
		} else {
			getUIFragmentHelper().getBoxEmptyView().showEmpty("暂无图片");
		}
	}

	@Override
	public void onPreviewRequested(int pos) {
		this.openPreview(true, pos);
	}

	/**
	 * With all true, the pager receives the whole loaded list and the tapped position; otherwise
	 * it receives only the current selection and no position.
	 */
	private void openPreview(boolean all, int pos) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("all", all);
		if (all) {
			bundle.putParcelableArrayList("datas", images);
			bundle.putInt("position", pos);
		} else {
			bundle.putParcelableArrayList("datas", (ArrayList<? extends Parcelable>) selectedImages);
		}

		ImagePagerFragment pagerFragment = (ImagePagerFragment) Fragment.instantiate(getActivity(),
				ImagePagerFragment.class.getName(), bundle);
		pagerFragment.setDisplayOptions(displayOptions);
		// The pager reports choices back here, so selections made in preview edit the same
		// selectedImages list.
		pagerFragment.setChoseImageListener(this);
		showFragment(pagerFragment);
	}

	/**
	 * 图片被选中
	 */
	@Override
	public boolean onImageSelected(ImageBean image) {
		// At the limit the image is refused and false is returned; with a limit of 9 and 9 already
		// selected, a tenth tap only shows a toast.
		if (this.selectedImages.size() >= limit) {
			ToastUtils.showShortToast(getActivity(), "图片选择到达上限");
			return false;
		}
		image.setSelected(true);
		this.selectedImages.add(image);
		updateConfirmButton();
		refreshSelection();
		return true;
	}

	/**
	 * 图片被取消选中 *
	 */
	@Override
	public boolean onImageDeselected(ImageBean image) {
		image.setSelected(false);
		// Removal goes by equals, and updateIndices then renumbers the rest, so deselecting the
		// second of three leaves the numbers 1 and 2.
		this.selectedImages.remove(image);
		updateConfirmButton();
		refreshSelection();
		return true;
	}

	private void refreshSelection() {
		this.updateIndices();
		FragmentManager manager = getFragmentManager();
		Fragment content = manager.findFragmentById(R.id.images_picker_content);
		if (content instanceof ImageGridFragment) {
			((ImageGridFragment) content).refresh();
		}
	}

	private void updateIndices() {
		for (int i = 0; i < this.selectedImages.size(); i++) {
			// Numbers start at 1 and follow list order.
			selectedImages.get(i).setSelectNumber(i + 1);
		}
	}

	/**
	 * Shows the bottom bar with a count such as 完成(3) when anything is selected, and hides and
	 * disables it when nothing is.
	 */
	private void updateConfirmButton() {
		if (selectedImages.size() > 0) {
			bottomContainer.setVisibility(View.VISIBLE);
			confirmButton.setText("完成(" + selectedImages.size() + ")");
			confirmButton.setEnabled(true);
		} else {
			bottomContainer.setVisibility(View.GONE);
			confirmButton.setText("");
			confirmButton.setEnabled(false);
		}
	}

	public interface OnImageSelectedListener {
		public void onImagesSelected(List<ImageBean> images);
	}

	private void initImageLoader() {
		// The options are built once and kept in displayOptions; later calls reuse them.
		if (displayOptions == null) {
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			builder.cacheInMemory(true);
			builder.cacheOnDisk(true);
			builder.showImageOnLoading(R.drawable.default_thumbnail);
			builder.showImageOnFail(R.drawable.default_thumbnail);
			builder.considerExifParams(true);
			builder.bitmapConfig(Bitmap.Config.RGB_565);
			builder.imageScaleType(ImageScaleType.EXACTLY);
			builder.displayer(new FadeInBitmapDisplayer(300));
			displayOptions = builder.build();
		}

		// The global ImageLoader is configured only if nothing has initialised it yet, so an
		// earlier configuration made elsewhere stays in effect.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(getActivity());
			config.memoryCacheSize(calculateMemoryCacheSize());

			try {
				// The disk cache is capped at 500 * 1024 * 1024 = 524,288,000 bytes. If creating
				// it throws, the stack trace is printed and the loader is initialised without this
				// cache.
				config.diskCache(new LruDiskCache(DirContext.getImageDir(), DefaultConfigurationFactory.createFileNameGenerator(),
						500 * 1024 * 1024));
			} catch (IOException e) {
				e.printStackTrace();
			}
			ImageLoader.getInstance().init(config.build());
		}
	}

	private int calculateMemoryCacheSize() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Screen pixels times 12; a 1080 x 1920 display gives 2,073,600 * 12 = 24,883,200 bytes.
		return metrics.widthPixels * metrics.heightPixels * 4 * 3;
	}

}
