/*
 * Single-method contract through which callers invoke startSupportModule on whatever
 * implementation is injected.
 */
package com.elberex.core.module;

public interface ModuleNavigation {
	void startSupportModule();
}
