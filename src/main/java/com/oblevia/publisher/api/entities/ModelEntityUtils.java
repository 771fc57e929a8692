/*
 * Static helpers that render a model entity's path as a joined string and match entities by
 * identifier.
 */
package com.oblevia.publisher.api.entities;

import com.google.common.base.Joiner;
import com.google.common.base.Predicate;

public final class ModelEntityUtils {

    private ModelEntityUtils() {
    }

    /**
     * Joins path element names in path order; for example, names "model" and "Account" with
     * separator "." give "model.Account".
     */
    public static String pathAsString(final ModelEntity entity, final String separator) {
        return Joiner.on(separator).join(IdentityUtils.namesOf(entity.getPath()));
    }

    public static Predicate<ModelEntity> identifiedBy(final Identifier identifier) {
        return new Predicate<ModelEntity>() {
            public boolean apply(ModelEntity input) {
                return input.getIdentifier().asString().equals(identifier.asString());
            }
        };
    }

}
