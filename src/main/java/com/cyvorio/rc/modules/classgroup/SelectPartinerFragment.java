/*
 * Lets the user pick classmates for a class battle, then either posts the chosen team to the
 * accept-challenge URL or opens a dialog to search for an opponent. Arguments read in onCreateImpl
 * decide the mode. onViewCreatedImpl builds the list and the bottom button, then starts request 1,
 * whose result in onGet preselects the logged-in user. List clicks and chip clicks keep
 * selectedStudents, each item's marked flag and the chip row in step. refreshPartnerState enables
 * the button only when exactly App.maxRetries students are chosen, and both success paths finish
 * this fragment and push ClassPkDetailFragment through startClassPk.
 */
package com.cyvorio.rc.modules.classgroup;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.base.widget.HScrollLinearLayout;
import com.cyvorio.rc.App;
import com.cyvorio.rc.base.bean.OnlineClassPKListInfo;
import com.cyvorio.rc.base.bean.OnlineOppositeClassInfo;
import com.cyvorio.rc.base.bean.OnlineStudentInfo;
import com.cyvorio.rc.base.bean.OnlineStudentInfo.StudentInfoItem;
import com.cyvorio.rc.base.db.ClassInfoItem;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.modules.classgroup.adapter.PartnerListAdapter;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.classgroup.dialog.SearchOppsiteDialog;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SelectPartinerFragment extends BaseUIFragment<UIFragmentHelper> {
    /**
     * Mode flag from the arguments. The value 11 shows the two-class header and makes the button
     * post request 3; any other value, including the default 0 when the key is absent, makes it
     * open SearchOppsiteDialog.
     */
    private int positiveOrNegative;
    private ClassInfoItem classInfo;
    /**
     * Opposing class; its count is sent as the pk id in both requests and copied into
     * ClassPKListItem.pkId by startClassPk.
     */
    private OnlineOppositeClassInfo oppositeClassInfo;
    @AttachViewId(R.id.partner_list)
    private ListView partnerList;
    private PartnerListAdapter partnerListAdapter;
    @AttachViewId(R.id.selected_partner_list)
    private HScrollLinearLayout selectedPartnerList;
    /**
     * Students currently chosen, kept in step with each item's marked flag and with one chip view
     * per student in selectedPartnerList.
     */
    private List<StudentInfoItem> selectedStudents;
    @AttachViewId(R.id.bottom_btn)
    private TextView bottomButton;

    @AttachViewId(R.id.partner_class_info_layout)
    private View classInfoLayout;
    private ImageView myHeadImage;
    private TextView myClassNameText;
    private TextView mySchoolNameText;
    private ImageView otherHeadImage;
    private TextView otherClassNameText;
    private TextView otherSchoolNameText;
    private TextView pkCountText;

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setSlideable(true);
        if (getArguments() != null) {
            if (getArguments().containsKey("positive_or_negative")) {
                positiveOrNegative = getArguments().getInt("positive_or_negative");
            }
            if (getArguments().containsKey("class_info")) {
                classInfo = (ClassInfoItem) getArguments().getSerializable("class_info");
            }
            if (getArguments().containsKey("opposite_class_info")) {
                oppositeClassInfo = (OnlineOppositeClassInfo) getArguments().getSerializable("opposite_class_info");
            }
        }
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        return View.inflate(getActivity(), R.layout.layout_select_partiner, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        UIFragmentHelper uiFragmentHelper = getUIFragmentHelper();
        uiFragmentHelper.getBoxTitleBar().setBackBtnVisible(true);

        uiFragmentHelper.getBoxTitleBar().setTitle("选择群战队友");
        // The header stays hidden unless the mode is 11, and it is only filled when both class
        // objects are also present.
        classInfoLayout.setVisibility(positiveOrNegative == 11 ? View.VISIBLE : View.GONE);
        if(positiveOrNegative == 11 && classInfo != null && oppositeClassInfo != null){
            myHeadImage = (ImageView) view.findViewById(R.id.classpk_detail_my);
            myClassNameText = (TextView) view.findViewById(R.id.classpk_detail_my_classname);
            mySchoolNameText = (TextView) view.findViewById(R.id.classpk_detail_my_schoolname);
            view.findViewById(R.id.classpk_detail_my_count).setVisibility(View.GONE);
            if (classInfo.headPhoto != null) {
                ImageFetcher.getImageFetcher().loadImage(classInfo.headPhoto, new RoundDisplayer(myHeadImage), R.drawable.default_class_headphoto);
            }
            if (classInfo.className != null) {
                myClassNameText.setText(classInfo.className);
            }
            if (classInfo.schoolName != null) {
                mySchoolNameText.setText(classInfo.schoolName);
            }

            otherHeadImage = (ImageView) view.findViewById(R.id.classpk_detail_other);
            otherClassNameText = (TextView) view.findViewById(R.id.classpk_detail_other_classname);
            otherSchoolNameText = (TextView) view.findViewById(R.id.classpk_detail_other_schoolname);
            view.findViewById(R.id.classpk_detail_opposite_count).setVisibility(View.GONE);

            if (oppositeClassInfo.headPhoto != null) {
                ImageFetcher.getImageFetcher().loadImage(oppositeClassInfo.headPhoto, new RoundDisplayer(otherHeadImage), R.drawable.default_class_headphoto);
            }
            if (oppositeClassInfo.className != null) {
                otherClassNameText.setText(oppositeClassInfo.className);
            }
            if (oppositeClassInfo.schoolName != null) {
                otherSchoolNameText.setText(oppositeClassInfo.schoolName);
            }

            pkCountText = (TextView) view.findViewById(R.id.pk_count_text);
            // Shows the team sizes on both sides; if App.maxRetries is 3 the text is "3 V 3".
            pkCountText.setText("" + App.maxRetries + " V " + App.maxRetries);
        }

        partnerListAdapter = new PartnerListAdapter(getActivity());
        partnerList.setAdapter(partnerListAdapter);
        partnerList.setOnItemClickListener(onItemClickListener);
        // The adapter, the listener and this list must exist before loadData(1, 0) below, because
        // onGet for request 1 adds to selectedStudents and sets the adapter items.
        selectedStudents = new ArrayList<>();

        // Starts disabled; refreshPartnerState enables it once the selection reaches
        // App.maxRetries.
        bottomButton.setEnabled(false);
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(positiveOrNegative == 11){
                    UMengUtils.onEvent("b_class_fight_list_begin");
                    loadData(3, 0);
                    // Disabled while request 3 runs; onFail re-enables it through
                    // refreshPartnerState if the request fails.
                    v.setEnabled(false);
                }else {
                    UMengUtils.onEvent("b_class_fight_launch_search");
                    SearchOppsiteDialog dialog = (SearchOppsiteDialog) FrameDialog.createDialog(getActivity(), SearchOppsiteDialog.class, 10);
                    if (dialog != null) {
                        dialog.setClassInfo(classInfo);
                        dialog.setStudentList(selectedStudents);
                        dialog.setPkListener(new SearchOppsiteDialog.StartClassPkListener() {
                            @Override
                            public void onPkStart(OnlineOppositeClassInfo classInfo) {
                                // The dialog hands back the opponent it found, which replaces
                                // oppositeClassInfo as the source of the opposing fields and pk id
                                // in startClassPk.
                                finish();
                                startClassPk(classInfo);
                            }
                        });
                        dialog.show(SelectPartinerFragment.this);
                    }
                }
            }
        });

        loadData(1, 0);
    }

    /**
     * Builds a ClassPKListItem from this fragment's own class and the given opponent, with
     * pkResult 0, and pushes ClassPkDetailFragment with it under "bundle_pkiteminfo". It reads
     * this.classInfo, so that field must be set.
     */
    private void startClassPk(OnlineOppositeClassInfo classInfo){
        OnlineClassPKListInfo.ClassPKListItem info=new OnlineClassPKListInfo.ClassPKListItem();
        info.pkId=classInfo.count;
        info.pkResult=0;
        info.classId=SelectPartinerFragment.this.classInfo.classId;
        info.className=SelectPartinerFragment.this.classInfo.className;
        info.schoolName=SelectPartinerFragment.this.classInfo.schoolName;
        info.headPhoto=SelectPartinerFragment.this.classInfo.headPhoto;
        info.pkClassId=classInfo.classId;
        info.pkClassName=classInfo.className;
        info.pkSchoolName=classInfo.schoolName;
        info.pkHeadPhoto=classInfo.headPhoto;

        Bundle bundle = new Bundle();
        bundle.putSerializable("bundle_pkiteminfo", info);
        ClassPkDetailFragment classPkDetailFragment = (ClassPkDetailFragment) ClassPkDetailFragment.newFragment(getActivity(), ClassPkDetailFragment.class);
        classPkDetailFragment.setArguments(bundle);
        showPushFragment(classPkDetailFragment);
    }

    /**
     * Redraws the list and sets the button from the selection size. For example, with
     * App.maxRetries 3 and one student chosen, the text reads "还需要选择2名队友" and the button is
     * disabled; at three it reads "开战" or "搜索对手", depending on the mode.
     */
    private void refreshPartnerState(){
        partnerListAdapter.notifyDataSetChanged();
        if (selectedStudents.size() == App.maxRetries) {
            if(positiveOrNegative == 11){
                bottomButton.setText("开战");
            }else {
                bottomButton.setText("搜索对手");
            }
            bottomButton.setEnabled(true);
        } else {
            bottomButton.setText("还需要选择" + (App.maxRetries - selectedStudents.size()) + "名队友");
            bottomButton.setEnabled(false);
        }
    }

    @Override
    public BaseObject onProcess(int id, int startPos, Object... objects) {
        if (id == 1) {
            if (classInfo != null) {
                String count = null;
                if(oppositeClassInfo != null) {
                    count = "" + oppositeClassInfo.count;
                }
                String url = OnlineServices.getSelectMatesUrl(classInfo.classId, count);
                return new DataAcquirer<OnlineStudentInfo>().get(url, new OnlineStudentInfo());
            }
        }
        if (id == 3) {
            String students = null;
            if (selectedStudents != null && !selectedStudents.isEmpty()) {
                // Joins the non-null ids with a trailing comma, then cuts at the last comma. For
                // example, ids a and b give "a,b," and then "a,b".
                StringBuffer stringBuffer = new StringBuffer();
                for (StudentInfoItem studentInfoItem : selectedStudents) {
                    if (studentInfoItem.studentId != null) {
                        stringBuffer.append(studentInfoItem.studentId);
                        stringBuffer.append(",");
                    }
                }
                students = stringBuffer.subSequence(0, stringBuffer.lastIndexOf(",")).toString();
            }

            try {
                JSONObject jsonObject = OnlineServices.getDeviceInfoJson();
                jsonObject.put("classId", classInfo.classId);
                jsonObject.put("students", students);
                jsonObject.put("pkId", oppositeClassInfo.count);
                return new DataAcquirer<BaseObject>().post(OnlineServices.getAcceptChallengeUrl(), jsonObject.toString(), new BaseObject());
            } catch (Exception e) {
            }
        }
        return super.onProcess(id, startPos, objects);
    }

    @Override
    public void onGet(int id, int startPos, BaseObject baseObject) {
        // Called for both requests, so the content view returns whichever one finished.
        showContent();
        if (id == 1) {
            OnlineStudentInfo studentInfo = (OnlineStudentInfo) baseObject;
            // Only the first item whose studentId equals the logged-in user's id is preselected,
            // marked as president and given a chip; the loop stops there.
            for(StudentInfoItem studentItem: studentInfo.items){
                if(studentItem.studentId.equals(Utils.getLoginUser().userId)){
                    studentItem.marked = true;
                    studentItem.isPresident = true;
                    selectedStudents.add(studentItem);
                    addSelectedStudentView(studentItem);
                    break;
                }
            }
            partnerListAdapter.setItems(studentInfo.items);
            refreshPartnerState();
        }

        if (id == 3) {
            // Refreshes the fragments listed in getFriendsTags before leaving, then opens the
            // detail page for the stored opponent.
            notifyFriendsDataChange();
            ToastUtils.showToast(getActivity(), "战斗的号角已经吹响，同学们赶快去挑战");
            finish();
            startClassPk(oppositeClassInfo);
        }
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            StudentInfoItem studentItem = (StudentInfoItem) parent.getItemAtPosition(position);
            if(!studentItem.notBothHave){
                ToastUtils.showShortToast(getActivity(), studentItem.userName + "在其它班参展中");
                return;
            }
            if (selectedStudents.size() < App.maxRetries) {
                if (!studentItem.marked) {
                    selectedStudents.add(studentItem);
                } else {
                    selectedStudents.remove(studentItem);
                }
                studentItem.marked = !studentItem.marked;
                refreshPartnerState();
            }else if(selectedStudents.size() == App.maxRetries){
                if(studentItem.marked){
                    selectedStudents.remove(studentItem);
                    studentItem.marked = !studentItem.marked;
                    refreshPartnerState();
                }
            }

            // Syncs the chip row with the final marked state. On deselection
            // removeSelectedStudentView finds the chip, and its second remove and refresh are
            // harmless repeats.
            if(studentItem.marked){
                addSelectedStudentView(studentItem);
            }else {
                removeSelectedStudentView(studentItem);
            }
        }
    };

    /**
     * Adds one chip per chosen student, tagged with the studentId so that
     * removeSelectedStudentView can find it. Clicking the chip deselects that student.
     */
    private void addSelectedStudentView(final StudentInfoItem studentItem){
        View addedView = View.inflate(getActivity(), R.layout.layout_class_selected_student_list_item, null);
        ImageView headImageView = (ImageView) addedView.findViewById(R.id.selected_student_head_image);
        ImageFetcher.getImageFetcher().loadImage(studentItem.headPhoto, new RoundDisplayer(headImageView), cn.cyvorio.scanthing.R.drawable.default_student);
        selectedPartnerList.addChildView(addedView);
        addedView.setTag(studentItem.studentId);
        addedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeSelectedStudentView(studentItem);
            }
        });
    }

    private void removeSelectedStudentView(StudentInfoItem studentItem){
        // Searches under the first child of the chip row for the view tagged with this studentId.
        // If no chip matches, nothing changes, so the selection stays as it was.
        View removedView = selectedPartnerList.getChildAt(0).findViewWithTag(studentItem.studentId);
        if(removedView != null){
            selectedPartnerList.removeChildView(removedView);
            studentItem.marked = false;
            selectedStudents.remove(studentItem);
            refreshPartnerState();
        }
    }

    @Override
    public void onFail(int id, int startPos, BaseObject baseObject) {
        super.onFail(id, startPos, baseObject);
        if(id == 3){
            showContent();
            refreshPartnerState();
        }
        String error = ErrorManager.getErrorManager().getErrorHint(baseObject.getRawResult(), baseObject.getErrorDescription());
        ToastUtils.showToast(getActivity(), error);
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle run) {
        // Names the fragment class that notifyFriendsDataChange in onGet refers to.
        return new Class[]{ClassPKHistoryListFragment.class};
    }

}
