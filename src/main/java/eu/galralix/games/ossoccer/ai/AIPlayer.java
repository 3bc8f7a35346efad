/*
 * Contract for a computer opponent that returns its next move as a Path.
 */
package eu.galralix.games.ossoccer.ai;

import eu.galralix.games.ossoccer.field.Path;

public interface AIPlayer {

	Path makeMove();
}
