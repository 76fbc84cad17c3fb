/*
 * Declares an empty utility class with no members or behavior.
 */
package com.cyvorio.rc.modules.play;

public class QuestionUtil {

}
