/*
 * Holds one template: its source text, its evaluated result, the ordered tokens it was split into
 * and the functions that reported errors. Callers get a ParsedTemplateBuilder from builder(value,
 * result), append tokens and failed functions in order with the chained add methods, then call
 * build(). build() copies both lists, so the template stays fixed even if the builder is used
 * again. hasErrors() is true as soon as one function was added.
 */
package org.lansaza.lib.parser;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A template split into typed tokens, with its rendered value and the functions that failed.
 */
public final class ParsedTemplate {
    private final String value;
    private final String result;
    private final List<Token> tokens;
    private final List<ParsedFunction> elements;

    private ParsedTemplate(ParsedTemplateBuilder builder) {
        this.value = builder.value;
        this.result = builder.result;
        // Copying before wrapping keeps this template independent of the builder; wrapping alone
        // would still show later addToken or addFunction calls.
        this.tokens = Collections.unmodifiableList(new ArrayList<>(builder.tokens));
        this.elements = Collections.unmodifiableList(new ArrayList<>(builder.elements));
    }

    public static ParsedTemplateBuilder builder(String value, String result) {
        return new ParsedTemplateBuilder(value, result);
    }

    /**
     * The template text.
     */
    public String getValue() {
        return value;
    }

    /**
     * The template's evaluated text.
     */
    public String getResult() {
        return result;
    }

    public List<Token> getTokens() {
        return tokens;
    }

    /**
     * Functions that reported an error while evaluating.
     */
    public List<ParsedFunction> getElements() {
        return elements;
    }

    public boolean hasErrors() {
        return !elements.isEmpty();
    }

    public static final class Token {
        private final ParsedTokenType type;
        private final String text;

        /**
         * Package-private, so code outside the parser package creates tokens only through
         * addToken.
         */
        Token(ParsedTokenType type, String text) {
            this.type = type;
            this.text = text;
        }

        public ParsedTokenType getType() {
            return type;
        }

        public String getText() {
            return text;
        }

        @NonNull
        @Override
        public String toString() {
            // Prints only the text, without the type.
            return text;
        }
    }

    public static final class ParsedTemplateBuilder {
        private final String value;
        private final String result;
        private final List<Token> tokens = new ArrayList<>();
        private final List<ParsedFunction> elements = new ArrayList<>();

        private ParsedTemplateBuilder(String value, String result) {
            this.value = value;
            this.result = result;
        }

        public ParsedTemplateBuilder addToken(ParsedTokenType type, String text) {
            tokens.add(new Token(type, text));
            return this;
        }

        public ParsedTemplateBuilder addFunction(ParsedFunction function) {
            elements.add(function);
            return this;
        }

        /**
         * Each call makes a new template from the builder's current lists.
         */
        public ParsedTemplate build() {
            return new ParsedTemplate(this);
        }
    }
}
