/*
 * Unchecked exception with only the implicit no-argument constructor, so it never has a message.
 */
package com.tencent.wecarspeech.clientsdk.exceptions;

import android.support.annotation.Keep;

@Keep
public class MultiSceneException extends  RuntimeException {

}
