package com.cyvorio.chmodule.playnative.punch;

import com.cyvorio.chmodule.playnative.base.PlayHWLoadingFragment;

/**
 * Loads the questions of one homework of a daily punch task.
 */
public class PlayPunchHWLoadingFragment extends PlayHWLoadingFragment {
}
