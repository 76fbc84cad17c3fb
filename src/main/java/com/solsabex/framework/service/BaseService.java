package com.solsabex.framework.service;

/** A service the app registers by name and looks up with getSystemService(name). */
public interface BaseService {

    /** Frees what the service holds; called when the app shuts its services down. */
    void releaseAll();
}
