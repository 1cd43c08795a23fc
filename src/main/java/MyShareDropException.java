/**
 * Raised by the parsers in Test; the message is shown in the Errors tab.
 */
class MyShareDropException extends MyAstroException {
	public MyShareDropException(String message) {
		super(message);
	}
}
