package com.cyvorio.rc.commons.services.integral;

import com.cyvorio.rc.commons.bean.LevelUpgradeInfo;

/**
 * Told of each change of the user's integral: the new integral, a change code (0 when it came
 * from an answer), the integral level and its name, and the level upgrade it brings if any.
 */
public interface IntegralListener {
    void onIntegralChange(int integral, int type, int level, String levelName, LevelUpgradeInfo levelUpgradeInfo);
}
