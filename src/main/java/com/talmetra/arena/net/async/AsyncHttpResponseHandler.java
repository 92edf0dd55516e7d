package com.talmetra.arena.net.async;

/**
 * The arena's name for the shared handler; requests go through
 * com.norsario.scanner.net.BaseHttp.client().
 */
public class AsyncHttpResponseHandler extends com.norsario.scanner.net.async.AsyncHttpResponseHandler {
}
