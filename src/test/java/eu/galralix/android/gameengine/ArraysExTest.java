/*
 * Checks the ArraysEx copy helpers on short and float arrays. A longer target length pads with
 * zeros, and a shorter one cuts off the tail.
 */
package eu.galralix.android.gameengine;

import eu.galralix.android.jdk.java.util.ArraysEx;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;

public class ArraysExTest {

	@Test
	public void copiesGrowWithZerosAndShrink() {
		assertArrayEquals(new short[] {1, 2, 3, 0, 0}, ArraysEx.copyOf(new short[] {1, 2, 3}, 5));
		assertArrayEquals(new short[] {1}, ArraysEx.copyOf(new short[] {1, 2, 3}, 1));
		assertArrayEquals(new float[] {1f, 2f, 0f}, ArraysEx.copyOf(new float[] {1f, 2f}, 3), 0f);
		assertArrayEquals(new float[] {1f}, ArraysEx.copyOf(new float[] {1f, 2f}, 1), 0f);
		// The range 2 to 6 runs past the end of the four-element source, so the last two slots
		// come back as zero.
		assertArrayEquals(new float[] {3f, 4f, 0f, 0f}, ArraysEx.copyOfRange(new float[] {1f, 2f, 3f, 4f}, 2, 6), 0f);
		assertArrayEquals(new float[] {2f}, ArraysEx.copyOfRange(new float[] {1f, 2f, 3f, 4f}, 1, 2), 0f);
	}
}
