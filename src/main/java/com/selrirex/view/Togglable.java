/*
 * Contract for views that switch between two visual states.
 */
package com.selrirex.view;

public interface Togglable{
	void setState(boolean state);
}
