// Stand-in for the GalleryPick library's GalleryConfig: the settings of one picture pick.
package com.yancy.gallerypick.config;

import com.yancy.gallerypick.inter.IHandlerCallBack;
import com.yancy.gallerypick.loader.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

/** getBuilder() returns the builder that made this config; its setters change this config. */
public class GalleryConfig {
    private final Builder builder;
    GlideImageLoader imageLoader = new GlideImageLoader();
    IHandlerCallBack iHandlerCallBack;
    String provider;
    List<String> pathList = new ArrayList<>();
    boolean multiSelect;
    boolean isShowCamera;
    boolean isOpenCamera;
    String filePath = "/gallery/pictures/";
    boolean crop;
    float aspectRatioX = 1;
    float aspectRatioY = 1;
    int maxWidth = 500;
    int maxHeight = 500;

    private GalleryConfig(Builder builder) {
        this.builder = builder;
    }

    public Builder getBuilder() {
        return builder;
    }

    public static class Builder {
        private final GalleryConfig config = new GalleryConfig(this);

        public Builder imageLoader(GlideImageLoader imageLoader) {
            config.imageLoader = imageLoader;
            return this;
        }

        public Builder iHandlerCallBack(IHandlerCallBack iHandlerCallBack) {
            config.iHandlerCallBack = iHandlerCallBack;
            return this;
        }

        /** FileProvider authority for camera pictures. */
        public Builder provider(String provider) {
            config.provider = provider;
            return this;
        }

        /** Paths already picked; they start selected in a multi pick. */
        public Builder pathList(List<String> pathList) {
            config.pathList = pathList;
            return this;
        }

        public Builder multiSelect(boolean multiSelect) {
            config.multiSelect = multiSelect;
            return this;
        }

        public Builder isShowCamera(boolean isShowCamera) {
            config.isShowCamera = isShowCamera;
            return this;
        }

        /** open() goes straight to the camera. */
        public Builder isOpenCamera(boolean isOpenCamera) {
            config.isOpenCamera = isOpenCamera;
            return this;
        }

        /** Folder under external storage where cropped pictures are written. */
        public Builder filePath(String filePath) {
            config.filePath = filePath;
            return this;
        }

        /** Crops a single pick to the aspect ratio and scales it to maxWidth x maxHeight. */
        public Builder crop(boolean crop, float aspectRatioX, float aspectRatioY, int maxWidth, int maxHeight) {
            config.crop = crop;
            config.aspectRatioX = aspectRatioX;
            config.aspectRatioY = aspectRatioY;
            config.maxWidth = maxWidth;
            config.maxHeight = maxHeight;
            return this;
        }

        public GalleryConfig build() {
            return config;
        }
    }
}
