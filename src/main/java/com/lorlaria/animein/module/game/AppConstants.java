package com.lorlaria.animein.module.game;

import android.content.res.Resources;

/**
 * Screen size and image resources for the adventure sprites (adventure/object). Nothing in the app
 * opens an adventure screen yet; the screen that does sets these before it builds a Character or
 * a Controller.
 */
public class AppConstants {
    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;
    public static BitmapBank bitmapBank;

    public static BitmapBank getBitmapBank() {
        return bitmapBank;
    }

    /**
     * Where the sprites' bitmaps are decoded from.
     */
    public static class BitmapBank {
        private final Resources res;

        public BitmapBank(Resources res) {
            this.res = res;
        }

        public Resources getRes() {
            return res;
        }
    }
}
