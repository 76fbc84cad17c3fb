package com.cyvorio.rc.commons.ai.services;

public interface AIHomeworkService {
}
