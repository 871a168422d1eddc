package cgi;

/**
 * A request whose parameters the native signer signs (KwNativeApi.f).
 */
public class SignedRequest extends CgiRequest {
}
