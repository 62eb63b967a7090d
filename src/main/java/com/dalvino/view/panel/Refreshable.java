/*
 * Declares a single no-argument refresh callback for implementers to run on demand.
 */
package com.dalvino.view.panel;

public interface Refreshable {

    void refresh();

}
