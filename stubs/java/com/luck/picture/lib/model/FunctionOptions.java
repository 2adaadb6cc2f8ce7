// Replacement for PictureSelector's FunctionOptions (the library is not served): how the picker opens.
// It lists images only (type 1), with no compression and no preview, so those options are accepted as
// the callers give them (type 1, no compression) and change nothing.
package com.luck.picture.lib.model;

public class FunctionOptions {
    public static final int MODE_MULTIPLE = 1;
    public static final int MODE_SINGLE = 2;

    int maxSelectNum = 9;
    int selectMode = MODE_MULTIPLE;

    public static class Builder {
        private final FunctionOptions options = new FunctionOptions();

        public Builder setType(int type) {
            return this;
        }

        public Builder setCompress(boolean compress) {
            return this;
        }

        public Builder setEnablePreview(boolean enablePreview) {
            return this;
        }

        public Builder setMaxSelectNum(int maxSelectNum) {
            options.maxSelectNum = maxSelectNum;
            return this;
        }

        public Builder setSelectMode(int selectMode) {
            options.selectMode = selectMode;
            return this;
        }

        public FunctionOptions create() {
            return options;
        }
    }
}
