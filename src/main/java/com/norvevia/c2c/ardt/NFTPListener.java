/*
 * Base listener whose NFTPEvent does nothing; subclasses override it to receive transfer events.
 */
package com.norvevia.c2c.ardt;

public class NFTPListener {
	protected void NFTPEvent(int FTLine, NFTPInfo info) {
	}
}
