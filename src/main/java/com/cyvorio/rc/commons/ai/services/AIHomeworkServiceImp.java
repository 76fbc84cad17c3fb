package com.cyvorio.rc.commons.ai.services;

public class AIHomeworkServiceImp {
}
