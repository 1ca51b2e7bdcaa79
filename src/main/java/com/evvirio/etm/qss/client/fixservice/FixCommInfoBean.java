/*
 * Holds the settings used to log in to the FIX communication server: the address as host:port, the
 * user and password, the client's name and version, and the certificate and SSL/TLS options. The
 * example and tests set only address, user, password, name and version, and leave every other
 * field at its default.
 */
package com.evvirio.etm.qss.client.fixservice;

import java.util.ArrayList;
import java.util.List;

/**
 * 通信服务器连接配置, filled by the caller and read by FixCommonServiceImpl.login
 */
public class FixCommInfoBean {
	private String clientInfo;
	private String name;
	private String version;
	/**
	 * Defaults to false, as do enableSSL and enableTLS, until a setter changes them.
	 */
	private boolean verify;
	/**
	 * Starts as an empty list rather than null, so callers can add to getTrustList() directly.
	 * setTrustList replaces the held reference with whatever it is given, including null.
	 */
	private List<String> trustList = new ArrayList<String>();
	private String certPath;
	private String certPwd;
	private boolean enableSSL;
	private boolean enableTLS;
	private String address;
	private String user;
	private String password;

	public String getClientInfo() {
		return clientInfo;
	}

	public void setClientInfo(String clientInfo) {
		this.clientInfo = clientInfo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public boolean isVerify() {
		return verify;
	}

	public void setVerify(boolean verify) {
		this.verify = verify;
	}

	public List<String> getTrustList() {
		return trustList;
	}

	public void setTrustList(List<String> trustList) {
		this.trustList = trustList;
	}

	public String getCertPath() {
		return certPath;
	}

	public void setCertPath(String certPath) {
		this.certPath = certPath;
	}

	public String getCertPwd() {
		return certPwd;
	}

	public void setCertPwd(String certPwd) {
		this.certPwd = certPwd;
	}

	public boolean isEnableSSL() {
		return enableSSL;
	}

	public void setEnableSSL(boolean enableSSL) {
		this.enableSSL = enableSSL;
	}

	public boolean isEnableTLS() {
		return enableTLS;
	}

	public void setEnableTLS(boolean enableTLS) {
		this.enableTLS = enableTLS;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
