package com.sohu.cyan.android.sdk.entity;

import java.io.Serializable;

/**
 * An entry of a score response's extension list; its callers read none of its fields.
 */
public class CommentExt implements Serializable {
	private static final long serialVersionUID = 1L;
}
