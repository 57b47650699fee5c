package app.file;

/**
 * values() and ordinal() follow the order LEFT, RIGHT, BOTTOM, UP, so reordering these changes
 * both.
 */
public enum Direction {
	LEFT,
	RIGHT,
	BOTTOM,
	UP
}
