/*
 * Stand-in for the maker's FIX SDK (com.evvirio.fix), written from this project's calls alone:
 * the link to the middleware. It speaks plain TCP on loopback to the middleware stand-in
 * (FixMiddleware); the SSL, TLS, trust and certificate settings are kept but not used.
 */
package com.evvirio.fix;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class JFixComm {
	static final long TIMEOUT_MS = 15000;

	final Map<Integer, JFixSess> pending = new ConcurrentHashMap<Integer, JFixSess>();
	final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "JFixComm-callback");
		t.setDaemon(true);
		return t;
	});
	private final Map<String, AxSvcFunc> services = new ConcurrentHashMap<String, AxSvcFunc>();
	private final BlockingQueue<Frame> acks = new LinkedBlockingQueue<Frame>();
	private final AtomicInteger ids = new AtomicInteger();
	private volatile Socket socket;
	private volatile DataOutputStream out;
	private volatile boolean dead = true;
	private volatile String errMsg = "";

	private boolean ngVer;
	private String appName = "";
	private String appVersion = "";
	private boolean verify;
	private final List<String> trust = new ArrayList<String>();
	private String certPath;
	private String certPwd;
	private boolean ssl;
	private boolean tls;

	public void setNGVer(boolean ngVer) {
		this.ngVer = ngVer;
	}

	public void setAppInfo(String name, String version) {
		this.appName = name;
		this.appVersion = version;
	}

	public void setVerify(boolean verify) {
		this.verify = verify;
	}

	public void addTrust(String server) {
		trust.add(server);
	}

	public void setCert(String path, String pwd) {
		this.certPath = path;
		this.certPwd = pwd;
	}

	public void enableSSL() {
		ssl = true;
	}

	public void enableTLS() {
		tls = true;
	}

	/**
	 * Connects to address ("host:port") and logs in; false with getErrMsg() when refused or
	 * unreachable.
	 */
	public synchronized boolean login(String address, String user, String password) {
		close();
		Socket s = new Socket();
		try {
			int colon = address.lastIndexOf(':');
			s.connect(new InetSocketAddress(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1))), 3000);
			s.setSoTimeout((int) TIMEOUT_MS);
			DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			DataOutputStream o = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
			new Frame(Frame.LOGIN, 0).item(1, user).item(2, password).item(3, appName).item(4, appVersion).write(o);
			Frame ack = Frame.read(in);
			if (!"1".equals(ack.item(507))) {
				errMsg = ack.item(508);
				s.close();
				return false;
			}
			s.setSoTimeout(0);
			socket = s;
			out = o;
			dead = false;
			Thread reader = new Thread(() -> read(s, in), "JFixComm-reader");
			reader.setDaemon(true);
			reader.start();
			return true;
		} catch (Exception e) {
			errMsg = "cannot log in at " + address + ": " + e;
			try {
				s.close();
			} catch (IOException ignored) {
			}
			return false;
		}
	}

	private void read(Socket s, DataInputStream in) {
		try {
			while (true) {
				Frame f = Frame.read(in);
				if (f.type == Frame.CALL) {
					pool.execute(() -> serve(f));
				} else if (f.type == Frame.ACK) {
					acks.add(f);
				} else {
					JFixSess sess = f.type == Frame.END ? pending.remove(f.id) : pending.get(f.id);
					if (sess != null) {
						sess.replies.add(f);
					}
				}
			}
		} catch (IOException e) {
			synchronized (this) {
				if (socket == s) {
					close();
					errMsg = "link to the middleware lost";
				}
			}
		}
	}

	private void serve(Frame call) {
		JFixSess sess = new JFixSess(this, call);
		try {
			AxSvcFunc handler = services.get(call.func);
			if (handler != null) {
				handler.onSvc(sess, this);
			}
		} finally {
			sess.closeReply();
		}
	}

	void send(Frame f) throws IOException {
		DataOutputStream o = out;
		if (dead || o == null) {
			throw new IOException("not logged in");
		}
		f.write(o);
	}

	int nextId() {
		return ids.incrementAndGet();
	}

	public boolean isDead() {
		return dead;
	}

	public String getErrMsg() {
		return errMsg;
	}

	/** Closes the link; requests still waiting for answers fail. */
	public synchronized void close() {
		dead = true;
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException ignored) {
			}
			socket = null;
		}
		for (JFixSess sess : pending.values()) {
			sess.replies.add(new Frame(Frame.LOST, 0));
		}
		pending.clear();
	}

	public JFixSess allocateSess() {
		return new JFixSess(this);
	}

	/**
	 * Offers the function name func to the middleware; true when it accepted, and calls routed to
	 * that name then reach handler.
	 */
	public boolean registerSvc(String func, String name, AxSvcFunc handler, String condi) {
		synchronized (acks) {
			return register(func, name, handler, condi);
		}
	}

	private boolean register(String func, String name, AxSvcFunc handler, String condi) {
		services.put(func, handler);
		try {
			acks.clear();
			Frame reg = new Frame(Frame.REG, 0).item(1, name).item(2, condi);
			reg.func = func;
			send(reg);
			Frame ack = acks.poll(TIMEOUT_MS, TimeUnit.MILLISECONDS);
			if (ack != null && "1".equals(ack.item(507))) {
				return true;
			}
			errMsg = ack == null ? "no answer to the registration" : ack.item(508);
		} catch (Exception e) {
			errMsg = e.getMessage();
		}
		services.remove(func);
		return false;
	}
}
