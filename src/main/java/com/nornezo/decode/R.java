package com.nornezo.decode;

public final class R {
}
