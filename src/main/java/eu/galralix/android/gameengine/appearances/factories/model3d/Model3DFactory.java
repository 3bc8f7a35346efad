/*
 * Loads a model asset and turns it into a Model3D. Model's arrays are wrapped in loaders and
 * allocated as index and array buffers in the game's buffer library. Each mesh record becomes a
 * Model3D.Mesh whose texture is allocated by the name stored in its material. The format has no
 * colours, so that buffer stays null.
 */
package eu.galralix.android.gameengine.appearances.factories.model3d;

import android.content.Context;
import android.util.Log;

import eu.galralix.android.gameengine.appearances.Model3D;
import eu.galralix.android.gameengine.core.Game;
import eu.galralix.android.gameengine.opengl.BufferInfo;
import eu.galralix.android.gameengine.opengl.BufferLibrary;
import eu.galralix.android.gameengine.opengl.TextureLibrary;
import eu.galralix.android.gameengine.opengl.buffers.MemoryLoader;
import eu.galralix.android.gameengine.opengl.buffers.ShortMemoryLoader;

public class Model3DFactory {

    public static Model3D create(Context context, String asset) throws Exception {
        Model model = new Model();
        model.read(context, asset);

        TextureLibrary tl = Game.getTextureLibrary();
        BufferLibrary bl = Game.getBufferLibrary();


        // These are array lengths, not element counts: the vertices figure is three values per
        // position.
        Log.v("Model3DLoader", "numbers count: indices: "+model.indices.length +
                ", vertices: " + model.vxCoords.length +
                ", normals: " + model.normals.length +
                ", tex coords: " + model.texCoords.length);



        // All meshes share these buffers and differ only in the index range they draw.
        BufferInfo indices = bl.allocate(BufferLibrary.BufferType.indices, new ShortMemoryLoader(model.indices));

        BufferInfo vertices = bl.allocate(BufferLibrary.BufferType.array, new MemoryLoader(model.vxCoords));
        BufferInfo normals = bl.allocate(BufferLibrary.BufferType.array, new MemoryLoader(model.normals));
        BufferInfo colours = null;
        BufferInfo texCoords = bl.allocate(BufferLibrary.BufferType.array, new MemoryLoader(model.texCoords));

        Model3D.Mesh[] meshes = new Model3D.Mesh[model.meshes.length];
        for (int i=0; i<model.meshes.length; i++) {
            Mesh mesh = model.meshes[i];
            // materialIdx indexes the materials array directly; a value outside it throws
            // ArrayIndexOutOfBoundsException.
            Material material = model.materials[mesh.materialIdx];

            // The texture is requested once per mesh, so meshes sharing a material ask the library
            // for the same name again.
            meshes[i] = new Model3D.Mesh(mesh.firstIndex, mesh.count, tl.allocate(material.texture));
        }

        return new Model3D(indices, vertices, normals, colours, texCoords, meshes);
    }
}
