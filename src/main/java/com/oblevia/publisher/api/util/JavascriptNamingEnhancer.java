/*
 * Prepares a naming script by appending, after a blank line, one assignment per public static
 * method of the card naming APIs, each binding the method's simple name to its fully qualified
 * form.
 */
package com.oblevia.publisher.api.util;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.oblevia.toolbox.script.Enhancer;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;

public class JavascriptNamingEnhancer implements Enhancer {
    public static final Enhancer JAVA_SCRIPT_ENHANCER = new JavascriptNamingEnhancer();

    // Builds one "name = declaringClass.name" assignment per public static method of the naming APIs
    private static String gatherApiStaticImports() {
        final Collection<String> imports = Lists.newArrayList();

        for (Class<?> api : CardNameComputer.CARD_NAMING_APIS) {
            // getMethods also returns inherited methods, and each overload repeats the same line,
            // for example "retrieveDefaultCardName =
            // com.oblevia.publisher.api.entities.CardUtils.retrieveDefaultCardName".
            for (Method method : api.getMethods())
                if (Modifier.isPublic(method.getModifiers()) && Modifier.isStatic(method.getModifiers()))
                    imports.add(String.format("%s = %s.%s", method.getName(),
                            method.getDeclaringClass().getName(), method.getName()));
        }

        return Joiner.on("\n").join(imports);
    }

    @Override
    public String enhance(String script) {
        return script + "\n\n" + gatherApiStaticImports();
    }
}
