/*
 * Stand-in for ImageSlider's click listener (the library is not served here; see ImageSlider).
 */
package com.denzcoskun.imageslider.interfaces;

public interface ItemClickListener {

    void onItemSelected(int position);

    void doubleClick(int position);
}
