/*
 * Helpers for random integers from one shared Random.
 */
package event;

import java.util.Random;

public final class RandomUtil {
    
    private static Random random = new Random();
    
    public static final int nextSigned(int upper) {
        // The remainder keeps the sign, so the result lies strictly between -upper and upper; an
        // upper of 0 throws ArithmeticException.
        return (random.nextInt() % upper);
    }
    
    public static final int nextBounded(int upper) {
        int value;
		if (upper == 1) {
			value = 0;
		} else {
			value = random.nextInt();
			value %= upper;
			// The remainder's size is below upper, so after abs the result is in 0 to upper - 1.
			value = Math.abs(value);
		}
		return value;
    }
}
