package com.cyvorio.chmodule.playnative.lightcourse;

import com.cyvorio.chmodule.playnative.base.PlayChNativeFragment;

/**
 * Plays the practice questions of a light course lesson.
 */
public class PlayLightCourseFragment extends PlayChNativeFragment {
}
