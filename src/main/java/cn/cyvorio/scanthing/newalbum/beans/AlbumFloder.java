/*
 * A serializable type with no fields or methods.
 */
package cn.cyvorio.scanthing.newalbum.beans;

import java.io.Serializable;

public class AlbumFloder implements Serializable {

}
