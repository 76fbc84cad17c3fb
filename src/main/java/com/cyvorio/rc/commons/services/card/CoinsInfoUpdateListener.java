/*
 * Declares no methods, and CardServiceObserver neither registers nor notifies it.
 */
package com.cyvorio.rc.commons.services.card;

public interface CoinsInfoUpdateListener {
}
