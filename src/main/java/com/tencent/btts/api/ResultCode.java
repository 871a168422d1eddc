/*
 * Defines the integer result codes that Synthesizer methods return: zero for success, negative
 * values for failures found on the Java side before any native call is made, and positive values
 * naming specific failures in file access, resource loading, model execution and signal
 * processing. The codes are plain int constants, so callers compare them directly against the
 * returned value.
 */
package com.tencent.btts.api;

public class ResultCode {
    //----------------------------- 通用区 -----------------------------//
    // 成功
    public static final int SUCCESS = 0;

    // none-lib
    public static final int NOT_FOUNT_LIB_ERR = -1; // 未找到库
    /**
     * Returned when a call needs a successful initialize first; destroy instead returns SUCCESS in
     * that state.
     */
    public static final int NOT_INIT_LIB_ERR = -2; // 未初始化
    /**
     * Returned for an empty or missing path, a null or empty file array, empty text or message id,
     * and unknown setParams keys.
     */
    public static final int INVALID_PARAMS = -3; // 无效参数
    public static final int UNKNOW_ERR = -99; // 未知错误

    //----------------------------- 特定区 -----------------------------//
    public static final int CANCELLED = 1; // 取消
    public static final int FILE_OPEN_ERROR = 2; //文件打开错误
    public static final int FILE_READ_ERROR = 3; //文件读取错误
    public static final int FILE_WRITE_ERROR = 4; //文件写入错误
    public static final int FILE_NOT_EXIST_ERROR = 5; //文件不存在
    public static final int FILE_SEEK_ERROR = 6; //文件 seek 操作错误
    public static final int DIRECTORY_STAT_ERROR = 7; //目录状态错误
    public static final int DIRECTORY_OPEN_ERROR = 8; //目录打开错误
    public static final int NULL_POINTER_ERROR = 9; //空指针错误
    public static final int VIRTUAL_METHOD_UNIMPLEMENTED = 10; //虚函数未实现错误

    //----------------------------- 资源区 -----------------------------//
    public static final int RESOURCE_VERSION_ERROR = 11; //资源版本错误
    public static final int RESOURCE_FILE_NOT_EXIST = 12; //资源文件不存在
    public static final int RESOURCE_EXCEED_MAX = 13; //资源超过最大数
    public static final int RESOURCE_PARAMETER_UNSUPPORT = 14; //资源参数不支持
    public static final int LOAD_MODEL_ERROR = 15; //模型加载错误
    public static final int TEXT_SPLIT_ERROR = 16; //文本切分错误
    public static final int TEXT_FRONTEND_SYNTHESIS_ERROR = 17; //文本前端合成错误
    public static final int TENSORFLOW_BUILD_MODEL_ERROR = 18; //构建模型错误
    public static final int TENSORFLOW_BUILD_INTERPRETER_ERROR = 19; //构建解释器错误
    public static final int TENSORFLOW_ALLOCATE_TENSORS_ERROR = 20; //分配张量错误
    public static final int TENSORFLOW_DIM_ERROR = 21; //维度错误
    public static final int TENSORFLOW_INVOKE_ERROR = 22; //推理错误
    public static final int SMOOTH_WINDOW_ERROR = 23; //滤波窗口错误
    public static final int LF0_SIZE_ERROR = 24; //LF0 大小错误
    public static final int SPTK_MEMORY_MALLOC_ERROR = 25; //SPTK 内存分配错误
    public static final int SPTK_DIM_ERROR = 26; //SPTK 维度错误
    public static final int VOCODER_PARAMETER_ERROR = 27; //声码器参数错误
    public static final int VOCODER_FFT_INIT_ERROR = 28; //声码器FFT初始化错误
    public static final int VOCODER_NOISE_SPECTRUM_TABLE = 29; //声码器噪声频谱表错误
}
