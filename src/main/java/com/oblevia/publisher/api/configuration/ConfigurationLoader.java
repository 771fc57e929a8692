/*
 * Loads an XML configuration file, parses it against an XSD schema held in memory, and accepts it
 * only if the root element's version attribute is in the supported set. The schema stream passed
 * to the constructor is read fully once. Each load wraps those bytes in a fresh stream, so one
 * loader can load many files.
 */
package com.oblevia.publisher.api.configuration;

import com.google.common.base.Throwables;
import com.oblevia.toolbox.xml.XmlBuilder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

import org.apache.commons.io.IOUtils;
import org.jdom2.Document;

public final class ConfigurationLoader {

  private final Collection<String> supportedVersion;
  private final byte[] xsdSchema;

  public ConfigurationLoader(Collection<String> supportedVersion, InputStream xsdSchema) {
    this.supportedVersion = supportedVersion;
    try {
      // read once, so that every load validates against the same schema
      this.xsdSchema = IOUtils.toByteArray(xsdSchema);
    } catch (IOException e) {
      // An I/O failure while reading the schema surfaces as an unchecked exception, so a loader is
      // never built without its schema bytes.
      throw Throwables.propagate(e);
    }
  }

  public final Document loadConfiguration(File configurationFile) throws IOException {
    InputStream stream = new FileInputStream(configurationFile);
    try {
      return loadConfiguration(configurationFile.getName(), stream);
    } finally {
      // Closed in finally so the file handle is released even when parsing or the version check
      // throws.
      stream.close();
    }
  }

  private Document loadConfiguration(String filename, InputStream content) {
    Document configuration = XmlBuilder.parse(filename, content, new ByteArrayInputStream(xsdSchema));
    String version = configuration.getRootElement().getAttributeValue("version");
    if (supportedVersion.contains(version)) {
      return configuration;
    }
    throw new RuntimeException("unsupported configuration version: " + version);
  }

}
