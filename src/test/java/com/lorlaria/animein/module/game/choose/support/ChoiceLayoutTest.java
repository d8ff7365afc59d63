/*
 * Checks that a ChoiceLayout already in the selected state takes its text and fill colours from
 * the selected half of newly set pairs, not the normal half.
 */
package com.lorlaria.animein.module.game.choose.support;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChoiceLayoutTest {

    @Test
    public void newColoursFollowTheSelectedState() {
        ChoiceLayout choice = new ChoiceLayout(RuntimeEnvironment.getApplication());
        choice.setSelectedState(true);
        // The second value of each pair is the one used while selected.
        choice.setTextColors(0xFF111111, 0xFF222222);
        choice.setFillColors(0xFF333333, 0xFF444444);
        assertEquals(0xFF222222, choice.tv.getCurrentTextColor());
        assertEquals(0xFF444444, choice.fillPaint.getColor());
    }
}
