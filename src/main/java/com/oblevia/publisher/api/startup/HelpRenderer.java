/*
 * Collects help actions and prints them around a fixed layout: usage line, header, an OPTIONS
 * table, properties, the supported XML versions, then footer. Each section's actions run in the
 * order they were added. They write through a DefaultWriter, which formats output to 80 columns
 * with the commons-cli HelpFormatter. The static raw, text and newline factories build the common
 * actions.
 */
package com.oblevia.publisher.api.startup;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.oblevia.publisher.api.toolbox.action.Action;
import com.oblevia.publisher.api.toolbox.action.ActionUtils;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Collection;

import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;

public final class HelpRenderer implements HelpDefinition {

    private final Options options;

    private final Collection<Action<Writer>> header = Lists.newArrayList();

    private final Collection<Action<Writer>> properties = Lists.newArrayList();

    private final Collection<Action<Writer>> footer = Lists.newArrayList();

    private final Iterable<String> supportedVersions;


    public HelpRenderer(final Options options, final Iterable<String> versions) {
        this.options = options;
        // The versions are copied into a HashSet, so duplicates drop and the order in the printed
        // list follows the set's iteration order rather than the input order.
        supportedVersions = Sets.newHashSet(versions);
    }

    /**
     * The writer is closed in finally, which also closes the stream passed in, here System.out;
     * anything written to that stream afterwards is lost.
     */
    public final void printHelp(final PrintStream out) {
        Writer helpWriter = new DefaultWriter(out);
        try {
            helpWriter.printUsage("Publisher [OPTIONS]... <xml_file>");

            ActionUtils.process(helpWriter, header);

            helpWriter.printWrapped("OPTIONS:");
            // Option names are indented by 2 spaces and descriptions by 4 more.
            helpWriter.printOptions(options, 2, 4);
            // A blank line separates the option table from the properties section.
            helpWriter.append("\n");

            ActionUtils.process(helpWriter, properties);

            helpWriter.printWrapped("Supported XML versions: " + Joiner.on(", ").join(supportedVersions));
            ActionUtils.process(helpWriter, footer);
        } finally {
            helpWriter.close();
        }
    }


    public final void addHeaderDefinition(final Action<Writer>... action) {
        // Actions are appended in call order, so repeated calls extend the section; an empty call
        // adds nothing.
        this.header.addAll(Arrays.asList(action));
    }

    public final void addPropertiesDefinition(final Action<Writer>... action) {
        this.properties.addAll(Arrays.asList(action));
    }

    public final void addFooterDefinition(final Action<Writer>... action) {
        this.footer.addAll(Arrays.asList(action));
    }

    /**
     * The PrintWriter has no autoflush, so text reaches the stream when close flushes it.
     */
    static class DefaultWriter implements Writer {

        private final static int WIDTH = 80;


        private final PrintWriter writer;

        private final HelpFormatter formatter = new HelpFormatter();

        private DefaultWriter(final PrintStream out) {
            this.writer = new PrintWriter(out);
        }

        @Override
        public void printUsage(final String usage) {
            formatter.printUsage(writer, WIDTH, usage);
        }

        @Override
        public void printWrapped(final String text) {
            formatter.printWrapped(writer, WIDTH, text);
        }

        @Override
        public void printOptions(final Options options, final int leftPad, final int descPad) {
            formatter.printOptions(writer, WIDTH, options, leftPad, descPad);
        }

        @Override
        public void append(final String text) {
            writer.append(text);
        }

        @Override
        public void close() {
            writer.close();
        }
    }

    /**
     * Appends the text unchanged, with no wrapping and no added newline.
     */
    public static Action<Writer> raw(final String text) {
        return new Action<Writer>() {
            @Override
            public final void perform(final Writer printWriter) {
                printWriter.append(text);
            }
        };
    }

    /**
     * Wraps the text to the writer's width, unlike raw.
     */
    public static Action<Writer> text(final String text) {
        return new Action<Writer>() {
            @Override
            public final void perform(final Writer printWriter) {
                printWriter.printWrapped(text);
            }
        };
    }

    public static Action<Writer> newline() {
        return new Action<Writer>() {
            @Override
            public final void perform(final Writer printWriter) {
                printWriter.append("\n");
            }
        };
    }

}
