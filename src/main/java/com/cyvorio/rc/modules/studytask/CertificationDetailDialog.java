/*
 * Shows a read-only certificate for one decoration item. The caller must pass the item through
 * setDecorationItem before the view is created, because onViewCreatedImpl reads its user name, add
 * time and match name straight away. Views are bound through the framework's AttachViewId fields.
 * The root gets a translucent black background, and the single button only dismisses the dialog.
 */
package com.cyvorio.rc.modules.studytask;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.cyvorio.rc.base.bean.DecorationListInfo;
import com.cyvorio.rc.base.utils.DateUtil;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.student.R;

public class CertificationDetailDialog extends FrameDialog {

    @AttachViewId(com.cyvorio.chmodule.R.id.id_name_et)
    EditText nameEditText;

    @AttachViewId(com.cyvorio.chmodule.R.id.id_certification_info_tv)
    TextView certificationInfoText;

    @AttachViewId(com.cyvorio.chmodule.R.id.id_certification_time)
    TextView certificationTimeText;

    @AttachViewId(R.id.btn_get)
    TextView getButton;

    private int startX;
    private int startY;
    private int endX;
    private int endY;

    private DecorationListInfo.DecorationItem decorationItem;

    private UpdateListener updateListener;

    @Override
    public View createView() {
        View root = View.inflate(getActivityIn(), R.layout.theme_certification_detail_dialog, null);
        return root;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getRootView().setBackgroundColor(getActivityIn().getResources().getColor(cn.cyvorio.scanthing.R.color.color_black_80));
        // decorationItem must already be set here; with no item, this first field read throws.
        nameEditText.setText(decorationItem.userName);
        // addTime is cast to long to fit DateUtil.formatDate, so any fractional part would be
        // dropped.
        certificationTimeText.setText(DateUtil.formatDate((long) decorationItem.addTime));
        // The resource string is a format pattern with one placeholder for the match name.
        String certificationInfo = getResources().getString(com.cyvorio.enmodule.R.string.nine_match_certification_info);
        // The match name is wrapped in curly quotes with a space on each side, so a name X fills
        // the placeholder as ' “X” '.
        certificationInfo = String.format(certificationInfo, " “" + decorationItem.matchName + "” ");
        // The formatted string is parsed as HTML, so any markup in the resource text takes effect
        // in the view.
        certificationInfoText.setText(Html.fromHtml(certificationInfo));

        getButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface UpdateListener{
    }

    public void setUpdateListener(UpdateListener updateListener){
        this.updateListener =updateListener;
    }

    /**
     * Stores the four coordinates exactly as given; there is no check that start and end are
     * ordered.
     */
    public void setBounds(int startX, int startY, int endX, int endY){
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }

    /**
     * Call before the dialog's view is created, since onViewCreatedImpl reads this item without a
     * null check.
     */
    public void setDecorationItem(DecorationListInfo.DecorationItem decorationItem) {
        this.decorationItem = decorationItem;
    }
}
