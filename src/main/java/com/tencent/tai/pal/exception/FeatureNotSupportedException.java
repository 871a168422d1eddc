/*
 * Unchecked exception that carries the unsupported feature's name both in its message and through
 * getFeatureName; getService throws it with a class name.
 */
package com.tencent.tai.pal.exception;

import com.tencent.tai.pal.PalComponent;

public class FeatureNotSupportedException extends RuntimeException
  implements PalComponent
{
  private String featureName;

  public FeatureNotSupportedException(String featureName)
  {
    super("FeatureNotSupportedException found. NOT supported feature:" + featureName);
    this.featureName = featureName;
  }

  public String getFeatureName()
  {
    return this.featureName;
  }
}
