package cn.finalteam.galleryfinal;

import java.io.Serializable;

/**
 * Stand-in for GalleryFinal's ImageLoader: the image loader handed to CoreConfig
 * (cn.selmenex.ben.util.FrescoImageLoader implements it). The stand-in picker draws no thumbnails,
 * so it declares no methods.
 */
public interface ImageLoader extends Serializable {
}
