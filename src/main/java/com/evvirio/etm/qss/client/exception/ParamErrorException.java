/*
 * Checked exception that carries only a caller-supplied message and no cause.
 */
package com.evvirio.etm.qss.client.exception;

/**
 * 自定义参数异常类
 */
public class ParamErrorException extends Exception{
    public ParamErrorException (String msg){
        super (msg);
    }
}
