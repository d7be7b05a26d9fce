// Stand-in for the maker's com.help framework, which is not fetched: only what this starter calls.
package com.help;

public interface ITokenContext<T extends AbstractLoginToken> {

    void saveToken(T token);

    void refresh();

    void removeToken();

    T getCurrentToken();

    T getToken(String token);

    String getCurrentTokenKey();
}
