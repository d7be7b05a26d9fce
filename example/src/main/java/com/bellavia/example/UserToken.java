/*
 * Login token type that adds a user name to the key and login time held by its base class.
 */
package com.bellavia.example;

import com.help.AbstractLoginToken;

public class UserToken extends AbstractLoginToken {

    private String user;

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
