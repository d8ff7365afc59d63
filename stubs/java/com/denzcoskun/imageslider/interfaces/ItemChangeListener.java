/*
 * Stand-in for ImageSlider's page change listener (the library is not served here; see
 * ImageSlider).
 */
package com.denzcoskun.imageslider.interfaces;

public interface ItemChangeListener {

    void onItemChanged(int position);
}
