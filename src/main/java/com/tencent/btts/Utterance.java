/*
 * A queued text request: the text, its language, the engine type (0 offline, 1 online with bot key
 * and secret), whether to play it (speak), and the caller's msg echoed back in callbacks. Each new
 * instance takes a process-wide id from genId. The copy constructor keeps the source id, so
 * innerStop reports a copy and its source as one request.
 */
package com.tencent.btts;

import com.tencent.btts.util.SynchLinkedListBuffer;

public class Utterance implements SynchLinkedListBuffer {
    /**
     * Shared counter behind genId; the first id handed out is 1001.
     */
    private static long index = 1000;
    private static final Object lock = new Object();
    private String botKey;
    private String botSecret;
    private long id;
    private Object msg;
    private int primaryLanguage;
    private boolean speak;
    private String text;
    private int type;

    public Utterance(final String txt, final int lang, final boolean speak,
            final int type, final Object msg) {
        super();
        this.id = genId();
        this.text = txt;
        this.primaryLanguage = lang;
        this.speak = speak;
        this.type = type;
        this.msg = msg;
    }

    /**
     * Synchronized on the static lock so concurrent constructors never receive the same id. When
     * the increment reaches Long.MAX_VALUE, the counter is reset and 1000 is returned, so
     * numbering starts again from there.
     */
    private static long genId() {
        synchronized (lock) {
            index++;
            if (index == Long.MAX_VALUE) {
                index = 1000;
            }
            return index;
        }
    }

    /**
     * Used for online (type 1) requests. The other constructor leaves botKey and botSecret null.
     */
    public Utterance(final String txt, final int lang,final String key,final String secret, final boolean speak,
            final int type, final Object msg) {
        super();
        this.id = genId();
        this.text = txt;
        this.primaryLanguage = lang;
        this.speak = speak;
        this.type = type;
        this.msg = msg;
        this.botKey = key;
        this.botSecret = secret;
    }

    public Utterance(final Utterance src) {
        super();
        this.id = src.id;
        this.text = src.text;
        this.primaryLanguage = src.primaryLanguage;
        this.speak = src.speak;
        this.msg = src.msg;
        this.type = src.type;
        botKey = src.botKey;
        botSecret = src.botSecret;
    }

    public String getBotKey() {
        return botKey;
    }

    public String getBotSecret() {
        return botSecret;
    }

    /**
     * Reports zero size, unlike VoiceBuffer, which reports its byte count.
     */
    @Override
    public int getBufferSize() {
        return 0;
    }

    public long getId() {
        return this.id;
    }

    public Object getMsg() {
        return msg;
    }

    public int getPrimaryLanguage() {
        return this.primaryLanguage;
    }

    public String getText() {
        return this.text;
    }

    public int getType() {
        return type;
    }

    public boolean isSpeak() {
        return this.speak;
    }

    public void setBotKey(final String botKey) {
        this.botKey = botKey;
    }

    public void setBotSecret(final String botSecret) {
        this.botSecret = botSecret;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public void setMsg(final Object msg) {
        this.msg = msg;
    }

    public void setPrimaryLanguage(final int lang) {
        this.primaryLanguage = lang;
    }

    public void setSpeak(final boolean speak) {
        this.speak = speak;
    }

    public void setText(final String text) {
        this.text = text;
    }

}
