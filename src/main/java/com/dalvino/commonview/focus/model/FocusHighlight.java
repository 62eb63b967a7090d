/*
 * Marker interface with no members; it only tags implementing types.
 */
package com.dalvino.commonview.focus.model;

public interface FocusHighlight {
}
