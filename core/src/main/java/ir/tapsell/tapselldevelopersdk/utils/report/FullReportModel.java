package ir.tapsell.tapselldevelopersdk.utils.report;

import ir.tapsell.tapselldevelopersdk.NoProguard;

import java.util.List;

/**
 * The installed packages last reported to the server and when, as the preferences keep them.
 */
public class FullReportModel implements NoProguard {

    private List<String> packageNames;
    private long reportDate;

    public FullReportModel(List<String> packageNames, long reportDate) {
        this.packageNames = packageNames;
        this.reportDate = reportDate;
    }

    public List<String> getPackageNames() {
        return packageNames;
    }

    public long getReportDate() {
        return reportDate;
    }
}
