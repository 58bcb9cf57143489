package com.valnonor.sdk.view;

/**
 * The charge screen's state.
 */
public class ChargeView {
    /** set once a charge has gone through */
    public static boolean ischarge = false;
}
