package app.util;

import java.util.Random;

/**
 * This class contains various utility methods for generating random values.
 */
public final class RandomUtil
{
    /**
     * Generates a pseudo-random integer value between 0 and the specified range.
     * @param iRange the exclusive upper bound of the random value.
     * @return a pseudo-random integer value.
     */
    public static final int randomInt(int iRange)
    {
        // A range of 1 returns 0 without drawing a random value.
        if (iRange == 1)
		{
			return 0;
		}

		// This gives 0 to iRange-1 for positive ranges. For example, -17 % 5 = -2 becomes 2. A
		// range of 0 throws ArithmeticException.
		return Math.abs(m_Random.nextInt() % iRange);
	}

    /**
     * Generates a pseudo-random byte value between 0 and 9.
     * @param iRange not used.
     * @return a pseudo-random byte value.
     */
    public static final byte randomByte(int iRange)
    {
        // iRange is ignored, and the result is always in 0 to 9.
        return (byte)(Math.abs(m_Random.nextInt() % 10));
	}

	private static Random m_Random = new Random();
}
