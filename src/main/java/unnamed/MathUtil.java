package unnamed;

/**
 * Fixed point helpers: values carry ONE = 4096 per unit (12 bits), so LevelScene's speed step
 * baseSpeed * laneGravity = 15 * 250 = 3750 is just under one pixel a frame.
 */
public final class MathUtil {
public static final int ONE = 4096;

private MathUtil() {
}

/**
 * Fixed point value to whole pixels, rounded toward zero.
 */
public static final int scale(int value) {
 return value / ONE;
}

/**
 * Degrees to fixed point radians.
 */
public static final int toRadians(int degrees) {
 return (int) (degrees * Math.PI * ONE / 180.0);
}

/**
 * Sine of fixed point radians, as fixed point.
 */
public static final int sin(int radians) {
 return (int) (Math.sin((double) radians / ONE) * ONE);
}

/**
 * Cosine of fixed point radians, as fixed point.
 */
public static final int cos(int radians) {
 return (int) (Math.cos((double) radians / ONE) * ONE);
}
}
