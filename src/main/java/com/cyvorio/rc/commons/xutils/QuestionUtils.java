package com.cyvorio.rc.commons.xutils;

public class QuestionUtils {
}
