package com.cyvorio.rc.commons.xutils;

import com.solsabex.framework.utils.BaseApp;

import java.io.File;

/**
 * The app's directories, as the common code names them: those of the app's DirContext, and the
 * template directory.
 */
public class DirContext extends com.cyvorio.rc.base.utils.DirContext {

    /** Where the downloaded question templates are unpacked. */
    public static File getTemplateDir() {
        File dir = new File(BaseApp.getAppContext().getFilesDir(), "template");
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }
}
