/*
 * Single-method interface from a parsed JSON object to a result of any type.
 */
package internal;

import org.json.JSONObject;

// Converts a JSON object into another form.
public interface JsonConverter {
    Object convert(JSONObject json);
}
