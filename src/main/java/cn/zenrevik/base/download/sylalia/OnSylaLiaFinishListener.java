package cn.zenrevik.base.download.sylalia;

/**
 * 类描述：防盗链回调接口
 */
public interface OnSylaLiaFinishListener {
}
