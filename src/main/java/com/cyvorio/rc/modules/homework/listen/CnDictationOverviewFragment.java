/*
 * Shows the result overview for a Chinese dictation homework. onProcess loads type 2 from the
 * Chinese answer url into OnlineCnDicHomeworkResultInfo. setAdapterData casts its argument back to
 * that class and hands cnOcrQuestionList to an adapter: its first row is a paper entry row and the
 * remaining rows are question images. Header binding hides the general result areas and shows the
 * dictation header, plus a parent reward entry when points were gained. Tapping the paper row
 * opens the detail at question 0, which is always a CnDicHkDetailFragment.
 */
package com.cyvorio.rc.modules.homework.listen;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.base.bean.OnlineCnDicHomeworkResultInfo;
import com.cyvorio.rc.base.bean.OnlineHomeworkResultInfo;
import com.cyvorio.rc.base.utils.DateUtil;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.CnOcrQuestionInfo;
import com.cyvorio.rc.commons.widgets.TipView;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.modules.homework.overview.HomeworkDetailFragment;
import com.cyvorio.rc.modules.homework.overview.HomeworkNewOverviewFragment;
import com.cyvorio.rc.modules.parentreward.RewardFragment;
import com.cyvorio.rc.modules.parentreward.beans.RewardCardModel;
import com.cyvorio.rc.modules.utils.PureUtils;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.R;

import java.util.List;

public class CnDictationOverviewFragment extends HomeworkNewOverviewFragment {
    /**
     * Created in initAdapters and set on homeworkListView in addOverviewHeader. initAdapters
     * therefore has to run first, or the list is given a null adapter.
     */
    private CnDictationHomeworkOverViewAdapter overviewAdapter2;

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        Utils.injectViews(this, view);
        super.onViewCreatedImpl(view, savedInstanceState);
    }

    /**
     * Found in onCreateViewImpl and hidden in bindHeaderViews. It is null until the view is
     * created, so bindHeaderViews depends on onCreateViewImpl having run.
     */
    protected  View bottomFl_View;
    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = super.onCreateViewImpl(savedInstanceState);
        bottomFl_View=  view.findViewById(R.id.fl_bottom_fl);
        return  view;
    }

    @Override
    protected View addOverviewHeader(View overviewView) {
        // The adapter is set only after the superclass has added the header view.
        View headerView = super.addOverviewHeader(overviewView);
        homeworkListView.setAdapter(overviewAdapter2);
        return headerView;
    }

    @Override

    protected void bindHeaderViews(View overviewView, View headerView) {
        super.bindHeaderViews(overviewView, headerView);


        // Bound here and hidden again in bindResultInfo, so bindResultInfo relies on the header
        // having been bound first. The bottom frame and the paper dictation spacing view are not
        // used on this screen.
        dictationTipView=headerView.findViewById(R.id.dictation_tip);
        bottomFl_View.setVisibility(View.GONE);
        headerView.findViewById(R.id.tv_hw_paper_dic_space).setVisibility(View.GONE);
    }

    @Override
    protected void bindHomeworkResult(OnlineHomeworkResultInfo homeworkResultInfo) {
        super.bindHomeworkResult(homeworkResultInfo);

        // Runs after the superclass bind, so these visibility settings win over any state the
        // superclass left on the same views.
        bindResultInfo(homeworkResultInfo);
    }
    protected  View dictationTipView;
    /**
     * Turns the header into the dictation layout: the general header, rank, entrance and my-answer
     * areas are hidden and the dictation header is shown. The integral text is first shown as
     * "+addIntegral", but the reward check below decides its final visibility, so it stays visible
     * only together with the reward entry.
     */
    protected void bindResultInfo(OnlineHomeworkResultInfo homeworkResultInfo) {
        headerTempLayout.setVisibility(View.GONE);
        rankLayout.setVisibility(View.GONE);
        paperDictationHeader.setVisibility(View.VISIBLE);
        dictationTipView.setVisibility(View.GONE);
        dictationIntegralText.setVisibility(View.VISIBLE);
        dictationIntegralText.setText("+" + homeworkResultInfo.addIntegral);
        dictationTimeText.setText(DateUtil.formatTime(homeworkResultInfo.spendTime));
        rjEntranceLayout.setVisibility(View.GONE);
        myAnswerRoot.setVisibility(View.GONE);
        dictationTimeText.setText(DateUtil.formatTime(homeworkResultInfo.spendTime));

        // Both views show only when points were gained and PARENT_AWARD_GUIDE is not allowed. For
        // example, addIntegral 5 with the check false shows "+5", while addIntegral 0 hides both
        // views whatever the check returns.
        if (homeworkResultInfo.addIntegral > 0 && !PureUtils.isPureAllowed(PureUtils.Pure.PARENT_AWARD_GUIDE)) {
            dictationParentRewardEnter.setVisibility(View.VISIBLE);
            dictationIntegralText.setVisibility(View.VISIBLE);
            dictationIntegralText.setText("+" + homeworkResultInfo.addIntegral);
        } else {
            dictationParentRewardEnter.setVisibility(View.GONE);
            dictationIntegralText.setVisibility(View.GONE);
        }
        // Attached in both branches; it only takes effect while the entry is visible.
        dictationParentRewardEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RewardCardModel cardModel = null;
                // A stored card is used once: the preference is cleared before parsing. A second
                // tap therefore opens the reward screen with a null card, and the stored value is
                // gone even if parsing fails.
                String cardJson = AppPreferences.getStringValue("bundle.key.new.card");
                if (!TextUtils.isEmpty(cardJson)) {
                    AppPreferences.setStringValue("bundle.key.new.card", "");
                    cardModel = new GsonBuilder().create().fromJson(cardJson, RewardCardModel.class);
                }
                RewardFragment.startRewardFragment(CnDictationOverviewFragment.this, cardModel);
                UMengUtils.onEvent("b_student_homework_results_popup_parental_rewards_click");
            }
        });
    }
    @Override
    public BaseObject onProcess(int type, int page, Object... objects) {
        // setAdapterData casts its argument to OnlineCnDicHomeworkResultInfo, so the result it
        // receives has to come from this branch. Other types go to the superclass.
        if (type == 2) {
            OnlineCnDicHomeworkResultInfo dicHomeworkResultInfo = new OnlineCnDicHomeworkResultInfo();
            String url = OnlineServices.getChineseHomeworkAnswerUrl(homeworkInfo.homeworkId);
            DataAcquirer<OnlineCnDicHomeworkResultInfo> dataAcquirer = new DataAcquirer<OnlineCnDicHomeworkResultInfo>();
            return dataAcquirer.get(url, dicHomeworkResultInfo);
        }
        return super.onProcess(type, page, objects);
    }

    @Override
    protected void initAdapters() {
        // Only the dictation adapter is created here. Its single click hook is the paper row,
        // which always opens the detail at question 0.
        overviewAdapter2 = new CnDictationHomeworkOverViewAdapter(getContext());

        overviewAdapter2.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openQuestionDetail(0);
            }
        });
    }

    @Override
    protected HomeworkDetailFragment newDetailFragment(Bundle args) {
        // isShowAnswer is written into the supplied args as false, and the detail returned is
        // always a CnDicHkDetailFragment.
        args.putBoolean("isShowAnswer", false);
        return newFragment(getActivity(), CnDicHkDetailFragment.class);
    }

    @Override
    protected void setAdapterData(OnlineHomeworkResultInfo homeworkResultInfo) {
        // The cast requires the Chinese dictation result type. A null question list leaves the
        // adapter's previous items in place.
        OnlineCnDicHomeworkResultInfo dicHomeworkResultInfo = (OnlineCnDicHomeworkResultInfo) homeworkResultInfo;
        if (dicHomeworkResultInfo.cnOcrQuestionList != null) {
            overviewAdapter2.setItems(dicHomeworkResultInfo.cnOcrQuestionList);
        }
    }

    /**
     * Row 0 is always the paper row, and question i is drawn at row i + 1. Three questions
     * therefore give four rows. With no items set, the count is 0, so the paper row appears only
     * once setItems has been called.
     */
    public class CnDictationHomeworkOverViewAdapter extends SingleTypeAdapter<CnOcrQuestionInfo> {

        private static final int TYPE_PAPER = 1;
        class ViewHolder {
            public ImageView imageView;
        }

        class BottomViewHolder {
            public TextView textView;
            public TipView tipView;
        }

        public CnDictationHomeworkOverViewAdapter(Context context) {
            super(context);
            this.mContext = context;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_PAPER;
            }
            return super.getItemViewType(position);
        }

        @Override
        public void setItems(List<CnOcrQuestionInfo> updates) {
            super.setItems(updates);
        }

        @Override
        public int getCount() {
            return getItems() == null ? 0 : getItems().size() + 1;

        }


        @Override
        public int getViewTypeCount() {
            return 2;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            // The holder is made once per inflated view and read back from the tag on reuse. The
            // click listener is attached again on each bind, so it always reaches the listener
            // most recently stored by setClickListener.
            if (type == TYPE_PAPER) {
                BottomViewHolder bottomViewHolder = null;
                if (convertView == null) {
                    bottomViewHolder = new BottomViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_en_ocr_dictation_paper_bottom_layout, parent, false);
                    bottomViewHolder.textView = (TextView) convertView.findViewById(R.id.overview_bottom_paper_tv);
                    bottomViewHolder.tipView = (TipView) convertView.findViewById(R.id.overview_bottom_paper_tpv);
                    convertView.setTag(bottomViewHolder);
                } else {
                    bottomViewHolder = (BottomViewHolder) convertView.getTag();
                }

                bottomViewHolder.tipView.setColor(cn.cyvorio.scanthing.R.color.color_tag_cn);
                bottomViewHolder.textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onClick(v);
                        }
                    }
                });

            } else {
                ViewHolder viewHolder = null;
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_en_ocr_dictation_paper_layout, parent, false);
                    viewHolder.imageView = (ImageView) convertView.findViewById(R.id.ocr_dictation_paper_item_iv);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                // Maps row p to item p - 1, so row 2 shows the second question. An empty imageUrl
                // clears the image, so a recycled view does not keep the previous row's picture.
                if (position >= 1) {
                    CnOcrQuestionInfo cnOcrQuestionInfo = getItem(position - 1);
                    if (!TextUtils.isEmpty(cnOcrQuestionInfo.imageUrl)) {
                        ImageFetcher.getInstance().loadImage(cnOcrQuestionInfo.imageUrl, viewHolder.imageView, cn.cyvorio.scanthing.R.drawable.default_student);
                    } else {
                        viewHolder.imageView.setImageDrawable(null);
                    }
                }
            }
            return convertView;
        }


        /**
         * Null until setClickListener is called; tapping the paper row does nothing while it is
         * null.
         */
        private View.OnClickListener clickListener;

        public void setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }
    }
}
