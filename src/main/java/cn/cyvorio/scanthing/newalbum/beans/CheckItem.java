/*
 * Pairs a display name with one TaskDetail from a check result.
 */
package cn.cyvorio.scanthing.newalbum.beans;

import java.io.Serializable;

public class CheckItem implements Serializable {

    public CheckResult.TaskDetail taskDetail;

    public String name;

}
