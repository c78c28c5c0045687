/*
 * Walks a small JSON object with JsonReader's checks. They advance or inspect the Jackson parser
 * and throw IOException naming the expected field or token on a mismatch.
 */
package be.lorretra.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import org.junit.Test;

public class JsonReaderTest {
    /**
     * An empty anonymous subclass gives an instance with only the inherited checks.
     */
    private final JsonReader reader = new JsonReader() {
    };

    @Test
    public void checksTokensAndFieldNames() throws IOException {
        JsonParser parser = new JsonFactory().createParser("{\"name\": \"value\", \"size\": 3}");
        reader.readNextToken(parser, JsonToken.START_OBJECT);
        reader.readNextFieldName(parser, "name");
        reader.readNextToken(parser, JsonToken.VALUE_STRING);
        // Succeeds right after readNextToken, so it checks the current token without moving past
        // it.
        reader.readCurrentToken(parser, JsonToken.VALUE_STRING);

        // The next field is size, so expecting count fails; the token after it is size's number,
        // so expecting a string fails too.
        IOException wrongName = assertThrows(IOException.class, () -> reader.readNextFieldName(parser, "count"));
        assertEquals("Expected field name count", wrongName.getMessage());
        IOException wrongToken = assertThrows(IOException.class, () -> reader.readNextToken(parser, JsonToken.VALUE_STRING));
        assertEquals("Expected VALUE_STRING", wrongToken.getMessage());
        assertThrows(IOException.class, () -> reader.readCurrentToken(parser, JsonToken.END_OBJECT));
    }
}
