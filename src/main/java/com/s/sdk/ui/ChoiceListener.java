/*
 * Callback receiving whether the user accepted or refused a choice.
 */
package com.s.sdk.ui;

public interface ChoiceListener {
   void ChosenResult(boolean accept);
}
