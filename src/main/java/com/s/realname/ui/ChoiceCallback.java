/*
 * Receives the user's choice: true on accept, false on refuse.
 */
package com.s.realname.ui;

public interface ChoiceCallback {
    void ChosenResult(boolean agree);
}
