/*
 * Enumerates four action names: UPLOAD, DOWNLOG, QUERYLIST and CREATE.
 */
package com.qq.tacs.svc.tcloudpassinfosvc.pojo;

public enum CosActionsEnum{
    UPLOAD,
    DOWNLOG,
    QUERYLIST,
    CREATE
}
