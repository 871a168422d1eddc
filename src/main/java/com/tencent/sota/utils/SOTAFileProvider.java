/*
 * Support-library FileProvider subclass under this package's own class name.
 */
package com.tencent.sota.utils;

import android.support.v4.content.FileProvider;

public class SOTAFileProvider extends FileProvider {

}
