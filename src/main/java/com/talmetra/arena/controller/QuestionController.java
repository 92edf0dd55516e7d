/*
 * Sends GET requests for the arena's question sets, poems and scores through the shared BaseHttp
 * client; ServerUrl.of rewrites each URL so a configured origin replaces the host. params() turns
 * alternating name and value arguments into request parameters.
 */
package com.talmetra.arena.controller;

import com.norsario.scanner.net.BaseHttp;
import com.norsario.scanner.net.async.RequestParams;
import com.ralnetor.compostion.utils.ServerUrl;
import com.talmetra.arena.net.async.AsyncHttpResponseHandler;

/**
 * The arena's question sets, poems and scores; replies go to the handler on the main thread.
 */
public class QuestionController {

	private static RequestParams params(Object... pairs) {
		RequestParams params = new RequestParams();
		// Arguments must alternate name, value; an odd count throws
		// ArrayIndexOutOfBoundsException, and a non-String name throws ClassCastException.
		// String.valueOf turns ("id", 7) into id=7, and a null value into "null".
		for (int i = 0; i < pairs.length; i += 2) {
			params.put((String) pairs[i], String.valueOf(pairs[i + 1]));
		}
		return params;
	}

	public void loadQuesiontByParams(AsyncHttpResponseHandler handler, int subjectId, int gradeId, int semesterId) {
		BaseHttp.client().get(ServerUrl.of("https://arena.example/arena/questions"),
				params("subjectId", subjectId, "gradeId", gradeId, "semesterId", semesterId), handler);
	}

	public void fetchCDayQuestions(AsyncHttpResponseHandler handler, int subjectId) {
		// Same endpoint as loadQuesiontByParams, filtered only by subject.
		BaseHttp.client().get(ServerUrl.of("https://arena.example/arena/questions"), params("subjectId", subjectId), handler);
	}

	public void fetchPoem(AsyncHttpResponseHandler handler, int poemId) {
		BaseHttp.client().get(ServerUrl.of("https://arena.example/arena/poem"), params("id", poemId), handler);
	}

	public void submitUserScore(AsyncHttpResponseHandler handler, int subjectId, int gradeId, int semesterId,
			int userId, long useTime, int score) {
		// The score is sent as query parameters of a GET, with useTime as a long.
		BaseHttp.client().get(ServerUrl.of("https://arena.example/arena/score"), params("subjectId", subjectId, "gradeId", gradeId,
				"semesterId", semesterId, "userId", userId, "useTime", useTime, "score", score), handler);
	}
}
