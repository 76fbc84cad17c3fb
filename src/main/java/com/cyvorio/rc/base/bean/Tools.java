/*
 * Declares an empty class in the bean package, with no members.
 */
package com.cyvorio.rc.base.bean;

public class Tools {}
