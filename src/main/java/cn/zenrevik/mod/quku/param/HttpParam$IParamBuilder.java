package cn.zenrevik.mod.quku.param;

/**
 * Marker type shared by all param builders; it declares no methods.
 */
interface HttpParam$IParamBuilder {

}
