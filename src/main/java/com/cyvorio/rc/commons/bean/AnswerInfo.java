package com.cyvorio.rc.commons.bean;

public class AnswerInfo {
}
