/*
 * Builds the URL by prefixing Constants.IMAGE_HOST to the relative "image" extra, then lets
 * ShowPhotoActivity load it.
 */
package com.galrafen.baopo.activity.leader;

import com.galrafen.baopo.activity.ShowPhotoActivity;
import com.galrafen.baopo.util.Constants;

/**
 * 查看爆前/爆后图片：extra "image" 是服务器上的相对路径。
 */
public class ShowImage extends ShowPhotoActivity {

    @Override
    protected String getPhotoUrl() {
        return Constants.IMAGE_HOST + getIntent().getExtras().getString("image");
    }
}
