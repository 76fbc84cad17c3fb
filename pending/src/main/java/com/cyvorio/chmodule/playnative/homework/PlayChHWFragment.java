package com.cyvorio.chmodule.playnative.homework;

import com.cyvorio.chmodule.playnative.base.PlayChNativeFragment;

/**
 * Plays a Chinese homework and hands its answers in.
 */
public class PlayChHWFragment extends PlayChNativeFragment {
}
