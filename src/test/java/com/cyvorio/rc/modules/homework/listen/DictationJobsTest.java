package com.cyvorio.rc.modules.homework.listen;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;

import com.cyvorio.chmodule.playnative.homework.dictation.ChListenResultFragment;
import com.cyvorio.enmodule.playnative.homework.dictation.EnDictationTransitionFragment;
import com.cyvorio.enmodule.playnative.homework.dictation.EnPhotoEditFragment;
import com.cyvorio.enmodule.playnative.homework.dictation.EnShootFragment;
import com.cyvorio.rc.JobTestSupport;
import com.cyvorio.rc.commons.services.permission.PermissionServiceImpl;
import com.cyvorio.rc.modules.homework.overview.HomeworkDicOverviewFragment;
import com.cyvorio.rc.modules.homeworkCheck.PhotoCheckJobsTest;
import com.cyvorio.rc.modules.main.MainFragment;
import com.cyvorio.rc.student.R;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import backend.ServicesRoutes;
import cn.cyvorio.scanthing.newalbum.AlbumFragment;
import cn.cyvorio.scanthing.widget.CheckView;

/**
 * The dictation jobs from the app's start against the stand-in server, the seed's first student
 * signed in: a Chinese dictation's words are read out, the page of written words is photographed
 * (picked from the phone's gallery, which holds one photo), uploaded and handed in, and its result
 * shows that photo and the time from the first word read out to the hand-in, and back from it is the
 * homework list; an English dictation
 * on paper, after its intro, likewise, its result waiting for the teacher's check.
 */
@RunWith(RobolectricTestRunner.class)
public class DictationJobsTest extends JobTestSupport {

    @Before
    public void fillGallery() throws Exception {
        PhotoCheckJobsTest.photo = new File(Files.createTempDirectory("Camera").toFile(), "words.png");
        try (InputStream in = getClass().getResourceAsStream("/homeworkCheck/sums.png")) {
            Files.copy(in, PhotoCheckJobsTest.photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Robolectric.setupContentProvider(PhotoCheckJobsTest.Gallery.class, MediaStore.AUTHORITY);
    }

    /** Opens the album from the camera screen and takes the gallery's photo. */
    private void pickGalleryPhoto(int albumId) throws Exception {
        click(albumId);
        waitFor(AlbumFragment.class);
        RecyclerView grid = top().getView().findViewById(cn.cyvorio.scanthing.R.id.recyclerview);
        find(waitForValue(() -> grid.getChildAt(0)), CheckView.class).performClick();
        run(300);
        click(cn.cyvorio.scanthing.R.id.button_apply);
    }

    @Test
    public void chineseDictationIsHeardPhotographedHandedInAndShowsItsResult() throws Exception {
        handInTheDictation();
        // handed in, the not-done page is gone: back from the overview is the homework list
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(MainFragment.class);
        assertShown("词语听写");
        // 班级 and back to 作业: the list, reloaded, shows the dictation handed in
        click(R.id.main_tab_classgroup);
        run(1000);
        assertTrue(waitUntil(() -> texts(homeworkRow("词语听写")).contains("已提交")));
    }

    /** With the online config's upload type 2 (UFile) the photo goes up through the UFile upload, and is handed in the same. */
    @Test
    public void dictationPhotoUploadedThroughUFileIsHandedIn() throws Exception {
        ServicesRoutes.setConfig("uploadConfig", new JSONObject().put("uploadServiceType", 2));
        handInTheDictation();
    }

    /** Signs in, hears the dictation, photographs the page (from the gallery) and hands it in. */
    private void handInTheDictation() throws Exception {
        signIn();
        openHomework("词语听写");
        press("开始听写");
        waitFor(ListenPrepareFragment.class);
        // the server's two words, at its speed
        assertShown("共2个单词，中速播放，听音频写出单词");
        press("开始听写");
        run(2000);
        activity.findViewById(cn.cyvorio.scanthing.R.id.tv_play_common_next).performClick();
        run(1000);
        activity.findViewById(cn.cyvorio.scanthing.R.id.tv_play_common_next).performClick();
        waitFor(ChListenResultFragment.class);
        click(R.id.listen_goto_photo);
        waitFor(CnShootFragment.class);
        pickGalleryPhoto(R.id.tv_album);
        waitFor(CnPhotoEditFragment.class);
        click(cn.cyvorio.scanthing.R.id.bt_ok);
        waitFor(CnDictationOverviewFragment.class);
        waitForToast("提交成功");
        // the minutes and seconds it took, and the photos handed in (the list's paper row shows with them)
        assertShown("练习概览", "00:0", "纸质作业");
        // not checked yet: the class's teacher's comment judges no rate (its text empty, nothing drawn)
        assertShown("王丽老师评语|纸质作业");
    }

    @Test
    public void englishPaperDictationIsHeardPhotographedHandedInAndShowsItsResult() throws Exception {
        signIn();
        // the camera and the photos allowed, as the phone asks on the camera screen
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openHomework("英语单词听写");
        press("开始听写");
        waitFor(EnDictationTransitionFragment.class);
        assertShown("纸上听写", "听音频，在纸上写出单词");
        // the paper dictation's steps, not the online one's
        assertNotNull(findShown(activity.getWindow().getDecorView(), com.cyvorio.enmodule.R.id.rl_paper_icons));
        assertNull(findShown(activity.getWindow().getDecorView(), com.cyvorio.enmodule.R.id.rl_online_icons));
        // the sound turned on, as the screen asks, before going on
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        click(com.cyvorio.enmodule.R.id.tv_next);
        // each word read out in its turn, out of the server's two
        assertShown("1/2");
        // the word's voice and its progress circle
        assertNotNull(findShown(activity.getWindow().getDecorView(), com.cyvorio.enmodule.R.id.fl_voice));
        activity.findViewById(cn.cyvorio.scanthing.R.id.tv_play_common_next).performClick();
        assertShown("2/2");
        activity.findViewById(cn.cyvorio.scanthing.R.id.tv_play_common_next).performClick();
        waitFor(EnShootFragment.class);
        pickGalleryPhoto(com.cyvorio.enmodule.R.id.tv_album);
        waitFor(HomeworkDicOverviewFragment.class);
        // the photo handed in, waiting for the teacher's check: no rate judged, no points won
        assertShown("练习概览", "|+0|", "纸质作业", "王丽老师评语|纸质作业");
    }

    @Test
    public void englishPaperDictationShutterTappedBeforeThePermissionsSetsTheCameraUpOnceGranted() throws Exception {
        signIn();
        openHomework("英语单词听写");
        press("开始听写");
        waitFor(EnDictationTransitionFragment.class);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        click(com.cyvorio.enmodule.R.id.tv_next);
        assertShown("1/2");
        activity.findViewById(cn.cyvorio.scanthing.R.id.tv_play_common_next).performClick();
        assertShown("2/2");
        activity.findViewById(cn.cyvorio.scanthing.R.id.tv_play_common_next).performClick();
        waitFor(EnShootFragment.class);
        // the shutter tapped while the phone still asks for the camera and the photos, then both allowed
        click(com.cyvorio.enmodule.R.id.iv_take);
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(activity.getApplication()).grantPermissions(asked);
        PermissionServiceImpl.RequestFragment request = (PermissionServiceImpl.RequestFragment)
                activity.getSupportFragmentManager().findFragmentByTag("permission_request");
        request.onRequestPermissionsResult(0x5e, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // the camera set up, and the shot taken opens its edit page
        waitFor(EnPhotoEditFragment.class);
    }
}
