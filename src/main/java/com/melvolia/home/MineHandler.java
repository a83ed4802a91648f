/*
 * Message handler owned by MineFragment. Its handleMessage returns at once for every message code,
 * including 100 to 102, so no message changes anything.
 */
package com.melvolia.home;

import android.os.Handler;
import android.os.Message;

class MineHandler extends Handler {

	final MineFragment mineFragment;

	MineHandler(MineFragment mineFragment) {
		super();
		this.mineFragment = mineFragment;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		default:
			return;
		case 100:
			return;
		case 101:
			return;
		case 102:
			return;
		}
	}
}
