/*
 * Stand-in for the maker's FIX middleware server, written from this project's calls alone; not the
 * real product. It listens on a loopback port, takes a login only with its one user and password,
 * prints each call, and routes a call to the connection that registered the function's name. For a
 * numeric function that no connection serves it plays the market: 101009 answers a table from the
 * tables folder (<table>.txt: the head spec, then one comma-separated row a line), any other
 * function echoes the request's items with 507=1, and a request with no items is refused.
 * Each line on standard input, "FUNCTION tag=value ...", calls that function as the market would.
 *
 *   java com.evvirio.fix.FixMiddleware <port> <user> <password> <tables folder>
 */
package com.evvirio.fix;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

public class FixMiddleware {
	private final int port;
	private final String user;
	private final String password;
	private final File tables;
	private final Map<String, Conn> services = new ConcurrentHashMap<String, Conn>();
	private final Map<Integer, Consumer<Frame>> routes = new ConcurrentHashMap<Integer, Consumer<Frame>>();
	private final AtomicInteger ids = new AtomicInteger();

	public FixMiddleware(int port, String user, String password, File tables) {
		this.port = port;
		this.user = user;
		this.password = password;
		this.tables = tables;
	}

	/** Starts listening on 127.0.0.1 and returns the port (a free one when the setting is 0). */
	public int start() throws IOException {
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try {
				while (true) {
					Conn conn = new Conn(server.accept());
					new Thread(conn::run, "FixMiddleware-conn").start();
				}
			} catch (IOException e) {
				System.out.println("FixMiddleware stopped: " + e);
			}
		}, "FixMiddleware").start();
		return server.getLocalPort();
	}

	/** Calls func as the market would and returns its answers, each printed. */
	public List<Map<Long, String>> call(String func, Map<Long, String> items) throws InterruptedException {
		Frame call = new Frame(Frame.CALL, 0);
		call.func = func;
		call.node = "console";
		for (Map.Entry<Long, String> e : items.entrySet()) {
			call.item(e.getKey(), e.getValue());
		}
		BlockingQueue<Frame> replies = new LinkedBlockingQueue<Frame>();
		dispatch(call, replies::add);
		List<Map<Long, String>> answers = new ArrayList<Map<Long, String>>();
		for (Frame a; (a = replies.poll(JFixComm.TIMEOUT_MS, TimeUnit.MILLISECONDS)) != null && a.type == Frame.ANSWER; ) {
			answers.add(a.strings());
		}
		return answers;
	}

	private void dispatch(Frame call, Consumer<Frame> sink) {
		System.out.println("CALL " + call.func + " node=" + call.node + " wtly=" + call.wtly + " " + call.strings());
		Consumer<Frame> printing = a -> {
			if (a.type == Frame.ANSWER) {
				System.out.println("  ANSWER " + call.func + " " + a.strings() + (a.buf.length > 0 ? " row of " + a.buf.length + " bytes" : ""));
			}
			sink.accept(a);
		};
		Conn service = services.get(call.func);
		if (service != null) {
			int id = ids.incrementAndGet();
			routes.put(id, printing);
			call.id = id;
			if (service.send(call)) {
				return;
			}
			routes.remove(id);
		}
		for (Frame a : market(call)) {
			printing.accept(a);
		}
		printing.accept(new Frame(Frame.END, 0));
	}

	private List<Frame> market(Frame call) {
		List<Frame> answers = new ArrayList<Frame>();
		if (!call.func.matches("\\d+")) {
			answers.add(refuse("no service"));
		} else if (call.items.isEmpty()) {
			answers.add(refuse("empty request"));
		} else if ("101009".equals(call.func)) {
			table(call.item(566), answers);
		} else {
			Frame echo = new Frame(Frame.ANSWER, 0);
			echo.items.putAll(call.items);
			answers.add(echo.item(507, "1").item(508, "echo of " + call.func));
		}
		return answers;
	}

	private static Frame refuse(String msg) {
		return new Frame(Frame.ANSWER, 0).item(507, "-1").item(508, msg);
	}

	/** The head spec, then each row packed as MemRecord reads it. */
	private void table(String name, List<Frame> answers) {
		try {
			List<String> lines = Files.readAllLines(new File(tables, name + ".txt").toPath(), StandardCharsets.UTF_8);
			String[] spec = lines.get(0).split(",");
			answers.add(new Frame(Frame.ANSWER, 0).item(1815, lines.get(0)));
			for (String line : lines.subList(1, lines.size())) {
				if (!line.isEmpty()) {
					answers.add(row(spec, line.split(",", -1)));
				}
			}
		} catch (IOException | RuntimeException e) {
			answers.clear();
			answers.add(refuse("unknown table " + name));
		}
	}

	private static Frame row(String[] spec, String[] values) {
		ByteArrayOutputStream row = new ByteArrayOutputStream();
		for (int i = 0; i < spec.length; i++) {
			String field = spec[i].trim();
			String value = i < values.length ? values[i].trim() : "";
			int open = field.indexOf('[');
			char type = Character.toUpperCase(field.charAt(open + 1));
			ByteBuffer b = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
			if (type == 'C') {
				int width = Integer.parseInt(field.substring(open + 2, field.length() - 1));
				byte[] text = value.getBytes(java.nio.charset.Charset.forName("GBK"));
				byte[] packed = new byte[width + 1];
				System.arraycopy(text, 0, packed, 0, Math.min(text.length, width));
				row.write(packed, 0, packed.length);
			} else if (type == 'R') {
				row.write(b.putDouble(value.isEmpty() ? 0 : Double.parseDouble(value)).array(), 0, 8);
			} else {
				row.write(b.putInt(value.isEmpty() ? 0 : Integer.parseInt(value)).array(), 0, 4);
			}
		}
		Frame f = new Frame(Frame.ANSWER, 0);
		f.buf = row.toByteArray();
		return f;
	}

	private static Frame ack(int id, boolean ok, String msg) {
		return new Frame(Frame.ACK, id).item(507, ok ? "1" : "-1").item(508, msg);
	}

	/** One client connection. */
	private class Conn {
		private final Socket socket;
		private final DataOutputStream out;

		Conn(Socket socket) throws IOException {
			this.socket = socket;
			this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
		}

		boolean send(Frame f) {
			try {
				f.write(out);
				return true;
			} catch (IOException e) {
				return false;
			}
		}

		void run() {
			try {
				DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
				Frame login = Frame.read(in);
				boolean ok = login.type == Frame.LOGIN && user.equals(login.item(1)) && password.equals(login.item(2));
				System.out.println("LOGIN " + login.item(1) + " app=" + login.item(3) + " " + login.item(4) + (ok ? " accepted" : " refused"));
				send(ack(0, ok, ok ? "ok" : "wrong user or password"));
				while (ok) {
					Frame f = Frame.read(in);
					if (f.type == Frame.REG) {
						Conn holder = services.putIfAbsent(f.func, this);
						boolean free = holder == null || holder == this;
						System.out.println("REGISTER " + f.func + " " + f.item(1) + (free ? " accepted" : " refused: held by another connection"));
						send(ack(f.id, free, free ? "ok" : "held by another connection"));
					} else if (f.type == Frame.CALL) {
						int origin = f.id;
						dispatch(f, a -> {
							a.id = origin;
							send(a);
						});
					} else {
						Consumer<Frame> sink = f.type == Frame.END ? routes.remove(f.id) : routes.get(f.id);
						if (sink != null) {
							sink.accept(f);
						}
					}
				}
			} catch (IOException e) {
				// the client went away
			} finally {
				services.values().removeIf(c -> c == this);
				try {
					socket.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	public static void main(String[] args) throws Exception {
		FixMiddleware middleware = new FixMiddleware(Integer.parseInt(args[0]), args[1], args[2], new File(args[3]));
		System.out.println("FIX middleware stand-in listening on 127.0.0.1:" + middleware.start());
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = console.readLine()) != null; ) {
			String[] words = line.trim().split("\\s+");
			if (words[0].isEmpty()) {
				continue;
			}
			Map<Long, String> items = new LinkedHashMap<Long, String>();
			try {
				for (int i = 1; i < words.length; i++) {
					int eq = words[i].indexOf('=');
					items.put(Long.parseLong(words[i].substring(0, eq)), words[i].substring(eq + 1));
				}
			} catch (RuntimeException e) {
				System.out.println("usage: FUNCTION tag=value ...");
				continue;
			}
			middleware.call(words[0], items);
		}
	}
}
