/*
 * Checks MemRecord's fixed-width rows built from a head spec such as code[C6],qty[I],px[R]: byte
 * layout, typed setters and getters that convert between types, the current-row cursor, lookup by
 * index or scan, and conversion to maps. Each test builds its own record through table(), which
 * appends one row per code.
 */
package com.evvirio.etm.qss.client.fixservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class MemRecordTest {

	/** code at 0 (7 bytes), qty at 7 (4), px at 11 (8) */
	private static MemRecord table(String... codes) {
		MemRecord record = new MemRecord();
		assertTrue(record.createHead("code[C6],qty[I],px[R]"));
		for (int i = 0; i < codes.length; i++) {
			record.append();
			record.setString("code", codes[i]);
			// qty alternates 0, 1, 0 and px is i + 0.5, so row 1 holds B, 1, 1.5.
			record.setInt("qty", i % 2);
			record.setDouble("px", i + 0.5);
		}
		return record;
	}

	@Test
	public void headSpecLaysOutCharIntAndRealFieldsLittleEndian() {
		MemRecord record = table();
		assertEquals(19, record.getSize());
		// Absolute puts at offsets 7 and 11 place the int and double where the layout expects
		// them, in little-endian order.
		byte[] row = ByteBuffer.allocate(19).order(ByteOrder.LITTLE_ENDIAN).put("AB".getBytes()).putInt(7, 0x01020304).putDouble(11, -2.25).array();
		assertTrue(record.appendbuf(row));
		// A row one byte short of the row size is rejected.
		assertFalse(record.appendbuf(new byte[18]));
		assertEquals("AB", record.getString("code", 0));
		assertEquals(0x01020304, record.getInt("qty", 0));
		assertEquals(-2.25, record.getDouble("px", 0), 0);
	}

	@Test
	public void badSpecOrDuplicateNameWipesLayoutAndRows() {
		// Covers a missing bracket part, a missing name, an unclosed bracket, an unknown type and
		// a repeated name. Each also clears the row appended earlier.
		for (String spec : new String[] { "code", "[C6]", "code[C6", "code[X6]", "a[I],a[R]" }) {
			MemRecord record = table("A");
			assertFalse(spec, record.createHead(spec));
			assertEquals(spec, 0, record.getSize());
			assertEquals(spec, 0, record.getCount());
		}
	}

	@Test
	public void settersConvertToTheFieldsType() {
		MemRecord record = table();
		// Before any append there is no current row, so the setter fails.
		assertFalse(record.setInt("qty", 1));
		record.append();
		record.setInt("code", 123);
		record.setString("qty", "x");
		record.setDouble("px", 3);
		assertEquals(123, record.getInt("code", 0));
		// Text that is not a number stored in an int field reads back as 0.
		assertEquals(0, record.getInt("qty", 0));
		record.setString("qty", "42");
		record.setString("px", "-2.9");
		assertEquals(42.0, record.getDouble("qty", 0), 0);
		// "-2.9" in the real field reads as int -2, truncated toward zero.
		assertEquals(-2, record.getInt("px", 0));
		assertEquals("-2.9", record.getString("px", 0));
		assertFalse(record.setString("none", "1"));
		// Row 5 does not exist, so the read gives "" rather than throwing.
		assertEquals("", record.getString("code", 5));
		assertEquals(0, record.getInt("none", 0));
		record.setString("code", "中文");
		assertEquals("中文", record.getString("code", 0));
		record.setInt("code", 7);
		assertEquals("7", record.getString("code", 0));
		record.setString("code", "ABC");
		// A shorter value overwrites a longer one with no trailing "BC" left behind.
		record.setString("code", "X");
		assertEquals("X", record.getString("code", 0));
	}

	@Test
	public void emptyCharFieldReadsAsEmpty() {
		MemRecord record = table("");
		assertEquals("", record.getString("code", 0));
		assertEquals(0, record.getInt("code", 0));
		assertEquals("", record.getMapList().get(0).get("code"));
	}

	@Test
	public void appendAndGoMoveTheCursor() {
		MemRecord record = table("A", "B");
		// After two appends the cursor is on the last one, row 1.
		assertEquals(1, record.getNo());
		assertTrue(record.go(0));
		assertEquals(0, record.getNo());
		assertFalse(record.go(2));
		record.append();
		assertEquals(2, record.getNo());
	}

	@Test
	public void lookupByIndexAndByLinearScan() {
		MemRecord record = table("A", "B", "C");
		assertEquals(1, record.findRowByIndex("code", "B"));
		assertTrue(record.buildIndex("code"));
		assertEquals(2, record.findRowByIndex("code", "C"));
		assertEquals(-1, record.findRowByIndex("code", "Z"));
		record.append();
		record.setString("code", "D");
		// A row appended after buildIndex is not in the index, so the lookup misses it.
		assertEquals(-1, record.findRowByIndex("code", "D"));
		assertEquals(-1, record.findRowByIndex("none", "A"));

		MemRecord repeated = table("A", "B", "A");
		// Repeated values make buildIndex fail, and the lookup falls back to a scan that returns
		// the first match, 0.
		assertFalse(repeated.buildIndex("code"));
		assertEquals(0, repeated.findRowByIndex("code", "A"));
	}

	@Test
	public void mapListAndFilterGiveTypedRows() {
		MemRecord record = table("A", "B", "C");
		List<Map<String, Object>> all = record.getMapList();
		assertEquals(3, all.size());
		assertEquals(Arrays.asList("B", 1, 1.5), Arrays.asList(all.get(1).get("code"), all.get(1).get("qty"), all.get(1).get("px")));
		// Comparison is by text: "0" matches rows A and C, and "2.5" matches C's px.
		List<Map<String, Object>> zero = record.filterDataByFieldValue("qty", "0");
		assertEquals(2, zero.size());
		assertEquals("C", zero.get(1).get("code"));
		assertEquals(1, record.filterDataByFieldValue("px", "2.5").size());
	}
}
