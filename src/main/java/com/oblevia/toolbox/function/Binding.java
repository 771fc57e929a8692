package com.oblevia.toolbox.function;

/**
 * Takes a pair of values, one from each of two sequences walked side by side.
 */
public interface Binding<T1, T2>
{
    /**
     * Returns nothing, so a pair has effect only through what apply changes.
     */
    void apply(T1 first, T2 second);
}
