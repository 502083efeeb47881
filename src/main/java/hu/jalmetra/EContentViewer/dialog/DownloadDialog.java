package hu.jalmetra.EContentViewer.dialog;

/** The type of the splash screen's download dialog field, which nothing creates. */
public class DownloadDialog {
}
