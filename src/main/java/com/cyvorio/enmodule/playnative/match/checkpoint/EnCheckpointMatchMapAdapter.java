/*
 * Shows the match's levels as rows of a RecyclerView, each row given the height the caller
 * measured. The list is used in the order the caller supplies. For every row, getItemViewType
 * picks a horizontal placement from the level id and the position. bindLevelHolder applies that
 * placement and one of three looks: locked, out of chances, or playable. A tap on a row that is
 * not locked reports the adapter position to the OnMatchLevelClickListener. Each holder keeps the
 * layout's original image, colours and chance text, so a reused row can be put back to the locked
 * look.
 */
package com.cyvorio.enmodule.playnative.match.checkpoint;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.enmodule.R;
import com.cyvorio.enmodule.base.bean.EnMatchLevelInfo;
import com.cyvorio.enmodule.utils.EnUtils;

import java.util.List;

/**
 * 闯关大赛的关卡地图Adapter
 *
 */
public class EnCheckpointMatchMapAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private List<EnMatchLevelInfo.MatchLevelInfo> levels;
    /**
     * A value of 0 leaves each row at the height set in its layout, because createLevelHolder only
     * overrides the height when this is non-zero.
     */
    private int itemHeight;

    private OnMatchLevelClickListener clickListener;

    public EnCheckpointMatchMapAdapter(Context context, List<EnMatchLevelInfo.MatchLevelInfo> levels, int itemHeight) {
        this.context = context;
        this.levels = levels;
        this.itemHeight = itemHeight;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createLevelHolder(parent, viewType);
    }

    @NonNull
    public EnMatchCheckpointLevelHolder createLevelHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflating against the parent without attaching gives the view RecyclerView layout
        // params, so getLayoutParams below is not null. RecyclerView attaches the row itself
        // later.
        View itemView = inflater.inflate(R.layout.en_layout_match_checkpoint_map_level_item, parent, false);
        if (itemHeight != 0) {
            itemView.getLayoutParams().height = itemHeight;
            itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        return new EnMatchCheckpointLevelHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindLevelHolder((EnMatchCheckpointLevelHolder) holder, position);
    }

    public void bindLevelHolder(@NonNull final EnMatchCheckpointLevelHolder holder, int position) {
        // The level data is read through the holder's adapter position, while the placement below
        // uses the position argument.
        final EnMatchLevelInfo.MatchLevelInfo levelInfo = levels.get(holder.getAdapterPosition());
        holder.numText.setText(String.valueOf(levelInfo.levelId));

        // Type 1 sits at the start with a 56dp left margin. Type 3 sits at the end with a 46dp
        // right margin. Any other type (2) is centred with a bottom margin. Each branch only sets
        // the margins it names.
        if (1 == getItemViewType(position)) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.levelLayout.getLayoutParams();
            params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            params.topMargin = UIUtils.dip2px(context, 6.0F);
            params.leftMargin = UIUtils.dip2px(context, 56.0F);
        } else if (3 == getItemViewType(position)) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.levelLayout.getLayoutParams();
            params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            params.topMargin = UIUtils.dip2px(context, 6.0F);
            params.rightMargin = UIUtils.dip2px(context, 46.0F);
        } else {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.levelLayout.getLayoutParams();
            params.gravity = Gravity.CENTER;
            params.bottomMargin = UIUtils.dip2px(context, 6.0F);
        }

        // Locked levels stop here. They get back the layout's own chance text, status image and
        // text colour, and no click handler.
        if (levelInfo.locked) {
            holder.statusImage.setImageDrawable(holder.defaultStatus);
            holder.chanceText.setVisibility(holder.defaultChanceVisibility);
            holder.chanceText.setText(holder.defaultChanceText);
            holder.numText.setTextColor(holder.defaultNumColors);
            holder.chanceText.setTextColor(holder.defaultChanceColors);
            holder.levelLayout.setOnClickListener(null);
            return;
        }

        // In preview mode the chance counter is hidden for every unlocked level.
        if (!EnUtils.isPreviewMode()) {
            holder.chanceText.setVisibility(View.VISIBLE);
        } else {
            holder.chanceText.setVisibility(View.GONE);
        }

        // A level with no chances left shows the no-chance image and passes 0 as the used-up count
        // to the chance string. For example, with totalChance 3 the string gets (0, 3), while a
        // playable level with leftChance 2 gets (2, 3) and the blue colour.
        if (levelInfo.noChanceLeft) {
            holder.statusImage.setImageResource(R.drawable.en_match_checkpoint_level_no_chance);
            holder.chanceText.setText(context.getString(R.string.en_match_checkpoint_level_chance, 0, levelInfo.totalChance));
            holder.numText.setTextColor(holder.defaultNumColors);
            holder.chanceText.setTextColor(holder.defaultChanceColors);

        } else {
            holder.statusImage.setImageResource(R.drawable.en_match_checkpoint_level_unlock);
            holder.chanceText.setText(context.getString(R.string.en_match_checkpoint_level_chance, levelInfo.leftChance, levelInfo.totalChance));

            holder.numText.setTextColor(ContextCompat.getColor(context, R.color.color_0198ff));
            holder.chanceText.setTextColor(ContextCompat.getColor(context, R.color.color_0198ff));
        }

        // The position is read when the row is tapped, not when it is bound, so it still matches
        // the row after the list shifts. The fragment indexes its own level list, the same one
        // given to this adapter, with it.
        holder.levelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onMatchLevelClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return levels != null ? levels.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Odd level ids are always centred. An even id goes to the end side only at positions
        // where position % 4 == 1, and to the start side otherwise. For example, with levels 9
        // down to 1, position 1 holds level 8 and becomes type 3. Position 3 holds level 6 and
        // becomes type 1.
        if ((levels.get(position).levelId - 1) % 2 == 0) {
            return 2;
        }

        if (position % 4 == 1) {
            return 3;
        }

        return 1;
    }

    public void setClickListener(OnMatchLevelClickListener clickListener) {
        this.clickListener = clickListener;
    }

    class EnMatchCheckpointLevelHolder extends RecyclerView.ViewHolder {

        ImageView statusImage;
        TextView numText;
        TextView chanceText;
        FrameLayout panel;
        FrameLayout levelLayout;
        Drawable defaultStatus;
        ColorStateList defaultNumColors;
        ColorStateList defaultChanceColors;
        int defaultChanceVisibility;
        CharSequence defaultChanceText;

        EnMatchCheckpointLevelHolder(View itemView) {
            super(itemView);
            statusImage = (ImageView) itemView.findViewById(R.id.iv_match_checkpoint_level_status);
            numText = (TextView) itemView.findViewById(R.id.tv_match_checkpoint_level_num);
            chanceText = (TextView) itemView.findViewById(R.id.tv_match_checkpoint_level_chance);
            panel = (FrameLayout) itemView.findViewById(R.id.fl_match_checkpoint_level_panel);
            levelLayout = (FrameLayout) itemView.findViewById(R.id.fl_match_checkpoint_level);
            // These are read before any bind changes the views, so they hold the values from the
            // layout. The locked branch restores them because a recycled holder may still show
            // another level's image, colours and counter.
            defaultStatus = statusImage.getDrawable();
            defaultNumColors = numText.getTextColors();
            defaultChanceColors = chanceText.getTextColors();
            defaultChanceVisibility = chanceText.getVisibility();
            defaultChanceText = chanceText.getText();

        }
    }

    public interface OnMatchLevelClickListener {
        void onMatchLevelClick(int position);
    }

}
