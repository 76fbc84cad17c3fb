package com.cyvorio.rc.commons.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.cyvorio.rc.JobTestSupport;
import com.cyvorio.rc.commons.bean.LevelUpgradeInfo;
import com.cyvorio.rc.commons.services.card.CardInfoUpdateListener;
import com.cyvorio.rc.commons.services.integral.IntegralListener;
import com.cyvorio.rc.commons.services.integral.IntegralService;
import com.cyvorio.rc.commons.services.permission.PermissionItem;
import com.cyvorio.rc.commons.services.permission.PermissionRequestListener;
import com.cyvorio.rc.commons.services.permission.PermissionService;
import com.cyvorio.rc.commons.services.permission.PermissionServiceImpl;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalRecordListener;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalService;
import com.cyvorio.rc.commons.services.voxeval.VoxResult;
import com.cyvorio.rc.commons.xutils.WebUtils;
import com.cyvorio.rc.modules.blockade.rank.NewCountryRankFragment;
import com.cyvorio.rc.modules.main.WebFragment;
import com.solsabex.framework.app.activity.NavigateActivity;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.BaseApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.StubServer;

/**
 * The common services as App registers them: the module manager runs an action on the module
 * that owns it, the card service reads the study cards the stand-in server holds, the integral
 * service hears the integral the server holds for the user, and the permission service tells a granted permission from a denied one.
 * The voice-evaluation service has the server's stand-in engine score what the microphone hears.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonServicesTest extends JobTestSupport {

    @Before
    public void pointAppAtServer() throws Exception {
        // As the debug screen switches to the custom environment.
        pointServicesAt(server);
    }

    @Test
    public void moduleManagerRunsTheMainModulesActionByName() {
        NavigateActivity activity = Robolectric.buildActivity(NavigateActivity.class).setup().get();
        HostFragment host = BaseUIFragment.newFragment(activity, HostFragment.class);
        activity.showFragment(host);
        shadowOf(Looper.getMainLooper()).idle();

        WebUtils.openHybirdUrlInMain(host, server.baseUrl() + "/page");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getTopFragment() instanceof WebFragment);
        assertEquals(server.baseUrl() + "/page", activity.getTopFragment().getArguments().getString("weburl"));
    }

    @Test
    public void cardServiceReadsTheStudyCardsTheServerHolds() throws Exception {
        signInThroughLoginService();
        StubServer.setPaid("2001", true);

        CardService cards = (CardService) BaseApp.getAppContext().getSystemService("com.cyvorio.card");
        final boolean[] updated = new boolean[1];
        cards.getObserver().addCardInfoListener(new CardInfoUpdateListener() {
            @Override
            public void onCardInfoUpdate() {
                updated[0] = true;
            }
        });
        cards.fetchCardInfo();
        assertTrue(waitUntil(() -> updated[0]));
        assertEquals(1, cards.getStudyCard());
    }

    @Test
    public void integralServiceHearsTheIntegralTheServerHolds() throws Exception {
        NavigateActivity activity = signInThroughLoginService();
        IntegralService integral = (IntegralService) BaseApp.getAppContext().getSystemService("com.cyvorio.wb_integral");
        final int[] heard = {-1};
        integral.getIntegralObserver().addIntegralListener(new IntegralListener() {
            @Override
            public void onIntegralChange(int value, int type, int level, String levelName, LevelUpgradeInfo upgrade) {
                heard[0] = value;
            }
        });
        // The national ranking screen reads the user's integral (the seed's 120) from the server and tells the service.
        activity.showFragment(BaseUIFragment.newFragment(activity, NewCountryRankFragment.class));
        waitUntil(() -> heard[0] >= 0);
        assertEquals(120, heard[0]);
    }

    @Test
    public void permissionServiceReportsGrantedAndDenied() {
        NavigateActivity activity = Robolectric.buildActivity(NavigateActivity.class).setup().get();
        PermissionService service = (PermissionService) BaseApp.getAppContext().getSystemService("service_permission");
        final List<String> heard = new ArrayList<>();
        service.getPermissionObserver().addPermissionRequestListener(new PermissionRequestListener() {
            @Override
            public void onPermissionGranted(String permission) {
                heard.add("granted");
            }

            @Override
            public void onPermissionDenied(String permission) {
                heard.add("denied");
            }

            @Override
            public void onPermissionDisabled(String permission) {
                heard.add("disabled");
            }
        });

        String audio = Manifest.permission.RECORD_AUDIO;
        shadowOf(activity.getApplication()).grantPermissions(audio);
        assertEquals(PermissionItem.State.OPEN, service.getPermissionState(activity, audio));
        service.requestPermissions(activity, new String[]{audio});

        shadowOf(activity.getApplication()).denyPermissions(audio);
        assertEquals(PermissionItem.State.CLOSE, service.getPermissionState(activity, audio));
        service.requestPermissions(activity, new String[]{audio});
        shadowOf(Looper.getMainLooper()).idle();
        PermissionServiceImpl.RequestFragment request = (PermissionServiceImpl.RequestFragment)
                activity.getSupportFragmentManager().findFragmentByTag("permission_request");
        // The user says no on the system's dialog, first with the question still to be asked
        // again, then for good.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(audio, true);
        request.onRequestPermissionsResult(0x5e, new String[]{audio}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(audio, false);
        request.onRequestPermissionsResult(0x5e, new String[]{audio}, new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals(Arrays.asList("granted", "denied", "disabled"), heard);
    }

    @Test
    public void voxEvalServiceScoresTheRecordingOnTheServersEngine() throws Exception {
        // The microphone hears a voice (a 440 Hz tone) for the first second, then silence.
        final int[] samples = new int[1];
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audio, int offset, int size, boolean blocking) {
                for (int i = offset; i + 1 < offset + size; i += 2, samples[0]++) {
                    short sample = samples[0] < 16000 ? (short) (8000 * Math.sin(2 * Math.PI * 440 * samples[0] / 16000)) : 0;
                    audio[i] = (byte) sample;
                    audio[i + 1] = (byte) (sample >> 8);
                }
                return size;
            }
        });
        VoxResult heard = evaluateTwoSecondsOf(samples);

        // Two seconds were recorded: the voiced first word scores full, the silent last none.
        assertEquals("你", heard.spellScores.get(0).getKey());
        assertEquals("100", heard.spellScores.get(0).getValue());
        assertEquals("0", heard.spellScores.get(3).getValue());
        assertTrue(heard.overall > 0 && heard.overall < 100);
    }

    @Test
    public void voxEvalServiceReadsOnAfterTheMicrophoneFailsOnce() throws Exception {
        // The microphone's first read fails (-3, an invalid operation); then it hears a voice.
        final int[] samples = {-1};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audio, int offset, int size, boolean blocking) {
                if (samples[0]++ < 0) {
                    return -3;
                }
                for (int i = offset; i + 1 < offset + size; i += 2, samples[0]++) {
                    short sample = (short) (8000 * Math.sin(2 * Math.PI * 440 * samples[0] / 16000));
                    audio[i] = (byte) sample;
                    audio[i + 1] = (byte) (sample >> 8);
                }
                return size;
            }
        });
        VoxResult heard = evaluateTwoSecondsOf(samples);

        // The recording goes on and is scored.
        assertEquals("你", heard.spellScores.get(0).getKey());
        assertEquals("100", heard.spellScores.get(0).getValue());
    }

    /**
     * Signs in and has the service score "你好世界" as the voice keyboard sets it up (Chinese,
     * subject 1; the question's key; then the text), stopped once two seconds of samples were read
     * or it ended; returns its result.
     */
    private VoxResult evaluateTwoSecondsOf(final int[] samples) throws Exception {
        signInThroughLoginService();
        VoxEvalService vox = (VoxEvalService) BaseApp.getAppContext().getSystemService("vox_eval_srv");
        vox.init(BaseApp.getAppContext());
        vox.setVolume(1);
        vox.setUserId("question-1");
        final VoxResult[] heard = new VoxResult[1];
        final boolean[] done = new boolean[1];
        vox.startEvalText(BaseApp.getAppContext(), VoxEvalService.VoxType.cn_sent_score, 0, "你好世界", new VoxEvalRecordListener() {
            @Override
            public void onRecordResult(int status, boolean finish, String msg, VoxResult result) {
                heard[0] = result;
                done[0] = true;
            }

            @Override
            public void onRecordError(int errorCode) {
                done[0] = true;
            }
        });
        waitUntil(() -> samples[0] >= 32000 || done[0]);
        vox.stop();
        assertTrue(waitUntil(() -> done[0]));

        return heard[0];
    }
}
