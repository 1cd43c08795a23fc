/**
 * Raised by the parsers in Test; the message is shown in the Errors tab.
 */
class MyParseAttackerException extends MyAstroException {
	public MyParseAttackerException(String message) {
		super(message);
	}
}
