/*
 * Draws an indexed triangle model from GPU buffer objects, placed by the game object's location,
 * rotation and scale. Vertex, normal, colour and texture coordinate buffers are bound once; each
 * mesh then draws its own range of the shared index buffer with its own texture. The matrix is
 * pushed before the transform and popped at the end, so the transform stays local to this draw.
 */
package eu.galralix.android.gameengine.appearances;

import eu.galralix.android.gameengine.core.GameObject;
import eu.galralix.android.gameengine.opengl.BufferInfo;
import eu.galralix.android.gameengine.opengl.Texture;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class Model3D extends Appearance {
	/**
	 * A run of count entries in the index buffer, starting at firstIndex, drawn with one texture.
	 */
	public static class Mesh {
		public final int firstIndex;
		public final int count;
		public final Texture texture;

		public Mesh(int firstIndex, int count, Texture texture) {
			this.firstIndex = firstIndex;
			this.count = count;
			this.texture = texture;
		}
	}

	private final BufferInfo indices;
	private final BufferInfo vertices;
	private final BufferInfo normals;
	private final BufferInfo colours;
	private final BufferInfo texCoords;
	private final Mesh[] meshes;

	public Model3D(BufferInfo indices, BufferInfo vertices, BufferInfo normals, BufferInfo colours, BufferInfo texCoords, Mesh[] meshes) {
		this.indices = indices;
		this.vertices = vertices;
		this.normals = normals;
		this.colours = colours;
		this.texCoords = texCoords;
		this.meshes = meshes;
	}

	@Override
	public void update(float deltaTime) {
		// do nothing here
	}

	@Override
	public void draw(GL10 gl, GameObject what) {
		gl.glPushMatrix();

		float[] location = what.location;
		gl.glTranslatef(location[0], location[1], location[2]);
		float rotation[] = what.rotation;
		if(null != rotation) {
			// Heading is the angle in degrees and the rotation array is the axis it turns about.
			gl.glRotatef(what.heading, rotation[0], rotation[1], rotation[2]);
		}

		// A scale of exactly 1 changes nothing, so the call is skipped.
		if(what.scale != 1) {
			gl.glScalef(what.scale, what.scale, what.scale);
		}

		((GL11)gl).glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, indices.name);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		((GL11)gl).glBindBuffer(GL11.GL_ARRAY_BUFFER, vertices.name);
		((GL11)gl).glVertexPointer(3, GL10.GL_FLOAT, 0, 0);

		if(normals != null) {
			gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
			((GL11)gl).glBindBuffer(GL11.GL_ARRAY_BUFFER, normals.name);
			((GL11)gl).glNormalPointer(GL10.GL_FLOAT, 0, 0);
		} else {
			gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
			// Without a normal buffer, every vertex gets the same normal, pointing along +z.
			gl.glNormal3f(0f, 0f, 1f);
		}

		if(colours == null) {
			float alpha = 1f;
			// With no per-vertex colours, state 0..100 sets a uniform alpha, e.g. 25 gives 0.25.
			if(what.stateAsAlpha) {
				if(what.state < 0 ) {
					alpha = 0f;
				} else if( 100 < what.state) {
					alpha = 1f;
				} else {
					alpha = what.state/100f;
				}
			}
			
			gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
			gl.glColor4f(1f, 1f, 1f, alpha);
		} else {
			gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
			((GL11)gl).glBindBuffer(GL11.GL_ARRAY_BUFFER, colours.name);
			((GL11)gl).glColorPointer(4, GL10.GL_FLOAT, 0, 0);
		}

		//texture coordinates
		gl.glEnable(GL10.GL_TEXTURE_2D);
		// Unlike normals and colours, texCoords is used with no null check, so it must be given.
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		((GL11)gl).glBindBuffer(GL11.GL_ARRAY_BUFFER, texCoords.name);
		((GL11)gl).glTexCoordPointer(2, GL10.GL_FLOAT, 0, 0);

		//draw meshes
		for(int i = 0; i < meshes.length; ++i) {
			Mesh mesh = meshes[i];

			// The offset is in bytes and indices are 2-byte unsigned shorts, so firstIndex 10
			// starts at byte 20.
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mesh.texture.name);
			((GL11)gl).glDrawElements(GL10.GL_TRIANGLES, mesh.count, GL10.GL_UNSIGNED_SHORT, mesh.firstIndex * 2);
		}

		gl.glPopMatrix();
	}
}
