package com.elberex.modules;

/**
 * Every valid arguments must implement it interface.
 */
public interface ModuleArguments {
}
