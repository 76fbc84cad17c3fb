/*
 * Popup about the public-benefit program whose text and image depend on a numeric type. Chained
 * setters store the values before showing. onViewCreatedImpl picks which of three text views are
 * visible and fills them. The shared click listener either dismisses or opens the detail page
 * first, and notifies an optional dismiss listener afterwards.
 */
package com.cyvorio.rc.modules.publicbenefit.dialog;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.widgets.RoundedBitmapDisplayer;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.student.R;

public class PublicBenefitDialog extends FrameDialog {

    /**
     * Types 1 to 6 each select a text layout; any other value leaves the layout's default
     * visibilities and texts, with only the photo rule applied.
     */
    private int type;
    private String photoUrl;
    private String detailUrl;
    private int joinClassCount;
    private int donateClassCount;
    private int donatedCount;

    private OnDismissListener dismissListener;

    /**
     * Setters return this for chaining. Their values are read only in onViewCreatedImpl, so later
     * changes do not update a dialog already shown.
     */
    public PublicBenefitDialog setType(int type){
        this.type = type;
        return this;
    }

    public PublicBenefitDialog setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
        return this;
    }

    public PublicBenefitDialog setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
        return this;
    }


    public PublicBenefitDialog setJoinClassCount(int joinClassCount) {
        this.joinClassCount = joinClassCount;
        return this;
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(getActivityIn(), R.layout.dialog_public_benefit,null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        TextView textSizeL = (TextView) view.findViewById(R.id.text_size_l);
        TextView textSizeM = (TextView) view.findViewById(R.id.text_size_m);
        TextView textSizeS = (TextView) view.findViewById(R.id.text_size_s);
        ImageView benefitPhoto = (ImageView) view.findViewById(R.id.iv_benefit_photo);
        TextView textDetail = (TextView) view.findViewById(R.id.btn_detail);
        View close = view.findViewById(R.id.close);
        // The photo shows for every type except 3 whenever photoUrl is non-empty, with corners
        // rounded by 8dp converted to pixels.
        if (type != 3 && !TextUtils.isEmpty(photoUrl)) {
            benefitPhoto.setVisibility(View.VISIBLE);
            ImageFetcher.getImageFetcher().loadImage(photoUrl, new RoundedBitmapDisplayer(benefitPhoto, UIUtils.dipToPx(8.0F)), 0);
        } else {
            benefitPhoto.setVisibility(View.GONE);
        }
        // Type 1 uses the medium and small texts, types 2, 3 and 6 the large and small, and types
        // 4 and 5 the large alone.
        if(type == 1){
            textSizeL.setVisibility(View.GONE);
            textSizeM.setVisibility(View.VISIBLE);
            textSizeS.setVisibility(View.VISIBLE);
            textSizeM.setText("\"盒子公益\"为乡村孩子捐赠优质课");
            // String.format with no arguments still parses % sequences, so a literal percent in
            // this resource must be written %%; the result is then read as HTML.
            textSizeS.setText(Html.fromHtml(String.format(getActivityIn().getString(R.string.benefit_dialog_introduce))));
        }else if(type == 2){
            textSizeL.setVisibility(View.VISIBLE);
            textSizeM.setVisibility(View.GONE);
            textSizeS.setVisibility(View.VISIBLE);
            // donateClassCount fills the resource's format argument before the text is parsed as
            // HTML.
            textSizeL.setText(Html.fromHtml(String.format(getActivityIn().getString(R.string.benefit_dialog_donate_class), donateClassCount)));
            textSizeS.setText("已累计捐出" + donatedCount + "节优质课");
        }else if (type == 3) {
            textSizeL.setVisibility(View.VISIBLE);
            textSizeM.setVisibility(View.GONE);
            textSizeS.setVisibility(View.VISIBLE);
            benefitPhoto.setVisibility(View.GONE);
            textSizeL.setText("了解公益星");
            textSizeS.setText("完成任务贡献公益星，\n为乡村孩子捐赠优质课。");
        }else if(type == 4){
            textSizeL.setVisibility(View.VISIBLE);
            textSizeM.setVisibility(View.GONE);
            textSizeS.setVisibility(View.GONE);
            textSizeL.setText(Html.fromHtml(String.format(getActivityIn().getString(R.string.benefit_dialog_join_class), joinClassCount)));
        }else if(type == 5){
            textSizeL.setVisibility(View.VISIBLE);
            textSizeM.setVisibility(View.GONE);
            textSizeS.setVisibility(View.GONE);
            textSizeL.setText(Html.fromHtml(String.format(getActivityIn().getString(R.string.benefit_dialog_new_progress))));
        }else if(type == 6){
            textSizeL.setVisibility(View.VISIBLE);
            textSizeM.setVisibility(View.GONE);
            textSizeS.setVisibility(View.VISIBLE);
            textSizeL.setText("捐赠目标已达成");
            textSizeS.setText(Html.fromHtml(String.format(getActivityIn().getString(R.string.benefit_dialog_donate_total), donatedCount)));
            // Only type 6 relabels the detail button, and its click then closes without opening
            // the web page.
            textDetail.setText("好的");
        }
        textDetail.setOnClickListener(clickListener);
        close.setOnClickListener(clickListener);
    }

    /**
     * Handles both close and detail clicks; in each case the dialog is dismissed before
     * dismissListener, if present, is told.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.close:
                    dismiss();
                    if (dismissListener != null) {
                        dismissListener.onDismissed();
                    }
                    break;
                case R.id.btn_detail:
                    // Every type but 6 opens a web page with detailUrl under the "weburl" key,
                    // even when detailUrl was never set.
                    if(type!=6) {
                        Bundle bundle = new Bundle();
                        bundle.putString("weburl", detailUrl);
                        getUIFragmentHelper().openWeb(bundle);
                    }
                    dismiss();
                    if (dismissListener != null) {
                        dismissListener.onDismissed();
                    }
                    break;
            }
        }
    };

    public interface OnDismissListener {
        void onDismissed();
    }
}
