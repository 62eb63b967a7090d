package com.dalvino.provider.bll.api;

/** The purchase history that the history screen's presenter is given (through its own module). */
public interface HistoryRepository {
}
