/*
 * Exercises the publisher's command-line pieces: parsing the usual options, and reading output
 * directory, projection and locale after a parse. It also covers the errors those readers raise
 * and the help text with its section order. The readers receive only Option objects, and each test
 * calls parse before reading, so the values they return are the ones that parse took.
 */
package com.oblevia.publisher.api.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.oblevia.toolbox.message.MessageSupport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Locale;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.PosixParser;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The parts AbstractPublisherProgram.run joins: the usual options read after parsing, and the help.
 */
public class PublisherCommandLineTest {

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /**
     * Built per test instance; JUnit makes a new instance for each test, so parse never adds
     * options to a set left over from an earlier test.
     */
    private final Option output = UsualOptions.output();
    private final Option projection = UsualOptions.projection();
    /**
     * The choices are built from Locale.US and Locale.FRENCH; the tests show en_US accepted and de
     * refused, and the second argument of getLocale below is the default.
     */
    private final UsualOptions.ChoiceOption locale = UsualOptions.locale(Locale.US, Locale.FRENCH);
    private final Options options = new Options();

    private CommandLine parse(String... args) throws Exception {
        options.addOption(UsualOptions.debug());
        options.addOption(output);
        options.addOption(projection);
        options.addOption(locale);
        return new PosixParser().parse(options, args);
    }

    /** The bundle text is free; the key must be there and the message must name the option. */
    private static void assertMessage(String key, String option, InitialisationException e) {
        assertEquals(key, e.getMessageBundle().getKey().getKey());
        assertTrue(MessageSupport.format(e).contains(option));
    }

    @Test
    public void readsTheUsualOptionsOfAParsedCommandLine() throws Exception {
        // The site folder does not exist yet; reading the output option for the html extension
        // must give site/html and create that folder.
        String out = new File(folder.getRoot(), "site").getPath();
        CommandLine line = parse("-d", "-o", out, "--projection", "stereotypedProjection('TA')", "-l", "en_US", "project.xml");

        assertEquals(Arrays.asList("project.xml"), line.getArgList());
        assertTrue(AbstractPublisherProgram.hasOption(line, UsualOptions.debug()));
        File directory = UsualOptions.getOutputDirectory(output, "html");
        assertEquals(new File(out, "html"), directory);
        assertTrue(directory.isDirectory());
        assertNotNull(UsualOptions.getProjection(projection));
        assertEquals(Locale.US, UsualOptions.getLocale(locale, Locale.FRENCH));
    }

    @Test
    public void leavesOutTheExtensionDirectoryAndDefaultsAbsentOptions() throws Exception {
        // Here the given path already ends in html, so the reader returns it as is instead of
        // nesting another html folder.
        String out = new File(folder.getRoot(), "html").getPath();
        parse("-o", out, "project.xml");

        assertEquals(new File(out), UsualOptions.getOutputDirectory(output, "html"));
        // No -l was given, so the French default comes back.
        assertEquals(Locale.FRENCH, UsualOptions.getLocale(locale, Locale.FRENCH));
    }

    @Test
    public void reportsAMissingOptionAnUnknownChoiceAndABadProjection() throws Exception {
        // No -o is given, de is not a choice and the projection text is unbalanced, so each reader
        // below must throw its own InitialisationException.
        parse("-l", "de", "-p", "nosuchProjection(", "project.xml");
        try {
            UsualOptions.getOutputDirectory(output, "html");
            fail();
        } catch (InitialisationException e) {
            assertMessage("MissingMandatoryOption", "output", e);
        }
        try {
            UsualOptions.getLocale(locale, Locale.FRENCH);
            fail();
        } catch (InitialisationException e) {
            assertMessage("UnknownOption", "locale", e);
        }
        try {
            UsualOptions.getProjection(projection);
            fail();
        } catch (InitialisationException e) {
            assertMessage("ResourceException", "projection", e);
        }
    }

    @Test
    public void printsUsageHeaderOptionsPropertiesVersionsAndFooterInOrder() throws Exception {
        parse();
        HelpRenderer renderer = new HelpRenderer(options, ProjectLoader.getSupportedVersions());
        // The footer is added before the header, yet the expected text has the header first, so
        // the print order does not follow the order of the add calls.
        renderer.addFooterDefinition(HelpRenderer.text("Report bugs to the team."));
        renderer.addHeaderDefinition(HelpRenderer.text("Publishes a project as HTML."), HelpRenderer.newline());
        renderer.addPropertiesDefinition(HelpRenderer.raw("PROPERTIES: none"), HelpRenderer.newline());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        renderer.printHelp(new PrintStream(bytes, true, "UTF-8"));

        String help = bytes.toString("UTF-8");
        String[] parts = {"usage: Publisher [OPTIONS]... <xml_file>", "Publishes a project as HTML.", "OPTIONS:",
                "-o,--output <arg>", "-p,--projection <arg>", "PROPERTIES: none", "Supported XML versions: 4.1", "Report bugs to the team."};
        // Each part must be found after the previous one. Starting at -1 lets the first part sit
        // at index 0, and a missing part makes indexOf return -1, which is never greater, so the
        // check fails for it too.
        int position = -1;
        for (String part : parts) {
            int next = help.indexOf(part);
            assertTrue(part + " after the previous part in:\n" + help, next > position);
            position = next;
        }
    }
}
