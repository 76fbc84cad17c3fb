/*
 * Binds a list of decoration items to cards inflated from honor_decoration_list_item, with one
 * adapter instance per decoration type. The type passed to the constructor decides how the icon is
 * loaded and whether it is resized. Each item's status decides between a piece price and a colored
 * status label. The list is held by reference, so a caller that swaps it through
 * setDecorationItems must then call notifyDataSetChanged, as DecorationListFragment does. Item
 * clicks go to the ItemClickListener set through setItemClickListener.
 */
package com.cyvorio.rc.modules.studytask;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvorio.rc.commons.widgets.RoundedBitmapDisplayer;

import com.airbnb.lottie.LottieAnimationView;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.base.bean.DecorationListInfo;
import com.cyvorio.rc.commons.widgets.BebasNeueBoldTextView;
import com.cyvorio.rc.modules.task.LottieDownloadManager;
import com.cyvorio.rc.student.R;

import java.util.ArrayList;

public class DecorationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;

    private ItemClickListener itemClickListener;

    /**
     * Read directly by getItemCount and onBindViewHolder, so it must be non-null once the adapter
     * is attached to a RecyclerView.
     */
    private ArrayList<DecorationListInfo.DecorationItem> decorationItems;

    /**
     * Fixed for the adapter's life. Type 1 plays a Lottie animation or a round image and keeps the
     * layout size. Any other type shows a rounded image resized to 93x84 dp and hides the default
     * head photo. Type 5 shows the certificate drawable.
     */
    private int decorationType;

    public DecorationListAdapter(Context context, ArrayList<DecorationListInfo.DecorationItem> decorationItems, int decorationType) {
        this.context = context;
        this.decorationItems = decorationItems;
        this.decorationType = decorationType;
    }

    /**
     * Only replaces the reference and does not notify; without a following notifyDataSetChanged
     * the RecyclerView keeps showing the old rows.
     */
    public void setDecorationItems(ArrayList<DecorationListInfo.DecorationItem> decorationItems) {
        this.decorationItems = decorationItems;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout_* attributes on the XML root are not applied;
        // the layout manager supplies the item's layout params.
        ItemHolder itemHolder = new ItemHolder(View.inflate(context, R.layout.honor_decoration_list_item, null));
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ItemHolder)holder).bind(decorationItems.get(position));
    }

    @Override
    public int getItemCount() {
        return decorationItems.size();
    }

    /**
     * The certificate type replaces the loaded icon with a fixed drawable, and shows 点击查看 instead
     * of a wear label when expireTime is not positive.
     */
    private boolean isCertificateType() {
        return decorationType == 5;
    }

    private class ItemHolder extends RecyclerView.ViewHolder{

        private TextView titleView;
        private LottieAnimationView iconView;
        private BebasNeueBoldTextView priceView;
        private FrameLayout pieceIconLayout;
        private LinearLayout priceLayout;

        private TextView priceMyHouseView;

        private ImageView defaultHeadPhotoView;

        /**
         * Captured in the constructor before any bind changes it, so a holder recycled from a
         * status 2 or other item can restore it for a status 1 item.
         */
        private Drawable priceLayoutDefaultBackground;

        public ItemHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(com.cyvorio.im.R.id.title);
            iconView = itemView.findViewById(com.cyvorio.im.R.id.icon);
            priceView = itemView.findViewById(R.id.price);
            pieceIconLayout = itemView.findViewById(R.id.piece_icon);
            priceLayout = itemView.findViewById(R.id.price_layout);
            priceMyHouseView = itemView.findViewById(R.id.price_my_house);

            defaultHeadPhotoView = itemView.findViewById(R.id.default_head_photo);
            priceLayoutDefaultBackground = priceLayout.getBackground();
        }

        public void bind(final DecorationListInfo.DecorationItem item){
            titleView.setText(item.decorationName);
            // Type 1 uses the Lottie animation when animationUrl is non-empty and otherwise loads
            // imgIcon with a round displayer. Other types load imgIcon with corners of 5 dp
            // converted to pixels, unless the type is the certificate type.
            if (decorationType == 1){
                // 加载icon
                if (!TextUtils.isEmpty(item.animationUrl)) {
                    LottieDownloadManager.loadAnimation(context, iconView, item.animationUrl);
                }else {
                    ImageFetcher.getImageFetcher().loadImage(item.imgIcon, new RoundDisplayer(iconView), 0);
                }
            }else {
                if (isCertificateType()){
                    iconView.setImageResource(R.drawable.reward_certificate);
                }else {
                    ImageFetcher.getImageFetcher().loadImage(item.imgIcon, new RoundedBitmapDisplayer(iconView, UIUtils.dip2px(5)), 0);
                }
            }
            // 价格处理
            if (item.status == 1){
                // Status 1 shows the piece cost and piece icon. Every other status hides both and
                // shows a label instead. Each branch sets the visibility of all three views and
                // the background, so a recycled holder keeps none of the previous item's state.
                priceView.setText(item.pieceCost + "");
                priceView.setVisibility(View.VISIBLE);
                pieceIconLayout.setVisibility(View.VISIBLE);
                priceMyHouseView.setVisibility(View.GONE);
                priceLayout.setBackground(priceLayoutDefaultBackground);
            }else {
                priceView.setVisibility(View.GONE);
                pieceIconLayout.setVisibility(View.GONE);
                priceMyHouseView.setVisibility(View.VISIBLE);
                // Status 2 uses color_bc7314 and the ffc845 background; any other status except 1
                // uses color_509031 and the a3e159 background. In both cases expireTime > 0 wins,
                // so 3 gives 剩余3天. Otherwise certificates show 点击查看, status 2 shows 已穿戴 and the
                // rest show 立即穿戴.
                if (item.status == 2){
                    if (item.expireTime > 0){
                        priceMyHouseView.setText("剩余" + item.expireTime + "天");
                    }else {
                        if (isCertificateType()){
                            priceMyHouseView.setText("点击查看");
                        }else {
                            priceMyHouseView.setText("已穿戴");
                        }
                    }
                    priceMyHouseView.setTextColor(context.getResources().getColor(R.color.color_bc7314));
                    priceLayout.setBackgroundResource(R.drawable.bg_corner_10_ffc845_left_right_bottom);
                }else {
                    if (item.expireTime > 0){
                        priceMyHouseView.setText("剩余" + item.expireTime + "天");
                    }else {
                        if (isCertificateType()){
                            priceMyHouseView.setText("点击查看");
                        }else {
                            priceMyHouseView.setText("立即穿戴");
                        }
                    }
                    priceMyHouseView.setTextColor(context.getResources().getColor(cn.cyvorio.scanthing.R.color.color_509031));
                    priceLayout.setBackgroundResource(R.drawable.bg_corner_10_a3e159_left_right_bottom);
                }
            }

            // The resize is applied on every bind but never undone; each adapter has a single
            // type, so its holders never need it reset. The cast expects the icon's parent to be a
            // RelativeLayout.
            if (decorationType != 1){
                RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) iconView.getLayoutParams();
                layoutParams.width = UIUtils.dip2px(93);
                layoutParams.height = UIUtils.dip2px(84);
                iconView.setLayoutParams(layoutParams);
                defaultHeadPhotoView.setVisibility(View.GONE);
            }

            // A new listener is set on each bind so the click carries the item now bound to this
            // holder. itemClickListener is read at click time, so it may be set after binding.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(item);
                }
            });
        }

    }

    /**
     * Called with the tapped item on each click.
     */
    public interface ItemClickListener{
        void onItemClick(DecorationListInfo.DecorationItem decorationItem);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
