package com.oblevia.toolbox.text;

/**
 * Basic filter to scan an input string and parse it
 *
 *
 * A scanner is an object able to scan a string and manage
 * the different delimited tokens
 */
public interface Tokenizer
{
    /**
     * Scans a string made of tokens
     *
     * @param content string to scan
     * @param handler token handler
     */
    public void scan(String content, Handler handler);

    /**
     * Defines the callback methods in a token-driven scanning process
     */
    public interface Handler
    {
        /**
         * Invoked every time a piece of string in between tokens is found
         *
         * @param token token string
         */
        public void onText(String token);

        /**
         * Invoked every time a variable is found in a replacement string
         *
         * @param name name of the variable
         */
        public void onTag(String name);
    }
}
