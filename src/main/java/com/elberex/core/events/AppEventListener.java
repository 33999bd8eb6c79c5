package com.elberex.core.events;

import androidx.annotation.NonNull;

/**
 * Наблюдатель за событиями, диспатчимыми в "шину"
 */
public interface AppEventListener {

	/**
	 * Called for every event fired on the bus; the listener checks the event type itself.
	 */
	void onEvent(@NonNull AppEvent action);

}
