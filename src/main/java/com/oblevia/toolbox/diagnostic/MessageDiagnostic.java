/*
 * Package-private MessageSource that exposes the bound message it was built with;
 * DiagnosticReport.createDiagnostic creates it.
 */
package com.oblevia.toolbox.diagnostic;

import com.oblevia.toolbox.message.BoundMessage;
import com.oblevia.toolbox.message.MessageSource;
import com.oblevia.toolbox.source.Source;

final class MessageDiagnostic implements MessageSource
{
    private final BoundMessage messageBundle;

    MessageDiagnostic(Severity severity, Source resource, BoundMessage messageBundle)
    {
        this.messageBundle = messageBundle;
    }

    @Override
    public final BoundMessage getMessageBundle()
    {
        return this.messageBundle;
    }

    @Override
    public final String toString()
    {
        // A null message is allowed and renders as a placeholder instead of throwing.
        if (null != this.messageBundle)
        {
            return this.messageBundle.toString();
        }
        return "<empty message>";
    }
}
