/*
 * Evaluates one XPath expression against XML read from a source and caches the string result.
 * createFromSource loads InputStream, File or String content as text in the default charset.
 * evaluateXPath strips characters outside the allowed ranges, parses the rest into a DOM and
 * returns the expression's string value, which createEntry wraps in a StringEntry. The expression
 * comes from the Builder and is fixed in the constructor; the XPath object is created on first use
 * and reused.
 */
package org.lansaza.lib.content.request;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.Charset;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.lansaza.lib.KContext;
import org.lansaza.lib.content.cache.StringEntry;
import org.lansaza.lib.content.source.ContentSource;
import org.lansaza.lib.content.source.EmptySource;
import org.lansaza.lib.content.source.StringSource;
import org.w3c.dom.Document;

public class XPathRequest extends ContentRequest<String, StringEntry, XPathRequest> {

    /**
     * Built lazily by evaluateXPath and shared by later evaluations on this request.
     */
    private XPath xpath = null;
    private final String expression;

    protected XPathRequest(@NonNull Context context, XPathRequest.Builder builder) {
        super(context, builder);
        this.expression = Builder.getExpression(builder);
    }

    private String evaluateXPath(String text) throws Exception {
        if (xpath == null) {
            xpath = XPathFactory.newInstance().newXPath();
        }

        // A new factory is configured and a fresh DocumentBuilder is made on each evaluation.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Keep the parser from loading external entities or DTDs where it supports these features
        for (String feature : new String[]{
                "http://xml.org/sax/features/external-general-entities",
                "http://xml.org/sax/features/external-parameter-entities",
                "http://apache.org/xml/features/nonvalidating/load-external-dtd"}) {
            try {
                factory.setFeature(feature, false);
            } catch (ParserConfigurationException ignored) {
                // Feature not supported by this parser
            }
        }
        Document rssXmlDocument = factory
                .newDocumentBuilder()
                .parse(IOUtils.toInputStream(
                        text
                                .replaceAll( "[^\\x09\\x0A\\x0D\\x20-\\uD7FF\\uE000-\\uFEFE\\uFF00-\\uFFFD\\x{10000}-\\x{10FFFF}]", "")
                                .trim(),
                        Charset.defaultCharset()
                ));

        // The expression is compiled on every call, so a malformed expression throws
        // XPathExpressionException out through createFromSource.
        XPathExpression expr = xpath.compile(expression);
        // Evaluated as STRING, a node-set yields the string value of its first node in document
        // order, or an empty string when nothing matches. With the default "/", the whole
        // document's text content is returned.
        return expr
                .evaluate(rssXmlDocument, XPathConstants.STRING)
                .toString();
    }

    @NonNull
    @Override
    protected StringEntry createEntry(@NonNull ContentSource source, @Nullable String output) {
        return new StringEntry.Builder(source, output).build();
    }

    @NonNull
    @Override
    protected StringEntry createFromSource(@NonNull Context context, @NonNull ContentSource source) throws Exception {
        // Dispatch is by exact equality of the declared output type; other types end in
        // UnsupportedOperationException.
        if (source.getOutputType().equals(InputStream.class)) {
            try (InputStream raw = (InputStream)source.load(context)) {
                return createEntry(
                    source,
                    this.evaluateXPath(
                        IOUtils.toString(
                            raw,
                            Charset.defaultCharset()
                        )
                    )
                );
            }
        }
        else if (source.getOutputType().equals(File.class)) {
            return createEntry(
                source,
                this.evaluateXPath(
                    FileUtils.readFileToString(
                        (File)source.load(context),
                        Charset.defaultCharset()
                    )
                )
            );
        }
        else if (source.getOutputType().equals(String.class)) {
            return createEntry(
                source,
                this.evaluateXPath(
                    (String)source.load(context)
                )
            );
        }
        throw new UnsupportedOperationException("Source is not supported");
    }

    @NonNull
    @Override
    protected Class<StringEntry> getCacheClass() {
        return StringEntry.class;
    }

    @NonNull
    @Override
    protected Class<String> getOutputClass() {
        return String.class;
    }

    @NonNull
    @Override
    protected EmptySource createDefaultSource(@Nullable KContext ctx) {
        // This default source loads as an empty string, which the parser rejects, so a request
        // left on it fails in evaluateXPath.
        return new StringSource();
    }

    public static class Builder extends ContentRequest.ContentRequestBuilder<Builder, String, XPathRequest> {

        private String expression = "/";

        protected Builder(@NonNull RequestManager queue, @NonNull String key) {
            super(queue, key);
        }

        @Override
        protected XPathRequest createRequest(@NonNull Context context) {
            return new XPathRequest(context, this);
        }

        public Builder setExpression(@NonNull String expression) {
            this.expression = expression;
            return this;
        }

        static String getExpression(Builder b) {
            return b.expression;
        }
    }
}
