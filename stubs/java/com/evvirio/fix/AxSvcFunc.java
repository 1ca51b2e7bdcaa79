/*
 * Stand-in for the maker's FIX SDK (com.evvirio.fix), written from this project's calls alone:
 * the handler that JFixComm.registerSvc takes for a service name.
 */
package com.evvirio.fix;

public interface AxSvcFunc {

	/**
	 * Called when the middleware routes a call to the registered name: sess holds the request
	 * items and takes the answers (createAnswerMul, setItem, write, createNextAnswer, CreateEndMark).
	 * A reply left open is closed when this returns.
	 */
	boolean onSvc(JFixSess sess, JFixComm fixComm);
}
