package com.cyvorio.rc.commons.services;

public interface QuestionService {
}
