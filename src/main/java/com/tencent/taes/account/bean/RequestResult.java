/*
 * Wraps the outcome of an account request: a payload of type T, an AccountException and an int
 * code that says whether the request failed or succeeded from the network or from a cache. The
 * three static factories each fill only one of data or exception. The is* queries compare the
 * stored code with the three constants.
 */
package com.tencent.taes.account.bean;

import android.support.annotation.NonNull;

import com.tencent.taes.account.error.AccountException;
import com.tencent.taes.util.GsonUtils;

public class RequestResult<T> {
    public static int GET_ACCOUNT_ERROR = 1;
    public static int GET_ACCOUNT_SUCCESS_FROM_NETWORK = 2;
    public static int GET_ACCOUNT_SUCCESS_FROM_CACHE = 3;

    private AccountException accountException;
    private T data;
    private int from;
    public RequestResult(int from, T data, AccountException accountException) {
        this.from = from;
        this.data = data;
        this.accountException = accountException;
    }

    /**
     * The return type is raw, so a caller gets an unparameterised RequestResult and getData()
     * yields Object unless the result is assigned to a typed variable.
     */
    public static <T> RequestResult fromCache(@NonNull T data) {
        return new RequestResult<T>(GET_ACCOUNT_SUCCESS_FROM_CACHE,data,null);
    }
    public static <T> RequestResult fromNet(@NonNull T data) {
        return new RequestResult<T>(GET_ACCOUNT_SUCCESS_FROM_NETWORK,data,null);
    }

    public static RequestResult fromError(@NonNull AccountException exception) {
        return new RequestResult<>(GET_ACCOUNT_ERROR,null,exception);
    }

    public AccountException getAccountException() {
        return accountException;
    }

    public T getData() {
        return data;
    }

    public int getFrom() {
        return from;
    }
    /**
     * Any code other than GET_ACCOUNT_ERROR counts as success, including values set through
     * setFrom that match no constant. For example, from=3 gives isFailed false, isSuccess true and
     * isFromCache true.
     */
    public boolean isFailed() {
        return from == GET_ACCOUNT_ERROR;
    }
    public boolean isSuccess() {
        return !isFailed();
    }
    public boolean isFromNet() {
        return from == GET_ACCOUNT_SUCCESS_FROM_NETWORK;
    }

    public boolean isFromCache() {
        return from == GET_ACCOUNT_SUCCESS_FROM_CACHE;
    }

    public void setAccountException(AccountException accountException) {
        this.accountException = accountException;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    @Override
    public String toString() {
        // The payload goes through GsonUtils so it prints as JSON, while the exception prints
        // through its own toString.
        return "WecarAccountResult{" +
                "from=" + from +
                ", data=" + GsonUtils.toJson(data) +
                ", accountException=" + accountException +
                '}';
    }
}
