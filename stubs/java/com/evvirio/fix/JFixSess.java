/*
 * Stand-in for the maker's FIX SDK (com.evvirio.fix), written from this project's calls alone:
 * one request to the middleware and its answers or, handed to an AxSvcFunc, one routed call and
 * the reply to it.
 */
package com.evvirio.fix;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class JFixSess {
	final BlockingQueue<Frame> replies = new LinkedBlockingQueue<Frame>();
	private final JFixComm comm;
	/** the request being built, or the routed call being served */
	private final Frame request;
	/** the answer that getItem reads; for a served call, the call itself */
	private Frame current = new Frame(Frame.ANSWER, 0);
	/** the answer a handler is building; null outside a served call */
	private Frame answer;
	private AxCallFunc callFunc;
	private boolean sent;
	private boolean ended;
	private boolean endMark;
	private long count;

	JFixSess(JFixComm comm) {
		this.comm = comm;
		this.request = new Frame(Frame.CALL, 0);
	}

	JFixSess(JFixComm comm, Frame call) {
		this.comm = comm;
		this.request = call;
		this.current = call;
		this.sent = true;
		this.answer = new Frame(Frame.ANSWER, call.id);
	}

	public void setNode(String node) {
		request.node = node;
	}

	public void setWTLY(String wtly) {
		request.wtly = wtly;
	}

	public void setCallFunc(AxCallFunc callFunc) {
		this.callFunc = callFunc;
	}

	/** Starts a request for function head. */
	public void createHead(int head) {
		request.func = String.valueOf(head);
		request.items.clear();
	}

	private Frame target() {
		return answer != null ? answer : request;
	}

	public void setBuf(long tag, byte[] value) {
		target().items.put(tag, value);
	}

	public void setString(long tag, String value) {
		target().item(tag, value);
	}

	public void setItem(long tag, String value) {
		target().item(tag, value);
	}

	public void setInt(long tag, int value) {
		target().item(tag, String.valueOf(value));
	}

	/**
	 * Sends the request on its first call, then steps to the next answer: false after the last one,
	 * or when the link fails or no answer comes in time (then a negative code and a message).
	 */
	public boolean more() {
		if (!sent && !send()) {
			return false;
		}
		if (ended) {
			return false;
		}
		Frame f = null;
		try {
			f = replies.poll(JFixComm.TIMEOUT_MS, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (f == null || f.type != Frame.ANSWER) {
			ended = true;
			comm.pending.remove(request.id);
			if (f == null || f.type == Frame.LOST) {
				return fail(f == null ? "no answer in time" : "link to the middleware lost");
			}
			return false;
		}
		current = f;
		count++;
		return true;
	}

	/** Sends the request; the reply goes to the AxCallFunc set by setCallFunc. */
	public boolean asyncMore() {
		if (!send()) {
			return false;
		}
		comm.pool.execute(() -> {
			more();
			if (callFunc != null) {
				callFunc.onReply(this, comm);
			}
		});
		return true;
	}

	private boolean send() {
		sent = true;
		request.id = comm.nextId();
		comm.pending.put(request.id, this);
		try {
			comm.send(request);
			return true;
		} catch (IOException e) {
			comm.pending.remove(request.id);
			ended = true;
			return fail(e.getMessage());
		}
	}

	private boolean fail(String msg) {
		current = new Frame(Frame.ANSWER, 0).item(507, "-2").item(508, msg);
		return false;
	}

	public String getItem(long tag) {
		return current.item(tag);
	}

	/** The binary row of the current answer. */
	public byte[] getItemBuf() {
		return current.buf;
	}

	/** Tag 507 of the current answer, 1 when it has none. */
	public int getCode() {
		String code = current.item(507).trim();
		if (code.isEmpty()) {
			return 1;
		}
		try {
			return Integer.parseInt(code);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public String getErrMsg() {
		return current.item(508);
	}

	/** The answers received so far. */
	public long getCount() {
		return count;
	}

	public void createAnswerMul() {
		createNextAnswer();
	}

	public void createNextAnswer() {
		answer = new Frame(Frame.ANSWER, request.id);
	}

	public void CreateEndMark() {
		endMark = true;
	}

	/** Sends the answer being built, or the end mark that closes the reply. */
	public void write() {
		if (ended) {
			return;
		}
		ended = endMark;
		try {
			comm.send(endMark ? new Frame(Frame.END, request.id) : answer);
		} catch (IOException e) {
			ended = true;
		}
	}

	void closeReply() {
		endMark = true;
		write();
	}
}
