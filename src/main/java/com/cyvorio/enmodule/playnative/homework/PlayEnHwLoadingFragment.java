package com.cyvorio.enmodule.playnative.homework;

/**
 * The loading stage of an English homework or match homework.
 */
public class PlayEnHwLoadingFragment extends PlayHWLoadingFragment {
}
