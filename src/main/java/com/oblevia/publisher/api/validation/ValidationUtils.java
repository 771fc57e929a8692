package com.oblevia.publisher.api.validation;

import com.oblevia.toolbox.xml.XmlBuilder;
import com.oblevia.toolbox.xml.XmlValidationException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.commons.io.IOUtils;
import org.jdom2.Document;

/**
 * Reads the version of a project document and validates a document against the schema of its
 * version, kept on the classpath beside this class as "project-&lt;version&gt;.xsd".
 */
public final class ValidationUtils {

    private ValidationUtils() {
    }

    /**
     * Reads the "version" attribute of the root element without validating the document; returns
     * null when the attribute is absent or the file cannot be read as XML.
     */
    public static String extractVersion(final File document) {
        final XMLInputFactory factory = XMLInputFactory.newInstance();
        // external entities and DTDs are never resolved
        factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        // Null until opened, so the finally below also copes with a file that cannot be opened.
        InputStream in = null;
        try {
            in = new FileInputStream(document);
            final XMLStreamReader reader = factory.createXMLStreamReader(in);
            try {
                // Only the prolog is skipped: the first start element is the root.
                while (reader.hasNext()) {
                    // The first start element is the root; its unprefixed "version" attribute is
                    // read and nothing further is parsed.
                    if (reader.next() == XMLStreamReader.START_ELEMENT) {
                        return reader.getAttributeValue(null, "version");
                    }
                }
                // Reached only when the stream has no element at all.
                return null;
            } finally {
                // Closing the StAX reader leaves the file stream open; the outer finally closes
                // that.
                reader.close();
            }
        } catch (final IOException e) {
            // An unreadable file and malformed XML both give null, the same as a missing
            // attribute.
            return null;
        } catch (final XMLStreamException e) {
            return null;
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    /**
     * Parses the stream while validating it against the schema of the given version; a parse or
     * validation error becomes a ValidationException naming the document, line and column.
     */
    public static Document validateAgainstSchema(final String documentUri, final InputStream xml, final String version) throws ValidationException {
        // Looked up beside this class: version "2.1" loads project-2.1.xsd from the same package.
        final InputStream xsd = ValidationUtils.class.getResourceAsStream("project-" + version + ".xsd");
        if (xsd == null) {
            throw new ValidationException("no schema for version " + version);
        }
        try {
            return XmlBuilder.parse(documentUri, xml, xsd);
        } catch (final XmlValidationException e) {
            throw new ValidationException(e.getMessage(), e);
        } finally {
            // Only the schema stream is closed here; the xml stream stays with the caller.
            IOUtils.closeQuietly(xsd);
        }
    }
}
