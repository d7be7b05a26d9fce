/*
 * Exercises local storage directly: lookups of live, expired and unknown keys, refresh semantics
 * and the sweep.
 */
package com.bellavia.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.help.AbstractLoginToken;

import java.util.Collections;

import org.junit.jupiter.api.Test;

class LocalTokenStorageTest {

	LocalTokenStorage<AbstractLoginToken> storage = new LocalTokenStorage<>();

	AbstractLoginToken token(String key) {
		AbstractLoginToken token = new AbstractLoginToken() {
		};
		token.setToken(key);
		return token;
	}

	@Test
	void getsLiveTokensOnlyUntilDeleted() {
		AbstractLoginToken live = token("live");
		storage.save(live, 60000);
		// An expireMs of -1 makes the entry expired as soon as it is saved.
		storage.save(token("expired"), -1);
		assertSame(live, storage.get("live"));
		assertNull(storage.get("expired"));
		assertNull(storage.get("unknown"));
		storage.delete("live");
		assertNull(storage.get("live"));
	}

	@Test
	void refreshSetsANewLifetimeOfLiveTokensOnly() {
		storage.save(token("live"), 60000);
		// Refreshing with -1 expires the live token at once; the later refresh with 60000 finds it
		// expired and does not revive it.
		storage.refresh("live", -1);
		assertNull(storage.get("live"));
		storage.refresh("live", 60000);
		assertNull(storage.get("live"));
	}

	@Test
	void sweepDropsExpiredTokensAndKeepsLiveOnes() {
		storage.save(token("live"), 60000);
		storage.save(token("expired"), -1);
		// The sweep is called directly here rather than waiting for its schedule.
		storage.clearExpired();
		// Only the live key is left in the map after the sweep.
		assertEquals(Collections.singleton("live"), storage.tokens.keySet());
	}
}
