/*
 * Callback that receives the previous and the new value of type T together.
 */
package com.braderix.smsexport.bundle.util;

public interface OnValueChangedListener<T> {
    void onChanged(T oldValue, T newValue);
}
