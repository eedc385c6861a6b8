/*
 * Stand-in for GalleryFinal's per-request options (see GalleryFinal). The system picker the stand-in
 * uses has no crop or rotate step, so those flags are kept only; the multi-select limit is applied.
 */
package cn.finalteam.galleryfinal;

public class FunctionConfig {

    boolean enableCrop;
    boolean forceCrop;
    boolean enableRotate;
    int mutiSelectMaxSize = 1;

    public static class Builder {
        private final FunctionConfig config = new FunctionConfig();

        public Builder setEnableCrop(boolean enable) {
            config.enableCrop = enable;
            return this;
        }

        public Builder setForceCrop(boolean force) {
            config.forceCrop = force;
            return this;
        }

        public Builder setEnableRotate(boolean enable) {
            config.enableRotate = enable;
            return this;
        }

        public Builder setMutiSelectMaxSize(int size) {
            config.mutiSelectMaxSize = size;
            return this;
        }

        public FunctionConfig build() {
            return config;
        }
    }
}
