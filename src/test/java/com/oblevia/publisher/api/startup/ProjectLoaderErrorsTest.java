/*
 * Checks the ways ProjectLoader.load refuses an input: a missing path, a directory, a project file
 * without a version or with an unsupported one, and a file that breaks the schema. Inputs are
 * written into a JUnit temporary folder. Two helpers run load and return the text of the one
 * exception type they expect, failing the test if load returns normally.
 */
package com.oblevia.publisher.api.startup;

import com.oblevia.publisher.api.validation.ValidationException;
import com.oblevia.toolbox.message.MessageSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class ProjectLoaderErrorsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes the text as UTF-8 into a new file of the temporary folder; newFile refuses a name
     * that already exists, so each call needs a distinct name.
     */
    private File write(final String name, final String content) throws Exception {
        final File file = folder.newFile(name);
        final OutputStream out = new FileOutputStream(file);
        try {
            out.write(content.getBytes("UTF-8"));
        } finally {
            out.close();
        }
        return file;
    }

    /**
     * Gives the formatted message of the InitialisationException from load; fail throws an
     * AssertionError, so the return after it is never reached.
     */
    private static String initialisationMessage(final File file) throws Exception {
        try {
            ProjectLoader.load(file);
        } catch (InitialisationException e) {
            return MessageSupport.format(e);
        }
        fail("no InitialisationException");
        return null;
    }

    /**
     * The message is the rejected version text, or unknown version when the attribute is absent,
     * as the two version tests expect.
     */
    private static String unsupportedVersion(final File file) throws Exception {
        try {
            ProjectLoader.load(file);
        } catch (UnsupportedVersion e) {
            return e.getMessage();
        }
        fail("no UnsupportedVersion");
        return null;
    }

    @Test
    public void missingFile() throws Exception {
        final File file = new File(folder.getRoot(), "absent.xml");
        assertEquals("The file " + file.getAbsolutePath() + " does not exist.", initialisationMessage(file));
    }

    @Test
    public void directory() throws Exception {
        assertEquals(folder.getRoot().getAbsolutePath() + " is a directory, not a file.", initialisationMessage(folder.getRoot()));
    }

    @Test
    public void noVersion() throws Exception {
        assertEquals("unknown version", unsupportedVersion(write("p.xml", "<project uuid='p' name='p'/>")));
    }

    @Test
    public void unsupportedVersion() throws Exception {
        assertEquals("3.0", unsupportedVersion(write("p.xml", "<project version='3.0' uuid='p' name='p'/>")));
    }

    @Test
    public void fileBreakingTheSchema() throws Exception {
        final File file = write("broken.xml", "<project version='4.1' uuid='p' name='p'>\n  <test-suite name='s'/>\n</project>");
        try {
            ProjectLoader.load(file);
            fail("no ValidationException");
        } catch (ValidationException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith(file.getAbsolutePath() + " (line 2, column "));
            assertTrue(e.getMessage(), e.getMessage().contains("uuid"));
        }
    }
}
