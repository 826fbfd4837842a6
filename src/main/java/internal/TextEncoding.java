package internal;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class TextEncoding {
    // The charset text is turned into bytes with.
    public static final Charset CHARSET = StandardCharsets.UTF_8;
}
