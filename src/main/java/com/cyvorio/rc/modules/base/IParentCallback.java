/*
 * Callback that hands its implementer a BaseWebFragment and a typed value.
 */
package com.cyvorio.rc.modules.base;

import com.solsabex.framework.app.fragment.BaseWebFragment;

public interface IParentCallback<T> {

    void onCallback(BaseWebFragment baseFragment, T t);
}
