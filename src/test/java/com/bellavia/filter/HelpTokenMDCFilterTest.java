/*
 * Runs the filter with a mocked context that answers a given key, recording the "token"
 * logging-context value seen inside the chain and the value left after the filter returns.
 */
package com.bellavia.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.help.ITokenContext;

import org.junit.jupiter.api.Test;
import org.slf4j.MDC;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

class HelpTokenMDCFilterTest {

    String seen;

    /**
     * seen starts as "not called" so that a chain which never ran differs from one that saw null.
     */
    String filter(String key) throws Exception {
        ITokenContext<?> context = mock(ITokenContext.class);
        when(context.getCurrentTokenKey()).thenReturn(key);
        seen = "not called";
        new HelpTokenMDCFilter(context).doFilter(new MockHttpServletRequest(), new MockHttpServletResponse(), (request, response) -> seen = MDC.get("token"));
        return MDC.get("token");
    }

    @Test
    void putsTheKeysSha256HexIntoTheLogContextForTheChainOnly() throws Exception {
        // Null after the filter returns, so the entry exists only while the chain runs.
        assertNull(filter("abc"));
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", seen);
        // With no key the chain still runs (seen turns null rather than "not called"), but no
        // entry is put.
        assertNull(filter(null));
        assertNull(seen);
    }
}
