package cn.zenrevik.base.download.sylalia;

/**
 * 类描述：歌曲防盗链请求结果
 *
 */
public class SylaLiaResult {
}
