/*
 * Shows the users the current player has beaten in one mission subsection, with a pull-to-refresh
 * panel and no paging. The subsection and game type arrive as fragment arguments, read in
 * onCreateViewImpl before super builds the list view. onViewCreatedImpl then calls refresh(),
 * whose request is built in onProcess and returns through onGet or onFail. convertData2List hands
 * the fetched rank list to LoserListViewAdapter. showEmpty replaces the list with a hint and turns
 * the refresh panel off, and a later successful load turns it back on.
 */
package com.cyvorio.rc.modules.blockade;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.app.fragment.ListFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.base.bean.OnlineSubSection;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.OnlineRankInfo;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.R;

import java.util.List;

//定义了一个公共的子类LoseFragment，继承自ListFragment，并将参数化类型设定为UIFragmentHelper和OnlineRankInfo.RankUserInfo
public class LoseFragment extends ListFragment<UIFragmentHelper,OnlineRankInfo.RankUserInfo> {
    /**
     * Set only from the arguments, and onProcess reads its courseSectionId, so the arguments must
     * be present before the first refresh.
     */
    private OnlineSubSection.SubSectionItemInfo subSectionInfo;
    private String gameType;

    @Override
    //初始化方法
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        // The whole list comes back in one request, so paging is switched off.
        disableLoadMore();
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        getUIFragmentHelper().getBoxTitleBar().setBackBtnVisible(true);          //设置回退按钮可视
        getUIFragmentHelper().getBoxTitleBar().setTitle("败将");             //设置标题

        if (getArguments() != null) {
            // The key "secionInfo" must match exactly the key MissionListFragment uses when it
            // opens this screen, or this field stays null.
            subSectionInfo = (OnlineSubSection.SubSectionItemInfo) getArguments().getSerializable("secionInfo");  //读取小节信息
            gameType = getArguments().getString("type");//获取竞赛类型
        }
        return super.onCreateViewImpl(savedInstanceState);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        setLoadMoreImage(R.drawable.loading);                           //设置“点击加载更多”的图片
        setLoadMoreImageAnim(R.anim.anim_rotate_loading);               //设置加载状态图片的转动动画
        mSrlPanel.setColorSchemeColors(getResources().getColor(cn.cyvorio.scanthing.R.color.color_main));

        // Runs after the refresh panel colours and loading visuals are set, so the first load
        // already uses them.
        refresh();
    }

    @Override
    //构建一个列表适配器LoserListViewAdapter()
    protected SingleTypeAdapter<OnlineRankInfo.RankUserInfo> buildListAdapter() {
        return new LoserListViewAdapter(getActivity());

    }

    @Override
    //得到用户列表
    public List<OnlineRankInfo.RankUserInfo> convertData2List(BaseObject object) {
        // The adapter rows are the rankList of the fetched OnlineRankInfo, so a response with an
        // empty rankList gives an empty list.
        return ((OnlineRankInfo) object).rankList;
    }

    @Override
    public BaseObject onProcess(int requestCode, int lastCursor, Object... params) {
        // The URL combines the subsection's course section id with the game type taken from the
        // arguments.
        String url = OnlineServices.getMyLoserUrl(subSectionInfo.courseSectionId, gameType);
        return new DataAcquirer<OnlineRankInfo>().acquire(url, new OnlineRankInfo(), -1L);
    }

    @Override
    public void onGet(int requestCode, int lastCursor, BaseObject object, Object... params) {
        // Turns pull-to-refresh back on after showEmpty turned it off; it is set before
        // super.onGet, so if super.onGet leads to showEmpty the panel ends up disabled again.
        mSrlPanel.setEnabled(true);
        super.onGet(requestCode, lastCursor, object, params);
    }

    @Override
    public void onFail(int requestCode, int lastCursor, BaseObject object, Object... params) {
        super.onFail(requestCode, lastCursor, object, params);
        // Clears the list's loading state so the loading image stops after a failure.
        mLvListView.setLoadStatus(false);
        // The empty hint appears only when nothing was loaded before, so a failed refresh over
        // existing rows keeps those rows visible.
        if(mListAdapter == null || mListAdapter.isEmpty()){
            showEmpty();
        }
    }

    @Override
    //若返回空，提示'你还没有击败任何小伙伴，快去挑战吧~'
    protected void showEmpty() {
        // Pull-to-refresh stays off while the empty hint is shown, until onGet turns it back on.
        mSrlPanel.setEnabled(false);
        getUIFragmentHelper().getBoxEmptyView().showEmpty(R.drawable.empty_no_loser, null, "你还没有击败任何小伙伴，快去挑战吧~", null, null);
    }


    class LoserListViewAdapter extends SingleTypeAdapter<OnlineRankInfo.RankUserInfo> {

        public LoserListViewAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            //如果View为空
            if (convertView == null) {
                //由布局文件实例化得到convertView
                convertView = View.inflate(mContext, R.layout.layout_loser_list_item, null);
                //实例化一个ViewHolder
                holder = new ViewHolder();
                //通过findViewById找到 每一个控件
                holder.headImage = (ImageView) convertView.findViewById(R.id.student_head_image);
                holder.nameText = (TextView) convertView.findViewById(R.id.student_name_text);
                holder.vipView = convertView.findViewById(R.id.student_vip);
                holder.levelImage = (ImageView) convertView.findViewById(R.id.student_level);
                //设置convertView的标签为holder，之后就可以通过判断getTag可以获得holder的值
                convertView.setTag(holder);
            } else {
                //如果convertView不为空，则通过tag的内容判断，从而获得holder
                holder = (ViewHolder) convertView.getTag();
            }

            //获得position位置元素，
            OnlineRankInfo.RankUserInfo item = getItem(position);
            //设置头像
            ImageFetcher.getImageFetcher().loadImage(item.headPhoto, new RoundDisplayer(holder.headImage), cn.cyvorio.scanthing.R.drawable.default_student);
            //设置文本
            holder.nameText.setText(item.userName);
            //设置VIP
            holder.vipView.setVisibility(item.isVip?View.VISIBLE:View.GONE);
            //设置等级
            holder.levelImage.setImageResource(Utils.getLevelIconResId(item.level));

            // Every field is bound again on each call, including the VIP view in both states, so a
            // recycled row never keeps the previous user's data.
            return convertView;

        }
        //四个变量保存四个view
        class ViewHolder {

            /**
             * Filled through ImageFetcher with a RoundDisplayer, with default_student as the
             * default image.
             */
            public ImageView headImage;

            public TextView nameText;

            /**
             * Kept as a plain View because only its visibility is toggled from isVip.
             */
            public View vipView;

            /**
             * Shows the icon that Utils.getLevelIconResId picks for the user's level.
             */
            public ImageView levelImage;
        }
    }

}
