/*
 * Lets a student look up a class by invite code and join it, then shows any follow-up pages tied
 * to joining. Tapping search sends a query with the typed code; onProcess stores that code in
 * mCurrentInviteCode, and a successful reply fills the class panel and enables the join button.
 * Tapping join first runs a duplicate-name check; the join itself follows directly, or after the
 * user confirms the duplicate dialog, or even when the check fails. After a successful join, the
 * returned classes are stored in ClassInfoTable, and the flow moves on to a parent-link page, a
 * head-frame dialog, a benefit dialog, or closes. mCurrentInviteCode and mClassInfo carry state
 * between these steps, and editing the code after a query turns join off again.
 */
package com.cyvorio.rc.modules.classgroup;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.network.NetworkProvider;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.base.bean.DuplicateNameInfo;
import com.cyvorio.rc.base.bean.OnlineClassInfo;
import com.cyvorio.rc.base.bean.OnlineQueryClassInfo;
import com.cyvorio.rc.base.bean.SwitchInfo;
import com.cyvorio.rc.base.db.ClassInfoTable;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.DuplicateNameItem;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.modules.blockade.rank.AbilityRankItemFragment;
import com.cyvorio.rc.modules.classgroup.dialog.CommonDialog;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.homework.HWGatherDetailFragment;
import com.cyvorio.rc.modules.homework.dialog.DuplicateNameDialog;
import com.cyvorio.rc.modules.main.MainClassGroupFragment;
import com.cyvorio.rc.modules.main.MainHomeworkFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.publicbenefit.dialog.BenefitHeadPhotoDialog;
import com.cyvorio.rc.modules.publicbenefit.dialog.PublicBenefitDialog;
import com.cyvorio.rc.modules.utils.ActionUtils;
import com.cyvorio.rc.modules.utils.DialogUtils;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.modules.utils.PureUtils;
import com.cyvorio.rc.widgets.CleanableEditText;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 加入班级
 */
@Scene("joinClassFragment")
public class JoinClassFragment extends BaseUIFragment<UIFragmentHelper> {

	/**
	 * Request codes passed to loadData and dispatched on in onProcess, onGet and onFail.
	 */
	private final static int ACTION_QUERY = 1;
	private final static int ACTION_JOIN = 2;
	private final static int ACTION_DUPLICATE = 3;
    private final static int ACTION_POST_PHOTO_FRAME = 4;

	private InputMethodManager imm;
	private CleanableEditText mInviteCodeEdt;
	private TextView mSearchClassTv;
	/**
	 * 班级信息面板
	 */
	private View mClassInfoPanel;
	/**
	 * 学校名字
	 */
	private TextView mSchoolTxt;
	/**
	 * 班级老师
	 */
	private TextView mTeacherNameTxt;

	/**
	 * 班级名字
	 */
	private TextView mClassNameTv;

	/**
	 * 加入班级按钮
	 */
	private View mJoinBtn;
	/**
	 * 记录当前邀请码，加入班级时上传
	 */
	private String mCurrentInviteCode;
	/**
	 * 加入班级失败的提示
	 */
	private CommonDialog dialog;
	/**
	 * 班级信息
	 */
	private OnlineClassInfo mClassInfo;
	/**
	 * 班级头像
	 */
	private ImageView mClassIcon;
	/**
	 * 网络异常
	 */
	private View networkErrorView;
	/**
	 * 没有班级信息提示
	 */
	private View noClassInfoView;

	@Override
	public void onCreateImpl(Bundle arg0) {
		super.onCreateImpl(arg0);
		setSlideable(true);
		// The window resizes when the keyboard opens, so the join panel stays reachable above it.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	public View onCreateViewImpl(Bundle arg0) {
		getTitleBar().setTitle("加入新班群");
		View rootView = View.inflate(getActivity(), com.cyvorio.rc.student.R.layout.layout_addclass,
				null);
		return rootView;
	}

	@Override
	public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
		super.onViewCreatedImpl(view, savedInstanceState);

		mJoinBtn = view.findViewById(com.cyvorio.rc.student.R.id.joinclass_classinfo_joinbtn);
		mClassIcon = (ImageView) view.findViewById(com.cyvorio.rc.student.R.id.joinclass_classicon);

		mJoinBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UMengUtils.onEvent("class_join_join_click");
				BoxLogUtils.logEvent("1197", null, false);
				// mCurrentInviteCode is set only when a query runs. refreshState keeps join off
				// while the typed code differs from it.
				if (TextUtils.isEmpty(mCurrentInviteCode)) {
					Toast.makeText(getActivity(), "请输入邀请码", Toast.LENGTH_SHORT)
							.show();
				} else {
					UIUtils.hideInputMethod(getActivity());
					loadData(ACTION_DUPLICATE, 2);
				}
			}
		});
		// Join starts disabled; only a successful ACTION_QUERY reply in onGet enables it.
		mJoinBtn.setEnabled(false);

		imm = (InputMethodManager) getActivity().getSystemService(
				Activity.INPUT_METHOD_SERVICE);

		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

		mInviteCodeEdt = (CleanableEditText) view
				.findViewById(com.cyvorio.rc.student.R.id.addclass_invitecode_edt);
		mInviteCodeEdt.setHint("请填写老师提供的班群号");
		mInviteCodeEdt.setPadding(UIUtils.dip2px(10.0F), 0, 0, 0);
		// Up to 7 characters; refreshState keeps join off below 6, so a usable code has 6 or 7
		// characters.
		mInviteCodeEdt.setMaxLength(7);
		mInviteCodeEdt.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
		mInviteCodeEdt.addInputFilter(new CleanableEditText.UserNameLoginFilter(
				"[_A-Za-z0-9]"));
		mInviteCodeEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs on every keystroke, so any edit re-checks the join button and hides the
				// error views.
				refreshState();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the field hides the previous class panel and brings the keyboard back.
				if (TextUtils.isEmpty(s)) {
					mClassInfoPanel.setVisibility(View.GONE);
					imm.showSoftInput(mInviteCodeEdt.getEditText(), 0);
				}
			}
		});
		mInviteCodeEdt.setFocusable(true);
		mInviteCodeEdt.requestFocus();

		mSearchClassTv = (TextView) view.findViewById(com.cyvorio.rc.student.R.id.id_search_class_tv);
		mClassInfoPanel = view.findViewById(com.cyvorio.rc.student.R.id.joinclass_classinfo_panel);
		mSchoolTxt = (TextView) view.findViewById(com.cyvorio.rc.student.R.id.joinclass_school);
		mTeacherNameTxt = (TextView) view.findViewById(com.cyvorio.rc.student.R.id.joinclass_teacher);
		mClassNameTv = (TextView) view.findViewById(com.cyvorio.rc.student.R.id.joinclass_class_namne_tv);

		networkErrorView = view.findViewById(com.cyvorio.rc.student.R.id.id_network_error);
		noClassInfoView = view.findViewById(com.cyvorio.rc.student.R.id.id_no_class_info);

		// Sets the starting state before any input: join off and both error views hidden.
		refreshState();
		resetViewStatus();

		mSearchClassTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UMengUtils.onEvent("class_join_search_click");
				BoxLogUtils.logEvent("1186", null, false);
				resetViewStatus();
				// When offline, the network error view is shown and no request is sent.
				if (!NetworkProvider.getNetworkProvider().getNetworkSensor().isNetworkAvailable()) {
					networkErrorView.setVisibility(View.VISIBLE);
					return;
				}
				String inviteCode = mInviteCodeEdt.getText().toString();
				// An empty code does nothing; the typed code becomes params[0] in onProcess.
				if (!TextUtils.isEmpty(inviteCode)) {
					loadData(ACTION_QUERY, 2,
							inviteCode);
					UIUtils.hideInputMethod(getActivity());
				}
			}
		});
	}

	/**
	 * Example: after a successful query for 123456, typing 1234567 disables join, and deleting
	 * back to 123456 does not re-enable it; only a new successful query does.
	 */
	private void refreshState() {
		String inviteCode = mInviteCodeEdt.getText().toString();
		// This only ever disables. Editing to fewer than 6 characters, or to a code other than the
		// last queried one, turns join off.
		if (TextUtils.isEmpty(inviteCode) || inviteCode.length() < 6
				|| !TextUtils.equals(inviteCode, mCurrentInviteCode)) {
			mJoinBtn.setEnabled(false);
		}
		resetViewStatus();
	}

	@Override
	public void onGet(int requestCode, int resultCode, BaseObject bundle) {
		super.onGet(requestCode, resultCode, bundle);
		// Every success first restores the content view and hides both error views.
		showContent();
		resetViewStatus();
		if (requestCode == ACTION_QUERY) {
			mClassInfoPanel.setVisibility(View.VISIBLE);
			// Enabled on query success and disabled again in onFail when a query fails.
			getUIFragmentHelper().getBoxTitleBar().setTitleMoreEnable(true);
			OnlineQueryClassInfo classinfo = (OnlineQueryClassInfo) bundle;
			mSchoolTxt.setText(classinfo.school);
			ImageFetcher
					.getImageFetcher()
					.loadImage(classinfo.headPhoto, new RoundDisplayer(mClassIcon),
							com.cyvorio.rc.student.R.drawable.icon_default_class);
			mTeacherNameTxt.setText("(" + classinfo.teacherName + "老师)");
			mClassNameTv.setText(classinfo.className);
			// At this point mCurrentInviteCode is the code just queried, which is the code the
			// join request will send.
			mJoinBtn.setEnabled(true);
		} else if (requestCode == ACTION_JOIN) {
			// mClassInfo is only replaced when the reply is an OnlineClassInfo; otherwise it keeps
			// its earlier value, which is null if no join has succeeded yet.
			if (bundle != null && bundle instanceof OnlineClassInfo) {
				mClassInfo = (OnlineClassInfo) bundle;
				DataBaseManager
						.getDataBaseManager()
						.getTable(ClassInfoTable.class)
						.insert(mClassInfo.classList);
			}
			// Other fragments are told that the class list changed before any follow-up page
			// opens.
			ActionUtils.notifyClassInfoChange(this);
			Toast.makeText(BaseApp.getAppContext(), "添加班群成功", Toast.LENGTH_LONG).show();

            // Follow-ups in order of priority: the parent link page (returns without closing),
            // then the head-frame dialog, then the benefit dialog; with no class info the fragment
            // just closes.
            if(mClassInfo != null){
                // 开关打开且有家长链接时，打开家长链接页面
                if(SwitchInfo.getInstance().studentJoinClass && !TextUtils.isEmpty(mClassInfo.parentLinkUrl) && PureUtils.isPureAllowed(PureUtils.Pure.PARENT_CLASS_GUIDE)){
                    String parentLinkUrl = OnlineServices.getParentLinkUrl(mClassInfo.parentLinkUrl);
                    getUIFragmentHelper().openWebUrl(parentLinkUrl);
                    return;
                }
                // Only these two welfareHeadFrame values open the head-frame dialog; any other
                // value goes straight to the benefit dialog.
                if(TextUtils.equals("frame_100", mClassInfo.welfareHeadFrame) ||
                        TextUtils.equals("frame_1000", mClassInfo.welfareHeadFrame)){
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("frame", mClassInfo.welfareHeadFrame);
                    BenefitHeadPhotoDialog photoDialog =
                            (BenefitHeadPhotoDialog) newFragment(getActivity(), BenefitHeadPhotoDialog.class);
                    photoDialog.setAnimationType(AnimType.ANIM_NONE);
                    photoDialog.setArguments(bundle1);
                    photoDialog.setUseListener(new BenefitHeadPhotoDialog.UsePhotoFrameListener() {
                        @Override
                        public void onPhotoFrameChosen(boolean use) {
                            // Accepting posts the frame choice, and both the success and failure
                            // of that post continue to the benefit dialog; declining goes there
                            // directly.
                            if(use)
                                loadData(ACTION_POST_PHOTO_FRAME, 2);
                            else
                                showBenefitDialog();
                        }
                    });
                    showFragment(photoDialog);
                }else
                    showBenefitDialog();
            }else
                finish();
		} else if (requestCode == ACTION_DUPLICATE){
			DuplicateNameInfo duplicateNameInfo = (DuplicateNameInfo) bundle;
			// A non-empty duplicate list needs the user to confirm in the dialog before the join
			// request is sent.
			if(!duplicateNameInfo.items.isEmpty()){
				DuplicateNameDialog mDuplicateNameDialog = new DuplicateNameDialog(duplicateNameInfo.items, 2);
				mDuplicateNameDialog.setConfirmClickListener(new DuplicateNameDialog.ConfirmClickListener() {
					@Override
					public void onConfirm(DuplicateNameItem nameItem) {
						loadData(ACTION_JOIN, 2);
					}
				});
				mDuplicateNameDialog.show(getFragmentManager(), "");
			}else {
				loadData(ACTION_JOIN, 2);
			}
		} else if (requestCode == ACTION_POST_PHOTO_FRAME){
            showBenefitDialog();
        }
	}

	/**
	 * Closes the fragment when there is no class info or welfareStar is 0 or less. Otherwise it
	 * shows a centred type-4 dialog with the welfare image, link and star count, and cancelling
	 * that dialog closes the fragment. If createCenterDialog returns null, nothing is shown and
	 * the fragment stays open.
	 */
	private void showBenefitDialog() {
		if (mClassInfo == null || mClassInfo.welfareStar <= 0) {
			finish();
			return;
		}
		PublicBenefitDialog benefitDialog
				= PublicBenefitDialog.createCenterDialog(
				getActivity(), PublicBenefitDialog.class, 0);
		if (benefitDialog != null) {
			benefitDialog.setOnCancelListener(new DialogFragment.OnCancelListener() {
				@Override
				public void onCancel(DialogFragment<?> dialogFragment) {
					finish();
				}
			});
			benefitDialog.setType(4)
					.setPhotoUrl(mClassInfo.welfareImgUrl)
					.setDetailUrl(mClassInfo.welfareJumpUrl)
					.setJoinClassCount(mClassInfo.welfareStar)
					.show(this);
		}
	}

	@Override
	public void onFail(int requestCode, int resultCode, BaseObject bundle) {
		showContent();
		resetViewStatus();
		// A failed query hides the class panel and shows the no-class view.
		if (requestCode == ACTION_QUERY) {
			mClassInfoPanel.setVisibility(View.GONE);
			getUIFragmentHelper().getBoxTitleBar().setTitleMoreEnable(false);
			noClassInfoView.setVisibility(View.VISIBLE);
		} else if (requestCode == ACTION_DUPLICATE){
			// A failed duplicate check does not block the join; the join request is sent anyway.
			loadData(ACTION_JOIN, 2);
		} else if (requestCode == ACTION_POST_PHOTO_FRAME){
            // A failed frame post still moves on to the benefit dialog.
            showBenefitDialog();
        } else {
			// The remaining case is mostly a failed join. When the reply has a raw result code, a
			// dialog shows the matching error hint; otherwise a generic toast appears.
			if (bundle != null && !TextUtils.isEmpty(bundle.getRawResult())) {
				String msg = ErrorManager.getErrorManager().getErrorHint(bundle.getRawResult(),
						bundle.getErrorDescription());
				String title = "";
				// Any earlier failure dialog is dismissed so only one is shown at a time.
				if (dialog != null && dialog.isShown()) {
					dialog.dismiss();
				}
				// For these two raw codes the dialog gets a title. For a join, an allowed parent
				// link opens instead of the dialog. Unlike the success path, this check does not
				// test the SwitchInfo flag.
				if (bundle.getRawResult().equals("20100")
						|| bundle.getRawResult().equals("99999")) {
					title = "请求已发送";
                    if(requestCode == ACTION_JOIN){
                        OnlineClassInfo mClassInfo = (OnlineClassInfo) bundle;
                        if(!TextUtils.isEmpty(mClassInfo.parentLinkUrl) && PureUtils.isPureAllowed(PureUtils.Pure.PARENT_CLASS_GUIDE)){
                            String parentLinkUrl = OnlineServices.getParentLinkUrl(mClassInfo.parentLinkUrl);
                            getUIFragmentHelper().openWebUrl(parentLinkUrl);
                            return;
                        }
                    }
				}
				dialog = DialogUtils.createCommonDialog(getActivity(), title, "确定", null, msg, new DialogUtils.OnDialogButtonClickListener() {
					@Override
					public void onButtonClick(FrameDialog dialog, int index) {
						dialog.dismiss();
					}
				});
				dialog.show(this);
			} else {
				Toast.makeText(getActivity(), "添加班群失败", Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	@Override
	public BaseObject onProcess(int requestCode, int resultCode, Object... bundle) {
		if (requestCode == ACTION_QUERY) {
			// The queried code is recorded here, on the request path, and later sent by both the
			// duplicate check and the join.
			mCurrentInviteCode = (String) bundle[0];
			String mainUrl = OnlineServices.getClassInfoByCodeUrl(mCurrentInviteCode);
			return new DataAcquirer<OnlineQueryClassInfo>().acquire(mainUrl,
					new OnlineQueryClassInfo(), -1L);
		} else if (requestCode == ACTION_JOIN) {
			String mainUrl = OnlineServices.getJoinClassUrl();
			try {
				// The join body is the device-info JSON with the stored code added under
				// "classcode".
				JSONObject json = OnlineServices.getDeviceInfoJson();
				json.put("classcode", mCurrentInviteCode);
				return new DataAcquirer<OnlineClassInfo>().post(mainUrl,
						json.toString(), new OnlineClassInfo());
			} catch (Exception e) {
			}
		}else if (requestCode == ACTION_DUPLICATE) {
			String mainUrl = OnlineServices.getDuplicateCheckUrl();
			return new DataAcquirer<DuplicateNameInfo>().post(mainUrl,
					OnlineServices.getDuplicateNameParams(mCurrentInviteCode), new DuplicateNameInfo());
		} else if (requestCode == ACTION_POST_PHOTO_FRAME){
            String url = OnlineServices.getPhotoFrameUrl();
            ArrayList<KeyValuePair> params = new ArrayList<>();
            // This request is only started from the success path where mClassInfo is non-null, and
            // it posts the frame value that the join reply returned.
            params.add(new KeyValuePair("type", mClassInfo.welfareHeadFrame));
            return new DataAcquirer<BaseObject>().post(url, params, new BaseObject());
        }
		// Reached for unknown request codes, and also for ACTION_JOIN when building or posting the
		// JSON throws, since the catch falls through to here.
		return super.onProcess(requestCode, resultCode, bundle);
	}

	@Override
	public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle bundle) {
		return new Class[] { AbilityRankItemFragment.class,
				HWGatherDetailFragment.class, MainClassGroupFragment.class, MainHomeworkFragment.class };
	}

	@Override
	public String[] getFriendIds(Bundle bundle) {
		return new String[] { "arenaRankItemFragment" };
	}

	@Override
	public void onDestroyViewImpl() {
		super.onDestroyViewImpl();
	}

	/**
	 * Hides both error views; it runs before each search and after every result, so at most one
	 * error view is ever shown.
	 */
	private void resetViewStatus() {
		networkErrorView.setVisibility(View.GONE);
		noClassInfoView.setVisibility(View.GONE);
	}
}
