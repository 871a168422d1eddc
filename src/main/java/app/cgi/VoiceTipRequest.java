/*
 * Field-less request reporting the name voice_tip, written in lower case.
 */
package app.cgi;

import app.log4.CgiLog.CgiProperties;

public class VoiceTipRequest extends BaseRequest {

    @Override // app.cgi.BaseRequest
    public CgiProperties getCgiProperties() {
        return new CgiProperties("voice_tip");
    }
}
