package com.dalvino.provider.bll.api;


/** The market layer's settings store, for code that keeps its own values there. */
public interface DataRepository {
}
