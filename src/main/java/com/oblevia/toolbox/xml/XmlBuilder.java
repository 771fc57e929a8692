/*
 * Static helpers compose Consumer<Element> callbacks that build org.jdom element trees. parse
 * validates an XML stream against an XSD, returns an org.jdom2 Document and wraps checked failures
 * in unchecked exceptions. Instances are expression nodes holding one int value, reached by
 * visitors through accept.
 */
package com.oblevia.toolbox.xml;

import com.google.common.base.Throwables;
import com.oblevia.toolbox.expression.ast.Expression;
import com.oblevia.toolbox.expression.ast.ExpressionVisitor;
import com.oblevia.toolbox.function.Consumer;
import com.oblevia.toolbox.message.MessageSupport;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.XMLConstants;
import javax.xml.transform.sax.SAXSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.jdom.Element;
import org.jdom.Text;
import org.jdom2.Document;
import org.jdom2.JDOMException;
import org.jdom2.SlimJDOMFactory;
import org.jdom2.input.SAXBuilder;
import org.jdom2.input.sax.XMLReaderSchemaFactory;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class XmlBuilder implements Expression
{
    private final int value;

    public static Element element(String name, Consumer<Element>... args)
    {
        return MessageSupport.applyAll(new Element(name), args);
    }

    /**
     * The returned consumer applies the captured consumers to whatever element it later receives,
     * so a group can be nested inside element(...) or reused on several elements.
     */
    public static Consumer<Element> children(final Consumer<Element>... args)
    {
        return new Consumer<Element>()
        {
            @Override
            public final void process(Element n)
            {
                MessageSupport.applyAll(n, args);
            }
        };
    }

    public static Consumer<Element> attribute(String name, String value)
    {
        return new AttributeSetter(name, value);
    }

    /**
     * Each process call adds a new Text node, so reusing this consumer on several elements gives
     * each its own copy of the text.
     */
    public static Consumer<Element> text(String aText)
    {
        return new Consumer<Element>() {

            @Override
            public final void process(Element n)
            {
                n.addContent(new Text(aText));
            }
        };
    }

    public XmlBuilder(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return this.value;
    }

    @Override
    public <T> T accept(ExpressionVisitor<T> visitor)
    {
        return visitor.visit(this);
    }

    public static Document parse(String uri, InputStream xml, InputStream xsd) throws RuntimeException
    {
        try
        {
            // The XSD is compiled into a Schema first, and SAXBuilder gets readers from
            // XMLReaderSchemaFactory that validate against it while the document is built.
            SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
            Schema schema = factory.newSchema(new SAXSource(new InputSource(xsd)));
            SAXBuilder sb = new SAXBuilder(new XMLReaderSchemaFactory(schema), null, new SlimJDOMFactory(true));
            // external entities are never resolved
            sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
            sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // Every callback, including warning, throws XmlValidationException labelled with uri,
            // so any schema warning or error stops the parse; uri is used for nothing else here.
            sb.setErrorHandler(new ErrorHandler() {
                @Override
                public final void warning(SAXParseException exception)
                {
                    throw new XmlValidationException(uri, exception);
                }

                @Override
                public final void error(SAXParseException exception)
                {
                    throw new XmlValidationException(uri, exception);
                }

                @Override
                public final void fatalError(SAXParseException exception)
                {
                    throw new XmlValidationException(uri, exception);
                }

            });
            return sb.build(new InputSource(xml));
        }
        catch (IOException e)
        {
            // Throwables.propagate wraps these checked exceptions in RuntimeException; a malformed
            // XSD fails here as a SAXException from newSchema.
            throw Throwables.propagate(e);
        }
        catch (SAXException e)
        {
            throw Throwables.propagate(e);
        }
        catch (JDOMException e)
        {
            throw Throwables.propagate(e);
        }
    }
}
