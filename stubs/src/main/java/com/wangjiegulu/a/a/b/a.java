package com.wangjiegulu.a.a.b;

/**
 * Stand-in for the MVP library's presenter type: a presenter ends its work when the view it is
 * bound to is destroyed.
 */
public interface a extends com.wangjiegulu.a.a.a.a {
}
