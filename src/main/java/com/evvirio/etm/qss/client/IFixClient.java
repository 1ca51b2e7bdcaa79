package com.evvirio.etm.qss.client;

import com.evvirio.etm.qss.client.fixservice.FixCommInfoBean;
import com.evvirio.etm.qss.client.fixservice.bean.ResultBean;
import com.evvirio.fix.AxCallFunc;
import com.evvirio.fix.AxSvcFunc;
import com.evvirio.fix.JFixComm;

import java.util.Map;

/**
 * FIX通讯层
 * @Descritpion 负责流量申请以及一切FIX业务操作
 */
public interface IFixClient{
	
	/**
	 * 创建FIXClient对象
	 * @param fixCommInfoBean
	 * @param wtly
	 * @function　连接账户中心，创建一个JFixClient对象，以静态成员变量的形式保存下来
	 */
	public void createClient(FixCommInfoBean fixCommInfoBean, String wtly);
	
	/**
	 * 
	 * @return　返回FIX通讯对象 
	 */
	public JFixComm getJFixComm();

	/**
	 * 获取交易市场信息
	 * @param inParam
	 * @return
	 */
	public ResultBean<Map<String, String>> getJyscInfo(final Map<String, String> inParam);
	
	/**
	 * 1.主站签到
	 * @param inParam
	 * 					    @ Map<String, ?> params 
	 * 					 （1）@ key = Constant.FUNCNO, value = 业务功能号
	 * 					 （2）@ key = Constant.INPARAMS, value = 字段map，@ param key=S_3进程名，Value-45  FIX字段号， value=数据
	 * @return
	 * @function　主站签到  　初始交易中心签到--->SessionID签到--->设备签到
	 */
	public ResultBean<Map<String, String>> sendMarketLogin(final Map<String, String> inParam);
	
	/**
	 * 2.主站签退
	 * @param inParam
	 * @return
	 * @function　主站签退
	 */
	public ResultBean<Map<String, String>> sendMarketLogout(final Map<String, String> inParam);

    /**
	 * 3.客户签到
	 * @param inParam
	 * 					    @ Map<String, ?> params 
	 * 					 （1）@ key = Constant.FUNCNO, value = 业务功能号
	 * 					 （2）@ key = Constant.INPARAMS, value = 字段map，@ param key=S_3进程名，Value-45  FIX字段号， value=数据
	 * @param callFunc
	 * @return
	 * @function　客户签到（applyFirm，不签到等于没准入）
	 */
	public ResultBean<Map<String, String>> sendFirmSignOn(final Map<String, String> inParam, final AxCallFunc callFunc);

	/**
	 * 4.客户前签到
	 * @param inParam
	 * @return
	 * @function　客户前签到
	 */
	public ResultBean<Map<String, String>> sendFirmPrevSignOn(final Map<String, String> inParam);

	/**
	 * 5.客户签退
	 * @param inParam
	 * @param callFunc
	 * @function　客户签退
	 */
	public ResultBean<Map<String, String>> sendFirmSignOff(final Map<String, String> inParam, final AxCallFunc callFunc);

	/** 
	 * 6.客户注册（客户主动解除绑定）
	 * @param inParamMap
	 * @param callFunc
	 * @function　客户注册（客户主动解除绑定）
	 */
	public ResultBean<Map<String, String>> sendFirmReg(final Map<String, String> inParamMap, final AxCallFunc callFunc);
	
	/**
	 * 7.银行转证券
	 * @param inParam
	 * @return
	 * @function　银行转证券
	 */
	public ResultBean<Map<String, String>> sendMoneyIn(final Map<String, String> inParam, final AxCallFunc callFunc);

	/**
	 * 8.证券转银行
	 * @param inParam
	 * @return
	 * @function　证券转银行（发起银行出金请求）
	 */
	public ResultBean<Map<String, String>> sendMoneyOut(final Map<String, String> inParam, final AxCallFunc callFunc);
	
	/**
     * 9.银企预约 冲正
     * @return ResultBean<Map<String,String>>
     * @param inParam
     * @function 银企预约 冲正(不管银行是否冲正成功，都同步通知证券)
     */
	public ResultBean<Map<String, String>> sendBankMoneyOutConfirm(final Map<String, String> inParam);

	/**
     * 10.银企预约 冲正 let Fix do it sync
     * @return
     * @param inParam
     * @function
     */
	public ResultBean<Map<String, String>> sendBankMoneyOutConfirmSync(final Map<String, String> inParam);

	/**
     * 11.注册客户顶通知监听（银行状态变更通知）
     * @param FID_JYS
     * @param condi
     * @param axSvcFunc
     * @function 银行发上行证券信息，会通过推送Fix消息送到Fix层，个人版Fix 里设置推送接收方（pushProc)
     */
	 public void addFirmBankSignOnNotice(final String FID_JYS, final String condi, final AxSvcFunc axSvcFunc);

	/**
     * 12.注销客户状态变更通知监听
     * @param FID_JYS
     * @param condi
     * @param axSvcFunc
     * @function 银行发上行证券信息，会通过推送Fix消息送到Fix层，个人版Fix 里设置推送接收方（pushProc)
     */
	 public void addFirmBankSignOffNotice(final String FID_JYS, final String condi, final AxSvcFunc axSvcFunc);

	//25.查询日终申请流水
	public ResultBean<Map<String, String>> queryDayApplyFlow(final Map<String, String> inParam);

	//26.查询银证账号余额
	public ResultBean<Map<String, String>> queryBankAccountBalance(final Map<String, String> inParam);

	/**
     * 13.注册客户银行出金通知监听
     * @param FID_JYS
     * @param condi
     * @param axSvcFunc
     * @function 银行发上行证券信息，会通过推送Fix消息送到Fix层，个人版Fix 里设置推送接收方（pushProc)
     */
	 public void addBankMoneyOutNotice(final String FID_JYS, final String condi, final AxSvcFunc axSvcFunc);

	/**
     * 14.注册客户银行入金通知监听
     * @param FID_JYS
     * @param condi
     * @param axSvcFunc
     * @function 银行发上行证券信息，会通过推送Fix消息送到Fix层，个人版Fix 里设置推送接收方（pushProc)
     */
	 public void addBankMoneyInNotice(final String FID_JYS, final String condi, final AxSvcFunc axSvcFunc);

	 /**
	 * 15.注册管控银行前签到监听
     * @param FID_JYS
     * @param condi
     * @param axSvcFunc
     * @function 银行发上行证券信息，会通过推送Fix消息送到Fix层，个人版Fix 里设置推送接收方（pushProc)
     */
	 public void addFirmBankPrevSignOnNotice(final String FID_JYS, final String condi, final AxSvcFunc axSvcFunc);

	/**
     * 16.获取可取资金监听
     * @param FID_JYS
     * @param condi
     * @param axSvcFunc
     * @function
     */
	 public void addFirmBankGetCanMoneyOutOnNotice(final String FID_JYS, final String condi, final AxSvcFunc axSvcFunc);

	 /**
     * 17.银行推送资金对账结果监听
     * @param FID_JYS
     * @param condi
     * @param axSvcFunc
     * @function
     */
	public void addFirmBankPushAsyncResultOnNotice(final String FID_JYS, final String condi, final AxSvcFunc axSvcFunc);

	/**
     * 18.银行文件生成通知监听
     * @param FID_JYS
     * @param condi
     * @param axSvcFunc
     * @function
     */
	public void addFileGenerateOnNotice(final String FID_JYS, final String condi, final AxSvcFunc axSvcFunc);

	/**
	 * 19.请求资金对账
	 * @function 首先请求资金对账，然后监听回调报文（fix清算日终回调），然后解析报文生成账户对账文件,fix解析文件
	 */
	public ResultBean<Map<String, String>> sendFundCheckReq(final Map<String, String> inParam);

	/**
	 * This call has no step number of its own. It takes and returns the same map shapes as
	 * sendFundCheckReq above.
	 */
	public ResultBean<Map<String, String>> sendFundFileCheck(Map<String, String> inParam);

	/**
	 * 20.下单
	 * @function
	 */
	public ResultBean<Map<String, String>> sendTradeOrder(final Map<String, String> inParam);
	
	/**
	 * 21.撤单
	 * @function
	 */
	public ResultBean<Map<String, String>> sendTradeMarket(final Map<String, String> inParam);

	/**
     * 22.客户余额查询
     * @function
     */
	public ResultBean<Map<String, String>> sendTradeCnt(final Map<String, String> inParam);
	
	/**
     * 23.银行信息变更日通知监听
     * @param FID_JYS
     * @param condi
     * @param axSvcFunc
     * @function 银行发上行证券信息，会通过推送Fix消息送到Fix层，个人版Fix 里设置推送接收方（pushProc)
     */
	public void addFirmBankInfoChangeOnNotice(final String FID_JYS, final String condi, final AxSvcFunc axSvcFunc);
}
