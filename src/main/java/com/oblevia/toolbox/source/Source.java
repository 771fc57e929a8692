/*
 * Initializing this interface evaluates the constant, which calls MessageFactory.forClass with
 * Source.class before returning true.
 */
package com.oblevia.toolbox.source;

import com.oblevia.toolbox.message.MessageFactory;

public interface Source
{
    public static final boolean initialized = initialize();

    static boolean initialize()
    {
        MessageFactory.forClass(Source.class);
        return true;
    }
}
