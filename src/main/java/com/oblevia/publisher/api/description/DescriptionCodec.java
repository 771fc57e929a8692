/*
 * Converts structured descriptions to and from XML text with XStream, using short element aliases
 * such as 'simple' and 'tabular' for the description classes. Both directions share one factory
 * that limits deserializable types to this package and its subpackages. Decoding parses the text
 * with JDOM first, with external entities switched off, and hands the tree to XStream.
 */
package com.oblevia.publisher.api.description;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.io.xml.JDomReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Provide utility methods to encode/decode a description string.
 */
public final class DescriptionCodec {

  private DescriptionCodec() {
  }

  public static StructuredDescription decode(String description) throws JDOMException, IOException {
    XStream xstream = createXStream();
    SAXBuilder builder = new SAXBuilder();
    // external entities are never resolved
    builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
    builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    // Text is encoded as UTF-8 before parsing, matching the encoding used by encode; a decoded
    // object that is not a StructuredDescription fails the cast with ClassCastException.
    return (StructuredDescription) xstream.unmarshal(new JDomReader(builder.build(new ByteArrayInputStream(description.getBytes("UTF-8")))));
  }

  public static String toString(Description description) {
    // Plain descriptions are returned as their data; a structured one that is not a
    // StructuredDescription becomes an empty string.
    if (!description.isStructured()) {
      return description.getData();
    }
    if (description instanceof StructuredDescription) {
      return encode((StructuredDescription) description);
    }
    return "";
  }

  public static String encode(StructuredDescription description) {
    ByteArrayOutputStream result = new ByteArrayOutputStream();
    XStream xstream;
    try {
      OutputStreamWriter writer = new OutputStreamWriter(result, "UTF-8");
      xstream = createXStream();
      xstream.toXML(description, writer);
      return result.toString("UTF-8");
    } catch (UnsupportedEncodingException e) {
      // UTF-8 is a charset every Java platform must support, so this branch is not expected to
      // run.
      return "";
    }
  }

  private static XStream createXStream() {
    XStream xstream = new XStream(new DomDriver("UTF-8"));
    XStream.setupDefaultSecurity(xstream);
    xstream.allowTypesByWildcard(new String[] {DescriptionCodec.class.getPackage().getName() + ".**"});

    xstream.alias("simple", SimpleDescription.class);
    xstream.alias("multiplesteps", MultiStepDescription.class);
    xstream.alias("multiple", MultiDescription.class);
    xstream.alias("stepdescription", StepDescription.class);
    xstream.alias("subcallsstepdescription", SubCallsStepDescription.class);
    xstream.alias("tabular", TabularDescription.class);
    xstream.alias("rowdescription", RowDescription.class);
    xstream.alias("prerequisite", Prerequisite.class);

    return xstream;
  }

}
