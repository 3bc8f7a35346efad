/*
 * The engine's example, run in Robolectric on the stand-in GL context of stubs/:
 *   mvn -q test -Dtest=EngineExample
 * It builds a scene with a moving square (RectangleFactory) and a ball (Bitmap) that interact,
 * sets it as the game's scene and drives the renderer for a few frames, printing what each did.
 */
package example;

import eu.galralix.android.gameengine.appearances.Bitmap;
import eu.galralix.android.gameengine.appearances.factories.RectangleFactory;
import eu.galralix.android.gameengine.core.Game;
import eu.galralix.android.gameengine.core.GameObject;
import eu.galralix.android.gameengine.core.Interaction;
import eu.galralix.android.gameengine.core.Scene;
import eu.galralix.android.gameengine.opengl.OpenGLRenderer;
import eu.galralix.android.gameengine.opengl.OpenGLSurfaceView;
import eu.galralix.android.gameengine.physics.LinearMovement;
import eu.galralix.games.ossoccer.R;

import gl.StubGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class EngineExample {

    @Test
    public void run() throws InterruptedException {
        // The surface view hands the engine its context, so textures and buffers can load.
        new OpenGLSurfaceView(RuntimeEnvironment.getApplication());

        Scene scene = new Scene(Scene.LAYERED_SCENE);
        Scene.Layer layer = scene.addLayer(0f);

        GameObject square = new GameObject(GameObject.OBJTYPE_GOOD_GUY, 40f, 0f, 0f);
        square.setAppearance(RectangleFactory.create(20f, 20f, R.drawable.dot));
        square.setMovement(new LinearMovement(100f, 0f, 0f));   // 100 units a second along x
        square.setHotspot(10f, 10f);
        square.setInteractionRadius(10f);
        square.setInteraction(GameObject.OBJTYPE_ENEMY);

        GameObject ball = new GameObject(GameObject.OBJTYPE_ENEMY, 100f, 0f, 5f);
        ball.setAppearance(new Bitmap(Game.getTextureLibrary().allocate(R.drawable.ball_black)));
        ball.setInteractionBox(24f, 24f);

        scene.setInteraction(GameObject.OBJTYPE_GOOD_GUY, GameObject.OBJTYPE_ENEMY, new Interaction() {
            @Override
            public void onInteraction(GameObject sender, GameObject receiver) {
                System.out.printf("  interaction: square at x %.1f meets the ball at x %.1f%n", sender.location[0], receiver.location[0]);
            }
        });
        scene.addObject(square, layer);
        scene.addObject(ball, layer);
        Game.setScene(scene);

        GL10 gl = StubGL.create();
        StubGL calls = StubGL.of(gl);
        OpenGLRenderer renderer = new OpenGLRenderer();
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, 480, 800);
        System.out.println("GL " + Game.getOpenGLSystem().getGLVersion() + ", VBOs " + Game.getOpenGLSystem().isVboPresent()
                + ", draw-texture " + Game.getOpenGLSystem().isDrawTexPresent());
        for (int frame = 1; frame <= 10; frame++) {
            Thread.sleep(100);
            calls.calls.clear();
            renderer.onDrawFrame(gl);
            System.out.printf("frame %d: square x %.1f, ball x %.1f; drawn: %d rectangle(s), %d bitmap(s)%n", frame,
                    square.location[0], ball.location[0], calls.count("glDrawElements"), calls.count("glDrawTexfOES"));
        }
    }
}
