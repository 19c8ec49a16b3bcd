/*
 * Wraps the Whale SDK for one Activity. onCreate registers the init and login listeners and then
 * calls Whale.initialize and Whale.onCreate. Each lifecycle method forwards to the Whale call of
 * the same name. Each SDK callback the game gets goes through print into received, so a caller can
 * count the answers so far by that list's size. The three player actions each hand the SDK a
 * one-off listener that reports back the same way.
 */
package com.velbeza.example.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixlavik.single.pack.Whale;
import com.ixlavik.single.pack.entity.PayResult;
import com.ixlavik.single.pack.notifier.PayResultListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The example game's Activity: starts the SDK, forwards its lifecycle, and offers the player
 * three actions (a guest login, buying a gem, quitting). It prints each callback it receives.
 */
public class ExampleGameActivity extends Activity {
	public static final String GEM = "com.game.gem";
	/** Each callback the game received, in order. */
	public final List<String> received = new CopyOnWriteArrayList<String>();

	/**
	 * Records the line before echoing it. received is a copy-on-write list, so its size can be
	 * read while callbacks are still adding to it.
	 */
	void print(String line) {
		received.add(line);
		System.out.println("[game] " + line);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both listeners are set before Whale.initialize below, so they are already registered
		// when the SDK starts.
		Whale.setInitListener(new Whale.WhaleCallBack() {
			@Override
			public void onSucceeded(String response) {
				print("init: onSucceeded(" + response + ")");
			}

			@Override
			public void onFailed(int statusCode, String errorMessage) {
				print("init: onFailed(" + statusCode + ", " + errorMessage + ")");
			}
		});
		Whale.setWhaleLoginListener(new Whale.WhaleLoginListener() {
			@Override
			public void onLoginSuccess(Whale.UserInfo user) {
				print("login: onLoginSuccess(user " + user.username + ", open id " + user.openId + ")");
			}

			@Override
			public void onLoginFailed(int errorCode, String errorInfo) {
				print("login: onLoginFailed(" + errorCode + ", " + errorInfo + ")");
			}

			@Override
			public void onCancel() {
				print("login: onCancel()");
			}

			@Override
			public void onLoginOut() {
				print("login: onLoginOut()");
			}
		});
		Whale.initialize(this);
		Whale.onCreate(this);
	}

	/** The player asks for a guest login. */
	public void guestLogin() {
		Whale.guestLogin(this);
	}

	/** The player buys a gem. */
	public void buyGem() {
		// The result names the product it paid for. With GEM passed here, a matching answer prints
		// "product com.game.gem" along with the SDK's code and message.
		Whale.dskyPay(this, GEM, new PayResultListener() {
			@Override
			public void onPayNotify(PayResult result) {
				print("pay: onPayNotify(code " + result.code + ", " + result.message + ", product " + result.productId + ")");
			}
		});
	}

	/** The player leaves the game. */
	public void quit() {
		Whale.showExit(this, new Whale.ExitCallback() {
			@Override
			public void onExitConfirmed() {
				// The confirmation is recorded before finish starts the Activity's teardown.
				print("exit: onExitConfirmed()");
				finish();
			}

			@Override
			public void onExitCanceled() {
				print("exit: onExitCanceled()");
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		Whale.onStart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Whale.onRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Whale.onResume(this);
	}

	@Override
	protected void onPause() {
		// On the way down Whale is told before the framework's own teardown, the reverse of the
		// start-side methods, which call super first.
		Whale.onPause(this);
		super.onPause();
	}

	@Override
	protected void onStop() {
		Whale.onStop(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Whale.onDestroy(this);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Whale.onNewIntent(this, intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Whale.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Whale.onSaveInstanceState(this, outState);
	}
}
