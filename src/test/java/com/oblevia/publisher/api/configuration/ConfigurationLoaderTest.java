/*
 * Checks that ConfigurationLoader reads an XML configuration file, accepts only the versions it
 * was given and validates the file against an XSD schema. Each test writes its XML to a temporary
 * file and loads it through a loader built from the inline schema and the single supported version
 * "1.0". A version outside the list fails with a RuntimeException, and a schema violation with an
 * XmlValidationException that wraps the parser's SAXParseException.
 */
package com.oblevia.publisher.api.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.oblevia.toolbox.xml.XmlValidationException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;
import org.jdom2.Document;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigurationLoaderTest {

  /**
   * The schema requires a root named configuration with exactly one string child server and a
   * required version attribute, so a port child in place of server breaks it.
   */
  private static final String SCHEMA = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
      + "<xs:element name='configuration'><xs:complexType><xs:sequence><xs:element name='server' type='xs:string'/></xs:sequence>"
      + "<xs:attribute name='version' type='xs:string' use='required'/></xs:complexType></xs:element></xs:schema>";

  /**
   * JUnit makes a fresh folder for each test and deletes it afterwards, so the files written here
   * never outlive the test.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Writes the content as UTF-8 into a new, uniquely named file in the temporary folder.
   */
  private File file(String content) throws Exception {
    File file = folder.newFile();
    FileUtils.writeStringToFile(file, content, "UTF-8");
    return file;
  }

  /**
   * The schema is handed over as an in-memory stream, so each call builds a new loader with its
   * own stream.
   */
  private static ConfigurationLoader loader() throws Exception {
    return new ConfigurationLoader(Arrays.asList("1.0"), new ByteArrayInputStream(SCHEMA.getBytes("UTF-8")));
  }

  private Document load(String content) throws Exception {
    return loader().loadConfiguration(file(content));
  }

  @Test
  public void loadsAConfigurationOfASupportedVersion() throws Exception {
    assertEquals("localhost", load("<configuration version='1.0'><server>localhost</server></configuration>")
        .getRootElement().getChildText("server"));
  }

  @Test
  public void oneLoaderValidatesEveryFileAgainstTheSameSchema() throws Exception {
    // One loader is reused for three files, so it must still validate after its schema stream has
    // been used for the first file.
    ConfigurationLoader loader = loader();
    loader.loadConfiguration(file("<configuration version='1.0'><server>first</server></configuration>"));
    assertEquals("second", loader.loadConfiguration(file("<configuration version='1.0'><server>second</server></configuration>"))
        .getRootElement().getChildText("server"));
    try {
      loader.loadConfiguration(file("<configuration version='1.0'><port>80</port></configuration>"));
      fail();
    } catch (XmlValidationException e) {
      assertEquals(e.getMessage(), 1, ((org.xml.sax.SAXParseException) e.getCause()).getLineNumber());
    }
  }

  @Test
  public void rejectsAnUnsupportedVersionAndADocumentBreakingTheSchema() throws Exception {
    try {
      // Version 2.0 is not in the supported list, and the exact message text is checked.
      load("<configuration version='2.0'><server>localhost</server></configuration>");
      fail();
    } catch (RuntimeException e) {
      assertEquals("unsupported configuration version: 2.0", e.getMessage());
    }
    try {
      // Version 1.0 passes the version check, so only the schema can reject this document.
      load("<configuration version='1.0'><port>80</port></configuration>");
      fail();
    } catch (XmlValidationException e) {
      assertEquals(e.getMessage(), 1, ((org.xml.sax.SAXParseException) e.getCause()).getLineNumber());
    }
  }

}
