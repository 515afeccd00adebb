/*
 * Checks the colour ColorSlider blends between two colours at the start, middle, end and past the
 * end of an interval, reusing one target slider for every call.
 */
package Sonnet;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

class ColorSliderTest {

    @Test
    void blendsFromOneColourToTheOtherAcrossTheInterval() {
        ColorSlider red = new ColorSlider(new double[]{193, 0, 0});
        ColorSlider orange = new ColorSlider(new double[]{255, 134, 0});
        ColorSlider color = new ColorSlider(new double[]{0, 0, 0});

        color.ColorSliderFunction(10, 0, red, orange);
        assertArrayEquals(new double[]{193, 0, 0}, color.RGB, 1e-9);
        color.ColorSliderFunction(10, 10, red, orange);
        assertArrayEquals(new double[]{255, 134, 0}, color.RGB, 1e-9);
        color.ColorSliderFunction(10, 5, red, orange);
        // Position 5 of 10 gives a fraction of 0.5, so red is 193 + (255 − 193) × 0.5 = 224 and
        // green is 0 + 134 × 0.5 = 67.
        assertArrayEquals(new double[]{224, 67, 0}, color.RGB, 1e-9);
        // The pink band's last span runs past its interval: held at the to colour.
        color.ColorSliderFunction(10, 12, red, orange);
        assertArrayEquals(new double[]{255, 134, 0}, color.RGB, 1e-9);
        // The blends must leave the from colour's own array unchanged.
        assertArrayEquals(new double[]{193, 0, 0}, red.RGB, 1e-9);
    }
}
