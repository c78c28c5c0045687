/*
 * Assertion helpers for streaming Jackson parsing that throw IOException when the input is not the
 * expected token or field name.
 */
package be.lorretra.json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public abstract class JsonReader {
	/**
	 * Advances the parser one token, whereas readCurrentToken only checks the token already
	 * reached.
	 */
	public void readNextToken(JsonParser jParser, JsonToken token) throws IOException {
		if (jParser.nextToken() != token) {
			throw new IOException("Expected " + token.name());
		}
	}

	public void readCurrentToken(JsonParser jParser, JsonToken token) throws IOException {
		if (jParser.getCurrentToken() != token) {
			throw new IOException("Expected " + token.name());
		}
	}

	public void readNextFieldName(JsonParser jParser, String name) throws IOException {
		JsonToken token = jParser.nextToken();
		if ((token != JsonToken.FIELD_NAME) || !name.equals(jParser.getText())) {
			throw new IOException("Expected field name " + name);
		}
	}
}
