/*
 * Exposes login, current-user and logout endpoints over an injected token context. Login builds a
 * UserToken for the given user name, hands it to saveToken and answers its key. The other two
 * endpoints act on whatever token the context finds for the current request.
 */
package com.bellavia.example;

import com.help.ITokenContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class LoginController {

    Logger logger = LoggerFactory.getLogger(LoginController.class);

    @Autowired
    ITokenContext<UserToken> tokenContext;

    /**
     * Answers the new token's key; in COOKIE mode the cookie is set too.
     */
    @PostMapping("/login")
    public String login(@RequestParam String user) {
        UserToken token = new UserToken();
        token.setUser(user);
        // The answered key is read only after saveToken, because the freshly built token carries
        // no key before that call.
        tokenContext.saveToken(token);
        logger.info("login {}", user);
        return token.getToken() + "\n";
    }

    @GetMapping("/me")
    public String me() {
        UserToken token = tokenContext.getCurrentToken();
        logger.info("me");
        // A request whose token is not found gets a plain message rather than an error.
        if (token == null) {
            return "no token\n";
        }
        return token.getUser() + ", logged in at " + token.getLoginTime() + "\n";
    }

    @PostMapping("/logout")
    public String logout() {
        tokenContext.removeToken();
        logger.info("logout");
        return "logged out\n";
    }
}
