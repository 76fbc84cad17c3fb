package com.solsabex.framework.service;

/** Holds the observer type through which a changed value is handed on. */
public class Observable {

    public interface Observer<T> {
        void onChanged(T value);
    }
}
