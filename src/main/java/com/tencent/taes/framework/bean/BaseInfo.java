package com.tencent.taes.framework.bean;

import java.io.Serializable;

/**
 * Base of the platform's data beans.
 */
public class BaseInfo implements Serializable {
}
