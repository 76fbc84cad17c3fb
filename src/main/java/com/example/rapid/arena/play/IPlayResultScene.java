/*
 * Declares a nested callback with a finish signal and a Bundle result.
 */
package com.example.rapid.arena.play;

import android.os.Bundle;

public interface IPlayResultScene {

    interface ResultListener {
        void onFinish();
        void onResult(Bundle bundle);
    }

}
