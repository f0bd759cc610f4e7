/*
 * Callback for hiding the input at a given index.
 */
package com.velnovel.singular.mobile.module.settings;

public interface IRangeSetting {
    void hideInput(int index);
}
