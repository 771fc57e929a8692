/*
 * Callback contract for receiving reported messages, plus an empty nested marker type that extends
 * EventListener.
 */
package com.oblevia.toolbox.diagnostic;

import com.oblevia.toolbox.message.MessageSource;

import java.util.EventListener;

public interface DiagnosticListener
{
    public void report(MessageSource msg);

    public interface Listener extends EventListener
    {
    }
}
