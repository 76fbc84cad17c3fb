package com.cyvorio.rc.commons.services;

public interface ChivoxService {
    public static class VoiceState {
    }
}
