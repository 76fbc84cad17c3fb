/*
 * Lets the signed-in user change their display name. The field is prefilled with the current name.
 * The confirm item is enabled only when the text is non-empty, longer than one character, differs
 * from the current name and a logged-in user exists. Confirm sends the name to the profile-modify
 * URL; on an available response, onProcess saves it locally. onGet then updates the cached user,
 * notifies listeners, toasts and closes; a raw result of "10002" gets its own failure message.
 */
package com.cyvorio.rc.modules.profile;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.bean.MenuItem;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.base.bean.OnlineLoginInfo;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.database.bean.UserItem;
import com.cyvorio.rc.commons.xutils.CommonSceneIds;
import com.cyvorio.rc.commons.xutils.GrayUtil;
import com.cyvorio.rc.modules.blockade.EraItemFragment;
import com.cyvorio.rc.modules.blockade.rank.NewCountryRankFragment;
import com.cyvorio.rc.modules.homework.HWRankFragment;
import com.cyvorio.rc.modules.main.NewMainProfileFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.ActionUtils;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.R;
import com.cyvorio.rc.widgets.CleanableEditText;

import java.util.ArrayList;
import java.util.List;

public class ModifyUserNameFragment extends BaseUIFragment<UIFragmentHelper> {

	/**
	 * Name input, limited to 10 characters and passed through UserNameLoginFilter.
	 */
	private CleanableEditText nameEdit;
	
	@Override
	public void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setSlideable(true);
	}

	@Override
	public View onCreateViewImpl(Bundle savedInstanceState) {
		getTitleBar().setTitle("修改姓名");
		View view = View.inflate(getActivity(), R.layout.layout_modify_username, null);
		return view;
	}

	@Override
	public List<MenuItem> getMenuItems() {
		List<MenuItem> items = new ArrayList<MenuItem>();
		items.add(new MenuItem(0, R.drawable.title_bar_confirm, "确定"));
		return items;
	}

	@Override
	public void onMenuItemClick(MenuItem item) {
		super.onMenuItemClick(item);
        UIUtils.hideSoftInput(getActivity());
        // No separate validation runs here; the request relies on the watcher having enabled the
        // confirm item.
        loadDefaultData(1);
	}

	@Override
	public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
		super.onViewCreatedImpl(view, savedInstanceState);
		// Disabled first; the prefilled setText below happens before the watcher is attached, so
		// prefilling never enables confirm.
		getUIFragmentHelper().getBoxTitleBar().setTitleMoreEnable(false);
		
		final UserItem currentUser = Utils.getLoginUser();
		nameEdit = (CleanableEditText) view.findViewById(R.id.modify_username_usernameEdt);
		if(currentUser != null) {
			nameEdit.getEditText().setText(currentUser.userName);
		}
		
		nameEdit.setHint("你的名字");
		nameEdit.setMaxLength(10);
		nameEdit.setPadding(UIUtils.dip2px(10),0,0,0);
		nameEdit.setInputType(InputType.TYPE_CLASS_TEXT); // 默认文本输入的类型
		nameEdit.addInputFilter(new CleanableEditText.UserNameLoginFilter());
		nameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String name = nameEdit.getText();
				// Example: with current name "Li", typing "L" (length 1) or "Li" (unchanged) keeps
				// confirm off, while "Lin" turns it on.
				if (TextUtils.isEmpty(name) || currentUser == null || name.equals(currentUser.userName) || name.length() <= 1) {
					getUIFragmentHelper().getBoxTitleBar().setTitleMoreEnable(false);
				} else {
					getUIFragmentHelper().getBoxTitleBar().setTitleMoreEnable(true);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public BaseObject onProcess(int action, int type, Object... objects) {
		String url = OnlineServices.getProfileModifyUrl();
		ArrayList<KeyValuePair> pairs = new ArrayList<KeyValuePair>();
		// getModifyInfoJson builds the body from the field key "userName" and the typed value,
		// sent as the "data" pair.
		pairs.add(new KeyValuePair("data", OnlineServices.getModifyInfoJson("userName", nameEdit.getText())));
		OnlineLoginInfo loginInfo = new DataAcquirer<OnlineLoginInfo>().post(url, null, pairs, new OnlineLoginInfo());
		// The local save happens inside onProcess, before onGet runs, and only when the response
		// reports itself available.
		if (loginInfo.isAvailable()) {
			UserItem user = Utils.getLoginUser();
			user.userName = nameEdit.getText();
			Utils.saveUser(user);
		}
		return loginInfo;
	}

	@Override
	public void onGet(int action, int type, BaseObject result) {
		super.onGet(action, type, result);
		if (result != null) {
			// The cached name is taken from the server's response user rather than from the typed
			// text.
			Utils.getLoginUser().userName = ((OnlineLoginInfo) result).user.userName;
			// Lets other screens refresh the shown name.
			ActionUtils.notifyUserInfoChange(this);
			UiThreadHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getActivity(), "用户名修改成功", Toast.LENGTH_SHORT).show();
				}
			});
		}
		// Runs even when result is null, so the screen closes in either case.
		finish();
	}

	@Override
	public void onFail(int action, int type, final BaseObject result) {
		// Skips all UI work when the activity is gone or finishing.
		if (getActivity() == null || getActivity().isFinishing())
			return;
		showContent();
		// A raw result of "10002" shows the name-unavailable toast; any other failure shows a
		// generic failure toast.
		if (result.getRawResult().equals("10002")) {
			UiThreadHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getActivity(), "姓名不可用", Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			UiThreadHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getActivity(), "修改失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        UIUtils.hideSoftInput(getActivity());
    }

    //--------------------------FriendHandler----------------------
    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle paramsBundle) {
        // Friend fragments for change notifications; GrayUtil.isGray() chooses which profile
        // fragment fills the third slot.
        return new Class[]{EraItemFragment.class,HWRankFragment.class, GrayUtil.isGray() ? NewMainProfileFragment.class:ModifyUserInfoFragment.class,NewCountryRankFragment.class};
    }

    @Override
    public String[] getFriendIds(Bundle paramsBundle) {
        return new String[]{"freePracticeFragment",CommonSceneIds.mainTeachingFragment};
    }
}
