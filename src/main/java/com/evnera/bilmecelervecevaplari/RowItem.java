package com.evnera.bilmecelervecevaplari;

/**
 * A list row: a category row on the category screen, or a riddle row on the riddle list screen.
 */
public class RowItem {

    int imageId;
    String title, subtitle;
    BilmeceObj bilmeceObj;

    /**
     * A category row. The drawable name and the last number are not read by any screen.
     */
    public RowItem(int imageId, String title, String subtitle, String resim, int sayi) {
        this.imageId = imageId;
        this.title = title;
        this.subtitle = subtitle;
    }

    public RowItem(BilmeceObj bilmeceObj) {
        this.bilmeceObj = bilmeceObj;
    }

    public int getImageId() {
        return imageId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public BilmeceObj getBilmeceObj() {
        return bilmeceObj;
    }
}
