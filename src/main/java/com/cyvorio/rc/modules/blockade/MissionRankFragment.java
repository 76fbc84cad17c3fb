/*
 * Shows the user ranking for one mission subsection. The subsection and game era come from the
 * arguments in onCreateViewImpl, where the inflated layout is itself the ListView and becomes the
 * root view with a RankAdapter attached. onViewCreatedImpl starts a load with request code 1,
 * onProcess fetches the section rank, and onGet hands its rankList to the adapter. RankAdapter
 * marks ranks 1 to 3 with a gold, silver or bronze tiara in place of the number and colours those
 * names with the main colour.
 */
package com.cyvorio.rc.modules.blockade;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.base.bean.OnlineSubSection;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.OnlineRankInfo;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.student.R;

//定义公共类MissionRankFragment，继承自BaseUIFragment，参数化类型为UIFragmentHelper，该类将关卡的排名显示出来，供参考
@Scene("missionRankFragment")
public class MissionRankFragment extends BaseUIFragment<UIFragmentHelper> {

    /**
     * Read from the "secionInfo" argument; onProcess needs its courseSectionId.
     */
    private OnlineSubSection.SubSectionItemInfo mSubSectionInfo;

    private ListView mListView;

    private RankAdapter mRankAdapter;

    /**
     * Taken from the "gameEra" argument and used only in the rank URL.
     */
    private String mType;

    /**
     * 初始化方法
     */
    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
    }

    /**
     * 创建排名列表视图
     */
    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        if (getArguments() != null) {
            //获得小节信息
            mSubSectionInfo = (OnlineSubSection.SubSectionItemInfo) getArguments().getSerializable("secionInfo");
            //竞赛类型
            mType = getArguments().getString("gameEra");
        }
        getTitleBar().setTitle("排名");
        // The layout's root view is cast directly to ListView, so layout_mission_rank must have a
        // ListView as its top element.
        mListView = (ListView) View.inflate(getActivity(), R.layout.layout_mission_rank, null);
        // The adapter is attached while empty, and rows appear once onGet sets the items.
        mRankAdapter = new RankAdapter(getActivity());//新建一个RankAdapter
        mListView.setAdapter(mRankAdapter);

        return mListView;
    }

    @Override
    /**
     * 加载排名数据
     */
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Only one kind of request exists here, so onProcess ignores the request code.
        loadDefaultData(1);
    }

    @Override
    /**
     * 把排名数据设置到适配器上
     */
    public void onGet(int what, int arg1, BaseObject baseObject) {
        super.onGet(what, arg1, baseObject);
        OnlineRankInfo info = (OnlineRankInfo) baseObject;
        // Each response's rankList is set on the adapter as a whole.
        mRankAdapter.setItems(info.rankList);
    }

    @Override
    /**
     * 获取小节排名
     */
    public BaseObject onProcess(int what, int arg1, Object... objects) {
        // The URL is built from the subsection's course section id and the era.
        String url = OnlineServices.getSectionRankUrl(mSubSectionInfo.courseSectionId, mType);
        OnlineRankInfo info = new DataAcquirer<OnlineRankInfo>().acquire(url, new OnlineRankInfo(), -1L);
        return info;
    }

    //定义排名适配器，继承自SingleTypeAdapter，参数化类型是OnlineRankInfo.RankUserInfo
    class RankAdapter extends SingleTypeAdapter<OnlineRankInfo.RankUserInfo> {

        public RankAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A row is inflated once and its child views are cached in a ViewHolder stored as the
            // tag, then the row is reused.
            if (convertView == null) {
                //初始化当前行
                convertView = View.inflate(mContext, R.layout.layout_mission_rank_list_item, null);
                //生成一个新的Holder对象holder
                holder = new ViewHolder();
                //找到每一个控件
                holder.panelLayout = (RelativeLayout) convertView.findViewById(R.id.rl_rank_item_panel);
                holder.indexText = (TextView) convertView.findViewById(R.id.rank_list_item_index);
                holder.userIcon = (ImageView) convertView.findViewById(R.id.rank_list_item_usericon);
                holder.tiaraIcon = (ImageView) convertView.findViewById(R.id.rank_list_item_tiara);
                holder.nameText = (TextView) convertView.findViewById(R.id.rank_list_item_username);
                holder.vipView = convertView.findViewById(R.id.rank_list_item_isvip);
                holder.schoolText = (TextView) convertView.findViewById(R.id.rank_list_item_school);
                //打标签为holder，这样以后可以再获取
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();//否则直接取出这个holder
            }

            OnlineRankInfo.RankUserInfo item = getItem(position);
            // String concatenation turns the rank into text whatever its type, although the number
            // is hidden for the top three.
            holder.indexText.setText("" + item.rank);
            // Ranks are compared as text, so only values equal to "1", "2" or "3" get a tiara; for
            // example rank 2 shows the silver tiara and a name in the main colour, while rank 4
            // shows "4" with the name in color_4d4d4d.
            if ("1".equals(item.rank)) {
                holder.tiaraIcon.setVisibility(View.VISIBLE);
                holder.indexText.setVisibility(View.GONE);
                holder.tiaraIcon.setImageResource(R.drawable.rank_list_item_tiara_gold);
                holder.nameText.setTextColor(mContext.getResources().getColor(cn.cyvorio.scanthing.R.color.color_main));
            } else if ("2".equals(item.rank)) {
                holder.tiaraIcon.setVisibility(View.VISIBLE);
                holder.indexText.setVisibility(View.GONE);
                holder.tiaraIcon.setImageResource(R.drawable.rank_list_item_tiara_silver);
                holder.nameText.setTextColor(mContext.getResources().getColor(cn.cyvorio.scanthing.R.color.color_main));
            } else if ("3".equals(item.rank)) {
                holder.tiaraIcon.setVisibility(View.VISIBLE);
                holder.indexText.setVisibility(View.GONE);
                holder.tiaraIcon.setImageResource(R.drawable.rank_list_item_tiara_bronze);
                holder.nameText.setTextColor(mContext.getResources().getColor(cn.cyvorio.scanthing.R.color.color_main));
            } else {
                // Every branch sets the visibility of both views and the name colour, so a
                // recycled row that showed a top-three user is fully reset.
                holder.tiaraIcon.setVisibility(View.GONE);
                holder.indexText.setVisibility(View.VISIBLE);
                holder.nameText.setTextColor(mContext.getResources().getColor(cn.cyvorio.scanthing.R.color.color_4d4d4d));
            }

            ImageFetcher.getImageFetcher().loadImage(item.headPhoto, new RoundDisplayer(holder.userIcon), cn.cyvorio.scanthing.R.drawable.default_student);
            holder.nameText.setText(item.userName);
            // The VIP view is set in both states for the same reason, so recycled rows do not keep
            // a previous badge.
            holder.vipView.setVisibility(item.isVip ? View.VISIBLE : View.GONE);

            // TextUtils.isEmpty treats null and "" alike. Text is cleared when no school is
            // present.
            bindSchool(holder.schoolText, item);

            return convertView;
        }

        //学校
        public void bindSchool(TextView schoolText, OnlineRankInfo.RankUserInfo item) {

            // Clearing the text matters because a recycled row would otherwise keep the previous
            // user's school.
            if (!TextUtils.isEmpty(item.school)) {
                schoolText.setText(item.school);
                return;
            }
            schoolText.setText("");
        }

        //保存每一行的控件
        class ViewHolder {

            public RelativeLayout panelLayout;

            public TextView indexText;

            public ImageView userIcon;

            /**
             * Shown only for ranks 1 to 3, in place of indexText.
             */
            public ImageView tiaraIcon;

            public TextView nameText;

            public View vipView;

            public TextView schoolText;
        }
    }
}
