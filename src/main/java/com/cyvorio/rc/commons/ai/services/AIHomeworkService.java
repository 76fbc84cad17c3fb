package com.cyvorio.rc.commons.ai.services;

/**
 * The service "com.cyvorio.rc.service_aiHomeworkRestore": takes up the user's unfinished AI
 * homework again.
 */
public interface AIHomeworkService {

    /** Reads the user's unfinished AI homework from the server and keeps it on the device. */
    void restore();
}
