/*
 * Groups event constants by feature in nested classes, none of which declares a constant yet.
 */
package com.cyvorio.rc.commons.xutils;

/**
 * 事件常量类
 * 
 */
public class BoxLogConstant {

  public static class Home {
  }

  public static class OralVoxEvent {
  }

  public static class Reading {
  }

}
