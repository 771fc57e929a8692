/*
 * Names a card either through a script at a URL or with the card's default name. For a .js path,
 * each computeCardName call builds a ScriptInvoker whose enhancer is chosen by file extension. It
 * asks the invoker for "name" with the card and flattens the result through adapt. A blank or null
 * outcome falls back to CardUtils.retrieveDefaultCardName.
 */
package com.oblevia.publisher.api.util;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;
import com.oblevia.publisher.api.entities.Card;
import com.oblevia.publisher.api.entities.CardUtils;
import com.oblevia.toolbox.script.Enhancer;
import com.oblevia.toolbox.script.ScriptInvoker;

import java.net.URL;
import java.util.Arrays;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;

public class CardNameComputer implements NameComputer {

    /**
     * Classes whose public static methods JavascriptNamingEnhancer exposes to scripts under their
     * simple method names.
     */
    public static final Iterable<Class<?>> CARD_NAMING_APIS =
            Arrays.<Class<?>>asList(CardUtils.class);

    private final URL path;

    public CardNameComputer(URL path) {
        this.path = path;
    }

    public static String computeCardName(Card card, ScriptInvoker invoker) {
        return adapt(invoker.invoke("name", card));
    }

    /**
     * Strings and other character sequences pass as their text; iterables are flattened
     * recursively with null parts dropped and joined without separator, so ["a", null, ["b"]]
     * gives "ab". A blank join or any other type gives null.
     */
    private static String adapt(Object result) {
        if (result instanceof CharSequence)
            return result.toString();

        if (result instanceof Iterable) {
            // Guava's transform is lazy, so each part is adapted only while the joiner iterates
            // over it.
            Iterable parts = Iterables.transform((Iterable) result, new Function<Object, String>() {
                public String apply(Object part) {
                    return adapt(part);
                }
            });

            String normalizedName = Joiner.on("").join(Iterables.filter(parts, Predicates.notNull()));
            return StringUtils.isBlank(normalizedName) ? null : normalizedName;
        }

        return null;
    }

    public static ScriptInvoker createEvaluator(URL url) {
        return new ScriptInvoker(url, scriptEnhancer(url.getPath()));
    }

    private static Enhancer scriptEnhancer(final String path) {
        final String extension = FilenameUtils.getExtension(path);

        // The extension is compared ignoring case; any other extension, or none, leaves the script
        // unchanged.
        if (StringUtils.equalsIgnoreCase(extension, "js"))
            return JavascriptNamingEnhancer.JAVA_SCRIPT_ENHANCER;

        return nopScriptEnhancer();
    }

    public static Enhancer nopScriptEnhancer() {
        return new Enhancer() {
            @Override
            public String enhance(String script) {
                return script;
            }
        };
    }

    @Override
    public String computeCardName(Card card) {
        // This suffix check is case-sensitive, a null path skips scripting, and the evaluator is
        // rebuilt on every call with nothing cached.
        if ((path != null) && path.getFile().endsWith(".js")) {
            String name = computeCardName(card, createEvaluator(path));
            return StringUtils.isBlank(name) ? CardUtils.retrieveDefaultCardName(card) : name;
        }
        return CardUtils.retrieveDefaultCardName(card);
    }
}
