package com.ixtatix.tme.star.report;

import com.ixtatix.tme.star.reflect2.MethodCollector;
import com.ixtatix.tme.star.reportio.ReportWriter;

public abstract class ReportKeys {
	/**
	 * Scans the listed classes under tags k1 to k14 (k11 is not scanned). Renders every collected
	 * entry as a four-string array, e.g. [["a","b","c","d"],["e","f","g","h"]].
	 */
	public static String buildKeyList() {
		MethodCollector collector = new MethodCollector();
		collector.scanClass("k1", com.ixtatix.tme.star.report2.SampleReporter.class);
		collector.scanClass("k2", com.ixtatix.tme.star.report2.ErrorReporter.class);
		collector.scanClass("k3", com.ixtatix.tme.star.touch.ActivityHelper.class);
		collector.scanClass("k4", com.ixtatix.tme.star.aa.NetworkReporter.class);
		collector.scanClass("k5", com.ixtatix.tme.star.aa.StubStrings.class);
		collector.scanClass("k6", com.ixtatix.tme.star.aa.StringStubs.class);
		collector.scanClass("k7", com.ixtatix.tme.star.reportio.ReportSender.class);
		collector.scanClass("k8", com.ixtatix.tme.star.metrics.MetricsCollector.class);
		collector.scanClass("k9", com.ixtatix.tme.star.aa.CertificateUtil.class);
		collector.scanClass("k10", com.ixtatix.tme.star.state.ConsentState.class);
		collector.scanClass("k12", com.ixtatix.tme.star.storage.SecureStorage.class);
		collector.scanClass("k13", com.ixtatix.tme.star.reportio.ReportReader.class);
		collector.scanClass("k14", ReportWriter.class);
		String list;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("[");
			// A comma goes only between entries, never after the last one. Any exception while
			// building falls back to "[]".
			for (int i = 0; i < collector.entries.size(); i++) {
				String[] entry = (String[]) collector.entries.get(i);
				sb.append("[\"" + entry[0] + "\",\"" + entry[1] + "\",\"" + entry[2] + "\",\"" + entry[3] + "\"]");
				if (i + 1 != collector.entries.size()) {
					sb.append(",");
				}
			}
			sb.append("]");
			list = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			list = "[]";
		}
		return list;
	}

}
