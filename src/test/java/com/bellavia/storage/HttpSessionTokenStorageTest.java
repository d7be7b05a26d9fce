/*
 * Checks that session storage keeps one token under its own key in a mock session and rejects
 * deletes for any other key.
 */
package com.bellavia.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.help.AbstractLoginToken;
import com.help.common.exception.UnifyException;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;

class HttpSessionTokenStorageTest {

	@Test
	void keepsOnlyThisSessionsTokenUnderItsOwnKey() {
		HttpSessionTokenStorage<AbstractLoginToken> storage = new HttpSessionTokenStorage<>();
		// The session field is assigned directly, so no request context is needed.
		storage.session = new MockHttpSession();
		AbstractLoginToken token = new AbstractLoginToken() {
		};
		token.setToken("mine");

		storage.save(token, 90500);
		// 90500 ms becomes 90 seconds: the session timeout is set in whole seconds with the
		// fraction dropped.
		assertEquals(90, storage.session.getMaxInactiveInterval());
		assertSame(token, storage.get("mine"));
		assertNull(storage.get("other"));

		// Deleting another key throws, and the stored token stays in place.
		assertThrows(UnifyException.class, () -> storage.delete("other"));
		assertSame(token, storage.get("mine"));
		storage.delete("mine");
		assertNull(storage.get("mine"));
	}
}
