/*
 * Runs a publish with a context of type T. doRun builds the context from the command line and
 * project, then calls prePublish, publish and postPublish in that order with it; the pre and post
 * hooks do nothing unless overridden.
 */
package com.oblevia.publisher.api.startup;

import com.oblevia.publisher.api.entities.Project;

import org.apache.commons.cli.CommandLine;

public abstract class PublisherProgram<T> extends AbstractPublisherProgram {

    protected abstract T createContext(CommandLine line, final Project project) throws InitialisationException;

    protected abstract void publish(final Project project, final T context);

    public void prePublish(final T context) {
        // do nothing at the moment
    }

    public void postPublish(final T context) {
        // do nothing at the moment
    }

    @Override
    protected void doRun(CommandLine line, final Project project) throws InitialisationException {
        final T context = createContext(line, project);
        prePublish(context);
        publish(project, context);
        postPublish(context);
    }

}
