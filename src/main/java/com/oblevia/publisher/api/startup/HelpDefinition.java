/*
 * Lets a program contribute help text to three sections (header, properties and footer) as actions
 * run against a Writer, which prints usage, wrapped text, an option table or raw text.
 */
package com.oblevia.publisher.api.startup;

import com.oblevia.publisher.api.toolbox.action.Action;

import org.apache.commons.cli.Options;

public interface HelpDefinition {

    public interface Writer {

        void printUsage(String usage);

        void printWrapped(String text);

        void printOptions(Options options, int leftPad, int descPad);

        void append(String text);

        void close();
    }

    void addHeaderDefinition(Action<Writer>... action);

    void addPropertiesDefinition(Action<Writer>... action);

    void addFooterDefinition(Action<Writer>... action);

}
