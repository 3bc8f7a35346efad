/*
 * Drives Scene through Game's active-scene switch, covering layers ordered by depth, objects
 * placed in layers, and per-update movement, modifiers and lifetimes. It also covers registered
 * type-pair interactions and the static Interaction.check geometry. Recorded meetings go into the
 * met list as "senderType>receiverType", so a test can compare the whole call sequence as one
 * string.
 */
package eu.galralix.android.gameengine;

import eu.galralix.android.gameengine.core.Game;
import eu.galralix.android.gameengine.core.GameObject;
import eu.galralix.android.gameengine.core.Interaction;
import eu.galralix.android.gameengine.core.SatScaler;
import eu.galralix.android.gameengine.core.Scene;
import eu.galralix.android.gameengine.core.StateModifier;
import eu.galralix.android.gameengine.physics.LinearMovement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SceneTest {
	/**
	 * Filled by record; JUnit creates a new test instance for each test method, so every test
	 * starts with an empty list.
	 */
	private final List<String> met = new ArrayList<String>();
	private final Interaction record = new Interaction() {
		@Override
		public void onInteraction(GameObject sender, GameObject receiver) {
			met.add(sender.type + ">" + receiver.type);
		}
	};

	/**
	 * Places an object at (x, 0, z) with a zero hotspot offset and the given interaction radius,
	 * for objects compared by distance.
	 */
	private static GameObject spot(int type, float x, float z, float radius) {
		GameObject o = new GameObject(type, x, 0f, z);
		o.setHotspot(0f, 0f);
		o.setInteractionRadius(radius);
		return o;
	}

	@Test
	public void activeSceneUpdatesItsLayersObjectsAndInteractions() {
		Scene first = new Scene(Scene.LAYERED_SCENE), scene = new Scene(Scene.LAYERED_SCENE);
		Game.setScene(first);
		Game.setScene(scene);
		assertSame(scene, Game.getScene());
		assertTrue(scene.active && !first.active);

		// Layers are added out of depth order. getLayer is expected to return indices sorted by
		// descending depth (5, 3, 1 at 0, 1, 2), a duplicate depth gives null, and an unknown
		// depth gives a negative index.
		Scene.Layer back = scene.addLayer(1f), front = scene.addLayer(5f), middle = scene.addLayer(3f);
		assertNull(scene.addLayer(3f));
		assertEquals(0, scene.getLayer(5f));
		assertEquals(1, scene.getLayer(3f));
		assertEquals(2, scene.getLayer(1f));
		assertTrue(scene.getLayer(2f) < 0);

		// mover moves at 2 in x, scales through SatScaler(0.5, 1) and is interested in enemies;
		// enemy sits at x = 3 with radius 0.5.
		GameObject mover = spot(GameObject.OBJTYPE_GOOD_GUY, 0f, 0f, 1f);
		mover.setMovement(new LinearMovement(2f, 0f, 0f));
		mover.setModifier(new SatScaler(0.5f, 1f));
		mover.setInteraction(GameObject.OBJTYPE_ENEMY);
		GameObject enemy = spot(GameObject.OBJTYPE_ENEMY, 3f, 0f, 0.5f);
		enemy.setModifier(new StateModifier(2f));
		GameObject spark = new GameObject(GameObject.OBJTYPE_MY_WEAPONS);
		// The spark survives the first 0.5-second update and is gone after the second, at 1 second
		// in total, so 700 here counts milliseconds.
		spark.setLifetime(700);
		scene.addObject(mover, front);
		scene.addObject(enemy, scene.getLayer(1f));
		scene.addObject(spark, middle);
		scene.setInteraction(GameObject.OBJTYPE_GOOD_GUY, GameObject.OBJTYPE_ENEMY, record);

		// After 0.5 s, x = 2 * 0.5 = 1, scale is 0.75 and the enemy state is 70. The two objects
		// are 2 apart, beyond both radii, so nothing meets yet.
		scene.update(0.5f);
		assertEquals(1f, mover.location[0], 1e-6);
		assertEquals(0.75f, mover.scale, 1e-6);
		assertEquals(70, enemy.state);
		assertTrue(met.isEmpty());
		assertTrue(middle.contains(spark));
		// At 1 s mover is at x = 2, within its radius 1 of the enemy at 3, so record logs 2>3
		// once.
		scene.update(0.5f);
		assertEquals(2f, mover.location[0], 1e-6);
		assertEquals(1f, mover.scale, 1e-6);
		assertEquals(100, enemy.state);
		assertEquals("[2>3]", met.toString());
		assertFalse(middle.contains(spark));
		assertFalse(spark.active);

		// removeObject deactivates the enemy and takes it off its layer, so the next update finds
		// no partner and met keeps its single entry.
		scene.removeObject(enemy);
		assertFalse(enemy.active || back.contains(enemy));
		scene.update(0.1f);
		assertEquals(1, met.size());

		// Updating the now inactive scene by 1 s moves mover only to 2.2, not to 2 + 2 * 1 = 4.
		Game.setScene(first);
		scene.update(1f);
		assertEquals(2.2f, mover.location[0], 1e-6);
	}

	@Test
	public void interactionChecksCompareHotspotsAndBoxesOnXAndZ() {
		GameObject a = spot(1, 0f, 0f, 1f), b = spot(2, 0.6f, 0.6f, 2f);
		assertTrue(Interaction.check(a, b));          // within the larger radius, 2
		b.location[1] = 50f;                           // y is not compared
		assertTrue(Interaction.check(a, b));
		// At z = 3 the distance is √(0.36 + 9) ≈ 3.06, beyond the larger radius of 2.
		b.location[2] = 3f;
		assertFalse(Interaction.check(a, b));

		GameObject box = new GameObject(3, -1f, 0f, 0.5f);
		box.setInteractionBox(4f, 10f);               // spans x -1..3, z 0.5..10.5
		assertTrue(Interaction.check(a, box));        // a lies closer than its radius to the box's top edge
		assertTrue(Interaction.check(box, a));
		a.location[2] = 5f;                            // inside, far from both edges
		assertTrue(Interaction.check(a, box));
		a.location[0] = 3.5f;                          // closer than its radius to the right side
		assertTrue(Interaction.check(box, a));
		// At (4, 0), a is 1 beyond the box on x and 0.5 below it on z, about 1.12 from the corner
		// (3, 0.5).
		a.location[0] = 4f;
		a.location[2] = 0f;                            // beside the box's corner, farther than its radius
		assertFalse(Interaction.check(a, box));
		// Dimensions alone, with no interaction radius or box, don't make the pair meet.
		GameObject plain = new GameObject(4);
		plain.setDimensions(1f, 1f);
		assertFalse(Interaction.check(plain, new GameObject(5)));
	}

	@Test
	public void interactionsNeedTheHandlerAndTheInterestOfDifferentTypes() {
		Scene scene = new Scene(Scene.LAYERED_SCENE);
		Game.setScene(scene);
		Scene.Layer layer = scene.addLayer(0f);
		GameObject a = spot(1, 0f, 0f, 1f), b = spot(2, 0f, 0f, 1f), twin = spot(1, 0f, 0f, 1f);
		// a is interested in type 2 and in its own type 1; twin has type 1 as well.
		a.setInteraction(2);
		a.setInteraction(1);
		scene.addObject(a, layer);
		scene.addObject(b, layer);
		scene.addObject(twin, layer);
		scene.update(0f);
		assertTrue(met.isEmpty());                    // no handler yet
		scene.setInteraction(2, 1, record);
		scene.setInteraction(1, 1, record);           // same types never interact
		scene.update(0f);
		assertEquals("[1>2]", met.toString());
		// Nothing is added while the scene is paused, nor while the (1, 2) handler is null. After
		// the handler is restored, clrInteraction(2) drops a's interest, so met still holds one
		// entry.
		scene.paused = true;
		scene.update(0f);
		scene.paused = false;
		scene.setInteraction(1, 2, null);
		scene.update(0f);
		scene.setInteraction(1, 2, record);
		a.clrInteraction(2);
		scene.update(0f);
		assertEquals(1, met.size());
	}
}
