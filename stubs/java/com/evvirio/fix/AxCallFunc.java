/*
 * Stand-in for the maker's FIX SDK (com.evvirio.fix), written from this project's calls alone:
 * the callback that gets the reply of a request sent with JFixSess.asyncMore.
 */
package com.evvirio.fix;

public interface AxCallFunc {

	/**
	 * Called once the first answer of the reply is in (or the call failed): sess reads that answer,
	 * and more() steps through the rest.
	 */
	boolean onReply(JFixSess sess, JFixComm fixComm);
}
