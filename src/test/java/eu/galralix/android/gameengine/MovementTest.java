/*
 * Checks each physics Movement by attaching it to a fresh GameObject, stepping update with the
 * given time deltas, and reading location, heading and rotation within a tolerance of 1e-4. A
 * second test covers the cyclic movement, which wraps an object across the view's edges.
 */
package eu.galralix.android.gameengine;

import eu.galralix.android.gameengine.core.GameObject;
import eu.galralix.android.gameengine.physics.AcceleratedMovement;
import eu.galralix.android.gameengine.physics.AcceleratedMovementWithRotation;
import eu.galralix.android.gameengine.physics.CyclicLinearMovement;
import eu.galralix.android.gameengine.physics.LinearMovement;
import eu.galralix.android.gameengine.physics.Movement;
import eu.galralix.android.gameengine.physics.OrbitalMovement;
import eu.galralix.android.gameengine.physics.RotaryMovement;
import eu.galralix.android.gameengine.physics.WaveMovement;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class MovementTest {
	private static final float E = 1e-4f;

	/**
	 * Steps are applied in the given order. With no steps the object only has its movement set,
	 * which the orbit case uses to change the movement afterwards.
	 */
	private static GameObject moved(Movement movement, float... steps) {
		GameObject o = new GameObject();
		o.setMovement(movement);
		for (float dt : steps)
			o.update(dt);
		return o;
	}

	@Test
	public void eachMovementMovesItsOwner() {
		// A speed of (2, 4, -1) over two quarter-second steps moves the object by half of it: (1,
		// 2, -0.5).
		assertArrayEquals(new float[] {1f, 2f, -0.5f}, moved(new LinearMovement(2f, 4f, -1f), 0.25f, 0.25f).location, E);

		GameObject pulse = moved(new AcceleratedMovement(new float[] {0f, 0f, 0f}, 1f, new float[] {2f, 0f, 0f}, true), 0.5f, 0.5f);
		assertEquals(0.5f + 0.5f, pulse.location[0], E);   // the pulse adds 1 to the speed once
		GameObject braked = moved(new AcceleratedMovement(new float[] {1f, 0f, 0f}, 0.5f), 1f, 1f);
		assertEquals(1.5f, braked.location[0], E);          // 1, then half of it

		// Turning at 90 per second for two 1-second steps gives heading 180, and the speed vector
		// (0, 0, 1) over the same 2 seconds gives z = 2.
		GameObject spun = moved(new AcceleratedMovementWithRotation(90f, new float[] {0f, 0f, 1f}, 1f, new float[] {0f, 0f, 0f}, false), 1f, 1f);
		assertEquals(2f, spun.location[2], E);
		assertEquals(180f, spun.heading, E);
		assertArrayEquals(new float[] {0f, 1f, 0f}, spun.rotation, E);

		GameObject top = moved(new RotaryMovement(200f, Movement.AXIS_X), 1f, 1f);
		assertEquals(40f, top.heading, E);                  // 400 wraps to 40
		assertArrayEquals(new float[] {1f, 0f, 0f}, top.rotation, E);

		// OrbitalMovement(0, 90, 2) after a single 1-second step places the object at (0, 0, -2).
		GameObject planet = moved(new OrbitalMovement(0f, 90f, 2f), 1f);
		assertArrayEquals(new float[] {0f, 0f, -2f}, planet.location, E);
		OrbitalMovement inclined = new OrbitalMovement(0f, 0f, 2f);
		GameObject moon = moved(inclined);
		// The moon was never updated, yet after these two calls its location is expected to be (0,
		// 1, √3), so swapping axes and setting the initial position move the owner at once.
		inclined.swapYZAxes(true);
		inclined.setInitialPosition(60f, 90f);
		assertArrayEquals(new float[] {0f, 1f, 1.7320508f}, moon.location, E);

		GameObject wave = moved(new WaveMovement(0.1f, 0.25f), 1f, 1f);
		assertEquals(0.1f + 0f, wave.location[2], E);       // phases 90 and 180 degrees
	}

	@Test
	public void cyclicMovementWrapsAtTheEdgesOfTheView() {
		// Speed 1 in x over 1.2 seconds would reach 1.2; the cyclic movement wraps it by 2 to
		// -0.8.
		GameObject right = moved(new CyclicLinearMovement(1f, 0f, 0f, -2f), 0.6f, 0.6f);
		assertEquals(-0.8f, right.location[0], E);
		// left starts at x = -0.2 and is half a unit wide. Moving at -1 it first reaches -0.4,
		// then -0.6, which wraps by 2 to 1.4.
		GameObject left = new GameObject(0, -0.2f, 0f, 0f);
		left.setDimensions(0.5f, 0.5f);
		left.setMovement(new CyclicLinearMovement(-1f, 0f, 0f, -2f));   // the same amount wraps both ways
		left.update(0.2f);
		assertEquals(-0.4f, left.location[0], E);
		left.update(0.2f);
		assertEquals(1.4f, left.location[0], E);
	}
}
