// Stand-in for the vendor SDK volley fork's ParseError: a response body could not be parsed.
package com.talvefen.sdk.volley;

public class ParseError extends VolleyError {
	public ParseError(Throwable cause) {
		super(cause);
	}
}
