/*
 * Exercises the generic calls of IFixCommService: single answer by tag list or by name map, every
 * answer as a row, memory paging, and loading a table into a MemRecord. start() registers
 * functions ROWS and FAILS on the client's own connection, so the middleware routes those codes
 * back to handlers here that script multi-answer replies. Other codes get the middleware's echo,
 * table or refusal answers.
 */
package com.evvirio.etm.qss.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evvirio.etm.qss.client.fixservice.IFixCommService;
import com.evvirio.etm.qss.client.fixservice.MemRecord;
import com.evvirio.etm.qss.client.fixservice.bean.PageBean;
import com.evvirio.etm.qss.client.fixservice.bean.ResultBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** The generic, multi-row, paged and table calls of FixCommonServiceImpl against the stand-in middleware. */
public class FixCommonServiceImplTest extends StandInSupport {
	/** Served by this test's handler: one answer per code listed in tag 1, carrying 1=r<n> and 507=<code>. */
	private static final int ROWS = 719557;
	/** Served by this test's handler: one answer with 507=0 and a message on three lines. */
	private static final int FAILS = 719558;
	/**
	 * Shared by every test; start() registers ROWS and FAILS on its connection.
	 */
	private static IFixCommService fix;

	@BeforeClass
	public static void start() throws Exception {
		startMiddleware();
		fix = client(PASSWORD).getFixCommService();
		// registerSvc is expected to return true once the middleware accepts the name. The
		// middleware refuses a name already held by another connection.
		assertTrue(fix.getJFixComm().registerSvc(String.valueOf(ROWS), "rows", (sess, comm) -> {
			String[] codes = sess.getItem(1).split(",");
			sess.createAnswerMul();
			// One answer per listed code. For example, "1,-1,1" gives r0/507=1, r1/507=-1 and
			// r2/507=1.
			for (int i = 0; i < codes.length; i++) {
				sess.setItem(1, "r" + i);
				sess.setItem(507, codes[i]);
				sess.write();
				sess.createNextAnswer();
			}
			return true;
		}, null));
		assertTrue(fix.getJFixComm().registerSvc(String.valueOf(FAILS), "fails", (sess, comm) -> {
			sess.createAnswerMul();
			sess.setItem(507, "0");
			sess.setItem(508, "line1\r\nline2\nline3");
			sess.write();
			// An explicit end mark follows the single answer.
			sess.CreateEndMark();
			sess.write();
			return true;
		}, null));
	}

	/**
	 * Alternating tags and values. A non-Integer tag or non-String value throws
	 * ClassCastException.
	 */
	private static Map<Integer, String> params(Object... tagValues) {
		Map<Integer, String> map = new HashMap<Integer, String>();
		for (int i = 0; i < tagValues.length; i += 2) {
			map.put((Integer) tagValues[i], (String) tagValues[i + 1]);
		}
		return map;
	}

	private static List<String> column(List<Map<Integer, String>> rows) {
		List<String> values = new ArrayList<String>();
		for (Map<Integer, String> row : rows) {
			values.add(row.get(1));
		}
		return values;
	}

	@Test
	public void genericCallInListAndMapFormAndWithANode() {
		ResultBean<Map<Integer, String>> byTag = fix.callHeadFunc(719100, params(599, "ABC", 716, "1"), Arrays.asList(507, 716, 9999));
		assertTrue(byTag.isSuccess());
		assertEquals("1", byTag.getObject().get(507));
		assertEquals("1", byTag.getObject().get(716));
		// Tag 9999 is absent from the echo, so it comes back as "".
		assertEquals("", byTag.getObject().get(9999));
		int mark = printedLength();
		// The map form renames tags to the given names, and the node argument replaces the default
		// node in the CALL line.
		ResultBean<Map<String, String>> byName = fix.callHeadFunc(719100, params(716, "2"), Collections.singletonMap(716, "FID_ZJZH"), "node-7");
		assertTrue(byName.isSuccess());
		assertEquals(Collections.singletonMap("FID_ZJZH", "2"), byName.getObject());
		assertTrue(callLine(mark, "719100").startsWith("CALL 719100 node=node-7 wtly=41 "));
		assertNotNull(fix.getJFixSess());
	}

	@Test
	public void failingCodeTakesTheConfiguredMessageElseTheAnswersOnOneLine() {
		// Empty params make the middleware refuse with 507=-1.
		ResultBean<Map<Integer, String>> refused = fix.callHeadFunc(719100, params(), Arrays.asList(507));
		assertFalse(refused.isSuccess());
		assertEquals("-1", refused.getCode());
		// The message is not the refusal's own text ("empty request").
		assertEquals("请求被拒绝", refused.getMsg());
		assertEquals(Collections.singletonMap(507, "-1"), refused.getObject());

		ResultBean<Map<String, String>> zero = fix.callHeadFunc(FAILS, params(1, "x"), Collections.singletonMap(507, "FID_CODE"));
		assertFalse(zero.isSuccess());
		assertEquals("0", zero.getCode());
		// Both CRLF and LF line breaks in 508 become commas.
		assertEquals("line1,line2,line3", zero.getMsg());
	}

	@Test
	public void multiRowCallMakesEveryAnswerARow() {
		ResultBean<List<Map<String, String>>> result = fix.callHeadFunc2list(ROWS, params(1, "1,1,1"), Collections.singletonMap(1, "row"));
		assertTrue(result.isSuccess());
		assertEquals(Arrays.asList(Collections.singletonMap("row", "r0"), Collections.singletonMap("row", "r1"),
				Collections.singletonMap("row", "r2")), result.getObject());
	}

	@Test
	public void multiRowCallStopsAtAFailingFirstAnswerButNotALaterOne() {
		// A -1 in the first answer makes the call fail and stops reading after it, leaving only
		// r0.
		ResultBean<List<Map<Integer, String>>> first = fix.callHeadFunc2list(ROWS, params(1, "-1,1"), Arrays.asList(1));
		assertFalse(first.isSuccess());
		assertEquals("-1", first.getCode());
		assertEquals(Arrays.asList("r0"), column(first.getObject()));

		// A -1 in a later answer neither fails the call nor drops rows.
		ResultBean<List<Map<Integer, String>>> later = fix.callHeadFunc2list(ROWS, params(1, "1,-1,1"), Arrays.asList(1));
		assertTrue(later.isSuccess());
		assertEquals(Arrays.asList("r0", "r1", "r2"), column(later.getObject()));
	}

	@Test
	public void pagedCallKeepsRowsStartToStartPlusLimitAndCountsEveryAnswer() {
		// start 1 and limit 2 over five answers keep r1 and r2, while total counts all 5.
		PageBean<Map<Integer, String>> page = fix.callHeadFunc2listWithMemPage(ROWS, params(1, "1,1,1,1,1"), Arrays.asList(1), 1, 2);
		assertTrue(page.isSuccess());
		assertEquals(Arrays.asList("r1", "r2"), column(page.getObject()));
		assertEquals(Long.valueOf(5), page.getTotal());

		// start 4 with limit 10 runs past the end and keeps only r4.
		PageBean<Map<Integer, String>> last = fix.callHeadFunc2listWithMemPage(ROWS, params(1, "1,1,1,1,1"), Arrays.asList(1), 4, 10);
		assertEquals(Arrays.asList("r4"), column(last.getObject()));
		assertEquals(Long.valueOf(5), last.getTotal());

		// A failing first answer gives an empty page with total 0.
		PageBean<Map<String, String>> failed = fix.callHeadFunc2listWithMemPage(ROWS, params(1, "-1,1"), Collections.singletonMap(1, "row"), 1, 5);
		assertFalse(failed.isSuccess());
		assertTrue(failed.getObject().isEmpty());
		assertEquals(Long.valueOf(0), failed.getTotal());
	}

	@Test
	public void tableLoadFillsAMemRecordFromTheHeaderAndBinaryRows() {
		// The middleware answers 101009 with the head spec in tag 1815, then one packed row per
		// line of T_TEST.txt.
		ResultBean<MemRecord> result = fix.getTableData2MemRecord("T_TEST");
		assertTrue(result.getMsg(), result.isSuccess());
		MemRecord table = result.getObject();
		assertEquals(3, table.getCount());
		assertEquals("甲市场", table.getString("mc", 0));
		// The empty second column of row XYZ reads as "".
		assertEquals("", table.getString("mc", 1));
		assertEquals(-3, table.getInt("zt", 2));
		assertEquals(2.5, table.getDouble("bzj", 1), 0);
		// findRowByIndex finds DEF without buildIndex, by scanning.
		assertEquals(2, table.findRowByIndex("jys", "DEF"));
	}

	@Test
	public void tableLoadFailsForAnUnknownTableAndATableWithoutRows() {
		// No T_NONE.txt exists, so the middleware refuses. The result carries code -1 and no
		// MemRecord.
		ResultBean<MemRecord> unknown = fix.getTableData2MemRecord("T_NONE");
		assertFalse(unknown.isSuccess());
		assertEquals("-1", unknown.getCode());
		assertEquals("请求被拒绝", unknown.getMsg());
		assertNull(unknown.getObject());

		// T_EMPTY.txt has a head and no rows, which counts as a failure naming the table.
		ResultBean<MemRecord> empty = fix.getTableData2MemRecord("T_EMPTY");
		assertFalse(empty.isSuccess());
		assertEquals("读取[T_EMPTY]数据失败.", empty.getMsg());
	}
}
