package com.cyvorio.rc.commons.ai.bean;

public class OnlineAIHomeworkInfo {
}
