package com.cyvorio.chmodule.playnative.lightcourse;

import com.cyvorio.chmodule.playnative.base.PlayHWLoadingFragment;

/**
 * Loads the practice questions of a light course lesson.
 */
public class PlayLightCourseLoadingFragment extends PlayHWLoadingFragment {
}
