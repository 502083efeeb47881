/*
 * Holds one clickable point on a schematic map image. The point is image_id plus the pixel-style
 * coordinates coord_x and coord_y, and content_id is the content it leads to. Only the id can be
 * read back here.
 */
package hu.jalmetra.EContentViewer.db.Bean;

/** A link placed on a schematic map image, leading to a content. */
public class SchematicMapLinks extends BeanBase {

    private int id;
    private String name;
    private int type;
    private int content_id;
    /**
     * The coordinates are ints, so positions are whole units on the image.
     */
    private int coord_x;
    private int coord_y;
    private int image_id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setContentId(int contentId) {
        this.content_id = contentId;
    }

    public void setCoordX(int coordX) {
        this.coord_x = coordX;
    }

    public void setCoordY(int coordY) {
        this.coord_y = coordY;
    }

    public void setImageId(int imageId) {
        this.image_id = imageId;
    }
}
