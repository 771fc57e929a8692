/*
 * Rewrites script text; ScriptInvoker applies it to every freshly read script.
 */
package com.oblevia.toolbox.script;

public interface Enhancer
{
    public String enhance(String script);
}
