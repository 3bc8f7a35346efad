package eu.galralix.games.ossoccer.field;

/**
 * Factory for fields with a gate three nodes wide in the middle of the first and last row.
 */
public class FieldFactory {

	public static Field create(int width, int height) {
		return new Field(width, height);
	}
}
