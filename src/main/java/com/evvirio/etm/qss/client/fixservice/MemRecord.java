/*
 * Holds an in-memory table of fixed-width binary rows. createHead parses a comma-separated schema
 * into named fields with byte offsets, append or appendbuf add rows, setters write into the
 * current row, and getters read any row by index. A field is GBK text padded with NUL bytes, a
 * 4-byte little-endian int or an 8-byte little-endian double, and getters convert between these
 * types, returning "" or 0 for an unknown field or an out-of-range row. The buffer and
 * currentIndex cursor are shared state, so setters only work after append, appendbuf or go has
 * selected a row.
 */
package com.evvirio.etm.qss.client.fixservice;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class MemRecord implements Serializable {

	/**
	 * Describes one column: start is its byte offset inside each row, size is its width in bytes,
	 * and indexMap maps a value's text to its row when indexed is true.
	 */
	class MemField {
		String name;
		int start;
		int size;
		int type;
		boolean indexed = false;
		HashMap<String,Integer> indexMap = new HashMap<String,Integer>();
	}
	
	/**
	 * Sum of all field sizes, which is the length every row array must have.
	 */
	private int recordSize = 0;
	private HashMap<String,MemField> fieldMap = new HashMap<String,MemField>();	
	private Vector<byte[]> bufferList = new Vector<byte[]>();
	/**
	 * -1 means no row has been selected yet. Only go, append and appendbuf move this cursor.
	 */
	private int currentIndex = -1;// 当前游标指向
	/**
	 * The row that setters write into; it stays null until a row is appended or selected.
	 */
	private byte[] buffer = null;

	public int getSize() {
		return recordSize;
	}

	/**
	 * Clears the schema and rows but not buffer or currentIndex. With fieldMap empty, setters then
	 * return false because no field is found.
	 */
	public boolean empty() {
		recordSize = 0;
		fieldMap.clear();
		bufferList.clear();
		return true;
	}

	/**
	 * Parses a head such as "ID[C10],AMT[R],N[I]" into ID at bytes 0 to 10 (size 11), AMT at 11 to
	 * 18 and N at 19 to 22, giving recordSize 23. Rows already stored are kept, and any malformed
	 * spec calls empty() and returns false.
	 */
	public boolean createHead(String sHead) {
		MemField field;
		int nStart = 0;
		recordSize = 0;
		fieldMap.clear();
		
		String [] fields = sHead.split(",");
		for(int i=0;i<fields.length;i++) {
			String spec = fields[i].trim();
			int pos = spec.indexOf("[");
			// Rejects a spec with no name before "[" or too short to hold "[X]". For example,
			// "A[I]" has pos 1 and length 4, so it passes.
			if(pos <= 0 || pos+3 > spec.length()) {
				empty();
				return false;
			}

			if(spec.substring(spec.length()-1,spec.length()).compareTo("]") != 0) {
				empty();
				return false;
			}
			field = new MemField();
			field.name = spec.substring(0,pos);
			field.start = nStart;
			// Only the first character after "[" picks the type, so for I, N or R any digits are
			// ignored: "X[I99]" is still a 4-byte int.
			String sType = spec.substring(pos+1,pos+2);
			sType = sType.toUpperCase();

			if(sType.compareTo("C") == 0) {
				field.type = TYPE_FIELD_CHAR;
				spec = spec.substring(pos+2,spec.length()-1);
				try {
					// The width is the declared number plus one, so C10 takes 11 bytes.
					field.size = Integer.parseInt(spec)+1;
				}catch(NumberFormatException nfe) {
					empty();
					return false;
				}
			} else if(sType.compareTo("I") == 0 || sType.compareTo("N") == 0) {
				field.type = TYPE_FIELD_INT;
				field.size = 4;
			} else if(sType.compareTo("R") == 0) {
				field.type = TYPE_FIELD_DOUBLE;
				field.size = 8;
			} else {
				empty();
				return false;
			}

			nStart += field.size;
			
			// A repeated field name rejects the whole head, not just the duplicate.
			if(fieldMap.get(field.name) != null) {
				empty();
				return false;
			}
			
			fieldMap.put(field.name, field);
		}
		
		recordSize = nStart;
		
		return true;
	}

	/**
	 * This adds a zeroed row and makes it the write target and the current row.
	 */
	public boolean append()
	{
		// A fresh zeroed row, so fields never set read back as "" or 0.
		buffer = new byte[recordSize];
		currentIndex = bufferList.size();
		bufferList.add(buffer);
		return true;
	}
	
	public boolean appendbuf(byte[] buf)
	{
		// The caller's own array is stored, not a copy, so later changes to it show in the table.
		if(buf.length != recordSize) {
			return false;
		}
		currentIndex = bufferList.size();
		bufferList.add(buf);
		buffer = buf;
		return true;
	}
	
	/**
	 * For a char field the number is written as decimal text cut to the field's byte width: 12345
	 * into C3 (4 bytes) stores "1234".
	 */
	public boolean setInt(String sField, final int nVal) {	
		MemField field = fieldMap.get(sField);
		if(field == null || buffer == null) {
			return false;
		}
		switch(field.type) {
		case TYPE_FIELD_CHAR: {
				String sValue = nVal+"";
				int nSize = Math.min(field.size, sValue.getBytes().length);
				// Zero-filling the whole field first stops a shorter new value from leaving bytes
				// of the old one behind.
				Arrays.fill(buffer, field.start, field.start+field.size, (byte)0);
				System.arraycopy(sValue.getBytes(), 0, buffer, field.start, nSize);
			}
			break;
		case TYPE_FIELD_INT: {
			int2Bytes(nVal,buffer,field.start);
			}
			break;
		case TYPE_FIELD_DOUBLE: {
			double2Bytes(nVal,buffer,field.start);
			}
			break;
		default:
			return false;
		}
		return true;
	}
	
	public boolean setDouble(String sField, final double dVal) {
		MemField field = fieldMap.get(sField);
		if(field == null || buffer == null) {
			return false;
		}
		switch(field.type) {
		case TYPE_FIELD_CHAR: {
			// The text comes from Java's double formatting: 1.5 gives "1.5" and 1e7 gives "1.0E7".
			String sValue = dVal+"";
			int nSize = Math.min(field.size, sValue.getBytes().length);
			Arrays.fill(buffer, field.start, field.start+field.size, (byte)0);
			System.arraycopy(sValue.getBytes(), 0, buffer, field.start, nSize);	
			}
			break;
		case TYPE_FIELD_INT: {
			// The cast truncates toward zero: 3.9 stores 3 and -3.9 stores -3.
			int2Bytes((int) dVal,buffer,field.start);
			}
			break;
		case TYPE_FIELD_DOUBLE: {
			double2Bytes(dVal,buffer,field.start);
			}
			break;
		default:
			return false;
		}
		return true;
	}
	public boolean set(String sField,String sVal) {
		return setString(sField, sVal);
	}

	public boolean setString(String sField,String sValue) {
		MemField field = fieldMap.get(sField);
		
		if(field == null || buffer == null) {
			return false;
		}
		switch(field.type) {
		case TYPE_FIELD_CHAR: {
			// Truncation counts bytes, so a value longer than the field can be cut in the middle
			// of a two-byte GBK character.
			byte[] bytes = sValue.getBytes(Charset.forName("GBK"));
			int nSize = Math.min(field.size, bytes.length);
			Arrays.fill(buffer, field.start, field.start+field.size, (byte)0);
			System.arraycopy(bytes, 0, buffer, field.start, nSize);
			}
			break;
		case TYPE_FIELD_INT: {
			// Text that does not parse as an int stores 0; for example, "12.5" stores 0, not 12.
			int nVal = 0;
			try {
				nVal = Integer.parseInt(sValue);
			}catch(NumberFormatException nfe) {
				nVal = 0;
			}
			int2Bytes(nVal,buffer,field.start);
			}
			break;
		case TYPE_FIELD_DOUBLE: {
			double dVal = 0;
			try {
				dVal = Double.parseDouble(sValue);
			}catch(NumberFormatException nfe) {
				dVal = 0;
			}
			double2Bytes(dVal,buffer,field.start);
			}
			break;
		default:
			return false;
		}
		return true;
	}
	
	/**
	 * Reads the row given by index, independent of the cursor.
	 */
	public String getString(String sField,int index) {
		MemField field = fieldMap.get(sField);
		
		if(field == null) {
			return "";
		}
		
		if(index < 0 || index >= bufferList.size()) {
		    return "";
		}
		
		byte buf[] = bufferList.get(index);
		
		switch(field.type) {
		case TYPE_FIELD_CHAR:
			try {
				// Text ends at the first NUL byte, so bytes "AB\0\0" read as "AB".
				return new String(buf,field.start,field.size, "GBK").split("\0", 2)[0];
			} catch (UnsupportedEncodingException e) {
				return new String(buf,field.start,field.size).split("\0", 2)[0];
			}
		case TYPE_FIELD_INT:
			return getInt(sField,index)+"";
		case TYPE_FIELD_DOUBLE:
			return getDouble(sField,index)+"";
		default:
			return "";
		}
	}
	
	public double getDouble(String sField, int index) {
		MemField field = fieldMap.get(sField);

		if(field == null) {
			return 0;
		}
		
		if(index < 0 || index >= bufferList.size()) {
		    return 0;
		}
		
		byte buf[] = bufferList.get(index);
		
		switch(field.type) {
		case TYPE_FIELD_CHAR:
			try {
				// A char field is parsed from its text; blank or non-numeric text gives 0.
				return Double.parseDouble(getString(sField,index));
			}catch(NumberFormatException nfe) {
				return 0;
			}
		case TYPE_FIELD_INT:
			return bytes2Int(buf, field.start);
		case TYPE_FIELD_DOUBLE:
			return bytes2Double(buf, field.start);
		default:
			return 0;
		}
	}
	
	public int getInt(String sField, int index) {
		MemField field = fieldMap.get(sField);

		if(field == null) {
			return 0;
		}
		
		
		if(index < 0 || index >= bufferList.size()) {
		    return 0;
		}
		
		byte buf[] = bufferList.get(index);
		
		switch(field.type) {
		case TYPE_FIELD_CHAR:
			try {
				return Integer.parseInt(getString(sField,index));
			}catch(NumberFormatException nfe) {
				return 0;
			}
		case TYPE_FIELD_INT:
			return bytes2Int(buf, field.start);
		case TYPE_FIELD_DOUBLE:
			// A double field is truncated toward zero, so 7.9 reads as 7.
			return (int) bytes2Double(buf, field.start);
		default:
			return 0;
		}
	}
	
	/**
	 * This maps each value's text to its row number. If any value repeats, the index is dropped
	 * and lookups go back to a linear scan, and it returns false. Rows appended
	 * later are not indexed, so rebuild after appending.
	 */
	public boolean buildIndex(String sField) {
		MemField field = fieldMap.get(sField);
		if(field == null) {
			return false;
		}
		boolean bRet = true;

		// Keys come from getString, so an int field's 7 is indexed as "7" and a double field's 7
		// as "7.0".
		field.indexed = true;
		field.indexMap.clear();
		
		for(int i=0;i<bufferList.size();i++) {
			String sValue = getString(field.name, i);
			Integer n = field.indexMap.get(sValue);
			if(n != null) {
				field.indexMap.clear();
				field.indexed = false;
				bRet = false;
				break;
			}
			field.indexMap.put(sValue,i);
		}

		return bRet;
	}

	/**
	 * Returns false on an empty table, because go rejects index 0.
	 */
	public boolean goTop() {
		return go(0);
	}

	public boolean go(int index) {
		if(index<0 || index >= bufferList.size()) {
			return false;
		}
		buffer = bufferList.get(index);
		
		this.currentIndex = index;
		
		return true;
	}

	public int getCount() {
		return bufferList.size();
	}

	/**
	 * Returns the matching row number or -1. The indexed path needs exact text, such as "2.0" for
	 * a double field. The linear scan returns the first match.
	 */
	public int findRowByIndex(String sField,String sValue) {
		MemField field = fieldMap.get(sField);
		if(field == null) {
			return -1;
		}
		
		if(field.indexed) {
			Integer n = field.indexMap.get(sValue);
			if(n == null) {
				return -1;
			}else {
				return n;
			}
		}else {
			byte [] tmp;
			// buffer is saved and restored around the scan so the current row is the same
			// afterwards.
			tmp = buffer;
			
			for(int i=0;i<bufferList.size();i++) {
				buffer = bufferList.get(i);
				
				if(getString(sField,i).compareTo(sValue) == 0) {
					buffer = tmp;
					return i;
				}
			}
			buffer = tmp;
			
			return -1;
		}
	}
	
	/**
	 * 当前游标指向
	 * @return
	 */
	public int getNo() {
		// This is -1 until the first append, appendbuf or go, and empty() does not reset it.
		return this.currentIndex;
	}

	private static final int TYPE_FIELD_CHAR = 1;
	private static final int TYPE_FIELD_INT = 2;
	private static final int TYPE_FIELD_DOUBLE = 3;

	/**
	 * Little-endian order: 0x01020304 is stored as bytes 04 03 02 01.
	 */
	public void int2Bytes(int i,byte[] bytes, int index){  
		bytes[index] = (byte) (0xff & i);  
		bytes[index+1] = (byte)((0xff00 & i)>>8);  
		bytes[index+2] = (byte)((0xff0000 & i)>>16);  
		bytes[index+3] = (byte)((0xff000000 & i)>>24);    
	}
	
	public static int bytes2Int(byte [] bytes,int index){
		// Each byte is masked after shifting, which undoes Java's sign extension of negative
		// bytes.
		int addr = bytes[index] & 0xFF;    
		addr |= ((bytes[1+index] << 8) & 0xFF00);       
		addr |= ((bytes[2+index] << 16) & 0xFF0000);       
		addr |= ((bytes[3+index] << 24) & 0xFF000000);    	
		return addr;    
	}
	
	public static void double2Bytes(double x,byte[] bytes, int index){
		// The IEEE 754 bit pattern is written lowest byte first. The sign-extending shift is
		// harmless because only the low byte is kept on each pass.
		long l = Double.doubleToLongBits(x);
		for(int i = 0; i < 8; i++){
			bytes[index+i] = (byte) l;
			l = l >> 8;
		}
	}
  
	public static double bytes2Double(byte[] bytes, int index){
		long value=0;  
		for(int i = 0; i < 8; i++){
			value |= ((long)bytes[index+i] & 0xffL) << (8 * i);
		}  
		return Double.longBitsToDouble(value);
	}
	
	/**
	 * 获取数据集合， 不采用分页方式
	 * @return
	 */
	public List<Map<String, Object>> getMapList() {
		List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
		Map<String, Object> item = null;
		Set<String> keys = fieldMap.keySet();
		Iterator<String> it = null;
		String key = null;
		int len = getCount();
		for (int i=0; i<len; i++) {
			item = new HashMap<String, Object>();
			it = keys.iterator();
			while (it.hasNext()) {
				key = it.next();
				MemField memField = fieldMap.get(key);
				if(memField.type == TYPE_FIELD_DOUBLE){
					item.put(key, getDouble(key, i));
				}else if(memField.type == TYPE_FIELD_INT){
					item.put(key, getInt(key, i));
				}else {
				    item.put(key, getString(key,i));
                }
			}
			resultList.add(item);
		}
		return resultList;
	}
	/**
	 * 过滤数据
	 * @param field
	 * @param filterValue
	 * @return
	 */
	public List<Map<String, Object>> filterDataByFieldValue(String field, String filterValue) {
        List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
        Map<String, Object> item = null;
        Set<String> keys = fieldMap.keySet();
        Iterator<String> it = null;
        String key = null;
        int len = getCount();
        for (int i=0; i<len; i++) {
            item = new HashMap<String, Object>();
            it = keys.iterator();
            while (it.hasNext()) {
                key = it.next();
                MemField memField = fieldMap.get(key);
                if(memField.type == TYPE_FIELD_DOUBLE){
                    item.put(key, getDouble(key, i));
                }else if(memField.type == TYPE_FIELD_INT){
                    item.put(key, getInt(key, i));
                }else {
                    item.put(key, getString(key,i));
                }
            }
            //当前值与参数不等，跳过该记录
            if(!filterValue.equals(String.valueOf(item.get(field)))){
                continue;
            }
            resultList.add(item);
        }
        return resultList;
    }
}
