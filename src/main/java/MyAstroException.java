/**
 * Raised when input cannot be turned into a fleet or a battle; the message tells the user why.
 */
class MyAstroException extends Exception {
	public MyAstroException(String message) {
		super(message);
	}
}
