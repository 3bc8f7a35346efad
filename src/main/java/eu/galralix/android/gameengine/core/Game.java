package eu.galralix.android.gameengine.core;

import android.content.Context;

import eu.galralix.android.gameengine.misc.ScoresBoard;
import eu.galralix.android.gameengine.opengl.BufferLibrary;
import eu.galralix.android.gameengine.opengl.OpenGLSystem;
import eu.galralix.android.gameengine.opengl.TextureLibrary;

/**
 * Engine-wide state lives in static fields, so every caller shares the same libraries, graphics
 * system and scene.
 */
public class Game {
    
    // Assets and services
	private static BufferLibrary buffers = new BufferLibrary();
    private static OpenGLSystem graphics = new OpenGLSystem();
    private static TextureLibrary textures = new TextureLibrary();
    
    // Current active scene. There is only one of them visible/active at any time
    private static Scene scene = null;
    
    /**
     * Clear (reset) the game engine: clears the graphics system and drops the current scene.
     */
    
	public static void clear() {
        graphics.clear();
		scene = null;
	}
	
    public static BufferLibrary getBufferLibrary() { return buffers; }
    
    public static OpenGLSystem getOpenGLSystem() { return graphics; }

    /**
     * These two are instance methods, yet they act on the shared static graphics system.
     */
    public final void switchToOrthogonal() { graphics.switchToOrthogonal(); }
    
    public final void switchToPerspective() { graphics.switchToPerspective(); }
    
    public static TextureLibrary getTextureLibrary() { return textures; }

    public static Scene getScene() { return scene; }
    
    /**
     * Set the current active scene. This function deactivates the current scene and activates
     * the scene being set.
     * 
     * @param sc the scene to be set
     */
    
    public static synchronized void setScene(Scene sc) {
    	// Only one scene is active at a time. The outgoing scene is flagged inactive so its draw
    	// and update do nothing, and passing null leaves no scene active.
    	if ( scene != null )
    		scene.active = false;
    	scene = sc;
    	if (scene != null)
    		scene.active = true;
    }

    /**
     * Retrieve a new scores board instance for the given Android context.
     * 
     * @param context the application's main activity context
     * @return a ScoresBoard instance that might be modified and shown by the caller
     */
    
    public static ScoresBoard getScoresBoard(Context context) { return new ScoresBoard(context); }

    
}
