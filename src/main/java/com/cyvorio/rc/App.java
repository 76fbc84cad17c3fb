package com.cyvorio.rc;

import android.os.Process;

import com.solsabex.framework.app.activity.bean.BasicUserInfo;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.base.service.share.ShareServiceImpl;
import com.cyvorio.rc.base.services.errorcode.ErrorCodeServiceImpl;
import com.cyvorio.rc.base.services.audio.AudioServiceGradedImpl;
import com.cyvorio.rc.base.services.audio.MultiAudioPlayServiceImpl;
import com.cyvorio.rc.base.services.eye.EyeProtectionServiceImpl;
import com.cyvorio.rc.base.services.question.QuestionServiceImpl;
import com.cyvorio.rc.base.services.security.SecurityServiceImpl;
import com.cyvorio.rc.base.services.umeng.UmengServiceImpl;
import com.cyvorio.rc.base.services.update.RedPointServiceImpl;
import com.cyvorio.rc.commons.services.Manual;
import com.cyvorio.rc.commons.services.module.ModuleManager;
import com.cyvorio.rc.modules.blockade.service.IntegralServiceImpl;
import com.cyvorio.rc.base.db.CyvorioDataBase;
import com.cyvorio.rc.modules.utils.BoxErrorMap;
import com.cyvorio.rc.modules.utils.BoxServiceManager;
import com.cyvorio.rc.modules.utils.BoxTaskBuilder;
import com.example.rapid.arena.ArenaModule;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.download.task.TaskFactory;
import com.solsabex.framework.error.ErrorManager;

/**
 * The application (the manifest's android:name): the framework's BaseApp, with the app's own
 * services registered under the names that the code looks them up by.
 */
public class App extends BaseApp {

    /**
     * Students on each side of a class PK: the "N人挑战赛" and "N V N" labels and the error text
     * for a class with fewer students.
     */
    public static int maxRetries = 5;

    public static int pkCountLabel = maxRetries;

    @Override
    public void onCreate() {
        super.onCreate();
        registerService("com.cyvorio.errorcode", new ErrorCodeServiceImpl());
        registerService("com.cyvorio.eye", new EyeProtectionServiceImpl());
        registerService("service_share", new ShareServiceImpl());
        registerService("com.cyvorio.security", new SecurityServiceImpl());
        registerService("service_umeng", new UmengServiceImpl());
        registerService("srv_bg_audio_graded", new AudioServiceGradedImpl());
        registerService("srv_multi_video_play", new MultiAudioPlayServiceImpl());
        registerService("com.cyvorio.questionType", new QuestionServiceImpl());
        registerService("com.cyvorio.redpoint", new RedPointServiceImpl());
        registerService("com.cyvorio.module_manager", new ModuleManager());
        registerService("com.cyvorio.wb_integral", new IntegralServiceImpl());
        registerService("com.cyvorio.wb_manual", new Manual.ManualServiceImpl());
        initCore();
    }

    /**
     * The app's own services (the login service among them) and modules, and the framework's
     * error texts, database and download tasks.
     */
    private void initCore() {
        new BoxServiceManager().initServices();
        ModuleManager moduleManager = (ModuleManager) getSystemService("com.cyvorio.module_manager");
        moduleManager.registerModule("module_id_cyvorio_main", new RootModule());
        moduleManager.registerModule("arena", new ArenaModule());
        ErrorManager.getErrorManager().setErrorMap(new BoxErrorMap());
        DataBaseManager.getDataBaseManager().addDataBase(new CyvorioDataBase());
        TaskFactory.setTaskBuilder(new BoxTaskBuilder());
    }

    /**
     * The signed-in user as the framework keeps it, or null.
     */
    public static BasicUserInfo getBasicUserInfo() {
        return getUserInfo();
    }

    /**
     * Ends the app's process; the caller finishes its activity.
     */
    public void exitApp() {
        Process.killProcess(Process.myPid());
    }
}
