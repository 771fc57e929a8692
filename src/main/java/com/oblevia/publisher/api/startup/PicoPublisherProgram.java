/*
 * Runs a publish through a PicoContainer. doRun registers the loaded Project, lets the subclass
 * register its components, then fetches the component that implements the nested Publisher
 * interface and calls publish.
 */
package com.oblevia.publisher.api.startup;

import com.oblevia.publisher.api.entities.Project;

import org.apache.commons.cli.CommandLine;
import org.picocontainer.DefaultPicoContainer;
import org.picocontainer.MutablePicoContainer;

public abstract class PicoPublisherProgram extends AbstractPublisherProgram {

    public static interface Publisher {

        void publish();

    }


    protected abstract void registerComponents(CommandLine line, final Project project, MutablePicoContainer container) throws InitialisationException;

    @Override
    protected void doRun(final CommandLine line, final Project project) throws InitialisationException {
        final MutablePicoContainer container = new DefaultPicoContainer();

        // The Project is in the container, so any registered component can take it through
        // constructor injection.
        container.addComponent(project);
        registerComponents(line, project, container);
        // The subclass must register a component assignable to Publisher; it is built here, with
        // its dependencies resolved by the container.
        final Publisher publisher = container.getComponent(Publisher.class);

        publisher.publish();
    }


}
