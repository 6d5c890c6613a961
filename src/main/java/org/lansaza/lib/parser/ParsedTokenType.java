package org.lansaza.lib.parser;

/**
 * Kinds of text pieces in a parsed template, for highlighting in the editors.
 */
public enum ParsedTokenType {
    PLAIN,
    DELIMITER_OPEN,
    DELIMITER_CLOSE,
    BRACKET_OPEN,
    BRACKET_CLOSE,
    PUNCTUATION,
    FUNCTION,
    OPERATOR,
    COMMENT,
    LITERAL
}
