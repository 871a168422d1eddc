/*
 * Login-status query body that carries exactly the shared account fields, adding nothing.
 */
package com.tencent.taes.account.bean;

import android.content.Context;

public class LoginStatusParams extends BaseAccountParams {
    public LoginStatusParams(Context mContext) {
        super(mContext);
    }
}
