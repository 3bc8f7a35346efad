/*
 * Builds sprite-sheet animations by cutting a texture region into a grid of rows by cols cells.
 * Each cell becomes its own textured rectangle from RectangleFactory, and the frames go to
 * RectangleAnimation with the duration, loop flag and loop start frame. Overloads that take a
 * resource id or an asset name first allocate the texture from the game's texture library and use
 * the whole texture. Overloads without loopFirstFrame pass 0.
 */
package eu.galralix.android.gameengine.appearances.factories;

import eu.galralix.android.gameengine.appearances.Appearance;
import eu.galralix.android.gameengine.appearances.RectangleAnimation;
import eu.galralix.android.gameengine.core.Game;
import eu.galralix.android.gameengine.opengl.Texture;

public final class AnimationFactory {

    /**
     * Texture region as {left, bottom, right, top} covering the whole texture; it is only read,
     * never written.
     */
    private static final float[] fullTexCoords = {0.0f, 0.0f, 1.0f, 1.0f};

    public static Appearance create(float width, float height, int rows, int cols, float duration, boolean loop, int resourceId) {
        return create(width, height, rows, cols, duration, loop, 0, resourceId);
    }

    public static Appearance create(float width, float height, int rows, int cols, float duration, boolean loop, String asset) {
        return create(width, height, rows, cols, duration, loop, 0, asset);
    }

    public static Appearance create(float width, float height, int rows, int cols, float duration, boolean loop, int loopFirstFrame, int resourceId) {
        Texture texture = Game.getTextureLibrary().allocate(resourceId);
        return create(width, height, rows, cols, duration, loop, loopFirstFrame, texture, fullTexCoords);
    }

    public static Appearance create(float width, float height, int rows, int cols, float duration, boolean loop, int loopFirstFrame, String asset) {
        Texture texture = Game.getTextureLibrary().allocate(asset);
        return create(width, height, rows, cols, duration, loop, loopFirstFrame, texture, fullTexCoords);
    }

    /**
     * texRectangle uses the same {left, bottom, right, top} layout. The frames are built first and
     * then handed to the animation in row-major order.
     */
    public static Appearance create(float width, float height, int rows, int cols, float duration, boolean loop, int loopFirstFrame, Texture texture, float[] texRectangle) {
        Appearance[] sequence = createSequence(width, height, rows, cols, texture, texRectangle);
        return new RectangleAnimation(sequence, duration, loop, loopFirstFrame);
    }

    private static Appearance[] createSequence(float width, float height, final int rows, final int cols, Texture texture, float[] texRectangle) {
        // These checks only run when assertions are enabled. Otherwise zero rows or cols yields an
        // empty sequence, and a negative count throws when the array is created.
        assert rows > 0;
        assert cols > 0;

        // One frame per grid cell: 2 rows by 4 cols gives 8 frames.
        int seqLn = rows * cols;

        Appearance[] sequence = new Appearance[seqLn];

        // A single scratch array serves every frame. This works because
        // RectangleFactory.addTexCoords copies the four values into its own array before the next
        // iteration overwrites them.
        float[] texCoords = new float[4];
        float texHeight = texRectangle[3] - texRectangle[1];
        float dW = (texRectangle[2] - texRectangle[0]) / cols;
        float dH = texHeight / rows;
        // Frames run row by row from the top of the region, offset by its corner. With the full
        // texture, rows 2 and cols 4, frame 1 (y 0, x 1) gets {0.25, 0.5, 0.5, 1.0}.
        for (int y = 0; y < rows; y++)
            for (int x = 0; x < cols; x++) {
                texCoords[0] = texRectangle[0] + x * dW;
                // V is measured down from the region's top edge, so row 0 is the top strip of the
                // sheet.
                texCoords[1] = texRectangle[3] - (y + 1) * dH;
                texCoords[2] = texRectangle[0] + (x + 1) * dW;
                texCoords[3] = texRectangle[3] - y * dH;
                // y * cols + x keeps frames in reading order, so frame index 5 in a 4-column grid
                // is row 1, column 1.
                sequence[y * cols + x] = RectangleFactory.create(width, height, texture, texCoords);
            }

        return sequence;
    }
}
