/*
 * Forwards toolbox diagnostics to log4j: each message source is turned into text by
 * MessageSupport.format and logged at warning level, so the log4j configuration decides whether it
 * appears.
 */
package com.oblevia.publisher.api.startup;

import com.oblevia.toolbox.diagnostic.DiagnosticListener;
import com.oblevia.toolbox.message.MessageSource;
import com.oblevia.toolbox.message.MessageSupport;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

/**
 * The programs' diagnostic listener: each report is logged as a warning.
 */
public final class LoggingDiagnosticListener implements DiagnosticListener {

    private final static Category LOGGER = Logger.getLogger(LoggingDiagnosticListener.class);

    @Override
    public void report(MessageSource msg) {
        LOGGER.warn(MessageSupport.format(msg));
    }
}
