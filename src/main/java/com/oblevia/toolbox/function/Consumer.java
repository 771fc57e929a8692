package com.oblevia.toolbox.function;

/**
 * Processes one subject, usually by changing it in place.
 */
public interface Consumer<T>
{
    /**
     * Returns nothing, so any result must be left in the subject.
     */
    void process(T subject);
}
