package com.dalvino.controller;

/**
 * Puts a text (a hot word picked on the result side) into the search keyboard's input.
 */
public interface SearchInputController {

    void SearchInput(String text);
}
