/* Stand-in for ML Kit's BarcodeScannerOptions: the formats to look for, 0 meaning all. */
package com.google.mlkit.vision.barcode;

public class BarcodeScannerOptions {
    private final int mFormats;

    private BarcodeScannerOptions(int formats) {
        mFormats = formats;
    }

    int getFormats() {
        return mFormats;
    }

    public static class Builder {
        private int mFormats = Barcode.FORMAT_ALL_FORMATS;

        public Builder setBarcodeFormats(int format, int... moreFormats) {
            mFormats = format;
            for (int more : moreFormats) {
                mFormats |= more;
            }
            return this;
        }

        public BarcodeScannerOptions build() {
            return new BarcodeScannerOptions(mFormats);
        }
    }
}
