/*
 * Empty marker interface; implementing it adds no methods or state.
 */
package com.dalvino.commonview.focus.model;

public interface FocusOutline {
}
