package cn.zenrevik.base.bean.vinylquku;

import java.io.Serializable;

/**
 * 黑胶曲库数据的基类
 */

public class BaseVinylItem implements Serializable {
}
