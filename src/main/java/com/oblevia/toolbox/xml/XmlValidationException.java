package com.oblevia.toolbox.xml;

import org.xml.sax.SAXParseException;

/**
 * Unchecked carrier of a parse or validation error raised while XmlBuilder parses a document; the
 * message names the document, the line and column, and the parser's text.
 */
public class XmlValidationException extends RuntimeException
{
    /**
     * The parser's line and column go into the message, so the message alone locates the error
     * without the cause.
     */
    public XmlValidationException(String uri, SAXParseException cause)
    {
        super(uri + " (line " + cause.getLineNumber() + ", column " + cause.getColumnNumber() + "): " + cause.getMessage(), cause);
    }
}
