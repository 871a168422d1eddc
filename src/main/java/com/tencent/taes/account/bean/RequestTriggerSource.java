/*
 * Names what started a request; each constant carries a string equal to its own name, returned by
 * getValue.
 */
package com.tencent.taes.account.bean;

public enum RequestTriggerSource {
    ONSTART("ONSTART"),
    USER("USER"),
    MYCAR("MYCAR"),
    TERMINAL("TERMINAL"),
    USERCENTER("USERCENTER"),

    POLLING("POLLING")
    ;

    private String value;

    private RequestTriggerSource(String value){
        this.value=value;
    }

    public String getValue(){
        return value;
    }



}
