package hu.jalmetra.EContentViewer;

public class Enums {

    /** The parts a page is assembled from: its stylesheet links, its body and its own script. */
    public enum PagePartName {
        ptnStyle, ptnBody, ptnScript
    }

    public enum PageType {
        ptProjectList, ptProject, ptContent, ptSchematicMapItem
    }
}
