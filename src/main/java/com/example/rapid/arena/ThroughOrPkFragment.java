/*
 * Holds a callback interface that reports completion as success or failure.
 */
package com.example.rapid.arena;

public class ThroughOrPkFragment {

    //完成监听，触发回调
    public interface FinishListener<T> {
        void onSuccess();

        void onFailure();
    }
}
