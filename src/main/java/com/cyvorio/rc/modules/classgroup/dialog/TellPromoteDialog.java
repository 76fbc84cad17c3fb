/*
 * Dialog telling the user about a promotion, with a tips line, an optional name line and one
 * button that dismisses it. createView inflates the layout and caches the two text views.
 * setTipsText and setNameVisible post their changes through UiThreadHandler, while bindClassInfo
 * writes the name directly.
 */
package com.cyvorio.rc.modules.classgroup.dialog;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.base.db.ClassInfoItem;
import com.cyvorio.rc.student.R;

/**
 * 告诉晋级
 */
public class TellPromoteDialog extends FrameDialog {

    /** 级别晋级的文字 */
    private TextView tipsText;

    /** 名字文字 */
    private TextView nameText;

    /**
     * Wires at_once_btn so that any tap closes the dialog.
     */
    @Override
    public View createView() {
        FrameLayout rootView = (FrameLayout)View.inflate(getActivityIn(), R.layout.dialog_layout_tell_promote, null);
        tipsText = (TextView) rootView.findViewById(R.id.promote_tips);
        nameText = (TextView) rootView.findViewById(R.id.promote_name_text);
        View view = rootView.findViewById(R.id.at_once_btn);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return rootView;
    }


    /**
     * 设置提示文字
     * @param content 提示文字
     */
    public void setTipsText(final String content) {
        // The text is set only when the posted runnable runs, so createView must have assigned
        // tipsText by then.
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                tipsText.setText(content);
            }
        });
    }

    /**
     * 设置名字是否可见
     * @param visible 是否可见
     */
    public void setNameVisible(final boolean visible) {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // Uses GONE rather than INVISIBLE, so a hidden name takes no layout space.
                if (visible) {
                    nameText.setVisibility(View.VISIBLE);
                } else {
                    nameText.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * 绑定班级信息
     */
    public void bindClassInfo(ClassInfoItem classInfoItem) {
        // Leaves the current name text as it is when the view, the item or its president field is
        // null.
        if (nameText != null) {
            if (classInfoItem != null && classInfoItem.president != null) {
                nameText.setText(classInfoItem.president);
            }
        }
    }
}
