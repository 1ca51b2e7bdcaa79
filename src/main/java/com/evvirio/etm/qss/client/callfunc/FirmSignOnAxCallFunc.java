/*
 * Callback for asynchronous calls; onReply ignores its session and connection arguments and always
 * returns true.
 */
package com.evvirio.etm.qss.client.callfunc;

import com.evvirio.fix.AxCallFunc;
import com.evvirio.fix.JFixComm;
import com.evvirio.fix.JFixSess;

public class FirmSignOnAxCallFunc implements AxCallFunc {
	
	@Override
	public boolean onReply(JFixSess sess, JFixComm fixComm) {
		return true;
	}

}
