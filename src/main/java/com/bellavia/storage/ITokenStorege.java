package com.bellavia.storage;

import com.help.AbstractLoginToken;

/**
 * Token存储器
 */
public interface ITokenStorege<T extends AbstractLoginToken> {

	/**
	 * Stores the token under its key, living expireMs from now.
	 */
	void save(T token, long expireMs);

	/**
	 * The live token of this key, or null.
	 */
	T get(String key);

	void delete(String key);

	/**
	 * Lets a live token of this key live expireMs from now.
	 */
	void refresh(String key, long expireMs);
}
