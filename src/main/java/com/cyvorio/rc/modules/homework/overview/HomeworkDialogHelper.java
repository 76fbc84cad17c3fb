/*
 * Holds no members; the private constructor prevents creating instances from outside the class.
 */
package com.cyvorio.rc.modules.homework.overview;

public class HomeworkDialogHelper {

    private HomeworkDialogHelper() {

    }

}
