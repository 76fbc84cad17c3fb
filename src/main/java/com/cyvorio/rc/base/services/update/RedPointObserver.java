/*
 * Holds an initially empty list of RedPointListener instances and declares no methods.
 */
package com.cyvorio.rc.base.services.update;

import java.util.ArrayList;
import java.util.List;

public class RedPointObserver {

    private List<RedPointListener> listeners = new ArrayList<RedPointListener>();

}
