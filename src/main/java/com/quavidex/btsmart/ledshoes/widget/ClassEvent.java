/*
 * Holds one text message, which toString prints after "msg:".
 */
package com.quavidex.btsmart.ledshoes.widget;

public class ClassEvent {
	public String msg;

	public ClassEvent() {

	}

	@Override
	public String toString() {
		return "msg:" + msg;
	}
}
