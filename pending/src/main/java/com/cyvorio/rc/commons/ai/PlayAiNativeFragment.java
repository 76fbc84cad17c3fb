package com.cyvorio.rc.commons.ai;

import com.cyvorio.rc.modules.playnative.base.PlayNativeFragment;

/**
 * The play page of an AI homework: its questions play as those of any homework.
 */
public class PlayAiNativeFragment extends PlayNativeFragment {
}
