package com.Galmetix.bodyfa2t.util;

/**
 * Type of UserscreenActivity's mSystemUiHider field, which nothing calls.
 */
public abstract class SystemUiHider {
}
