/*
 * Two kinds of list deletion. Each constant overrides getName to give the operation string a
 * delete request uses.
 */
package cn.zenrevik.open.base;

/**
 * @Description 删除列表类型
 */
public enum BatchDeleteType {
    /**
     * 用户列表
     */
    USER_LIST {
        @Override
        public String getName() {
            return "pl3_deletelist";
        }
    },

    /**
     * 我喜欢的相关类型
     */
    LIKE {
        @Override
        public String getName() {
            return "likemultipl";
        }
    };

    /**
     * 获取操作类型名
     *
     * @return 类型名
     */
    public abstract String getName();
}
