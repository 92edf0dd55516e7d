/*
 * Lets a user register by name or skip straight to the main screen. submitInformation reads the
 * trimmed name, rejects an empty one with a toast, and sends a UserModule with that name and the
 * stored registration code through UserController, whose reply goes to submitHandler. A
 * registration that succeeds saves the returned user id and continues through ignore, the same
 * path the skip button takes.
 */
package com.talmetra.arena;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnetor.compostion.R;
import com.talmetra.arena.controller.UserController;
import com.talmetra.arena.json.QuestionDataUtil;
import com.talmetra.arena.module.UserModule;
import com.talmetra.arena.module.UserRegModule;
import com.talmetra.arena.net.async.AsyncHttpResponseHandler;
import com.talmetra.arena.tools.ClassUtils;
import com.talmetra.arena.tools.SharedUtils;
import com.talmetra.arena.tools.ToastUtil;
import com.talmetra.arena.widget.LoadingView;

import org.apache.http.Header;

/*
 * 用户注册页面
 * */
public class RegeditActivity extends Activity {
	/**
	 * Same value as the errorCode that submitHandler treats as a successful registration.
	 */
	private static final int CODE_SUCCESS = 1;
	private static final int CODE_UNKNOWN_ERROR = 2;
	private static final int CODE_EMAIL_EXIST = 7;
	private static final int CODE_USER_NAME_EXIST = 8;
	private static final int CODE_DB_ERROR = 9;

	protected EditText uNameText;
	protected TextView ignoreBtn;
	protected TextView submitBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.arena_user_reg);
		initViews();
	}

	private void initViews() {
		uNameText = (EditText) findViewById(R.id.uNameText);
		ignoreBtn = (TextView) findViewById(R.id.ignoreBtn);
		ignoreBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ignoreBtn();
			}
		});

		submitBtn = (TextView) findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitBtn();
			}
		});
	}

	void submitBtn() {
		submitInformation();
	}

	void ignoreBtn() {
		ignore();
	}

	/**
	 * Finishing after starting the main screen keeps Back from returning to this form.
	 */
	private void ignore() {
		startActivity(new Intent(RegeditActivity.this, ArenaMainActivity.class));
		finish();
	}

	private void submitInformation() {
		String uName;

		// Trimming first means a name made only of spaces counts as empty and is rejected.
		uName = uNameText.getText().toString().trim();

		if (TextUtils.isEmpty(uName)) {

			ToastUtil.showShort(RegeditActivity.this, "用户名不能为空！");
			return;
		}

		UserModule userModule = new UserModule();
		userModule.setUserName(uName);
		// 获得用户的注册码
		userModule.setUserRegCode(SharedUtils.getUserRegNumber(this));

		submit(userModule);

	}

	private void submit(UserModule userModule) {
		UserController userController = new UserController();
		userController.UserReg(userModule, submitHandler);
	}

	/**
	 * The loading view keyed by soleCode covers the request from onStart to onFinish; the result
	 * itself is read in onSuccess(int, String).
	 */
	private AsyncHttpResponseHandler submitHandler = new AsyncHttpResponseHandler() {
		final long soleCode = ClassUtils.getSoleCode(RegeditActivity.class);

		@Override
		public void onStart() {
			LoadingView.showLoading(RegeditActivity.this, soleCode);
			super.onStart();
		}

		@Override
		public void onFinish() {
			LoadingView.hideLoading(soleCode);
			super.onFinish();
		}

		@Override
		public void onSuccess(String content) {

		}

		public void onSuccess(int statusCode, Header[] headers, String content) {
			super.onSuccess(statusCode, headers, content);

		}

		public void onSuccess(int statusCode, String content) {
			// The server's message is toasted for any reply that parses. Only errorCode 1 saves
			// the user id and leaves, so on other codes the form stays open for another try, and
			// non-200 or unparsable replies show nothing.
			if (statusCode == 200) {
				UserRegModule mUserRegModule = QuestionDataUtil
						.parseUserRegModule(content);
				if (mUserRegModule != null) {
					ToastUtil.showShort(RegeditActivity.this,
							mUserRegModule.getMsg());
					int errorCode = mUserRegModule.getErrorCode();
					if (errorCode == 1) {
						SharedUtils.saveUserID(RegeditActivity.this,
								mUserRegModule.getUser_id());
						ignore();
					}
				}
			}
		}

		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);

		}

	};

}
