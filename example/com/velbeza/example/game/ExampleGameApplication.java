package com.velbeza.example.game;

import android.app.Application;
import android.content.Context;

import com.ixlavik.single.pack.Whale;

/**
 * The example game's Application: hands its two start-up events to Whale, as the SDK asks.
 */
public class ExampleGameApplication extends Application {
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		Whale.onAppAttachBaseContext(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Whale.onAppCreate(this);
	}
}
