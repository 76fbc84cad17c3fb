/*
 * Shows photos one per page in a ViewPager, starting at the item the caller passed, and toggles
 * the current page's photo in the shared SelectedItemCollection singleton. onCreateImpl reads the
 * list, start item and type from the arguments, so they must be set before creation;
 * onViewCreatedImpl builds the pager and check control, then sets the check state for the first
 * page. Each toggle and page change refreshes the check control, counter and apply button, and the
 * apply and back buttons report through OnCompleteListener before closing.
 */
package cn.cyvorio.scanthing.newalbum;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.cyvorio.scanthing.R;
import cn.cyvorio.scanthing.newalbum.adapter.PreviewPagerAdapter;
import cn.cyvorio.scanthing.newalbum.beans.PhotoInfos;
import cn.cyvorio.scanthing.widget.CheckView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.BaseUIFragmentHelper;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class AlbumPreviewFragment extends BaseUIFragment<BaseUIFragmentHelper> implements
        ViewPager.OnPageChangeListener, View.OnClickListener {

    private SelectedItemCollection selectedItems;
    protected PreviewPagerAdapter pagerAdapter;
    protected ViewPager viewPager;
    protected TextView applyButton;
    protected TextView indexText;
    protected SelectionSpec selectionSpec;
    /**
     * Stays -1 until the pager is positioned, so onPageSelected ignores calls made before
     * checkView is assigned.
     */
    protected int currentPage = -1;

    private ArrayList<PhotoInfos> mediaList;
    private PhotoInfos initialItem;
    private String extraType;
    private SelectionSpec spec;
    protected CheckView checkView;
    private OnCompleteListener completeListener;

    private int comeFrom;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);

        selectedItems = SelectedItemCollection.getInstance();

        if (getArguments() != null) {
            // Keys match those written by AlbumFragment.openPreview.
            mediaList = (ArrayList<PhotoInfos>) getArguments().getSerializable("extra_album_media");
            initialItem = (PhotoInfos) getArguments().getSerializable("extra_item");
            extraType = getArguments().getString("extra_type");
        }

        // 打开滑动手势关闭
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_album_preview, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        selectionSpec = SelectionSpec.getInstance();
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        applyButton = (TextView) view.findViewById(R.id.button_apply);
        applyButton.setOnClickListener(this);
        comeFrom = selectionSpec.comeFrom;
        indexText = (TextView) view.findViewById(R.id.tv_index);
        // Runs before the pager exists; it needs only applyButton and indexText, both assigned
        // above.
        updateState();

        viewPager = (ViewPager) view.findViewById(R.id.pager);
        pagerAdapter = new PreviewPagerAdapter(getContext(), mediaList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);

        // The lookup relies on PhotoInfos equality. If the item is not found, the pager stays at
        // page 0.
        int initialIndex = mediaList.indexOf(initialItem);
        if (initialIndex > -1) {
            viewPager.setCurrentItem(initialIndex, false);
        }
        // The listener was added before setCurrentItem, so any onPageSelected fired by the jump
        // sees currentPage == -1 and skips touching the still-unassigned checkView.
        currentPage = viewPager.getCurrentItem();

        spec = SelectionSpec.getInstance();

        checkView = (CheckView) view.findViewById(R.id.check_view);
        checkView.setCountable(selectionSpec.countable);

        checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts on whichever photo the pager currently shows.
                PhotoInfos item = mediaList.get(viewPager.getCurrentItem());
                if(spec.maxSelectable > 1) {
                    // 未选中且已达上限
                    if (!selectedItems.contains(item) && selectedItems.size() == spec.maxSelectable){
                        ToastUtils.showToast(getContext(), "多张模式最多选择"+spec.maxSelectable+"张");
                        return;
                    }

                    // Integer.MIN_VALUE means not selected; after adding, the control shows the
                    // new 1-based position, so the third pick shows 3.
                    if (selectedItems.getCheckedNumber(item) == Integer.MIN_VALUE) {
                        selectedItems.add(item);
                        checkView.setCheckedNum(selectedItems.getCheckedNumber(item));
                    } else {
                        selectedItems.remove(item);
                        checkView.setCheckedNum(Integer.MIN_VALUE);
                    }
                } else {
                    // Single mode: the first tap selects; tapping another photo while one is
                    // selected only warns and logs event 600308 with source 1, and tapping the
                    // selected photo clears it.
                    if (selectedItems.isEmpty()) {
                        selectedItems.add(item);
                        checkView.setChecked(true);
                    } else {
                        if (selectedItems.getCheckedNumber(item) == Integer.MIN_VALUE) {
                            ToastUtils.showToast(getContext(), "当前仅支持上传一张图片");
                            HashMap<String, String> map = new HashMap<>();
                            map.put("source", "1");
                            BoxLogUtils.logEvent("600308", map, false);
                        } else {
                            selectedItems.remove(item);
                            checkView.setChecked(false);
                        }
                    }
                }
                // Refreshes the counter and apply button after each toggle; the limit-reached path
                // returns before this.
                updateState();
            }
        });

        // The initial check state follows the pager's current page.
        PhotoInfos shownItem = (initialIndex > -1 || mediaList.isEmpty())
                ? initialItem : mediaList.get(viewPager.getCurrentItem());
        // countable shows the pick number, otherwise a plain check; when mediaList is empty
        // initialItem is used so get is never called on an empty list.
        if (selectionSpec.countable) {
            checkView.setCheckedNum(selectedItems.getCheckedNumber(shownItem));
        } else {
            checkView.setChecked(selectedItems.contains(shownItem));
        }
    }

    protected void updateState() {
        // The counter reads picks over the maximum, for example 2/3 with two of three picked.
        applyButton.setEnabled(!selectedItems.isEmpty());// can apply
        int size = selectedItems.size();
        indexText.setText(size+"/"+selectionSpec.maxSelectable);

        // Hidden for single selection, where a count is not shown.
        if (selectionSpec.maxSelectable==1) {
            indexText.setVisibility(View.GONE);
        }

        if (comeFrom==1) {
            applyButton.setText("确定提交");
        } else {
            applyButton.setText("确定");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Apply reports onConfirm then onSelectionApplied; AlbumFragment's onConfirm handler also
        // finishes that fragment.
        if (id == R.id.button_apply) {
            if (completeListener!=null) {
                completeListener.onConfirm();
                completeListener.onSelectionApplied();
            }
            finish();
        } else if (id == R.id.iv_back) {
            if (completeListener!=null) {
                completeListener.onBack();
            }
            finish();
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Skips the call before setup and repeats of the same page; otherwise re-syncs the check
        // control with the new page's selection state.
        if (currentPage != -1 && currentPage != position) {
            PhotoInfos item = mediaList.get(position);
            if (selectionSpec.countable) {
                int checkedNum = selectedItems.getCheckedNumber(item);
                checkView.setCheckedNum(checkedNum);
                if (checkedNum > 0) {
                    checkView.setEnabled(true);
                } else {
                    // An unselected photo can't be checked while the selection is full, while a
                    // selected one stays enabled so it can be removed.
                    checkView.setEnabled(!selectedItems.isFull());
                }
            } else {
                boolean checked = selectedItems.contains(item);
                checkView.setChecked(checked);
                if (checked) {
                    checkView.setEnabled(true);
                } else {
                    checkView.setEnabled(!selectedItems.isFull());
                }
            }

        }
        currentPage = position;
    }

    public void setOnCompleteListener(OnCompleteListener l) {
        completeListener = l;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public interface OnCompleteListener {

        void onConfirm();// 按钮确认

        void onSelectionApplied();

        void onBack();// 返回按钮
    }
}
