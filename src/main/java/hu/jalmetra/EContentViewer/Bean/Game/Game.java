/*
 * Holds one game's data and its lists of levels and items, all set by the constructor. The update
 * flag is the only field that can change afterwards, through setHasUpdate. The lists are stored by
 * reference, so changes the caller makes to them show through the getters.
 */
package hu.jalmetra.EContentViewer.Bean.Game;

import java.util.List;

/** A game of the tourism API (a row of the game table) with the levels and items of its pack. */
public class Game {

    private final int id;
    private final String name;
    private final String description;
    private final String testZipFile;
    private final long zipFileSize;
    /**
     * The only mutable field. The constructor sets it first, setHasUpdate can change it, and
     * hasUpdate reads it.
     */
    private boolean hasUpdate;
    /**
     * These are not copied, and a null given to the constructor is returned as null.
     */
    private final List<GameLevel> levels;
    private final List<GameItem> items;

    public Game(int id, String name, String description, String testZipFile, long zipFileSize, boolean hasUpdate,
                List<GameLevel> levels, List<GameItem> items) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.testZipFile = testZipFile;
        this.zipFileSize = zipFileSize;
        this.hasUpdate = hasUpdate;
        this.levels = levels;
        this.items = items;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getTestZipFile() {
        return testZipFile;
    }

    public long getZipFileSize() {
        return zipFileSize;
    }

    public boolean hasUpdate() {
        return hasUpdate;
    }

    public void setHasUpdate(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }

    public List<GameLevel> getLevels() {
        return levels;
    }

    public List<GameItem> getItems() {
        return items;
    }
}
