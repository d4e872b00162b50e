/*
 * Integer helpers that scale a value by a ratio and turn an angle into wave offsets.
 */
package app.ui;

public final class Interpolator {

    /**
     * Yields a*c/b through an 8-bit fixed-point ratio: for 1, 2, 10 the ratio is 65536/512 = 128,
     * then 128*2560 >> 16 gives 5.
     */
    public static int interpolate(int a, int b, int c) {
        return (a<<8<<8)/(b<<8)*(c<<8)>>8>>8;
    }

    public static int waveX(int degrees, int amplitude) {
        return (int) (amplitude * Math.cos(Math.toRadians(degrees)));
    }

    public static int waveY(int degrees, int amplitude) {
        return (int) (amplitude * Math.sin(Math.toRadians(degrees)));
    }
}
