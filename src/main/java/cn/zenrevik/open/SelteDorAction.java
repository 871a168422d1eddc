/*
 * Add, delete or check actions; each constant overrides getAction to return its upper-case
 * operator. Callers send getAction() rather than name(), since name() differs for all three.
 */
package cn.zenrevik.open;

public enum SelteDorAction {
    /**
     * 添加
     */
    Add {
        @Override
        public String getAction() {
            return "ADD";
        }
    },
    /**
     * 删除
     */
    Del {
        @Override
        public String getAction() {
            return "DEL";
        }
    },
    /**
     * 检查是否已经收藏
     */
    Check {
        @Override
        public String getAction() {
            return "CHECK";
        }
    };

    /**
     * 获取操作符
     */
    public abstract String getAction();
}
