/*
 * Sends GET requests to the arena's check and register endpoints through BaseHttp, with hosts
 * rewritten by ServerUrl.of; the raw reply goes to the handler.
 */
package com.talmetra.arena.controller;

import com.norsario.scanner.net.BaseHttp;
import com.norsario.scanner.net.async.RequestParams;
import com.ralnetor.compostion.utils.ServerUrl;
import com.talmetra.arena.module.UserModule;
import com.talmetra.arena.net.async.AsyncHttpResponseHandler;

/**
 * The arena's device registration: check a device's code, register a user name for it.
 */
public class UserController {

	public void checkUserReg(String regNumber, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		// The code is sent as given, with no check here for null or empty.
		params.put("regNumber", regNumber);
		BaseHttp.client().get(ServerUrl.of("https://arena.example/arena/check"), params, handler);
	}

	public void UserReg(UserModule user, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		// Only the user name and registration code of the UserModule are sent.
		params.put("userName", user.getUserName());
		params.put("userRegCode", user.getUserRegCode());
		BaseHttp.client().get(ServerUrl.of("https://arena.example/arena/register"), params, handler);
	}
}
