/*
 * Shows the photos that were shot or picked one at a time, full size, with a horizontal strip of
 * thumbnails below, and hands the list on to the upload page. The path list comes in under
 * "key_bundle_arg" and is copied and reversed. The adapter, the large image and currentIndex all
 * refer to that one list by index, and setCurrentPage keeps them in step. Deleting removes a path
 * both here and from the shared SelectedItemCollection. Confirming passes the list to
 * CnDictationUploadPhotoFragment and relays its completion to uploadFinishListener.
 */
package com.cyvorio.rc.modules.homework.listen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.scanthing.newalbum.SelectedItemCollection;
import cn.cyvorio.scanthing.photoProcessing.EditGalleryAdapter;
import cn.cyvorio.scanthing.photoProcessing.HorizontalRecyclerView;
import cn.cyvorio.scanthing.photoProcessing.SmoothScrollLayoutManager;
import cn.cyvorio.scanthing.utils.ImageUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.clientlog.LogUtil;
import com.cyvorio.enmodule.playnative.homework.dictation.OnUploadFinishListener;
import com.cyvorio.rc.commons.bean.OnlineHomeworkInfo;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 图片预览：切换、删除，确认后进入上传页
 */
public class CnPhotoEditFragment extends BaseUIFragment<UIFragmentHelper> {

    private HorizontalRecyclerView galleryView;
    private EditGalleryAdapter galleryAdapter;
    /**
     * This fragment owns this list, and the same instance is given to the adapter at construction,
     * so any removal here must be followed by a notify call to keep the strip in sync.
     */
    private ArrayList<String> photoPaths;
    /**
     * Index into photoPaths of the picture in sampleImage and highlighted in the strip; kept
     * within 0..size-1 while the list is non-empty.
     */
    private int currentIndex = 0;
    private ImageView sampleImage;
    private ImageView backView;
    private ImageView deleteView;
    private Button confirmButton;
    private TextView pageText;

    protected View thumbnailLayout;

    /**
     * Read from the arguments under ListenResultFragment.intentHomeworkId and passed on unchanged
     * to the upload page.
     */
    protected String sourceKey;
    protected OnlineHomeworkInfo.HomeworkInfo homeworkInfo;

    /**
     * Must be set through setUploadFinishListener before an upload completes, because the
     * completion callback calls it directly.
     */
    private OnUploadFinishListener uploadFinishListener;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        if (getArguments() != null) {
            sourceKey = getArguments().getString(ListenResultFragment.intentHomeworkId);
            homeworkInfo = (OnlineHomeworkInfo.HomeworkInfo) getArguments().getSerializable("homeworkInfo");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View rootView = View.inflate(getContext(), cn.cyvorio.scanthing.R.layout.fragment_photo_edit, null);
        return rootView;
    }

    private View topLayout;

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // A fresh list per view creation keeps a recreated view from appending the argument paths
        // a second time.
        photoPaths = new ArrayList<>();
        if (getArguments() != null) {
            List<String> temp = getArguments().getStringArrayList("key_bundle_arg");
            if (temp != null && !temp.isEmpty()) {
                photoPaths.addAll(temp);
                // The list is shown in the opposite order to the arguments, e.g. [a, b, c] becomes
                // [c, b, a], so index 0 shows c.
                Collections.reverse(photoPaths);
            }
        }


        sampleImage = (ImageView) view.findViewById(cn.cyvorio.scanthing.R.id.horizontal_gallery_sample_image);
        galleryView = (HorizontalRecyclerView) view.findViewById(cn.cyvorio.scanthing.R.id.horizontal_gallery);
        topLayout = view.findViewById(cn.cyvorio.scanthing.R.id.id_top_fl);
        backView = (ImageView) view.findViewById(com.cyvorio.rc.student.R.id.iv_back);
        deleteView = (ImageView) view.findViewById(cn.cyvorio.scanthing.R.id.iv_delete);
        confirmButton = (Button) view.findViewById(cn.cyvorio.scanthing.R.id.bt_ok);
        pageText = (TextView) view.findViewById(cn.cyvorio.scanthing.R.id.tv_page);
        deleteView.setVisibility(View.INVISIBLE);
        // The page label starts as a retake label, and tapping it (listener below) just closes
        // this page.
        pageText.setText("重拍");
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finish();
            }
        });

        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                //只剩最后一个，或者只有一个预览图
                if (photoPaths.size() == 1) {
                    // With only one path left, the whole shared selection is cleared, the views
                    // are emptied and confirm is disabled before the page closes.
                    photoPaths.remove(0);
                    SelectedItemCollection.getInstance().clear();
                    galleryAdapter.notifyItemRemoved(0);
                    galleryAdapter.notifyDataSetChanged();
                    galleryView.setVisibility(View.GONE);
                    sampleImage.setVisibility(View.GONE);
                    pageText.setText("0/0");
                    deleteView.setVisibility(View.GONE);
                    confirmButton.setEnabled(false);
                    finish();
                } else {
                    // The path must be read and removed from the shared selection while it is
                    // still at currentIndex, before the local removal shifts the list.
                    SelectedItemCollection.getInstance().removeByPath(photoPaths.get(currentIndex));
                    photoPaths.remove(currentIndex);
                    galleryAdapter.notifyItemRemoved(currentIndex);
                    galleryAdapter.notifyDataSetChanged();

                    if (photoPaths.size() == currentIndex) { //如果当前的预览对象移除后将不存在，回退一张，不然会show空
                        // Example: with 3 photos and currentIndex 2, removing leaves size 2, which
                        // equals the index, so the index steps back to 1.
                        currentIndex--;
                    }
                    ImageUtils.loadImage(photoPaths.get(currentIndex), sampleImage);
                    galleryAdapter.setCurrentPosition(currentIndex);
                    // The counter runs from the end of the list, undoing the reversal. With 3
                    // photos, index 0 shows "3/3" and index 2 shows "1/3".
                    pageText.setText((photoPaths.size() - currentIndex) + "/" + photoPaths.size());
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Bundle bundle = new Bundle();
                // Sends the same list object, including any deletions made on this page.
                bundle.putStringArrayList("key_bundle_arg", photoPaths);
                bundle.putSerializable("homeworkInfo", homeworkInfo);
                bundle.putString(ListenResultFragment.intentHomeworkId, sourceKey);
                CnDictationUploadPhotoFragment fragment = (CnDictationUploadPhotoFragment) Fragment.instantiate(getActivity(), CnDictationUploadPhotoFragment.class.getName(), bundle);
                // When the upload page reports completion, this page closes first and then
                // forwards the paths that were not uploaded.
                fragment.setUploadFinishListener(new OnUploadFinishListener() {
                    @Override
                    public void onUploadFinish(List<String> notUploadedFilePaths) { //到达上传结果页同时，关闭本页所在的拍摄页
                        finish();
                        uploadFinishListener.onUploadFinish(notUploadedFilePaths);
                    }
                });
                showFragment(fragment);
            }
        });

        pageText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finish();
            }
        });

        SmoothScrollLayoutManager layoutManager = new SmoothScrollLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        galleryView.setLayoutManager(layoutManager);
        // A transparent divider of size 10 serves only as spacing between thumbnails.
        RecyclerView.ItemDecoration itemDecoration = new VerticalDividerItemDecoration.Builder(getActivity())
                .size(10).color(getResources().getColor(cn.cyvorio.scanthing.R.color.transparent)).build();
        galleryView.addItemDecoration(itemDecoration);

        // 关闭 item 的 change 动画
        RecyclerView.ItemAnimator animator = galleryView.getItemAnimator();
        // Only SimpleItemAnimator exposes setSupportsChangeAnimations, so other animator types are
        // left unchanged rather than cast.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        galleryAdapter = new EditGalleryAdapter(getContext(), photoPaths);
        galleryView.setAdapter(galleryAdapter);
        // Both a settled scroll of the strip and a tap on a thumbnail route through
        // setCurrentPage, so the large image follows either.
        galleryView.setOnItemScrollChangeListener(new HorizontalRecyclerView.OnItemScrollChangeListener() {
            @Override
            public void onChange(View child, int position) {
                setCurrentPage(position);
            }
        });
        galleryAdapter.setOnItemClickListener(new EditGalleryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                setCurrentPage(position);
            }
        });

        // Only onFling acts; the other callbacks return false and do nothing.
        gestureDetector = new GestureDetectorCompat(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                boolean result = false;
                //手势左右滑动
                if (e1.getX() - e2.getX() > 50) { //向左滑
                    LogUtil.debug("PhotoEditFragment", "向左滑...");
                    // At the last index the swipe is still consumed (result true) but nothing
                    // moves; the right swipe below does the same at index 0.
                    if (currentIndex != photoPaths.size() - 1) {
                        currentIndex++;
                        setCurrentPage(currentIndex);
                        galleryView.setIsScrollStateChanged(true);
                        galleryView.smoothScrollToPosition(currentIndex);
                    }
                    result = true;
                } else if (e2.getX() - e1.getX() > 50) { //向右滑
                    LogUtil.log("PhotoEditFragment", "向右滑...");
                    if (currentIndex != 0) {
                        currentIndex--;
                        setCurrentPage(currentIndex);
                        galleryView.setIsScrollStateChanged(true);
                        galleryView.smoothScrollToPosition(currentIndex);
                    }
                    result = true;
                }
                return result;
            }
        });

        // Returning true consumes every event on the top area, so the detector receives the whole
        // DOWN-to-UP sequence it needs to recognise a fling.
        topLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                gestureDetector.onTouchEvent(motionEvent);
                return true;
            }
        });

        thumbnailLayout = view.findViewById(cn.cyvorio.scanthing.R.id.cn_dic_thumbnail_layout);
        thumbnailLayout.setVisibility(View.GONE);
        // Requires at least one path in the arguments, since setCurrentPage reads
        // photoPaths.get(0).
        setCurrentPage(0);
    }

    private GestureDetectorCompat gestureDetector;

    /**
     * The caller must pass a position within 0..size-1. Unlike the delete handler, this does not
     * refresh pageText.
     */
    private void setCurrentPage(int position) {
        currentIndex = position;
        ImageUtils.loadImage(photoPaths.get(position), sampleImage);
        galleryAdapter.setCurrentPosition(position);
    }

    public void setUploadFinishListener(OnUploadFinishListener listener) {
        this.uploadFinishListener = listener;
    }
}
