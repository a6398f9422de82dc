package com.calrenor.base.entity;

/**
 * How DatabaseManager.decodeBitmap decodes a picture: the target size (0 for full size), and
 * whether to round the corners and to turn it upright from its EXIF orientation.
 */
public class ImageRequestParams {

    public int targetWidth;
    public int targetHeight;
    public int cornerRadius;
    public boolean roundCorners;
    public boolean needRotate;

    /**
     * Order: width, height and radius, then the two flags; the two ints and the two booleans are
     * easy to swap.
     */
    public ImageRequestParams(int targetWidth, int targetHeight, int cornerRadius, boolean roundCorners, boolean needRotate) {
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.cornerRadius = cornerRadius;
        this.roundCorners = roundCorners;
        this.needRotate = needRotate;
    }
}
