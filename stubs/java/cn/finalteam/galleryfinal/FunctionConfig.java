package cn.finalteam.galleryfinal;

/**
 * Stand-in for GalleryFinal's FunctionConfig: the picker options. The stand-in picker only honours
 * the multi-select maximum; the editing, rotating, cropping, camera and preview switches are taken
 * and ignored (there is no picker screen).
 */
public class FunctionConfig {

    private final int mutiSelectMaxSize;

    private FunctionConfig(int mutiSelectMaxSize) {
        this.mutiSelectMaxSize = mutiSelectMaxSize;
    }

    public int getMutiSelectMaxSize() {
        return mutiSelectMaxSize;
    }

    public static class Builder {
        private int mutiSelectMaxSize;

        public Builder setMutiSelectMaxSize(int size) {
            this.mutiSelectMaxSize = size;
            return this;
        }

        public Builder setEnableEdit(boolean enable) {
            return this;
        }

        public Builder setEnableRotate(boolean enable) {
            return this;
        }

        public Builder setRotateReplaceSource(boolean enable) {
            return this;
        }

        public Builder setCropSquare(boolean enable) {
            return this;
        }

        public Builder setEnableCamera(boolean enable) {
            return this;
        }

        public Builder setEnablePreview(boolean enable) {
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig(mutiSelectMaxSize);
        }
    }
}
