package cn.zenrevik.base.permission.core;

/**
 * 权限申请结果回调。
 */
public interface Callback {
  /**
   * 授权或者未授权的结果。
   *
   * @param requestCode    请求码。
   * @param permissions 请求的权限。
   * @param grantResults   响应码。
   */
  void onResult(int requestCode,
                String[] permissions,
                int[] grantResults);

  /**
   * 权限申请失败的回调。
   *
   * @param requestCode 请求码。
   */
  void onDenied(int requestCode);

  /**
   * 权限被申请成功，或者权限已经申请成功后的回调。
   *
   * @param requestCode 请求码。
   */
  void onGranted(int requestCode);


  /**
   * The request was interrupted before the user answered (empty grant results). Does nothing by
   * default.
   *
   * @param requestCode 请求码。
   */
  default void onCancel(int requestCode) {
  }
}
