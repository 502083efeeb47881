package hu.jalmetra.EContentViewer.Pages;

import hu.jalmetra.EContentViewer.Enums;

/** One schematic map link (id = the link's id): its map image with that one link on it. */
public class CPSchematicMapItem extends PageBase {

    public CPSchematicMapItem(int id, String lang) {
        super(id, lang);
    }

    @Override
    protected void renderBody() {
        setContentPart(Enums.PagePartName.ptnBody, CPSchematicMap.map("l.id", id, lang));
    }
}
