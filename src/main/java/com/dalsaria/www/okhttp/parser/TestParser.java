/*
 * Ignores the response text and always returns a fresh, empty User.
 */
package com.dalsaria.www.okhttp.parser;

import com.dalsaria.www.okhttp.bean.User;

public class TestParser extends BaseParser<User> {

    @Override
    public User parse(String response) {
        return new User();
    }
}
