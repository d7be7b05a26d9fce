/*
 * Boots a small application with its own login controller and drives it through MockMvc. The tests
 * check that keys are found by cookie, header and parameter, that controller calls refresh the
 * token's lifetime, and that logout removes the token. They also check the logging-context value,
 * the session cookie system properties, and that a session-backed storage bean displaces the local
 * one. The storage bean is spied, so its real behaviour stays and its calls can be verified.
 */
package com.bellavia.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.verify;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.cookie;

import com.bellavia.storage.HttpSessionTokenStorage;
import com.bellavia.storage.ITokenStorege;
import com.bellavia.storage.LocalTokenStorage;
import com.help.AbstractLoginToken;
import com.help.ITokenContext;

import java.util.concurrent.CompletableFuture;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.slf4j.MDC;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.SpyBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * The caller's part: a small application and controller; the starter's beans come from its spring.factories.
 */
@SpringBootTest(classes = TokenApplicationTest.App.class)
@AutoConfigureMockMvc
class TokenApplicationTest {

    /**
     * The nested controller is imported explicitly; the session storage bean appears only when the
     * test.session-storage property is set.
     */
    @SpringBootApplication
    @Import(LoginController.class)
    static class App {
        /**
         * When this bean exists, no LocalTokenStorage bean is created, which the nested test
         * asserts.
         */
        @Bean
        @ConditionalOnProperty("test.session-storage")
        HttpSessionTokenStorage<Login> httpSessionTokenStorage() {
            return new HttpSessionTokenStorage<>();
        }
    }

    static class Login extends AbstractLoginToken {
    }

    @RestController
    static class LoginController {
        @Autowired
        ITokenContext<Login> tokenContext;

        @PostMapping("/login")
        String login() {
            Login token = new Login();
            tokenContext.saveToken(token);
            return token.getToken();
        }

        @GetMapping("/me")
        String me() {
            Login token = tokenContext.getCurrentToken();
            // "none" marks a request for which the context found no token.
            return token == null ? "none" : token.getToken();
        }

        @PostMapping("/logout")
        void logout() {
            tokenContext.removeToken();
        }

        /**
         * Returns the "token" logging-context entry as it stands during the request, so a test can
         * see what was put there.
         */
        @GetMapping("/mdc")
        String mdc() {
            return MDC.get("token");
        }
    }

    @Autowired
    MockMvc mvc;

    @Autowired
    ITokenContext<Login> tokenContext;

    @SpyBean
    ITokenStorege<?> storage;

    @Test
    void loginFindsTheTokenByCookieHeaderAndParameterUntilLogout() throws Exception {
        // Login sets an HttpOnly "token" cookie and answers the key in the body.
        String key = mvc.perform(post("/login")).andExpect(cookie().httpOnly("token", true)).andReturn().getResponse().getContentAsString();
        mvc.perform(get("/me").cookie(new Cookie("token", key))).andExpect(content().string(key));
        // 1800000 ms is 30 × 60 × 1000, the default lifetime, so this verifies that the call to
        // /me refreshed this key for that lifetime.
        verify(storage).refresh(key, 1800000L);
        // The same key is also accepted as a header and as a request parameter.
        mvc.perform(get("/me").header("token", key)).andExpect(content().string(key));
        mvc.perform(get("/me").param("token", key)).andExpect(content().string(key));

        // With no key at all, and with an unknown key, no token is found.
        mvc.perform(get("/me")).andExpect(content().string("none"));
        mvc.perform(get("/me").header("token", "unknown")).andExpect(content().string("none"));
        // Looked up on another thread outside any request, even a known key yields null.
        assertNull(CompletableFuture.supplyAsync(() -> tokenContext.getToken(key)).get());

        // Logout finds the key through the header and removes the token, so the next lookup fails.
        mvc.perform(post("/logout").header("token", key));
        mvc.perform(get("/me").header("token", key)).andExpect(content().string("none"));
    }

    @Test
    void logContextHoldsTheKeysHashAndSessionCookieDefaultsAreSet() throws Exception {
        // The logging context holds the fixed digest of the key "abc", not the key itself.
        mvc.perform(get("/mdc").header("token", "abc")).andExpect(content().string("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad"));
        // Starting the application leaves these session cookie settings in the system properties.
        assertEquals("JSESSIONID", System.getProperty("server.servlet.session.cookie.name"));
        assertEquals("true", System.getProperty("server.servlet.session.cookie.http-only"));
    }

    @Nested
    @TestPropertySource(properties = "test.session-storage=true")
    class SessionStorage {
        @Autowired
        ApplicationContext context;

        @Autowired
        MockMvc mvc;

        @Test
        void anOwnStorageReplacesTheLocalOneAndKeepsTheTokenInTheSession() throws Exception {
            // The application's own storage displaces the local one, so no LocalTokenStorage bean
            // exists.
            assertTrue(context.getBeansOfType(LocalTokenStorage.class).isEmpty());
            MockHttpSession session = new MockHttpSession();
            String key = mvc.perform(post("/login").session(session)).andReturn().getResponse().getContentAsString();
            mvc.perform(get("/me").session(session).header("token", key)).andExpect(content().string(key));
            // The same key sent with a different session finds nothing, because the token is kept
            // in the session it was saved in.
            mvc.perform(get("/me").session(new MockHttpSession()).header("token", key)).andExpect(content().string("none"));
        }
    }
}
