/*
 * Sends numbered function requests over a shared JFixComm connection and turns the answers into
 * ResultBean or PageBean values. Each request first runs isConnect, which logs in again through
 * login when the connection is dead, making up to three attempts three seconds apart. It then
 * allocates a session, sets node, WTLY and head, writes every parameter, and reads answers with
 * more() or sends them with asyncMore(). The connection, the login settings, the client info and
 * the print switch are fields shared by all calls. An answer code above zero counts as success;
 * otherwise the code and a one-line message made by filterMsg are returned.
 */
package com.evvirio.etm.qss.client.fixservice;

import com.evvirio.etm.qss.client.fixservice.bean.PageBean;
import com.evvirio.etm.qss.client.fixservice.bean.ResultBean;
import com.evvirio.fix.AxCallFunc;
import com.evvirio.fix.JFixComm;
import com.evvirio.fix.JFixSess;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 通信服务基类
 */
public class FixCommonServiceImpl implements IFixCommService{
	Logger log = Logger.getLogger(FixCommonServiceImpl.class);
	/**
	 * Highest attempt number isConnect(int) accepts. The login inside isConnect() is attempt one,
	 * so one check runs at most three logins.
	 */
	private static final int RECONNECT_COUNT = 3;//重新连接次数
	/**
	 * Shared connection from which every request allocates its session and which login configures;
	 * it has to be injected before any call.
	 */
	private JFixComm fixcomm;
	/**
	 * Passed to every session through getWTLY; setWTLY changes it for all later requests.
	 */
	private String WTLY = "32";
	/**
	 * When true, debugPrintParams and debugPrintResult write each request and result to standard
	 * output.
	 */
	private boolean enablePrintParams ;
	/**
	 * Node for the overloads that take none. login overwrites it from fixCommInfoBean, so a value
	 * from setClientInfo lasts only until the next login.
	 */
	private String clientInfo;
	/**
	 * Source of every login setting; login reads it whenever fixcomm is set, so it must be
	 * injected too.
	 */
	private FixCommInfoBean fixCommInfoBean;
	
	public void setClientInfo(String clientInfo) {
		this.clientInfo = clientInfo;
	}

	public void setEnablePrintParams(boolean enablePrintParams) {
		this.enablePrintParams = enablePrintParams;
	}

	public void setWTLY(String wTLY) {
		WTLY = wTLY;
	}

	public String getWTLY() {
		return WTLY;
	}

	public void setFixcomm(JFixComm fixcomm) {
		this.fixcomm = fixcomm;
	}
	
	/**
	 * Returns true when the connection is alive or one login restores it; otherwise the retries in
	 * isConnect(int) decide the result.
	 */
	public boolean isConnect(){
		boolean result = false;
		if(fixcomm.isDead()){
			//链接断开重新连接
			log.info("创建链接!");
			boolean b = login();
			log.info("创建链接"+(b?"成功!":"失败!"));
			if(!b){
				//尝试RECONNECT_COUNT次重新连接
				return isConnect(2);
			}else{
				result = true;
			}
		}else{
			result = true;
		}
		return result;
	}
	
	/**
	 * Recursive retry: each failed login raises count by one, and a count above RECONNECT_COUNT
	 * returns false. Traced from isConnect(): count 2 and count 3 each wait three seconds and log
	 * in, and count 4 gives up. If the connection is no longer dead when checked, it returns true
	 * without waiting.
	 */
	public boolean isConnect(int count){
		boolean result = false;
		if(count<=RECONNECT_COUNT){
			if(fixcomm.isDead()){
				log.info("第["+count+"]次重新创建链接,3秒后开始链接...");
				try {
					// An interrupt is only logged, so the login still runs without the full wait.
					Thread.sleep(3000L);
				} catch (InterruptedException e) {
					log.info("Thread.sleep 异常: "+e.getMessage());
				}
				//链接断开重新连接
				boolean b = login();
				log.info("重新创建链接"+(b?"成功!":"失败!"));
				if(!b){
					count ++;
					return isConnect(count);
				}else{
					result = true;
				}
			}else{
				result = true;
			}
		}else{
			log.info("经过["+RECONNECT_COUNT+"]次链接尝试失败,系统放弃重新链接尝试...");
		}
		return result;
	}

	public void setFixCommInfoBean(FixCommInfoBean fixCommInfoBean) {
		this.fixCommInfoBean = fixCommInfoBean;
	}

	/**
	 * 登录通信服务器
	 */
	public boolean login(){
		// Applies the settings from fixCommInfoBean in order: app info, verification, trust list,
		// certificate, SSL and TLS. Only then does the login call that uses them run. The outcome
		// is logged and printed either way.
		if(fixcomm!=null){
			this.clientInfo = fixCommInfoBean.getClientInfo();
			//设置应用信息
			fixcomm.setAppInfo(fixCommInfoBean.getName(), fixCommInfoBean.getVersion());
			//设置是否验证
			fixcomm.setVerify(fixCommInfoBean.isVerify());
			List<String> trustList = fixCommInfoBean.getTrustList();
			//添加信任服务器
			for(String trust : trustList){
				fixcomm.addTrust(trust);
			}
			//设置客户端证书
			fixcomm.setCert(fixCommInfoBean.getCertPath(), fixCommInfoBean.getCertPwd());
			if(fixCommInfoBean.isEnableSSL())
				fixcomm.enableSSL();
			if(fixCommInfoBean.isEnableTLS())
				fixcomm.enableTLS();
			//登录通信服务器
			boolean login = fixcomm.login(fixCommInfoBean.getAddress(), fixCommInfoBean.getUser(), fixCommInfoBean.getPassword());
			// Only the server's error text is logged here; retrying is left to isConnect.
			if(!login){
				log.error("与中间件建立连接失败:"+fixcomm.getErrMsg());
				System.out.println("与中间件建立连接失败:"+fixcomm.getErrMsg());
			}else{
            	log.info("成功与中间件建立连接!");
            	System.out.println("成功与中间件建立连接!");
            }
			return login;
		}else{
			log.error("error:注入fixcomm对象为空");
			System.out.println("error:注入fixcomm对象为空");
			return false;
		}
	}
	
	/**
	 * 登出通信服务器
	 */
	public void logout(){
		fixcomm.close();
	}
	
	/**
	 * Hook applied to every request's parameters before they are printed and written. Here the map
	 * passes through unchanged, and a subclass can override it to rewrite keys or values.
	 */
	protected Map<Integer,String> warpParamMap(Map<Integer,String> paramMap){
		return paramMap;
	}
	
	/**
	 * Node for the overloads that take none: the client info from the last login, or a fixed
	 * default when that is null or empty.
	 */
	protected String getRequestClientInfo(){
		if(StringUtils.isEmpty(clientInfo)){
			String ip = "qss-client";
			String mac = "";
        	return ip +" "+ mac;
		}
		return clientInfo;
	}
	
	public String getNode(){
		return getRequestClientInfo();
	}
	
	/**
	 * 出参不分页不取最后应答状态
	 */
	public ResultBean<Map<Integer,String>> callHeadFunc(int head,Map<Integer,String> paramMap,List<Integer> rtKeyList){ 
		// Delegates with the node from getRequestClientInfo; the other short overloads do the
		// same.
		return callHeadFunc(head, paramMap, rtKeyList, getRequestClientInfo());
	}

	/**
	 * 出参不分页不取最后应答状态,rtKeyMap:如何区分固定值与变量
	 */
	public ResultBean<Map<String,String>> callHeadFunc(int head,Map<Integer,String> paramMap,Map<Integer,String> rtKeyMap){
		return callHeadFunc(head, paramMap, rtKeyMap, getRequestClientInfo());
	}
	
	/**
	 * 出参不分页不取最后应答状态
	 */
	public ResultBean<Map<Integer,String>> callHeadFunc(int head,Map<Integer,String> paramMap,List<Integer> rtKeyList,String node){
		// Single-answer request: only the first answer is read, and each field id in rtKeyList
		// becomes a key of the returned map. The map is returned on failure as well, and it stays
		// empty if no answer came.
		ResultBean<Map<Integer,String>> result = new ResultBean<Map<Integer,String>>();
    	Map<Integer,String> map = new HashMap<Integer,String>();
		// A failed reconnect returns before any session is allocated, leaving the code unset.
		if(!isConnect()){
    		result.setSuccess(false);
    		result.setMsg(filterMsg("与通信服务器链接中断!"));
    		log.error("与通信服务器链接中断!");
    		return result;
    	}
    	// Node, WTLY and head are set on the fresh session in this order before any parameter is
    	// written; every request method follows it.
    	JFixSess jFixSess = fixcomm.allocateSess();
    	jFixSess.setNode(node);
    	jFixSess.setWTLY(getWTLY());
    	jFixSess.createHead(head);
    	//参数转换
    	paramMap = warpParamMap(paramMap);
    	//参数打印
    	debugPrintParams(head, paramMap);
    	// Parameters are written in the map's own iteration order.
    	Set<Integer> set = paramMap.keySet(); 
    	Iterator<Integer> it = set.iterator();
    	while (it.hasNext()) {
    	    int i = it.next(); 
    	    // Each value is written as bytes in the platform default charset; a null value throws
    	    // NullPointerException here.
    	    jFixSess.setBuf(i, paramMap.get(i).getBytes());
    	} 
    	// more() is called only once, so later answers are never read.
    	if(jFixSess.more()){
    		for(Integer i : rtKeyList){
    			map.put(i, jFixSess.getItem(i));
    		}
    	}
    	// Only a code above zero is success. For zero or below, the code is stored, and
    	// ErrorCodeConvertUtil looks up a message with the session's error text as the second
    	// argument; filterMsg then flattens it.
    	if(jFixSess.getCode()>0){
    		result.setSuccess(true);
        	result.setObject(map);
    	}else{
    		result.setSuccess(false);
        	result.setObject(map);
        	result.setCode(jFixSess.getCode()+"");
        	result.setMsg(filterMsg(ErrorCodeConvertUtil.getMsgByCode(result.getCode(),jFixSess.getErrMsg())));
        	log.error(head+" "+paramMap.toString()+":"+result.getMsg());
    	}
    	debugPrintResult(head, result.isSuccess(), result.getCode(), result.getMsg());
		return result;
	}

	/**
	 * 出参不分页不取最后应答状态,rtKeyMap:如何区分固定值与变量
	 */
	public ResultBean<Map<String,String>> callHeadFunc(int head,Map<Integer,String> paramMap,Map<Integer,String> rtKeyMap,String node){
		// rtKeyMap maps each field id to the name used as output key, e.g. {10:"name"} yields
		// {"name": value of field 10}. Two ids mapped to the same name keep only the value put
		// last.
		ResultBean<Map<String,String>> result = new ResultBean<Map<String,String>>();
    	Map<String,String> map = new HashMap<String,String>();
		if(!isConnect()){
    		result.setSuccess(false);
    		result.setMsg(filterMsg("与通信服务器链接中断!"));
    		log.error("与通信服务器链接中断!");
    		return result;
    	}
    	JFixSess jFixSess = fixcomm.allocateSess();
    	jFixSess.setNode(node);
    	jFixSess.setWTLY(getWTLY());
    	jFixSess.createHead(head);
    	//参数转换
    	paramMap = warpParamMap(paramMap);
    	//参数打印
    	debugPrintParams(head, paramMap);
    	Set<Integer> set = paramMap.keySet(); 
    	Iterator<Integer> it = set.iterator();
    	while (it.hasNext()) {
    	    int i = it.next(); 
    	    // If setBuf throws, the value is written again with setString; the list and paging
    	    // methods have no such fallback.
    	    try{
    	    	jFixSess.setBuf(i, paramMap.get(i).getBytes());
    	    }catch(Exception e){
    	    	jFixSess.setString(i, paramMap.get(i));
    	    }
    	} 
    	Set<Integer> rtKeySet = rtKeyMap.keySet();
    	if(jFixSess.more()){
    		Iterator<Integer> rtKeySetIt = rtKeySet.iterator();
    		while (rtKeySetIt.hasNext()) {
        	    Integer rtKey = rtKeySetIt.next();
        	    map.put(rtKeyMap.get(rtKey), jFixSess.getItem(rtKey));
        	} 
    	}
    	if(jFixSess.getCode()>0){
    		result.setSuccess(true);
        	result.setObject(map);
    	}else{
    		result.setSuccess(false);
        	result.setObject(map);
        	result.setCode(jFixSess.getCode()+"");
        	result.setMsg(filterMsg(ErrorCodeConvertUtil.getMsgByCode(result.getCode(),jFixSess.getErrMsg())));
        	log.error(head+" "+paramMap.toString()+":"+result.getMsg());
    	}
    	debugPrintResult(head, result.isSuccess(), result.getCode(), result.getMsg());
		return result;
	}
	
	public ResultBean<Map<String,String>> callAsyncHeadFunc(int head,Map<Integer,String> paramMap,AxCallFunc callFunc){
		return callAsyncHeadFunc(head, paramMap, getRequestClientInfo(), callFunc);
	}
	
	public ResultBean<Map<String,String>> callAsyncHeadFunc(int head,Map<Integer,String> paramMap,String node ,AxCallFunc callFunc){
		ResultBean<Map<String,String>> result = new ResultBean<Map<String,String>>();
    	Map<String,String> map = new HashMap<String,String>();
		if(!isConnect()){
    		result.setSuccess(false);
    		result.setMsg(filterMsg("与通信服务器链接中断!"));
    		log.error("与通信服务器链接中断!");
    		return result;
    	}
    	JFixSess jFixSess = fixcomm.allocateSess();
    	// The callback is attached before head and parameters, so it is set when asyncMore sends
    	// the request.
    	jFixSess.setCallFunc(callFunc);
    	jFixSess.setNode(node);
    	jFixSess.setWTLY(getWTLY());
    	jFixSess.createHead(head);
    	//参数转换
    	paramMap = warpParamMap(paramMap);
    	//参数打印
    	debugPrintParams(head, paramMap);
    	Set<Integer> set = paramMap.keySet(); 
    	Iterator<Integer> it = set.iterator();
    	while (it.hasNext()) {
    	    int i = it.next(); 
    	    try{
    	    	jFixSess.setBuf(i, paramMap.get(i).getBytes());
    	    }catch(Exception e){
    	    	jFixSess.setString(i, paramMap.get(i));
    	    }
    	} 
    	// No answer fields are read in this method. Success returns an immutable empty map, and
    	// failure returns the empty HashMap with code and message.
    	if(jFixSess.asyncMore()){
    		result.setSuccess(true);
        	result.setObject(Collections.<String, String>emptyMap());
    	}else{
    		result.setSuccess(false);
        	result.setObject(map);
        	result.setCode(jFixSess.getCode()+"");
        	result.setMsg(filterMsg(ErrorCodeConvertUtil.getMsgByCode(result.getCode(),jFixSess.getErrMsg())));
        	log.error(head+" "+paramMap.toString()+":"+result.getMsg());
    	}
    	debugPrintResult(head, result.isSuccess(), result.getCode(), result.getMsg());
		return result;
	}
	
	/**
	 * 出参分页不取最后应答状态
	 */
	public ResultBean<List<Map<Integer,String>>> callHeadFunc2list(int head,Map<Integer,String> paramMap,List<Integer> rtKeyList){ 
		return callHeadFunc2list(head, paramMap, rtKeyList, getRequestClientInfo());
	}
	
	/**
	 * 出参分页不取最后应答状态
	 */
	public ResultBean<List<Map<String,String>>> callHeadFunc2list(int head,Map<Integer,String> paramMap,Map<Integer,String> rtKeyMap){
		return callHeadFunc2list(head, paramMap, rtKeyMap, getRequestClientInfo());
	}
	
	/**
	 * 出参分页不取最后应答状态
	 */
	public ResultBean<List<Map<Integer,String>>> callHeadFunc2list(int head,Map<Integer,String> paramMap,List<Integer> rtKeyList,String node){
		// Multi-answer request: every answer returned by more() adds one map of the rtKeyList
		// fields to the list, in arrival order.
		ResultBean<List<Map<Integer,String>>> result = new ResultBean<List<Map<Integer,String>>>();
    	List<Map<Integer,String>> list = new ArrayList<Map<Integer,String>>();
    	Map<Integer,String> map = new HashMap<Integer,String>();
		if(!isConnect()){
    		result.setSuccess(false);
    		result.setMsg(filterMsg("与通信服务器链接中断!"));
    		log.error("与通信服务器链接中断!");
    		return result;
    	}
    	JFixSess jFixSess = fixcomm.allocateSess();
    	jFixSess.setNode(node);
    	jFixSess.setWTLY(getWTLY());
    	jFixSess.createHead(head);
    	//参数转换
    	paramMap = warpParamMap(paramMap);
    	//参数打印
    	debugPrintParams(head, paramMap);
    	Set<Integer> set = paramMap.keySet(); 
    	Iterator<Integer> it = set.iterator();
    	while (it.hasNext()) {
    	    int i = it.next(); 
    	    jFixSess.setBuf(i, paramMap.get(i).getBytes());
    	} 
    	boolean first = true;
    	while(jFixSess.more()){ 
    		map = new HashMap<Integer,String>();
    		for(Integer i : rtKeyList){
    			map.put(i, jFixSess.getItem(i));
    		}
    		list.add(map);
    		// If the first answer already has a code of zero or below, it is kept and the loop
    		// stops. Later answers are read whatever their code, e.g. codes 1, -1, 1 give three
    		// rows.
    		if(first&&(jFixSess.getCode()<=0)){
    			break;
    		}
    		first = false;
    	}
    	// Success depends on the code after the last answer read, so a list with rows can still be
    	// returned as a failure.
    	if(jFixSess.getCode()>0){
    		result.setSuccess(true);
        	result.setObject(list);
    	}else{
    		result.setSuccess(false);
        	result.setObject(list);
        	result.setCode(jFixSess.getCode()+"");
        	result.setMsg(filterMsg(ErrorCodeConvertUtil.getMsgByCode(result.getCode(),jFixSess.getErrMsg())));
        	log.error(head+" "+paramMap.toString()+":"+result.getMsg());
    	}
    	debugPrintResult(head, result.isSuccess(), result.getCode(), result.getMsg());
		return result;
	}

	/**
	 * 出参分页不取最后应答状态
	 */
	public ResultBean<List<Map<String,String>>> callHeadFunc2list(int head,Map<Integer,String> paramMap,Map<Integer,String> rtKeyMap,String node){
		ResultBean<List<Map<String,String>>> result = new ResultBean<List<Map<String,String>>>();
    	List<Map<String,String>> list = new ArrayList<Map<String,String>>();
    	Map<String,String> map = new HashMap<String,String>();
		if(!isConnect()){
    		result.setSuccess(false);
    		result.setMsg(filterMsg("与通信服务器链接中断!"));
    		log.error("与通信服务器链接中断!");
    		return result;
    	}
    	JFixSess jFixSess = fixcomm.allocateSess();
    	jFixSess.setNode(node);
    	jFixSess.setWTLY(getWTLY());
    	jFixSess.createHead(head);
    	paramMap = warpParamMap(paramMap);
    	//参数打印
    	debugPrintParams(head, paramMap);
    	Set<Integer> set = paramMap.keySet(); 
    	Iterator<Integer> it = set.iterator();
    	while (it.hasNext()) {
    	    int i = it.next(); 
    	    jFixSess.setBuf(i, paramMap.get(i).getBytes());
    	} 
    	// Same loop as the rtKeyList version, with rtKeyMap giving the output names for the field
    	// ids.
    	Set<Integer> rtKeySet = rtKeyMap.keySet();
    	boolean first = true;
    	while(jFixSess.more()){
    		map = new HashMap<String,String>();
    		Iterator<Integer> rtKeySetIt = rtKeySet.iterator();
    		while (rtKeySetIt.hasNext()) {
        	    Integer rtKey = rtKeySetIt.next();
        	    map.put(rtKeyMap.get(rtKey), jFixSess.getItem(rtKey));
        	} 
    		list.add(map);
    		if(first&&(jFixSess.getCode()<=0)){
    			break;
    		}
    		first = false;
    	} 
    	if(jFixSess.getCode()>0){
    		result.setSuccess(true);
        	result.setObject(list);
    	}else{
    		result.setSuccess(false);
        	result.setObject(list);
        	result.setCode(jFixSess.getCode()+"");
        	result.setMsg(filterMsg(ErrorCodeConvertUtil.getMsgByCode(result.getCode(),jFixSess.getErrMsg())));
        	log.error(head+" "+paramMap.toString()+":"+result.getMsg());
    	}
    	debugPrintResult(head, result.isSuccess(), result.getCode(), result.getMsg());
		return result;
	}

	/**
	 * 出参分页不取最后应答状态，带内存分页
	 */
	public PageBean<Map<Integer,String>> callHeadFunc2listWithMemPage(int head,Map<Integer,String> paramMap,List<Integer> rtKeyList,long start,long limit){ 
		return callHeadFunc2listWithMemPage(head, paramMap, rtKeyList, getRequestClientInfo(), start, limit);
	}
	
	/**
	 * 出参分页不取最后应答状态 ，带内存分页
	 */
	public PageBean<Map<String,String>> callHeadFunc2listWithMemPage(int head,Map<Integer,String> paramMap,Map<Integer,String> rtKeyMap,long start,long limit){
		return callHeadFunc2listWithMemPage(head, paramMap, rtKeyMap, getRequestClientInfo(), start, limit);
	}
	
	/**
	 * 出参分页不取最后应答状态 ，带内存分页
	 */
	public PageBean<Map<Integer,String>> callHeadFunc2listWithMemPage(int head,Map<Integer,String> paramMap,List<Integer> rtKeyList,String node,long start,long limit){
		PageBean<Map<Integer,String>> result = new PageBean<Map<Integer,String>>();
    	List<Map<Integer,String>> list = new ArrayList<Map<Integer,String>>();
    	Map<Integer,String> map = new HashMap<Integer,String>();
		if(!isConnect()){
    		result.setSuccess(false);
    		result.setMsg(filterMsg("与通信服务器链接中断!"));
    		log.error("与通信服务器链接中断!");
    		return result;
    	}
    	JFixSess jFixSess = fixcomm.allocateSess();
    	jFixSess.setNode(node);
    	jFixSess.setWTLY(getWTLY());
    	jFixSess.createHead(head);
    	paramMap = warpParamMap(paramMap);
    	//参数打印
    	debugPrintParams(head, paramMap);
    	Set<Integer> set = paramMap.keySet(); 
    	Iterator<Integer> it = set.iterator();
    	while (it.hasNext()) {
    	    int i = it.next(); 
    	    jFixSess.setBuf(i, paramMap.get(i).getBytes());
    	}
    	// index counts every answer, but only those with start <= index < end are kept. Example:
    	// start 20 and limit 10 keep answers 20 to 29, yet reading still goes to the last answer.
    	long index = 0;
    	long end = start + limit;
    	while(jFixSess.more()){ 
    		if(index>=start && index<end){
    			map = new HashMap<Integer,String>();
        		for(Integer i : rtKeyList){
        			map.put(i, jFixSess.getItem(i));
        		}
        		list.add(map);
    		} 
    		// Same early stop as callHeadFunc2list, tested on the first answer whether or not it
    		// falls inside the page.
    		if(index==0&&(jFixSess.getCode()<=0)){
    			break;
    		}
    		index ++;
    	}
    	if(jFixSess.getCode()>0){
    		result.setSuccess(true);
        	result.setObject(list);
        	// The total comes from the session's getCount, not from the size of the kept page.
        	result.setTotal(jFixSess.getCount());
    	}else{
    		result.setSuccess(false);
        	result.setObject(list);
        	// Failure reports total 0 even when rows were kept.
        	result.setTotal(0L);
        	result.setCode(jFixSess.getCode()+"");
        	result.setMsg(filterMsg(ErrorCodeConvertUtil.getMsgByCode(result.getCode(),jFixSess.getErrMsg())));
        	log.error(head+" "+paramMap.toString()+":"+result.getMsg());
    	}
    	debugPrintResult(head, result.isSuccess(), result.getCode(), result.getMsg());
		return result;
	}

	/**
	 * 出参分页不取最后应答状态，带内存分页
	 */
	public PageBean<Map<String,String>> callHeadFunc2listWithMemPage(int head,Map<Integer,String> paramMap,Map<Integer,String> rtKeyMap,String node,long start,long limit){
		PageBean<Map<String,String>> result = new PageBean<Map<String,String>>();
    	List<Map<String,String>> list = new ArrayList<Map<String,String>>();
    	Map<String,String> map = new HashMap<String,String>();
		if(!isConnect()){
    		result.setSuccess(false);
    		result.setMsg(filterMsg("与通信服务器链接中断!"));
    		log.error("与通信服务器链接中断!");
    		return result;
    	}
    	JFixSess jFixSess = fixcomm.allocateSess();
    	jFixSess.setNode(node);
    	jFixSess.setWTLY(getWTLY());
    	jFixSess.createHead(head);
    	paramMap = warpParamMap(paramMap);
    	//参数打印
    	debugPrintParams(head, paramMap);
    	Set<Integer> set = paramMap.keySet(); 
    	Iterator<Integer> it = set.iterator();
    	while (it.hasNext()) {
    	    int i = it.next(); 
    	    jFixSess.setBuf(i, paramMap.get(i).getBytes());
    	}
    	Set<Integer> rtKeySet = rtKeyMap.keySet();
    	long index = 0;
    	// Same in-memory windowing as the rtKeyList version: every answer is received and only the
    	// page is kept.
    	long end = start + limit;
    	while(jFixSess.more()){
    		if(index>=start&&index<end){
    			map = new HashMap<String,String>();
        		Iterator<Integer> rtKeySetIt = rtKeySet.iterator();
        		while (rtKeySetIt.hasNext()) {
            	    Integer rtKey = rtKeySetIt.next();
            	    map.put(rtKeyMap.get(rtKey), jFixSess.getItem(rtKey));
            	}
        		list.add(map);
    		} 
    		if(index==0&&(jFixSess.getCode()<=0)){
    			break;
    		}
    		index ++;
    	} 
    	if(jFixSess.getCode()>0){
    		result.setSuccess(true);
        	result.setObject(list);
        	result.setTotal(jFixSess.getCount());
    	}else{
    		result.setSuccess(false);
        	result.setObject(list);
        	result.setTotal(0L);
        	result.setCode(jFixSess.getCode()+"");
        	result.setMsg(filterMsg(ErrorCodeConvertUtil.getMsgByCode(result.getCode(),jFixSess.getErrMsg())));
        	log.error(head+" "+paramMap.toString()+":"+result.getMsg());
    	}
    	debugPrintResult(head, result.isSuccess(), result.getCode(), result.getMsg());
		return result;
	}

	/**
	 * Returns a bare session after the same reconnect check, or null if that fails; the caller
	 * builds the head and reads answers itself.
	 */
	public JFixSess getJFixSess(){
		if(!isConnect()){
    		log.error("与通信服务器链接中断!");
    		return null;
    	}
		return fixcomm.allocateSess();
	}

	/**
	 * Loads a whole table into a MemRecord. The first answer carries the header and later answers
	 * are data rows. Any exception is printed and its text is returned as the failure message.
	 */
	public ResultBean<MemRecord> getTableData2MemRecord(String tableName) {
		ResultBean<MemRecord> result = new ResultBean<MemRecord>();
		try{ 
			// Fixed request code for the table read; the table name and two zero-valued fields are
			// the only parameters, and node and WTLY are not set.
			int head = 101009;
			int nCount = 0;
			MemRecord record = new MemRecord();
			if(!isConnect()){
	    		result.setSuccess(false);
	    		result.setMsg(filterMsg("与通信服务器链接中断!"));
	    		log.error("与通信服务器链接中断!");
	    		return result;
	    	}
			JFixSess sess = fixcomm.allocateSess();
			sess.createHead(head);
			sess.setItem(566L, tableName);
			sess.setInt(988L, 0);
			sess.setInt(755L, 0);
			//第一条应答为表头，其后为数据行
			while(sess.more() )
			{
				if( 0 == nCount )
				{	  
					// If the header text is empty, createHead is skipped and the record keeps its
					// fresh state.
					String sHead = sess.getItem(1815);
					if( sHead.length( ) > 0 )
					{
						record.empty();
						record.createHead(sHead);
					}
				}
				else
				{
					// appendbuf receives the whole answer buffer; a row it refuses is logged and
					// skipped, and reading continues.
					if(!record.appendbuf(sess.getItemBuf())){
						log.warn("插入["+tableName+"]数据失败.");
					}
				}
				nCount++;
			}
			// Fewer than two answers means no data row after the header, which fails just like a
			// negative code. Code zero with rows counts as success here, unlike in the request
			// methods.
			if( nCount < 2 || sess.getCode() < 0 )
			{
	    		result.setSuccess(false); 
	        	result.setCode(sess.getCode()+"");
	        	result.setMsg(filterMsg(ErrorCodeConvertUtil.getMsgByCode(result.getCode(),"读取["+tableName+"]数据失败."+sess.getErrMsg())));
	        	log.error(tableName+":"+result.getMsg()); 
			}
			else
			{  
				result.setSuccess(true);
			    result.setObject(record);
			}
		}catch(Exception e){
			// Only the message is set here; the code stays unset.
			e.printStackTrace();
			result.setMsg(filterMsg("读取["+tableName+"]数据失败."+e));
		}
		return result;
	}
	
	public JFixComm getJFixComm() {
		// Returns the shared connection after the reconnect check, or null if that fails.
		if(!isConnect()){
    		log.error("与通信服务器链接中断!");
    		return null;
    	}
		return fixcomm;
	}
	
	/**
	 * 打印fix句柄请求参数
	 * @param head
	 * @param paramMap
	 */
	public void debugPrintParams(int head,Map<Integer,String> paramMap){
		if(enablePrintParams){
			StringBuilder sb = new StringBuilder();
			sb.append("\n请求功能码 head ："+head);
			// Prints the default node from getRequestClientInfo, even when a request passed its
			// own node.
			sb.append(", set Node："+getRequestClientInfo());
			sb.append(", set WTLY："+getWTLY());
			sb.append("\nfix 请求参数："+paramMap.toString());
			System.out.println(sb.toString());
		}
	}
	
	/**
	 * 打印fix句柄执行结果
	 * @param head
	 * @param success
	 * @param code
	 * @param msg
	 */
	public void debugPrintResult(int head,boolean success, String code,String msg){
		// Prints nothing unless enablePrintParams is true; called after every request that passed
		// the reconnect check.
		if(enablePrintParams){
			StringBuilder sb = new StringBuilder();
			sb.append("功能码 head ："+head);
			sb.append(", 执行结果：{success ："+success);
			sb.append(", code ："+code);
			sb.append(", msg ："+msg+"}");
			System.out.println(sb.toString());
		}
	}
	
	public String filterMsg(String msg){
		if(msg!=null){
			// Turns each line break into a comma so the message stays on one line. \r\n is tried
			// before \r, so "a\r\nb" becomes "a,b". Null is returned as is.
			return msg.replaceAll("((\r\n)|\n|\r|(\u0085)|(\u2028)|(\u2029))", ",");
		}
		return msg;
	}
	
	public void writeStart(JFixSess sess){
		// writeStart, write and writeEnd go in that order on one session. writeStart begins a
		// multi-part answer, each write sends one field value, and writeEnd sends the end mark.
		sess.createAnswerMul();
	}
	
	public void write(JFixSess sess, int fid, String value){
		sess.setItem(fid, value);
		sess.write();
		// Prepares the next answer right after sending, so the following write fills a new answer.
		sess.createNextAnswer();
	}
	
	public void writeEnd(JFixSess sess){
		// The end mark goes out with its own write, after the last value.
		sess.CreateEndMark();
		sess.write();
	}
}
