/*
 * Drives one command-line publisher run. run registers a shutdown hook and builds the option set
 * from the fixed help and debug options plus those a subclass adds. It then lets the subclass fill
 * the help text and parses the arguments. The first positional argument is loaded as a Project and
 * handed to doRun. Each handled failure is logged and ends with "Aborting."; some also print the
 * help. Help or a completed run exits with status 0, while a handled error or a missing file
 * argument exits with -1.
 */
package com.oblevia.publisher.api.startup;

import com.oblevia.publisher.api.entities.Project;
import com.oblevia.toolbox.message.MessageSource;
import com.oblevia.toolbox.message.MessageSupport;

import java.io.File;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;
import org.apache.log4j.Category;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public abstract class AbstractPublisherProgram {

    private final static Option HELP = new Option("h", "help", false, "print this message");

    private final static Option DEBUG = UsualOptions.debug();

    private final static Category LOGGER = Logger.getLogger(AbstractPublisherProgram.class);

    protected abstract void defineHelp(HelpDefinition helpDefinition);

    /**
     * Help sections are defined before parsing because the ParseException handler also prints
     * help.
     */
    public void run(String[] args) {
        // When the JVM starts shutting down, for example on Ctrl-C, the hook interrupts this
        // thread, so code that checks for interruption can stop early.
        monitorForShutdown();

        final Options options = new Options();

        options.addOption(HELP);
        options.addOption(DEBUG);

        addOptions(options);

        final HelpRenderer helpRenderer = new HelpRenderer(options, ProjectLoader.getSupportedVersions());
        defineHelp(helpRenderer);
        try {
            final CommandLineParser parser = new PosixParser();
            final CommandLine line = parser.parse(options, args);
            try {
                // The log level is set before the project is loaded, so loading already logs at
                // the chosen level; debug turns on every level and otherwise INFO is used.
                if (hasOption(line, DEBUG)) {
                    Logger.getRootLogger().setLevel(Level.ALL);
                } else {
                    Logger.getRootLogger().setLevel(Level.INFO);
                }

                if (hasOption(line, HELP)) {
                    helpRenderer.printHelp(System.out);
                    System.exit(0);
                } else if (line.getArgList().isEmpty()) {
                    LOGGER.error("Error: need an xml file");
                    LOGGER.error("Aborting.");
                    helpRenderer.printHelp(System.out);
                } else {
                    // Only the first positional argument is read; any further ones are ignored.
                    final Project project = ProjectLoader.load(new File(line.getArgs()[0]));
                    doRun(line, project);
                    System.exit(0);
                }
            } catch (UnsupportedVersion e) {
                LOGGER.error("Error: unsupported XML document version '" + e.getMessage() + '\'');
                LOGGER.error("Aborting.");
                helpRenderer.printHelp(System.out);
            } catch (InitialisationException e) {
                LOGGER.error("Error: " + MessageSupport.format(e));
                LOGGER.error("Aborting.");
                helpRenderer.printHelp(System.out);
            } catch (NamingCollisionException e) {
                LOGGER.error("Error: " + MessageSupport.format(e));
                LOGGER.error("Aborting.");
            } catch (Exception e) {
                // Exceptions carrying a message bundle are reported through it; other exceptions
                // show a stack trace only in debug mode.
                if (e instanceof MessageSource) {
                    LOGGER.error("Fatal error: " + MessageSupport.format((MessageSource) e));
                } else {
                    if (hasOption(line, DEBUG)) {
                        LOGGER.error("Fatal error", e);
                    } else {
                        LOGGER.error("Fatal error: " + e.getMessage());
                    }
                }
                LOGGER.error("Aborting.");
            }
        } catch (ParseException e) {
            LOGGER.error("Error: " + e.getMessage());
            LOGGER.error("Aborting.");
            helpRenderer.printHelp(System.out);
        }

        // Reached after any handled error or a missing file argument.
        System.exit(-1);
    }

    protected abstract void addOptions(Options options);

    protected abstract void doRun(final CommandLine line, final Project project) throws InitialisationException;


    /**
     * Accepts either the long or the short name, so "-d" and "--debug" behave the same.
     */
    static protected boolean hasOption(CommandLine line, Option option) {
        return line.hasOption(option.getLongOpt()) || line.hasOption(option.getOpt());
    }

    private static void monitorForShutdown() {
        final Thread publisherThread = Thread.currentThread();
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                publisherThread.interrupt();
            }
        }));
    }
}
