package com.evvirio.etm.qss.client;

import static org.junit.Assert.assertTrue;

import com.evvirio.etm.qss.client.fixservice.FixCommInfoBean;
import com.evvirio.fix.AxCallFunc;
import com.evvirio.fix.FixMiddleware;
import com.evvirio.fix.JFixComm;
import com.evvirio.fix.JFixSess;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * Starts the stand-in middleware from stubs/ once, in-process on a free loopback port, with the
 * table T_TEST in a temporary tables folder, and keeps what is printed to standard output.
 */
abstract class StandInSupport {
	static final String USER = "tester";
	static final String PASSWORD = "pw";
	static final String TABLE_HEAD = "jys[C6],mc[C8],zt[I],bzj[R]";
	static FixMiddleware middleware;
	static int port;
	private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	static synchronized void startMiddleware() throws Exception {
		if (middleware != null) {
			return;
		}
		final PrintStream console = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				write(new byte[] { (byte) b }, 0, 1);
			}

			@Override
			public void write(byte[] b, int off, int len) {
				synchronized (printed) {
					printed.write(b, off, len);
				}
				console.write(b, off, len);
			}
		}, true));
		File tables = Files.createTempDirectory("tables").toFile();
		Files.write(new File(tables, "T_TEST.txt").toPath(),
				(TABLE_HEAD + "\nABC,甲市场,1,0.15\nXYZ,,0,2.5\nDEF,丙,-3,7\n").getBytes(StandardCharsets.UTF_8));
		Files.write(new File(tables, "T_EMPTY.txt").toPath(), TABLE_HEAD.getBytes(StandardCharsets.UTF_8));
		middleware = new FixMiddleware(0, USER, PASSWORD, tables);
		port = middleware.start();
	}

	static FixClientImpl client(String password) {
		FixCommInfoBean bean = new FixCommInfoBean();
		bean.setAddress("127.0.0.1:" + port);
		bean.setUser(USER);
		bean.setPassword(password);
		bean.setName("test");
		bean.setVersion("1");
		FixClientImpl client = new FixClientImpl();
		client.createClient(bean, "41");
		return client;
	}

	static int printedLength() {
		synchronized (printed) {
			return printed.size();
		}
	}

	/** What was printed since mark. */
	static String printedSince(int mark) {
		synchronized (printed) {
			return new String(printed.toByteArray(), mark, printed.size() - mark);
		}
	}

	/** The middleware's line for the call it got since mark, for function head. */
	static String callLine(int mark, String head) {
		for (String line : printedSince(mark).split("\n")) {
			if (line.startsWith("CALL " + head + " ")) {
				return line;
			}
		}
		throw new AssertionError("no call " + head + " in: " + printedSince(mark));
	}

	/** Asserts that the call to head printed since mark carried each tag=value. */
	static void assertSent(int mark, String head, String... tags) {
		String line = callLine(mark, head);
		for (String tag : tags) {
			assertTrue(tag + " in " + line, line.matches(".*[{ ]" + Pattern.quote(tag) + "[,}].*"));
		}
	}

	/** An async callback that keeps the session it is handed. */
	static class Reply implements AxCallFunc {
		final CountDownLatch done = new CountDownLatch(1);
		volatile JFixSess sess;

		@Override
		public boolean onReply(JFixSess sess, JFixComm fixComm) {
			this.sess = sess;
			done.countDown();
			return true;
		}

		JFixSess await() throws InterruptedException {
			assertTrue("no reply", done.await(20, TimeUnit.SECONDS));
			return sess;
		}
	}
}
