/*
 * Chain of command parsers: each doParse handles a command or calls doNext to pass it on, and the
 * chain stops silently at a handler whose next is null.
 */
package com.ixdalix.util;

public abstract class CommandCallbackHandler {
	protected CommandCallbackHandler next;
	
	CommandCallbackHandler(CommandCallbackHandler next) {
		this.next = next;
	}
	
	void doNext(String cmd){
		if(next != null) next.doParse(cmd);
	}
	abstract void doParse(String cmd);
}
