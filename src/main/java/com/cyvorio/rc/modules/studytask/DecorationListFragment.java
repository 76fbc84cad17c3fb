/*
 * Shows one tab of decorations as up to three horizontal rows: head frames (type 1), skins (type
 * 2) and ranks (type 3), each with a title and its own DecorationListAdapter. The owner calls
 * updateAdapters with the tab's decorations before the view exists. That call fills the has*
 * flags, item lists and adapters, which onViewCreatedImpl then uses to attach adapters, hide empty
 * rows, show the empty view when all rows are missing, and scroll to the decoration named in the
 * arguments. Tapping an item plays its voice, opens a ThemeDetailDialog and logs an event. An
 * update from that dialog notifies the UpdateDataListener and opens a ComposeDecorationSuccess
 * dialog.
 */
package com.cyvorio.rc.modules.studytask;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.rc.base.bean.DecorationListInfo;
import com.cyvorio.rc.commons.services.AudioServiceGraded;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.student.R;
import com.cyvorio.rc.widgets.BoxEmptyView;

import java.util.ArrayList;
import java.util.HashMap;

public class DecorationListFragment extends BaseUIFragment<UIFragmentHelper> {

    @AttachViewStrId("recycler_view_head_frame")
    private RecyclerView headFrameRecycler;
    @AttachViewStrId("recycler_view_skin")
    private RecyclerView skinRecycler;
    @AttachViewStrId("recycler_view_rank")
    private RecyclerView rankRecycler;

    @AttachViewId(R.id.head_frame_title)
    private TextView headFrameTitle;
    @AttachViewId(R.id.skin_title)
    private TextView skinTitle;
    @AttachViewId(R.id.rank_title)
    private TextView rankTitle;

    /**
     * Tab id from the tad_id argument; passed to both dialogs and logged as the page.
     */
    private int tadId;
    /**
     * Together with decorationType, set only for the tab opened by default; it picks the item to
     * scroll to.
     */
    private int decorationId;
    private int decorationType;

    /**
     * Holds the type of the last decoration processed by updateAdapters.
     */
    private int currentType;

    /**
     * The same list objects the matching adapters hold; onViewCreatedImpl scans them to find
     * decorationId's position.
     */
    public ArrayList<DecorationListInfo.DecorationItem> headFrameItems;
    public ArrayList<DecorationListInfo.DecorationItem> skinItems;
    public ArrayList<DecorationListInfo.DecorationItem> rankItems;

    /**
     * updateAdapters clears these flags and sets each one when its type arrives with items. It must
     * run before the view is created, because onViewCreatedImpl reads the flags and the adapters.
     */
    private boolean hasHeadFrame = true;
    private boolean hasSkin = true;
    private boolean hasRank = true;

    /**
     * Created on the first updateAdapters call that has items for the type and reused afterwards,
     * so a refresh keeps the adapter already attached to its RecyclerView.
     */
    private DecorationListAdapter headFrameAdapter;
    private DecorationListAdapter skinAdapter;
    private DecorationListAdapter rankAdapter;

    private AudioServiceGraded audioService;

    private UpdateDataListener updateListener;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // Audio service looked up by name; used to play an item's voiceUrl on click.
        audioService = (AudioServiceGraded) getSystemService("srv_bg_audio_graded");
        // Keys missing from the bundle read as 0, so a tab that is not the default has
        // decorationType 0 and does not scroll.
        if ( getArguments() != null ){
            tadId = getArguments().getInt("tad_id");
            decorationId = getArguments().getInt("decoration_id");
            decorationType = getArguments().getInt("decoration_type");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.decoration_list_fragment, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        // Empty only when updateAdapters found no type 1, 2 or 3 entry with items, for example an
        // empty decorations list or entries whose items are null or empty.
        boolean isEmpty = !hasHeadFrame && !hasSkin && !hasRank;
        if (isEmpty){
            BoxEmptyView boxEmptyView = (BoxEmptyView) getEmptyView();
            boxEmptyView.showDecorationEmpty();
        }else {
            headFrameRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            skinRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            rankRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            // 添加分割线
            DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.HORIZONTAL);
            // One decoration instance serves all three rows. It spaces cards using the transparent
            // drawable's size.
            itemDecoration.setDrawable(getContext().getResources().getDrawable(R.drawable.bg_transparent_12));
            headFrameRecycler.addItemDecoration(itemDecoration);
            skinRecycler.addItemDecoration(itemDecoration);
            rankRecycler.addItemDecoration(itemDecoration);

            // Adapters are attached only for rows that have items, because the adapters of missing
            // types may still be null.
            if (hasHeadFrame){
                headFrameRecycler.setAdapter(headFrameAdapter);
                headFrameAdapter.setItemClickListener(itemClickListener);
            }
            if (hasSkin){
                skinRecycler.setAdapter(skinAdapter);
                skinAdapter.setItemClickListener(itemClickListener);
            }
            if (hasRank){
                rankRecycler.setAdapter(rankAdapter);
                rankAdapter.setItemClickListener(itemClickListener);
            }

            // GONE, rather than INVISIBLE, lets missing rows and their titles take no space.
            headFrameRecycler.setVisibility(hasHeadFrame ? View.VISIBLE : View.GONE);
            headFrameTitle.setVisibility(hasHeadFrame ? View.VISIBLE : View.GONE);
            skinRecycler.setVisibility(hasSkin ? View.VISIBLE : View.GONE);
            skinTitle.setVisibility(hasSkin ? View.VISIBLE : View.GONE);
            rankRecycler.setVisibility(hasRank ? View.VISIBLE : View.GONE);
            rankTitle.setVisibility(hasRank ? View.VISIBLE : View.GONE);

            // decorationType picks the row and decorationId the item; each match triggers a smooth
            // scroll. For example, type 2 and id 7 found at skin position 4 scrolls the skin row
            // to 4. An id found in no row, or type 0, scrolls nothing.
            if (decorationType == 1 && hasHeadFrame){
                for (int i = 0; i < headFrameItems.size(); i++){
                    DecorationListInfo.DecorationItem item = headFrameItems.get(i);
                    if (decorationId == item.decorationId){
                        headFrameRecycler.smoothScrollToPosition(i);
                    }
                }
            }
            if (decorationType == 2 && hasSkin){
                for (int i = 0; i < skinItems.size(); i++){
                    DecorationListInfo.DecorationItem item = skinItems.get(i);
                    if (decorationId == item.decorationId){
                        skinRecycler.smoothScrollToPosition(i);
                    }
                }
            }
            if (decorationType == 3 && hasRank){
                for (int i = 0; i < rankItems.size(); i++){
                    DecorationListInfo.DecorationItem item = rankItems.get(i);
                    if (decorationId == item.decorationId){
                        rankRecycler.smoothScrollToPosition(i);
                    }
                }
            }
        }
    }

    /**
     * 更新adapters
     * @param context
     * @param decorations
     */
    public void updateAdapters(Context context, ArrayList<DecorationListInfo.Decoration> decorations){
        // Flags are cleared first so a type absent from this response hides its row. A type listed
        // twice ends with the flag of its last entry.
        hasHeadFrame = false;
        hasSkin = false;
        hasRank = false;
        for (DecorationListInfo.Decoration decoration : decorations){
            currentType = decoration.decorationType;
            switch (decoration.decorationType){
                case 1:
                    // A type counts only with a non-null list holding at least one item.
                    if (decoration.items != null && decoration.items.size() >= 1){
                        headFrameItems = decoration.items;
                        hasHeadFrame = true;
                        if (headFrameAdapter == null){
                            headFrameAdapter = new DecorationListAdapter(context, decoration.items, decoration.decorationType);
                        }else {
                            // An existing adapter swaps its list and is notified so its attached
                            // row redraws. HonorHouseFragment reaches this path when it refreshes
                            // with subType 2.
                            headFrameAdapter.setDecorationItems(decoration.items);
                            headFrameAdapter.notifyDataSetChanged();
                        }
                    }else {
                        hasHeadFrame = false;
                    }
                    break;
                case 2:
                    if (decoration.items != null && decoration.items.size() >= 1){
                        skinItems = decoration.items;
                        hasSkin = true;
                        if (skinAdapter == null){
                            skinAdapter = new DecorationListAdapter(context, decoration.items, decoration.decorationType);
                        }else {
                            skinAdapter.setDecorationItems(decoration.items);
                            skinAdapter.notifyDataSetChanged();
                        }
                    }else {
                        hasSkin = false;
                    }
                    break;
                case 3:
                    if (decoration.items != null && decoration.items.size() >= 1){
                        rankItems = decoration.items;
                        hasRank = true;
                        if (rankAdapter == null){
                            rankAdapter = new DecorationListAdapter(context, decoration.items, decoration.decorationType);
                        }else {
                            rankAdapter.setDecorationItems(decoration.items);
                            rankAdapter.notifyDataSetChanged();
                        }
                    }else {
                        hasRank = false;
                    }
                    break;
                // Types other than 1, 2 and 3 are ignored.
                default:
                    break;
            }
        }
    }

    /**
     * Shared by all three adapters and attached in onViewCreatedImpl.
     */
    private DecorationListAdapter.ItemClickListener itemClickListener = new DecorationListAdapter.ItemClickListener() {
        @Override
        public void onItemClick(final DecorationListInfo.DecorationItem item) {
            // The voice plays only for a non-empty voiceUrl, tagged with this class's simple name.
            if ( item != null && !TextUtils.isEmpty(item.voiceUrl)) {
                audioService.play(DecorationListFragment.class.getSimpleName(), item.voiceUrl, false);
            }
            // The detail dialog gets the item's id, type and status plus this tab's id.
            final ThemeDetailDialog detailDialog = (ThemeDetailDialog) FrameDialog.createDropDialog(getActivity(), ThemeDetailDialog.class, 0);
            detailDialog.setThemeParams(item.decorationId, item.decorationType, item.status, tadId);
            // On an update, the owner is asked to reload the list, the compose success dialog
            // opens for the same item, and then the detail dialog closes. item and detailDialog
            // are final so this callback can use them.
            detailDialog.setUpdateListener(new ThemeDetailDialog.UpdateListener() {
                @Override
                public void onUpdate() {
                    if (updateListener != null){
                        updateListener.onDataUpdated();
                    }
                    ComposeDecorationSuccess decorationSuccess = (ComposeDecorationSuccess) FrameDialog.createDropDialog(getActivity(), ComposeDecorationSuccess.class, 0);
                    decorationSuccess.setComposeData(item.decorationId, item.decorationType, item.decorationName, item.imgIcon, tadId);
                    decorationSuccess.show(DecorationListFragment.this);
                    detailDialog.dismiss();
                }
            });
            detailDialog.show(DecorationListFragment.this);

            // Logs dailytask15 with the tab id as page, the item type as type and the decoration
            // id as orderid; all values are strings.
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("page", tadId + "");
            paramMap.put("type", item.decorationType + "");
            paramMap.put("orderid", item.decorationId + "");
            BoxLogUtils.logEvent("dailytask15", paramMap, false);
        }
    };

    public void setUpdateDataListener(UpdateDataListener listener){
        updateListener = listener;
    }
    public interface UpdateDataListener{
        void onDataUpdated();
    }

    /**
     * Checks rows in a fixed order: head frame, then skin, then rank. Returns child 0 of the first
     * row that has items, which is the first attached card and not necessarily item 0 after
     * scrolling. Returns null when no row has items, or when that row has no children laid out
     * yet. HonorHouseFragment uses the result as the guide's target.
     */
    public View getFirstItemView(){
        if (hasHeadFrame){
            View v = headFrameRecycler.getChildAt(0);
            return v;
        }
        if (hasSkin){
            return skinRecycler.getChildAt(0);
        }
        if (hasRank){
            return rankRecycler.getChildAt(0);
        }
        return null;
    }
}
