/*
 * Turns the XML file named on the command line into a Project. load checks that the path is an
 * existing regular file and reads the version declared inside it. It rejects any version missing
 * from getSupportedVersions, validates the file stream against that version's schema and decodes
 * the root element.
 */
package com.oblevia.publisher.api.startup;

import com.google.common.base.Throwables;
import com.oblevia.publisher.api.entities.Project;
import com.oblevia.publisher.api.entitiescodecs.XmlDecoder;
import com.oblevia.publisher.api.validation.ValidationException;
import com.oblevia.publisher.api.validation.ValidationUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.jdom2.Document;

public final class ProjectLoader {

    private ProjectLoader() {
    }

    /**
     * Arrays.asList gives a fixed-size list; the same list backs both the version check in load
     * and the help text.
     */
    public static List<String> getSupportedVersions() {
        return Arrays.asList("4.1");
    }

    public static Project load(final File sourceDocument) throws UnsupportedVersion, InitialisationException, ValidationException {
        // Both checks report the absolute path as the message parameter.
        if (!sourceDocument.exists()) {
            throw new InitialisationException("FileNotFoundException", sourceDocument.getAbsolutePath());
        } else if (sourceDocument.isDirectory()) {
            throw new InitialisationException("NotFileException", sourceDocument.getAbsolutePath());
        }

        final String version = ValidationUtils.extractVersion(sourceDocument);

        // No readable version ends as "unsupported XML document version 'unknown version'" in run.
        if (version == null) {
            throw new UnsupportedVersion("unknown version");
        }

        if (!getSupportedVersions().contains(version)) {
            throw new UnsupportedVersion(version);
        }

        // Opening can still fail after the checks above, for example on an unreadable file; the
        // error is rethrown unchecked and run reports it as a fatal error.
        final FileInputStream fi;
        try {
            fi = new FileInputStream(sourceDocument);
        } catch (final FileNotFoundException e) {
            throw Throwables.propagate(e);
        }
        try {
            try {
                final Document document = ValidationUtils.validateAgainstSchema(sourceDocument.getAbsolutePath(), fi, version);
                return XmlDecoder.createProject(document.getRootElement());
            } finally {
                fi.close();
            }
        } catch (final IOException e) {
            throw Throwables.propagate(e);
        }
    }

}
