/*
 * Creates and shows the app's dialogs. Most of them are framework dialogs (CommonDialog,
 * LandCommonDialog, ExerciseBaseDialog) built with FrameDialog.createCenterDialog. The new-word
 * guide overlay uses a plain Dialog, and DialogListAdapter draws the rows of a list dialog. The
 * message path runs createCommonDialog to createMessageDialog to createViewDialog: the text goes
 * into an inflated layout, which is then wrapped in a CommonDialog. Button presses reach callers
 * through OnDialogButtonClickListener. showStudyCardDialog runs only while a per-user preference
 * flag is set; it fills a card dialog from CardService, and each of its buttons logs an event.
 */
package com.cyvorio.rc.commons.xutils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.service.navigate.exception.SceneNotFoundException;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.database.bean.UserItem;
import com.cyvorio.rc.commons.database.tables.UserTable;
import com.cyvorio.rc.commons.dialog.ExerciseBaseDialog;
import com.cyvorio.rc.commons.dialog.LandCommonDialog;
import com.cyvorio.rc.commons.services.CardService;

import java.util.HashMap;

@SuppressLint("ClickableViewAccessibility")
public class CommonDialogUtils {

    /**
     * Prefix of a preference key; the current user's token is appended, so the flag is kept per
     * user (token "abc" gives key "isScanActivityabc").
     */
    public static String scanActivityKey = "isScanActivity";

    /**
     * Told which button of a dialog was pressed (0 the first). Listeners name the member in
     * several ways; each name hands on to the next.
     */
    public interface OnDialogButtonClickListener {
        /**
         * The last default, onClick, is empty. A listener that overrides none of the four methods
         * ignores clicks. A call to onButtonClick runs down the chain and stops at whichever
         * method is overridden.
         */
        default void onButtonClick(FrameDialog dialog, int which) {
            onDialogButtonClick(dialog, which);
        }

        default void onDialogButtonClick(FrameDialog dialog, int which) {
            onItemClick(dialog, which);
        }

        default void onItemClick(FrameDialog dialog, int which) {
            onClick(dialog, which);
        }

        default void onClick(FrameDialog dialog, int which) {
        }
    }

    /**
     * ctx is cast to Activity, so passing any other Context throws ClassCastException. Note that
     * setData receives content before title, unlike the parameter order here.
     */
    public static LandCommonDialog createLandCommonDialog(Context ctx,
                                                          String title, String content, String leftBtn, String rightBtn,
                                                          final OnDialogButtonClickListener listener) {
        LandCommonDialog dialog = FrameDialog.createCenterDialog(
                (Activity) ctx, LandCommonDialog.class, 0);
        dialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_SCALE);
        dialog.setData(content, title, leftBtn, rightBtn, 0, listener);
        dialog.setCloseable(true);
        return dialog;
    }

    /**
     * content is the last parameter here but is passed on as the message, and the theme is fixed
     * at 0.
     */
    public static CommonDialog createCommonDialog(Context ctx, String title,
                                                  String leftbtn, String rightbtn,
                                                  String content, final OnDialogButtonClickListener listener) {
        return createMessageDialog(ctx, title, 0, leftbtn, rightbtn, content,
                listener);
    }

    public static CommonDialog createMessageDialog(Context ctx, String title,
                                                   int theme, String leftbtn, String rightbtn,
                                                   String message, final OnDialogButtonClickListener listener) {
        // Inflated with no parent; the message text is the only thing set on this layout before it
        // becomes the dialog body.
        View contentView = View.inflate(ctx, R.layout.dialog_message, null);
        TextView actIntroView = (TextView) contentView.findViewById(R.id.dialog_message_txt);
        actIntroView.setText(message);
        return createViewDialog(ctx, contentView, title, leftbtn, rightbtn, theme, listener);
    }

    public interface OnFillDialogBtnClickListener {
    }


    @SuppressLint("ClickableViewAccessibility")
    public static CommonDialog createViewDialog(Context ctx, final View contentView, String title,
                                                String leftbtn, String rightbtn, int theme, final OnDialogButtonClickListener listener) {
        // Same Activity cast as createLandCommonDialog; contentView, title and both button labels
        // are handed to setContent unchanged.
        CommonDialog dialog = FrameDialog.createCenterDialog(
                (Activity) ctx, CommonDialog.class, 0);
        dialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_SCALE);
        dialog.setContent(contentView, title, leftbtn, rightbtn, theme, listener);
        return dialog;
    }

    /**
     * Row data for DialogListAdapter: an iconResId of 0 or less hides the icon, and a null or
     * empty desc hides the description line.
     */
    public static class DialogListItem {
        public int iconResId;
        public String title;
        public String desc;
    }

    public static class DialogListAdapter extends SingleTypeAdapter<DialogListItem> {

        /**
         * Subclasses can override this to use another row layout, but that layout must still
         * contain the four ids looked up in getView.
         */
        public int getItemLayoutId() {
            return R.layout.dialog_common_list_item;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Holder pattern: the child views are looked up once per inflated row and cached in
            // the tag, so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), getItemLayoutId(), null);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView
                        .findViewById(R.id.dialog_common_list_item_icon);
                holder.title = (TextView) convertView
                        .findViewById(R.id.dialog_common_list_item_title);
                holder.desc = (TextView) convertView
                        .findViewById(R.id.dialog_common_list_item_desc);
                holder.divider = convertView.findViewById(R.id.dialog_common_list_item_devider);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            DialogListItem item = getItem(position);
            // Every branch sets visibility both ways, because a recycled row may still carry the
            // state of the item it showed before.
            if (item.iconResId > 0) {
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(item.iconResId);
            } else {
                holder.icon.setVisibility(View.GONE);
            }

            holder.title.setText(item.title);

            if (!TextUtils.isEmpty(item.desc)) {
                holder.desc.setVisibility(View.VISIBLE);
                holder.desc.setText(item.desc);
            } else {
                holder.desc.setVisibility(View.GONE);
            }


            // Only the last row hides its divider. INVISIBLE keeps the divider's space, so the
            // rows stay the same height; with 3 items, only position 2 hides it.
            if (position == getCount() - 1) {
                holder.divider.setVisibility(View.INVISIBLE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        /**
         * Protected, so instances come only from subclasses or this package.
         */
        protected DialogListAdapter() {
            super(null);
        }

        private class ViewHolder {
            public ImageView icon;
            public TextView title;
            public TextView desc;
            public View divider;
        }
    }

    protected static Dialog createDialog(Context ctx) {
        // Plain Dialog with the IphoneDialog theme and DialogAnim window animations; used only for
        // the guide below.
        Dialog dialog = new Dialog(ctx, R.style.IphoneDialog);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnim);
        return dialog;
    }

    public static Dialog createNewWordGuideDialog(Activity ctx,
                                                  final TextView wordView, int screenIndex) {
        View guide = View.inflate(ctx, R.layout.dialog_newword_guide, null);
        final Dialog dialog = createDialog(ctx);
        dialog.setContentView(guide);
        // The guide closes only through its own click listener below, not by touching outside it.
        dialog.setCanceledOnTouchOutside(false);

        final int[] location = new int[2];
        // The word's position in the window is read now for the screenIndex != 0 branch; the first
        // branch reads it again after layout.
        wordView.getLocationInWindow(location);
        final View msg1View = guide.findViewById(R.id.newword_guide_1);
        View msg2View = guide.findViewById(R.id.newword_guide_2);

        // screenIndex 0 shows the first hint, placed relative to the word; any other value shows
        // the second hint with a copy of the word.
        if (screenIndex == 0) {
            msg1View.setVisibility(View.VISIBLE);
            msg2View.setVisibility(View.GONE);
            // position the guide above the word once the layout has been measured
            msg1View.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            // This runs on every global layout pass, so the hint follows the word
                            // whenever it moves. Example: word at x=200, y=800, height 40, with
                            // dip2px(135f)=405 and dip2px(30f)=90, gives topMargin 800-40-405=355
                            // and leftMargin 200-90=110.
                            wordView.getLocationInWindow(location);
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) msg1View
                                    .getLayoutParams();
                            lp.topMargin = location[1] - wordView.getHeight()
                                    - UIUtils.dip2px(135f);
                            lp.leftMargin = location[0] - UIUtils.dip2px(30f);
                            msg1View.setLayoutParams(lp);
                        }
                    });
        } else {
            msg1View.setVisibility(View.GONE);
            msg2View.setVisibility(View.VISIBLE);
            TextView msg = (TextView) guide.findViewById(R.id.word_view);
            msg.setText(wordView.getText().toString());
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) msg2View
                    .getLayoutParams();
            // The params object is edited in place without setLayoutParams, so the margin takes
            // effect at the guide's next layout.
            lp.topMargin = location[1] - wordView.getHeight();
        }
        // A tap anywhere on the guide dismisses the dialog.
        guide.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }


    public static void showStudyCardDialog(final BaseUIFragment fragment, final CardService cardservice) {
        // Shown only when the per-user scan flag is true. BaseApp.getUserInfo() must be non-null
        // here, because its token is read directly.
        if (AppPreferences.getBoolean(scanActivityKey + BaseApp.getUserInfo().token, false)) {
            final ExerciseBaseDialog pushShopCardsDialog = FrameDialog.createCenterDialog(fragment.getActivity(),
                    ExerciseBaseDialog.class, 0);
            pushShopCardsDialog
                    .setData(cardservice.getActivityDialogTitle(), cardservice.getActivityDialogSubtext(), cardservice.getActivityDialogImg(), cardservice.getActivityDialogBtnText(), R.drawable.exercise_user_info_bg_red, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HashMap<String, String> map = new HashMap<>();
                            // The user row is looked up twice, and the map stays empty when no row
                            // matches the token.
                            if (getCurrentUserItem() != null) {
                                UserItem userItem = getCurrentUserItem();
                                map.put("sexuality", userItem.sex);
                                map.put("grade", "" + userItem.grade);
                                // status is "0" when state is 3 and "1" for any other state.
                                map.put("status", userItem.state == 3 ? 0 + "" : 1 + "");
                            }
                            BoxLogUtils.logEvent("AHC016", map, false);
                            // Only redirect type 2 opens the web scene. Because "&token=" is
                            // appended directly, the H5 URL is expected to carry its own query
                            // string already.
                            if (cardservice.getActivityDialogRedirectType() == 2) {
                                Bundle bundle = new Bundle();
                                bundle.putString("weburl", cardservice.getActivityDialogH5Redirect() + "&token=" + BaseApp.getUserInfo().token);
                                try {
                                    fragment.getUIFragmentHelper().openScene("web", bundle);
                                    // dismiss runs only if the scene opened; finish below runs on
                                    // every click, including when SceneNotFoundException was
                                    // caught.
                                    pushShopCardsDialog.dismiss();
                                } catch (SceneNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                            pushShopCardsDialog.finish();
                        }
                    });
            pushShopCardsDialog.show(fragment);
            // The close listener is attached after show; it logs its own event and then finishes
            // the dialog.
            pushShopCardsDialog.setOnCloseListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> map = new HashMap<>();
                    if (getCurrentUserItem() != null) {
                        UserItem userItem = getCurrentUserItem();
                        map.put("sexuality", userItem.sex);
                        map.put("grade", "" + userItem.grade);
                        map.put("status", userItem.state == 3 ? 0 + "" : 1 + "");
                    }
                    BoxLogUtils.logEvent("AHC015", map, false);
                    pushShopCardsDialog.finish();
                }
            });
            BoxLogUtils.logEvent("AHC014", null, false);
            // Clears a separate per-user flag; the scanActivityKey flag checked above is left
            // unchanged by this method.
            AppPreferences.setBoolean("is_buy_study_card" + BaseApp.getUserInfo().token, false);
        }
    }

    /**
     * Returns the UserTable row for the current token, or whatever findByToken gives when there is
     * no match; callers check for null.
     */
    private static UserItem getCurrentUserItem() {
        UserTable userTable = DataBaseManager.getDataBaseManager().getTable(UserTable.class);
        return userTable.findByToken(BaseApp.getUserInfo().token);
    }

}
