/*
 * Add or delete operation; each constant overrides getOp to give the lowercase word a request
 * carries, which differs from name().
 */
package cn.zenrevik.open;

/**
 * @Description 执行操作
 */
public enum OperationType {
    /**
     * 添加
     */
    Add {
        @Override
        public String getOp() {
            return "add";
        }
    },
    /**
     * 删除
     */
    Delete {
        @Override
        public String getOp() {
            return "delete";
        }
    };

    /**
     * 请求中的操作名
     */
    public abstract String getOp();
}
