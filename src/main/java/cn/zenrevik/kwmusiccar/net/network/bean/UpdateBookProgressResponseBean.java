/*
 * Response for a book progress update that adds nothing to BaseResponseBean's fields.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

public class UpdateBookProgressResponseBean extends BaseResponseBean {



}
