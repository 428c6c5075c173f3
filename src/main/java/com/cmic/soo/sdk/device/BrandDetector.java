/*
 * Reads the device's Build.BRAND and maps it to a small integer code through an intermediate Brand
 * value, with Huawei as 0, Samsung as 1 and any other brand as -1.
 */
package com.cmic.soo.sdk.device;

import android.os.Build;

public class BrandDetector {
    static int getBrandId() {
        return mapBrandToId(detectBrand());
    }

    private static int mapBrandToId(Brand brand) {
        switch (brand) {
            case HUAWEI:
                return 0;
            case SAMSUNG:
                return 1;
            default:
                // Reached for UNKNOWN, the only Brand constant without its own case.
                return -1;
        }
    }

    private static Brand detectBrand() {
        String brandName = Build.BRAND;
        // The comparison ignores case, so a brand reported as "SAMSUNG" or "Samsung" still
        // matches.
        if (brandName.equalsIgnoreCase("samsung")) {
            return Brand.SAMSUNG;
        } else if (brandName.equalsIgnoreCase("Huawei")) {
            return Brand.HUAWEI;
        }
        return Brand.UNKNOWN;
    }

    public enum Brand {
        UNKNOWN,
        SAMSUNG,
        HUAWEI
    }
}
