/*
 * Keeps one login token per HTTP session under a fixed attribute, letting the session's inactivity
 * timeout govern its lifetime; reads and deletes succeed only when the given key equals the stored
 * token's value.
 */
package com.bellavia.storage;

import com.help.AbstractLoginToken;
import com.help.common.exception.UnifyErrorCode;
import com.help.common.exception.UnifyException;
import com.help.common.util.Compare;
import com.help.constraint.IHelpSystemComponent;

import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;

public class HttpSessionTokenStorage<T extends AbstractLoginToken> implements ITokenStorege<T>, IHelpSystemComponent {

	@Autowired
	HttpSession session;
	private static final String LOGIN_INFO_SESSION_KEY = "session_id_loginInfo";

	@Override
	public String getName() {
		return "Token保持服务-SESSION";
	}

	/**
	 * Token保持，使用SESSION存储
	 */
	@Override
	public void save(T token, long expireMs) {
		// Converts to whole seconds with truncation: 1800000 ms gives 1800, while anything under
		// 1000 ms gives 0.
		this.session.setMaxInactiveInterval((int) (expireMs / 1000));
		this.session.setAttribute(LOGIN_INFO_SESSION_KEY, token);
	}

	@Override
	public void delete(String key) {
		// With no token stored, deletion silently does nothing; a stored token with a different
		// key raises an error instead.
		T loginInfo = (T) this.session.getAttribute(LOGIN_INFO_SESSION_KEY);
		if (loginInfo != null && Compare.equals(loginInfo.getToken(), key)) {
			this.session.removeAttribute(LOGIN_INFO_SESSION_KEY);
		} else if (loginInfo != null) {
			throw new UnifyException(UnifyErrorCode.UNKNOW_FAIL, "不允许操作其他用户的Token");
		}
	}

	@Override
	public T get(String key) {
		T loginInfo = (T) this.session.getAttribute(LOGIN_INFO_SESSION_KEY);
		if (loginInfo != null && !Compare.equals(loginInfo.getToken(), key)) {
			return null;
		}
		return loginInfo;
	}

	@Override
	public void refresh(String key, long expireMs) {
	}

}
