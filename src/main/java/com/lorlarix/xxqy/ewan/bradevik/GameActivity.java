package com.lorlarix.xxqy.ewan.bradevik;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity over the engine's: it holds the script bridge.
 */
public class GameActivity extends Cocos2dxActivity {
	protected AppInterface appInterface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
