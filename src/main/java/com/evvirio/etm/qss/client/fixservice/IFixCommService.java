/*
 * Contract for calling numbered remote functions, identified by headNo, with inputs keyed by
 * integer field numbers. Overloads differ in their output spec. A List of field numbers gives
 * results keyed by field number, and a Map from field number to String gives results keyed by
 * String. Each shape has a variant that also names a node, list variants that return many rows,
 * and variants that return a PageBean for a given pageNo and pageSize. Asynchronous variants take
 * an AxCallFunc instead of an output spec. Separate calls expose the session and connection, and
 * stream values through writeStart, write and writeEnd.
 */
package com.evvirio.etm.qss.client.fixservice;

import com.evvirio.etm.qss.client.fixservice.bean.PageBean;
import com.evvirio.etm.qss.client.fixservice.bean.ResultBean;
import com.evvirio.fix.AxCallFunc;
import com.evvirio.fix.JFixComm;
import com.evvirio.fix.JFixSess;

import java.util.List;
import java.util.Map;

/**
 * FIX通讯层
 * @Descritpion 负责流量申请以及一切FIX业务操作
 */
public interface IFixCommService {

    /**
     * Stores free-form client text; its use is up to the implementation.
     */
    void setClientInfo(String clientInfo);

    /**
     * Single-row call: outFIDs lists the field numbers to return, and the result map is keyed by
     * those same numbers.
     */
    public ResultBean<Map<Integer, String>> callHeadFunc(final int headNo, final Map<Integer, String> inParam, final List<Integer> outFIDs);

    /**
     * Single-row call: the result is keyed by String instead of field number, with outFIDs giving
     * a String for each field number.
     */
    public ResultBean<Map<String, String>> callHeadFunc(final int headNo, final Map<Integer, String> inParam, final Map<Integer, String> outFIDs);

    public ResultBean<Map<Integer, String>> callHeadFunc(final int headNo, final Map<Integer, String> inParam, final List<Integer> outFIDs, String node);

    public ResultBean<Map<String, String>> callHeadFunc(final int headNo, final Map<Integer, String> inParam, final Map<Integer, String> outFIDs, String node);

    /**
     * No output spec is passed here, because the reply is delivered to callFunc; the returned
     * ResultBean covers only the outcome of sending.
     */
    public ResultBean<Map<String, String>> callAsyncHeadFunc(final int headNo, final Map<Integer, String> inParam, AxCallFunc callFunc);

    public ResultBean<Map<String, String>> callAsyncHeadFunc(final int headNo, final Map<Integer, String> inParam, String node, AxCallFunc callFunc);

    /**
     * Multi-row form of callHeadFunc, with one map per returned row.
     */
    public ResultBean<List<Map<Integer, String>>> callHeadFunc2list(final int headNo, final Map<Integer, String> inParam, final List<Integer> outFIDs);

    public ResultBean<List<Map<String, String>>> callHeadFunc2list(final int headNo, final Map<Integer, String> inParam, final Map<Integer, String> outFIDs);

    public ResultBean<List<Map<Integer, String>>> callHeadFunc2list(final int headNo, final Map<Integer, String> inParam, final List<Integer> outFIDs, final String node);

    public ResultBean<List<Map<String, String>>> callHeadFunc2list(final int headNo, final Map<Integer, String> inParam,
                                                                   final Map<Integer, String> outFIDs, final String node);

    /**
     * Paged multi-row call: pageNo and pageSize are longs, and the result is a PageBean instead of
     * a ResultBean.
     */
    public PageBean<Map<Integer, String>> callHeadFunc2listWithMemPage(int headNo, Map<Integer, String> inParam, List<Integer> outFIDs,
                                                                       long pageNo, long pageSize);

    public PageBean<Map<String, String>> callHeadFunc2listWithMemPage(int headNo, Map<Integer, String> inParam, Map<Integer, String> outFIDs,
                                                                      long pageNo, long pageSize);

    public PageBean<Map<Integer, String>> callHeadFunc2listWithMemPage(int headNo, Map<Integer, String> inParam, List<Integer> outFIDs,
                                                                       String node, long pageNo, long pageSize);

    public PageBean<Map<String, String>> callHeadFunc2listWithMemPage(int headNo, Map<Integer, String> inParam, Map<Integer, String> outFIDs,
                                                                      String node, long pageNo, long pageSize);

    JFixSess getJFixSess();
    
    /**
     * Fetches a whole named table as one MemRecord, which can then be read row by row or indexed.
     */
    ResultBean<MemRecord> getTableData2MemRecord(String tableName);

	public JFixComm getJFixComm();
	
	public void setEnablePrintParams(boolean enable);

	/**
	 * Setter and getter for the WTLY value, which the implementation holds as state.
	 */
	void setWTLY(String wtly);

	String getWTLY();
	
	String getNode();

    /**
     * The write calls always take the session explicitly. write puts one value under field number
     * fid.
     */
    void writeStart(JFixSess sess);
    void write(JFixSess session, int fid, String value);
    void writeEnd(JFixSess session);

}
