package cn.zenrevik.open;

/**
 * @Description 执行操作
 */
public enum OperationType {
    /**
     * 添加
     */
    Add {

    },
    /**
     * 删除
     */
    Delete {

    };
}
