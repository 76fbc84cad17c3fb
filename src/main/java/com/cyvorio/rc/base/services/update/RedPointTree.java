/*
 * Holds a root RedPointNode built from ConstUtils.RedPoint.count, created with each tree.
 */
package com.cyvorio.rc.base.services.update;

import com.cyvorio.rc.modules.utils.ConstUtils;

public class RedPointTree {

    private RedPointNode root = new RedPointNode(ConstUtils.RedPoint.count);

}
