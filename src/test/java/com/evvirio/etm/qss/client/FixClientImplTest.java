/*
 * Exercises FixClientImpl's business requests against an in-process middleware that echoes each
 * request's items back with 507=1 and 508="echo of <function>". Synchronous requests return that
 * echo as FID_* fields. Asynchronous ones return success with an empty map, then hand the echo to
 * a Reply callback. Notice registrations let the middleware call handlers in this JVM. The tests
 * check what was sent by searching captured standard output. They take a mark with printedLength()
 * before a request and read the middleware's CALL line printed after it, so the mark must come
 * first.
 */
package com.evvirio.etm.qss.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.evvirio.etm.qss.client.fixservice.IFixCommService;
import com.evvirio.etm.qss.client.fixservice.bean.ResultBean;
import com.evvirio.fix.AxSvcFunc;
import com.evvirio.fix.JFixComm;
import com.evvirio.fix.JFixSess;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** The requests and notice registrations of FixClientImpl against the stand-in middleware. */
public class FixClientImplTest extends StandInSupport {
	/**
	 * Logged in once and shared by every test. Tests that need their own login, such as a wrong
	 * password or debug printing, build a separate client.
	 */
	private static FixClientImpl client;

	@BeforeClass
	public static void start() throws Exception {
		startMiddleware();
		// client() passes "41" to createClient, which is why CALL lines show wtly=41.
		client = client(PASSWORD);
	}

	/**
	 * Takes alternating keys and values. For example, map("FID_JYS", "ABC") gives {FID_JYS=ABC},
	 * and an odd count throws on keyValues[i + 1].
	 */
	private static Map<String, String> map(String... keyValues) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put(keyValues[i], keyValues[i + 1]);
		}
		return map;
	}

	/** A synchronous request: success, the echo's code and message, and the tags the middleware got. */
	private static void assertSync(ResultBean<Map<String, String>> result, int mark, String head, String... tags) {
		// The result's message is the assertion text, so a failure shows why the call failed.
		assertTrue(result.getMsg(), result.isSuccess());
		// The echo's 507 and 508 come back under FID_CODE and FID_MESSAGE.
		assertEquals("1", result.getObject().get("FID_CODE"));
		assertEquals("echo of " + head, result.getObject().get("FID_MESSAGE"));
		assertSent(mark, head, tags);
	}

	/** An async request: success at once, then the echo of the request reaches the callback. */
	private static JFixSess assertAsync(ResultBean<Map<String, String>> result, Reply reply, String head) throws Exception {
		assertTrue(result.getMsg(), result.isSuccess());
		// An async call returns at once with an empty payload. The echo arrives only through the
		// callback.
		assertEquals(Collections.emptyMap(), result.getObject());
		// Blocks for up to 20 seconds, and fails if no reply comes.
		JFixSess sess = reply.await();
		// Here the echo's 507 and 508 surface as the session's code and error message.
		assertEquals(1, sess.getCode());
		assertEquals("echo of " + head, sess.getErrMsg());
		return sess;
	}

	@Test
	public void connectLogsInWithTheBeansAddressUserAndPassword() {
		// The mark is taken before client() logs in, so the LOGIN line falls after it.
		int mark = printedLength();
		JFixComm comm = client(PASSWORD).getJFixComm();
		assertNotNull(comm);
		assertFalse(comm.isDead());
		// "app=test 1" comes from the name "test" and version "1" that client() puts in the bean.
		assertTrue(printedSince(mark).contains("LOGIN " + USER + " app=test 1 accepted"));
	}

	@Test
	public void refusedLoginIsTriedThreeTimesThenTheLinkIsReportedDown() {
		int mark = printedLength();
		ResultBean<Map<String, String>> result = client("wrong").getJyscInfo(map("FID_JYS", "ABC"));
		assertFalse(result.isSuccess());
		assertEquals("与通信服务器链接中断!", result.getMsg());
		// Counts the occurrences of "refused". With limit -1 the split keeps trailing empty parts,
		// so the number of parts minus one is the count. For example, "x refused y refused" splits
		// into 3 parts, giving 2.
		assertEquals(3, printedSince(mark).split("refused", -1).length - 1);
		// After the failed logins no request reaches the middleware.
		assertFalse(printedSince(mark).contains("CALL "));
	}

	@Test
	public void marketInfo() {
		int mark = printedLength();
		ResultBean<Map<String, String>> result = client.getJyscInfo(map("FID_JYS", "ABC", "FID_ZJZH", "10001", "FID_MID", "7"));
		// FID_JYS, FID_ZJZH and FID_MID travel as tags 599, 716 and 10014.
		assertSync(result, mark, "719030", "599=ABC", "716=10001", "10014=7");
		assertEquals("10001", result.getObject().get("FID_ZJZH"));
		assertEquals("7", result.getObject().get("FID_MID"));
		// A field the echo lacks comes back as an empty string, not null.
		assertEquals("", result.getObject().get("FID_YHDM"));
		// The double space appears because the node the client sends ends in a space. CALL lines
		// print node=<node> followed by " wtly=".
		assertTrue(callLine(mark, "719030").startsWith("CALL 719030 node=qss-client  wtly=41 "));
	}

	@Test
	public void marketSignInAndSignOut() {
		int mark = printedLength();
		// Sign-in and sign-out share function 719023 and differ only in tag 1158 (1 or 2).
		assertSync(client.sendMarketLogin(map("FID_JYS", "ABC", "FID_YWRQ", "20261217")), mark, "719023", "599=ABC", "4180=20261217", "1158=1");
		// The mark is moved because callLine returns the first matching line, which would
		// otherwise be the sign-in call.
		mark = printedLength();
		assertSync(client.sendMarketLogout(map("FID_JYS", "ABC")), mark, "719023", "599=ABC", "1158=2");
	}

	@Test
	public void firmSignOnRepliesToTheCallback() throws Exception {
		Reply reply = new Reply();
		// FID_YHZHMC travels as tag 10011.
		JFixSess sess = assertAsync(client.sendFirmSignOn(map("FID_JYS", "ABC", "FID_ZJZH", "10001", "FID_YHZHMC", "张三"), reply), reply, "719002");
		assertEquals("10001", sess.getItem(716));
		assertEquals("张三", sess.getItem(10011));
	}

	@Test
	public void firmPrevSignOn() {
		int mark = printedLength();
		assertSync(client.sendFirmPrevSignOn(map("FID_JYS", "ABC", "FID_SQH", "5", "FID_CS4", "x")), mark, "719005", "599=ABC", "912=5", "1338=x");
	}

	@Test
	public void firmSignOffLeavesOutTheSignOnOnlyTags() throws Exception {
		Reply reply = new Reply();
		JFixSess sess = assertAsync(client.sendFirmSignOff(map("FID_JYS", "ABC", "FID_WDH", "9", "FID_YHZHMC", "张三"), reply), reply, "719003");
		assertEquals("9", sess.getItem(934));
		// Sign-off does not send 10011 even though FID_YHZHMC is given, so the echo has none and
		// getItem gives "".
		assertEquals("", sess.getItem(10011));
	}

	@Test
	public void firmRegistrationSendsItsDefaults() throws Exception {
		Reply reply = new Reply();
		JFixSess sess = assertAsync(client.sendFirmReg(map("FID_JYS", "ABC", "FID_KHXM", "李四", "FID_ZJBH", "110", "FID_ZJLB", "0"), reply), reply, "719001");
		// With no overriding fields, 10010 defaults to "0000" and 929 to "0". 1195 takes FID_KHXM,
		// 1789 takes FID_ZJBH, and 1788 takes FID_ZJLB.
		assertEquals("0000", sess.getItem(10010));
		assertEquals("0", sess.getItem(929));
		assertEquals("李四", sess.getItem(1195));
		assertEquals("110", sess.getItem(1789));
		assertEquals("0", sess.getItem(1788));
	}

	@Test
	public void firmRegistrationSendsGivenValuesOverDefaultsAndNoEmptyFields() throws Exception {
		int mark = printedLength();
		Reply reply = new Reply();
		JFixSess sess = assertAsync(client.sendFirmReg(map("FID_JYS", "ABC", "FID_KHH", "", "FID_KHXM", "李四", "FID_FRDB", "王五",
				"FID_ZJBH", "110", "FID_ZJBH_FRDB", "220", "FID_SHXYDMZ", "91", "FID_ZHLB", "2"), reply), reply, "719001");
		// The given fields win over the defaults and the KHXM/ZJBH values: FID_SHXYDMZ for 10010,
		// FID_ZHLB for 929, FID_FRDB for 1195 and FID_ZJBH_FRDB for 1789. 1788 stays empty because
		// no FID_ZJLB was given.
		assertEquals("91", sess.getItem(10010));
		assertEquals("2", sess.getItem(929));
		assertEquals("王五", sess.getItem(1195));
		assertEquals("220", sess.getItem(1789));
		assertEquals("", sess.getItem(1788));
		// The empty FID_KHH must produce no 605 entry. The regex needs { or a space before 605, so
		// a tag such as 1605 does not match.
		assertFalse(callLine(mark, "719001").matches(".*[{ ]605=.*"));
	}

	@Test
	public void moneyIn() throws Exception {
		Reply reply = new Reply();
		JFixSess sess = assertAsync(client.sendMoneyIn(map("FID_JYS", "ABC", "FID_ZZJE", "100.00", "FID_CS4", "c4"), reply), reply, "719011");
		assertEquals("100.00", sess.getItem(733));
		assertEquals("c4", sess.getItem(1338));
	}

	@Test
	public void moneyOut() throws Exception {
		Reply reply = new Reply();
		JFixSess sess = assertAsync(client.sendMoneyOut(map("FID_JYS", "ABC", "FID_ZZJE", "50.00", "FID_WDH", "3"), reply), reply, "719012");
		assertEquals("50.00", sess.getItem(733));
		assertEquals("3", sess.getItem(934));
	}

	@Test
	public void moneyOutConfirmationIsAnsweredLocally() {
		int mark = printedLength();
		// Covers the async and sync confirm variants through a raw ResultBean array. Both must
		// give the same local answer.
		for (ResultBean<Map<String, String>> result : new ResultBean[] { client.sendBankMoneyOutConfirm(map("FID_SQH", "1")),
				client.sendBankMoneyOutConfirmSync(map("FID_SQH", "1")) }) {
			assertTrue(result.isSuccess());
			assertEquals("成功收到请求", result.getMsg());
			assertEquals("0", result.getObject().get("FID_SQBH"));
		}
		// No CALL line appears, so neither variant reaches the middleware.
		assertFalse(printedSince(mark).contains("CALL "));
	}

	/**
	 * Matches the unbound method references below: the client comes first, then jys, condi and the
	 * handler.
	 */
	private interface Notice {
		void add(FixClientImpl client, String jys, String condi, AxSvcFunc handler);
	}

	@Test
	public void eachNoticeReachesItsHandlerWhichAnswersThroughTheService() throws Exception {
		// Keys are the notice suffixes. Insertion order keeps the last entry of seen paired with
		// the notice just called.
		Map<String, Notice> notices = new LinkedHashMap<String, Notice>();
		notices.put("001", FixClientImpl::addFirmBankSignOnNotice);
		notices.put("002", FixClientImpl::addFirmBankSignOffNotice);
		notices.put("003", FixClientImpl::addFirmBankInfoChangeOnNotice);
		notices.put("004", FixClientImpl::addFirmBankPrevSignOnNotice);
		notices.put("006", FixClientImpl::addFirmBankPushAsyncResultOnNotice);
		notices.put("101", FixClientImpl::addBankMoneyInNotice);
		notices.put("102", FixClientImpl::addBankMoneyOutNotice);
		notices.put("105", FixClientImpl::addFirmBankGetCanMoneyOutOnNotice);
		notices.put("201", FixClientImpl::addFileGenerateOnNotice);
		final IFixCommService fix = client.getFixCommService();
		final List<String> seen = new ArrayList<String>();
		for (Map.Entry<String, Notice> notice : notices.entrySet()) {
			final String suffix = notice.getKey();
			// Each notice is registered under its own market, N<suffix>, so the function names
			// JYS.N<suffix>.<suffix> never collide.
			notice.getValue().add(client, "N" + suffix, null, (sess, comm) -> {
				seen.add(suffix + ":" + sess.getItem(716));
				fix.writeStart(sess);
				fix.write(sess, 507, "1");
				fix.write(sess, 716, sess.getItem(716));
				fix.writeEnd(sess);
				return true;
			});
			// Calls the function as the market would. The middleware routes it to this client's
			// registration and collects the answers until the end mark or its timeout.
			List<Map<Long, String>> answers = middleware.call("JYS.N" + suffix + "." + suffix, Collections.singletonMap(716L, "acct" + suffix));
			assertEquals(2, answers.size());
			// Each write from the handler is expected as its own answer: first {507=1}, then the
			// echoed 716.
			assertEquals(Collections.singletonMap(507L, "1"), answers.get(0));
			assertEquals(Collections.singletonMap(716L, "acct" + suffix), answers.get(1));
			assertEquals(suffix + ":acct" + suffix, seen.get(seen.size() - 1));
		}
		// Nine registrations, each called once.
		assertEquals(9, seen.size());
	}

	@Test
	public void dayApplyFlow() {
		int mark = printedLength();
		ResultBean<Map<String, String>> result = client.queryDayApplyFlow(map("FID_JYS", "ABC", "FID_CXSQH", "12", "FID_SQH", "99"));
		// FID_CXSQH travels as tag 926.
		assertSync(result, mark, "719004", "599=ABC", "926=12");
		// FID_SQH is given but must not be sent as 912 for this query.
		assertFalse(callLine(mark, "719004").contains(" 912="));
		// The result carries FID_SQBH and FID_CLJG even though the echo has neither, since it only
		// repeats the request.
		assertTrue(result.getObject().containsKey("FID_SQBH"));
		assertTrue(result.getObject().containsKey("FID_CLJG"));
	}

	@Test
	public void bankAccountBalance() {
		int mark = printedLength();
		ResultBean<Map<String, String>> result = client.queryBankAccountBalance(map("FID_JYS", "ABC", "FID_SQH", "8", "FID_YHZH", "6222"));
		assertSync(result, mark, "719013", "599=ABC", "912=8", "693=6222");
		// FID_YHYE is likewise present though the echo cannot hold it.
		assertTrue(result.getObject().containsKey("FID_YHYE"));
	}

	@Test
	public void fundCheckRequest() {
		int mark = printedLength();
		ResultBean<Map<String, String>> result = client.sendFundCheckReq(map("FID_JYS", "ABC", "FID_YWRQ", "20261217"));
		assertSync(result, mark, "719032", "599=ABC", "4180=20261217");
		assertTrue(result.getObject().containsKey("FID_FILENAME"));
		assertTrue(result.getObject().containsKey("FID_FILEMD5"));
	}

	@Test
	public void fundFileCheck() {
		int mark = printedLength();
		assertSync(client.sendFundFileCheck(map("FID_JYS", "ABC", "FID_YWRQ", "20261217", "FID_WJLX", "2")), mark, "719021", "599=ABC", "1459=2");
	}

	@Test
	public void tradeOrder() {
		int mark = printedLength();
		assertSync(client.sendTradeOrder(map("FID_JYS", "ABC", "FID_CPDM", "P1", "FID_WTSL", "10", "FID_WTJG", "2.5")), mark, "719302",
				"1756=P1", "684=10", "682=2.5");
	}

	@Test
	public void tradeMarket() {
		int mark = printedLength();
		assertSync(client.sendTradeMarket(map("FID_JYS", "ABC", "FID_CPDM", "P1", "FID_ZXJ", "3.1")), mark, "719301", "1756=P1", "729=3.1");
	}

	@Test
	public void tradeCount() {
		int mark = printedLength();
		assertSync(client.sendTradeCnt(map("FID_JYS", "ABC", "FID_CJBH", "C9", "FID_ZJZH_DSF", "20002")), mark, "719303", "522=C9", "10031=20002");
	}

	@Test
	public void debugPrintingShowsEachRequestAndItsResult() {
		// A separate client, so turning on printing leaves the shared one silent. The last
		// assertion checks that the shared client stays silent.
		FixClientImpl printing = client(PASSWORD);
		printing.getFixCommService().setEnablePrintParams(true);
		int mark = printedLength();
		printing.getJyscInfo(map("FID_JYS", "ABC"));
		String out = printedSince(mark);
		assertTrue(out, out.contains("请求功能码 head ：719030, set Node：qss-client , set WTLY：41"));
		assertTrue(out, out.contains("fix 请求参数：{599=ABC}"));
		assertTrue(out, out.contains("功能码 head ：719030, 执行结果：{success ：true"));
		mark = printedLength();
		client.getJyscInfo(map("FID_JYS", "ABC"));
		assertFalse(printedSince(mark).contains("请求功能码"));
	}
}
