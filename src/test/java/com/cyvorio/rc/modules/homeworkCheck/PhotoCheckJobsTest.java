package com.cyvorio.rc.modules.homeworkCheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cyvorio.library.scanthing.NewCheckView;
import com.cyvorio.rc.JobTestSupport;
import com.cyvorio.rc.modules.homework.dialog.NewCommonDialog;
import com.cyvorio.rc.modules.homeworkCheck.dialog.TotalRightRewardDialog;
import com.cyvorio.rc.modules.homeworkCheck.guide.OcrVideoGuideFragment;
import com.cyvorio.rc.modules.homework.HWDetailUnDoneFragment;
import com.cyvorio.rc.modules.homework.overview.HomeworkNewOverviewFragment;
import com.cyvorio.rc.modules.main.MainFragment;
import com.cyvorio.rc.modules.utils.ShareDialog;
import com.cyvorio.rc.student.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import backend.ServicesRoutes;
import cn.cyvorio.scanthing.newalbum.AlbumFragment;
import cn.cyvorio.scanthing.widget.CheckView;

/**
 * The photo homework check from the main screen's check tab against the stand-in server, the
 * seed's third student signed in: a photo of three sums picked from the phone's gallery is
 * uploaded, checked by the server and shown with the wrong one marked; a sum judged right again
 * is counted right, there and in the record of checks. A paper homework's page is checked the
 * same way and handed in. The gallery (the device's
 * media store) holds that one photo, from the test data.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoCheckJobsTest extends JobTestSupport {

    public static File photo;

    /** The phone's gallery: the one photo, as the media store lists it. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            if (photo != null) {
                cursor.addRow(new Object[]{photo.getPath(), photo.lastModified() / 1000});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void fillGallery() throws Exception {
        photo = copy("/homeworkCheck/sums.png");
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    @Test
    public void photoFromTheGalleryIsCheckedAndItsWrongSumCounted() throws Exception {
        checkThePhoto();
        // 3 + 4 = 7 and 6 + 9 = 15 are right, 12 - 5 = 8 is not.
        String shown = texts(top().getView());
        assertTrue(shown, shown.contains("共检查 3 道题，1 道可能有错"));
        // under the photo, its bottom panel: the hint on the red frames and the feedback
        View bottom = findShown(top().getView(), cn.cyvorio.scanthing.R.id.id_bottom_rl);
        assertTrue(shown, bottom != null && texts(bottom).contains("点击红框可查看详情") && findText(bottom, "反馈") != null);
        // the wrong sum's red frame is drawn over the wrong sum, the photo's second line, where the photo is drawn
        View frame = findShown(top().getView(), R.id.id_root_back);
        Rect sum = drawnLine(1);
        Rect drawn = inWindow(frame);
        assertTrue(drawn + " not over " + sum, drawn.contains(sum.centerX(), sum.centerY()) && sum.contains(drawn.centerX(), drawn.centerY()));
        // each sum's right/wrong mark leaves its first digit (3 of the glyph's 5 cells wide) readable
        for (View mark : all(top().getView())) {
            for (int n = 0; mark.getId() == R.id.id_mark_iv && n < 3; n++) {
                Rect line = drawnLine(n);
                assertTrue(drawn(mark) && !Rect.intersects(inWindow(mark), new Rect(line.left, line.top, line.left + line.height() * 3 / 5, line.bottom)));
            }
        }
    }

    /** Where the photo's nth line of ink (from 0) is drawn on the result, in the window. */
    private Rect drawnLine(int n) {
        View pic = top().getView().findViewById(cn.cyvorio.scanthing.R.id.id_result_pic);
        Bitmap shot = BitmapFactory.decodeFile(photo.getPath());
        Rect line = inkLine(shot, n);
        Rect at = inWindow(pic);
        return new Rect(at.left + line.left * pic.getWidth() / shot.getWidth(), at.top + line.top * pic.getHeight() / shot.getHeight(),
                at.left + line.right * pic.getWidth() / shot.getWidth(), at.top + line.bottom * pic.getHeight() / shot.getHeight());
    }

    private static Rect inWindow(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** The box of the photo's nth line of ink (from 0), in its pixels. */
    private static Rect inkLine(Bitmap photo, int n) {
        Rect line = null;
        boolean inLine = false;
        for (int y = 0; y < photo.getHeight() && n >= 0; y++) {
            boolean ink = false;
            for (int x = 0; x < photo.getWidth(); x++) {
                if (Color.luminance(photo.getPixel(x, y)) < 0.5f) {
                    ink = true;
                    if (n == 0) {
                        line = line == null ? new Rect(x, y, x + 1, y + 1) : line;
                        line.union(x, y);
                    }
                }
            }
            n -= inLine && !ink ? 1 : 0;
            inLine = ink;
        }
        return line;
    }

    /** With the online config's storage type 2 the photo goes up through the OSS upload, and is checked the same. */
    @Test
    public void photoUploadedThroughOssIsChecked() throws Exception {
        ServicesRoutes.setConfig("ocrHomework", new JSONObject().put("storageType", 2).put("hidden", 0)
                .put("width", 1000).put("height", 1000).put("overtime", 20));
        checkThePhoto();
        String shown = texts(top().getView());
        assertTrue(shown, shown.contains("共检查 3 道题，1 道可能有错"));
    }

    /** The wrong box tapped and judged right again: the check counts it right, and its record keeps that. */
    @Test
    public void sumJudgedRightAgainIsCountedRightInTheCheckRecord() throws Exception {
        checkThePhoto();
        View box = null;
        for (View v : all(top().getView().findViewById(cn.cyvorio.scanthing.R.id.id_result_pic))) {
            // The box of a wrong sum takes a tap.
            box = v.getParent() instanceof View && ((View) v.getParent()).getParent() instanceof NewCheckView
                    && v.isShown() && v.hasOnClickListeners() ? v : box;
        }
        box.performClick();
        waitFor(OcrCheckResultDialogFragment.class);
        click(R.id.tv_commute);
        waitFor(NewCommonDialog.class);
        click(cn.cyvorio.scanthing.R.id.dialog_common_confirm);
        // the tip on the changed judgement shows, then goes
        View tip = top().getView().findViewById(cn.cyvorio.scanthing.R.id.id_change_tip);
        assertTrue(top() + "", drawn(tip));
        run(3000);
        assertTrue(!drawn(tip));
        click(R.id.id_view_bg);
        waitFor(HomeworkSingleCheckResultFragment.class);
        assertTrue(texts(top().getView()).contains("共检查 3 道题，全部正确"));

        // Back to the check tab, and its record of checks.
        click(R.id.iv_back);
        waitFor(ShootFragment.class);
        // the camera's tip
        assertTrue(drawn(top().getView().findViewById(cn.cyvorio.scanthing.R.id.id_tip)));
        click(R.id.iv_back);
        waitFor(MainFragment.class);
        tab().getView().findViewById(R.id.tv_check_record).performClick();
        waitFor(CorrectRecordListFragment.class);
        waitForTexts("已检查1/1页");
        RecyclerView records = find(top().getView(), RecyclerView.class);
        assertTrue(texts(records).contains("已检查1/1页"));
        View record = null;
        for (View v : all(records)) {
            record = record == null && v.hasOnClickListeners() ? v : record;
        }
        record.performClick();
        waitFor(OcrCheckRecordDetailFragment.class);
        waitForTexts("共检查 3 道题，全部正确");
        String shown = texts(top().getView());
        assertTrue(shown, shown.contains("共检查 3 道题，全部正确") && shown.startsWith("返回|"));
    }

    /**
     * A second photo in the same run, its sums all right: checked as all right, with the reward
     * card for it, which a tap closes; the record of checks holds both.
     */
    @Test
    public void secondPhotoWithAllSumsRightIsCheckedInTheSameRun() throws Exception {
        checkThePhoto();
        click(R.id.iv_back);
        waitFor(ShootFragment.class);
        photo = copy("/homeworkCheck/right.png");
        pickThePhoto();
        waitFor(TotalRightRewardDialog.class);
        click(R.id.rl_parent);
        waitFor(HomeworkSingleCheckResultFragment.class);
        waitForTexts("共检查 3 道题，全部正确");
        assertTrue(texts(top().getView()).contains("共检查 3 道题，全部正确"));
        click(R.id.iv_back);
        waitFor(ShootFragment.class);
        click(R.id.iv_back);
        waitFor(MainFragment.class);
        tab().getView().findViewById(R.id.tv_check_record).performClick();
        waitFor(CorrectRecordListFragment.class);
        waitForTexts("已检查1/1页");
        String shown = texts(top().getView());
        assertEquals(shown, 2, shown.split("已检查1/1页", -1).length - 1);
    }

    /**
     * A paper homework from the homework list: its page's photo is checked with the results held
     * back, added to the page and handed in; the homework's result then counts its sums.
     */
    @Test
    public void paperHomeworkPageIsPhotographedHandedInAndItsResultShown() throws Exception {
        signIn("13800000003");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openHomework("纸质口算");
        waitFor(HWDetailUnDoneFragment.class);
        run(1000);
        // the first time, the page's two tips over it, each tapped away
        press("这里是老师布置的拍照检查内容，写完后拍下这些页");
        press("写完后点这里拍照，马上检查对错");
        click(com.cyvorio.chmodule.R.id.tv_goto_homework);
        waitFor(HWOcrPushFragment.class);
        waitForTexts("《口算天天练》第12页");
        assertTrue(texts(top().getView()).contains("《口算天天练》第12页"));
        // the first time, the page's guide ground over it, closed
        press("知道了");
        RecyclerView pages = top().getView().findViewById(R.id.rv_ocr_pic_push_list);
        waitForValue(() -> pages.getChildAt(0)).findViewById(R.id.img_push_empty_pic).performClick();
        waitFor(ShootFragment.class);
        pickThePhoto();
        waitFor(OcrOfflineSingleCheckResultFragment.class);
        waitForValue(() -> top().getView().findViewById(cn.cyvorio.scanthing.R.id.id_result_pic).isShown() ? true : null, 20000);
        assertTrue(texts(top().getView()).contains("已识别出3道题"));
        click(cn.cyvorio.scanthing.R.id.id_retry_tv);
        waitFor(HWOcrPushFragment.class);
        click(R.id.id_submit_homework);
        click(cn.cyvorio.scanthing.R.id.dialog_common_confirm);
        waitFor(HomeworkNewOverviewFragment.class);
        waitForTexts("第1名", "2 |/ 3 道正确");
        // Two of the three sums right; the first in the class to hand it in.
        String shown = texts(top().getView());
        assertTrue(shown, shown.contains("第1名"));
        assertTrue(shown, shown.contains("2 |/ 3 道正确"));
        // The rank: the user's time, and the classmate who handed it in with half right.
        click(R.id.homework_detail_rank);
        waitFor(HWOcrRankFragment.class);
        shown = texts(top().getView());
        assertContains(shown, "第1名", "67.0%", "共2位小伙伴", "赵小红", "50%正确");
        assertTrue(shown, shown.matches("(?s).*\\|\\d+秒\\|.*"));
    }

    /** The check tab's 分享 offers the platforms on a ground of its own, over the tab bar. */
    @Test
    public void shareFromTheCheckTabOffersThePlatformsOnAnOpaqueGround() throws Exception {
        signIn("13800000003");
        top().getView().findViewById(R.id.main_tab_ocr).performClick();
        run(1000);
        tab().getView().findViewById(R.id.tv_share).performClick();
        waitFor(ShareDialog.class);
        View sheet = (View) find(R.id.share_weixin_btn).getParent();
        Bitmap ground = Bitmap.createBitmap(sheet.getWidth(), sheet.getHeight(), Bitmap.Config.ARGB_8888);
        sheet.draw(new Canvas(ground));
        for (int y = 0; y < ground.getHeight(); y++) {
            for (int x = 0; x < ground.getWidth(); x++) {
                assertEquals(0xff, Color.alpha(ground.getPixel(x, y)));
            }
        }
    }

    /** The test data's photo, as the camera keeps it on the phone. */
    private static File copy(String resource) throws Exception {
        File copy = new File(Files.createTempDirectory("Camera").toFile(), new File(resource).getName());
        try (InputStream in = PhotoCheckJobsTest.class.getResourceAsStream(resource)) {
            Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return copy;
    }

    /** A phone without photos: the album that the camera opens says it has none. */
    @Test
    public void albumOfAPhoneWithoutPhotosSaysItHasNone() throws Exception {
        photo = null;
        openTheCamera();
        click(R.id.tv_album);
        waitFor(AlbumFragment.class);
        assertShown("暂无照片");
    }

    /** Signs in and has the gallery's photo checked from the check tab, through the guide, the camera and the album. */
    private void checkThePhoto() throws Exception {
        openTheCamera();
        pickThePhoto();
        waitFor(HomeworkSingleCheckResultFragment.class);
        // the photo is drawn once its sums' boxes are laid out on it (it is loaded in the background)
        waitForValue(() -> {
            ViewGroup pic = top().getView().findViewById(cn.cyvorio.scanthing.R.id.id_result_pic);
            return pic.isShown() && pic.getChildCount() > 0 && pic.getChildAt(0).getWidth() > 0 ? true : null;
        }, 20000);
    }

    /** Signs in and opens the camera from the check tab, through the guide. */
    private void openTheCamera() throws Exception {
        signIn("13800000003");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        top().getView().findViewById(R.id.main_tab_ocr).performClick();
        run(1000);
        // the shoot button carries its word over it
        View shoot = tab().getView().findViewById(R.id.shoot_img);
        assertTrue(inWindow(shoot).contains(inWindow(findText(tab().getView(), "拍照"))));
        shoot.performClick();
        // The first time, the check's video guide, and from it the camera.
        waitFor(OcrVideoGuideFragment.class);
        click(R.id.txt_paizhao);
        waitFor(ShootFragment.class);
    }

    /** From the camera to the album, where the gallery's photo is picked. */
    private void pickThePhoto() throws Exception {
        click(R.id.tv_album);
        waitFor(AlbumFragment.class);
        RecyclerView grid = top().getView().findViewById(cn.cyvorio.scanthing.R.id.recyclerview);
        find(waitForValue(() -> grid.getChildAt(0)), CheckView.class).performClick();
        run(300);
        click(cn.cyvorio.scanthing.R.id.button_apply);
    }

    /** The main screen's check tab. */
    private ShootAndCorrectFragment tab() {
        ShootAndCorrectFragment tab = null;
        for (Fragment f : top().getChildFragmentManager().getFragments()) {
            tab = f instanceof ShootAndCorrectFragment ? (ShootAndCorrectFragment) f : tab;
        }
        return tab;
    }

    /** The view and all views inside it. */
    private static java.util.List<View> all(View view) {
        java.util.List<View> views = new java.util.ArrayList<>();
        views.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views.addAll(all(((ViewGroup) view).getChildAt(i)));
        }
        return views;
    }
}
