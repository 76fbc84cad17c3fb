/*
 * Lets the user pick one of several duplicate class-group accounts from a list, in one of two
 * modes. The constructor takes the items and the mode. onCreateView chooses texts by mode, and
 * setupList binds the adapter, tracks the selected item and wires three buttons. Each button
 * notifies an optional listener with the current selection and then dismisses. onStart sizes the
 * window to a share of the screen width, and show commits without state checks.
 */
package com.cyvorio.rc.modules.homework.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvorio.rc.commons.bean.DuplicateNameItem;
import com.cyvorio.rc.modules.homework.adapter.DuplicateNameListAdapter;
import com.cyvorio.rc.student.R;

import java.util.ArrayList;

/**
 * The lint suppression covers the non-default constructor. An instance the system recreates comes
 * through the empty constructor with items left null.
 */
@SuppressLint("ValidFragment")
public class DuplicateNameDialog extends DialogFragment {

    private RecyclerView mItemList;
    private TextView mConfirmButton;
    private TextView mCancelButton;
    private ImageView mCloseButton;
    private ArrayList<DuplicateNameItem> items;
    private DuplicateNameListAdapter mAdapter;
    /**
     * Current choice passed to the confirm and cancel listeners. It stays null when no item starts
     * selected and none is tapped.
     */
    private DuplicateNameItem selectedItem;

    private TextView hintText;

    private CloseClickListener closeClickListener;
    private ConfirmClickListener confirmClickListener;
    private CancelClickListener cancelClickListener;

    /**
     * Mode 1 asks the user to fix one account as the usual one; any other value warns about
     * joining with a second account.
     */
    private int mode;

    public void setCloseClickListener(CloseClickListener listener) {
        this.closeClickListener = listener;
    }

    public void setConfirmClickListener(ConfirmClickListener listener) {
        this.confirmClickListener = listener;
    }

    public void setCancelClickListener(CancelClickListener listener) {
        this.cancelClickListener = listener;
    }

    public DuplicateNameDialog(ArrayList<DuplicateNameItem> items, int mode) {
        this.items = items;
        this.mode = mode;
    }

    public DuplicateNameDialog() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (items == null) {
            // Recreated by the system without the constructor's items, so there is nothing to show.
            dismissAllowingStateLoss();
            return null;
        }
        // The title bar is removed and the window background made transparent so only the inflated
        // layout is drawn.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x0));
        View view = inflater.inflate(R.layout.dialog_duplicate_name, container);
        mItemList = (RecyclerView) view.findViewById(R.id.rv_dialog_class_list);
        mConfirmButton = (TextView) view.findViewById(R.id.tv_dialog_confirm);
        mCancelButton = (TextView) view.findViewById(R.id.tv_dialog_cancel);
        hintText = (TextView) view.findViewById(R.id.tv_dialog_hint);
        mCloseButton = (ImageView) view.findViewById(R.id.iv_dialog_quit_icon);
        // In mode 1 only texts change and the confirm button keeps the visibility the layout gives
        // it. In other modes the confirm button is relabelled and forced visible.
        if(mode == 1) {
            mCancelButton.setText("确定选中账号为常用账号");
            hintText.setText("老师提醒你在班群有多个账号，请选择一个常用账号，固定以后使用");
        } else {
            mConfirmButton.setText("仍要加入");
            hintText.setText("如果你有两个账号在班群里，就会收不到老师给你的点评和奖励哦，还要加入吗？");
            mConfirmButton.setVisibility(View.VISIBLE);
        }
        setupList();
        return view;
    }

    private void setupList() {
        // Not cancelable, so the back key and outside touches cannot close it; only the three
        // buttons dismiss.
        setCancelable(false);
        mAdapter = new DuplicateNameListAdapter(getActivity(), mode);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mItemList.setLayoutManager(layoutManager);
        mItemList.setHasFixedSize(false);
        mItemList.setItemAnimator(new DefaultItemAnimator());
        mItemList.setAdapter(mAdapter);
        mAdapter.setItems(items);
        // Preselect the first item already marked as selected
        for (DuplicateNameItem item : items) {
            if (item.selected) {
                selectedItem = item;
                break;
            }
        }

        mAdapter.setOnItemClickListener(new DuplicateNameListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(DuplicateNameItem item, boolean selected) {
                // Only a selection moves selectedItem. A deselect event leaves the previously
                // chosen item in place, so the buttons report the last item selected.
                if (selected) {
                    selectedItem = item;
                }
            }
        });

        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmClickListener != null) {
                    confirmClickListener.onConfirm(selectedItem);
                }
                // isAdded skips dismissing a fragment that is no longer attached, such as one the
                // listener already dismissed.
                if (isAdded()) {
                    DuplicateNameDialog.this.dismissAllowingStateLoss();
                }
            }
        });

        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelClickListener != null) {
                    cancelClickListener.onCancel(selectedItem);
                }
                if (isAdded()) {
                    DuplicateNameDialog.this.dismissAllowingStateLoss();
                }
            }
        });

        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeClickListener != null) {
                    closeClickListener.onClose();
                }
                if (isAdded()) {
                    DuplicateNameDialog.this.dismissAllowingStateLoss();
                }
            }
        });
    }

    public interface CloseClickListener {
        void onClose();
    }

    public interface ConfirmClickListener {
        void onConfirm(DuplicateNameItem item);
    }

    public interface CancelClickListener {
        void onCancel(DuplicateNameItem item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Landscape takes half the screen width and portrait takes 85%, with the height wrapping
        // the content. On a portrait screen 1080 pixels wide the dialog is (int)(1080 * 0.85) =
        // 918 pixels wide.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setWidthRatio(0.5);
        } else {
            setWidthRatio(0.85);
        }
    }

    private void setWidthRatio(double ratio) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            dialog.getWindow().setLayout((int) (metrics.widthPixels * ratio), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Adds the fragment through its own transaction with commitAllowingStateLoss, so showing after
     * the activity saved its state does not throw, though the dialog may then not be restored.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        final FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
