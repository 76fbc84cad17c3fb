/*
 * Shows a list of decoration items as cards inflated from one item layout. Each card gets the
 * item's name and image, plus a label and background chosen by its status. Taps are forwarded to a
 * click listener with the tapped item. The list, context, display mode and listener are read from
 * fields that nothing in this class assigns.
 */
package com.cyvorio.rc.modules.studytask;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.base.bean.DecorationListInfo;
import com.cyvorio.rc.student.R;

import java.util.ArrayList;

public class MyHouseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    private ArrayList<DecorationListInfo.DecorationItem> items;

    private DecorationListAdapter.ItemClickListener itemClickListener;

    public interface ItemClickListener {

    }

    /**
     * Mode 1 keeps the icon size from the inflated layout. Any other value, including the int
     * default 0, resizes the icon to 93x84 dp on every bind.
     */
    private int displayMode;


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The view type argument is ignored, so every row uses the same layout. With a null
        // parent, the root's layout params from the XML are not applied here.
        return new ItemHolder(View.inflate(context, R.layout.honor_decoration_list_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ((ItemHolder) viewHolder).bind(items.get(i));
    }

    @Override
    public int getItemCount() {
        // Reads the field directly, so items must be non-null once a RecyclerView asks for the
        // count.
        return items.size();
    }

    private class ItemHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private ImageView iconView;
        private TextView priceView;
        private ImageView piecesCountView;
        private LinearLayout priceLayout;

        public ItemHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(com.cyvorio.im.R.id.title);
            iconView = itemView.findViewById(com.cyvorio.im.R.id.icon);
            priceView = itemView.findViewById(R.id.price);
            piecesCountView = itemView.findViewById(R.id.pices_count);
            priceLayout = itemView.findViewById(R.id.price_layout);
        }

        public void bind(final DecorationListInfo.DecorationItem item) {
            // The pieces count icon is hidden on every bind in this adapter.
            piecesCountView.setVisibility(View.GONE);
            titleView.setText(item.name);
            ImageFetcher.getImageFetcher().loadImage(item.imgUrl, iconView,0);

            // Status 2 picks the first label and the ffc845 background. Every other status, such
            // as 0 or 1, picks the second label and the a3e159 background.
            priceView.setText(item.status == 2 ? "已穿戴" : "立即穿戴");
            priceLayout.setBackgroundResource(item.status == 2 ? R.drawable.bg_corner_10_ffc845_left_right_bottom : R.drawable.bg_corner_10_a3e159_left_right_bottom);

            if (displayMode != 1) {
                // The cast requires the icon to sit directly inside a RelativeLayout in the item
                // layout.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
                params.width = UIUtils.dip2px(93.0F);
                params.height = UIUtils.dip2px(84.0F);
                iconView.setLayoutParams(params);
            }

            // A new listener is set on each bind so that a recycled holder reports the item it now
            // shows, not the one it showed before.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(item);
                }
            });
        }

    }
}
