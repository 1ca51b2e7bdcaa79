/*
 * Loads a table of error codes and their messages once, when the class is initialized, and answers
 * lookups with a fallback default. The file is looked up first through the thread context class
 * loader and then through this class's own loader. If the file is missing or unreadable, the table
 * stays empty, so every lookup returns the caller's default.
 */
package com.evvirio.etm.qss.client.fixservice;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 将fixError进行转换的工具类
 */
public class ErrorCodeConvertUtil {
    private static final Log log = LogFactory.getLog(ErrorCodeConvertUtil.class);
    private static final String CONFIG_FILE_PATH = "/uconfig/fixErrorCodeMsg.properties";
    /**
     * This is never null after class initialization, because each loading path returns a
     * Properties object, even an empty one.
     */
    private static Properties errorMessages = null;
    static{
        errorMessages = loadProperties(CONFIG_FILE_PATH, "fixErrorCodeMsg");
    }
    /**
     * 加载资源配置文件 ：将fixErrorCodeMsg.properties文件中的key-value对取出放到properties 中
     * @param url
     * @param info
     * @return
     */
    protected static Properties loadProperties(final URL url, final String info) {
        log.info("fixErrorCodeMsg: Getting properties from URL " + url + " for " + info);
        final Properties properties = new Properties();
        InputStream in = null;
        // Any failure while opening or parsing is logged and swallowed, and the method returns
        // whatever was loaded before the failure, possibly nothing.
        try {
            in = url.openStream();
            properties.load(in);
            log.info("fixErrorCodeMsg: Properties read " + properties);
        } catch (final Exception e) {
            log.error("fixErrorCodeMsg: Error reading from " + url, e);
            log.error("fixErrorCodeMsg: Ensure the properties information in " + url + " is readable and in your classpath.");
        } finally {
            // The stream is closed in finally so that it is released even when load fails part
            // way.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (final IOException e) {
                log.warn("fixErrorCodeMsg: IOException while closing InputStream: " + e.getMessage());
            }
        }
        return properties;
    }


    /**
     * 加载资源
     * @param filename  资源配置文件路径
     * @param info
     * @return
     */
    private static Properties loadProperties(final String filename, final String info) {
        URL url = null;
        final ClassLoader threadContextClassLoader = Thread.currentThread().getContextClassLoader();
        if (threadContextClassLoader != null) {
            url = threadContextClassLoader.getResource(filename);
        }
        if (url == null) {
            // Class.getResource treats a leading slash as a path from the classpath root, so this
            // fallback finds the file when the context loader does not.
            url = ErrorCodeConvertUtil.class.getResource(filename);
            if (url == null) {
                log.warn("fixErrorCodeMsg: No properties file found in the classpath by filename " + filename);
                return new Properties();
            }
        }
        return loadProperties(url, info);
    }

    /**
     * 根据code，取出配置文件中的错误提示信息
     * @param code  错误代码
     * @param defaultString 默认消息
     * @return
     * 根据该code，去找配置文件的提示信息。
     * 若没找到或为空，则取默认消息
     */
    public static String getMsgByCode(String code, String defaultString) {
        String s =  errorMessages.getProperty(code);
        // An empty value counts as missing; for example, a code whose line is "E1=" returns
        // defaultString.
        if(s==null || "".equals(s)) s=defaultString;
        return s;
    }
}
