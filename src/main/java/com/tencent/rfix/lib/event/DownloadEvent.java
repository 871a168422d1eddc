package com.tencent.rfix.lib.event;

import com.tencent.rfix.lib.config.PatchConfig;

/**
 * A patch download finished.
 */
public class DownloadEvent {

    public PatchConfig config;

    public String filePath;
}
