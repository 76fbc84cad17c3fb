/*
 * Lets the user browse device JPEG and PNG images grouped by parent folder and pick some for
 * preview or confirmation. onViewCreatedImpl builds two RecyclerViews, an album list and a photo
 * grid, seeds the "所有照片" album and starts loadMedia. loadMedia's AsyncTask queries MediaStore off
 * the main thread, then refills albumNames and albumMap, which the album adapter reads directly.
 * Selection lives in the shared SelectedItemCollection singleton, which the grid adapter and
 * AlbumPreviewFragment also change; this fragment refreshes its buttons when it changes. Outcomes
 * go out through OnCompleteListener, and onDestroyImpl cancels loading and clears the selection.
 */
package cn.cyvorio.scanthing.newalbum;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import cn.cyvorio.scanthing.R;
import cn.cyvorio.scanthing.newalbum.adapter.AlbumMediaAdapter;
import cn.cyvorio.scanthing.newalbum.adapter.PhotoMediaAdapter;
import cn.cyvorio.scanthing.newalbum.beans.PhotoInfos;
import cn.cyvorio.scanthing.utils.UIUtils;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.BaseUIFragmentHelper;
import com.solsabex.framework.clientlog.LogUtil;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AlbumFragment extends BaseUIFragment<BaseUIFragmentHelper>
        implements View.OnClickListener, PhotoMediaAdapter.CheckStateListener,
        PhotoMediaAdapter.OnMediaClickListener {

    private ArrayList<PhotoInfos> mediaList = new ArrayList<>();

    /**
     * Kept so onDestroyImpl can cancel a load that is still running.
     */
    private AsyncTask<Void, Void, List<String>> loadTask;

    private SelectionSpec selectionSpec;
    private SelectedItemCollection selectedItems;
    private TextView previewButton;
    private TextView applyButton;
    private View backView;
    private View cancelView;
    private View bottomToolbar;
    private View mainContentView;
    private PhotoMediaAdapter photoAdapter;
    private AlbumMediaAdapter albumAdapter;
    private RecyclerView gridView;
    private RecyclerView albumListView;
    private View emptyView;
    /**
     * Copied from SelectionSpec.comeFrom; logged as the "function" value of click events and
     * passed to the preview in its arguments.
     */
    private int comeFrom;

    /**
     * May be null; every call through it is null-checked, so callbacks fired before a listener is
     * set are dropped.
     */
    private OnCompleteListener completeListener;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // 打开滑动手势关闭
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_album, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        selectionSpec = SelectionSpec.getInstance();
        comeFrom = selectionSpec.comeFrom;

        selectedItems = SelectedItemCollection.getInstance();
        // A multi-select spec sets the collection's limit to 2 and a single-select spec sets 1;
        // with limit 1, SelectedItemCollection.add replaces the previous pick instead of
        // appending.
        if (selectionSpec.maxSelectable>1) {
            selectedItems.setSelectionLimit(2);
        } else {
            selectedItems.setSelectionLimit(1);
        }

        TextView title = (TextView) view.findViewById(R.id.tv_title);
        if (selectionSpec.maxSelectable>1) {
            title.setText("检查多张");
        } else {
            title.setText("检查单张");
        }

        previewButton = (TextView) view.findViewById(R.id.button_preview);
        applyButton = (TextView) view.findViewById(R.id.button_apply);
        previewButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        // Runs now so the buttons start disabled when the shared selection is empty.
        updateButtons();

        emptyView = view.findViewById(R.id.empty_view);

        view.findViewById(R.id.iv_back).setOnClickListener(this);
        backView = view.findViewById(R.id.iv_back);
        backView.setOnClickListener(this);

        cancelView = view.findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(this);

        bottomToolbar = view.findViewById(R.id.bottom_toolbar);
        mainContentView = view.findViewById(R.id.id_main_content_ll);

        gridView = (RecyclerView) view.findViewById(R.id.recyclerview);
        gridView.setHasFixedSize(true);

        albumListView = (RecyclerView) view.findViewById(R.id.id_album_rv);
        albumListView.setHasFixedSize(true);

        int spanCount;
        // A positive thumbnailSize takes priority and UIUtils derives the column count from it;
        // otherwise the fixed gridColumns value is used.
        if (selectionSpec.thumbnailSize > 0) {
            spanCount = UIUtils.getSpanCount(getContext(), selectionSpec.thumbnailSize);
        } else {
            spanCount = selectionSpec.gridColumns;
        }
        gridView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        int spacing = getResources().getDimensionPixelSize(R.dimen.media_grid_spacing);
        // includeEdge is false, so the grid gets gaps only between cells and none on its outer
        // left, right or top edge.
        gridView.addItemDecoration(new MediaGridInset(spanCount, spacing, false));

        // The grid adapter gets the shared selection so it can mark and toggle items; it reports
        // selection changes to onSelectionChanged and taps to onMediaClick.
        photoAdapter = new PhotoMediaAdapter(getContext(), mediaList, selectedItems, gridView);
        photoAdapter.setCheckStateListener(this);
        photoAdapter.setOnMediaClickListener(this);
        gridView.setAdapter(photoAdapter);

        albumListView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter holds these same list and map instances, which loadMedia fills once
        // loading finishes. Replacing either object would leave the adapter showing stale data.
        albumAdapter = new AlbumMediaAdapter(getContext(), albumNames, albumMap);
        albumListView.setAdapter(albumAdapter);
        albumAdapter.setOnItemClickListener(new AlbumMediaAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String albumName) {
                // Animates to the grid, shows that album's photos and scrolls to the last one;
                // albumMap.get must find the name, so albumNames and the map keys have to stay in
                // step.
                switchViewMode(1);
                ArrayList<PhotoInfos> photoList = albumMap.get(albumName);
                photoAdapter.setPhotos(photoList);
                gridView.scrollToPosition(photoList.size() - 1);
            }
        });

        // The all-photos entry must exist before loadMedia runs: the worker copies each listed
        // name's list from albumMap and appends every photo to this entry, so a missing key would
        // throw.
        albumNames.add("所有照片");
        albumMap.put("所有照片", new ArrayList<PhotoInfos>());

        loadMedia();

        // Album-list layout while loading; onPostExecute switches straight to the all-photos grid
        // when any photo was found.
        backView.setVisibility(View.GONE);
        cancelView.setVisibility(View.VISIBLE);
        bottomToolbar.setVisibility(View.GONE);
        albumListView.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);
    }

    // 0 显示相册列表，1 显示相册内的照片
    private void switchViewMode(int mode) {
        // The header buttons change at once, but the panels swap only when the top_to_bottom exit
        // animation ends, after which bottom_to_top plays on the same content view; modes other
        // than 0 and 1 only update viewMode.
        viewMode = mode;
        if (mode == 0) {
            backView.setVisibility(View.GONE);
            cancelView.setVisibility(View.VISIBLE);
            mainContentView.startAnimation(createAnimation(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    bottomToolbar.setVisibility(View.GONE);
                    albumListView.setVisibility(View.VISIBLE);
                    gridView.setVisibility(View.GONE);
                    mainContentView.startAnimation(createBottomToTopAnimation());
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            }));
        } else if (mode == 1) {
            backView.setVisibility(View.VISIBLE);
            cancelView.setVisibility(View.VISIBLE);
            mainContentView.startAnimation(createAnimation(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    bottomToolbar.setVisibility(View.VISIBLE);
                    albumListView.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                    mainContentView.startAnimation(createBottomToTopAnimation());
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            }));
        }
    }

    /**
     * 从上到下的动画
     */
    private Animation createAnimation(@Nullable Animation.AnimationListener listener) {
        // A new Animation is loaded on each call, so every transition gets its own listener; a
        // null listener is allowed.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.top_to_bottom);
        animation.setAnimationListener(listener);
        return animation;
    }

    private Animation createBottomToTopAnimation() {
        return AnimationUtils.loadAnimation(getContext(), R.anim.bottom_to_top);
    }

    protected void updateButtons() {
        // Both buttons are enabled only while the shared selection holds at least one item.
        previewButton.setEnabled(!selectedItems.isEmpty());
        applyButton.setEnabled(!selectedItems.isEmpty());
        if (comeFrom==1) {
            applyButton.setText("确定");
        } else {
            applyButton.setText("确定");
        }
    }

    @Override
    public void setVisibleToUser(boolean isVisibleToUser) {
        super.setVisibleToUser(isVisibleToUser);

        // isInited keeps this from running before onViewCreatedImpl has created photoAdapter and
        // the buttons; the refresh picks up selection changes made in the preview screen, which
        // edits the same singleton.
        if (isInited() && isVisibleToUser) {
            // refresh item views when the fragment becomes visible again
            photoAdapter.refreshVisibleItems();
            updateButtons();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_preview) {
            // getItems returns a new list in pick order, so the preview opens on the first pick;
            // with nothing selected no preview opens, but onPreview still fires.
            ArrayList<PhotoInfos> selectedMedias = selectedItems.getItems();
            if (selectedMedias.size() > 0) {
                openPreview(selectedMedias, selectedMedias.get(0), "extra_type_selected");
            }

            if (completeListener!=null) {
                completeListener.onPreview();
            }
        } else if (v.getId() == R.id.button_apply) {
            // Logs event 600396 with comeFrom as "function", then reports onApply followed by
            // onConfirm before closing.
            HashMap<String, String> map1  = new HashMap<>();
            map1.put("function", comeFrom + "");
            BoxLogUtils.logEvent("600396", map1, false);

            if (completeListener!=null) {
                completeListener.onApply();
                completeListener.onConfirm();
            }
            finish();
        } else if (v.getId() == R.id.iv_back) {
            switchViewMode(0);
        } else if (v.getId() == R.id.tv_cancel) {
            // Logs 600394 and reports onCancel, the same as the hardware back key in onKeyDown.
            HashMap<String, String> map1  = new HashMap<>();
            map1.put("function", comeFrom + "");
            BoxLogUtils.logEvent("600394", map1, false);

            if (completeListener!=null) {
                completeListener.onCancel();
            }
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here, so even in grid mode it cancels the whole picker instead of
        // returning to the album list.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            HashMap<String, String> map1  = new HashMap<>();
            map1.put("function", comeFrom + "");
            BoxLogUtils.logEvent("600394", map1, false);

            if (completeListener!=null) {
                completeListener.onCancel();
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * albumAdapter reads this list and photoAdapter receives lists from this map. Both are filled
     * on the main thread when loadMedia's background work finishes.
     */
    private ArrayList<String> albumNames = new ArrayList<>(); // index0 是所有图片
    private HashMap<String, ArrayList<PhotoInfos>> albumMap = new HashMap<>();

    private int viewMode = 0; // 0 还没达到最内层，1达到最内层

    /**
     * Index 0 is the file path and index 1 the time added; the scan reads columns by these
     * indexes.
     */
    private String[] queryColumns = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};

    public void loadMedia() {
        // onPreExecute and onPostExecute run on the main thread and doInBackground on a worker, so
        // the worker builds its own collections and hands the map over through loadedMap.
        loadTask = new AsyncTask<Void, Void, List<String>>() {
            private HashMap<String, ArrayList<PhotoInfos>> loadedMap;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                LogUtil.log("jdoe", "onPreExecute");
                getLoadingView().showLoading();
            }

            @Override
            protected List<String> doInBackground(Void... params) {
                LogUtil.log("jdoe", "doInBackground");
                // The worker works on copies, so it never appends to lists the adapters may be
                // drawing; each seeded list is copied as well because photos are added to it.
                final ArrayList<String> albumNames = new ArrayList<>(AlbumFragment.this.albumNames);
                final HashMap<String, ArrayList<PhotoInfos>> albumMap = new HashMap<>();
                for (String name : albumNames) {
                    albumMap.put(name, new ArrayList<PhotoInfos>(AlbumFragment.this.albumMap.get(name)));
                }
                // The selection "mime=? or mime=?" with the two arguments keeps only JPEG and PNG
                // rows, ordered by DATE_ADDED ascending since no direction is given.
                Cursor cursor = getContext().getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, queryColumns,
                        MediaStore.Images.ImageColumns.MIME_TYPE + "=? or "
                                + MediaStore.Images.ImageColumns.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_ADDED);

                // A null cursor skips the scan, leaving only the seeded all-photos entry.
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String itemPath = cursor.getString(cursor.getColumnIndex(queryColumns[0]));

                        // 过滤一些不存在的图片
                        File file = new File(itemPath);
                        // Rows whose file is missing or unreadable are dropped before they reach
                        // any album.
                        if (!file.exists() || !file.canRead()) {
                            continue;
                        }

                        File parentFile = file.getParentFile();
                        if (parentFile==null) {
                            continue;
                        }

                        // Albums are keyed by the folder's name alone, so two folders with the
                        // same name, such as two called Camera, merge into one album.
                        String albumName = parentFile.getName();
                        if (TextUtils.isEmpty(albumName)) {
                            albumName = "其他照片";
                        }

                        // Each album name is appended once, in the order first seen, after the
                        // seeded all-photos entry at index 0.
                        if (albumNames.size()>0) {
                            if (!albumNames.contains(albumName)) {
                                albumNames.add(albumName);
                            }
                        } else {
                            albumNames.add(albumName);
                        }

                        ArrayList<PhotoInfos> photoList = albumMap.get(albumName);
                        if (photoList==null) {
                            photoList = new ArrayList<>();
                            albumMap.put(albumName, photoList);
                        }

                        long timestamp = cursor.getLong(cursor.getColumnIndex(queryColumns[1]));
                        PhotoInfos photoInfos = new PhotoInfos();

                        photoInfos.path = itemPath;
                        photoInfos.timestamp = timestamp;

                        photoList.add(photoInfos);
                        // The same PhotoInfos object goes into its folder's list and into the
                        // all-photos list.
                        albumMap.get("所有照片").add(photoInfos);
                    }

                    cursor.close();

                    // 将每个文件夹下的照片排序
                    for (int i = 0;i<albumNames.size();i++) {
                        List list = albumMap.get(albumNames.get(i));
                        // Sorts by PhotoInfos' natural ordering, so PhotoInfos must be Comparable
                        // or this throws ClassCastException; the all-photos list is sorted too,
                        // since its name is in albumNames.
                        Collections.sort(list);
                    }

                }

                // Returns the loaded list. If the cursor is null, it holds only "所有照片".
                loadedMap = albumMap;
                return albumNames;
            }

            @Override
            protected void onPostExecute(List<String> albumNames) {
                LogUtil.log("jdoe", "onPostExecute");
                super.onPostExecute(albumNames);
                // Contents are replaced in place because the album adapter holds these same
                // objects; it is told to redraw only in the non-empty branch.
                showContent();
                AlbumFragment.this.albumNames.clear();
                AlbumFragment.this.albumNames.addAll(albumNames);
                albumMap.clear();
                albumMap.putAll(loadedMap);
                // An empty all-photos list shows the empty view and keeps the album-list layout;
                // otherwise the grid of all photos is shown and scrolled to its last item.
                if (albumNames==null || albumMap.get("所有照片").isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    albumAdapter.notifyDataSetChanged();
                    backView.setVisibility(View.VISIBLE);
                    cancelView.setVisibility(View.VISIBLE);
                    bottomToolbar.setVisibility(View.VISIBLE);
                    albumListView.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                    ArrayList<PhotoInfos> allPhotos = albumMap.get("所有照片");
                    photoAdapter.setPhotos(allPhotos);
                    gridView.scrollToPosition(allPhotos.size() - 1);
                    emptyView.setVisibility(View.INVISIBLE);
                }
            }
        };

        // Runs on AsyncTask's default serial executor.
        loadTask.execute();
    }

    @Override
    public void onSelectionChanged() {
        updateButtons();
    }

    @Override
    public void onMediaClick(PhotoInfos album, int adapterPosition) {
        // Opens the preview at the tapped photo with type "preview_type_media".
        openPreview(mediaList, album, "preview_type_media");
    }

    protected void openPreview(ArrayList<PhotoInfos> list, PhotoInfos item,
                               String extraType) {
        // The list and item travel as Serializable bundle entries under the keys
        // AlbumPreviewFragment reads in onCreateImpl, so PhotoInfos must be Serializable.
        Bundle bundle = new Bundle();
        bundle.putString("extra_type", extraType);
        bundle.putInt("fragment_come_from", comeFrom);
        bundle.putSerializable("extra_album_media", list);
        bundle.putSerializable("extra_item", item);

        AlbumPreviewFragment fragment = (AlbumPreviewFragment) newFragment(getActivity(), AlbumPreviewFragment.class);
        fragment.setArguments(bundle);
        // A confirm in the preview also closes this picker; selection-applied and back are
        // forwarded without closing it.
        fragment.setOnCompleteListener(new AlbumPreviewFragment.OnCompleteListener() {

            @Override
            public void onConfirm() {
                if (completeListener!=null) {
                    completeListener.onConfirm();
                }
                finish();
            }

            @Override
            public void onSelectionApplied() {
                if (completeListener!=null) {
                    completeListener.onSelectionApplied();
                }
            }

            @Override
            public void onBack() {
                if (completeListener!=null) {
                    completeListener.onBack();
                }
            }
        });
        showFragment(fragment);
    }

    public void setOnCompleteListener(OnCompleteListener l) {
        completeListener = l;
    }

    /**
     * Apply here reports onApply then onConfirm, while a confirm from the preview reports only
     * onConfirm.
     */
    public interface OnCompleteListener {
        void onPreview();

        void onApply();

        void onCancel();

        void onSelectionApplied();

        void onBack();

        void onConfirm();
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // cancel(true) interrupts the worker, and AsyncTask does not call onPostExecute for a
        // cancelled task, so views are not touched after destruction.
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
        // Clearing the singleton makes the next picker start with nothing selected.
        SelectedItemCollection.getInstance().clear();
    }
}
