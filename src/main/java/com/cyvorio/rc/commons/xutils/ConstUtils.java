/*
 * Holds a shared bundle key for subject type and three empty nested namespaces.
 */
package com.cyvorio.rc.commons.xutils;

public class ConstUtils {

    public static String bundleArgsSubjectType = "bundle_args_subject_type";//Bundle传参的科目类型字段

    public class Adventure {
    }

    public class BukeListening {
    }

    public class Web {
    }

}
