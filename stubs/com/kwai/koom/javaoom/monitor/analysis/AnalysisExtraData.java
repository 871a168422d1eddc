// Stand-in for KOOM's AnalysisExtraData (not served): the extra data handed to
// HeapAnalysisService with a dump. The callers set none of it.
package com.kwai.koom.javaoom.monitor.analysis;

public class AnalysisExtraData {
}
