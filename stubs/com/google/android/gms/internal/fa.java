/*
 * Stand-in for a Play Services internal value class (outside code, not served): holds the field values
 * that its parcel creator in location.internal read, in the creator's order.
 */
package com.google.android.gms.internal;

public class fa {
    public final Object[] values;

    public fa(Object... values) {
        this.values = values;
    }
}
