/*
 * Models the player character of the adventure screen: four rows of four walking frames, a facing
 * mode that picks the row, a screen position that starts centered, and a frame counter slowed by a
 * delay. The constructor decodes every bitmap through the bitmap bank in AppConstants and reads
 * the screen size from it, so both must be set up before a Character is built. setCtrFrame accepts
 * a new frame only on every fifth call and wraps past the last frame to zero. getCtrFrame reports
 * frame 0 while the character is not walking, so a standing character shows the first frame of its
 * current facing.
 */
package com.lorlaria.animein.module.game.adventure.object;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lorlaria.animein.R;
import com.lorlaria.animein.module.game.AppConstants;

public class Character {
    /**
     * The mode values 0 to 3 are also the row indices of sprites, so a mode selects the frame row
     * directly.
     */
    public final static int MODE_UP = 0;
    public final static int MODE_RIGHT = 1;
    public final static int MODE_DOWN = 2;
    public final static int MODE_LEFT = 3;
    private Bitmap person;
    /**
     * ctrDelayFrame counts calls to setCtrFrame since the last accepted frame, and delayFrame is
     * the count at which the next frame is accepted; maxFrame sizes each sprite row when
     * initSprites runs.
     */
    private int ctrFrame = 0, maxFrame = 4,
            delayFrame = 4, ctrDelayFrame = 0,
            width,
            height,
            mode, posX, posY, speed;
    private Bitmap[][] sprites;
    private boolean isWalking, isAction;

    public Character() {
        initSprites();
        // One frame's size stands for every frame of every direction.
        width = sprites[0][0].getWidth();
        height = sprites[0][0].getHeight();

        mode = MODE_DOWN;
        speed = 3;

        isWalking = false;

        // Integer math centers the sprite: a 1080 px wide screen and a 64 px sprite give posX =
        // 540 - 32 = 508.
        posX = AppConstants.SCREEN_WIDTH / 2 - (width / 2);
        posY = AppConstants.SCREEN_HEIGHT / 2 - (height / 2);
    }

    /**
     * Runs from the constructor while maxFrame is still 4, so each row gets exactly the four
     * frames filled below.
     */
    protected void initSprites() {
        sprites = new Bitmap[4][maxFrame];
        sprites[MODE_UP][0] = BitmapFactory.decodeResource(AppConstants.getBitmapBank().getRes(), R.drawable.adventure_sp_mc_m_up_0);
        sprites[MODE_UP][1] = BitmapFactory.decodeResource(AppConstants.getBitmapBank().getRes(), R.drawable.adventure_sp_mc_m_up_1);
        sprites[MODE_UP][2] = BitmapFactory.decodeResource(AppConstants.getBitmapBank().getRes(), R.drawable.adventure_sp_mc_m_up_2);
        sprites[MODE_UP][3] = BitmapFactory.decodeResource(AppConstants.getBitmapBank().getRes(), R.drawable.adventure_sp_mc_m_up_3);

        sprites[MODE_RIGHT][0] = BitmapFactory.decodeResource(AppConstants.getBitmapBank().getRes(), R.drawable.adventure_sp_mc_m_right_0);
        sprites[MODE_RIGHT][1] = BitmapFactory.decodeResource(AppConstants.getBitmapBank().getRes(), R.drawable.adventure_sp_mc_m_right_1);
        sprites[MODE_RIGHT][2] = BitmapFactory.decodeResource(AppConstants.getBitmapBank().getRes(), R.drawable.adventure_sp_mc_m_right_2);
        sprites[MODE_RIGHT][3] = BitmapFactory.decodeResource(AppConstants.getBitmapBank().getRes(), R.drawable.adventure_sp_mc_m_right_3);

        sprites[MODE_DOWN][0] = BitmapFactory.decodeResource(AppConstants.getBitmapBank().getRes(), R.drawable.adventure_sp_mc_m_down_0);
        sprites[MODE_DOWN][1] = BitmapFactory.decodeResource(AppConstants.getBitmapBank().getRes(), R.drawable.adventure_sp_mc_m_down_1);
        sprites[MODE_DOWN][2] = BitmapFactory.decodeResource(AppConstants.getBitmapBank().getRes(), R.drawable.adventure_sp_mc_m_down_2);
        sprites[MODE_DOWN][3] = BitmapFactory.decodeResource(AppConstants.getBitmapBank().getRes(), R.drawable.adventure_sp_mc_m_down_3);

        sprites[MODE_LEFT][0] = BitmapFactory.decodeResource(AppConstants.getBitmapBank().getRes(), R.drawable.adventure_sp_mc_m_left_0);
        sprites[MODE_LEFT][1] = BitmapFactory.decodeResource(AppConstants.getBitmapBank().getRes(), R.drawable.adventure_sp_mc_m_left_1);
        sprites[MODE_LEFT][2] = BitmapFactory.decodeResource(AppConstants.getBitmapBank().getRes(), R.drawable.adventure_sp_mc_m_left_2);
        sprites[MODE_LEFT][3] = BitmapFactory.decodeResource(AppConstants.getBitmapBank().getRes(), R.drawable.adventure_sp_mc_m_left_3);

        person = BitmapFactory.decodeResource(AppConstants.getBitmapBank().getRes(), R.drawable.adventure_mc_male);
        // The person image is scaled to 1500 px wide and keeps its aspect ratio: a 500 x 800
        // source becomes round(1500 * 1.6) = 2400 px high. The false filter flag turns off
        // bilinear filtering.
        int bWidth = 1500;
        int bHeight = Math.round(bWidth * ((float) person.getHeight() / (float) person.getWidth()));
        person = Bitmap.createScaledBitmap(person, bWidth, bHeight, false);
    }

    public int getPosX() {
        return posX;
    }

    public void setPosX(int posX) {
        this.posX = posX;
    }

    public int getPosY() {
        return posY;
    }

    public void setPosY(int posY) {
        this.posY = posY;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * ctrFrame keeps its value while standing, so walking resumes from the frame last reached.
     */
    public int getCtrFrame() {
        if (!isWalking)
            return 0;

        return ctrFrame;
    }

    /**
     * With delayFrame 4, the first four calls only raise ctrDelayFrame from 0 to 4 and ignore the
     * argument; the fifth call stores it and resets the count. An argument of 4 or more becomes 0
     * there, and smaller values are stored as given.
     */
    public void setCtrFrame(int mCtrFrame) {
        int _maxFrame = maxFrame - 1;
        if (ctrDelayFrame == delayFrame) {
            if (mCtrFrame > _maxFrame)
                mCtrFrame = 0;

            this.ctrFrame = mCtrFrame;
            ctrDelayFrame = 0;
        } else
            ctrDelayFrame++;
    }

    public int getMaxFrame() {
        return maxFrame;
    }

    /**
     * Changes only the wrap limit in setCtrFrame; sprites keeps the row length set in initSprites.
     */
    public void setMaxFrame(int maxFrame) {
        this.maxFrame = maxFrame;
    }

    public Bitmap[][] getSprites() {
        return sprites;
    }

    public boolean isWalking() {
        return isWalking;
    }

    public void setWalking(boolean walking) {
        isWalking = walking;
    }

    /**
     * Returns the 1500 px wide scaled copy made in initSprites, not the decoded original.
     */
    public Bitmap getPerson() {
        return person;
    }

    public boolean isAction() {
        return isAction;
    }

    public void setAction(boolean action) {
        isAction = action;
    }
}
