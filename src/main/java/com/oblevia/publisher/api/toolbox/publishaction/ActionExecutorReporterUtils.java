/*
 * Static logging helpers a reporter implementation can delegate to, each writing to the given
 * log4j Category.
 */
package com.oblevia.publisher.api.toolbox.publishaction;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Category;

public final class ActionExecutorReporterUtils {

    private ActionExecutorReporterUtils() {
    }

    public static void error(Category LOGGER, Action<?> action, Throwable cause) {
        // Logged at debug level with the throwable attached.
        LOGGER.debug("error during processing " + action.description(), cause);
    }

    public static void postponeGroup(Category LOGGER, ActionGroup<?> group) {
        LOGGER.info("unable to perform action, postponing '" + group.identifier + '\'');
    }

    public static void processAction(Category LOGGER, Action<?> action) {
        // Actions with a blank description are not logged; the others are indented two spaces
        // under their group's line.
        if (!StringUtils.isBlank(action.description()))
            LOGGER.info("  " + action.description());
    }

    public static void processGroup(Category LOGGER, ActionGroup<?> group) {
        if (!StringUtils.isBlank(group.identifier))
            LOGGER.info(group.identifier);
    }

    public static void reconecting(Category LOGGER, int retry, int max) {
        // Writes the attempt as retry/max, for example "reconnecting - retry 3/10".
        LOGGER.info("reconnecting - retry " + retry + '/' + max);
    }

    public static void waitingForPostponedActions(Category LOGGER, int retry, int max) {
        LOGGER.info("acquiring locks - retry " + retry + '/' + max);
    }
}
