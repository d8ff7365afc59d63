/*
 * Lays out and tracks the on-screen controls for one Character: a plus-shaped four-button pad at
 * the bottom left, two action buttons at the bottom right, and a joystick made of a fixed outer
 * circle and a movable knob. Every button has a pair of bitmaps, and a parallel int array holds 1
 * for the pressed button and 0 for the rest. setClicked and setClickedAction copy presses into the
 * shared Character as walking, facing and action state, while getDirection turns the knob's offset
 * into a facing mode. All positions are computed once from the AppConstants screen size in the
 * constructor, so later screen size changes do not move the controls.
 */
package com.lorlaria.animein.module.game.adventure.object;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.lorlaria.animein.R;
import com.lorlaria.animein.module.game.AppConstants;

public class Controller {
    /**
     * rect indices match the Character mode constants (0 up, 1 right, 2 down, 3 left), because
     * setClicked passes a button index straight to Character.setMode.
     */
    private Rect[] rect = new Rect[4], rectAction = new Rect[2];
    /**
     * The second index picks one of the two bitmaps of a button, so the 0 or 1 flag in buttonClick
     * or buttonClickAction can select it.
     */
    Bitmap[][] button, buttonAction;
    int[] buttonClick;
    int[] buttonClickAction;
    private int margin,
            width,
            height,
            circleRadius, circlePosX, circlePosY;

    private float circleSmRadius;
    private float circleSmPosX, circleSmPosY;

    Character character;

    public Controller(Character character) {
        button = new Bitmap[4][2];
        buttonAction = new Bitmap[2][2];
        margin = 50;

        circleRadius = 250;
        circleSmRadius = 80;

        // The outer circle's center sits margin + radius = 300 px from the left and bottom edges,
        // so the circle stays 50 px inside both edges.
        circlePosX = margin + circleRadius;
        circlePosY = AppConstants.SCREEN_HEIGHT - margin - circleRadius;

        circleSmPosX = circlePosX;
        circleSmPosY = circlePosY;

        button[0][0] = BitmapFactory.decodeResource(AppConstants.getBitmapBank().getRes(), R.drawable.adventure_contoller_btn);
        button[0][1] = BitmapFactory.decodeResource(AppConstants.getBitmapBank().getRes(), R.drawable.adventure_contoller_btn_a);

        button[1][0] = BitmapFactory.decodeResource(AppConstants.getBitmapBank().getRes(), R.drawable.adventure_contoller_btn);
        button[1][1] = BitmapFactory.decodeResource(AppConstants.getBitmapBank().getRes(), R.drawable.adventure_contoller_btn_a);

        button[2][0] = BitmapFactory.decodeResource(AppConstants.getBitmapBank().getRes(), R.drawable.adventure_contoller_btn);
        button[2][1] = BitmapFactory.decodeResource(AppConstants.getBitmapBank().getRes(), R.drawable.adventure_contoller_btn_a);

        button[3][0] = BitmapFactory.decodeResource(AppConstants.getBitmapBank().getRes(), R.drawable.adventure_contoller_btn);
        button[3][1] = BitmapFactory.decodeResource(AppConstants.getBitmapBank().getRes(), R.drawable.adventure_contoller_btn_a);

        /// buttonAction
        buttonAction[0][0] = BitmapFactory.decodeResource(AppConstants.getBitmapBank().getRes(), R.drawable.adventure_contoller_btn_n);
        buttonAction[0][1] = BitmapFactory.decodeResource(AppConstants.getBitmapBank().getRes(), R.drawable.adventure_contoller_btn_n_a);

        buttonAction[1][0] = BitmapFactory.decodeResource(AppConstants.getBitmapBank().getRes(), R.drawable.adventure_contoller_btn_y);
        buttonAction[1][1] = BitmapFactory.decodeResource(AppConstants.getBitmapBank().getRes(), R.drawable.adventure_contoller_btn_y_a);

        buttonClick = new int[4];
        buttonClickAction = new int[2];

        // Every pad and action button gets the size of the first pad bitmap.
        width = button[0][0].getWidth();
        height = button[0][0].getHeight();

        int _x, _y;


        // The pad is a plus on a grid of button cells: with margin 50 and 100 px buttons, up and
        // down share x = 150, right is at 250 and left at 50. Up sits three button heights above
        // the bottom margin, left and right two, and down one.
        _x = margin + width;
        _y = AppConstants.SCREEN_HEIGHT - margin - (height * 3);
        rect[0] = new Rect(_x, _y, _x + width, _y + height);

        _x = margin + (width * 2);
        _y = AppConstants.SCREEN_HEIGHT - margin - (height * 2);
        rect[1] = new Rect(_x, _y, _x + width, _y + height);

        _x = margin + width;
        _y = AppConstants.SCREEN_HEIGHT - margin - height;
        rect[2] = new Rect(_x, _y, _x + width, _y + height);

        _x = margin;
        _y = AppConstants.SCREEN_HEIGHT - margin - (height * 2);
        rect[3] = new Rect(_x, _y, _x + width, _y + height);

        ///// buttonRectAction
        _x = (AppConstants.SCREEN_WIDTH - margin) - width - width;
        _y = AppConstants.SCREEN_HEIGHT - margin - height;
        rectAction[0] = new Rect(_x, _y, _x + width, _y + height);

        _x = (AppConstants.SCREEN_WIDTH - margin) - width;
        _y = AppConstants.SCREEN_HEIGHT - margin - (height * 2);
        rectAction[1] = new Rect(_x, _y, _x + width, _y + height);

        this.character = character;
    }

    public Rect[] getRect() {
        return rect;
    }

    public Bitmap[][] getButton() {
        return button;
    }

    /**
     * For example, setClicked(2) leaves buttonClick as {0, 0, 1, 0} and makes the character walk
     * facing down. A negative mode clears every flag and stops walking without changing the
     * facing.
     */
    public void setClicked(int mode) {
        for (int i = 0; i < buttonClick.length; i++) {
            if (mode == i)
                buttonClick[i] = 1;
            else
                buttonClick[i] = 0;
        }

        if (mode >= 0) {
            character.setWalking(true);
            character.setMode(mode);
        } else {
            character.setWalking(false);
        }
    }

    /**
     * Mode 1 turns the character's action on and mode 0 turns it off. Any other value clears both
     * button flags and leaves the character's action state as it was.
     */
    public void setClickedAction(int mode) {
        for (int i = 0; i < buttonClickAction.length; i++) {
            if (mode == i)
                buttonClickAction[i] = 1;
            else
                buttonClickAction[i] = 0;
        }

        if (mode == 1)
            character.setAction(true);
        else if (mode == 0)
            character.setAction(false);
    }

    public int[] getButtonClick() {
        return buttonClick;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Rect[] getRectAction() {
        return rectAction;
    }

    public Bitmap[][] getButtonAction() {
        return buttonAction;
    }

    public int[] getButtonClickAction() {
        return buttonClickAction;
    }

    public int getCirclePosX() {
        return circlePosX;
    }

    public int getCirclePosY() {
        return circlePosY;
    }

    public float getCircleSmPosX() {
        return circleSmPosX;
    }

    public float getCircleSmPosY() {
        return circleSmPosY;
    }

    public int getCircleRadius() {
        return circleRadius;
    }

    public float getCircleSmRadius() {
        return circleSmRadius;
    }

    public void setCircleSmPosX(float circleSmPosX) {
        this.circleSmPosX = circleSmPosX;
    }

    public void setCircleSmPosY(float circleSmPosY) {
        this.circleSmPosY = circleSmPosY;
    }

    /**
     * Returns the knob to the outer circle's center, which gives getDirection a zero offset.
     */
    public void backCenter() {
        circleSmPosX = circlePosX;
        circleSmPosY = circlePosY;
    }

    /**
     * The axis with the larger offset wins. Screen y grows downward, so a positive _y means down.
     * Ties, including a centered knob, fall to the vertical branch. For example, offset (30, -50)
     * returns Character.MODE_UP.
     */
    public int getDirection() {
        // Offsets are pixel distances from the fixed outer center to the knob, so only their
        // relative size decides the direction and the circle radius plays no part.
        float _x = circleSmPosX - circlePosX, _y = circleSmPosY - circlePosY;

        if (Math.abs(_x) > Math.abs(_y)) {
            if (_x > 0)
                return Character.MODE_RIGHT;
            else
                return Character.MODE_LEFT;
        } else {
            if (_y > 0)
                return Character.MODE_DOWN;
            else
                return Character.MODE_UP;
        }
    }
}
