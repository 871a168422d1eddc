/*
 * Response model adding the server's login status to the shared base model fields.
 */
package com.tencent.taes.account.bean;

import com.tencent.taes.remote.api.account.bean.BaseModel;
import com.tencent.taes.remote.api.account.bean.LoginStatus;

public class LoginStatusResponse extends BaseModel {
    public LoginStatus loginStatus;
}
