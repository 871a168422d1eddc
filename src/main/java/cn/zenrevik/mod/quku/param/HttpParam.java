package cn.zenrevik.mod.quku.param;

/**
 * Common base for request params; the protected constructor allows only subclasses to instantiate
 * it.
 */
public class HttpParam implements IHttpParam {

    protected HttpParam() {
    }
}
