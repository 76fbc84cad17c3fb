/*
 * Shows the logged-in user's rank in one course section and a list of opponents to challenge, or a
 * champion view when the user ranks first. Setup reads the section and game era from the arguments
 * and fills the header from the local login user. It then calls loadDefaultData, and onProcess
 * builds the result for that request: action 10 spends a power card and any other action fetches
 * the section's rank info. onGet renders that result. Picking an opponent opens a
 * MainPlayFragment, and closing that panel reloads the list so the rank shown is current.
 */
package com.cyvorio.rc.modules.blockade;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.bean.MenuItem;
import com.solsabex.framework.app.widget.HSlidingPaneLayout;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.network.NetworkProvider;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.base.bean.OnlineSubSection;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.OnlineRankInfo;
import com.cyvorio.rc.commons.database.bean.UserItem;
import com.cyvorio.rc.commons.services.CardService;
import com.cyvorio.rc.commons.services.Manual.ManualService;
import com.cyvorio.rc.commons.services.config.OnlinePowerCardInfo;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.modules.blockade.adapter.PKListItemAdapter;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.play.MainPlayFragment;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.R;

import java.util.ArrayList;
import java.util.List;

public class PKListFragment extends BaseUIFragment<UIFragmentHelper> {
	private ImageView userIcon;
	private TextView userName;
	private View vipView;
	private TextView schoolName;
	private TextView rankText;
	private View pkListLayout;
	private View championLayout;
	private ListView pkListView;
	private PKListItemAdapter pkListAdapter;
	private View othersView;
	private View sunshineBg;

	/**
	 * Last rank result rendered by onGet; replaced on each reload.
	 */
	private OnlineRankInfo rankInfo;
    /**
     * Set from the arguments in onCreateViewImpl and read later by the title, by onProcess when
     * building the rank URL, and by the challenge listener, so it must be non-null before any of
     * these run.
     */
    private OnlineSubSection.SubSectionItemInfo sectionInfo;
    private String gameEra;
	/**
	 * Looked up by name in onCreateImpl and may be null, so onProcess checks both services before
	 * updating them.
	 */
	private CardService cardService;
	private ManualService manualService;

	@Override
	public void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setSlideable(true);
		// These are app-defined service names passed to getSystemService, not platform constants;
		// the casts rely on the activity returning these types for them.
		this.cardService = (CardService) getActivity().getSystemService("com.cyvorio.card");
		this.manualService = (ManualService) getActivity().getSystemService("com.cyvorio.wb_manual");
	}

	@Override
	public View onCreateViewImpl(Bundle savedInstanceState) {
		getUIFragmentHelper().setBackgroundAudio("music/combat_planning_music.mp3", true);
		if (getArguments() != null) {
			// The key is spelled "secionInfo"; whoever builds this fragment's arguments must use
			// exactly that spelling or sectionInfo stays null.
			sectionInfo = (OnlineSubSection.SubSectionItemInfo) getArguments().getSerializable("secionInfo");
			gameEra = getArguments().getString("gameEra");
		}
		// Runs outside the arguments check, so arguments carrying the section are a precondition
		// of showing this fragment.
		getTitleBar().setTitle(sectionInfo.sectionName);
		View view = View.inflate(getActivity(), R.layout.layout_pk_list, null);
		return view;
	}

	@Override
    public List<MenuItem> getMenuItems() {
        List<MenuItem> menuItems = new ArrayList<>();
        // Only one menu item exists, so onMenuItemClick does not check which item was tapped.
        MenuItem menuItem = new MenuItem(0, "排名");
        menuItems.add(menuItem);
        return menuItems;
    }

    @Override
    public void onMenuItemClick(MenuItem item) {
        super.onMenuItemClick(item);
		// Passes this fragment's own arguments bundle on, so the rank screen receives the same
		// "secionInfo" and "gameEra" entries.
		MissionRankFragment rankFragment = (MissionRankFragment) Fragment.instantiate(getActivity(), MissionRankFragment.class.getName(), getArguments());
		showFragment(rankFragment);
    }

    @Override
	@SuppressWarnings("deprecation")
	public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
		super.onViewCreatedImpl(view, savedInstanceState);
		userIcon = (ImageView) view.findViewById(R.id.rank_item_usericon);
		userName = (TextView) view.findViewById(R.id.rank_item_username);
		vipView = view.findViewById(R.id.rank_item_is_vip);
		schoolName = (TextView) view.findViewById(R.id.rank_item_school_name);
		rankText = (TextView) view.findViewById(R.id.rank_item_rank);
		pkListLayout = view.findViewById(R.id.pklist_layout);
		championLayout = view.findViewById(R.id.champion_layout);
		othersView = view.findViewById(R.id.pk_list_others);
		// Reloads the list with loadDefaultData(2) after logging an analytics event.
		othersView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UMengUtils.onEvent("b_pk_result_change");
				loadDefaultData(2);
			}
		});
		sunshineBg = view.findViewById(R.id.sunshine_bg);

		// The header shows the local login user straight away; the rank number and VIP styling
		// arrive later in onGet.
		UserItem userItem = Utils.getLoginUser();
		ImageFetcher.getImageFetcher().loadImage(userItem.headPhoto, new RoundDisplayer(userIcon),
				cn.cyvorio.scanthing.R.drawable.default_student);
		userName.setText(userItem.userName);
		schoolName.setText(userItem.school);

		pkListView = (ListView) view.findViewById(R.id.pk_list);
		pkListAdapter = new PKListItemAdapter(getActivity());
		pkListAdapter.setListener(clickListener);
		pkListView.setAdapter(pkListAdapter);

		// Runs after the adapter is attached, because onGet hands the opponent list to
		// pkListAdapter.
		loadDefaultData(1);
	}

	@Override
    public void onGet(int requestType, int resultType, BaseObject result) {
        super.onGet(requestType, resultType, result);
		// request 10 is the power card request
		if(requestType == 10) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setImageResource(R.drawable.icon_manual_added);
			getUIFragmentHelper().showFloatingView(imageView);
		} else {
			// Any request other than 10 is treated as an OnlineRankInfo result.
			rankInfo = (OnlineRankInfo) result;
			vipView.setVisibility(rankInfo.myInfo.isVip ? View.VISIBLE : View.GONE);
			userName.setTextColor(rankInfo.myInfo.isVip ? getResources().getColor(cn.cyvorio.scanthing.R.color.color_ff6666) :
					getResources().getColor(cn.cyvorio.scanthing.R.color.color_black_333333));
			// Concatenating with "" turns the rank into text whatever its field type.
			rankText.setText("" + rankInfo.myInfo.rank);
			// Only the exact string "1" counts as champion: for example, rank "1" hides the list
			// and spins the sunshine background, while rank "3" shows the list filled with
			// pkUserList.
			if("1".equals(rankInfo.myInfo.rank)) {
				pkListLayout.setVisibility(View.GONE);
				championLayout.setVisibility(View.VISIBLE);
				Animation rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_rotate);
				rotate.setInterpolator(new LinearInterpolator());
				sunshineBg.startAnimation(rotate);
			} else {
				pkListLayout.setVisibility(View.VISIBLE);
				championLayout.setVisibility(View.GONE);
				pkListAdapter.setItems(rankInfo.pkUserList);
			}
		}
    }

    @Override
    public BaseObject onProcess(int action, int resultType, Object... result) {
		// Posts the card-use request and updates the card and manual services only when the reply
		// is available, but returns cardInfo either way, so onGet shows the added-manual icon for
		// request 10 whatever the outcome.
		if(action == 10) {
			String cardUseUrl = OnlineServices.getCardUseUrl();
			DataAcquirer<OnlinePowerCardInfo> cardInfoDataAcquirer = new DataAcquirer<>();
			OnlinePowerCardInfo cardInfo = cardInfoDataAcquirer.post(cardUseUrl, null, OnlineServices.getUsePowerCardParams(), new OnlinePowerCardInfo());
			if(cardInfo.isAvailable()) {
				if(cardService != null)
					cardService.setPowerCard(cardInfo.powerCard);
				if(manualService != null)
					manualService.updateManual(cardInfo.manualValue);
			}
			return cardInfo;
		} else {
			// Every other action fetches the section PK rank list, built from the section id and
			// the game era.
			String urlPath = OnlineServices.getSectionPkUrl(sectionInfo.courseSectionId, gameEra);
			return new DataAcquirer<OnlineRankInfo>().acquire(urlPath, new OnlineRankInfo(), -1l);
		}
    }

    /**
     * Runs when an opponent's challenge button is tapped. It stops with a toast when there is no
     * network, and stops without one when the helper reports too little power. Otherwise it packs
     * the section and opponent details into arguments and opens the play screen.
     */
    private PKListItemAdapter.PKListClickListener clickListener = new PKListItemAdapter.PKListClickListener() {
		@Override
    	public void onChallengeClick(OnlineRankInfo.RankUserInfo otherUserInfo) {
			if(!NetworkProvider.getNetworkProvider().getNetworkSensor().isNetworkAvailable()) {
				getUIFragmentHelper().showNoNetworkToast();
				return;
			}
            if(!getUIFragmentHelper().checkEnoughPower())
                return;
    		Bundle args = new Bundle();
			args.putInt("bundle_args_scene", 1);
			// The "from" value here is "params_from_pk", which differs from the
			// "params_from_classPk" value that PKResultFragment.isFromClassPk tests.
			args.putString("bundle_args_from", "params_from_pk");
			args.putString("bundle_args_sectionId", sectionInfo.courseSectionId);
			args.putString("bundle_args_sectionName", sectionInfo.sectionName);
			args.putString("bundle_args_pk_studentId", otherUserInfo.studentId);
			args.putInt("bundle_args_pk_addIntegral", otherUserInfo.addIntegral);
			args.putString("bundle_args_pk_rank", otherUserInfo.rank);
			args.putString("bundle_args_pk_gameEra", gameEra);
			args.putString("bundle_args_pk_other_headPhoto", otherUserInfo.headPhoto);
			args.putString("bundle_args_pk_other_userName", otherUserInfo.userName);
			args.putBoolean("bundle_args_pk_other_vip", otherUserInfo.isVip);
			MainPlayFragment playFragment = (MainPlayFragment) BaseUIFragment.newFragment(getActivity(), MainPlayFragment.class);
			playFragment.setArguments(args);
			// Only the close callback does work: the list reloads after the match so the rank and
			// opponents are up to date.
			playFragment.setPanelSlideListener(new HSlidingPaneLayout.PanelSlideListener() {
				@Override
				public void onPanelSlide(View panel, float slideOffset) {

				}

				@Override
				public void onPanelOpened(View panel) {

				}

				@Override
				public void onPanelClosed(View panel) {
					loadDefaultData(2);
				}
			});
			showFragment(playFragment);
    	}
    };
}
