/**
 * Raised by the parsers in Test; the message is shown in the Errors tab.
 */
class MyParseDefenderException extends MyAstroException {
	public MyParseDefenderException(String message) {
		super(message);
	}
}
