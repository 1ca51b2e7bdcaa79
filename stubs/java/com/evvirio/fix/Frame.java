/*
 * Stand-in wire format shared by the FIX SDK stand-in (JFixComm, JFixSess) and the middleware
 * stand-in (FixMiddleware): one message on their plain TCP link. Not the maker's protocol.
 */
package com.evvirio.fix;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

class Frame {
	static final int LOGIN = 1, ACK = 2, CALL = 3, ANSWER = 4, END = 5, REG = 6, LOST = 7;

	int type;
	int id;
	String func = "", node = "", wtly = "";
	final Map<Long, byte[]> items = new LinkedHashMap<Long, byte[]>();
	byte[] buf = new byte[0];

	Frame(int type, int id) {
		this.type = type;
		this.id = id;
	}

	Frame item(long tag, String value) {
		items.put(tag, (value == null ? "" : value).getBytes());
		return this;
	}

	/** The item as text, "" when absent. */
	String item(long tag) {
		byte[] value = items.get(tag);
		return value == null ? "" : new String(value);
	}

	Map<Long, String> strings() {
		Map<Long, String> map = new LinkedHashMap<Long, String>();
		for (Long tag : items.keySet()) {
			map.put(tag, item(tag));
		}
		return map;
	}

	static Frame read(DataInputStream in) throws IOException {
		Frame f = new Frame(in.readInt(), in.readInt());
		f.func = in.readUTF();
		f.node = in.readUTF();
		f.wtly = in.readUTF();
		for (int n = in.readInt(); n > 0; n--) {
			f.items.put(in.readLong(), bytes(in));
		}
		f.buf = bytes(in);
		return f;
	}

	private static byte[] bytes(DataInputStream in) throws IOException {
		byte[] b = new byte[in.readInt()];
		in.readFully(b);
		return b;
	}

	void write(DataOutputStream out) throws IOException {
		synchronized (out) {
			out.writeInt(type);
			out.writeInt(id);
			out.writeUTF(func == null ? "" : func);
			out.writeUTF(node == null ? "" : node);
			out.writeUTF(wtly == null ? "" : wtly);
			out.writeInt(items.size());
			for (Map.Entry<Long, byte[]> e : items.entrySet()) {
				out.writeLong(e.getKey());
				out.writeInt(e.getValue().length);
				out.write(e.getValue());
			}
			out.writeInt(buf.length);
			out.write(buf);
			out.flush();
		}
	}
}
