/*
 * Holds one level's number, title, name, image file base name and state, set once by the
 * constructor and read back through getters.
 */
package com.blogspot.normebex.carschallenge;

public class LevelItem {

    private String title;
    private String imageFile;
    private String name;
    private int number;
    /**
     * LevelsAdapter draws 0 as locked, 1 as current and 2 with a check mark.
     */
    private int state;

    public LevelItem(int number, String title, String name, String imageFile, int state) {

        this.number = number;
        this.title = title;
        this.name = name;
        this.imageFile = imageFile;
        this.state = state;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getImageFile() {
        return imageFile;
    }

    public int getState() {
        return state;
    }
}
