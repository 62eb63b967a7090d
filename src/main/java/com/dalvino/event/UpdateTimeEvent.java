/*
 * Declares an empty Serializable class with no fields or behavior.
 */
package com.dalvino.event;

import java.io.Serializable;

public class UpdateTimeEvent implements Serializable {
}
