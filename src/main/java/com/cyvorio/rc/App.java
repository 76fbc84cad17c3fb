package com.cyvorio.rc;

import android.os.Process;

import com.solsabex.framework.app.activity.bean.BasicUserInfo;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.download.task.TaskFactory;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.base.service.share.ShareServiceImpl;
import com.cyvorio.chmodule.ChModule;
import com.cyvorio.enmodule.EnModule;
import com.cyvorio.rc.base.db.CyvorioDataBase;
import com.cyvorio.rc.base.utils.ProtectEyesManager;
import com.cyvorio.rc.commons.services.module.ModuleManager;
import com.cyvorio.rc.modules.utils.BoxErrorMap;
import com.cyvorio.rc.modules.utils.BoxServiceManager;
import com.cyvorio.rc.modules.utils.BoxTaskBuilder;
import com.example.rapid.arena.ArenaModule;

/**
 * The application (the manifest's android:name): the framework's BaseApp, with the app's own
 * services registered under the names that the code looks them up by (BoxServiceManager), and
 * the modules whose scenes and actions the module manager finds by id.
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
        // The app's services (the fragments' UIFragmentHelper under "ui_helper_svs" among them),
        // its error texts, its database, its download tasks and the modules whose scenes and
        // actions the module manager finds by id.
        new BoxServiceManager().initServices();
        // Eye protection counts the started activities to time the 15- and 30-minute reminders.
        registerActivityLifecycleCallbacks(ProtectEyesManager.getInstance());
        ErrorManager.getErrorManager().setErrorMap(new BoxErrorMap());
        DataBaseManager.getDataBaseManager().addDataBase(new CyvorioDataBase());
        TaskFactory.setTaskBuilder(new BoxTaskBuilder());
        registerService("service_share", new ShareServiceImpl());
        ModuleManager moduleManager = (ModuleManager) getSystemService("com.cyvorio.module_manager");
        moduleManager.registerModule("module_id_cyvorio_main", new RootModule());
        // The wrong-question book's scene (correctNotebookTotalFragment) stands among the main module's.
        moduleManager.registerModule("exercise", new RootModule());
        moduleManager.registerModule("arena", new ArenaModule());
        moduleManager.registerModule("enmodule", new EnModule());
        moduleManager.registerModule("chmodule", new ChModule());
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
