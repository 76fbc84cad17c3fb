/*
 * Renders the rows of a class PK detail list, where each row pairs a student slot with an opponent
 * slot and shows an index, head photos, names and a result icon per side. setItems scans the
 * incoming list once to record whether the logged-in user is on either side of any pair. getView
 * combines that flag, the row's isOver flag and which of the two student ids are filled to choose
 * one of four layouts, and to decide whether a challenge button appears. Taps leave through three
 * dispatch helpers to the optional PKDetailListListener. Each bind first hides everything with
 * resetViews, so each branch only has to show the views it uses.
 */
package com.cyvorio.rc.modules.classgroup.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.base.bean.OnlineClassPKDetailInfo;
import com.cyvorio.rc.commons.database.bean.UserItem;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.R;

import java.util.List;

public class ClassPkDetailListAdapter extends SingleTypeAdapter<OnlineClassPKDetailInfo.ClassPKDetailItem> {

    /**
     * True once setItems finds the logged-in user as either side of some row; while true, no row
     * offers the student-side buttons. It is recomputed only when setItems receives a non-null,
     * non-empty list.
     */
    private boolean userInList = false;
    /**
     * Optional receiver for row and button taps; it may stay null, and the dispatch helpers check
     * it before each call.
     */
    private PKDetailListListener listener;

    public ClassPkDetailListAdapter(Context context) {
        super(context);
    }

    /**
     * The order matters. resetViews and the default name colors run before the branch because each
     * branch only reveals and colors the views it needs. bindResultIcons runs last, so its
     * visibility choice for the status icons overrides the reset.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.layout_classpk_detail_item, null);
            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);

            viewHolder.indexText = (TextView) convertView.findViewById(R.id.classpk_detail_item_index);
            viewHolder.myImage = (ImageView) convertView.findViewById(R.id.classpk_detail_item_my);
            viewHolder.myStatus = (ImageView) convertView.findViewById(R.id.classpk_detail_item_my_status);
            viewHolder.myName = (TextView) convertView.findViewById(R.id.classpk_detail_item_my_name);
            viewHolder.otherImage = (ImageView) convertView.findViewById(R.id.classpk_detail_item_other);
            viewHolder.otherStatus = (ImageView) convertView.findViewById(R.id.classpk_detail_item_other_status);
            viewHolder.otherName = (TextView) convertView.findViewById(R.id.classpk_detail_item_other_name);
            viewHolder.pkMark = (ImageView) convertView.findViewById(R.id.classpk_detail_item_pkmark);
            viewHolder.myTextIcon = (TextView) convertView.findViewById(R.id.classpk_detail_item_my_txticon);
            viewHolder.otherTextIcon = (ImageView) convertView.findViewById(R.id.classpk_detail_item_other_txticon);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final OnlineClassPKDetailInfo.ClassPKDetailItem detailItem = getItem(position);
        String index = detailItem.index;
        // Pads a one-digit index with a leading zero: "7" becomes "07", while "12" stays "12".
        if (index.length() == 1) {
            index = "0" + index;
        }
        //重置所有view
        resetViews(viewHolder);
        // Resets both names to this color before a branch sets its own.
        viewHolder.myName.setTextColor(ContextCompat.getColor(mContext, cn.cyvorio.scanthing.R.color.color_787878));
        viewHolder.otherName.setTextColor(ContextCompat.getColor(mContext, cn.cyvorio.scanthing.R.color.color_787878));

        viewHolder.indexText.setText(index);
        // pkMark is left INVISIBLE by the reset, which keeps its layout space, and is then shown
        // on every row.
        viewHolder.pkMark.setVisibility(View.VISIBLE);

        boolean timeover = detailItem.isOver;
        UserItem me = Utils.getLoginUser();
        // Uses the selected state to highlight the row when the logged-in user is the student or
        // the opponent of this pair. With no logged-in user, every row is unselected.
        if (me != null && (me.userId.equals(detailItem.studentId) || me.userId.equals(detailItem.pkStudentId))) {
            convertView.setSelected(true);
        } else {
            convertView.setSelected(false);
        }
        // Neither slot is taken. While the PK is still open and the user is in no pair, the row
        // offers a challenge button on the student side and the row itself ignores taps.
        // Otherwise, both sides are drawn as empty.
        if (TextUtils.isEmpty(detailItem.studentId) && TextUtils.isEmpty(detailItem.pkStudentId)) {
            if (!timeover && !userInList) {
                viewHolder.myTextIcon.setVisibility(View.VISIBLE);
                viewHolder.otherTextIcon.setVisibility(View.VISIBLE);
                viewHolder.otherName.setVisibility(View.VISIBLE);
                viewHolder.otherName.setText("暂无挑战");
                // Clears any row tap listener that a recycled view may still carry from another
                // branch.
                convertView.setOnClickListener(null);
                viewHolder.myTextIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dispatchChallengeClick(detailItem);
                    }
                });
            } else {
                // The PK is over, or the user is already paired. The student side shows the
                // no-status image with "未应战". The opponent label reads "未应战" once the PK is over
                // and "暂无对手" while it is open.
                viewHolder.myImage.setVisibility(View.VISIBLE);
                viewHolder.myName.setVisibility(View.VISIBLE);
                viewHolder.myImage.setImageResource(R.drawable.classpk_detail_nostatus);
                viewHolder.myImage.setBackgroundResource(0);
                viewHolder.myName.setText("未应战");
                viewHolder.otherTextIcon.setVisibility(View.VISIBLE);
                viewHolder.otherName.setVisibility(View.VISIBLE);
                viewHolder.otherName.setText(timeover ? "未应战" : "暂无对手");

                // In this case the whole row forwards taps to onItemClick.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dispatchItemClick(detailItem);
                    }
                });
            }
        } else if (TextUtils.isEmpty(detailItem.studentId) &&
                !TextUtils.isEmpty(detailItem.pkStudentId)) {
            // Only the opponent slot is filled, so the opponent's photo and name are shown. If the
            // PK is open and the user is unpaired, the student side gets a button that dispatches
            // to onOpponentClick. Otherwise, that side shows the no-status placeholder.
            ImageFetcher.getImageFetcher().loadImage(detailItem.pkHeadPhoto,
                    new RoundDisplayer(viewHolder.otherImage), cn.cyvorio.scanthing.R.drawable.default_student);
            viewHolder.otherName.setText(detailItem.pkStudentName);
            viewHolder.otherImage.setVisibility(View.VISIBLE);
            viewHolder.otherName.setVisibility(View.VISIBLE);
            if (!timeover && !userInList) {
                viewHolder.myTextIcon.setVisibility(View.VISIBLE);
                viewHolder.myTextIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dispatchOpponentClick(detailItem);
                    }
                });
            } else {
                viewHolder.myImage.setVisibility(View.VISIBLE);
                viewHolder.myName.setVisibility(View.VISIBLE);
                viewHolder.myImage.setImageResource(R.drawable.classpk_detail_nostatus);
                viewHolder.myImage.setBackgroundResource(0);
                viewHolder.myName.setText("未应战");
            }
            // Unlike the open empty row, this row is clickable in both sub-cases.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dispatchItemClick(detailItem);
                }
            });

        } else if (!TextUtils.isEmpty(detailItem.studentId) &&
                TextUtils.isEmpty(detailItem.pkStudentId)) {
            // Only the student slot is filled. The student is shown with a name color chosen by
            // isVip, and the opponent side uses the same over/open labels as the empty case.
            ImageFetcher.getImageFetcher().loadImage(detailItem.headPhoto,
                    new RoundDisplayer(viewHolder.myImage), cn.cyvorio.scanthing.R.drawable.default_student);
            viewHolder.myName.setText(detailItem.studentName);
            viewHolder.myImage.setVisibility(View.VISIBLE);
            viewHolder.myName.setVisibility(View.VISIBLE);
            // VIP students get color_ff6666; all others keep color_787878.
            viewHolder.myName.setTextColor(detailItem.isVip ?
                    mContext.getResources().getColor(cn.cyvorio.scanthing.R.color.color_ff6666) :
                    mContext.getResources().getColor(cn.cyvorio.scanthing.R.color.color_787878));
            viewHolder.otherTextIcon.setVisibility(View.VISIBLE);
            viewHolder.otherName.setVisibility(View.VISIBLE);
            viewHolder.otherName.setText(timeover ? "未应战" : "暂无对手");

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dispatchItemClick(detailItem);
                }
            });
        } else {
            // Both slots are filled, so both students' photos and names are shown. The student
            // name is set to color_787878 because this branch does no VIP coloring.
            ImageFetcher.getImageFetcher().loadImage(detailItem.headPhoto,
                    new RoundDisplayer(viewHolder.myImage), cn.cyvorio.scanthing.R.drawable.default_student);
            viewHolder.myName.setText(detailItem.studentName);
            viewHolder.myImage.setVisibility(View.VISIBLE);
            viewHolder.myName.setVisibility(View.VISIBLE);
            viewHolder.myName.setTextColor(mContext.getResources().getColor(cn.cyvorio.scanthing.R.color.color_787878));

            ImageFetcher.getImageFetcher().loadImage(detailItem.pkHeadPhoto,
                    new RoundDisplayer(viewHolder.otherImage), cn.cyvorio.scanthing.R.drawable.default_student);
            viewHolder.otherName.setText(detailItem.pkStudentName);
            viewHolder.otherImage.setVisibility(View.VISIBLE);
            viewHolder.otherName.setVisibility(View.VISIBLE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dispatchItemClick(detailItem);
                }
            });
        }
        bindResultIcons(detailItem, viewHolder);
        return convertView;
    }

    /**
     * Computes userInList before passing the list to the base implementation. Example: with
     * logged-in id "u1", the scan stops at the first row whose studentId or pkStudentId is "u1"
     * and sets the flag. With no logged-in user, the flag ends up false.
     */
    @Override
    public void setItems(List<OnlineClassPKDetailInfo.ClassPKDetailItem> value) {
        if (value != null && !value.isEmpty()) {
            UserItem me = Utils.getLoginUser();
            // Cleared before the scan, so a match from a previous list does not carry over.
            userInList = false;
            for (int i = 0; i < value.size(); i++) {
                OnlineClassPKDetailInfo.ClassPKDetailItem item = value.get(i);
                if (me != null && (me.userId.equals(item.studentId) || me.userId.equals(item.pkStudentId))) {
                    userInList = true;
                    break;
                }
            }
        }
        super.setItems(value);
    }

    /**
     * Forwards a whole-row tap to onItemClick; the tap is dropped while no listener is set.
     */
    private void dispatchItemClick(OnlineClassPKDetailInfo.ClassPKDetailItem item) {
        if (listener != null) {
            listener.onItemClick(item);
        }
    }

    /**
     * Used only by the student-side button on rows where just the opponent slot is filled.
     */
    private void dispatchOpponentClick(OnlineClassPKDetailInfo.ClassPKDetailItem item) {
        if (listener != null) {
            listener.onOpponentClick(item);
        }
    }

    /**
     * Used only by the student-side button on rows where both slots are empty.
     */
    private void dispatchChallengeClick(OnlineClassPKDetailInfo.ClassPKDetailItem item) {
        if (listener != null) {
            listener.onChallengeClick(item);
        }
    }

    public void setListener(PKDetailListListener listener) {
        this.listener = listener;
    }

    /**
     * Each status icon is visible only when its side has a student id. pkResult 1 puts classpk_win
     * on the student side and classpk_failure on the opponent side. 2 swaps them, 3 shows
     * classpk_detail_draw on both, and 0 clears both images.
     */
    private void bindResultIcons(OnlineClassPKDetailInfo.ClassPKDetailItem itemInfo, ViewHolder viewHolder) {
        viewHolder.myStatus.setVisibility(TextUtils.isEmpty(itemInfo.studentId) ?
                View.GONE : View.VISIBLE);
        viewHolder.otherStatus.setVisibility(TextUtils.isEmpty(itemInfo.pkStudentId) ?
                View.GONE : View.VISIBLE);
        switch (itemInfo.pkResult) {
            case 0:
                viewHolder.myStatus.setImageResource(0);
                viewHolder.otherStatus.setImageResource(0);
                break;
            case 1:
                viewHolder.myStatus.setImageResource(R.drawable.classpk_win);
                viewHolder.otherStatus.setImageResource(R.drawable.classpk_failure);
                break;
            case 2:
                viewHolder.myStatus.setImageResource(R.drawable.classpk_failure);
                viewHolder.otherStatus.setImageResource(R.drawable.classpk_win);
                break;
            case 3:
                viewHolder.myStatus.setImageResource(R.drawable.classpk_detail_draw);
                viewHolder.otherStatus.setImageResource(R.drawable.classpk_detail_draw);
                break;
        }
    }

    /**
     * Every per-row view is set to GONE except pkMark, which becomes INVISIBLE so it keeps its
     * space. indexText is left alone because every bind sets it.
     */
    private void resetViews(ViewHolder holder) {
        holder.myImage.setVisibility(View.GONE);
        holder.myStatus.setVisibility(View.GONE);
        holder.myName.setVisibility(View.GONE);
        holder.otherImage.setVisibility(View.GONE);
        holder.otherStatus.setVisibility(View.GONE);
        holder.otherName.setVisibility(View.GONE);
        holder.pkMark.setVisibility(View.INVISIBLE);
        holder.myTextIcon.setVisibility(View.GONE);
        holder.otherTextIcon.setVisibility(View.GONE);
    }

    /**
     * Caches one row's child views. It is created once per inflated row and kept in the row's tag.
     * myTextIcon is a TextView while otherTextIcon is an ImageView.
     */
    class ViewHolder {
        public TextView indexText;

        public ImageView myImage;
        public ImageView myStatus;
        public TextView myName;

        public ImageView otherImage;
        public ImageView otherStatus;
        public TextView otherName;

        public ImageView pkMark;
        public TextView myTextIcon;
        public ImageView otherTextIcon;
    }

    /**
     * myTextIcon sends onChallengeClick on empty open rows and onOpponentClick on open rows with
     * only an opponent; onItemClick covers whole-row taps.
     */
    public interface PKDetailListListener {
        public void onItemClick(OnlineClassPKDetailInfo.ClassPKDetailItem item);

        public void onOpponentClick(OnlineClassPKDetailInfo.ClassPKDetailItem item);

        public void onChallengeClick(OnlineClassPKDetailInfo.ClassPKDetailItem item);
    }
}
