package com.torrolin.videoinvitationmaker.utility;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;

/**
 * Sets a GPUImage blur filter's strength from a percentage: 0 no blur, 100 the filter's full blur
 * size (1.0).
 */
public class FilterAdjuster {

    private final GPUImageGaussianBlurFilter filter;

    public FilterAdjuster(GPUImageGaussianBlurFilter filter) {
        this.filter = filter;
    }

    public void adjust(int percentage) {
        filter.setBlurSize(percentage / 100f);
    }
}
