// Stand-in for the TakePhoto library image: the path of a picked picture.
package com.jph.takephoto.model;

public class TImage {
    private final String compressPath;

    public TImage(String path) {
        compressPath = path;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
