/*
 * Wraps a lower-level messaging service so that callers can send numbered business requests built
 * from string-keyed maps, and can register handlers for incoming notices. createClient must run
 * first, because it builds the FixCommonServiceImpl and JFixComm pair that every later method
 * reaches through getFixCommService. Synchronous calls put non-empty request values into a
 * tag-keyed map, pair reply tags with FID_ names, and call callHeadFunc. Asynchronous calls send
 * the same kind of request map through callAsyncHeadFunc with an AxCallFunc callback and no reply
 * map. The add…Notice methods register an AxSvcFunc under a "JYS.<code>.<suffix>" service name
 * through JFixComm.registerSvc and log the outcome.
 */
package com.evvirio.etm.qss.client;

import com.evvirio.etm.qss.client.fixservice.FixCommInfoBean;
import com.evvirio.etm.qss.client.fixservice.FixCommonServiceImpl;
import com.evvirio.etm.qss.client.fixservice.IFixCommService;
import com.evvirio.etm.qss.client.fixservice.bean.ResultBean;
import com.evvirio.fix.AxCallFunc;
import com.evvirio.fix.AxSvcFunc;
import com.evvirio.fix.JFixComm;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;

/**
 * Apart from the logger and the executor, the only state is one IFixCommService, which
 * createClient sets and each request method reads again on every call, so one instance serves a
 * single configured connection at a time.
 */
public class FixClientImpl implements IFixClient {
    private Logger       logger       = Logger.getLogger(getClass().getName());
    /**
     * Stays null until createClient runs, so any request or registration made earlier fails with a
     * NullPointerException when a method is called on the null service.
     */
    private IFixCommService fixCommService;
    private ExecutorService threadExecutor = Executors.newCachedThreadPool();

    /**
     * Builds a new service on every call, so a second call replaces the stored service and this
     * method does nothing with the one it replaces.
     */
    @Override
    public void createClient(FixCommInfoBean fixCommInfoBean, String wtly) {

        // The configuration bean and the wtly value are handed on unchanged, and this class does
        // not check them for null or empty.
        FixCommonServiceImpl fixServiceImpl = new FixCommonServiceImpl();
        // 设置配置参数
        fixServiceImpl.setFixCommInfoBean(fixCommInfoBean);
        fixServiceImpl.setWTLY(wtly);
        // A fresh JFixComm is created for each client and switched to new-version mode before the
        // service receives it, so the service never holds it in the default mode.
        JFixComm fixComm = new JFixComm();
        // 只支持新版的通信
        fixComm.setNGVer(true);
        // 设置底层通信引用
        fixServiceImpl.setFixcomm(fixComm);
        // The field is assigned only after the configuration bean, wtly and JFixComm have all been
        // set, so callers that read it after this method returns get a fully configured service.
        this.fixCommService = fixServiceImpl;
    }

    /**
     * Returns null if createClient has not run yet; the request and registration methods call this
     * instead of reading the field directly.
     */
    public IFixCommService getFixCommService(){
        return this.fixCommService;
    }

    /**
     * Delegates to the service, so it throws a NullPointerException before createClient has run.
     */
    public JFixComm getJFixComm(){
        return getFixCommService().getJFixComm();
    }

    /**
     *
     * 功能说明:获取交易市场信息
     *
     * @param dataMap
     *            发送报文内容
     * @return
     */
    public ResultBean<Map<String, String>> getJyscInfo(Map<String, String> dataMap) {
        // A null dataMap throws a NullPointerException on the first get, before anything is sent.
        IFixCommService fix = getFixCommService();
        // Each request method passes its own fixed function number as the first argument of the
        // call, and that number alone chooses the remote function.
        int head = 719030;

        // 交易请求参数
        Map<Integer, String> fixParamMap = new HashMap<Integer, String>();
        // Keys that are missing or map to "" are left out of the request completely rather than
        // sent as empty values; for example, a dataMap without FID_MID produces a request with
        // only tags 599, 3390 and 716.
        setNotEmptyParam(fixParamMap, 599, dataMap.get("FID_JYS"));
        setNotEmptyParam(fixParamMap, 3390, dataMap.get("FID_ZHH"));
        setNotEmptyParam(fixParamMap, 716, dataMap.get("FID_ZJZH"));
        setNotEmptyParam(fixParamMap, 10014, dataMap.get("FID_MID"));

        // 返回响应参数
        Map<Integer, String> rtKeyMap = new HashMap<Integer, String>();
        // The reply map pairs each numeric reply tag with a string name, and this pairing is
        // handed to callHeadFunc; its insertion order does not matter because it is a HashMap.
        rtKeyMap.put(507, "FID_CODE");
        rtKeyMap.put(508, "FID_MESSAGE");
        rtKeyMap.put(10014, "FID_MID");
        rtKeyMap.put(3390, "FID_ZHH");
        rtKeyMap.put(716, "FID_ZJZH");
        rtKeyMap.put(692, "FID_YHDM");
        rtKeyMap.put(693, "FID_YHZH");
        // The ResultBean from the service is returned as it is, with no further checks on the
        // reply code.
        return fix.callHeadFunc(head, fixParamMap, rtKeyMap);
    }

    /**
     *
     * 功能说明:判断传入对象不为null并且不是空字符串时,返回true
     *
     * @param value
     * @return
     */
    public boolean isNotEmpty(Object value) {
        // The test goes through toString, so "" counts as empty while " " (one space) or any
        // non-null object whose text is non-empty counts as present; null is checked first so
        // toString is never called on it.
        if (value != null && !"".equals(value.toString())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     *
     * 功能说明:设置请求参数,只有当传入对象不是null/空字符串时,才添加进请求参数,否则跳过
     *
     * @param fixParamMap
     * @param paramId
     * @param value
     */
    public void setNotEmptyParam(Map<Integer, String> fixParamMap, int paramId, String value) {

        // A repeated call with the same paramId and a non-empty value replaces the earlier value,
        // because the map holds one value per tag.
        if (isNotEmpty(value)) {
            fixParamMap.put(paramId, value);
        }

    }

    /**
     *
     * 功能说明:设置请求参数,判断传入对象不是null/空字符串,则添加进请求参数,否则尝试判断默认值是否为null/空字符串,不是则添加进请求参数,否则跳过,即不将该参数添加进请求参数
     *
     * @param fixParamMap
     *            请求参数Map
     * @param paramId
     *            请求参数对应的id
     * @param value
     *            请求参数值
     * @param defaultValue
     *            请求参数默认值
     */
    public void setParam(Map<Integer, String> fixParamMap, int paramId, String value, String defaultValue) {
        // A present value always wins, and the default is used only when the value is null or "".
        // For example, value null with default "0000" stores "0000", while value "12" stores "12".
        if (isNotEmpty(value)) {
            fixParamMap.put(paramId, value);
        } else {
            // When both the value and the default are null or "", the tag is not added, and any
            // value the map already held for it is left unchanged.
            if (isNotEmpty(defaultValue)) {
                fixParamMap.put(paramId, defaultValue);
            }
        }
    }

    /**
     *
     * 功能说明:交易市场签到/签退
     *
     * @param dataMap
     *            发送报文内容
     * @return
     */
    public ResultBean<Map<String, String>> marketSign(Map<String, String> dataMap) {
        // Shared by sendMarketLogin and sendMarketLogout, which differ only in the FID_QDBZ value
        // they put into the map before calling here.
        IFixCommService fix = getFixCommService();
        int head = 719023;

        // 交易请求参数
        Map<Integer, String> fixParamMap = new HashMap<Integer, String>();
        // Only three fields go into the request, and the reply keeps just the tags mapped to
        // FID_CODE and FID_MESSAGE.
        setNotEmptyParam(fixParamMap, 4180, dataMap.get("FID_YWRQ"));
        setNotEmptyParam(fixParamMap, 599, dataMap.get("FID_JYS"));
        // If a caller invokes this method directly without FID_QDBZ, tag 1158 is left out of the
        // request instead of being given a default.
        setNotEmptyParam(fixParamMap, 1158, dataMap.get("FID_QDBZ"));

        // 返回响应参数
        Map<Integer, String> rtKeyMap = new HashMap<Integer, String>();
        rtKeyMap.put(507, "FID_CODE");
        rtKeyMap.put(508, "FID_MESSAGE");
        return fix.callHeadFunc(head, fixParamMap, rtKeyMap);
    }

    /**
     *
     * 功能说明:交易市场签到
     *
     * @param dataMap
     *            发送报文内容
     * @return
     */
    public ResultBean<Map<String, String>> sendMarketLogin(Map<String, String> dataMap) {
        // Writes "1" into the caller's own map, overwriting any FID_QDBZ the caller set, and the
        // value stays in that map after the call returns.
        dataMap.put("FID_QDBZ", "1");
        return marketSign(dataMap);
    }

    /**
     *
     * 功能说明:交易市场签退
     *
     * @param dataMap
     *            发送报文内容
     * @return
     */
    public ResultBean<Map<String, String>> sendMarketLogout(Map<String, String> dataMap) {
        // Same as sendMarketLogin except that "2" is written, so reusing one map for both calls is
        // safe because each call overwrites the flag.
        dataMap.put("FID_QDBZ", "2");
        return marketSign(dataMap);
    }

    /**
     *
     * 功能说明:结算银行发起签约
     *
     * @param dataMap
     *            交易服务的请求参数内容
     * @param callFunc
     *            异步处理结果的回调函数,子类必须实现接口：AxCallFunc
     * @return
     */
    public ResultBean<Map<String, String>> sendFirmSignOn(Map<String, String> dataMap, AxCallFunc callFunc) {
        // Asynchronous: the method sends the request and returns what callAsyncHeadFunc returns
        // right away, while the callback passed in receives the later result.
        IFixCommService fix = getFixCommService();
        int head = 719002;

        // 交易请求参数
        Map<Integer, String> fixParamMap = new HashMap<Integer, String>();
        // The request is built only from non-empty fields; a missing field is dropped silently and
        // not reported as an error here.
        setNotEmptyParam(fixParamMap, 599, dataMap.get("FID_JYS"));
        setNotEmptyParam(fixParamMap, 511, dataMap.get("FID_BZ"));
        setNotEmptyParam(fixParamMap, 1980, dataMap.get("FID_SQRQ"));
        setNotEmptyParam(fixParamMap, 1981, dataMap.get("FID_SQSJ"));
        setNotEmptyParam(fixParamMap, 912, dataMap.get("FID_SQH"));
        setNotEmptyParam(fixParamMap, 716, dataMap.get("FID_ZJZH"));
        setNotEmptyParam(fixParamMap, 693, dataMap.get("FID_YHZH"));
        setNotEmptyParam(fixParamMap, 692, dataMap.get("FID_YHDM"));
        setNotEmptyParam(fixParamMap, 9128, dataMap.get("FID_YHMM"));
        setNotEmptyParam(fixParamMap, 2354, dataMap.get("FID_CZZD"));
        setNotEmptyParam(fixParamMap, 1900, dataMap.get("FID_BZXX"));
        setNotEmptyParam(fixParamMap, 10011, dataMap.get("FID_YHZHMC"));
        setNotEmptyParam(fixParamMap, 934, dataMap.get("FID_WDH"));
        setNotEmptyParam(fixParamMap, 711, dataMap.get("FID_ZJBH"));
        setNotEmptyParam(fixParamMap, 713, dataMap.get("FID_ZJLB"));
        setNotEmptyParam(fixParamMap, 1335, dataMap.get("FID_CS1"));
        setNotEmptyParam(fixParamMap, 1336, dataMap.get("FID_CS2"));
        setNotEmptyParam(fixParamMap, 1337, dataMap.get("FID_CS3"));
        setNotEmptyParam(fixParamMap, 1338, dataMap.get("FID_CS4"));

        // No reply map is built for the asynchronous path, so this result carries only what
        // callAsyncHeadFunc puts into it when the request is sent.
        ResultBean<Map<String, String>> resultBean = fix.callAsyncHeadFunc(head, fixParamMap, callFunc);
        return resultBean;
    }

    /**
     *
     * 功能说明:结算银行发起预签约
     *
     * @param dataMap
     *            交易服务的请求参数内容
     * @return
     */
    public ResultBean<Map<String, String>> sendFirmPrevSignOn(Map<String, String> dataMap) {
        // Sends the same nineteen request fields as sendFirmSignOn but through the synchronous
        // callHeadFunc with FID_CODE and FID_MESSAGE reply names, so no callback is taken.
        IFixCommService fix = getFixCommService();
        int head = 719005;

        // 交易请求参数
        Map<Integer, String> fixParamMap = new HashMap<Integer, String>();
        setNotEmptyParam(fixParamMap, 599, dataMap.get("FID_JYS"));
        setNotEmptyParam(fixParamMap, 511, dataMap.get("FID_BZ"));
        setNotEmptyParam(fixParamMap, 1980, dataMap.get("FID_SQRQ"));
        setNotEmptyParam(fixParamMap, 1981, dataMap.get("FID_SQSJ"));
        setNotEmptyParam(fixParamMap, 912, dataMap.get("FID_SQH"));
        setNotEmptyParam(fixParamMap, 716, dataMap.get("FID_ZJZH"));
        setNotEmptyParam(fixParamMap, 693, dataMap.get("FID_YHZH"));
        setNotEmptyParam(fixParamMap, 692, dataMap.get("FID_YHDM"));
        setNotEmptyParam(fixParamMap, 9128, dataMap.get("FID_YHMM"));
        setNotEmptyParam(fixParamMap, 2354, dataMap.get("FID_CZZD"));
        setNotEmptyParam(fixParamMap, 1900, dataMap.get("FID_BZXX"));
        setNotEmptyParam(fixParamMap, 10011, dataMap.get("FID_YHZHMC"));
        setNotEmptyParam(fixParamMap, 934, dataMap.get("FID_WDH"));
        setNotEmptyParam(fixParamMap, 711, dataMap.get("FID_ZJBH"));
        setNotEmptyParam(fixParamMap, 713, dataMap.get("FID_ZJLB"));
        setNotEmptyParam(fixParamMap, 1335, dataMap.get("FID_CS1"));
        setNotEmptyParam(fixParamMap, 1336, dataMap.get("FID_CS2"));
        setNotEmptyParam(fixParamMap, 1337, dataMap.get("FID_CS3"));
        setNotEmptyParam(fixParamMap, 1338, dataMap.get("FID_CS4"));

        // 返回响应参数
        Map<Integer, String> rtKeyMap = new HashMap<Integer, String>();
        rtKeyMap.put(507, "FID_CODE");
        rtKeyMap.put(508, "FID_MESSAGE");
        return fix.callHeadFunc(head, fixParamMap, rtKeyMap);
    }

    /**
     *
     * 功能说明:结算银行发起解约
     *
     * @param dataMap
     *            交易服务的请求参数内容
     * @param callFunc
     *            异步处理结果的回调函数,子类必须实现接口：AxCallFunc
     * @return
     */
    public ResultBean<Map<String, String>> sendFirmSignOff(Map<String, String> dataMap, AxCallFunc callFunc) {
        IFixCommService fix = getFixCommService();
        // Asynchronous like sendFirmSignOn, but it leaves out FID_YHZHMC, FID_ZJBH and FID_ZJLB,
        // so those keys in dataMap are ignored.
        int head = 719003;

        // 交易请求参数
        Map<Integer, String> fixParamMap = new HashMap<Integer, String>();
        setNotEmptyParam(fixParamMap, 599, dataMap.get("FID_JYS"));
        setNotEmptyParam(fixParamMap, 511, dataMap.get("FID_BZ"));
        setNotEmptyParam(fixParamMap, 1980, dataMap.get("FID_SQRQ"));
        setNotEmptyParam(fixParamMap, 1981, dataMap.get("FID_SQSJ"));
        setNotEmptyParam(fixParamMap, 912, dataMap.get("FID_SQH"));
        setNotEmptyParam(fixParamMap, 716, dataMap.get("FID_ZJZH"));
        setNotEmptyParam(fixParamMap, 693, dataMap.get("FID_YHZH"));
        setNotEmptyParam(fixParamMap, 692, dataMap.get("FID_YHDM"));
        setNotEmptyParam(fixParamMap, 9128, dataMap.get("FID_YHMM"));
        setNotEmptyParam(fixParamMap, 2354, dataMap.get("FID_CZZD"));
        setNotEmptyParam(fixParamMap, 1900, dataMap.get("FID_BZXX"));
        setNotEmptyParam(fixParamMap, 934, dataMap.get("FID_WDH"));
        setNotEmptyParam(fixParamMap, 1335, dataMap.get("FID_CS1"));
        setNotEmptyParam(fixParamMap, 1336, dataMap.get("FID_CS2"));
        setNotEmptyParam(fixParamMap, 1337, dataMap.get("FID_CS3"));
        setNotEmptyParam(fixParamMap, 1338, dataMap.get("FID_CS4"));

        ResultBean<Map<String, String>> resultBean = fix.callAsyncHeadFunc(head, fixParamMap, callFunc);
        return resultBean;
    }

    /**
     *
     * 功能说明:结算银行发起开户(注册)
     *
     * @param dataMap
     *            交易服务的请求参数内容
     * @param callFunc
     *            异步处理结果的回调函数,子类必须实现接口：AxCallFunc
     * @return
     */
    public ResultBean<Map<String, String>> sendFirmReg(Map<String, String> dataMap, AxCallFunc callFunc) {
        IFixCommService fix = getFixCommService();
        // Builds the most involved request in this class: most fields use skip-if-empty, and
        // several use setParam defaults or fallbacks from other keys of the same dataMap.
        int head = 719001;

        // 交易请求参数
        Map<Integer, String> fixParamMap = new HashMap<Integer, String>();
        setNotEmptyParam(fixParamMap, 599, dataMap.get("FID_JYS"));
        setNotEmptyParam(fixParamMap, 1916, dataMap.get("FID_HYDM"));
        setNotEmptyParam(fixParamMap, 605, dataMap.get("FID_KHH"));
        setNotEmptyParam(fixParamMap, 613, dataMap.get("FID_KHXM"));
        setNotEmptyParam(fixParamMap, 609, dataMap.get("FID_KHQC"));
        setNotEmptyParam(fixParamMap, 711, dataMap.get("FID_ZJBH"));
        setNotEmptyParam(fixParamMap, 1776, dataMap.get("FID_JGBZ"));
        setNotEmptyParam(fixParamMap, 716, dataMap.get("FID_ZJZH"));
        setNotEmptyParam(fixParamMap, 9260, dataMap.get("FID_JYZH"));
        // Tag 1789 is set here and again further down by setParam; because the later call only
        // ever writes a non-empty value, the final value is FID_ZJBH_FRDB when present, otherwise
        // FID_ZJBH.
        setNotEmptyParam(fixParamMap, 1789, dataMap.get("FID_ZJBH_FRDB"));
        // A missing or empty FID_SHXYDMZ is sent as the literal "0000", so tag 10010 is present in
        // every registration request.
        setParam(fixParamMap, 10010, dataMap.get("FID_SHXYDMZ"), "0000"); // 若不传或空值，则FIX内强制赋值为不填,即0000
        setNotEmptyParam(fixParamMap, 713, dataMap.get("FID_ZJLB"));
        setNotEmptyParam(fixParamMap, 10003, dataMap.get("FID_TZZLX"));
        setNotEmptyParam(fixParamMap, 9107, dataMap.get("FID_KHZT"));
        setNotEmptyParam(fixParamMap, 511, dataMap.get("FID_BZ"));
        // 不为空的，才赋值
        setParam(fixParamMap, 1195, dataMap.get("FID_FRDB"), dataMap.get("FID_KHXM"));
        setParam(fixParamMap, 1789, dataMap.get("FID_ZJBH_FRDB"), dataMap.get("FID_ZJBH"));
        setParam(fixParamMap, 1788, dataMap.get("FID_ZJLB_FRDB"), dataMap.get("FID_ZJLB"));
        // A missing or empty FID_ZHLB is sent as "0", so tag 929 is present in every registration
        // request.
        setParam(fixParamMap, 929, dataMap.get("FID_ZHLB"), "0");

        ResultBean<Map<String, String>> resultBean = fix.callAsyncHeadFunc(head, fixParamMap, callFunc);
        return resultBean;
    }

    /**
     *
     * 功能说明:结算银行发起入金
     *
     * @param dataMap
     *            交易服务的请求参数内容
     * @param callFunc
     *            异步处理结果的回调函数,子类必须实现接口：AxCallFunc
     * @return
     */
    public ResultBean<Map<String, String>> sendMoneyIn(Map<String, String> dataMap, AxCallFunc callFunc) {
        IFixCommService fix = getFixCommService();
        // Asynchronous; the request carries FID_ZZJE as tag 733, and the value is passed as the
        // caller's string without being parsed or checked here.
        int head = 719011;

        // 交易请求参数
        Map<Integer, String> fixParamMap = new HashMap<Integer, String>();
        setNotEmptyParam(fixParamMap, 599, dataMap.get("FID_JYS"));
        setNotEmptyParam(fixParamMap, 511, dataMap.get("FID_BZ"));
        setNotEmptyParam(fixParamMap, 733, dataMap.get("FID_ZZJE"));
        setNotEmptyParam(fixParamMap, 1980, dataMap.get("FID_SQRQ"));
        setNotEmptyParam(fixParamMap, 1981, dataMap.get("FID_SQSJ"));
        setNotEmptyParam(fixParamMap, 912, dataMap.get("FID_SQH"));
        setNotEmptyParam(fixParamMap, 693, dataMap.get("FID_YHZH"));
        setNotEmptyParam(fixParamMap, 692, dataMap.get("FID_YHDM"));
        setNotEmptyParam(fixParamMap, 9128, dataMap.get("FID_YHMM"));
        setNotEmptyParam(fixParamMap, 2354, dataMap.get("FID_CZZD"));
        setNotEmptyParam(fixParamMap, 1900, dataMap.get("FID_BZXX"));
        setNotEmptyParam(fixParamMap, 716, dataMap.get("FID_ZJZH"));
        setNotEmptyParam(fixParamMap, 1338, dataMap.get("FID_CS4"));
        setNotEmptyParam(fixParamMap, 1335, dataMap.get("FID_CS1"));
        setNotEmptyParam(fixParamMap, 1336, dataMap.get("FID_CS2"));
        setNotEmptyParam(fixParamMap, 1337, dataMap.get("FID_CS3"));
        setNotEmptyParam(fixParamMap, 1338, dataMap.get("FID_CS4"));

        ResultBean<Map<String, String>> resultBean = fix.callAsyncHeadFunc(head, fixParamMap, callFunc);
        return resultBean;
    }

    /**
     *
     * 功能说明:结算银行发起出金
     *
     * @param dataMap
     *            交易服务的请求参数内容
     * @param callFunc
     *            异步处理结果的回调函数,子类必须实现接口：AxCallFunc
     * @return
     */
    public ResultBean<Map<String, String>> sendMoneyOut(Map<String, String> dataMap, AxCallFunc callFunc) {
        IFixCommService fix = getFixCommService();
        // Matches sendMoneyIn except for the function number and an added FID_WDH field, and it is
        // also sent asynchronously with the caller's callback.
        int head = 719012;

        // 交易请求参数
        Map<Integer, String> fixParamMap = new HashMap<Integer, String>();
        setNotEmptyParam(fixParamMap, 599, dataMap.get("FID_JYS"));
        setNotEmptyParam(fixParamMap, 511, dataMap.get("FID_BZ"));
        setNotEmptyParam(fixParamMap, 733, dataMap.get("FID_ZZJE"));
        setNotEmptyParam(fixParamMap, 1980, dataMap.get("FID_SQRQ"));
        setNotEmptyParam(fixParamMap, 1981, dataMap.get("FID_SQSJ"));
        setNotEmptyParam(fixParamMap, 912, dataMap.get("FID_SQH"));
        setNotEmptyParam(fixParamMap, 693, dataMap.get("FID_YHZH"));
        setNotEmptyParam(fixParamMap, 692, dataMap.get("FID_YHDM"));
        setNotEmptyParam(fixParamMap, 9128, dataMap.get("FID_YHMM"));
        setNotEmptyParam(fixParamMap, 2354, dataMap.get("FID_CZZD"));
        setNotEmptyParam(fixParamMap, 1900, dataMap.get("FID_BZXX"));
        setNotEmptyParam(fixParamMap, 716, dataMap.get("FID_ZJZH"));
        setNotEmptyParam(fixParamMap, 934, dataMap.get("FID_WDH"));
        setNotEmptyParam(fixParamMap, 1335, dataMap.get("FID_CS1"));
        setNotEmptyParam(fixParamMap, 1336, dataMap.get("FID_CS2"));
        setNotEmptyParam(fixParamMap, 1337, dataMap.get("FID_CS3"));
        setNotEmptyParam(fixParamMap, 1338, dataMap.get("FID_CS4"));

        ResultBean<Map<String, String>> resultBean = fix.callAsyncHeadFunc(head, fixParamMap, callFunc);
        return resultBean;
    }

    /**
     *
     * 功能说明:银行交易市场反馈转出金结果
     *
     * @param dataMap
     *            交易服务的请求参数内容
     * @return
     */
    public ResultBean<Map<String, String>> sendBankMoneyOutConfirm(Map<String, String> dataMap) {

        // Sends nothing and ignores dataMap: it always returns success with the message "成功收到请求"
        // and a map holding FID_SQBH = "0".
        ResultBean<Map<String, String>> resultBean = new ResultBean<Map<String, String>>();
        resultBean.setSuccess(true);
        resultBean.setMsg("成功收到请求");

        Map<String, String> map = new HashMap<String, String>();
        // A new map is built on each call, so callers may change the returned object without
        // affecting later results.
        map.put("FID_SQBH", "0");
        resultBean.setObject(map);

        return resultBean;
    }

    /**
     *
     * 功能说明:银行交易市场反馈转出金结果(同步结果反馈正常结果)
     *
     * @param dataMap
     *            交易服务的请求参数内容
     * @return
     */
    public ResultBean<Map<String, String>> sendBankMoneyOutConfirmSync(Map<String, String> dataMap) {
        // Builds the same fixed success result as sendBankMoneyOutConfirm, but also logs it at
        // info level.
        ResultBean<Map<String, String>> resultBean = new ResultBean<Map<String, String>>();
        resultBean.setSuccess(true);
        resultBean.setMsg("成功收到请求");
        Map<String, String> map = new HashMap<String, String>();
        map.put("FID_SQBH", "0");
        resultBean.setObject(map);

        // The log line includes getCode(), which this method never sets, so it shows whatever
        // default ResultBean gives; getObject() is non-null here, so toString cannot fail.
        logger.info(String.format("交易市场反馈银行发起出金结果 [%s]%s:%s", resultBean.getCode(), resultBean.getMsg(),
                resultBean.getObject().toString()));

        return resultBean;
    }

    /**
     *
     * 功能说明:添加(注册)银行发起入金按照交易市场配置请求通道的异步接收通知函数
     *
     * @param FID_JYS
     *            交易市场代码,代替原来的交易所服务代码(交易所+三位数字随机数)
     * @param condi
     *            注册的服务条件(暂时为null)
     * @param axSvcFunc
     *            异步结果接收函数,子类必须实现接口：AxSvcFunc
     */
    public void addBankMoneyInNotice(String FID_JYS, String condi, AxSvcFunc axSvcFunc) {
        IFixCommService fix = getFixCommService();

        // The service name is built by plain string concatenation. For example, FID_JYS "713"
        // gives "JYS.713.101", and a null FID_JYS gives "JYS.null.101" rather than an exception.
        String registerSvcFuc = "JYS." + FID_JYS + ".101";
        String registerSvcName = "银行发起入金";
        String registerSvcCondi = condi;
        // The registration outcome is only logged and not returned, so a caller cannot tell from
        // this method whether the handler was registered.
        boolean result = fix.getJFixComm().registerSvc(registerSvcFuc, registerSvcName, axSvcFunc, registerSvcCondi);

        if (result) {
            // Both log branches call axSvcFunc.getClass(), so a null axSvcFunc causes a
            // NullPointerException here, after registerSvc has already been called with it.
            logger.info(String.format("服务注册 :sFunc=%s, sName=%s, sCondi=%s, AxSvcFunc=%s, 处理成功", registerSvcFuc,
                    registerSvcName, registerSvcCondi, axSvcFunc.getClass()));
        } else {
            logger.warn(String.format("服务注册 :sFunc=%s, sName=%s, sCondi=%s, AxSvcFunc=%s, 处理失败", registerSvcFuc,
                    registerSvcName, registerSvcCondi, axSvcFunc.getClass()));
        }

    }

    /**
     *
     * 功能说明:添加(注册)银行发起出金按照交易市场配置请求通道的异步接收通知函数
     *
     * @param FID_JYS
     *            交易市场代码,代替原来的交易所服务代码(交易所+三位数字随机数)
     * @param condi
     *            注册的服务条件(暂时为null)
     * @param axSvcFunc
     *            异步结果接收函数,子类必须实现接口：AxSvcFunc
     */
    public void addBankMoneyOutNotice(String FID_JYS, String condi, AxSvcFunc axSvcFunc) {
        IFixCommService fix = getFixCommService();
        // Same pattern as addBankMoneyInNotice with suffix ".102"; each add…Notice method differs
        // only in its suffix and display name, so two of them never register the same name.
        String registerSvcFuc = "JYS." + FID_JYS + ".102";
        String registerSvcName = "银行发起出金";
        String registerSvcCondi = condi;

        boolean result = fix.getJFixComm().registerSvc(registerSvcFuc, registerSvcName, axSvcFunc, registerSvcCondi);

        if (result) {
            logger.info(String.format("服务注册 :sFunc=%s, sName=%s, sCondi=%s, AxSvcFunc=%s, 处理成功", registerSvcFuc,
                    registerSvcName, registerSvcCondi, axSvcFunc.getClass()));
        } else {
            logger.warn(String.format("服务注册 :sFunc=%s, sName=%s, sCondi=%s, AxSvcFunc=%s, 处理失败", registerSvcFuc,
                    registerSvcName, registerSvcCondi, axSvcFunc.getClass()));
        }
    }

    /**
     *
     * 功能说明:添加(注册)银行与客户双边签约按照交易市场配置请求通道的异步接收通知函数
     *
     * @param FID_JYS
     *            交易市场代码,代替原来的交易所服务代码(交易所+三位数字随机数)
     * @param condi
     *            注册的服务条件(暂时为null)
     * @param axSvcFunc
     *            异步结果接收函数,子类必须实现接口：AxSvcFunc
     */
    public void addFirmBankSignOnNotice(String FID_JYS, String condi, AxSvcFunc axSvcFunc) {
        IFixCommService fix = getFixCommService();
        // Suffix ".001". The registration methods use ".001", ".002", ".003", ".004", ".006",
        // ".101", ".102", ".105" and ".201" as suffixes.
        String registerSvcFuc = "JYS." + FID_JYS + ".001";
        String registerSvcName = "银行发起签约";
        String registerSvcCondi = condi;

        boolean result = fix.getJFixComm().registerSvc(registerSvcFuc, registerSvcName, axSvcFunc, registerSvcCondi);

        if (result) {
            logger.info(String.format("服务注册 :sFunc=%s, sName=%s, sCondi=%s, AxSvcFunc=%s, 处理成功", registerSvcFuc,
                    registerSvcName, registerSvcCondi, axSvcFunc.getClass()));
        } else {
            logger.warn(String.format("服务注册 :sFunc=%s, sName=%s, sCondi=%s, AxSvcFunc=%s, 处理失败", registerSvcFuc,
                    registerSvcName, registerSvcCondi, axSvcFunc.getClass()));
        }
    }

    /**
     *
     * 功能说明:添加(注册)银行与客户双边解约按照交易市场配置请求通道的异步接收通知函数
     *
     * @param FID_JYS
     *            交易市场代码,代替原来的交易所服务代码(交易所+三位数字随机数)
     * @param condi
     *            注册的服务条件(暂时为null)
     * @param axSvcFunc
     *            异步结果接收函数,子类必须实现接口：AxSvcFunc
     */
    public void addFirmBankSignOffNotice(String FID_JYS, String condi, AxSvcFunc axSvcFunc) {
        IFixCommService fix = getFixCommService();
        // Suffix ".002"; registering twice with the same FID_JYS builds the same service name
        // again, and what registerSvc then does depends on JFixComm.
        String registerSvcFuc = "JYS." + FID_JYS + ".002";
        String registerSvcName = "银行发起解约";
        String registerSvcCondi = condi;
        boolean result = fix.getJFixComm().registerSvc(registerSvcFuc, registerSvcName, axSvcFunc, registerSvcCondi);
        if (result) {
            logger.info(String.format("服务注册 :sFunc=%s, sName=%s, sCondi=%s, AxSvcFunc=%s, 处理成功", registerSvcFuc,
                    registerSvcName, registerSvcCondi, axSvcFunc.getClass()));
        } else {
            logger.warn(String.format("服务注册 :sFunc=%s, sName=%s, sCondi=%s, AxSvcFunc=%s, 处理失败", registerSvcFuc,
                    registerSvcName, registerSvcCondi, axSvcFunc.getClass()));
        }
    }

    /**
     *
     * 功能说明:结算服务通道向交易市场请求获取银行账户下交易市场账户对应的银行可出金额
     *
     * @param dataMap
     *            发送报文内容
     * @return
     */
    public ResultBean<Map<String, String>> sendFundCheckReq(Map<String, String> dataMap) {
        IFixCommService fix = getFixCommService();
        // Synchronous; besides the code and message, the reply map asks for tags 1812 and 10009
        // under the names FID_FILENAME and FID_FILEMD5.
        int head = 719032;

        // 交易请求参数
        Map<Integer, String> fixParamMap = new HashMap<Integer, String>();
        setNotEmptyParam(fixParamMap, 599, dataMap.get("FID_JYS"));
        setNotEmptyParam(fixParamMap, 4180, dataMap.get("FID_YWRQ"));

        // 返回响应参数
        Map<Integer, String> rtKeyMap = new HashMap<Integer, String>();
        rtKeyMap.put(507, "FID_CODE");
        rtKeyMap.put(508, "FID_MESSAGE");
        rtKeyMap.put(1812, "FID_FILENAME");
        rtKeyMap.put(10009, "FID_FILEMD5");
        ResultBean<Map<String, String>> resultBean = fix.callHeadFunc(head, fixParamMap, rtKeyMap);
        return resultBean;
    }

    /**
     *
     * 功能说明:结算银行向交易市场请求获取交易市场资金存管总账和清算商资金对账明细文件传送文件线上交易市场
     *
     * @param dataMap
     *            发送报文内容
     * @return
     */
    public ResultBean<Map<String, String>> sendFundFileCheck(Map<String, String> dataMap) {
        IFixCommService fix = getFixCommService();
        // Sends FID_JYS, FID_YWRQ and FID_WJLX and keeps only the code and message from the reply.
        int head = 719021;

        // 交易请求参数
        Map<Integer, String> fixParamMap = new HashMap<Integer, String>();
        setNotEmptyParam(fixParamMap, 599, dataMap.get("FID_JYS"));
        setNotEmptyParam(fixParamMap, 4180, dataMap.get("FID_YWRQ"));
        setNotEmptyParam(fixParamMap, 1459, dataMap.get("FID_WJLX"));

        // 返回响应参数
        Map<Integer, String> rtKeyMap = new HashMap<Integer, String>();
        rtKeyMap.put(507, "FID_CODE");
        rtKeyMap.put(508, "FID_MESSAGE");
        ResultBean<Map<String, String>> resultBean = fix.callHeadFunc(head, fixParamMap, rtKeyMap);
        return resultBean;
    }

    /**
     *
     * 功能说明:添加(注册)结算银行发起预签约结果通知函数
     *
     * @param FID_JYS
     *            交易市场代码,代替原来的交易所服务代码(交易所+三位数字随机数)
     * @param condi
     *            注册的服务条件(暂时为null)
     * @param axSvcFunc
     *            异步结果接收函数,子类必须实现接口：AxSvcFunc
     */
    public void addFirmBankPrevSignOnNotice(String FID_JYS, String condi, AxSvcFunc axSvcFunc) {
        IFixCommService fix = getFixCommService();
        // Suffix ".004"; the handler is registered with the display name "银行发起预签约结果通知".
        String registerSvcFuc = "JYS." + FID_JYS + ".004";
        String registerSvcName = "银行发起预签约结果通知";
        String registerSvcCondi = condi;
        boolean result = fix.getJFixComm().registerSvc(registerSvcFuc, registerSvcName, axSvcFunc, registerSvcCondi);
        if (result) {
            logger.info(String.format("服务注册 :sFunc=%s, sName=%s, sCondi=%s, AxSvcFunc=%s, 处理成功", registerSvcFuc,
                    registerSvcName, registerSvcCondi, axSvcFunc.getClass()));
        } else {
            logger.warn(String.format("服务注册 :sFunc=%s, sName=%s, sCondi=%s, AxSvcFunc=%s, 处理失败", registerSvcFuc,
                    registerSvcName, registerSvcCondi, axSvcFunc.getClass()));
        }
    }

    /**
     *
     * 功能说明:请求交易委托
     *
     * @param dataMap
     *            发送报文内容
     * @return
     */
    public ResultBean<Map<String, String>> sendTradeOrder(Map<String, String> dataMap) {
        IFixCommService fix = getFixCommService();
        // Synchronous; all twenty request fields are optional at this level, so a dataMap with
        // only FID_JYS still sends a request that carries tag 599 alone.
        int head = 719302;

        // 交易请求参数
        Map<Integer, String> fixParamMap = new HashMap<Integer, String>();
        setNotEmptyParam(fixParamMap, 599, dataMap.get("FID_JYS"));
        setNotEmptyParam(fixParamMap, 1011, dataMap.get("FID_SBWTH"));
        setNotEmptyParam(fixParamMap, 716, dataMap.get("FID_ZJZH"));
        setNotEmptyParam(fixParamMap, 9260, dataMap.get("FID_JYZH"));
        setNotEmptyParam(fixParamMap, 1756, dataMap.get("FID_CPDM"));
        setNotEmptyParam(fixParamMap, 683, dataMap.get("FID_WTLB"));
        setNotEmptyParam(fixParamMap, 680, dataMap.get("FID_WTFS"));
        setNotEmptyParam(fixParamMap, 1718, dataMap.get("FID_KPBZ"));
        setNotEmptyParam(fixParamMap, 682, dataMap.get("FID_WTJG"));
        setNotEmptyParam(fixParamMap, 684, dataMap.get("FID_WTSL"));
        setNotEmptyParam(fixParamMap, 10026, dataMap.get("FID_CXSBWTH"));
        setNotEmptyParam(fixParamMap, 1216, dataMap.get("FID_SBRQ"));
        setNotEmptyParam(fixParamMap, 751, dataMap.get("FID_SBSJ"));
        setNotEmptyParam(fixParamMap, 753, dataMap.get("FID_SBJG"));
        setNotEmptyParam(fixParamMap, 1536, dataMap.get("FID_DDYXRQ"));
        setNotEmptyParam(fixParamMap, 10027, dataMap.get("FID_BZJGLFS"));
        setNotEmptyParam(fixParamMap, 10028, dataMap.get("FID_BZJJSFS"));
        setNotEmptyParam(fixParamMap, 1720, dataMap.get("FID_BZJ"));
        setNotEmptyParam(fixParamMap, 1741, dataMap.get("FID_BZJBL"));
        setNotEmptyParam(fixParamMap, 1900, dataMap.get("FID_BZXX"));

        // 返回响应参数
        Map<Integer, String> rtKeyMap = new HashMap<Integer, String>();
        rtKeyMap.put(507, "FID_CODE");
        rtKeyMap.put(508, "FID_MESSAGE");
        ResultBean<Map<String, String>> resultBean = fix.callHeadFunc(head, fixParamMap, rtKeyMap);
        return resultBean;
    }

    /**
     *
     * 功能说明:请求交易市场行情
     *
     * @param dataMap
     *            发送报文内容
     * @return
     */
    public ResultBean<Map<String, String>> sendTradeMarket(Map<String, String> dataMap) {
        IFixCommService fix = getFixCommService();
        // Copies up to seventeen quote fields from dataMap into the request and reads back only
        // the code and message.
        int head = 719301;

        // 交易请求参数
        Map<Integer, String> fixParamMap = new HashMap<Integer, String>();
        setNotEmptyParam(fixParamMap, 599, dataMap.get("FID_JYS"));
        setNotEmptyParam(fixParamMap, 1756, dataMap.get("FID_CPDM"));
        setNotEmptyParam(fixParamMap, 511, dataMap.get("FID_BZ"));
        setNotEmptyParam(fixParamMap, 726, dataMap.get("FID_ZSP"));
        setNotEmptyParam(fixParamMap, 9118, dataMap.get("FID_JSJ"));
        setNotEmptyParam(fixParamMap, 587, dataMap.get("FID_JKP"));
        setNotEmptyParam(fixParamMap, 842, dataMap.get("FID_MRJG1"));
        setNotEmptyParam(fixParamMap, 843, dataMap.get("FID_MRSL1"));
        setNotEmptyParam(fixParamMap, 851, dataMap.get("FID_MCSL1"));
        setNotEmptyParam(fixParamMap, 528, dataMap.get("FID_CJSL"));
        setNotEmptyParam(fixParamMap, 524, dataMap.get("FID_CJJE"));
        setNotEmptyParam(fixParamMap, 1605, dataMap.get("FID_LTSL"));
        setNotEmptyParam(fixParamMap, 729, dataMap.get("FID_ZXJ"));
        setNotEmptyParam(fixParamMap, 707, dataMap.get("FID_ZGJ"));
        setNotEmptyParam(fixParamMap, 704, dataMap.get("FID_ZDJ"));
        setNotEmptyParam(fixParamMap, 2261, dataMap.get("FID_GXSJ"));
        setNotEmptyParam(fixParamMap, 2308, dataMap.get("FID_GXRQ"));

        // 返回响应参数
        Map<Integer, String> rtKeyMap = new HashMap<Integer, String>();
        rtKeyMap.put(507, "FID_CODE");
        rtKeyMap.put(508, "FID_MESSAGE");
        ResultBean<Map<String, String>> resultBean = fix.callHeadFunc(head, fixParamMap, rtKeyMap);
        return resultBean;
    }

    /**
     *
     * 功能说明:请求交易成交
     *
     * @param dataMap
     *            发送报文内容
     * @return
     */
    public ResultBean<Map<String, String>> sendTradeCnt(Map<String, String> dataMap) {
        IFixCommService fix = getFixCommService();
        // Carries both sides of one deal, with fields ending in _FQF and _DSF mapped to separate
        // tags from 10029 to 10037, and is sent synchronously.
        int head = 719303;

        // 交易请求参数
        Map<Integer, String> fixParamMap = new HashMap<Integer, String>();
        setNotEmptyParam(fixParamMap, 599, dataMap.get("FID_JYS"));
        setNotEmptyParam(fixParamMap, 4180, dataMap.get("FID_YWRQ"));
        setNotEmptyParam(fixParamMap, 595, dataMap.get("FID_JYLB"));
        setNotEmptyParam(fixParamMap, 522, dataMap.get("FID_CJBH"));
        setNotEmptyParam(fixParamMap, 527, dataMap.get("FID_CJSJ"));
        setNotEmptyParam(fixParamMap, 1756, dataMap.get("FID_CPDM"));
        setNotEmptyParam(fixParamMap, 10029, dataMap.get("FID_ZJZH_FQF"));
        setNotEmptyParam(fixParamMap, 10030, dataMap.get("FID_JYZH_FQF"));
        setNotEmptyParam(fixParamMap, 10031, dataMap.get("FID_ZJZH_DSF"));
        setNotEmptyParam(fixParamMap, 10032, dataMap.get("FID_JYZH_DSF"));
        setNotEmptyParam(fixParamMap, 10033, dataMap.get("FID_WTLB_FQF"));
        setNotEmptyParam(fixParamMap, 10036, dataMap.get("FID_KPBZ_FQF"));
        setNotEmptyParam(fixParamMap, 10037, dataMap.get("FID_KPBZ_DSF"));
        setNotEmptyParam(fixParamMap, 525, dataMap.get("FID_CJJG"));
        setNotEmptyParam(fixParamMap, 524, dataMap.get("FID_CJJE"));
        setNotEmptyParam(fixParamMap, 528, dataMap.get("FID_CJSL"));
        setNotEmptyParam(fixParamMap, 10034, dataMap.get("FID_SBWTH_FQF"));
        setNotEmptyParam(fixParamMap, 10035, dataMap.get("FID_SBWTH_DSF"));
        setNotEmptyParam(fixParamMap, 1900, dataMap.get("FID_BZXX"));

        // 返回响应参数
        Map<Integer, String> rtKeyMap = new HashMap<Integer, String>();
        rtKeyMap.put(507, "FID_CODE");
        rtKeyMap.put(508, "FID_MESSAGE");
        ResultBean<Map<String, String>> resultBean = fix.callHeadFunc(head, fixParamMap, rtKeyMap);
        return resultBean;
    }

    /**
     *
     * 功能说明:添加(注册)清算中心发起的绑卡信息变更通知函数
     *
     * @param FID_JYS
     *            交易服务代码 (可预定义为交易所服务代码,例如:713,某个请求通道服务代码,例如:723002)
     * @param condi
     *            注册时的条件约束,目前暂时为null
     * @param axSvcFunc
     *            异步结果接收函数,子类必须实现接口：AxSvcFunc
     */
    public void addFirmBankInfoChangeOnNotice(String FID_JYS, String condi, AxSvcFunc axSvcFunc) {
        IFixCommService fix = getFixCommService();
        // Suffix ".003"; the display name written to the log is "清算中心发起的绑卡信息变更通知".
        String registerSvcFuc = "JYS." + FID_JYS + ".003";
        String registerSvcName = "清算中心发起的绑卡信息变更通知";
        String registerSvcCondi = condi;

        boolean result = fix.getJFixComm().registerSvc(registerSvcFuc, registerSvcName, axSvcFunc, registerSvcCondi);

        if (result) {
            logger.info(String.format("服务注册 :sFunc=%s, sName=%s, sCondi=%s, AxSvcFunc=%s, 处理成功", registerSvcFuc,
                    registerSvcName, registerSvcCondi, axSvcFunc.getClass()));
        } else {
            logger.warn(String.format("服务注册 :sFunc=%s, sName=%s, sCondi=%s, AxSvcFunc=%s, 处理失败", registerSvcFuc,
                    registerSvcName, registerSvcCondi, axSvcFunc.getClass()));
        }
    }

    /**
     *
     * 功能说明:添加(注册)清算中心发起的查询市场可出资金通知函数
     *
     * @param FID_JYS
     *            交易服务代码 (可预定义为交易所服务代码,例如:713,某个请求通道服务代码,例如:723002)
     * @param condi
     *            注册时的条件约束,目前暂时为null
     * @param axSvcFunc
     *            异步结果接收函数,子类必须实现接口：AxSvcFunc
     */
    public void addFirmBankGetCanMoneyOutOnNotice(String FID_JYS, String condi, AxSvcFunc axSvcFunc) {
        IFixCommService fix = getFixCommService();
        // Suffix ".105"; the display name written to the log is "清算中心发起的查询市场可出资金".
        String registerSvcFuc = "JYS." + FID_JYS + ".105";
        String registerSvcName = "清算中心发起的查询市场可出资金";
        String registerSvcCondi = condi;

        boolean result = fix.getJFixComm().registerSvc(registerSvcFuc, registerSvcName, axSvcFunc, registerSvcCondi);

        if (result) {
            logger.info(String.format("服务注册 :sFunc=%s, sName=%s, sCondi=%s, AxSvcFunc=%s, 处理成功", registerSvcFuc,
                    registerSvcName, registerSvcCondi, axSvcFunc.getClass()));
        } else {
            logger.warn(String.format("服务注册 :sFunc=%s, sName=%s, sCondi=%s, AxSvcFunc=%s, 处理失败", registerSvcFuc,
                    registerSvcName, registerSvcCondi, axSvcFunc.getClass()));
        }
    }

    /**
     *
     * 功能说明:添加(注册)请求通道服务 向 业务系统服务 通知清算中心向结算服务通道推送异步处理结果
     *
     * @param FID_JYS
     *            交易服务代码 (可预定义为交易所服务代码,例如:713,某个请求通道服务代码,例如:723002)
     * @param condi
     *            注册时的条件约束,目前暂时为null
     * @param axSvcFunc
     *            异步结果接收函数,子类必须实现接口：AxSvcFunc
     */
    public void addFirmBankPushAsyncResultOnNotice(String FID_JYS, String condi, AxSvcFunc axSvcFunc) {
        IFixCommService fix = getFixCommService();
        // Suffix ".006"; the display name written to the log is "清算中心推送异步处理结果".
        String registerSvcFuc = "JYS." + FID_JYS + ".006";
        String registerSvcName = "清算中心推送异步处理结果";
        String registerSvcCondi = condi;

        boolean result = fix.getJFixComm().registerSvc(registerSvcFuc, registerSvcName, axSvcFunc, registerSvcCondi);

        if (result) {
            logger.info(String.format("服务注册 :sFunc=%s, sName=%s, sCondi=%s, AxSvcFunc=%s, 处理成功", registerSvcFuc,
                    registerSvcName, registerSvcCondi, axSvcFunc.getClass()));
        } else {
            logger.warn(String.format("服务注册 :sFunc=%s, sName=%s, sCondi=%s, AxSvcFunc=%s, 处理失败", registerSvcFuc,
                    registerSvcName, registerSvcCondi, axSvcFunc.getClass()));
        }
    }

    /**
     *
     * 功能说明:添加(注册)市场所生成文件后向清算通道发送的通知函数
     *
     * @param FID_JYS
     *            交易服务代码 (可预定义为交易所服务代码,例如:713,某个请求通道服务代码,例如:723002)
     * @param condi
     *            注册时的条件约束,目前暂时为null
     * @param axSvcFunc
     *            异步结果接收函数,子类必须实现接口：AxSvcFunc
     */
    public void addFileGenerateOnNotice(String FID_JYS, String condi, AxSvcFunc axSvcFunc) {
        IFixCommService fix = getFixCommService();
        // Suffix ".201"; the display name written to the log is "清算中心推送文件生成通知".
        String registerSvcFuc = "JYS." + FID_JYS + ".201";
        String registerSvcName = "清算中心推送文件生成通知";
        String registerSvcCondi = condi;

        boolean result = fix.getJFixComm().registerSvc(registerSvcFuc, registerSvcName, axSvcFunc, registerSvcCondi);

        if (result) {
            logger.info(String.format("服务注册 :sFunc=%s, sName=%s, sCondi=%s, AxSvcFunc=%s, 处理成功", registerSvcFuc,
                    registerSvcName, registerSvcCondi, axSvcFunc.getClass()));
        } else {
            logger.warn(String.format("服务注册 :sFunc=%s, sName=%s, sCondi=%s, AxSvcFunc=%s, 处理失败", registerSvcFuc,
                    registerSvcName, registerSvcCondi, axSvcFunc.getClass()));
        }
    }

    /**
     *
     * 功能说明:结算银行查询市场日终签约流水
     *
     * @param dataMap
     *            发送报文内容
     * @return
     */
    public ResultBean<Map<String, String>> queryDayApplyFlow(Map<String, String> dataMap) {
        IFixCommService fix = getFixCommService();
        // Synchronous query with five optional request fields; FID_CXSQH is sent as tag 926.
        int head = 719004;

        // 交易请求参数
        Map<Integer, String> fixParamMap = new HashMap<Integer, String>();
        setNotEmptyParam(fixParamMap, 692, dataMap.get("FID_YHDM"));
        setNotEmptyParam(fixParamMap, 599, dataMap.get("FID_JYS"));
        setNotEmptyParam(fixParamMap, 511, dataMap.get("FID_BZ"));
        setNotEmptyParam(fixParamMap, 1980, dataMap.get("FID_SQRQ"));
        setNotEmptyParam(fixParamMap, 926, dataMap.get("FID_CXSQH"));

        // 返回响应参数
        Map<Integer, String> rtKeyMap = new HashMap<Integer, String>();
        rtKeyMap.put(507, "FID_CODE");
        rtKeyMap.put(508, "FID_MESSAGE");

        // 银行处理结果代码(8位整型) 银行处理结果说明(256长度字符串)
        rtKeyMap.put(880, "FID_CLJG");
        rtKeyMap.put(830, "FID_JGSM");

        // Tag 1160 is named FID_SQBH in the reply, the same key that the two confirm methods fill
        // with "0".
        rtKeyMap.put(1160, "FID_SQBH");
        ResultBean<Map<String, String>> resultBean = fix.callHeadFunc(head, fixParamMap, rtKeyMap);
        return resultBean;
    }

    /**
     *
     * 功能说明:银行查询账号余额
     *
     * @param dataMap
     *            发送报文内容
     * @return
     */
    public ResultBean<Map<String, String>> queryBankAccountBalance(Map<String, String> dataMap) {
        IFixCommService fix = getFixCommService();
        // Sends the same account fields as the money transfer requests without an amount, and
        // reads the reply synchronously.
        int head = 719013;

        // 交易请求参数
        Map<Integer, String> fixParamMap = new HashMap<Integer, String>();
        setNotEmptyParam(fixParamMap, 599, dataMap.get("FID_JYS"));
        setNotEmptyParam(fixParamMap, 511, dataMap.get("FID_BZ"));
        setNotEmptyParam(fixParamMap, 1980, dataMap.get("FID_SQRQ"));
        setNotEmptyParam(fixParamMap, 1981, dataMap.get("FID_SQSJ"));
        setNotEmptyParam(fixParamMap, 912, dataMap.get("FID_SQH"));
        setNotEmptyParam(fixParamMap, 716, dataMap.get("FID_ZJZH"));
        setNotEmptyParam(fixParamMap, 693, dataMap.get("FID_YHZH"));
        setNotEmptyParam(fixParamMap, 692, dataMap.get("FID_YHDM"));
        setNotEmptyParam(fixParamMap, 9128, dataMap.get("FID_YHMM"));
        setNotEmptyParam(fixParamMap, 2354, dataMap.get("FID_CZZD"));
        setNotEmptyParam(fixParamMap, 1900, dataMap.get("FID_BZXX"));

        // 返回响应参数
        Map<Integer, String> rtKeyMap = new HashMap<Integer, String>();
        rtKeyMap.put(507, "FID_CODE");
        rtKeyMap.put(508, "FID_MESSAGE");
        // 银行处理结果代码(8位整型) 银行处理结果说明(256长度字符串)
        rtKeyMap.put(880, "FID_CLJG");
        rtKeyMap.put(830, "FID_JGSM");
        // fssqh(16位整型),fsyhye(20位整型)
        rtKeyMap.put(1160, "FID_SQBH");
        // Tag 1575 comes back under FID_YHYE as a string, and this method does not convert it to a
        // number.
        rtKeyMap.put(1575, "FID_YHYE");
        ResultBean<Map<String, String>> resultBean = fix.callHeadFunc(head, fixParamMap, rtKeyMap);
        return resultBean;
    }

}
