/*
 * Mutable group of image items with a name, a count and a selection flag; this class does not keep
 * count in step with imageList.
 */
package com.galrafen.baopo.model;

import java.util.List;

public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public boolean selected = false;
    public List<ImageItem> imageList;
}
