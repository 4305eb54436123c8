package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * Stand-in for the Unity engine's player: a plain view that renders nothing. Every message sent
 * to the game's scripts is logged under the tag "Unity" as object.method(argument), so a run and
 * a test can read what the engine was sent.
 */
public class UnityPlayer extends FrameLayout {
	public UnityPlayer(Context context) {
		super(context);
	}

	public static void UnitySendMessage(String object, String method, String argument) {
		Log.i("Unity", object + "." + method + "(" + argument + ")");
	}

	public void pause() {
		Log.i("Unity", "pause");
	}

	public void resume() {
		Log.i("Unity", "resume");
	}

	public void quit() {
		Log.i("Unity", "quit");
	}
}
