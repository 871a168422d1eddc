/*
 * Common abstract parent for this package's cloud playlist request parameters.
 */
package cn.zenrevik.unkeep.mod.list.cloud.param;

import cn.zenrevik.open.inner.param.BaseParam;

public abstract class BaseCloudParam extends BaseParam {
}
