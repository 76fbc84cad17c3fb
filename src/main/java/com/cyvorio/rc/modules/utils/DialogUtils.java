package com.cyvorio.rc.modules.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.cyvorio.rc.base.bean.CityModel;
import com.cyvorio.rc.base.bean.PinyinIndexModel;
import com.cyvorio.rc.commons.bean.OnlineRankInfo;
import com.cyvorio.rc.commons.player.question.SolveQuestionView;
import com.cyvorio.rc.modules.blockade.adapter.PKListItemAdapter;
import com.cyvorio.rc.modules.classgroup.dialog.CommonDialog;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.homework.dialog.CommonDialogWithHeadPhoto;
import com.cyvorio.rc.modules.homework.dialog.NewCommonDialog;
import com.cyvorio.rc.modules.homework.dialog.NewStyleCommonDialog;
import com.cyvorio.rc.modules.profile.ChooseSchoolDialog;

import java.util.List;

/**
 * The modules' dialog factory: message, view and confirm dialogs built on the modules' own
 * FrameDialog, CommonDialog and NewCommonDialog. Dialogs are returned unshown; the caller shows
 * them with show(fragment). Buttons report 0 for the left (confirm) one and 1 for the right one.
 */
public class DialogUtils {

    /**
     * The dialogs call onItemClick. Callers implement the same callback under onItemClick,
     * onButtonClick or onDialogButtonClick, so each name hands on to the next.
     */
    public interface OnDialogButtonClickListener {
        default void onItemClick(FrameDialog dialog, int which) {
            onButtonClick(dialog, which);
        }

        default void onButtonClick(FrameDialog dialog, int which) {
            onDialogButtonClick(dialog, which);
        }

        default void onDialogButtonClick(FrameDialog dialog, int which) {
        }
    }

    /** One row of DialogListAdapter; iconResId <= 0 shows no icon, an empty desc hides it. */
    public static class DialogListItem {
        public int iconResId;
        public String title;
        public String desc;

        public DialogListItem(String title, String desc) {
            this.title = title;
            this.desc = desc;
        }
    }

    public static class DialogListAdapter extends SingleTypeAdapter<DialogListItem> {

        public DialogListAdapter(Context context) {
            super(context);
        }

        public int getItemLayoutId() {
            return com.cyvorio.rc.student.R.layout.dialog_common_list_item;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(mContext, getItemLayoutId(), null);
            }
            ImageView icon = (ImageView) convertView.findViewById(com.cyvorio.rc.student.R.id.dialog_common_list_item_icon);
            TextView title = (TextView) convertView.findViewById(com.cyvorio.rc.student.R.id.dialog_common_list_item_title);
            TextView desc = (TextView) convertView.findViewById(com.cyvorio.rc.student.R.id.dialog_common_list_item_desc);
            View divider = convertView.findViewById(com.cyvorio.rc.student.R.id.dialog_common_list_item_devider);
            DialogListItem item = getItem(position);
            if (icon != null) {
                icon.setVisibility(item.iconResId > 0 ? View.VISIBLE : View.GONE);
                if (item.iconResId > 0) {
                    icon.setImageResource(item.iconResId);
                }
            }
            if (title != null) {
                title.setText(item.title);
            }
            if (desc != null) {
                desc.setVisibility(TextUtils.isEmpty(item.desc) ? View.GONE : View.VISIBLE);
                desc.setText(item.desc);
            }
            if (divider != null) {
                divider.setVisibility(position == getCount() - 1 ? View.INVISIBLE : View.VISIBLE);
            }
            return convertView;
        }
    }

    /** A dialog of the given class that scales in, its content not yet set. */
    private static FrameDialog createScaleDialog(Activity activity, Class<? extends FrameDialog> clazz) {
        FrameDialog dialog = FrameDialog.createDialog(activity, clazz, 0);
        dialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_SCALE);
        return dialog;
    }

    /** A dialog around contentView with an optional title, icon and up to two buttons. */
    public static CommonDialog createCustomDialog(Context ctx, View contentView, String title,
                                                  int icon, String leftBtn, String rightBtn,
                                                  OnDialogButtonClickListener listener) {
        CommonDialog dialog = (CommonDialog) createScaleDialog((Activity) ctx, CommonDialog.class);
        dialog.setContentWithButtons(contentView, title, leftBtn, rightBtn, icon, listener);
        return dialog;
    }

    public static CommonDialog createCustomDialog(Context ctx, View contentView, String title,
                                                  String leftBtn, String rightBtn,
                                                  OnDialogButtonClickListener listener) {
        return createCustomDialog(ctx, contentView, title, 0, leftBtn, rightBtn, listener);
    }

    public static CommonDialog getViewDialog(Context ctx, View contentView, String title,
                                             String leftBtn, String rightBtn,
                                             OnDialogButtonClickListener listener) {
        return createCustomDialog(ctx, contentView, title, leftBtn, rightBtn, listener);
    }

    /** A text message dialog; icon 0 shows none. */
    public static CommonDialog createMessageDialog(Context ctx, String title, int icon,
                                                   String leftBtn, String rightBtn, String message,
                                                   OnDialogButtonClickListener listener) {
        View contentView = View.inflate(ctx, com.cyvorio.rc.student.R.layout.dialog_message, null);
        TextView messageView = (TextView) contentView.findViewById(com.cyvorio.rc.student.R.id.dialog_message_txt);
        messageView.setText(message);
        return createCustomDialog(ctx, contentView, title, icon, leftBtn, rightBtn, listener);
    }

    public static CommonDialog createMessageDialog(Context ctx, String title, String leftBtn,
                                                   String rightBtn, String message,
                                                   OnDialogButtonClickListener listener) {
        return createMessageDialog(ctx, title, 0, leftBtn, rightBtn, message, listener);
    }

    public static CommonDialog getMessageDialog(Context ctx, String title, String leftBtn,
                                                String rightBtn, String message,
                                                OnDialogButtonClickListener listener) {
        return createMessageDialog(ctx, title, leftBtn, rightBtn, message, listener);
    }

    public static CommonDialog createCommonDialog(Context ctx, String title, String leftBtn,
                                                  String rightBtn, String message,
                                                  OnDialogButtonClickListener listener) {
        return createMessageDialog(ctx, title, leftBtn, rightBtn, message, listener);
    }

    public static CommonDialog getCommonDialog(Context ctx, String title, String leftBtn,
                                               String rightBtn, String message,
                                               OnDialogButtonClickListener listener) {
        return createMessageDialog(ctx, title, leftBtn, rightBtn, message, listener);
    }

    public static CommonDialog showDialog(Context ctx, String title, String leftBtn,
                                          String rightBtn, String message,
                                          OnDialogButtonClickListener listener) {
        return createMessageDialog(ctx, title, leftBtn, rightBtn, message, listener);
    }

    /** Title and content above a confirm and a cancel button (NewCommonDialog). */
    public static NewCommonDialog createNewCommonDialog(Context ctx, String title, String content,
                                                        String confirm, String cancel,
                                                        OnDialogButtonClickListener listener) {
        NewCommonDialog dialog = (NewCommonDialog) createScaleDialog((Activity) ctx, NewCommonDialog.class);
        dialog.setContentAndButtons(title, content, confirm, cancel, listener);
        return dialog;
    }

    /**
     * The new-style dialog (title, content, confirm and cancel). theme picks an icon in the
     * Chinese module's copy; this layout shows none.
     */
    public static NewStyleCommonDialog createNewStyleDialog(Activity activity, String title, String content,
                                                            String confirm, String cancel, int theme,
                                                            OnDialogButtonClickListener listener) {
        NewStyleCommonDialog dialog = (NewStyleCommonDialog) createScaleDialog(activity, NewStyleCommonDialog.class);
        dialog.setDialogContent(title, content, confirm, cancel, listener);
        return dialog;
    }

    public static NewCommonDialog getNewCommonDialog(Context ctx, String title, String content,
                                                     String confirm, String cancel,
                                                     OnDialogButtonClickListener listener) {
        return createNewCommonDialog(ctx, title, content, confirm, cancel, listener);
    }

    public static NewCommonDialog createConfirmDialog(Context ctx, String title, String content,
                                                      String confirm, String cancel,
                                                      OnDialogButtonClickListener listener) {
        return createNewCommonDialog(ctx, title, content, confirm, cancel, listener);
    }

    /**
     * The solve question's dialog on the play screen (question index + 1 of count); the button
     * (0 confirm, 1 cancel) goes to the question view's listener after the dialog closes.
     */
    public static NewCommonDialog showSolveDialog(Activity activity, int index, int count,
                                                  SolveQuestionView.SolveDialogOnClickListener listener) {
        return showSolveStepDialog(null, activity, index, count, listener, -1);
    }

    /**
     * The hint of a step (stepIndex from 0) of the solve question: the step's extra text; confirm
     * lets the question view take the step through.
     */
    public static NewCommonDialog showSolveStepDialog(SolveQuestionView.StepQuestionInfo stepInfo, Activity activity,
                                                      int index, int count,
                                                      final SolveQuestionView.SolveDialogOnClickListener listener,
                                                      int stepIndex) {
        String title = "第" + (index + 1) + "/" + count + "题" + (stepIndex >= 0 ? "  第" + (stepIndex + 1) + "步" : "");
        String content = stepInfo == null ? null : stepInfo.extraText;
        NewCommonDialog dialog = createNewCommonDialog(activity, title, content, "确定", "取消",
                new OnDialogButtonClickListener() {
                    @Override
                    public void onButtonClick(FrameDialog dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onButtonClick(which);
                        }
                    }
                });
        dialog.show(null);
        return dialog;
    }

    /** A focusable popup showing contentView, closed by a touch outside. */
    public static PopupWindow createPopupWindow(View contentView, int width, int height) {
        PopupWindow popupWindow = new PopupWindow(contentView, width, height, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        return popupWindow;
    }

    /** A city picked in the city list. */
    public interface ChooseCityCallback {
        void onCitySelected(CityModel cityModel);
    }

    /**
     * A school picked in a city's school list, or the user's "not found" tap, which the screens
     * handle as adding a school.
     */
    public interface ChooseSchoolCallback {
        void onSchoolSelected(PinyinIndexModel pinyinIndexModel);

        void onAddSchool(CityModel cityModel);

        default void onSchoolNotFound(CityModel cityModel) {
            onAddSchool(cityModel);
        }
    }

    /** A school the user has named for a city. */
    public interface CreateSchoolCallback {
        void onSchoolCreated(CityModel cityModel, PinyinIndexModel pinyinIndexModel);
    }

    /** The school list of cityModel, loading as it opens. */
    public static ChooseSchoolDialog getChooseSchoolDialog(Activity activity, CityModel cityModel,
                                                           ChooseSchoolCallback callback) {
        ChooseSchoolDialog dialog = (ChooseSchoolDialog) FrameDialog.createDialog(activity, ChooseSchoolDialog.class, 0);
        dialog.bindCity(cityModel, callback);
        return dialog;
    }

    /** A dialog under a head picture, with one button (0) and a close button (1). */
    public static CommonDialogWithHeadPhoto createHeadImageDialog(Activity activity, int headPhotoId,
                                                                  String content, String confirm,
                                                                  OnDialogButtonClickListener listener) {
        CommonDialogWithHeadPhoto dialog = (CommonDialogWithHeadPhoto) createScaleDialog(activity, CommonDialogWithHeadPhoto.class);
        dialog.setDialogContent(headPhotoId, content, confirm, listener);
        return dialog;
    }

    /** A small popup of one line of text, width pixels wide. */
    public static PopupWindow getHintPopupWindow(Context ctx, String text, int width) {
        TextView textView = new TextView(ctx);
        textView.setText(text);
        textView.setGravity(android.view.Gravity.CENTER);
        return createPopupWindow(textView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The users of a section's rank to challenge, a row each with its challenge button; the popup
     * spans the screen.
     */
    public static PopupWindow getPkListPopupWindow(Activity activity, String sectionId, String gameEra,
                                                   List<OnlineRankInfo.RankUserInfo> users,
                                                   PKListItemAdapter.PKListClickListener listener) {
        ListView listView = new ListView(activity);
        PKListItemAdapter adapter = new PKListItemAdapter(activity);
        adapter.setItems(users);
        adapter.setListener(listener);
        listView.setAdapter(adapter);
        return createPopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** The tip shown before the first reading-aloud question. */
    public static Dialog getReadTipDialog(Activity activity) {
        return new AlertDialog.Builder(activity)
                .setMessage("请在安静的环境里，对着话筒大声朗读")
                .setPositiveButton("我知道了", null)
                .create();
    }

    public static Dialog createReadTipDialog(Activity activity) {
        return getReadTipDialog(activity);
    }
}
