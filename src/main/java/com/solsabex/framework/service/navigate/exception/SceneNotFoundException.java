package com.solsabex.framework.service.navigate.exception;

/**
 * Thrown when a scene name has no fragment class.
 */
public class SceneNotFoundException extends Exception {

    public SceneNotFoundException(String sceneName) {
        super("scene not found: " + sceneName);
    }
}
