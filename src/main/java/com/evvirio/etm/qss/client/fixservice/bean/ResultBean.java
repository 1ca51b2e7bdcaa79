/*
 * Carries one call's outcome: the success flag, the answer's code and message, and a typed
 * payload. PageBean extends it with a list payload and a total row count.
 */
package com.evvirio.etm.qss.client.fixservice.bean;

/**
 * 调用结果: success, code, msg and the object the call returns
 */
public class ResultBean<T> {
	private boolean success;
	private String code;
	private String msg;
	private T object;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public T getObject() {
		return object;
	}

	public void setObject(T object) {
		this.object = object;
	}
}
