// Stand-in for the maker's com.help framework, which is not fetched: only what this starter calls.
package com.help;

import java.io.Serializable;
import java.util.Date;

public abstract class AbstractLoginToken implements Serializable {

    private String token;

    private Date loginTime;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Date getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(Date loginTime) {
        this.loginTime = loginTime;
    }
}
