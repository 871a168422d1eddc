/*
 * Smooths spectrum values with a 7-point weighted average whose window wraps around both ends of
 * the array.
 */
package spectrum;

/**
 * 音频频谱数据平滑处理工具类
 */
public class WaveformSmoother {

    /**
     * 对频谱数据进行平滑处理，数据较短时直接复制
     */
    public static void smooth(double[] src, double[] dst, int length) {
        // Lengths 1 to 6 are copied unchanged; a length of 0 or less writes nothing.
        if (length < 7) {
            // 数据较短时直接复制
            for (int i = 0; i <= length - 1; i++) dst[i] = src[i];
            return;
        }

        int i = 0;
        while (i < length) {
            int idx = i % length;
            // 7点加权平滑（首尾环形取值）
            double sum = src[(i - 3 + length) % length]
                    + src[(i - 2 + length) % length] * 2
                    + src[(i - 1 + length) % length] * 3
                    + src[idx] * 5
                    + src[(i + 1) % length] * 3
                    + src[(i + 2) % length] * 2
                    + src[(i + 3) % length];
            // The weights 1,2,3,5,3,2,1 sum to 17, so equal inputs stay equal. dst must be a
            // separate array, because in place the later points would read values that are already
            // smoothed.
            dst[idx] = sum / 17;
            i++;
        }
    }

}
