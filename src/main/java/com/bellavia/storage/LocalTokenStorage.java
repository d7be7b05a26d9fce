/*
 * Keeps tokens in a process-local concurrent map from key to an entry holding an absolute expiry
 * time. Reads treat expired entries as absent, refresh extends live entries only, and a sweep
 * scheduled with a 60-second fixed delay removes the expired entries that reads leave behind.
 */
package com.bellavia.storage;

import com.help.AbstractLoginToken;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.scheduling.annotation.Scheduled;

/**
 * Token保持，使用本地内存存储，不在集群实例间共享
 */
public class LocalTokenStorage<T extends AbstractLoginToken> implements ITokenStorege<T> {

	/**
	 * Concurrent because request threads and the scheduled sweep touch the map at the same time;
	 * it is package-visible so tests can inspect its keys.
	 */
	final Map<String, Entry<T>> tokens = new ConcurrentHashMap<>();

	@Override
	public void save(T token, long expireMs) {
		// Expiry is absolute: at now 1000 with expireMs 1800000, expireAt is 1801000. A second
		// save under the same key replaces the first entry.
		tokens.put(token.getToken(), new Entry<>(token, System.currentTimeMillis() + expireMs));
	}

	@Override
	public T get(String key) {
		Entry<T> entry = tokens.get(key);
		// An expired entry is not removed here; clearExpired drops it later.
		if (entry == null || entry.isExpired(System.currentTimeMillis())) {
			return null;
		}
		return entry.token;
	}

	@Override
	public void delete(String key) {
		tokens.remove(key);
	}

	@Override
	public void refresh(String key, long expireMs) {
		// computeIfPresent does nothing for an absent key, so refresh never creates an entry, and
		// it swaps the entry atomically against concurrent saves and deletes.
		long now = System.currentTimeMillis();
		// An expired entry is not brought back.
		tokens.computeIfPresent(key, (k, entry) -> entry.isExpired(now) ? entry : new Entry<>(entry.token, now + expireMs));
	}

	/**
	 * 定时清理过期Token
	 */
	@Scheduled(fixedDelay = 60000)
	public void clearExpired() {
		long now = System.currentTimeMillis();
		// removeIf on the values view removes the matching map entries themselves.
		tokens.values().removeIf(entry -> entry.isExpired(now));
	}

	/**
	 * Entries are immutable, so refresh replaces an entry rather than changing its expiry in
	 * place.
	 */
	private static class Entry<T> {
		final T token;
		final long expireAt;

		Entry(T token, long expireAt) {
			this.token = token;
			this.expireAt = expireAt;
		}

		boolean isExpired(long now) {
			// The check uses >=, so an expireMs of 0 or less yields an entry that is expired at
			// once.
			return now >= expireAt;
		}
	}
}
