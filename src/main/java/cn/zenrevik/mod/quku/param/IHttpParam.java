/*
 * Empty marker type implemented by HttpParam, and through it by every param class.
 */
package cn.zenrevik.mod.quku.param;

public interface IHttpParam {

}
