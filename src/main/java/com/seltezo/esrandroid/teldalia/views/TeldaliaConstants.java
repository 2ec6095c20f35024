/*
 * Declares no members; being final, it cannot be subclassed.
 */
package com.seltezo.esrandroid.teldalia.views;

public final class TeldaliaConstants {}
