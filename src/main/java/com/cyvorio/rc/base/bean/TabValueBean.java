/*
 * Empty class with no fields or methods of its own.
 */
package com.cyvorio.rc.base.bean;

public class TabValueBean {
}
