/*
 * An empty Serializable type with no fields or methods.
 */
package com.cyvorio.rc.base.bean;

import java.io.Serializable;

public class Bookinfo implements Serializable {}
