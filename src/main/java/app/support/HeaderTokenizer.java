package app.support;

/**
 * Splits a header value into tokens and the '/', ';' and '=' delimiters. A delimiter's type code
 * is its own char value, which differs from every other type constant.
 */
public class HeaderTokenizer {
    /**
     * Type value indicating end of input
     */
    private static final int EOI = 5;

    /**
     * Type value indicating start of input
     */
    private static final int START = 1;

    /**
     * Type value indicating a token
     */
    private static final int TOKEN = 2;

    /**
     * Type value indicating unknown token or delimiter
     */
    private static final int UNKNOWN = 0;

    /**
     * Delimiter character indicating subtype
     */
    private static final char SUBTYPE = '/';

    /**
     * Delimiter character indicating a parameter
     */
    private static final char PARAMETER = ';';

    /**
     * Delimiter character indicating an assignment
     */
    private static final char ASSIGN = '=';

    private String input;
    private int position;
    private int tokenType;
    private String tokenValue;
    private boolean typeOnly;
    private char delimiter;
    private int length;

    /**
     * Constructor
     *
     * @param input The string to be parsed
     */
    public HeaderTokenizer(String input) {
        this.input = input;
        position = 0;
        length = input.length();
        tokenType = START;
        tokenValue = "";
        typeOnly = false;
        delimiter = PARAMETER;
    }

    /**
     * Whether to read tokens up to the next delimiter instead of
     * token characters only.
     *
     * @param type true to read up to the next delimiter
     */
    public void setTypeOnly(boolean type) {
        typeOnly = type;
    }

    /**
     * Describe the token type
     *
     * @param type token type
     * @return type string
     */
    public static String describeType(int type) {
        // The char constants are compared as their int values here, so a delimiter's type code
        // maps to its quoted character.
        switch(type) {
            case UNKNOWN:
                return "unknown";
            case START:
                return "start";
            case TOKEN:
                return "string";
            case EOI:
                return "EOI";
            case SUBTYPE:
                return "'/'";
            case PARAMETER:
                return "';'";
            case ASSIGN:
                return "'='";
            default:
                return "really unknown";
        }
    }

    /**
     * Get the value of the last token. Only makes sense for tokens of
     * type TOKEN.
     */
    public String getTokenValue() {
        return tokenValue;
    }

    /**
     * Get the next token. Type values of TOKEN and UNKNOWN are
     * accompanied by a value. EOI indicates the end of the input.
     *
     * @return token type
     */
    public int nextToken() {
        // Once the input is used up, every further call returns EOI with a null value.
        if (position < length) {
            /*
             * Skip white space including CRLF
             */
            while (position < length && isWhitespace(input.charAt(position))) {
                ++position;
            }

            if (position < length) {
                char ch = input.charAt(position);
                // In this mode '/' is not a delimiter: "text/html; a=b" gives "text/html", ';',
                // then "a=b", since only ';' ends a token.
                if (typeOnly) {
                    if (ch == PARAMETER || ch == ASSIGN) {
                        tokenType = ch;
                        tokenValue = new Character(ch).toString();
                        ++position;
                    } else {
                        readToDelimiter();
                    }
                } else {
                    // readTokenChars reads an unquoted run of token characters; a '"' is a separator
                    // and comes back as UNKNOWN.
                    if (isTokenChar(ch)) {
                        readTokenChars();
                    } else if (ch == SUBTYPE || ch == PARAMETER ||
                            ch == ASSIGN) {
                        tokenType = ch;
                        tokenValue = new Character(ch).toString();
                        ++position;
                    } else {
                        // Any other separator or control character is returned alone as UNKNOWN,
                        // one character per call.
                        tokenType = UNKNOWN;
                        tokenValue = new Character(ch).toString();
                        ++position;
                    }
                }
            } else {
                // Reached when only whitespace was left after the last token.
                tokenType = EOI;
                tokenValue = null;
            }
        } else {
            /*
             * No more input.
             */
            tokenType = EOI;
            tokenValue = null;
        }

        return tokenType;
    }

    /*
     * Read a run of token characters. The token itself is in value and
     * must be accessed with getTokenValue().
     */
    private void readTokenChars() {
        int startPos = position;
		// Stops at the first non-token character; the caller already checked that the first one
		// qualifies, so the value is never empty.
		while (position < length) {
            char ch = input.charAt(position);
			if(isTokenChar(ch)) {
				position++;
			} else {
                break;
            }
		}

        tokenType = TOKEN;
        tokenValue = input.substring(startPos, position);
    }

    /*
     * Read everything up to the next delimiter and unescape it. The token
     * itself is in value and must be accessed with getTokenValue().
     */
    private void readToDelimiter() {
        int start = position;
        boolean done = false;

        // The delimiter is not consumed, so the next call returns it as its own token. Trailing
        // whitespace before it stays in the value, e.g. "text/html ;" yields "text/html ".
        while (position < length && !done) {
            char ch = input.charAt(position);
            if (ch == delimiter) {
                done = true;
            } else {
                position++;
            }
        }

        tokenType = TOKEN;
        tokenValue = unescape(input.substring(start, position));
    }

    private static boolean isSeparator(char ch) {
        boolean isSeparator = false;

        // These fourteen characters end a token and never appear inside one.
        switch (ch) {
            case 40: /* '(' */
                isSeparator = true;
                break;

            case 41: /* ')' */
                isSeparator = true;
                break;

            case 60: /* '<' */
                isSeparator = true;
                break;

            case 62: /* '>' */
                isSeparator = true;
                break;

            case 64: /* '@' */
                isSeparator = true;
                break;

            case 44: /* ',' */
                isSeparator = true;
                break;

            case 59: /* ';' */
                isSeparator = true;
                break;

            case 58: /* ':' */
                isSeparator = true;
                break;

            case 92:  /* '\\' */
                isSeparator = true;
                break;

            case 34:  /* '"' */
                isSeparator = true;
                break;

            case 47: /* '/' */
                isSeparator = true;
                break;

            case 91: /* '[' */
                isSeparator = true;
                break;

            case 93: /* ']' */
                isSeparator = true;
                break;

            case 63: /* '?' */
                isSeparator = true;
                break;

            case 61: /* '=' */
                isSeparator = true;
                break;
        }

        return isSeparator;
    }

    private static boolean isControl(char ch) {
        return Character.isISOControl(ch);
    }

    private static boolean isWhitespace(char ch) {
        return Character.isWhitespace(ch);
    }

    /**
     * A token character is anything that is not a separator, an ISO control character or
     * whitespace.
     */
    private static boolean isTokenChar(char ch) {
        return !isSeparator(ch) && !isControl(ch) &&
                !isWhitespace(ch);
    }

    /*
     * Unescape backslashes
     */
    private static String unescape(String value) {
        int length = value.length();
        StringBuffer buf = new StringBuffer();
        buf.ensureCapacity(length);

        for (int i = 0; i < length; ++i) {
            char ch = value.charAt(i);
            // Drops each backslash and keeps the next character, so a\"b becomes a"b; a lone
            // trailing backslash is kept.
            if (ch == '\\' && i < length - 1) {
                buf.append(value.charAt(i + 1));
                i++;
            } else {
                buf.append(ch);
            }
        }

        return buf.toString();
    }
}
