/*
 * Implements RedPointService with an observer and a tree created for each instance; releaseAll
 * does nothing.
 */
package com.cyvorio.rc.base.services.update;

public class RedPointServiceImpl implements RedPointService {

    private RedPointObserver observer = new RedPointObserver();

    private RedPointTree tree = new RedPointTree();

    @Override
    public void releaseAll() {

    }

}
