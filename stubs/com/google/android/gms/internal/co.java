/*
 * Stand-in for a Play Services internal value class (outside code, not served): holds the field values
 * that its parcel creator in location.internal read, in the creator's order.
 */
package com.google.android.gms.internal;

public class co {
    public final Object[] values;

    public co(Object... values) {
        this.values = values;
    }
}
