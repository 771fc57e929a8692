package com.oblevia.toolbox.text;

public interface Lookup
{
    /**
     * Looks up a value by its key
     *
     * @param field the key to look up
     *
     * @return the value if found
     */
    public String lookup(String field);
}
