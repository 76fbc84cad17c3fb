package com.cyvorio.rc.commons.services.voxeval;

import java.io.Serializable;

/**
 * The evaluation engine's check of a recording's audio (asked for with "AudioCheck": true).
 */
public class AudioCheck implements Serializable {
}
