/*
 * Callback for download results; null signals every attempt failed.
 */
package com.dalvino.download;

public interface Complete {
	public void complete(Object obj);
}
