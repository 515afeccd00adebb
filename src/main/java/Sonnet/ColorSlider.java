package Sonnet;

public class ColorSlider {

    // Red, green and blue, each from 0 to 255.
    public double[] RGB;

    public ColorSlider(double[] rgb) {
        RGB = rgb;
    }

    // Sets this colour to the blend of from and to at position / interval: position 0 gives
    // from, position interval gives to. Position is held within 0..interval, so each component
    // stays within 0..255.
    public void ColorSliderFunction(double interval, double position, ColorSlider from, ColorSlider to) {
        double fraction = Math.min(Math.max(position / interval, 0), 1);
        for (int i = 0; i < 3; i++) {
            RGB[i] = from.RGB[i] + (to.RGB[i] - from.RGB[i]) * fraction;
        }
    }
}
