/*
 * Serializable counters for one topic: id, sid, sum, comments, shares, likes and parts. toString
 * prints every field in declaration order.
 */
package com.sohu.cyan.android.sdk.entity;

import java.io.Serializable;

public class TopicCount implements Serializable {
	private static final long serialVersionUID = -7740966888063456797L;
	public long id;
	public String sid;
	public int sum;
	public int comments;
	public int shares;
	public int likes;
	public int parts;
	
	@Override
	public String toString() {
		return "TopicCount {id=" + id + ", sid=" + sid + ", sum=" + sum
				+ ", comments=" + comments + ", shares=" + shares + ", likes="
				+ likes + ", parts=" + parts   +"}";
	}
}
