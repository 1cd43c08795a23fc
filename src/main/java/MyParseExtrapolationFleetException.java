/**
 * Raised by the parsers in Test; the message is shown in the Errors tab.
 */
class MyParseExtrapolationFleetException extends MyAstroException {
	public MyParseExtrapolationFleetException(String message) {
		super(message);
	}
}
