package com.evvirio.etm.qss.client.fixservice.bean;

import java.util.List;

/**
 * 分页结果: the rows of one page and the total count of rows
 */
public class PageBean<T> extends ResultBean<List<T>> {
	private Long total;

	public Long getTotal() {
		return total;
	}

	public void setTotal(Long total) {
		this.total = total;
	}
}
