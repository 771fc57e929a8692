package com.oblevia.toolbox.text;

import java.util.Map;

/**
 * Provides a simple lookup on a map
 *
 *
 * A lookup strategy is a function looking up a map of values by key
 */
public final class MapLookup implements Lookup
{
    /**
     * Looks keys up in the given map; a missing key or null value yields null.
     */
    private final Map<String, String> map;

    public MapLookup(Map<String, String> map)
    {
        this.map = map;
    }

    @Override
    public final String lookup(String field)
    {
        Object ans = this.map.get(field);
        if (null == ans)
            return null;
        return ans.toString();
    }

}
