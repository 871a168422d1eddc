package app.codec;

public interface ByteTransform {
    /**
     * 对数据操作
     *
     * @param type   类型
     * @param in     输入数据
     * @param inOff  输入数据偏移
     * @param out    输出数据
     * @param outOff 输出数据偏移
     */
    int transform(int type, byte[] in, int inOff, byte[] out, int outOff);
}
